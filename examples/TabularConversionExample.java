/*
 * Exits with status 1 when make rejects the encoding, and otherwise catches each value's failure
 * separately, so one value that cannot be converted does not stop the others.
 */
import com.tridium.kitIo.conv.BTabularConversion;

import javax.baja.driver.point.BProxyExt;
import javax.baja.status.BStatusNumeric;

/**
 * Does the host's part with a tabular conversion: decodes the encoding given as the first
 * argument, then converts each further argument from device to proxy value and back.
 */
public class TabularConversionExample
{
    public static void main(String[] args) throws Exception
    {
        BTabularConversion conversion = BTabularConversion.make(args[0]);
        // make gives null for text it cannot decode, for example "0,0;100,100;", which has no '|'
        // part before the points.
        if (conversion == null) {
            System.out.println("invalid encoding: " + args[0]);
            System.exit(1);
        }
        System.out.println("description: " + conversion.getDescription());
        System.out.println("encoding: " + conversion.encodeToString());

        BProxyExt ext = new BProxyExt();
        for (int i = 1; i < args.length; i++) {
            BStatusNumeric device = new BStatusNumeric(Double.parseDouble(args[i]));
            BStatusNumeric proxy = new BStatusNumeric(0);
            BStatusNumeric back = new BStatusNumeric(0);
            try {
                conversion.convertDeviceToProxy(ext, device, proxy);
                conversion.convertProxyToDevice(ext, proxy, back);
                System.out.println("device " + device.getValue() + " -> proxy " + proxy.getValue()
                    + " -> device " + back.getValue());
            } catch (Exception ex) {
                // For instance, a table of a single point makes the first conversion throw
                // UnitException with "Not convertible: invalid points table", and that message is
                // what gets printed.
                System.out.println("device " + device.getValue() + ": " + ex.getMessage());
            }
        }
    }
}
