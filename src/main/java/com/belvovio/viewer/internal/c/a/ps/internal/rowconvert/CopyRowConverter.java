/*
 * Row converter with no predictor: the source bytes stay as they are, and applyPredictor only
 * advances the destination counter by the pixel count, so the base class's cropping and buffering
 * still apply.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rowconvert;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.buffer.ByteSource;

public class CopyRowConverter extends PredictiveRowConverter {

    public CopyRowConverter(int bitsPerPixel, int width, int height, Rectangle2 rect) {
        super(bitsPerPixel, width, height, rect.copy());
    }

    @Override
    protected void applyPredictor(int[] dstOffset, ByteSource buffer, int offset, int shift, int length) {
        dstOffset[0] += length;
    }
}
