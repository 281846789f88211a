package com.belvovio.viewer.internal.render.callbacks;

/** A writer of byte arrays. */
public interface ByteWriter {
    /**
     * Writes length bytes taken from the array.
     */
    void writeBytes(byte[] bytes, int length);
}
