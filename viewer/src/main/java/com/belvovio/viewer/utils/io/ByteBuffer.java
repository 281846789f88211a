package com.belvovio.viewer.utils.io;

import com.belvovio.viewer.internal.c.a.ms.System.IO.Stream;

import java.io.InputStream;

/**
 * A {@link MemoryStream} that collects bytes, such as a style sheet, to be read back later.
 */
public class ByteBuffer extends MemoryStream {
    /**
     * Creates an empty stream.
     */
    public ByteBuffer() {
        super();
    }

    /**
     * Creates a stream over a copy of the given bytes.
     *
     * @param bytes the bytes.
     */
    public ByteBuffer(final byte[] bytes) {
        super(bytes);
    }

    /**
     * Creates a stream holding the rest of the given input.
     *
     * @param input the input; left open.
     */
    public ByteBuffer(final InputStream input) {
        super(input);
    }

    /**
     * Creates a stream holding the rest of the given engine stream.
     *
     * @param source the source stream; left open.
     */
    public ByteBuffer(final Stream source) {
        super(source);
    }
}
