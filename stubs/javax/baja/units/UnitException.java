// Plain stand-in for the host framework's UnitException: a value could not be converted.
package javax.baja.units;

public class UnitException
    extends Exception
{
    public UnitException(String message)
    {
        super(message);
    }
}
