/*
 * Passes pixels through without converting them. Packed data is copied as one block of
 * outputLineSize × height bytes from sourceOffset. Planar data is gathered straight from the
 * planes into output.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.codepages.Rectangle2;

public class RawPixelConverter extends PixelConverter
{
    @Override
    protected void convertLine(final byte[] source, final int sourceOffset, final int startBit, final int width, final int height, final byte[] output, final int outputOffset, final int outputLineSize) {
        // startBit and width play no part, and the block includes whatever bytes lie between rows.
        System.arraycopy(source, sourceOffset, output, outputOffset, outputLineSize * height);
    }
    
    @Override
    protected void convertPlanarLine(final Rectangle2 region, final byte[][] planes, final int sourceOffset, final int startBit, final int width, final int height, final byte[] output, final int outputOffset, final int outputLineSize, final int planeLineSize) {
        // Writing starts at output index 0, with pixels packed back to back and no gap between
        // rows. outputOffset, sourceOffset and outputLineSize are not used here.
        int index = 0;
        final int channelCount = this.srcPixelFormat.getChannelCount();
        final int bottom = region.getBottom();
        final int right = region.getRight();
        final int left = region.getLeft();
        for (int i = region.getTop(); i < bottom; ++i) {
            final int rowStart = i * planeLineSize;
            for (int j = left; j < right; ++j) {
                for (int k = 0; k < channelCount; ++k) {
                    // The sample for channel k at row i, column j is at i × planeLineSize + j in
                    // plane k.
                    output[index++] = planes[k][rowStart + j];
                }
            }
        }
    }
}
