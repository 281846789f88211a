/*
 * Exposes a java.nio ByteBuffer as an OutputSink. Position and length map onto the buffer's
 * position and limit, and reads and writes go through the buffer's relative get and put. Long
 * arguments are narrowed to int.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bytestream;

import com.belvovio.viewer.internal.io.file.OutputSink;

import java.nio.ByteBuffer;

public class ByteBufferStream extends OutputSink {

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
        return buffer.limit();
    }

    @Override
    public long getPosition() {
        return buffer.position();
    }

    @Override
    public void setPosition(long value) {
        // ByteBuffer.position throws IllegalArgumentException for a negative value or for one past
        // the limit.
        buffer.position((int) value);
    }

    @Override
    public void flush() {
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        int restBytes = this.buffer.remaining();
        int forRead = count;
        // A read is clamped to the bytes left before the limit, so at the end it returns 0 instead
        // of throwing.
        if (restBytes <= forRead) {
            forRead = restBytes;
        }

        this.buffer.get(buffer, offset, forRead);

        return forRead;
    }

    @Override
    public long seek(long offset, int origin) {
        switch (origin) {
            case 0: // from the beginning
                buffer.position((int) offset);
                break;
            case 1: // from the current position
                buffer.position(((int) offset) + buffer.position());
                break;
            // Any origin other than 0 or 1 is measured from the limit, so seek(-4, 2) places the
            // position four bytes before the end.
            default: // from the end
                buffer.position(((int) offset) + buffer.limit());
                break;

        }

        return buffer.position();
    }

    @Override
    public void setLength(long value) {
        // If the new limit is below the current position, ByteBuffer.limit also moves the position
        // back to that limit.
        this.buffer.limit((int) value);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // A write past the limit throws BufferOverflowException, and a write into a read-only
        // buffer throws ReadOnlyBufferException; the buffer never grows.
        this.buffer.put(buffer, offset, count);
    }
}
