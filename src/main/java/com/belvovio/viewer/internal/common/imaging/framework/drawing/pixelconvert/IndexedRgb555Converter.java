/*
 * Builds a 256-entry table mapping each byte of packed palette indices to the 15-bit colors of the
 * pixels it holds. Each pixel takes two bytes, low byte first.
 */
package com.belvovio.viewer.internal.common.imaging.framework.drawing.pixelconvert;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class IndexedRgb555Converter extends IndexedPixelConverter {
    @Override
    protected byte[][] buildLookupTable(final int[] etalonPalette) {
        byte[][] lookUpTable = new byte[256][];
        int outPos = 0;

        for (int value = 0; value < 256; value++) {
            // build new entry for lookup table
            int lookUpSize = bytesPerGroup * pixelsPerByte7;
            lookUpTable[value] = new byte[lookUpSize];
            outPos = 0;

            for (int offset = 0; offset < pixelsPerByte7; offset++) {

                int pixel, c;
                // Pixel offset 0 sits in the top bits. With 4-bit samples and value 0x3A, offset 0
                // shifts right by 4 and gives index 3, and offset 1 shifts by 0 and gives 0xA.
                c = (etalonPalette[(value >> 8 - (offset + 1) * inBitsPerSample & indexMask)]);

                // Palette colors carry blue in bits 0-7, green in 8-15 and red in 16-23.
                int b = c & 0xFF;
                int g = (c >> 8) & 0xFF;
                int r = (c >> 16) & 0xFF;

                // 8.225806451612904 = 255 / 31, the step of a 5-bit channel

                b = TypeUtil.toInt((b / 8.225806451612904 + 0.5), 14);
                g = TypeUtil.toInt((g / 8.225806451612904 + 0.5), 14);
                r = TypeUtil.toInt((r / 8.225806451612904 + 0.5), 14);

                // take to palete approximate color

                pixel = (0x1F & b) | (0x1F & g) << 5 | (0x1F & r) << 10;

                byte b1 = (byte) (pixel & 0xFF);
                byte b2 = (byte) ((pixel & 0xFF00) >> 8);
                lookUpTable[value][outPos++] = b1;
                lookUpTable[value][outPos++] = b2;
            }
        }

        return lookUpTable;
    }
}
