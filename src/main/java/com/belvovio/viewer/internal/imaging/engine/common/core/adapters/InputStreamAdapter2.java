package com.belvovio.viewer.internal.imaging.engine.common.core.adapters;

import com.belvovio.viewer.internal.io.Stream2;

import java.io.InputStream;

/**
 * An input stream adapter for {@link Stream2 Stream} class.
 */
public final class InputStreamAdapter2 extends InputStream {
    Stream2 target;

    /**
     * Initializes a new instance of the {@code InputStreamAdapter2} class.
     *
     * @param target The target stream to adapt.
     */
    public InputStreamAdapter2(Stream2 target) {
        this.target = target;
    }

    /**
     * Reads a byte from the stream.
     *
     * @return A byte value.
     */
    @Override
    public int read() {
        return target.readByte();
    }

    /**
     * Reads a sequence of bytes from stream.
     *
     * @param byteArray A byte array.
     * @param offset    Array offset.
     * @param length    Bytes count to read.
     * @return -1 if there is end of stream or count of bytes actually read.
     */
    @Override
    public int read(byte[] byteArray, int offset, int length) {
        if (length == 0) {
            // A zero-length request returns 0 without touching the target, as InputStream
            // requires.
            return 0;
        }
        int readBytes = target.read(byteArray, offset, length);
        // The target reports end of stream as 0 bytes read; InputStream callers expect -1 instead.
        if (readBytes == 0) {
            return -1;
        }
        return readBytes;
    }

    /**
     * Performs skip operation on stream.
     *
     * @param count Count of bytes to skip.
     */
    @Override
    public long skip(long count) {
        long startPosition = target.position();
        // origin 1 seeks relative to the current position
        long position = target.seek(count, 1);
        // Returns the distance actually moved, not the amount requested. For example, moving from
        // 10 to 15 returns 5.
        return position - startPosition;
    }

    /**
     * Gets available bytes in stream.
     *
     * @return Count of bytes in stream.
     */
    @Override
    public int available() {
        // Remaining bytes: length minus position. For example, length 100 at position 30 gives 70.
        return (int) (target.length2() - target.position());
    }

    /**
     * Closes stream.
     */
    @Override
    public void close() {
        // Closing the adapter also closes the target stream.
        target.close();
    }

    /**
     * Gets a stream that was adapted.
     *
     * @return Stream2 object.
     */
    public Stream2 getTarget() {
        return target;
    }
}
