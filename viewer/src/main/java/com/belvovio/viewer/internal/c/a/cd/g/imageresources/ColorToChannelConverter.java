package com.belvovio.viewer.internal.c.a.cd.g.imageresources;

/**
 * Converter for converting each pixel's ARGB color value to raw color channels
 * value.
 *
 */
public interface ColorToChannelConverter {
    /**
     * Convert pixel colors to raw channels. Color and raw channels are stored one by one
     * without any gaps in lines:
     * [p1.c1][p1.c2][p1.c3][p1.cN][p2.c1][p2.c2][p2.c3][p2.cN][p3.c1]
     * ...
     */
    byte[] convertToChannels(int[] pixels, int offset, int count);
}
