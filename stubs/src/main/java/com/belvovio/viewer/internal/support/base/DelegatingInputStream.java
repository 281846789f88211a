// Shared part of stand-ins of the bundled engine's decompressing and archive streams: reading and
// closing are handed to the stream of the served package that does the work.
package com.belvovio.viewer.internal.support.base;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream whose reads and close go to another stream.
 */
public class DelegatingInputStream extends InputStream
{
    /** The stream that does the work. */
    protected InputStream in;

    /**
     * Reads from the given stream (may be set later by the subclass).
     *
     * @param in the stream that does the work
     */
    protected DelegatingInputStream(final InputStream in)
    {
        this.in = in;
    }

    @Override
    public int read() throws IOException
    {
        return this.in.read();
    }

    @Override
    public int read(final byte[] b, final int off, final int len) throws IOException
    {
        return this.in.read(b, off, len);
    }

    @Override
    public void close() throws IOException
    {
        this.in.close();
    }
}
