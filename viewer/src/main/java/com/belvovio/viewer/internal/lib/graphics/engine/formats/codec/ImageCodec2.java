/*
 * Declares a codec with decode from a byte buffer into pixels, an update over part of a source
 * buffer, reset, and access to its int table.
 */
package com.belvovio.viewer.internal.lib.graphics.engine.formats.codec;

public interface ImageCodec2 {
    byte[] decode(byte[] sourceBuffer, int[] pixels);

    void update(byte[] sourceBuffer, int start, int count, int valueOffset);

    void reset();

    int[] getTable();
}
