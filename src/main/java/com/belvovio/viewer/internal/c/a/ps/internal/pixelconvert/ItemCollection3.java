/*
 * Expands each 2-byte source pixel into three equal destination bytes, row by row. ArcTo picks
 * this class for a 16-bit model 0 source and a 24-bit model 1 destination.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.CompositeMode;

public class ItemCollection3 extends PixelConverter
{
    public ItemCollection3(final int width, final int height, final int sourceLineSize, final ColorSpaceSpec colorSpaceSpec, final CompositeMode compositeMode, final ColorSpaceSpec colorSpaceSpec2, final int destinationLineSize) {
        super(width, height, sourceLineSize, colorSpaceSpec, compositeMode.copy(), colorSpaceSpec2, destinationLineSize);
    }
    
    @Override
    protected void convertLine(final byte[] sourceData, final int sourceOffset, final int bitOffset, final int pixelCount, final int lineCount, final byte[] destinationData, final int destinationOffset, final int destinationStride) {
        for (int line = 0; line < lineCount; ++line) {
            // Source rows begin sourceLineSize apart while destination rows begin
            // destinationStride apart, so any padding at the end of a row in either buffer is
            // skipped.
            final int lineStart = sourceOffset + this.sourceLineSize * line;
            int destinationIndex = line * destinationStride + destinationOffset;
            int sourceIndex = lineStart;
            // Copies one byte of each 2-byte sample into three destination bytes.
            for (int pixel = 0; pixel < pixelCount; ++pixel) {
                final byte sample = sourceData[sourceIndex];
                destinationData[destinationIndex++] = sample;
                destinationData[destinationIndex++] = sample;
                destinationData[destinationIndex++] = sample;
                // For example, source bytes 0x40 0x00 0x90 0x00 become 0x40 0x40 0x40 0x90 0x90
                // 0x90; the second byte of each pair is never read.
                sourceIndex += 2;
            }
        }
    }
}
