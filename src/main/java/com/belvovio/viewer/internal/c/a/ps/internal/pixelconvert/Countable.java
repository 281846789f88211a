/*
 * Converts each 2-byte source pixel into a 2-byte value holding one 5-bit level in three 5-bit
 * fields, one row at a time. ArcTo uses it for a 16-bit model 0 source and a 16-bit model 1
 * destination.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.CompositeMode;

public class Countable extends PixelConverter
{
    /**
     * Keeps the scaled level within 5 bits, from 0 to 31.
     */
    private static final int CHANNEL_MASK = 31;
    private static final int SOURCE_PIXEL_SIZE = 2;
    
    public Countable(final int width, final int height, final int sourceLineSize, final ColorSpaceSpec colorSpaceSpec, final CompositeMode compositeMode, final ColorSpaceSpec colorSpaceSpec2, final int destinationLineSize) {
        super(width, height, sourceLineSize, colorSpaceSpec, compositeMode.copy(), colorSpaceSpec2, destinationLineSize);
    }
    
    @Override
    protected void convertLine(final byte[] sourceData, final int sourceOffset, final int bitOffset, final int pixelCount, final int lineCount, final byte[] destinationData, final int destinationOffset, final int destinationStride) {
        for (int line = 0; line < lineCount; ++line) {
            final int lineStart = sourceOffset + this.sourceLineSize * line;
            int destinationIndex = line * destinationStride + destinationOffset;
            for (int pixel = 0; pixel < pixelCount; ++pixel) {
                // Only the first byte of each 2-byte source pixel is read.
                final byte sample = sourceData[pixel * SOURCE_PIXEL_SIZE + lineStart];
                // Scales the 8-bit sample to 5 bits and stores it in all three 5-bit channels.
                final int channel = CHANNEL_MASK & (int)((sample & 0xFF) / 8.225806451612904 + 0.5);
                // For example, sample 128 gives 128 / 8.2258 + 0.5 = 16.06, so channel 16, and
                // packed is 16 | 512 | 16384 = 0x4210, written as 0x10 then 0x42. Sample 255 gives
                // channel 31 and packed 0x7FFF.
                final int packed = channel | channel << 5 | channel << 10;
                destinationData[destinationIndex++] = (byte)(packed & 0xFF);
                destinationData[destinationIndex++] = (byte)((packed & 0xFF00) >> 8);
            }
        }
    }
}
