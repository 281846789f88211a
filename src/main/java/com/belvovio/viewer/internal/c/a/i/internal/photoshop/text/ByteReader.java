/*
 * Reads a byte array front to back through one cursor: peekUnsignedByte looks at the next byte
 * without moving, readByte and readChar consume one byte, and readChars copies a run of bytes as
 * chars. Every read checks first that the cursor lies inside the array.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop.text;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class ByteReader {
    private byte[] data;
    private long position;

    public ByteReader(byte[] data) {
        this.data = data;
        this.position = 0;
    }

    /**
     * Counts the bytes left after the cursor, so 10 bytes with position 7 give 3. Position only
     * grows after a passed bounds check, so this never goes below 0.
     */
    public long getRemaining() {
        return this.data.length - this.position;
    }

    public boolean hasRemaining() {
        return getRemaining() > 0;
    }

    public int peekUnsignedByte() {
        checkBounds();
        return this.data[(int) (position)] & 255;
    }

    public byte readByte() {
        checkBounds();
        return this.data[(int) (this.position++)];
    }

    public char readChar() {
        checkBounds();
        return Convert2.toChar(Byte.valueOf(this.data[(int) (this.position++)]));
    }

    /**
     * Turns each byte into the char with the same unsigned value and leaves position where it was.
     * At the end of the data it throws, even for length 0.
     */
    public char[] readChars(int length) {
        checkBounds();
        if (length > this.getRemaining()) {
            throw new IndexOutOfRangeException(StringHelper.format("Can not take {0} bytes from source", new Object[] { length }));
        }
        char[] dst = new char[length];
        long count = this.position + length;
        for (int i = (int) this.position, j = 0; i < count; i++, j++) {
            dst[j] = (char) (this.data[i] & 255);
        }
        return dst;
    }

    private void checkBounds() {
        if (this.position < 0 || this.position >= data.length) {
            throw new IndexOutOfRangeException("Can not peek data. Out of bounds");
        }
    }
}
