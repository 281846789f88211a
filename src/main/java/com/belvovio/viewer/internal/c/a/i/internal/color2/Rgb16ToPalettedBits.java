/*
 * Maps each 16-bit 5-5-5 pixel to the palette index that palette.findIndex returns for its opaque
 * 8-bit-per-channel colour. Those indices are packed several to a byte, filling from the starting
 * shift toward the low bits. The inherited fields (palette, maxIndex, transparentIndex,
 * destBitsPerPixel, shiftStep, bytesPerRow) come from PackedPaletteConverterBase, and
 * convertPackedRows receives the shift for the first pixel of each row.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.shared.graphics.imaging.internal.palette.ColorPalette2;

public class Rgb16ToPalettedBits extends PackedPaletteConverterBase {
    /**
     * Holds the indices gathered for the output byte in progress. It is reset to 0 after every
     * write, and each row ends with a write, so every row starts from an empty buffer.
     */
    private byte bitBuffer;

    public Rgb16ToPalettedBits(
            int srcOffset,
            int srcX,
            int width,
            PixelFormat2 srcFormat,
            Rectangle2 srcRect,
            PixelFormat2 destFormat,
            int bitsPerPixel,
            ColorPalette2 palette,
            int lineSize) {
        super(srcOffset, srcX, width, srcFormat, srcRect.getBounds(), destFormat, bitsPerPixel, palette, lineSize);
    }

    @Override
    protected void convertPackedRows(byte[] src, int srcOffset, int srcX, int width, int rows, byte[] dest, int destOffset, int stride, int shift) {
        for (int y = 0; y < rows; y++) {
            int srcIndex = srcOffset + srcLineSize * y;
            int destIndex = destOffset + stride * y;
            int localShift = shift;
            for (int x = 0; x < width; x++) {
                // Reads the pixel's two little-endian bytes at x*bytesPerRow from the row start.
                int pixel = (src[srcIndex + x * bytesPerRow + 0] & 0xFF) | ((src[srcIndex + x * bytesPerRow + 1] & 0xFF) << 8);

                int r5 = (pixel & 0x7C00) >> 10;
                int g5 = (pixel & 0x3E0) >> 5;
                int b5 = pixel & 0x1F;

                // Each 5-bit channel is rounded up to 8 bits, e.g. 16 becomes 132, before the
                // palette lookup.
                int r8 = (int) ((r5 * 255.0 / 31) + 0.5);
                int g8 = (int) ((g5 * 255.0 / 31) + 0.5);
                int b8 = (int) ((b5 * 255.0 / 31) + 0.5);

                int index = palette.findIndex(0xFF000000 | (r8 << 16) | (g8 << 8) | b8);
                // Any index above maxIndex is replaced by transparentIndex.
                if (index > maxIndex) {
                    index = transparentIndex;
                }

                // Pack palette indices into the output byte, starting from the given shift
                bitBuffer |= (byte) ((index << localShift) & 0xFF);
                // Example with a shift of 4 and 4 bits per pixel: index 3 gives 0x30 and the shift
                // drops to 0. Index 5 then makes 0x35, the shift becomes -4, and the byte is
                // written.
                localShift -= destBitsPerPixel;

                // Flushing at the row's last pixel writes a partly filled byte, with its unused
                // low bits zero, so indices never carry over into the next row.
                if (localShift < 0 || x + 1 == width) {
                    localShift = shiftStep;
                    dest[destIndex++] = bitBuffer;
                    bitBuffer = 0;
                }
            }
        }
    }
}
