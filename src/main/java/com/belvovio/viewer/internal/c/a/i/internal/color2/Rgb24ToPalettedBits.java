/*
 * Maps each 3-byte pixel to the palette index that palette.findIndex returns for it as an opaque
 * colour, and packs those indices several per output byte. Packing starts at the given shift and
 * fills toward the low bits. Limits and step sizes come from the inherited fields of
 * PackedPaletteConverterBase, and bitBuffer carries the partly filled byte between pixels.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.shared.graphics.imaging.internal.palette.ColorPalette2;

public class Rgb24ToPalettedBits extends PackedPaletteConverterBase {
    /**
     * Partly filled output byte. It is cleared after every write, and the last pixel of a row
     * always forces a write.
     */
    private byte bitBuffer;

    public Rgb24ToPalettedBits(
            int srcOffset,
            int srcX,
            int width,
            PixelFormat2 srcFormat,
            Rectangle2 srcRect,
            PixelFormat2 destFormat,
            int bitsPerPixel,
            ColorPalette2 palette,
            int destLineSize) {
        super(srcOffset, srcX, width, srcFormat, srcRect.getBounds(), destFormat, bitsPerPixel, palette, destLineSize);
    }

    @Override
    protected void convertPackedRows(byte[] src, int srcOffset, int srcX, int width, int rows, byte[] dest, int destOffset, int stride, int shift) {
        for (int y = 0; y < rows; y++) {
            int destIndex = destOffset + stride * y;
            int srcIndex = srcOffset + srcLineSize * y;
            int localShift = shift;
            for (int x = 0; x < width; x++) {
                // The three bytes are taken as red, green and blue in that order, with no scaling.
                int r = src[srcIndex++] & 0xFF;
                int g = src[srcIndex++] & 0xFF;
                int b = src[srcIndex++] & 0xFF;

                // The lookup key is 0xFFRRGGBB. For example, bytes (1, 2, 3) give 0xFF010203.
                int index = palette.findIndex(0xFF000000 | (r << 16) | (g << 8) | b);
                // Any index above maxIndex is replaced by transparentIndex.
                if (index > maxIndex) {
                    index = transparentIndex;
                }

                // Pack palette indices into the output byte, starting from the given shift
                bitBuffer |= (byte) ((index << localShift) & 0xFF);
                // Example with a shift of 6 and 2 bits per pixel: four indices fill one byte at
                // shifts 6, 4, 2 and 0.
                localShift -= destBitsPerPixel;

                // Writes the byte when it is full, or at the row's last pixel, leaving any unused
                // low bits zero.
                if (localShift < 0 || x + 1 == width) {
                    localShift = shiftStep;
                    dest[destIndex++] = bitBuffer;
                    bitBuffer = 0;
                }
            }
        }
    }
}
