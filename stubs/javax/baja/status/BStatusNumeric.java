// Plain stand-in for the host framework's BStatusNumeric: a status value holding a double.
package javax.baja.status;

public class BStatusNumeric
    extends BStatusValue
{
    public BStatusNumeric(double value)
    {
        this.value = value;
    }

    public double getValue()
    {
        return value;
    }

    public void setValue(double value)
    {
        this.value = value;
    }

    public void copyFrom(BStatusValue other)
    {
        super.copyFrom(other);
        if (other instanceof BStatusNumeric) {
            value = ((BStatusNumeric)other).value;
        }
    }

    private double value;
}
