/*
 * Declares writing a given count of bytes from an array.
 */
package com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline;

public interface ByteWriter {
    void write(byte[] data, int count);
}
