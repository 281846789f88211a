/*
 * An IoException raised when a read goes past the end of a stream, with a default or supplied
 * message.
 */
package com.belvovio.viewer.internal.exceptions;

public class EndOfStreamException2 extends IoException
{
    public EndOfStreamException2()
    {
        super("Attempted to read past the end of the stream.");
    }

    public EndOfStreamException2(String message)
    {
        super(message);
    }
}
