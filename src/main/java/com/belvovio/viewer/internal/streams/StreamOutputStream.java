package com.belvovio.viewer.internal.streams;

import com.belvovio.viewer.internal.io.stream2.Stream2;
import java.io.OutputStream;

/**
 * Implements output stream that writes to existing stream.
 */
final public class StreamOutputStream extends OutputStream
{
    Stream2 stream;
    /**
     * Constructs StreamOutputStream that wraps existing stream.
     *
     * @param stream The wrapped stream.
     */
    public StreamOutputStream(Stream2 stream)
    {
        this.stream = stream;
    }

    /**
     * Writes the specified byte into stream.
     *
     * @param b The byte to write to the stream.
     */
    @Override
    public void write(int b)
    {
        // Only the low 8 bits of b are written, as the OutputStream contract requires; the cast
        // drops the rest.
        stream.writeByte((byte)b);
    }

    /**
     * Writes array of bytes into existing stream.
     *
     * @param b The array of bytes to write to the stream.
     * @param off The start offset of the data.
     * @param len The number of bytes to write.
     */
    @Override
    public void write(byte[] b, int off, int len)
    {
        // Bytes pass straight through with no buffering or argument checks of their own.
        stream.write(b, off, len);
    }

    /**
     * Closes output stream.<p>
     * Note that closing {@code StreamOutputStream} closes wrapped stream.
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
