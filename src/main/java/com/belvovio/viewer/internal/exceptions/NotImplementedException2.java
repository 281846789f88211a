/*
 * Signals an operation with no implementation, built from a default message, the caller's message,
 * or a message with a wrapped cause.
 */
package com.belvovio.viewer.internal.exceptions;

public class NotImplementedException2 extends SystemException2
{
    public NotImplementedException2()
    {
        super("The method or operation is not implemented");
    }

    public NotImplementedException2(String message)
    {
        super(message);
    }

    public NotImplementedException2(String message, Throwable cause)
    {
        super(message, cause);
    }
}
