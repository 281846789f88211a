package com.belvovio.viewer.internal.lib.shared.imaging.image.processing;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

/**
 * Base class for transforming blocks of data from one pixel format into another.
 */
public interface BlockTransform {
    /**
     * Transforms a portion of a scanline from one format to another.
     *
     * @param srcFmt  The source pixel format.
     * @param src     The source scanlines.
     * @param srcOff  Offset in the scanlines.
     * @param stride  Stride/scanline length.
     * @param width   Width of the block to process.
     * @param height  Height of the block to process.
     * @param dstFmt  The destination pixel format.
     * @param dst     The destination pixel buffer.
     * @param dstOff  The destination pixel buffer offset.
     * @return The number of bytes processed.
     */
    int transform(PixelFormat2 srcFmt, byte[] src, int srcOff, int stride, int width, int height,
                  PixelFormat2 dstFmt, byte[] dst, int dstOff);
}
