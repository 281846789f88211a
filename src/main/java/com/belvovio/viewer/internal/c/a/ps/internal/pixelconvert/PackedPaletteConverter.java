/*
 * Maps each four-byte source pixel to a palette index and packs several indices into each
 * destination byte, with the first pixel in the high bits. PaletteConverterBase works out the
 * starting bit shift and passes it in as initialShift. The packBuffer field collects bits until a
 * byte is full or the row ends, and is then written and cleared.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.palettes.ColorPalette2;

public class PackedPaletteConverter extends PaletteConverterBase {
    /**
     * Holds the byte being filled; it is a field rather than a local, so any bits left after a
     * return stay until the next flush.
     */
    private byte packBuffer;

    public PackedPaletteConverter(int sourceWidth, int sourceHeight, int sourceBitsPerPixel, ColorSpaceSpec sourceColorSpaceSpec, Rectangle2 rectangle, ColorSpaceSpec destinationColorSpaceSpec, int destinationBitsPerPixel, ColorPalette2 destinationPalette, int paddingValue) {
        super(sourceWidth, sourceHeight, sourceBitsPerPixel, sourceColorSpaceSpec, rectangle.copy(), destinationColorSpaceSpec, destinationBitsPerPixel, destinationPalette, paddingValue);
    }

    @Override
    protected void convertRow(byte[] source, int startX, int startY, int width, int height, byte[] destination, int offset, int stride, int initialShift) {
        int shift = 0;

        for (int y = 0; y < height; y++) {
            int rowIndex = startX + (y * sourceLineSize);
            int destinationIndex = (y * stride) + offset;
            // Each row starts at the shift chosen by the caller, which lets a block begin partway
            // through a byte.
            shift = initialShift;

            for (int x = 0; x < width; x++) {
                // bytesPerRow holds sourceBitsPerPixel / 8, so a 32-bit source steps four bytes
                // per pixel here.
                int sourceIndex = (x * bytesPerRow) + rowIndex;
                byte red = source[sourceIndex++];
                byte green = source[sourceIndex++];
                byte blue = source[sourceIndex++];
                byte alpha = source[sourceIndex];

                // The bytes are read as red, green, blue, alpha and repacked with alpha in the top
                // byte and red in the lowest.
                int destinationColor = ((0xFF & alpha) << 24) |
                        ((0xFF & blue) << 16) |
                        ((0xFF & green) << 8) |
                        (0xFF & red);

                int paletteIndex = palette.getNearestColorIndex(destinationColor);

                // Indices that do not fit the destination bit depth fall back to the padding index
                if (paletteIndex > maxIndex) {
                    // An index too large for the destination depth is replaced by the padding
                    // value given to the constructor.
                    paletteIndex = destinationOffset;
                }

                // ORs the index in at the current shift. With 2 bits per pixel and shifts 6, 4, 2,
                // 0, the indices 3, 0, 1, 2 build 192 + 0 + 4 + 2 = 0xC6.
                packBuffer = (byte) ((0xFF & packBuffer) | (byte) (paletteIndex << shift) & (0xFF));

                shift -= destBitsPerPixel;

                // A byte is written once shift goes negative, or at the last pixel so that a
                // partial byte is not lost; later bytes in the row restart at shiftRight, the top
                // slot.
                if ((shift < 0) || (x + 1 == width)) {
                    shift = shiftRight;
                    destination[destinationIndex++] = packBuffer;
                    packBuffer = 0;
                }
            }
        }
    }
}
