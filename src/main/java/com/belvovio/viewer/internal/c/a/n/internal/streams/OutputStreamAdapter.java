/*
 * Presents a java.io.OutputStream as a write-only, non-seekable ByteStream. Writes and flushes go
 * straight to the wrapped stream, and an IOException is rethrown as an unchecked RuntimeException.
 * Length, position, reading, seeking and setLength all throw UnsupportedOperationException.
 */
package com.belvovio.viewer.internal.c.a.n.internal.streams;

import com.belvovio.viewer.internal.io6.ByteStream;

import java.io.IOException;
import java.io.OutputStream;

public class OutputStreamAdapter extends ByteStream {

    private final OutputStream stream;

    public OutputStreamAdapter(OutputStream stream) {
        this.stream = stream;
    }

    @Override
    public boolean canRead() {
        return false;
    }

    @Override
    public boolean canSeek() {
        return false;
    }

    @Override
    public boolean canWrite() {
        return true;
    }

    @Override
    public long getLength() {
        throw new UnsupportedOperationException("getLength");
    }

    @Override
    public long getPosition() {
        throw new UnsupportedOperationException("getPosition");
    }

    @Override
    public void setPosition(long value) {
        throw new UnsupportedOperationException("setPosition");
    }

    @Override
    public void flush() {
        try {
            stream.flush();
        } catch (IOException e) {
            // The original IOException is kept as the cause.
            throw new RuntimeException(e);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        throw new UnsupportedOperationException("read");
    }

    @Override
    public long seek(long offset, int origin) {
        throw new UnsupportedOperationException("seek");
    }

    @Override
    public void setLength(long value) {
        throw new UnsupportedOperationException("setLength");
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        try {
            stream.write(buffer, offset, count);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
