/*
 * Leaves pixel bytes as they are and only advances the destination count by the number of pixels
 * given, so rows are collected without any predictor decoding.
 */
package com.belvovio.viewer.internal.components.imaging.core.engine.rowconverters;

import com.belvovio.viewer.internal.components.imaging.core.Rectangle;
import com.belvovio.viewer.internal.components.imaging.core.engine.rawdata.RawDataAccessor;

/**
 Not converting row of pixels (just collect rect of pixels).
 */
public class PassthroughRowConverter extends PixelRowConverter {
    public PassthroughRowConverter(int pixelBits, int width, int height, Rectangle roi) {
        super(pixelBits, width, height, roi.deepClone());
    }

    @Override
    protected void convertPixels(int[] dstOffset, RawDataAccessor src, int lineIndex, int pixelIndex, int pixelCount) {
        // No source bytes are read or written here.
        dstOffset[0] += pixelCount;
    }
}
