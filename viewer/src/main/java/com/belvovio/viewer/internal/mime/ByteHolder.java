package com.belvovio.viewer.internal.mime;

/**
 * A simple holder for byte.
 */
class ByteHolder {
    private final byte value;

    /**
     * Reads a single byte from the array at the given offset.
     * @param bytes Source byte array.
     * @param idx offset.
     */
    public ByteHolder(byte[] bytes, int idx) {
        final int offset = 0 + idx;
        value = bytes[offset];
    }
}
