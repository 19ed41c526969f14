// Plain stand-in for the host framework's Sys: loads the type of a class.
package javax.baja.sys;

public final class Sys
{
    public static Type loadType(Class typeClass)
    {
        return new Type(typeClass);
    }
}
