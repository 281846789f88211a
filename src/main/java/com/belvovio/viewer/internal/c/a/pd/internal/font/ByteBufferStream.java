/*
 * Holds the bytes of a growable in-memory stream in a private array and provides protected raw
 * byte access to it. Every write first calls ensureCapacity, which grows the array to at least the
 * needed size and at least double its old length. Reads index the array directly. copyTo sends a
 * slice of the array to a StreamWriter2's base stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.SystemArray;

class ByteBufferStream extends AbstractByteBuffer {
    private static int INITIAL_CAPACITY = 256;
    private byte[] buffer;

    public ByteBufferStream() {
        super(0, Integer.MAX_VALUE, true);
        buffer = new byte[INITIAL_CAPACITY];
    }

    protected void setRawByte(final int position, final byte value) {
        final int requiredCapacity = position + 1;
        // Capacity must reach position + 1 because the array is indexed by position, so writing at
        // position 256 of a 256-byte buffer grows it to 512.
        this.ensureCapacity(requiredCapacity);
        buffer[position] = value;
    }

    protected int writeRaw(final int index, final byte[] value, final int count, final int valueOffset) {
        final int requiredCapacity = index + valueOffset;
        this.ensureCapacity(requiredCapacity);
        // Copies valueOffset bytes of value, starting at index count, into the buffer at index, so
        // the buffer must first reach index + valueOffset; the copied length is returned.
        SystemArray.copy(SystemArray.of(value), count, SystemArray.of(buffer), index, valueOffset);
        return valueOffset;
    }

    protected int getRawByte(final int position) {
        // Masking with 0xFF returns the byte as 0..255 rather than a negative int, so byte -1
        // reads as 255.
        return buffer[position] & 0xFF;
    }

    protected int readRaw(final int index, final byte[] count, final int destinationIndex, final int valueOffset) {
        // No capacity check is made here: the range starting at index must already lie inside the
        // array.
        SystemArray.copy(SystemArray.of(buffer), index, SystemArray.of(count), destinationIndex, valueOffset);
        return valueOffset;
    }

    public void clear() {
        buffer = null;
    }

    public int copyTo(final StreamWriter2 writer, final int start, final int count) {
        writer.getBaseStream().write(buffer, start, count);
        return count;
    }

    private void ensureCapacity(final int minimumCapacity) {
        if (minimumCapacity <= buffer.length) {
            return;
        }
        // Takes the larger of the request and double the length: from 256 bytes, a request for 300
        // gives 512 and a request for 1000 gives 1000. Only the old bytes are copied, and the rest
        // start as zero.
        byte[] newBuffer = new byte[MathHelper.max(minimumCapacity, buffer.length * 2)];
        SystemArray.copy(SystemArray.of(buffer), 0, SystemArray.of(newBuffer), 0, buffer.length);
        buffer = newBuffer;
    }
}
