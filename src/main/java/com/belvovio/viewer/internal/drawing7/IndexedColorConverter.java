package com.belvovio.viewer.internal.drawing7;

/**
 * The converter from indexed to RGB colors.
 */
public interface IndexedColorConverter {

    /**
     * Converts the specified raw image from indexed to RGB pixel format.
     *
     * @param data      Array of raw image data bytes.
     * @param srcFormat The source pixel format.
     * @param dstFormat The destination pixel format.
     */
    void convert(byte[] data, PixelFormat2 srcFormat, PixelFormat2 dstFormat);
}
