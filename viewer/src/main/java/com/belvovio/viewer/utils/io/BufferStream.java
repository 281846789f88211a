package com.belvovio.viewer.utils.io;

import com.belvovio.viewer.internal.c.a.ms.System.IO.Stream;

import java.io.InputStream;

/**
 * A {@link MemoryStream} used as an offline buffer between two conversion steps.
 */
public class BufferStream extends MemoryStream {
    /**
     * Creates an empty stream.
     */
    public BufferStream() {
        super();
    }

    /**
     * Creates a stream over a copy of the given bytes.
     *
     * @param bytes the bytes.
     */
    public BufferStream(final byte[] bytes) {
        super(bytes);
    }

    /**
     * Creates a stream holding the rest of the given input.
     *
     * @param input the input; left open.
     */
    public BufferStream(final InputStream input) {
        super(input);
    }

    /**
     * Creates a stream holding the rest of the given engine stream.
     *
     * @param source the source stream; left open.
     */
    public BufferStream(final Stream source) {
        super(source);
    }
}
