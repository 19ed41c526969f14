// Plain stand-in for the host framework's BStatusValue: a value with an int of status flags.
package javax.baja.status;

public class BStatusValue
{
    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    /**
     * Takes the other's status; subclasses also take its value where both hold one.
     */
    public void copyFrom(BStatusValue other)
    {
        status = other.status;
    }

    private int status;
}
