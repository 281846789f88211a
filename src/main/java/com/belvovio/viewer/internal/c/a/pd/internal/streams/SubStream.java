/*
 * Exposes a read-only window of a base stream, starting at the base position at construction and
 * spanning a given length. Each read turns the window position into an absolute base offset, seeks
 * there, reads, and then restores the base stream's own position. Closing the window disposes the
 * base stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.streams;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class SubStream extends Stream implements Disposable {
    private Stream baseStream;

    private long basePosition;

    private long length;

    private long position;

    public SubStream(Stream baseStream, long length) {
        this.baseStream = baseStream;
        // The window starts wherever the base stream is now. The base stream is then moved past
        // the window, so the next reader of the base continues after it.
        basePosition = baseStream.getPosition();
        this.length = length;
        position = 0;
        // origin 1: relative to the current position
        baseStream.seek(length, 1);
    }

    @Override
    public boolean canRead() {
        return baseStream.canRead();
    }

    @Override
    public boolean canSeek() {
        return baseStream.canSeek();
    }

    @Override
    public boolean canWrite() {
        return false;
    }

    @Override
    public void flush() {
        throw new UnsupportedOperationException("The stream does not support the operation.");
    }

    @Override
    public long getLength() {
        return length;
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public void setPosition(long value) {
        if (position < 0) {
            throw new ArgumentOutOfRangeException2();
        }
        position = value;
    }

    @Override
    public int read(byte buffer[], int offset, int count) {
        int res = 0;
        synchronized (this) {
            // Reads are clamped to what is left of the window: with length 10, position 8 and
            // count 5, at most 2 bytes are requested.
            long remaining = length - position;
            if (remaining > 0) {
                long pos = baseStream.getPosition();
                baseStream.seek(basePosition + position, 0);
                res = baseStream.read(buffer, offset, (int) Math.min(count, remaining));
                // Restoring the saved position keeps the base stream where its other readers left
                // it.
                baseStream.seek(pos, 0);
                if (res > 0) {
                    position += res;
                }
            }
        }
        return res;
    }

    @Override
    public int readByte() {
        synchronized (this) {
            // At or past the end of the window, -1 is returned without touching the base stream.
            if (position >= length) {
                return -1;
            }
            long pos = baseStream.getPosition();
            baseStream.seek(basePosition + position, 0);
            int res = baseStream.readByte();
            if (res != -1) {
                position += 1;
            }
            baseStream.seek(pos, 0);
            return res;
        }
    }

    @Override
    public long seek(long offset, int origin) {
        // origin: 0 = begin, 1 = current, 2 = end
        switch (origin) {
            case 0:
                // No bounds are applied, so the position can pass the end; later reads then return
                // 0 or -1.
                position = offset;
                break;
            case 1:
                position += offset;
                break;
            case 2:
                position = getLength() + offset;
                break;
        }
        return position;
    }

    @Override
    public void setLength(long value) {
        length = value;
    }

    @Override
    public void write(byte buffer[], int offset, int count) {
        throw new UnsupportedOperationException("The stream does not support the operation.");
    }

    @Override
    public void close() {
        // The base stream is disposed too, so it cannot be used once the window is closed.
        super.close();
        if (baseStream != null) {
            baseStream.dispose();
            baseStream = null;
        }
    }

    public void release() {
        close();
    }

    public final Stream toMemoryStream() {
        // Copies the whole window from basePosition whatever the current position is, using a
        // single read of length bytes, and then restores the base position.
        byte[] buffer = new byte[(int)length];

        long pos = baseStream.getPosition();
        baseStream.seek(basePosition, 0);
        baseStream.read(buffer, 0, (int)length);
        baseStream.seek(pos, 0);
        return new MemoryStream2(buffer);
    }
}
