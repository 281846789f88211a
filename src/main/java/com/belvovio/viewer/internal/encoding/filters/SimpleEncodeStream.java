package com.belvovio.viewer.internal.encoding.filters;

import com.belvovio.viewer.internal.c.a.s.c.render.CompressionStreams;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

/**
 * Simple encoding stream that delegates to {@link CompressionStreams}.
 */
public class SimpleEncodeStream extends EncodeFilterStream {
    public SimpleEncodeStream(AsyncStream baseStream) {
        super(baseStream);
    }

    /**
     * Writes a sequence of bytes to the stream and advances the current
     * position within this stream by the number of bytes written.
     *
     * @param buffer Array of bytes. This method copies count bytes from buffer
     *               to the current stream.
     * @param offset The byte offset in buffer at which to begin copying bytes.
     * @param count  The number of bytes to be written to the current stream.
     */
    @Override
    public void write(byte[] buffer, int offset, int count) {
        // Each slice goes straight to CompressionStreams.writeBytes with a fixed last argument of
        // 1. No state is kept between calls.
        CompressionStreams.writeBytes(buffer, offset, count, baseStream, 1);
    }
}
