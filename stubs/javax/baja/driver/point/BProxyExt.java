// Plain stand-in for the host framework's BProxyExt: a type only.
package javax.baja.driver.point;

public class BProxyExt
{
}
