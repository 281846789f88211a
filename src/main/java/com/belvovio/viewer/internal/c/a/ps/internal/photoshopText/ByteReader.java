/*
 * Wraps a byte array with a cursor that starts at zero and moves forward as bytes are read.
 * readByte and readChar return the byte at the cursor and advance it by one, while readChars
 * copies a run without moving it. All four read methods first call checkBounds and throw
 * IndexOutOfRangeException when the cursor lies outside the array.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.photoshopText;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

public class ByteReader {

    /**
     * Held as a long but cast to int for each array access.
     */
    private long position = 0;
    private byte[] data;

    public ByteReader(byte[] byteArray) {
        this.data = byteArray;
        this.position = 0;
    }

    public final long remaining() {
        // Counts the bytes from the cursor to the end; with a 10-byte array and the cursor at 4 it
        // returns 6.
        return data.length - position;
    }

    public final boolean hasRemaining() {
        return remaining() > 0;
    }

    public final int readUnsignedByte() {
        checkBounds();
        return data[(int) position] & 0xff;
    }

    public final byte readByte() {
        checkBounds();
        return data[(int) position++];
    }

    public final char readChar() {
        checkBounds();
        return DoubleBytes.toChar(Byte.valueOf(data[(int) position++]));
    }

    /**
     * Copies count bytes from the current position without moving it. Each byte is read as
     * unsigned, so 0x80 becomes char 0x80.
     */
    public final char[] readChars(int count) {
        checkBounds();
        if (count > remaining()) {
            throw new IndexOutOfRangeException(StringFormatter.format("Can not take {0} bytes from source", new Object[]{Integer.valueOf(count)}));
        }
        char[] result = new char[count];
        for (int i = (int) this.position, j = 0; i < (this.position + count); i++, j++) {
            result[j] = (char) (data[i] & 0xFF);
        }
        return result;
    }

    /**
     * Rejects any cursor outside 0..length-1, so a read at the end of the data throws rather than
     * returning a default.
     */
    private void checkBounds() {
        if (!(this.position >= 0 && this.position < data.length)) {
            throw new IndexOutOfRangeException("Can not peek data. Out of bounds");
        }
    }
}
