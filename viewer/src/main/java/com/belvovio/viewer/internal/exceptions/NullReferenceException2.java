/*
 * A NullPointerException subclass for a missing object reference, with a default or
 * caller-supplied message.
 */
package com.belvovio.viewer.internal.exceptions;

public class NullReferenceException2 extends NullPointerException
{
    public NullReferenceException2()
    {
        super("Object reference not set to an instance of an object.");
    }

    public NullReferenceException2(String message)
    {
        super(message);
    }
}
