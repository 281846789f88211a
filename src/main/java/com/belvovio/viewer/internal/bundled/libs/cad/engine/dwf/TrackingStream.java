/*
 * Wraps another OutputSink and forwards every call to it, while summing bytes read and keeping a
 * pending count that writes raise and consume lowers. consume also lowers the pending count of an
 * inner TrackingStream, so nested trackers stay in step: writing 10 bytes through an outer tracker
 * over an inner one gives both 10 pending, and consume(4) leaves both at 6.
 */
package com.belvovio.viewer.internal.bundled.libs.cad.engine.dwf;

import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class TrackingStream extends OutputSink {
    private OutputSink inner;
    private long bytesRead;

    /**
     * Gets the number of bytes that had been written but not yet consumed.
     */
    private long pendingBytes;

    public final long getPendingBytes() {
        return pendingBytes;
    }

    public TrackingStream(OutputSink inner) {
        this.inner = inner;
    }

    @Override
    public boolean canRead() {
        return inner.canRead();
    }

    @Override
    public boolean canSeek() {
        return inner.canSeek();
    }

    @Override
    public boolean canWrite() {
        return inner.canWrite();
    }

    @Override
    public long getLength() {
        return inner.getLength();
    }

    @Override
    public long getPosition() {
        return inner.getPosition();
    }

    @Override
    public void setPosition(long value) {
        // origin 0: from the beginning of the stream
        inner.seek(value, 0);
    }

    /**
     * Consumes the specified number of pending bytes, also in the inner stream
     * when it is a tracking stream too.
     */
    public final void consume(long bytes) {
        pendingBytes -= bytes;

        // Consuming more than was written throws: with 3 pending, consume(5) fails.
        if (pendingBytes < 0) {
            throw new InvalidOperationException2();
        }

        TrackingStream sub = TypeHelper.typeAs(inner, TrackingStream.class);
        if (sub != null) {
            sub.consume(bytes);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        int result = inner.read(buffer, offset, count);
        // Adds whatever count the inner read returns.
        bytesRead += result;
        return result;
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        inner.write(buffer, offset, count);
        // Counted by the requested count, since the inner write returns no count.
        pendingBytes += count;
    }

    @Override
    public void flush() {
        inner.flush();
    }

    @Override
    public long seek(long offset, int origin) {
        return inner.seek(offset, origin);
    }

    @Override
    public void setLength(long value) {
        inner.setLength(value);
    }
}
