package com.belvovio.viewer.utils.io;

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
}
