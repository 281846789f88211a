package com.belvovio.viewer.internal.streams;

import com.belvovio.viewer.internal.io.stream2.Stream2;
import java.io.InputStream;

/**
 * Implements input stream that reads from existing stream.
 */
public final class StreamInputStream extends InputStream
{
    Stream2 stream;
    /**
     * Constructs StreamInputStream that wraps existing stream.
     *
     * @param stream The wrapped stream.
     */
    public StreamInputStream(Stream2 stream)
    {
        this.stream = stream;
    }

    /**
     * @return A next byte from wrapped stream.
     */
    @Override
    public int read()
    {
        return stream.readByte();
    }

    /**
     * Reads array of bytes directly from wrapped stream.
     *
     * @param b The buffer into which the data is read.
     * @param off The start offset in array {@code b}
     *            at which the data is written.
     * @param len The maximum number of bytes to read.
     * @return The total number of bytes read into the buffer, or {@code -1}
     * if there is no more data because the end of the stream has been reached.
     */
    @Override
    public int read(byte[] b, int off, int len)
    {
        // A zero-length request returns 0 without touching the wrapped stream, as the InputStream
        // contract requires.
        if (len == 0)
        {
            return 0;
        }
        int readBytes = stream.read(b, off, len);
        // Stream2 signals the end with 0, but InputStream callers expect -1. Because len is
        // positive here, 0 can only mean no more data.
        return readBytes == 0 ? -1 : readBytes;
    }

    /**
     * Causes a specified number of bytes within the current stream to be skipped.
     *
     * @param n The number of bytes to be skipped from current position.
     * @return The number of bytes by which the position moved.
     */
    @Override
    public long skip(long n)
    {
        // The position is taken before seeking, so the result is the distance actually moved. A
        // negative n moves backward and gives a negative result.
        long position = stream.getPosition();
        // origin 1: relative to the current position
        return stream.seek(n, 1) - position;
    }

    /**
     * Finds a number of bytes available that can be read.<p>
     * Note that since the stream length may change at any time, the
     * result of this method may be valid just on the next tick.
     *
     * @return The estimated number of bytes that can be read (or skipped over)
     * from this input stream without blocking by the next invocation
     * of a method for this input stream. The next invocation might be
     * the same thread or another thread.  A single read or skip of this
     * many bytes will not block, but may read or skip fewer bytes.
     */
    @Override
    public int available()
    {
        // The remaining byte count is narrowed from long to int.
        return (int)(stream.getLength() - stream.getPosition());
    }

    /**
     * Closes current stream. In general, closing a stream is necessary to release
     * system resources tied to it. A stream can not be used after
     * a {@code close()} method invocation.<p>
     * Note that closing {@code StreamInputStream} closes
     * wrapped stream.
     */
    @Override
    public void close()
    {
        stream.close();
    }

    /**
     * @return The wrapped stream.
     */
    public Stream2 getStream()
    {
        return stream;
    }
}
