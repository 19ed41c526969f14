// Plain stand-in for the host framework's Context: a type only.
package javax.baja.sys;

public interface Context
{
}
