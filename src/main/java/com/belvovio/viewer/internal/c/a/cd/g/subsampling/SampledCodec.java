package com.belvovio.viewer.internal.c.a.cd.g.subsampling;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.h;

/**
 * Represents a TIFF chroma-subsampled encoder or decoder.
 *
 */
public interface SampledCodec {

    /**
     * Gets the packed data buffer size in bytes.
     *
     * @return packed data buffer size in bytes
     */
    long getPackedSize();

    /**
     * Gets the block size in bytes.
     *
     * @return block size in bytes
     */
    int getBlockSize();

    /**
     * Expands the bitmap from packed YCC format to the RGB.
     *
     * @param source
     * 	the source to expand
     * @return expanded bitmap
     */
    h expand(byte[] source);
}
