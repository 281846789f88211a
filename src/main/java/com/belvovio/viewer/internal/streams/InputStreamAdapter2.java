package com.belvovio.viewer.internal.streams;

import com.belvovio.viewer.internal.c.a.i.internal.streams.StreamUtils;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import java.io.IOException;
import java.io.InputStream;

/**
 * Implements input stream adapter.
 */
public class InputStreamAdapter2 extends MemoryStream2
{
    InputStream stream;
    /**
     * Initialize an input stream adapter.
     *
     * @param stream The stream to adapt.
     */
    public InputStreamAdapter2(InputStream stream)
    {
        this.stream = stream;
        // The whole input is read into memory at construction. The wrapped stream is still kept
        // and only closed in close().
        StreamUtils.readInto(stream, this);
    }

    /**
     * Closes input stream adapter.
     */
    @Override
    public void close()
    {
        try
        {
            stream.close();
        }
        catch (IOException e)
        {
            throw new com.belvovio.viewer.internal.core.shared.system.internal.Exceptions.IO.IOException("An I/O error occurs on closing stream", e);
        }
        finally
        {
            // The memory stream is closed even if closing the wrapped stream throws. That failure
            // is rethrown as an unchecked IOException.
            super.close();
        }
    }

    /**
     * Gets stream that was wrapped.
     */
    public InputStream getStream()
    {
        return stream;
    }
}
