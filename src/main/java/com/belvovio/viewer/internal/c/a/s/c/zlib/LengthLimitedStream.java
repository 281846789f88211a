/*
 * Wraps an AsyncStream and forwards every read, write, seek and length call to it while keeping a
 * byte budget in remaining. Writes raise the budget by the bytes written, and consume lowers it,
 * failing once it goes negative. read also adds each returned count to bytesRead.
 */
package com.belvovio.viewer.internal.c.a.s.c.zlib;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.components.base.shared.exceptions.ImageFormatException;

public class LengthLimitedStream extends AsyncStream {
    private AsyncStream inner;
    private long remaining;

    public LengthLimitedStream(AsyncStream inner) {
        this.inner = inner;
    }

    public final long getRemaining() {
        return remaining;
    }

    public final void consume(long length) {
        // The budget drops before the check, so a failing call leaves remaining negative: after
        // writing 10 bytes, consume(4) leaves 6, and consume(7) leaves -1 and throws
        // ImageFormatException.
        remaining -= length;
        if (remaining < 0) {
            throw new ImageFormatException();
        }

        // A nested LengthLimitedStream is charged the same length, but only after this level's
        // check passes.
        if (TypeUtil.cast(inner, LengthLimitedStream.class) != null) {
            ((LengthLimitedStream) inner).consume(length);
        }
    }

    private long bytesRead;

    @Override
    public int read(byte[] buffer, int offset, int count) {
        int result = inner.read(buffer, offset, count);
        bytesRead += result;
        return result;
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        inner.write(buffer, offset, count);
        remaining += count;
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
    public void flush() {
        inner.flush();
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
        inner.seek(value, 0);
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
