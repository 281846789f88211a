package com.belvovio.viewer.utils.io;

import com.belvovio.viewer.internal.c.a.ms.System.IO.Stream;

import java.io.InputStream;

/**
 * A {@link MemoryStream} that buffers a rendered image before it is read back.
 */
public class BufferedMemoryStream extends MemoryStream {
    /**
     * Creates an empty stream.
     */
    public BufferedMemoryStream() {
        super();
    }

    /**
     * Creates a stream over a copy of the given bytes.
     *
     * @param bytes the bytes.
     */
    public BufferedMemoryStream(final byte[] bytes) {
        super(bytes);
    }

    /**
     * Creates a stream holding the rest of the given input.
     *
     * @param input the input; left open.
     */
    public BufferedMemoryStream(final InputStream input) {
        super(input);
    }

    /**
     * Creates a stream holding the rest of the given engine stream.
     *
     * @param source the source stream; left open.
     */
    public BufferedMemoryStream(final Stream source) {
        super(source);
    }
}
