/*
 * Extends Java's UnsupportedOperationException for unsupported methods, with a default or supplied
 * message.
 */
package com.belvovio.viewer.internal.exceptions;

public class NotSupportedException2 extends UnsupportedOperationException
{
    public NotSupportedException2()
    {
        super("Specified method is not supported.");
    }

    public NotSupportedException2(String message)
    {
        super(message);
    }
}
