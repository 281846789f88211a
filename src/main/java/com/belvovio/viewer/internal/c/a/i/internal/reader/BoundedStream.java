package com.belvovio.viewer.internal.c.a.i.internal.reader;

import com.belvovio.viewer.internal.common.adapters.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.common.adapters.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * A window over a shared base stream. Positions and length are absolute offsets in the base
 * stream, not offsets from the window start.
 */
public class BoundedStream extends Stream2 {
    private final long length;
    private final Stream2 baseStream;
    private long position;

    public BoundedStream(Stream2 baseStream, long position, long length) {
        // The length is the absolute end offset, capped at the base length. For example, base
        // position 100, length 50 and base length 1000 give 150.
        this.length = (int) Math.min(baseStream.getLength(), length + baseStream.getPosition());
        // Callers pass the base stream's current position, so the window starts where the base
        // stream stood.
        this.position = position;
        this.baseStream = baseStream;
    }

    /**
     * Gets a value that indicates whether the current stream supports reading.
     */
    @Override
    public boolean canRead() {
        return baseStream.canRead();
    }

    /**
     * Gets a value that indicates whether the current stream supports seeking.
     */
    @Override
    public boolean canSeek() {
        return baseStream.canSeek();
    }

    /**
     * Gets a value that indicates whether the current stream supports writing.
     */
    @Override
    public boolean canWrite() {
        return baseStream.canWrite();
    }

    /**
     * Gets the length in bytes of the stream.
     */
    @Override
    public long getLength() {
        return length;
    }

    /**
     * Gets or sets the position within the current stream.
     */
    @Override
    public long getPosition() {
        return position;
    }

    /**
     * Gets or sets the position within the current stream.
     */
    @Override
    public void setPosition(long value) {
        position = value;
    }

    @Override
    public void flush() {
        baseStream.flush();
    }

    /**
     * Sets the position within the current stream.
     */
    @Override
    public long seek(long offset, int origin) {
        switch (origin) {
            case 0:
                position = offset;
                break;
            case 1:
                position += offset;
                break;
            case 2:
                // Origin 2 is relative to the end offset: with length 150, offset -10 gives
                // position 140.
                position = length + offset;
                break;
            default:
                throw new ArgumentOutOfRangeException("origin");
        }
        return position;
    }

    @Override
    public void setLength(long value) {
        throw new NotImplementedException();
    }

    /**
     * Reads a sequence of bytes from the current stream and advances the position within the stream by the number of bytes read.
     */
    @Override
    public int read(byte[] buffer, int offset, int count) {
        // Other readers can move the shared base stream between calls, so it is realigned before
        // every read and write.
        if (baseStream.getPosition() != position)
            baseStream.setPosition(position);

        if (count > length - position)
            count = (int) Math.max(0, length - position);

        final int result = baseStream.read(buffer, offset, count);
        position += result;
        return result;
    }

    /**
     * Writes a sequence of bytes to the current stream and advances the position within this stream by the number of bytes written.
     */
    @Override
    public void write(byte[] buffer, int offset, int count) {
        if (baseStream.getPosition() != position)
            this.baseStream.setPosition(position);

        baseStream.write(buffer, offset, count);
        position += count;
    }
}
