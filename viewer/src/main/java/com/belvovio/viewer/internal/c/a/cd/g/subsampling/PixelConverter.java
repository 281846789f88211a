package com.belvovio.viewer.internal.c.a.cd.g.subsampling;

/**
 * Represents the converter to convert color to the final image color space.
 *
 */
public interface PixelConverter {

    /**
     * Converts the image block to required color space.
     *
     * @param data
     * 	the data to be converted
     * @return converted bytes
     */
    byte[] convert(byte[] data);
}
