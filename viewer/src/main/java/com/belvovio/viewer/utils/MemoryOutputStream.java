package com.belvovio.viewer.utils;

/**
 * A {@link ReusableByteStream} used as the in-memory target of a rendering step.
 */
public class MemoryOutputStream extends ReusableByteStream {
    /**
     * Creates an empty buffer.
     */
    public MemoryOutputStream() {
        super();
    }
}
