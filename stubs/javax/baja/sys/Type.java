// Plain stand-in for the host framework's Type: names the class it was loaded for.
package javax.baja.sys;

public final class Type
{
    Type(Class typeClass)
    {
        this.typeClass = typeClass;
    }

    public String toString()
    {
        return typeClass.getName();
    }

    private final Class typeClass;
}
