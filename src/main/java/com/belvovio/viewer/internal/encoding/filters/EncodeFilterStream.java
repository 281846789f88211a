/*
 * Wraps an AsyncStream as a write-only sink: write passes bytes straight to the wrapped stream,
 * and subclasses override it to encode them first. Length and position come from the wrapped
 * stream, while reading, seeking, resizing and single-byte writes throw ImageFormatException.
 */
package com.belvovio.viewer.internal.encoding.filters;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.core.common.system.exceptions.ImageFormatException;

/**
 * Base class for encoding filters.
 */
public class EncodeFilterStream extends AsyncStream {
    /**
     * Output destination shared with subclasses, which write their encoded bytes here.
     */
    protected final AsyncStream baseStream;

    public EncodeFilterStream(AsyncStream baseStream) {
        this.baseStream = baseStream;
    }

    /**
     * Neither flush nor close reaches the wrapped stream, so whoever owns it must flush and close
     * it separately.
     */
    @Override
    public void flush() {
    }

    @Override
    public void close() {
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
        return baseStream.getLength();
    }

    /**
     * Reports the wrapped stream's position, which counts output bytes written there rather than
     * input accepted here.
     */
    @Override
    public long getPosition() {
        return baseStream.getPosition();
    }

    @Override
    public void setPosition(long value) {
        throw new ImageFormatException();
    }

    @Override
    public long seek(long offset, int origin) {
        throw new ImageFormatException();
    }

    @Override
    public void setLength(long value) {
        throw new ImageFormatException();
    }

    @Override
    public int readByte() {
        throw new ImageFormatException();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        throw new ImageFormatException();
    }

    @Override
    public void writeByte(byte value) {
        throw new ImageFormatException();
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        baseStream.write(buffer, offset, count);
    }
}
