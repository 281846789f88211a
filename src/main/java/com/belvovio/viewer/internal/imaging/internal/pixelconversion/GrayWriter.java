/*
 * Converts ARGB ints to one gray byte each, discarding alpha, with the same channel weights as
 * GrayAlphaWriter.
 */
package com.belvovio.viewer.internal.imaging.internal.pixelconversion;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.PixelDataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

public class GrayWriter extends PixelWriter {

    public GrayWriter(PixelDataWriter sink) {
        super(sink);
    }

    @Override
    protected byte[] encode(int[] argb32) {
        byte[] result = new byte[argb32.length];

        for (int i = 0; i < argb32.length; i++) {
            double r = (argb32[i] >> 16) & 0xFF;
            double g = (argb32[i] >> 8) & 0xFF;
            double b = argb32[i] & 0xFF;

            // The cast truncates rather than rounds, so pure green at 255 gives 181.05 and is
            // stored as 181. Values above 127 are stored as negative bytes, which GrayReader masks
            // back with & 255.
            result[i] = (byte) MathUtils.max(0.0, MathUtils.min(255.0, 0.21 * r + 0.71 * g + 0.07 * b));
        }

        return result;
    }
}
