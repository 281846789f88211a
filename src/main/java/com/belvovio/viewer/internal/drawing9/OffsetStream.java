/*
 * Wraps an AsyncStream so that position and length count from wherever the base stream stood when
 * the wrapper was built, while reads and writes go straight to the base at its current position.
 * Every public member first calls checkNotDisposed. When the wrapper owns the base stream,
 * disposing it also disposes the base, with the onDisposing2 and onDisposed2 hooks called before
 * and after.
 */
package com.belvovio.viewer.internal.drawing9;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.core.engine.system.exceptions.ArgumentNullException3;

public class OffsetStream extends DisposableBase {
    private final AsyncStream baseStream;
    private final boolean ownsBaseStream;
    private final long startOffset;

    /**
     * Does not take ownership, so disposing this wrapper leaves the base stream open.
     */
    public OffsetStream(AsyncStream stream) {
        this(stream, false);
    }

    public OffsetStream(AsyncStream stream, boolean ownsStream) {
        if (stream == null) throw new ArgumentNullException3("stream");
        this.baseStream = stream;
        this.ownsBaseStream = ownsStream;

        /* Store start offset. */
        this.startOffset = baseStream.getPosition();
    }

    /**
     * Example: the base was at 100 when wrapped and is now at 130, so this returns 30.
     */
    public long getPosition() {
        checkNotDisposed();

        return this.baseStream.getPosition() - this.startOffset;
    }

    /**
     * The offset is added back, so setPosition(0) moves the base to the start offset, not to its
     * own byte 0.
     */
    public void setPosition(long position) {
        checkNotDisposed();

        this.baseStream.setPosition(position + this.startOffset);
    }

    public AsyncStream getBaseStream() {
        checkNotDisposed();

        return this.baseStream;
    }

    public long getLength() {
        checkNotDisposed();

        // A base stream 500 bytes long that was wrapped at 100 reports 400 here.
        return this.baseStream.getLength() - this.startOffset;
    }

    public void setLength(long length) {
        checkNotDisposed();

        this.baseStream.setLength(length + this.startOffset);
    }

    public void write(byte[] buffer) {
        checkNotDisposed();

        if (buffer == null) throw new ArgumentNullException3("bytes");

        this.baseStream.write(buffer, 0, buffer.length);
    }

    public void writeByte(byte value) {
        checkNotDisposed();

        this.baseStream.writeByte(value);
    }

    public int read(byte[] buffer) {
        checkNotDisposed();

        if (buffer == null) throw new ArgumentNullException3("bytes");

        return this.baseStream.read(buffer, 0, buffer.length);
    }

    /**
     * offset is an index into buffer, not a stream position; the read starts at the base stream's
     * current position, and the same holds for writeAt.
     */
    public int readAt(byte[] buffer, int offset, int count) {
        checkNotDisposed();

        return this.baseStream.read(buffer, offset, count);
    }

    public int readByte() {
        checkNotDisposed();

        return this.baseStream.readByte();
    }

    public long seek(long offset, int origin) {
        checkNotDisposed();

        // Only origin 0 is shifted by startOffset, the same origin rewind uses to seek to
        // startOffset; other origins go to the base unchanged. The result is always relative to
        // the start offset.
        if (origin == 0)
            this.baseStream.seek(offset + startOffset, origin);
        else
            this.baseStream.seek(offset, origin);

        return this.getPosition();
    }

    public void rewind() {
        checkNotDisposed();

        this.baseStream.seek(this.startOffset, 0);
    }

    public void writeAt(byte[] buffer, int offset, int count) {
        checkNotDisposed();

        this.baseStream.write(buffer, offset, count);
    }

    protected void onDisposed2() {
        // Override on inheritors
    }

    protected void onDisposing2() {
        // Override on inheritors
    }

    @Override
    protected void onDisposed() {
        // The try/finally makes super.onDisposed run even when disposing the base stream throws.
        try {
            releaseBaseStream();
        } finally {
            super.onDisposed();
        }
    }

    private void releaseBaseStream() {
        // A wrapper that does not own its base stream runs neither hook and leaves the base open.
        if (this.ownsBaseStream) {
            onDisposing2();

            try {
                this.baseStream.dispose();
            } finally {
                // Runs in finally, so the after-disposal hook still fires if the base stream's
                // dispose throws.
                onDisposed2();
            }
        }
    }

}
