package com.belvovio.viewer.utils.io;

import com.belvovio.viewer.internal.c.a.ms.System.IO.Stream;

import java.io.InputStream;

/**
 * A {@link MemoryStream} used in try-with-resources blocks.
 */
public class CloseableMemoryStream extends MemoryStream {
    /**
     * Creates an empty stream.
     */
    public CloseableMemoryStream() {
        super();
    }

    /**
     * Creates a stream over a copy of the given bytes.
     *
     * @param bytes the bytes.
     */
    public CloseableMemoryStream(final byte[] bytes) {
        super(bytes);
    }

    /**
     * Creates a stream holding the rest of the given input.
     *
     * @param input the input; left open.
     */
    public CloseableMemoryStream(final InputStream input) {
        super(input);
    }

    /**
     * Creates a stream holding the rest of the given engine stream.
     *
     * @param source the source stream; left open.
     */
    public CloseableMemoryStream(final Stream source) {
        super(source);
    }
}
