/*
 * Repacks planar channel data into interleaved pixels, writing each pixel's channels one after
 * another, row by row across the processing rectangle. The planar path writes straight into the
 * output instead of using the base class's temporary buffer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

/**
 * Performs the repackaging of planar data into one row data.
 */
public class PlanarToPackedConverter extends PixelConverterBase {

    @Override
    protected void convertRow(byte[] data, int dataOffset, int bitCount, int width, int height, byte[] outputData, int outputDataOffset, int destLineSize) {
        // Plain copy of destLineSize * height bytes, the amount the single-array convert has
        // already checked fits after outputDataOffset.
        System.arraycopy(data, dataOffset, outputData, outputDataOffset, destLineSize * height);
    }

    @Override
    protected void convertPlanarRows(Rectangle2 processingRect, byte[][] data, int srcOffsetByte, int bitCount, int width, int height, byte[] outputData, int outputDataOffset, int destLineSize, int planeLineSize) {
        int index = 0;
        int channelsCount = this.targetFormat.getChannelsCount();
        int bottom = processingRect.getBottom();
        int right = processingRect.getRight();
        int left = processingRect.getLeft();

        for(int top = processingRect.getTop(); top < bottom; ++top) {
            int lineStart = top * planeLineSize;

            for(int i = left; i < right; ++i) {
                for(int channel = 0; channel < channelsCount; ++channel) {
                    // With 3 channels, left 1 and right 3, a row emits c0, c1 and c2 of pixel 1,
                    // then of pixel 2, for 6 bytes.
                    outputData[index++] = data[channel][lineStart + i];
                }
            }
        }

    }
}
