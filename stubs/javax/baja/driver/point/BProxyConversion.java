// Plain stand-in for the host framework's BProxyConversion: maps device values to proxy values
// and back.
package javax.baja.driver.point;

import javax.baja.status.BStatusValue;
import javax.baja.sys.BObject;

public abstract class BProxyConversion
    extends BObject
{
    public abstract void convertDeviceToProxy(
        BProxyExt ext, BStatusValue deviceValue, BStatusValue proxyValue)
        throws Exception;

    public abstract void convertProxyToDevice(
        BProxyExt ext, BStatusValue proxyValue, BStatusValue deviceValue)
        throws Exception;
}
