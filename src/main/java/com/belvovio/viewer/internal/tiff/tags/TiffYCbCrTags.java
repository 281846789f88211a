package com.belvovio.viewer.internal.tiff.tags;

import com.belvovio.viewer.internal.lib.ext.imaging.errors.DataLengthException;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.FrameComponent;

/**
 * Utility for TIFF YCbCr tag processing.
 */
public final class TiffYCbCrTags {

    /**
     * Creates FrameComponent array from YCbCrSubsampling tag values.
     * The two values become the sampling factors of the first component.
     *
     * @param subsamplingValues the YCbCrSubsampling tagged values (must be exactly 2 values)
     * @return array of FrameComponent configurations for Y, Cb, Cr channels
     * @throws DataLengthException if subsampling values array is not exactly 2 elements
     */
    public static FrameComponent[] createYCbCrSubsampling(int[] subsamplingValues) {
        // A null array fails here with a NullPointerException before the length is checked.
        if (subsamplingValues.length != 2) {
            throw new DataLengthException("Invalid value of TIFF Tag YCbCrSubsampling.");
        }
        
        // Both values are narrowed to byte, so any value above 127 wraps to a negative number.
        byte yHorizontal = (byte) subsamplingValues[0];
        byte yVertical = (byte) subsamplingValues[1];

        FrameComponent[] components = new FrameComponent[3];
        // Only Y takes the tag's factors; Cb and Cr stay at 1 by 1. For values [2, 2], Y gets 2 by
        // 2.
        components[0] = new FrameComponent((byte) 1, yHorizontal, yVertical, (byte) 0, (byte) 0, (byte) 0);
        components[1] = new FrameComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0);
        components[2] = new FrameComponent((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0);
        return components;
    }
}
