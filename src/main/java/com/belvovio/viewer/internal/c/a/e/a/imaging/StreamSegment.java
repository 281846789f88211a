package com.belvovio.viewer.internal.c.a.e.a.imaging;

import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.shaded.media.image.system.errors.ArgumentException;
import com.belvovio.viewer.internal.shaded.media.image.system.errors.ArgumentNullException;
import com.belvovio.viewer.internal.shaded.media.image.system.errors.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.shaded.media.image.system.io.Stream;

/**
 * A segment of a stream that represents a layered/windowed/streamed processing/consumption.
 */
public class StreamSegment extends DisposableBase {

    /**
     * The segment never replaces its base stream, but every read, write and seek moves the shared
     * base position.
     */
    private final Stream stream;
    private final boolean closeStream;
    /**
     * Base-stream position at construction; every segment position and length is measured from
     * here.
     */
    private final long origin;

    /**
     * Creates new instance of {@link StreamSegment}
     * 
     * @param stream
     *            The base stream.
     */
    public StreamSegment(Stream stream) {
        // Does not take ownership, so disposing the segment leaves the base stream open.
        this(stream, false);
    }

    /**
     * Creates new instance of {@link StreamSegment}
     * 
     * @param stream
     *            The base stream.
     * @param closeStream
     *            Flag indicating whether base stream should be closed when wrapper object is closed.
     */
    public StreamSegment(Stream stream, boolean closeStream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        this.stream = stream;
        this.closeStream = closeStream;
        // The base stream must already sit at the intended start of the segment when this runs.
        this.origin = this.stream.getPosition();
    }

    /**
     * Position relative to the origin of the segment in the base stream.
     * 
     */
    public long getPosition() {
        this.checkNotDisposed();
        // For example, origin 100 and base position 130 give 30. The result is negative if the
        // base stream was moved before the origin.
        return this.stream.getPosition() - this.origin;
    }

    public void setPosition(long value) {
        this.checkNotDisposed();
        // Segment position 0 maps to the origin in the base stream.
        this.stream.setPosition(value + this.origin);
    }

    /**
     * The base stream.
     * 
     */
    public Stream getStream() {
        this.checkNotDisposed();
        return stream;
    }

    /**
     * Getting length of the segment contained on of base stream
     * 
     */
    public long getLength() {
        this.checkNotDisposed();
        // For example, base length 1000 and origin 100 give 900.
        return this.stream.getLength() - this.origin;
    }

    /**
     * Setting length of the segment contained on of base stream
     * 
     */
    public void setLength(long value) {
        checkNotDisposed();
        // Resizes the base stream so that it ends value bytes past the origin.
        stream.setLength(value + origin);
    }

    /**
     * Utility method to get stream from segment, even if segment is null.
     * 
     * @param streamSegment
     *            The stream segment.
     * @return The base stream if segment was not null. Otherwise null.
     */
    public static Stream unwrap(StreamSegment streamSegment) {
        // Reads the field without the disposal check, so it also works on a disposed segment.
        Stream result = null;
        if (streamSegment != null) {
            result = streamSegment.stream;
        }
        return result;
    }

    /**
     * Writes bytes to stream
     * 
     * @param bytes
     *            Byte array, cannot be null.
     */
    public void writeBytes(byte[] bytes) {
        this.checkNotDisposed();

        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }

        stream.write(bytes, 0, bytes.length);
    }

    /**
     * Writes bytes to stream
     * 
     * @param value
     *            Byte to be written to stream
     */
    public void writeByte(byte value) {
        this.checkNotDisposed();
        this.stream.writeByte(value);
    }

    /**
     * Reads bytes to provided array.
     * 
     * @param bytes
     *            Byte array, cannot be null.
     */
    public int readBytesInto(byte[] bytes) {
        checkNotDisposed();

        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }

        return this.stream.read(bytes, 0, bytes.length);
    }

    /**
     * Reads all bytes from segment.
     *
     */
    public byte[] readAll() {
        checkNotDisposed();
        return this.readRange(0, this.getLength());
    }

    /**
     * Reads the specified number of bytes starting from the specified position of the segment.
     *
     */
    public byte[] readRange(long position, long bytesCount) {
        checkNotDisposed();

        // The start must lie in [0, length), so an empty segment always throws here.
        if (position >= this.getLength() || position < 0) {
            throw new ArgumentOutOfRangeException("position", "The starting position is out of stream bounds.");
        }
        if (bytesCount > this.getLength()) {
            throw new ArgumentOutOfRangeException("bytesCount", "The stream does not contain so many bytes.");
        }
        // The end of the range, position + bytesCount, must not pass the segment end.
        if (bytesCount + position > this.getLength() && bytesCount > 0) {
            throw new ArgumentException("Reading so many bytes will cause passing the stream end.");
        }

        // A stream that cannot seek is accepted only if it already stands at the requested
        // position.
        if (this.stream.canSeek()) {
            this.setPosition(position);
        } else if (this.getPosition() != position) {
            throw new IllegalStateException("Cannot seek to the desired position. The stream does not support seeking.");
        }

        long finalBytesCount = bytesCount;

        byte[] res = new byte[(int) finalBytesCount];

        int written = 0;
        byte[] bytes = new byte[4096];
        // Copies in chunks of at most 4096 bytes; 10000 bytes read as 4096, 4096 and 1808. Any
        // short read from the base stream ends the copy with an exception.
        while (finalBytesCount > 0) {
            int toRead = (int) MathUtils.min(bytes.length, finalBytesCount);
            if (this.stream.read(bytes, 0, toRead) != toRead) {
                throw new IllegalStateException(StringHelper.concatStrings(new String[]{
                        "Copy operation cannot complete. Cannot read ", Int32.toStringDefault(toRead), " bytes."
                }));
            }

            System.arraycopy(bytes, 0, res, written, toRead);
            written += toRead;
            finalBytesCount -= toRead;
        }

        return res;
    }

    /**
     * Reads up to the specified number of bytes into the buffer, starting at the given offset of the buffer.
     *
     */
    public int readBuffer(byte[] buffer, int offset, int count) {
        this.checkNotDisposed();
        return this.stream.read(buffer, offset, count);
    }

    /**
     * Reads a byte from the stream.
     */
    public int readByte() {
        this.checkNotDisposed();
        return this.stream.readByte();
    }

    /**
     * Sets the position within the current stream to a specified value.
     */
    public long seek(long offset, int origin) {
        this.checkNotDisposed();
        // Seek origin 0 counts from the start, so the offset is shifted by the segment origin.
        // Other seek origins pass the offset unchanged. The return value is relative to the
        // segment.
        if (origin == 0) {
            this.stream.seek(offset + this.origin, origin);
        } else {
            this.stream.seek(offset, origin);
        }

        return this.getPosition();
    }

    /**
     * Sets the position to the origin of the segment.
     */
    public void rewind() {
        this.checkNotDisposed();
        // Moves to the segment origin, not to the start of the base stream.
        this.stream.seek(this.origin, 0);
    }

    /**
     * Writes a block of bytes to the current stream using data read from the specified buffer.
     */
    public void writeBuffer(byte[] buffer, int offset, int count) {
        this.checkNotDisposed();
        this.stream.write(buffer, offset, count);
    }

    protected void afterDispose() {
    }

    protected void beforeDispose() {
    }

    @Override
    protected void releaseManaged() {
        // The finally block makes the base cleanup run even if disposing the base stream throws.
        try {
            this.disposeOwned();
        } finally {
            super.releaseManaged();
        }
    }

    private void disposeOwned() {
        // The hooks and the stream disposal run only when the segment owns the stream.
        // afterDispose runs even if dispose throws.
        if (this.closeStream) {
            this.beforeDispose();
            try {
                this.stream.dispose();
            } finally {
                this.afterDispose();
            }
        }
    }
}
