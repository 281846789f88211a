/*
 * Converts 16-bit pixels holding 5 bits each of red, green and blue into four CMYK bytes per
 * pixel, one row at a time. Each source row starts at sourceOffset plus lineSize times the row
 * number, and each destination row at destOffset plus destEncodedWidth times the row number. Pure
 * black and pure white take shortcut outputs, and every other colour goes through the
 * floating-point CMYK formula.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

/**
 * Class for bit block 16bppRgb555 to CMYK32 color map converter.
 */
public class Rgb555CmykConverter extends PixelConverter {
    @Override
    protected void writeRows(byte[] source, int sourceOffset, int sourceStart, int w, int h,
                             byte[] dest, int destOffset, int destEncodedWidth) {
        for (int y = 0; y < h; y++) {
            int sourceRowStart = sourceOffset + lineSize * y;
            int index = (y * destEncodedWidth) + destOffset;
            int xOffset = 0;
            for (int x = 0; x < w; x++) {
                // Pixels are little-endian: the bytes 0x1F, 0x7C give data 0x7C1F, which is red
                // 31, green 0 and blue 31.
                int data = (source[sourceRowStart + xOffset] & 0xFF) | ((source[sourceRowStart + xOffset + 1] & 0xFF) << 8);

                // Scales each 0..31 channel to 0..255 with rounding: 31 gives 255.5 before
                // conversion, and 16 gives about 132.1.
                byte r = CharFactory.toByte(255.0 / 31.0 * ((data & 0x7c00) >> 10) + 0.5, 14);
                byte g = CharFactory.toByte(255.0 / 31.0 * ((data & 0x03e0) >> 5) + 0.5, 14);
                byte b = CharFactory.toByte(255.0 / 31.0 * ((data & 0x001f)) + 0.5, 14);

                // Black and white are written directly as four 0 or four 0xFF bytes, which also
                // keeps the divisor 1 - k below away from zero.
                if ((b & 0xFF) == 0x00 && (g & 0xFF) == 0x00 && (r & 0xFF) == 0x00) {
                    dest[index++] = 0;
                    dest[index++] = 0;
                    dest[index++] = 0;
                    dest[index++] = 0;
                } else if ((b & 0xFF) == 0xFF && (g & 0xFF) == 0xFF && (r & 0xFF) == 0xFF) {
                    dest[index++] = (byte) 0xFF;
                    dest[index++] = (byte) 0xFF;
                    dest[index++] = (byte) 0xFF;
                    dest[index++] = (byte) 0xFF;
                } else {
                    //C M Y CALC
                    double c = 1.0 - (double)(b & 0xFF) / 255.0;
                    double m = 1.0 - (double)(g & 0xFF) / 255.0;
                    double y1 = 1.0 - (double)(r & 0xFF) / 255.0;

                    //K CALC
                    double k = DoubleMath.min(DoubleMath.min(DoubleMath.min(1.0, y1), m), c);

                    //Remove K from C M Y
                    double cyan = (y1 - k) / (1 - k);
                    double magenta = (m - k) / (1 - k);
                    double yellow = (c - k) / (1 - k);

                    //CMYK bytes
                    byte cyanByte = CharFactory.toByte(DoubleMath.max(0.0, DoubleMath.min(255.0, (255.0 * (1.0 - cyan) * (1 - k)))), 14);
                    byte magentaByte = CharFactory.toByte(DoubleMath.max(0.0, DoubleMath.min(255.0, (255.0 * (1.0 - magenta) * (1 - k)))), 14);
                    byte yellowByte = CharFactory.toByte(DoubleMath.max(0.0, DoubleMath.min(255.0, (255.0 * (1.0 - yellow) * (1 - k)))), 14);
                    byte blackByte = CharFactory.toByte(DoubleMath.max(0.0, DoubleMath.min(255.0, 255.0 * (1 - k))), 14);

                    dest[index++] = cyanByte;
                    dest[index++] = magentaByte;
                    dest[index++] = yellowByte;
                    dest[index++] = blackByte;
                }
                // Each source pixel is two bytes, while index moves four bytes per pixel.
                xOffset += 2;
            }
        }
    }
}
