/*
 * Interleaves separate channel planes into one array. For each pixel of the rectangle, one byte
 * from each plane is written, in channel order.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.drawing8.IntRect;

public class PlanarToInterleaved extends ColorConverter2 {
    @Override
    protected void convertLine(byte[] input, int inputstart, int bitOffset, int width, int height, byte[] output, int outputStart, int outputLineSize) {
    }

    @Override
    protected void convertPlanarRows(IntRect rect, byte[][] input, int offset, int bitOffset, int width, int blockHeight, byte[] output, int outputStart, int rowIndex, int blockWidth) {
        int outputIndex = 0;
        int colorCount = this.inputColorModel.getChannelCount();
        for (int rectY = rect.getTop(); rectY < rect.getBottom(); rectY++) {
            // The pixel at (x, y) sits at y * blockWidth + x in every plane. Output is filled from
            // index 0, so 3 planes and a 2-pixel rectangle give c0,c1,c2,c0,c1,c2.
            int baseOffset = rectY * blockWidth;
            for (int rectX = rect.getLeft(); rectX < rect.getRight(); rectX++) {
                for (int channel = 0; channel < colorCount; channel++) {
                    output[outputIndex++] = input[channel][baseOffset + rectX];
                }
            }
        }
    }
}
