/*
 * A checked exception that carries an optional detail message.
 */
package com.tridium.kitIo;

public class KitIoException
    extends Exception
{
    public KitIoException() {}

    public KitIoException(String message)
    {
        super(message);
    }
}
