/*
 * Builds the three JPEG frame components implied by a TIFF YCbCrSubsampling pair, giving the tag's
 * factors to the first component only.
 */
package com.belvovio.viewer.internal.imaging.core.lib.common.tiff;

import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpBaseException;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameComponent;

public class TiffYCbCrSubsampling {
    public static FrameComponent[] createComponents(int[] values) {
        // The tag must hold exactly two numbers; any other count, including an empty array, is
        // rejected.
        if (values.length != 2)
            throw new XmpBaseException("Invalid value of TIFF Tag YCbCrSubsampling.");

        // The casts to byte wrap any value above 127.
        byte h0 = (byte) values[0];
        byte v0 = (byte) values[1];
        FrameComponent[] frameComponents = new FrameComponent[3];
        frameComponents[0] = new FrameComponent((byte) 1, h0, v0, (byte) 0, (byte) 0, (byte) 0);
        // Components 2 and 3 take 1 where component 1 takes h0 and v0, so only the first carries
        // the tag's subsampling.
        frameComponents[1] = new FrameComponent((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0);
        frameComponents[2] = new FrameComponent((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0);
        return frameComponents;
    }
}
