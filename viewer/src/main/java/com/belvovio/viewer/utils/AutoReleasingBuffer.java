package com.belvovio.viewer.utils;

/**
 * A {@link ReusableByteStream} read through streams that drop their copy of the bytes when closed.
 */
public class AutoReleasingBuffer extends ReusableByteStream {
    /**
     * Creates an empty buffer.
     */
    public AutoReleasingBuffer() {
        super();
    }

    /**
     * Creates a buffer holding a copy of the given bytes.
     */
    public AutoReleasingBuffer(byte[] bytes) {
        super(bytes);
    }
}
