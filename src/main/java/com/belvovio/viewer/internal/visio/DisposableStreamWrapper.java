/*
 * Forwards ByteSource operations to an inner stream while the closed flag is unset. Once closed,
 * canRead and canWrite report false and every other forwarding method throws
 * IllegalStateException. Closing the wrapper flushes the inner stream but never closes it, so
 * whoever owns that stream still has to release it.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.platform.system.io.ByteSource;

/**
 * Wraps a stream and prevents its use after the wrapper has been closed.
 */
final class DisposableStreamWrapper extends ByteSource {

    /**
     * The constructor guarantees this is not null.
     */
    private ByteSource stream;
    private boolean closed = false;

    public DisposableStreamWrapper(ByteSource stream) {
        if (stream == null)
            throw new IllegalArgumentException("stream");

        this.stream = stream;
    }

    /**
     * Called first by every forwarding method except canRead, canWrite and close.
     */
    private void checkNotClosed() {
        if (closed)
            throw new IllegalStateException("Wrapper has been closed or disposed");
    }

    @Override
    public boolean canRead() throws Exception {
        // Reports false instead of throwing once closed, so callers can probe a closed wrapper
        // without an exception.
        return closed ? false : stream.canRead();
    }

    @Override
    public boolean canWrite() throws Exception {
        return closed ? false : stream.canWrite();
    }

    // Flushes the wrapped stream but leaves it open.
    @Override
    public void close() throws Exception {
        // Only the first close flushes; later calls just leave the flag set.
        if (!closed)
            stream.flush();
        // If the flush throws, this line is not reached and the wrapper stays usable.
        closed = true;
    }

    @Override
    public void flush() throws Exception {
        checkNotClosed();
        stream.flush();
    }

    @Override
    public long getLength() throws Exception {
        checkNotClosed();
        return stream.getLength();
    }

    @Override
    public long getPosition() throws Exception {
        checkNotClosed();
        return stream.getPosition();
    }

    @Override
    public void setPosition(long value) throws Exception {
        checkNotClosed();
        stream.setPosition(value);
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws Exception {
        checkNotClosed();
        return stream.read(buffer, offset, count);
    }

    @Override
    public int readByte() throws Exception {
        checkNotClosed();
        return stream.readByte();
    }

    @Override
    public long seek(long offset, int origin) throws Exception {
        checkNotClosed();
        // Returns whatever the inner seek returns; the origin is passed through unchanged.
        return stream.seek(offset, origin);
    }

    @Override
    public void setLength(long value) throws Exception {
        checkNotClosed();
        stream.setLength(value);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws Exception {
        checkNotClosed();
        stream.write(buffer, offset, count);
    }

    @Override
    public void writeByte(byte value) throws Exception {
        checkNotClosed();
        stream.writeByte(value);
    }
}
