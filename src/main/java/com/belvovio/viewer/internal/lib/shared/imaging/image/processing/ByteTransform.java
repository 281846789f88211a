package com.belvovio.viewer.internal.lib.shared.imaging.image.processing;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;

/**
 * Base class for transforming blocks of data from one pixel format into another.
 */
public interface ByteTransform {
    /**
     * Returns nothing, so a caller sees the result only through changes to block or other state.
     */
    void apply(byte[] block,
               PixelFormat2 srcFormat, PixelFormat2 dstFormat);
}
