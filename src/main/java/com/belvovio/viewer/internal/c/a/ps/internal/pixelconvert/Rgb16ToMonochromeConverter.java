/*
 * Maps rows of 2-byte 5-5-5 pixels to palette indices and packs several indices into each
 * destination byte, via PaletteConverterBase's convertRow hook. Each pixel becomes an opaque ARGB
 * int looked up with palette.findIndex. The index is OR-ed into bitBuffer at a shift that counts
 * down by destBitsPerPixel, and a byte is written when the shift goes negative or the row ends.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.palette.ColorPalette2;

public class Rgb16ToMonochromeConverter extends PaletteConverterBase {
    /**
     * Holds the byte being packed. It is zeroed after each write, and because the last pixel of a
     * row forces a write, each row starts from zero.
     */
    private byte bitBuffer;

    public Rgb16ToMonochromeConverter(int srcBitsPerPixel, int destBitsPerPixel, int paletteSize, ColorSpaceSpec srcColorSpace, Rectangle2 srcRectangle, ColorSpaceSpec destColorSpace, int destBitDepth, ColorPalette2 palette, int maxColorIndex) {
        super(srcBitsPerPixel, destBitsPerPixel, paletteSize, srcColorSpace, srcRectangle.getLineSize(), destColorSpace, destBitDepth, palette, maxColorIndex);
    }

    @Override
    protected void convertRow(byte[] srcData, int srcIndex, int srcPitch, int lineWidth, int lineHeight, byte[] destData, int destIndex, int destPitch, int leftShiftNum) {
        for (int lineOffset = 0; lineOffset < lineHeight; lineOffset++) {
            int srcScan0 = srcIndex + (sourceLineSize * lineOffset);
            int destScan0 = (lineOffset * destPitch) + destIndex;
            // The first byte of each row starts at leftShiftNum, and later bytes start at
            // shiftRight.
            int currentShiftNum = leftShiftNum;

            for (int x = 0; x < lineWidth; x++) {
                // The per-pixel source stride is the inherited bytesPerRow.
                int srcPixelOffset = srcScan0 + (x * bytesPerRow);
                int color = (((srcData[srcPixelOffset + 1] & 0xFF) << 8) | (srcData[srcPixelOffset] & 0xFF));
                //Converting from rgb16 to ARGB
                color = (255 << 24) | ((int) (255 / 31.0 * ((color & 0x7c00) >> 10) + 0.5) << 16)
                        | ((int) (255 / 31.0 * ((color & 0x3e0) >> 5) + 0.5) << 8)
                        | (int) (255 / 31.0 * (color & 0x1f) + .5);

                int index = palette.findIndex(color);
                // Any index above maxColorIndex falls back to defaultColorIndex.
                if(index > maxColorIndex) {
                    index = defaultColorIndex;
                }

                // With leftShiftNum 7 and destBitsPerPixel 1, pixels fill bits 7 down to 0, and
                // the eighth pixel pushes the shift to -1, which writes the byte. A row that ends
                // mid-byte writes it with its low bits left zero.
                bitBuffer = (byte)(bitBuffer | (byte)(index << currentShiftNum));
                currentShiftNum -= destBitsPerPixel;
                if (currentShiftNum < 0 || x + 1 == lineWidth) {
                    currentShiftNum = shiftRight;
                    destData[destScan0++] = bitBuffer;
                    bitBuffer = 0;
                }
            }
        }
    }
}
