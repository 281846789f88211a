/*
 * ArgumentException2 that also keeps a byte array and an offset; the array reference is stored as
 * passed, not copied.
 */
package com.belvovio.viewer.internal.exceptions;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;

@ArrayMarker
public final class ByteArgumentException extends ArgumentException2
{
	private byte[] data = null;
	private int offset = 0;

    public ByteArgumentException(String message, byte[] data, int offset)
	{
        super(message);
        this.data = data;
        this.offset = offset;
    }
}
