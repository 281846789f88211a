/*
 * Adapts a java.nio ByteBuffer to the ImageSource stream interface, mapping every read, write,
 * seek and length call onto the buffer's own position and limit.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.streams;

import com.belvovio.viewer.internal.c.a.ps.p.c.ImageSource;

import java.nio.ByteBuffer;

public class ByteBufferStream extends ImageSource {
    private ByteBuffer buffer;

    public ByteBufferStream(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public boolean canRead() {
        return true;
    }

    @Override
    public boolean canSeek() {
        return true;
    }

    @Override
    public boolean canWrite() {
        return !buffer.isReadOnly();
    }

    @Override
    public long getLength() {
        // Length is the limit, not the capacity, so bytes past the limit stay out of reach until
        // setLength raises it.
        return buffer.limit();
    }

    @Override
    public long getPosition() {
        return buffer.position();
    }

    @Override
    public void setPosition(long value) {
        buffer.position((int) value);
    }

    @Override
    public void flush() {
    }

    @Override
    public int read(byte[] buffer, int index, int count) {
        // Clamps to the bytes left: with limit 10, position 7 and count 5 it copies 3 and returns
        // 3, and at the limit it returns 0.
        count = Math.min(this.buffer.remaining(), count);
        this.buffer.get(buffer, index, count);
        return count;
    }

    @Override
    public long seek(long offset, int origin) {
        // origin: 0 = from start, 1 = from current position, otherwise from end
        switch (origin) {
            case 0:
                buffer.position((int) offset);
                break;
            case 1:
                buffer.position((int) offset + buffer.position());
                break;
            // Any origin other than 0 or 1 counts from the limit, so offset -4 on a limit of 100
            // lands at 96.
            default:
                buffer.position((int) offset + buffer.limit());
                break;
        }
        return buffer.position();
    }

    @Override
    public void setLength(long value) {
        buffer.limit((int) value);
    }

    @Override
    public void write(byte[] buffer, int index, int count) {
        this.buffer.put(buffer, index, count);
    }

}
