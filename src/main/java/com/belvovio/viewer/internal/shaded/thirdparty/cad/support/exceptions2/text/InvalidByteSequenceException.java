/*
 * Argument exception for a byte sequence that cannot be decoded; the three-argument form also
 * records the offending bytes and their index.
 */
package com.belvovio.viewer.internal.shaded.thirdparty.cad.support.exceptions2.text;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public final class InvalidByteSequenceException extends ArgumentException2
{
    private byte[] bytes;
    /**
     * Stays -1 unless the three-argument constructor stores a real index.
     */
    private int index = -1;

    public InvalidByteSequenceException()
    {
        this("Value does not fall within the expected range.");
    }

    public InvalidByteSequenceException(String message)
    {
        super(message);
    }

    public InvalidByteSequenceException(String message, byte[] bytes, int index)
    {
        super(message);
        // Keeps the caller's array reference, not a copy.
        this.bytes = bytes;
        this.index = index;
    }
}
