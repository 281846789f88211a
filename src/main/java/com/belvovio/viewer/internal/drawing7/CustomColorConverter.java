package com.belvovio.viewer.internal.drawing7;

/**
 * Custom color conversion handler.
 */
public interface CustomColorConverter {

    /**
     * Converts the given byte array from source raw pixel format to destination raw pixel format, returns the src_stride which is length between the start of two rows in bytes.
     *
     * @param sourceFormat  The source pixel format.
     * @param src           The source data array.
     * @param srcOffset     The source data offset.
     * @param srcStride     The source data stride.
     * @param width         The width.
     * @param height        The height.
     * @param destFormat    The destination pixel format.
     * @param dst           The destination data array.
     * @param dstOffset     The destination data offset.
     * @return The src_stride.
     */
    int convert(PixelFormat2 sourceFormat, byte[] src,  int srcOffset, int srcStride, int width, int height, PixelFormat2 destFormat, byte[] dst, int dstOffset);
}
