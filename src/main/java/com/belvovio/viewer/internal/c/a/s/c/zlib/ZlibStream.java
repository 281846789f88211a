/*
 * Presents a ZlibBaseStream as a non-seekable AsyncStream: read, write and flush go to core, while
 * length, seek, setLength and setPosition always throw NotSupportedException2. After close or
 * dispose, a closed flag makes most members throw ObjectDisposedException, though canSeek and
 * getPosition still answer.
 */
package com.belvovio.viewer.internal.c.a.s.c.zlib;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.components.base.shared.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.components.base.shared.exceptions.ObjectDisposedException;
import com.belvovio.viewer.internal.arrays2.Placeholder;

public class ZlibStream extends AsyncStream {
    public ZlibBaseStream core;
    private boolean closed;

    public ZlibStream(AsyncStream stream, int level) {
        this(stream, level, 6, false);
    }

    public ZlibStream(AsyncStream stream, int level, boolean leaveOpen) {
        this(stream, level, 6, leaveOpen);
    }

    public ZlibStream(AsyncStream stream, int level, int windowBits, boolean leaveOpen) {
        // The shorter constructors reach this with 6 as windowBits and, in the two-argument form,
        // leaveOpen false.
        core = new ZlibBaseStream(stream, level, windowBits, 1950, leaveOpen);
    }

    @Override
    public void close() {
        closeInternal(true);
        Placeholder.release(this);
    }

    protected void closeInternal(boolean closing) {
        // The flag makes closing run once, so a second close or dispose skips core.close; core is
        // closed only when closing is true.
        if (!closed) {
            if (closing && core != null) {
                core.close();
            }
            closed = true;
        }
    }

    @Override
    public boolean canRead() {
        if (closed) {
            throw new ObjectDisposedException("ZlibStream");
        }
        return core.stream.canRead();
    }

    @Override
    public boolean canSeek() {
        return false;
    }

    @Override
    public boolean canWrite() {
        if (closed) {
            throw new ObjectDisposedException("ZlibStream");
        }
        return core.stream.canWrite();
    }

    @Override
    public void flush() {
        if (closed) {
            throw new ObjectDisposedException("ZlibStream");
        }
        core.flush();
    }

    @Override
    public long getLength() {
        throw new NotSupportedException2();
    }

    @Override
    public long getPosition() {
        // Reports the codec's output total when streamMode is 0, its input total when it is 1, and
        // 0 otherwise.
        if (core.streamMode == 0) {
            return core.codec.totalBytesOut;
        }
        if (core.streamMode == 1) {
            return core.codec.totalBytesIn;
        }

        return 0L;
    }

    @Override
    public void setPosition(long value) {
        throw new NotSupportedException2();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        if (closed) {
            throw new ObjectDisposedException("ZlibStream");
        }

        return core.read(buffer, offset, count);
    }

    @Override
    public long seek(long offset, int origin) {
        throw new NotSupportedException2();
    }

    @Override
    public void setLength(long value) {
        throw new NotSupportedException2();
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        if (closed) {
            throw new ObjectDisposedException("ZlibStream");
        }
        core.write(buffer, offset, count);
    }

    @Override
    public final void dispose() {
        // Same steps as close, so either call releases the stream.
        closeInternal(true);
        Placeholder.release(this);
    }
}
