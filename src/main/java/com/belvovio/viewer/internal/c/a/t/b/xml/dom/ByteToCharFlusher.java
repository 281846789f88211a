/*
 * Holds pending bytes and, on flush, converts them to chars through ValueConverter and passes the
 * result to the subclass's writeChars.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ValueConverter;

public abstract class ByteToCharFlusher
{
    private byte[] bytes;
    private int byteCount;
    private char[] chars;

    public abstract void writeChars(char[] buffer, int index, int count);

    public final void flushBuffer()
    {
        if (byteCount > 0)
        {
            int charCount = ValueConverter.encodeToChars(bytes, 0, byteCount, chars, 0);
            writeChars(chars, 0, charCount);
            // Resetting the count after the write makes a second flush with no new bytes do
            // nothing.
            byteCount = 0;
        }
    }
}
