/*
 * Checks BTabularConversion against its text form "description|x,y;x,y;", where the description is
 * escaped and the points are sorted by x. The toProxy and toDevice helpers wrap a double in a
 * BStatusNumeric and run one direction with a null extension. They then read back the target's
 * value, so each interpolation test is a plain number check. The other tests cover the binary
 * stream form, the status carried across, failures on values that are not numeric or on one-point
 * tables, and equality.
 */
package com.tridium.kitIo.conv;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.units.UnitException;
import javax.baja.util.Array;

import org.junit.Test;

public class BTabularConversionTest
{
    private static double toProxy(BTabularConversion conv, double device) throws Exception
    {
        BStatusNumeric proxy = new BStatusNumeric(0);
        conv.convertDeviceToProxy(null, new BStatusNumeric(device), proxy);
        return proxy.getValue();
    }

    private static double toDevice(BTabularConversion conv, double proxy) throws Exception
    {
        BStatusNumeric device = new BStatusNumeric(0);
        conv.convertProxyToDevice(null, new BStatusNumeric(proxy), device);
        return device.getValue();
    }

    @Test
    public void decodingSortsPointsUnescapesAndDropsBadPieces()
    {
        // Of the six pieces only "100,50" and the unterminated "0,0" parse. A piece with no comma,
        // an empty x or y, or a non-number is dropped, and "$20" unescapes to a space.
        BTabularConversion conv = BTabularConversion.make("a$20b|100,50;nocomma;,3;4,;1,x;0,0");
        assertEquals("a b", conv.getDescription());
        // Re-encoding escapes the space back to "$20", writes the points in x order as doubles and
        // ends every point with ';'.
        assertEquals("a$20b|0.0,0.0;100.0,50.0;", conv.encodeToString());
        // The same points with no description part give null.
        assertNull(BTabularConversion.make("0,0;100,100;"));
    }

    @Test
    public void encodingRoundTripsThroughTextAndStreams() throws Exception
    {
        Array points = new Array(BTabularConversion.XYPoint.class);
        points.add(new BTabularConversion.XYPoint(10, 1));
        points.add(new BTabularConversion.XYPoint(-2.5, 3));
        // make with an Array also sorts the points, so -2.5 comes out ahead of 10.
        BTabularConversion conv = BTabularConversion.make("x|y;z", points);
        String encoding = conv.encodeToString();
        // The '|' and ';' in the description come out as "$7C" and "$3B", so they cannot be taken
        // for separators when the text is read back.
        assertEquals("x$7Cy$3Bz|-2.5,3.0;10.0,1.0;", encoding);
        assertEquals("x|y;z", BTabularConversion.make(encoding).getDescription());
        assertEquals(conv, BTabularConversion.make(encoding));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        conv.encode(new DataOutputStream(bytes));
        // decode is called on an instance and its result is compared, so the bytes written by
        // encode must carry the full description and points.
        assertEquals(conv, conv.decode(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))));
    }

    @Test
    public void deviceToProxyInterpolatesClampsAndCarriesStatus() throws Exception
    {
        // The slope is 55/110 = 0.5, so device 40 gives -5 + (40 + 10) * 0.5 = 20. Values past
        // either end clamp to that end's proxy value, -5 or 50.
        BTabularConversion conv = BTabularConversion.make("|-10,-5;100,50;");
        assertEquals(20, toProxy(conv, 40), 1e-9);
        assertEquals(50, toProxy(conv, 100), 1e-9);
        assertEquals(-5, toProxy(conv, -11), 1e-9);
        assertEquals(50, toProxy(conv, 101), 1e-9);

        BStatusNumeric device = new BStatusNumeric(10);
        // Status flags pass from the device value to the proxy value unchanged.
        device.setStatus(4);
        BStatusNumeric proxy = new BStatusNumeric(0);
        conv.convertDeviceToProxy(null, device, proxy);
        assertEquals(4, proxy.getStatus());
    }

    @Test
    public void proxyToDeviceInvertsTheTable() throws Exception
    {
        // Proxy 30 lies in the segment from (50,10) to (100,50), so device = 50 + (30 - 10) / 40 *
        // 50 = 75. Proxy values outside 0..50 clamp to the first or last device value.
        BTabularConversion conv = BTabularConversion.make("|0,0;50,10;100,50;");
        assertEquals(75, toDevice(conv, 30), 1e-9);
        assertEquals(0, toDevice(conv, -1), 1e-9);
        assertEquals(100, toDevice(conv, 60), 1e-9);

        // With falling y, 70 lies between 100 and 40, giving (70 - 100) / (40 - 100) * 50 = 25.
        // Clamping follows y, so a value below every y gives 100, the x of the lowest y.
        BTabularConversion falling = BTabularConversion.make("|0,100;50,40;100,0;");
        assertEquals(25, toDevice(falling, 70), 1e-9);
        assertEquals(100, toDevice(falling, -1), 1e-9);
        assertEquals(0, toDevice(falling, 101), 1e-9);
    }

    @Test
    public void unconvertibleValuesThrowAndCopyTheSource() throws Exception
    {
        // A plain BStatusValue holds no number, so both directions throw UnitException, yet the
        // target has already taken the source's status, 2.
        BStatusValue notNumeric = new BStatusValue();
        notNumeric.setStatus(2);
        BStatusNumeric target = new BStatusNumeric(0);
        assertThrows(UnitException.class,
            () -> BTabularConversion.DEFAULT.convertDeviceToProxy(null, notNumeric, target));
        assertEquals(2, target.getStatus());
        BStatusNumeric device = new BStatusNumeric(0);
        assertThrows(UnitException.class,
            () -> BTabularConversion.DEFAULT.convertProxyToDevice(null, notNumeric, device));
        assertEquals(2, device.getStatus());

        // A one-point table still decodes, but it fails in both directions with the same message.
        BTabularConversion onePoint = BTabularConversion.make("|1,1;");
        assertEquals("Not convertible: invalid points table",
            assertThrows(UnitException.class, () -> toProxy(onePoint, 1)).getMessage());
        assertEquals("Not convertible: invalid points table",
            assertThrows(UnitException.class, () -> toDevice(onePoint, 1)).getMessage());
    }

    @Test
    public void equalityFollowsTheEncoding()
    {
        // DEFAULT matches "Linear|0,0;100,100" even without the trailing ';', and equal objects
        // give equal hash codes.
        assertEquals(BTabularConversion.DEFAULT, BTabularConversion.make("Linear|0,0;100,100"));
        assertEquals(BTabularConversion.DEFAULT.hashCode(), BTabularConversion.make("Linear|0,0;100,100").hashCode());
        // Changing a single y value is enough to break equality.
        assertNotEquals(BTabularConversion.DEFAULT, BTabularConversion.make("Linear|0,0;100,99;"));
    }
}
