package com.belvovio.viewer.utils.io;

/**
 * A {@link MemoryStream} used as an in-memory buffer for images and pages.
 */
public class MemoryBuffer extends MemoryStream {
    /**
     * Creates an empty stream.
     */
    public MemoryBuffer() {
        super();
    }

    /**
     * Creates a stream over a copy of the given bytes.
     */
    public MemoryBuffer(byte[] bytes) {
        super(bytes);
    }
}
