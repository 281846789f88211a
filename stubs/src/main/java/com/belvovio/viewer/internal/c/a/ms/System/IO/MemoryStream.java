// Stand-in for an absent class of the bundled engine: the runtime's MemoryStream, a growable
// byte array with a position.
package com.belvovio.viewer.internal.c.a.ms.System.IO;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;

/**
 * A stream over a growable byte array.
 */
public class MemoryStream extends Stream {
    private byte[] buffer;
    private int length;
    private int position;

    /**
     * Creates an empty stream.
     */
    public MemoryStream() {
        this.buffer = new byte[256];
    }

    /**
     * Creates a stream holding a copy of the bytes, positioned at its start.
     */
    public MemoryStream(final byte[] bytes) {
        this.buffer = bytes == null ? new byte[0] : bytes.clone();
        this.length = this.buffer.length;
    }

    @Override
    public int read(final byte[] target, final int offset, final int count) {
        int n = Math.min(count, this.length - this.position);
        if (n <= 0) {
            return 0;
        }
        System.arraycopy(this.buffer, this.position, target, offset, n);
        this.position += n;
        return n;
    }

    @Override
    public void write(final byte[] source, final int offset, final int count) {
        int end = this.position + count;
        if (end > this.buffer.length) {
            this.buffer = Arrays.copyOf(this.buffer, Math.max(end, this.buffer.length * 2));
        }
        System.arraycopy(source, offset, this.buffer, this.position, count);
        this.position = end;
        this.length = Math.max(this.length, end);
    }

    @Override
    public long getPosition() {
        return this.position;
    }

    @Override
    public void setPosition(final long position) {
        if (position < 0 || position > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("value");
        }
        this.position = (int) position;
    }

    @Override
    public long getLength() {
        return this.length;
    }

    /**
     * Cuts or extends (with zeros) the stream to the length.
     */
    public void setLength(final long value) {
        if (value < 0 || value > Integer.MAX_VALUE) {
            throw new ArgumentOutOfRangeException("value");
        }
        int n = (int) value;
        if (n > this.buffer.length) {
            this.buffer = Arrays.copyOf(this.buffer, n);
        } else if (n > this.length) {
            Arrays.fill(this.buffer, this.length, n, (byte) 0);
        }
        this.length = n;
        this.position = Math.min(this.position, n);
    }

    /**
     * A copy of all bytes of the stream, whatever the position.
     */
    public byte[] toArray() {
        return Arrays.copyOf(this.buffer, this.length);
    }

    /**
     * Writes all bytes of the stream to the target, whatever the position.
     */
    public void writeTo(final OutputStream target) {
        try {
            target.write(this.buffer, 0, this.length);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
