/*
 * Returns the stream itself when it can seek, and otherwise whatever StreamBuffering.readAllStream
 * builds from it.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public class StreamUtils
{
    public static AsyncStream ensureSeekable(AsyncStream stream)
    {
        if (stream.canSeek())
            return stream;
        return wrapBuffered(stream);
    }

    public static AsyncStream wrapBuffered(AsyncStream stream)
    {
        return com.belvovio.viewer.internal.core.shared.system.common.io.StreamBuffering.readAllStream( stream );
    }
}
