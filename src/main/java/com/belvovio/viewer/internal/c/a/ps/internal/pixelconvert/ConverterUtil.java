/*
 * Copies pixel rows byte for byte, for conversions where ArcTo found source and destination to
 * share a layout; the constructor hands its one ColorSpaceSpec to the base class as both sides.
 * convertLine moves all requested lines with a single arraycopy when that is possible, and
 * otherwise copies each line's bytes separately, stepping by the source line size.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.CompositeMode;

public final class ConverterUtil extends PixelConverter
{
    /**
     * True when source and destination line sizes are equal, so rows lie at the same spacing in
     * both buffers and can be copied as one block.
     */
    private final boolean directCopy;
    
    public ConverterUtil(final int width, final int height, final int sourceLineSize, final CompositeMode compositeMode, final int destinationLineSize, final ColorSpaceSpec colorSpaceSpec) {
        super(width, height, sourceLineSize, colorSpaceSpec, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
        this.directCopy = (this.destLineSize == this.sourceLineSize);
    }
    
    @Override
    protected void convertLine(final byte[] sourceData, final int sourceOffset, final int bitOffset, final int pixelCount, final int lineCount, final byte[] destinationData, final int destinationOffset, final int destinationStride) {
        // These values give the byte span the pixels cover. For example, a bitOffset of 4 with 3
        // pixels of 8 bits gives (4 + 24 - 1) / 8 = 3, so bytes 0 through 3 are copied, 4 bytes
        // per line.
        final int lastByte = (bitOffset + pixelCount * this.sourceBitsPerPixel - 1) / 8;
        final int firstByte = bitOffset / 8;
        // Whole lines with identical strides can be copied in one block.
        if (this.directCopy && lineCount > 1 && firstByte == 0 && lastByte == this.maxByte) {
            System.arraycopy(sourceData, sourceOffset, destinationData, destinationOffset, destinationStride * lineCount);
        }
        else {
            final int byteCount = lastByte - firstByte + 1;
            int sourceIndex = sourceOffset;
            for (int line = 0; line < lineCount; ++line) {
                System.arraycopy(sourceData, sourceIndex, destinationData, line * destinationStride + destinationOffset, byteCount);
                sourceIndex += this.sourceLineSize;
            }
        }
    }
}
