/*
 * Passes raw data through unchanged: applyPredictor only advances the output pixel count, while
 * skipping, clipping and pending data are handled by PredictorRasterStream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.predictors;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public class NullPredictor extends PredictorRasterStream {
    public NullPredictor(int bitsPerPixel, int width, int height, Rectangle2 clipRegion) {
        super(bitsPerPixel, width, height, clipRegion.Clone());
    }

    @Override
    protected void applyPredictor(int[] offsetHolder, ByteCollection rawData, int offset, int bitOffset, int width) {
        offsetHolder[0] += width;
    }
}
