/*
 * Chooses a resampling filter from the scale factors and hands the whole resize to it. If either
 * axis grows by less than three times, filter 1 from ResamplerFactory is used; otherwise filter 2
 * is used.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.DecompressionException;

class AdaptiveResampler implements Resampler {
    @Override
    public int[] resample(int[] canvas, int width, int newWidth, int newHeight) {
        if (canvas == null) {
            throw new ArgumentNullException("packedImage");
        }
        if (width == 0 && canvas.length != 0) {
            throw new DecompressionException("Invalid image width");
        }

        final int DOWNSCALE_THRESHOLD = 3;
        Resampler resampler;
        // The splitter is built here only to get the source width and the height derived from the
        // array length. It also rejects an empty canvas, so a zero width with an empty array still
        // fails.
        ArgbSplitter splitter = new ArgbSplitter(canvas, width);
        double wScale = (double) newWidth / splitter.getWidth();
        double hScale = (double) newHeight / splitter.getHeight();

        // Example: 100 to 250 pixels wide gives 2.5, which is below 3, so filter 1 is chosen even
        // if the height grows tenfold.
        if (wScale < DOWNSCALE_THRESHOLD || hScale < DOWNSCALE_THRESHOLD) {
            ResamplerFactory factory = new ResamplerFactory();
            resampler = factory.create(1);
        } else {
            ResamplerFactory factory = new ResamplerFactory();
            resampler = factory.create(2);
        }

        return resampler != null ? resampler.resample(canvas, width, newWidth, newHeight) : null;
    }
}
