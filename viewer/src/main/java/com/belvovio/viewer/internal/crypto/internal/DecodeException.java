package com.belvovio.viewer.internal.crypto.internal;

/** 
 Exception that indicates errors during decoding process.
*/
public final class DecodeException extends XmlException2
{
    /**
     * A decoding error, carrying either no message or the given one.
     */
    public DecodeException() { }

    public DecodeException(String message)
    {
        super(message);
    }
}
