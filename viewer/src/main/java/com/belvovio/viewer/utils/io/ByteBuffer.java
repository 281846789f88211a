package com.belvovio.viewer.utils.io;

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
}
