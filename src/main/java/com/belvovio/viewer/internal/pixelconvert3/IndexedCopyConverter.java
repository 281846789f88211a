/*
 * Copies packed source bytes unchanged into the output, either as one block or row by row.
 * initialize records whether the source and destination strides match, and the one-block path
 * depends on that.
 */
package com.belvovio.viewer.internal.pixelconvert3;

final class IndexedCopyConverter extends PixelConverter
{
    private boolean isDirectCopy;
    
    @Override
    protected void initialize() {
        this.isDirectCopy = (this.destLineSize == this.srcLineSize);
    }
    
    @Override
    protected void convertLine(final byte[] source, final int sourceOffset, final int startBit, final int width, final int height, final byte[] output, final int outputOffset, final int outputLineSize) {
        // These are the bytes holding the run's first and last source bits. For example, startBit
        // 4 and width 3 at 4 bpp give firstByte 0 and lastByte (4 + 12 - 1) / 8 = 1.
        final int lastByte = (startBit + width * this.srcBitsPerPixel - 1) / 8;
        final int firstByte = startBit / 8;
        // One contiguous copy, row padding included, is used only when equal strides, several rows
        // and a run covering whole rows all hold together.
        if (this.isDirectCopy && height > 1 && firstByte == 0 && lastByte == this.destLastByte) {
            System.arraycopy(source, sourceOffset, output, outputOffset, outputLineSize * height);
        }
        else {
            // Otherwise each row copies only the bytes its bits touch, reading rows srcLineSize
            // apart.
            final int length = lastByte - firstByte + 1;
            int rowOffset = sourceOffset;
            for (int i = 0; i < height; ++i, rowOffset += this.srcLineSize) {
                System.arraycopy(source, rowOffset, output, i * outputLineSize + outputOffset, length);
            }
        }
    }
}
