/*
 * Wraps a Stream2 so that positions, lengths and seeks are measured from wherever the stream stood
 * when the wrapper was built. Every public operation first checks that the wrapper has not been
 * disposed, then delegates to the stream. On disposal, the stream's run2 is called only when the
 * wrapper was told it owns the stream. That call is bracketed by the overridable beforeClose and
 * afterClose hooks.
 */
package com.belvovio.viewer.internal.buffers;

import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.io.Stream2;

public class PixelStream extends Disposable {
    private final Stream2 stream;
    private final boolean _ownsStream;
    /**
     * Captured once in the constructor; getPosition and getLength subtract it, and the seek
     * methods add it.
     */
    private final long startPosition;

    /**
     * Empty hook for subclasses; runs after run2 and only when the stream is owned.
     */
    protected void afterClose() {
    }

    protected void beforeClose() {
    }

    public PixelStream(Stream2 stream) {
        // Defaults to not owning the stream, so disposal leaves the stream itself untouched.
        this(stream, false);
    }

    public PixelStream(Stream2 stream, boolean ownsStream) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }
        this.stream = stream;
        this._ownsStream = ownsStream;
        // For example, if the stream is at 100 here, getPosition later reports 0, and seek(20)
        // moves the stream to 120.
        this.startPosition = this.stream.position();
    }

    public long getPosition() {
        verifyNotDisposed();
        return this.stream.position() - this.startPosition;
    }

    public void seek(long value) {
        verifyNotDisposed();
        this.stream.setPosition(value + this.startPosition);
    }

    public Stream2 getStream() {
        verifyNotDisposed();
        return this.stream;
    }

    public long getLength() {
        verifyNotDisposed();
        // For example, a 500-byte stream wrapped at position 100 reports length 400.
        return this.stream.length2() - this.startPosition;
    }

    public void seekFromEnd(long value) {
        verifyNotDisposed();
        this.stream.setPosition(value + this.startPosition);
    }

    public void write(byte[] bytes) {
        verifyNotDisposed();
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        this.stream.write(bytes, 0, bytes.length);
    }

    public void writeByte(byte value) {
        verifyNotDisposed();
        this.stream.writeByte(value);
    }

    public int read(byte[] bytes) {
        verifyNotDisposed();
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        return this.stream.read(bytes, 0, bytes.length);
    }

    public int read(byte[] bytes, int offset, int count) {
        verifyNotDisposed();
        // Unlike the single-array overload, this one does no null check of its own before
        // delegating.
        return this.stream.read(bytes, offset, count);
    }

    public int readByte() {
        verifyNotDisposed();
        return this.stream.readByte();
    }

    public long seekWithOrigin(long offset, int origin) {
        verifyNotDisposed();
        // Origin 0 is shifted by the start offset; other origins reach the stream unchanged, and
        // the result is reported relative to the start.
        if (origin == 0) {
            this.stream.seek(offset + this.startPosition, origin);
        } else {
            this.stream.seek(offset, origin);
        }
        return getPosition();
    }

    public void reset() {
        verifyNotDisposed();
        // Rewinds to the wrapper's own start, not to the stream's absolute beginning.
        this.stream.seek(this.startPosition, 0);
    }

    public void write(byte[] bytes, int offset, int count) {
        verifyNotDisposed();
        this.stream.write(bytes, offset, count);
    }

    @Override
    protected void releaseManagedResources() {
        // The finally block lets the base release run even if closing the owned stream throws.
        try {
            closeOwnedStream();
        } finally {
            super.releaseManagedResources();
        }
    }

    private void closeOwnedStream() {
        if (this._ownsStream) {
            beforeClose();
            try {
                this.stream.run2();
            } finally {
                // afterClose runs even when run2 throws.
                afterClose();
            }
        }
    }
}
