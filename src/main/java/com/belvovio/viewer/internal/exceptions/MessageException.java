/*
 * A SystemException2 whose message always comes from the caller, with no default.
 */
package com.belvovio.viewer.internal.exceptions;

public class MessageException extends SystemException2
{
    public MessageException(String message)
    {
        super(message);
    }
}
