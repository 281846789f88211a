/*
 * Decodes two-byte little-endian pixels into four-byte blue, green, red, opaque alpha.
 * convertDirect treats them as 5-5-5 and convertAlternate as 5-6-5. Both walk rows from
 * sourceWidth and destinationX in steps of lineSize and destinationWidth.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;

/**
 * Converter from RGB16 (565/555) to Rgba32
 */
public class Rgb16Converter2 extends ModeSwitchingConverter
{
    @Override
    protected void convertDirect(byte[] sourcePixels, int sourceWidth, int sourceX, int width, int height, byte[] destinationPixels, int destinationX, int destinationWidth)
    {
        for (int i = 0; i < height; i++)
        {
            int sourceOffset = sourceWidth + i * this.lineSize;
            int dstIndex = destinationX + i * destinationWidth;
            for (int x = 0; x < width; x++)
            {
                // The first byte is the low half: bytes 0x1F, 0x7C give 0x7C1F, which is red 31,
                // green 0 and blue 31.
                int pixel555 = (sourcePixels[sourceOffset + x * 2] & 255) | (((sourcePixels[sourceOffset + x * 2 + 1] & 255) << 8));
                // Each 5-bit value is scaled to 0..255 with 0.5 added: 31 gives 255.5, and 16
                // gives 131.61 + 0.5 = 132.11.
                byte red = CharFactory.toByte(Double.valueOf((255.0 / 31.0) * ((pixel555 & 31744) >> 10) + 0.5), 14);
                byte green = CharFactory.toByte(Double.valueOf((255.0 / 31.0) * ((pixel555 & 992) >> 5) + 0.5), 14);
                byte blue = CharFactory.toByte(Double.valueOf((255.0 / 31.0) * (pixel555 & 31) + 0.5), 14);
                destinationPixels[dstIndex++] = blue;
                destinationPixels[dstIndex++] = green;
                destinationPixels[dstIndex++] = red;
                // -1 stores an opaque 0xFF alpha.
                destinationPixels[dstIndex++] = -1;
            }
        }
    }

    @Override
    protected void convertAlternate(byte[] sourcePixels, int sourceWidth, int sourceX, int width, int height, byte[] destinationPixels, int destinationX, int destinationWidth)
    {
        for (int i = 0; i < height; i++)
        {
            int sourceOffset = sourceWidth + i * this.lineSize;
            int dstIndex = destinationX + i * destinationWidth;
            for (int x = 0; x < width; x++)
            {
                int pixel565 = (0 | sourcePixels[sourceOffset + x * 2] & 255) | (((sourcePixels[sourceOffset + x * 2 + 1] & 255) << 8));
                // Red takes bits 11-15 and blue bits 0-4 over 31 steps. Green has six bits, bits
                // 5-10, so it scales by 255/63, and 63 gives 255.5.
                byte red = CharFactory.toByte(Double.valueOf((255.0 / 31.0) * ((pixel565 & 63488) >> 11) + 0.5), 14);
                byte green = CharFactory.toByte(Double.valueOf((255.0 / 63.0) * ((pixel565 & 2016) >> 5) + 0.5), 14);
                byte blue = CharFactory.toByte(Double.valueOf((255.0 / 31.0) * (pixel565 & 31) + 0.5), 14);
                destinationPixels[dstIndex++] = blue;
                destinationPixels[dstIndex++] = green;
                destinationPixels[dstIndex++] = red;
                destinationPixels[dstIndex++] = -1;
            }
        }
    }
}
