/*
 * Packs each 3-byte pixel into a 16-bit little-endian value holding three 5-bit fields. The first
 * byte goes to bits 0-4, the second to bits 5-9 and the third to bits 10-14. Bit 15 is never set.
 * Each destination row receives two bytes per pixel.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class RgbToRgb555Converter extends PixelConverter {
    /**
     * Keeps a scaled channel within five bits before it is shifted into place.
     */
    private final static int MASK_5BIT = 0x001F;
    private static final int BYTES_PER_PIXEL = 3;

    public RgbToRgb555Converter(
            int width, int height, int srcLineSize, PixelFormat2 srcFormat, Rectangle2 sourceRect,
            PixelFormat2 destFormat, int destLineSize) {
        super(
                width,
                height,
                srcLineSize,
                srcFormat,
                sourceRect.copy(),
                destFormat,
                destLineSize);
    }

    @Override
    protected void convertRows(
            byte[] source, int sourceOffset, int srcStride, int startOffset, int length,
            byte[] destination, int destinationOffset, int destinationStride) {

        for (int i = 0; i < length; i++) {
            // Source rows are spaced by the inherited srcLineSize, and srcStride is ignored.
            int index = sourceOffset + srcLineSize * i;
            int newIndex = i * destinationStride + destinationOffset;

            for (int j = 0; j < startOffset; j++) {
                int ix3 = j * BYTES_PER_PIXEL + index;

                byte r = source[ix3++];
                byte g = source[ix3++];
                byte b = source[ix3];

                int value = 0;
                // Scale each 8-bit channel to 5 bits (255 / 31) with rounding; the first byte takes the low bits.
                value |= MASK_5BIT & (int) (((r & 0xff) / 8.225806451612904) + 0.5);
                // 8.2258... is 255/31. Adding 0.5 before truncation rounds, so 255 maps to 31 and
                // 128 maps to 16.06, stored as 16.
                value |= (MASK_5BIT & (int) (((g & 0xff) / 8.225806451612904) + 0.5)) << 5;
                value |= (MASK_5BIT & (int) (((b & 0xff) / 8.225806451612904) + 0.5)) << 10;

                // The low byte is written first, so all-white 0x7FFF is stored as 0xFF then 0x7F.
                destination[newIndex++] = (byte) (value & 0xff);
                // value never exceeds 0x7FFF, so the high byte is at most 0x7F and its sign does
                // not matter.
                destination[newIndex++] = (byte) ((value & 0xff00) >> 8);
            }
        }
    }
}
