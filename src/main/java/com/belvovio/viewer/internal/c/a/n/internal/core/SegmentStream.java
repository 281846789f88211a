/*
 * Presents a ByteStream as a segment starting at the base stream's position at construction:
 * positions, lengths and seeks from the start are shifted by that origin, while plain reads and
 * writes pass straight through. readRange checks the requested range against the segment length,
 * moves to it, and copies it in 4096-byte blocks. On release the base stream is disposed only when
 * ownsStream was true, with onClosing and onClosed run around that call.
 */
package com.belvovio.viewer.internal.c.a.n.internal.core;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.IntUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

public class SegmentStream extends DisposableObject2 {
    private final ByteStream stream;
    private final boolean ownsStream;
    /**
     * Base-stream position captured once at construction; every relative position is measured from
     * it.
     */
    private final long _origin;

    public SegmentStream(ByteStream stream) {
        this(stream, false);
    }

    public SegmentStream(ByteStream stream, boolean ownsStream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        this.stream = stream;
        this.ownsStream = ownsStream;
        // Reading the position here means the segment begins wherever the caller left the base
        // stream.
        this._origin = this.stream.getPosition();
    }

    public long getPosition() {
        checkNotDisposed();
        // Example: origin 100 and base position 130 report position 30.
        return this.stream.getPosition() - this._origin;
    }

    public void setPosition(long value) {
        checkNotDisposed();
        this.stream.setPosition(value + this._origin);
    }

    public ByteStream getBaseStream() {
        checkNotDisposed();
        return stream;
    }

    public long getLength() {
        checkNotDisposed();
        // The base length minus the origin, so the segment runs to the end of the base stream.
        return this.stream.getLength() - this._origin;
    }

    public void setLength(long value) {
        checkNotDisposed();
        this.stream.setLength(value + this._origin);
    }

    /**
     * Static so that a null segment yields null instead of a call on null; no disposal check is
     * made.
     */
    public static ByteStream unwrap(SegmentStream value) {
        ByteStream result = null;
        if (value != null) {
            result = value.stream;
        }

        return result;
    }

    public void write(byte[] buffer) {
        checkNotDisposed();
        if (buffer == null) {
            throw new ArgumentNullException("bytes");
        }

        this.stream.write(buffer, 0, buffer.length);
    }

    public void writeByte(byte b) {
        checkNotDisposed();
        this.stream.writeByte(b);
    }

    public int read(byte[] buffer) {
        checkNotDisposed();
        if (buffer == null) {
            throw new ArgumentNullException("bytes");
        }

        return this.stream.read(buffer, 0, buffer.length);
    }

    /**
     * On an empty segment this throws, because readRange rejects position 0 when the length is 0.
     */
    public byte[] readAll() {
        checkNotDisposed();
        return readRange(0, getLength());
    }

    public byte[] readRange(long position, long count) {
        checkNotDisposed();
        // Example: length 100, position 90 and count 20 passes the first two checks and fails the
        // third, since 110 exceeds 100.
        if (position >= getLength() || position < 0) {
            throw new ArgumentOutOfRangeException("position",
                    "The starting position is out of stream bounds.");
        } else if (count > getLength()) {
            throw new ArgumentOutOfRangeException("bytesCount", "The stream does not contain so many bytes.");
        } else if (count + position > getLength() && count > 0) {
            throw new ArgumentException("Reading so many bytes will cause passing the stream end.");
        } else {
            // A non-seekable stream is accepted only when it already sits at the requested
            // position.
            if (this.stream.canSeek()) {
                setPosition(position);
            } else if (getPosition() != position) {
                throw new IllegalStateException("Cannot seek to the desired position. The stream does not support seeking.");
            }

            byte[] result = new byte[(int) count];
            long writePosition = 0;

            final int blockSize = 4096;
            byte[] block = new byte[blockSize];
            int readBytes;
            // Copy the requested range block by block into the result buffer
            while (count > 0) {
                readBytes = (int) MathUtils.minLong(block.length, count);
                // A short read is treated as a failure rather than retried.
                if (this.stream.read(block, 0, readBytes) != readBytes) {
                    throw new IllegalStateException(StringUtils.concat(new String[]{"Copy operation cannot complete. Cannot read ",
                            IntUtils.toString(readBytes), " bytes."}));
                }
                SystemArray.copy(SystemArray.wrapVector(block), 0L, SystemArray.wrapVector(result), writePosition, readBytes);
                writePosition += readBytes;
                count -= readBytes;
            }

            // The base stream is left just past the range, at the segment position plus count.
            return result;
        }
    }

    public int read(byte[] buffer, int offset, int length) {
        this.checkNotDisposed();
        return this.stream.read(buffer, offset, length);
    }

    public int getCapacity() {
        checkNotDisposed();
        return this.stream.getCapacity();
    }

    public long seek(long offset, int origin) {
        checkNotDisposed();
        // Only origin 0, measured from the start, is shifted by the segment origin; other origin
        // codes go to the base stream unchanged.
        if (origin == 0) {
            this.stream.seek(offset + _origin, origin);
        } else {
            this.stream.seek(offset, origin);
        }
        return this.getPosition();
    }

    /**
     * Seeks the base stream to the origin, so the segment position becomes zero.
     */
    public void rewind() {
        checkNotDisposed();
        stream.seek(_origin, 0);
    }

    public void write(byte[] buffer, int offset, int count) {
        checkNotDisposed();
        this.stream.write(buffer, offset, count);
    }

    protected void onClosing() {
    }

    protected void onClosed() {
    }

    @Override
    protected void onRelease() {
        // The finally block makes the base release run even if disposing the stream throws.
        try {
            disposeStream();
        } finally {
            super.onRelease();
        }
    }

    /**
     * onClosed runs even when dispose throws, and neither hook runs for a stream the segment does
     * not own.
     */
    private void disposeStream() {
        if (this.ownsStream) {
            this.onClosing();
            try {
                this.stream.dispose();
            } finally {
                this.onClosed();
            }
        }
    }
}
