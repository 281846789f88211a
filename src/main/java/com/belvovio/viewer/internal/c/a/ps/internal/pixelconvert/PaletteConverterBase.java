/*
 * Shared base for converters that write palette indices of at most 8 bits. The constructor checks
 * that a palette exists and precomputes, from the two bit depths, the largest index, pixels per
 * byte, source bytes per pixel and the shift of a byte's first slot. convertLine turns startY into
 * the bit shift of the first destination pixel and hands over to convertRow, which subclasses
 * implement to do the packing.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.palettes.ColorPalette2;

public abstract class PaletteConverterBase extends PixelConverter {
    protected final ColorPalette2 palette;
    protected final int maxIndex;
    protected final int destinationOffset;
    protected final int bytesPerRow;
    protected final int shiftRight;
    protected final int pixelsPerRow;
    protected final int pixelsPerByte;

    protected PaletteConverterBase(int sourceWidth, int sourceHeight, int sourceBitsPerPixel, ColorSpaceSpec sourceColorSpace, Rectangle2 rectangle, ColorSpaceSpec destinationColorSpace, int destinationBitsPerPixel, ColorPalette2 destinationPalette, int paddingValue) {
        super(sourceWidth, sourceHeight, sourceBitsPerPixel, sourceColorSpace, rectangle.copy(), destinationColorSpace, destinationBitsPerPixel);

        // A palette is required only for destination depths of 8 bits or less.
        if ((this.destinationBitsPerPixel <= 8)) {
            if (destinationPalette == null) {
                throw new ArgumentNullException("destinationPalette");
            }
        }

        palette = destinationPalette;
        // Largest index the destination depth can hold: 4 bits gives 2^4 - 1 = 15.
        maxIndex = (int) MathUtils.pow(2.0, this.destinationBitsPerPixel) - 1;
        // Subclasses use this as the fallback index when a palette index exceeds maxIndex.
        destinationOffset = paddingValue;
        // Needs a destination depth of at most 8 so that this is not 0; 2 bits gives 4 pixels per
        // byte.
        pixelsPerByte = 8 / this.destinationBitsPerPixel;
        pixelsPerRow = this.sourceBitsPerPixel / this.destinationBitsPerPixel;
        // Source bytes per pixel despite the name: 32 bits gives 4.
        bytesPerRow = this.sourceBitsPerPixel / 8;
        // Shift of the leftmost slot in a byte: 4 bits gives 4 and 1 bit gives 7.
        shiftRight = 8 - this.destinationBitsPerPixel;
    }

    @Override
    protected void convertLine(byte[] source, int startX, int startY, int width, int height, byte[] destination, int offset, int stride) {
        // With 32-bit source, 2-bit destination and startY = 64: pixelPosition = 2, its slot in
        // the byte is 2, and shift = (4 - 2 - 1) * 2 = 2.
        int pixelPosition = startY / sourceBitsPerPixel;
        int pixePositionInByte = pixelPosition % pixelsPerByte;
        int shift = (pixelsPerByte - pixePositionInByte - 1) * destinationBitsPerPixel;

        convertRow(source, startX, startY, width, height, destination, offset, stride, shift);
    }

    protected abstract void convertRow(byte[] source, int startX, int startY, int width, int height, byte[] destination, int offset, int stride, int shift);
}
