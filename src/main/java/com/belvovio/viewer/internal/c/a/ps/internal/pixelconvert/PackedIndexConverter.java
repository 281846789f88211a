package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ColorPalette;

/**
 * This class implements converting of indexed pixels to PixelFormat.Format1bppIndexed, PixelFormat.Format4bppIndexed and PixelFormat.Format8bppIndexed pixel formats.
 * <p>
 * If a palette contains less entries than 2 to the power of (<see cref="PixelConverter.destBitsPerPixel"/>), then the closest color is assigned, which is <paramref name="destinationOffset"/> if not found.
 * </p>
 */
class PackedIndexConverter extends PaletteConverterBase {
    /**
     * The pending data from the previous conversion.
     */
    private byte pendingByte;

    /**
     * Creates a new instance of {@link PackedIndexConverter} class.
     *
     * @param width             The width of source buffer in pixels.
     * @param yIndex            The y coordinate of the beginning of source buffer within its whole.
     * @param sourceLineSize    The source line size in bytes.
     * @param sourceFormat      The source pixel format specification.
     * @param sourceRectangle   The source rectangle of source buffer to convert.
     * @param destFormat        The destination pixel format specification.
     * @param destinationStride The stride of the destination data in bytes.
     * @param destinationPalette The palette for the destination image.
     * @param destinationOffset The offset of the selected palette range.
     */
    public PackedIndexConverter(int width, int yIndex, int sourceLineSize, ColorSpaceSpec sourceFormat, Rectangle2 sourceRectangle, ColorSpaceSpec destFormat, int destinationStride, ColorPalette destinationPalette, int destinationOffset) {
        super(width, yIndex, sourceLineSize, sourceFormat, sourceRectangle.copy(), destFormat, destinationStride, destinationPalette, destinationOffset);
    }

    /**
     * Converts line scan.
     *
     * @param data                 The input data.
     * @param sourceOffset         The source offset.
     * @param sourceBitShift       The source bit shift.
     * @param width                The area width.
     * @param height               The area height.
     * @param outputData           The output data.
     * @param outputOffset         The output data offset.
     * @param resultLineBytes      The result line size.
     * @param destinationBitOffset The bit offset to store the first pixel into destination data.
     */
    @Override
    protected void convertRow(byte[] data, int sourceOffset, int sourceBitShift, int width, int height, byte[] outputData, int outputOffset, int resultLineBytes, int destinationBitOffset) {
        // Each row starts in a fresh output byte at resultLineBytes spacing, with its first pixel
        // at destinationBitOffset.
        for (int scanY = 0; scanY < height; ++scanY) {
            int srcIndex = sourceOffset + this.sourceLineSize * scanY;
            int dstIndex = outputOffset + scanY * resultLineBytes;
            int bitIndex = destinationBitOffset;
            for (int x = 0; x < width; ++x) {
                // Takes three source bytes per pixel, the first as the low colour byte. It forms
                // an ARGB value whose alpha is always 0xFF.
                int value = 0xFF000000 | data[srcIndex++] & 0xFF | (data[srcIndex++] & 0xFF) << 8 | (data[srcIndex++] & 0xFF) << 16;
                int idx = this.palette.findNearestIndex(value);
                // If not found, assign destinationOffset
                if (idx > this.maxIndex)
                    idx = this.destinationOffset;
                // assing to the value pending in pending buffer
                this.pendingByte = (byte) ((this.pendingByte & 0xFF) | (byte) (idx << bitIndex) & 0xFF);
                bitIndex -= this.destBitsPerPixel;
                // Flushes when the byte is full and also at the row's last pixel. A short final
                // byte therefore keeps zero low bits, and no bits carry into the next row.
                if (bitIndex < 0 || x + 1 == width) {
                    // Later bytes in the row start at shiftRight rather than at
                    // destinationBitOffset.
                    bitIndex = this.shiftRight;
                    outputData[dstIndex++] = this.pendingByte;
                    // Cleared after every flush, so nothing is left pending once a row with at
                    // least one pixel ends.
                    this.pendingByte = 0;
                }
            }
        }
    }
}
