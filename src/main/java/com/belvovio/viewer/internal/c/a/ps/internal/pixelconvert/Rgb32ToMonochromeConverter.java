/*
 * Maps rows of pixels read as three bytes each to palette indices and packs several indices into
 * each destination byte, via PaletteConverterBase's convertRow hook. The three bytes form an
 * opaque ARGB int that palette.findIndex resolves. The index is OR-ed into bitBuffer at a shift
 * that steps down by destBitsPerPixel, and a byte is written when the shift goes negative or the
 * row ends.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.palette.ColorPalette2;

public class Rgb32ToMonochromeConverter extends PaletteConverterBase {
    /**
     * Holds the byte being packed. It is reset to zero after every write, and the last pixel of a
     * row always triggers a write.
     */
    private byte bitBuffer;

    public Rgb32ToMonochromeConverter(int srcBitsPerPixel, int destBitsPerPixel, int paletteSize, ColorSpaceSpec srcColorSpace, Rectangle2 srcRectangle, ColorSpaceSpec destColorSpace, int destBitDepth, ColorPalette2 palette, int maxColorIndex) {
        super(srcBitsPerPixel, destBitsPerPixel, paletteSize, srcColorSpace, srcRectangle.getLineSize(), destColorSpace, destBitDepth, palette, maxColorIndex);
    }

    @Override
    protected void convertRow(byte[] srcData, int srcIndex, int srcPitch, int lineWidth, int lineHeight, byte[] destData, int destIndex, int destPitch, int leftShiftNum) {
        for (int lineOffset = 0; lineOffset < lineHeight; lineOffset++) {
            int srcScan0 = srcIndex + (sourceLineSize * lineOffset);
            int destScan0 = (lineOffset * destPitch) + destIndex;
            int currentShiftNum = leftShiftNum;
            // Runs on across the row from srcScan0, three bytes per pixel.
            int pixelOffset = srcScan0;

            for (int x = 0; x < lineWidth; x++) {
                //Converting from rgb to ARGB
                int color = (255 << 24) | ((srcData[pixelOffset++] & 0xFF) << 16) | ((srcData[pixelOffset++] & 0xFF) << 8) | (srcData[pixelOffset++] & 0xFF);

                int index = palette.findIndex(color);
                // An index beyond maxColorIndex is replaced by defaultColorIndex.
                if(index > maxColorIndex) {
                    index = defaultColorIndex;
                }

                // The (byte) cast keeps the low 8 bits of the shifted index. With destBitsPerPixel
                // 2 and leftShiftNum 6, four pixels fill bits 7-6, 5-4, 3-2 and 1-0 before the
                // byte is written.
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
