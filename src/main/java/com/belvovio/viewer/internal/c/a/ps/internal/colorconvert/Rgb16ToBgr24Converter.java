/*
 * Turns rows of 16-bit pixels into three bytes per pixel in blue, green, red order, with a
 * five-bit-green path in convertPlainRows and a six-bit-green path in convertAlternateRows. Both
 * overrides walk rows the same way and expand each channel to 0..255 with a fixed scale factor and
 * TypeHelper.roundToByte.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.conversion.TypeHelper;

/**
 * RGB16 → BGR24 変換コンバーター
 * ModeSwitchConverter のモード切替で、RGB555/RGB565 を扱う。
 */
class Rgb16ToBgr24Converter extends ModeSwitchConverter {

    @Override
    protected void convertPlainRows(byte[] pixels, int startPos, int offset,
                                    int width, int height, byte[] result, int resultPos, int resultWidth) {
        // Source rows are lineSize bytes apart and output rows resultWidth bytes apart, so any
        // padding at the end of a row in either buffer is stepped over, never read as a pixel.
        for (int i = 0; i < height; i++) {
            int readPos = startPos + lineSize * i;
            int writePos = resultPos + resultWidth * i;
            for (int j = 0; j < width; j++) {
                int bytePos = j * 2;
                // The low byte comes first, so the bytes 0x1F, 0x7C form the value 0x7C1F.
                int value = (pixels[readPos + bytePos] & 0xFF) | ((pixels[readPos + bytePos + 1] & 0xFF) << 8);

                // RGB555: R(5bit) G(5bit) B(5bit)
                int red   = TypeHelper.roundToByte((((value & 0x7c00) >> 10) * 8.225806451612904));
                // 255/31 stretches five bits to 0..255, e.g. 16 * 8.2258 = 131.6 -> 132. Bit
                // 15 is masked out.
                int green = TypeHelper.roundToByte((((value &  0x3e0) >>  5) * 8.225806451612904));
                // Blue is the low five bits and needs no shift, and 31 * 8.2258 lands on 255.
                int blue  = TypeHelper.roundToByte(((value &  0x1f)) * 8.225806451612904);

                // BGR24 の順に書き出し
                result[writePos++] = (byte) blue;
                result[writePos++] = (byte) green;
                result[writePos++] = (byte) red;
            }
        }
    }

    @Override
    protected void convertAlternateRows(byte[] pixels, int startPos, int offset,
                                        int width, int height, byte[] result, int resultPos, int resultWidth) {
        for (int i = 0; i < height; i++) {
            int readPos = startPos + lineSize * i;
            int writePos = resultPos + resultWidth * i;
            for (int j = 0; j < width; j++) {
                int bytePos = j * 2;
                // Same little-endian read as the five-bit-green path: two bytes per pixel, low
                // byte first.
                int value = (pixels[readPos + bytePos] & 0xFF) | ((pixels[readPos + bytePos + 1] & 0xFF) << 8);

                // RGB565: R(5bit) G(6bit) B(5bit)
                int red   = TypeHelper.roundToByte((((value & 0xf800) >> 11) * 8.225806451612904));
                // Green has six bits, so it uses 255/63, e.g. 32 * 4.0476 = 129.5 -> 130.
                int green = TypeHelper.roundToByte((((value &  0x7e0) >>  5) * 4.0476190476190474));
                // Red here comes from the top five bits (mask 0xf800, shift 11), and blue keeps
                // the five-bit scale because it is still five bits wide.
                int blue  = TypeHelper.roundToByte(((value &  0x1f)) * 8.225806451612904);

                // BGR24 の順に書き出し
                result[writePos++] = (byte) blue;
                result[writePos++] = (byte) green;
                result[writePos++] = (byte) red;
            }
        }
    }
}
