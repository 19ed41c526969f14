// Plain stand-in for the host framework's BObject: the base class of its objects.
package javax.baja.sys;

public abstract class BObject
{
}
