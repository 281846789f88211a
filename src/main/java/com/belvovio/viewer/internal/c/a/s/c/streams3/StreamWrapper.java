package com.belvovio.viewer.internal.c.a.s.c.streams3;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.components.platform.shapes3.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.components.platform.shapes3.exceptions.ArgumentNullException3;

/**
 * Wraps a seekable stream and forwards all operations to it.
 */
public class StreamWrapper extends AsyncStream
{
    private final AsyncStream source;
    private boolean disposed;

    /**
     * Initializes a new instance of the {@link StreamWrapper} class.
     *
     * @param sourceStream The source stream.
     */
    public StreamWrapper(AsyncStream sourceStream) {
        if (sourceStream == null) {
            throw new ArgumentNullException3("sourceStream");
        }

        if (!sourceStream.canSeek()) {
            throw new ArgumentException2("Stream should be seekable", "sourceStream");
        }

        source = sourceStream;
    }


    /**
     * Flushes this instance.
     */
    @Override
    public void flush() {
        source.flush();
    }

    /**
     * Moves the position to a specific offset from some specified origin in this instance.
     *
     * @param offset The new position within the stream, calculated by combining the
     *               initial reference point and the offset.
     * @param origin The reference point used to obtain the new position.
     * @return The new position within the current stream.
     */
    @Override
    public long seek(long offset, int origin) {
        return source.seek(offset, origin);
    }

    /**
     * Sets the length of this instance to a specified value.
     *
     * @param value The desired length of the current stream in bytes.
     */
    @Override
    public void setLength(long value) {
        source.setLength(value);
    }

    /**
     * Reads a sequence of bytes from this instance and advances the position within the stream by the
     * number of bytes read.
     *
     * @param buffer The buffer to read. This method copies count bytes into buffer.
     * @param offset The zero-based byte offset in buffer at which to begin storing the data read from
     *               this instance.
     * @param count  The maximum number of bytes to read.
     * @return The total number of bytes read into the buffer. This can be less than the number of bytes
     * requested if that number of bytes are not currently available, or zero if the end of the
     * stream is reached.
     */
    @Override
    public int read(byte[] buffer, int offset, int count) {
        return source.read(buffer, offset, count);
    }

    /**
     * Writes the specified buffer.
     *
     * @param buffer The buffer to write. This method copies count bytes from buffer to the current
     *               stream.
     * @param offset The zero-based byte offset in buffer at which to begin copying bytes to the
     *               current stream.
     * @param count  The number of bytes to write.
     */
    @Override
    public void write(byte[] buffer, int offset, int count) {
        source.write(buffer, offset, count);
    }

    /**
     * Gets a value indicating whether this instance can read.
     *
     * @return true if this instance can read. If it can’t read, <see langword="false"/> .
     */
    @Override
    public boolean canRead() {
        return source.canRead();
    }

    /**
     * Gets a value indicating whether this instance can seek.
     *
     * @return true if this instance can seek. If it can’t seek, <see langword="false"/> .
     */
    @Override
    public boolean canSeek() {
        return source.canSeek();
    }

    /**
     * Gets a value indicating whether this instance can write.
     *
     * @return true if this instance can write. If it can’t write, <see langword="false"/> .
     */
    @Override
    public boolean canWrite() {
        return source.canWrite();
    }

    /**
     * Gets the length of wrapped stream.
     *
     * @return The length of wrapped stream.
     */
    @Override
    public long getLength() {
        return source.getLength();
    }

    /**
     * Gets the position in wrapped stream.
     *
     * @return The position.
     */
    @Override
    public long getPosition() {
        return source.getPosition();
    }

    /**
     * Sets the position.
     *
     * @param value The position.
     */
    @Override
    public void setPosition(long value) {
        source.setPosition(value);
    }

    /**
     * Gets a value indicating whether this instance is disposed.
     */
    public final boolean isDisposed() {
        return disposed;
    }

    /**
     * Marks this instance as disposed.
     *
     * @param disposing Passed on to the base implementation.
     */
    @Override
    protected void dispose(boolean disposing) {
        super.dispose(disposing);

        disposed = true;
    }
}
