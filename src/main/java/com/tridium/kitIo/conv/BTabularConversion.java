/*
 * Maps a numeric value between device and proxy through a piecewise-linear table of x,y points,
 * with device values on the x axis and proxy values on the y axis. A conversion is built from a
 * description and a list of points, which are sorted and copied into parallel x and y arrays. Both
 * directions interpolate between those arrays, swapping their roles for the proxy-to-device path.
 * A single text form, "description|x,y;x,y;", serves for parsing, binary encoding, equality and
 * hashing. A table with fewer than two points converts nothing, and each conversion through it
 * throws.
 */
package com.tridium.kitIo.conv;

import com.tridium.util.EscUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.driver.point.BProxyConversion;
import javax.baja.driver.point.BProxyExt;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.UnitException;
import javax.baja.util.Array;

public final class BTabularConversion extends BProxyConversion
{
    /**
     * The description "Linear" with the identity line through (0,0) and (100,100), which DEFAULT
     * decodes when the class loads.
     */
    private static final String DEFAULT_ENCODING = "Linear|0.0,0.0;100.0,100.0;";

    /**
     * NULL has no points, so its conversions always throw; make(String) uses it only as the
     * receiver for decodeFromString.
     */
    public static final BTabularConversion NULL     = BTabularConversion.make();
    public static final BTabularConversion DEFAULT  = BTabularConversion.make(DEFAULT_ENCODING);

  public final Array getPoints() { return points.copy(); }

  public final String getDescription() { return description; }

  public final Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTabularConversion.class);

    public static final BTabularConversion make() {
        return new BTabularConversion();
    }

    public static final BTabularConversion make(String description, Array xyPoints) {
        return new BTabularConversion(description, xyPoints);
    }

    /**
     * Parses text in the form encodeToString writes. Any exception while decoding yields null, for
     * example an encoding with no '|', where substring(0, -1) throws.
     */
    public static final BTabularConversion make(String encoding) {
        try {
            return (BTabularConversion)NULL.decodeFromString(encoding);
        } catch (Exception ex) {
        }
        return null;
    }
    
    // --------------
    // Operations
    // --------------
    
    @Override
    public final void convertDeviceToProxy(
        BProxyExt ext, BStatusValue deviceValue, BStatusValue proxyValue)
        throws Exception {
        // The value is copied across unchanged before the error is thrown, so the proxy still
        // mirrors the device.
        if (!(deviceValue instanceof BStatusNumeric)) {
            proxyValue.copyFrom(deviceValue);
            throw new UnitException("Not convertible: invalid point type");
        }

        // srcArray is null when the table holds fewer than two points.
        if (srcArray == null) {
            proxyValue.copyFrom(deviceValue);
            throw new UnitException("Not convertible: invalid points table");
        }

        // Device values are looked up in the x column and yield y.
        double result = convertTo(((BStatusNumeric)deviceValue).getValue(), srcArray, destArray);
        proxyValue.setStatus(deviceValue.getStatus());
        ((BStatusNumeric)proxyValue).setValue(result);
    }

    @Override
    public final void convertProxyToDevice(
        BProxyExt ext, BStatusValue proxyValue, BStatusValue deviceValue)
        throws Exception {
        if (!(proxyValue instanceof BStatusNumeric)) {
            deviceValue.copyFrom(proxyValue);
            throw new UnitException("Not convertible: invalid point type");
        }

        if (srcArray == null) {
            deviceValue.copyFrom(proxyValue);
            throw new UnitException("Not convertible: invalid points table");
        }

        // The columns are swapped: the proxy value is looked up among the y values, which may be
        // in any order, and maps back to x. Example: with points (0,10),(100,0) and proxy value 4,
        // segment 0 gives x1=10, x2=0, y1=0, y2=100, so 0-(10-4)*(0-100)/(10-0) = 60.
        double result = convertTo(((BStatusNumeric)proxyValue).getValue(), destArray, srcArray);
        deviceValue.setStatus(proxyValue.getStatus());
        ((BStatusNumeric)deviceValue).setValue(result);
    }

    /**
     * Needs at least two entries, which refreshArrays provides. The source values may come in any
     * order (the destination axis, read back, need not ascend). Values outside the table clamp to
     * the lowest or highest source value. Example: table (0,0),(100,50) and value 40 gives 20.
     */
    private final double convertTo(double value, double[] srcArray, double[] destArray) {
        int size = srcArray.length;

        // first lowest and last highest source value; in ascending order these are the end values
        int low = 0;
        int high = 0;
        for (int i = 1; i < size; i++) {
            if (srcArray[i] < srcArray[low]) {
                low = i;
            }
            if (srcArray[i] >= srcArray[high]) {
                high = i;
            }
        }

        if (value < srcArray[low]) {
            return destArray[low];
        }

        if (value > srcArray[high]) {
            return destArray[high];
        }

        // The search below uses a strict upper bound, so the highest source value must be matched
        // here.
        if (value == srcArray[high]) {
            return destArray[high];
        }

        // find the first bounding segment, whichever way it runs
        int segment = 0; 
        for (int i = 0; i < size - 1; i++) {
            if ((value >= Math.min(srcArray[i], srcArray[i + 1]))
                && (value < Math.max(srcArray[i], srcArray[i + 1]))) {
                segment = i;
                break;
            }
        }
    
        // execute the line equation
        double x1 = srcArray[segment];
        double x2 = srcArray[segment + 1];
        double y1 = destArray[segment];
        double y2 = destArray[segment + 1];
        return y1 - (x1 - value) * (y1 - y2) / (x1 - x2);
    }

    // --------------
    // Method
    // --------------
    
    public final int hashCode() {
        // The encoding's hash is computed once and kept, with -1 meaning not yet computed. No code
        // here changes the points or description after construction, so the stored value stays
        // valid.
        if (hashCode == -1) {
            hashCode = encodeToString().hashCode();
        }
        return hashCode;
    }
    
    public final boolean equals(Object o) {
        // Two conversions count as equal when their encodings match; the hashes rule out most
        // others first.
        if (((o instanceof BTabularConversion)) && (((BTabularConversion)o).hashCode() == this.hashCode())
            && ((BTabularConversion)o).encodeToString().equals(this.encodeToString())) {
            return true;
        }
        return false;
    }
    
    public final String toString(Context cx) {
        return encodeToString();
    }
    
    // --------------
    // Encoding
    // --------------
    
    public final void encode(DataOutput out) throws IOException {
        // The binary form is just the text form, written as one UTF string and read back by
        // decode.
        out.writeUTF(encodeToString());
    }
    
    public final BObject decode(DataInput in) throws IOException {    
        return decodeFromString(in.readUTF());
    }
    
    public final String encodeToString() {
        StringBuffer buf = new StringBuffer();
        // The description is escaped so that decodeFromString can restore it with unescape; each
        // point then follows as x,y;.
        buf.append(EscUtil.slot.escape(description)).append("|");
        
        for (int i = 0; i < points.size(); i++) {
            XYPoint point = (XYPoint)points.get(i);
            buf.append(point.x()).append(',').append(point.y()).append(';');
        }
        
        return buf.toString();
    }
    
    public final BObject decodeFromString(String encoding) throws IOException {
        Array xyPoints = new Array(XYPoint.class);
        // Text before the first '|' is the description. Example: for Linear|0.0,0.0;100.0,100.0;
        // pipe is 6, and the loop decodes 0.0,0.0 (end 14) and then 100.0,100.0 (end 26).
        int pipe = encoding.indexOf('|');
        String d = EscUtil.slot.unescape(encoding.substring(0, pipe));
        int start = pipe;
        for (int end = encoding.indexOf(';'); end != -1; end = encoding.indexOf(';', start + 1)) {
            decodePoint(encoding.substring(start + 1, end), xyPoints);
            start = end;
        }
        // Takes the piece after the last ';', which catches a final point written without a
        // closing ';'; when that piece is empty, decodePoint finds no comma and skips it.
        decodePoint(encoding.substring(start + 1), xyPoints);

        // Builds a new, sorted conversion and leaves the receiver untouched.
        return make(d, xyPoints);
    }

    /**
     * A piece with no comma, an empty side or a number that fails to parse adds nothing, so one
     * malformed point drops out without failing the whole decode.
     */
    private final void decodePoint(String segment, Array points) {
        int comma = segment.indexOf(',');
        if (comma == -1) {
            return;
        }
        
        String x = segment.substring(0, comma).trim();
        String y = segment.substring(comma + 1).trim();
        
        if ((x.length() > 0) && (y.length() > 0)) {
            try {
                double xPoint = Double.parseDouble(x);
                double yPoint = Double.parseDouble(y);
                
                XYPoint xyPoint = new XYPoint(xPoint, yPoint);
                points.add(xyPoint);
            } catch (Exception ex) {
                // points that fail to parse are skipped
            }
        }
    }
    
    // --------------
    // Utility
    // --------------
    
    public static class XYPoint implements Comparable {
        public double x() {
            return this.x;
        }
        
        public double y() {
            return this.y;
        }
        
        /**
         * Orders points by x alone, so two points with the same x compare as equal whatever their
         * y values.
         */
        public int compareTo(Object rhs) {
            if (rhs instanceof XYPoint) {
                XYPoint pt = (XYPoint)rhs;
                if (pt.x > this.x) {
                    return -1;
                } else if (pt.x < this.x) {
                    return 1;
                }
                
                return 0;
            }
            throw new ClassCastException ("object not of type XYPoint.class");
        }
        
        public boolean equals(Object rhs) {
            if (rhs instanceof XYPoint) {
                XYPoint pt = (XYPoint)rhs;
                if ((x == pt.x) && (y == pt.y)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        
        public XYPoint(double x, double y) {
            this.x = x;
            this.y = y;
        }
        private double x;
        private double y;
    }
    
    /**
     * A null description becomes empty. The points are sorted before refreshArrays copies them, so
     * srcArray follows their order.
     */
    private BTabularConversion(String d, Array xyPoints) {
        this.initFields();
        
        if (d == null) {
            description = "";
        } else {
            description = d;
        }
        points = xyPoints;
        points.sort();
        
        refreshArrays();
    }

    /**
     * Leaves an empty table, whose null arrays make every conversion throw.
     */
    private BTabularConversion() {
        this.initFields();
    }
    
    private final void initFields() {
        points = new Array(XYPoint.class);
        
        srcArray = null;
        destArray = null;
        
        description = "";
        
        hashCode = -1;
    }

    private final void refreshArrays() {
        // Interpolation needs at least one segment, so with fewer than two points the arrays stay
        // null, which both convert methods check for.
        if (points.size() < 2) {
            srcArray = null;
            destArray = null;
            return;
        }
        
        srcArray = new double[points.size()];
        destArray = new double[points.size()];
        
        for (int i = 0; i < points.size(); i++) {
            XYPoint point = (XYPoint)points.get(i);
            
            srcArray[i] = point.x();
            destArray[i] = point.y();
        }
    }

    // --------------
    // Fields
    // --------------
        
    private Array points;
    
    /**
     * x values of the sorted points, aligned by index with the y values in destArray.
     */
    private double[] srcArray;
    private double[] destArray;
    
    private String description;
    
    private int hashCode;
}
