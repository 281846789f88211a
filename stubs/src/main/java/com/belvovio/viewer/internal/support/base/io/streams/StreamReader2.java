// Stand-in for an absent class of the bundled engine: reads a stream to its end (the JDK does the work).
package com.belvovio.viewer.internal.support.base.io.streams;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads streams whole.
 */
public final class StreamReader2 {
    private StreamReader2() {
    }

    /**
     * Reads the rest of a stream; the stream is not closed.
     *
     * @param stream the stream.
     * @return the bytes read from the stream's current position to its end.
     * @throws IOException when the stream cannot be read.
     */
    public static byte[] readAllBytes(final InputStream stream) throws IOException {
        if (stream == null) {
            throw new IllegalArgumentException("stream");
        }
        return stream.readAllBytes();
    }
}
