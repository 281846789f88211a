/*
 * Packs 3-byte pixels into 2-byte 5-5-5 values. Each channel is scaled from 0..255 down to 0..31,
 * the three results are combined, and the value is written low byte first. Each destination pixel
 * therefore takes 2 bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;

class Rgb555Converter extends PixelConverterBase {

    /**
     * The mask keeps the 5 bits of each scaled channel. bytesPerPixel is the source stride used to
     * find each pixel from the row start.
     */
    private final static int fiveBitMask = 0x1F;
    private final static int bytesPerPixel = 3;

    // Bits 0-4: blue, bits 5-9: green, bits 10-14: red, bit 15 unused
    @Override
    protected void convertRow(byte[] colorPos, int srcPos, int srcCol, int srcRow, int width, byte[] height, int dstPos, int dstAlpha) {
        int readIndex;
        int writeIndex;
        int cachedSrc = 0;
        for (int y = 0; y < width; y++) {
            readIndex = srcPos + (srcLineSize * y);
            writeIndex = (y * dstAlpha) + dstPos;

            for (int x = 0; x < srcRow; x++) {
                cachedSrc = readIndex + (bytesPerPixel * x);

                byte blue = colorPos[cachedSrc++];
                byte green = colorPos[cachedSrc++];
                byte red = colorPos[cachedSrc];

                // Each channel is divided by 255/31 and 0.5 is added before
                // TypeHelper.roundToSByte: 255 gives 31.5 and 128 gives about 16.06. The mask then
                // keeps only the low 5 bits of the rounded value.
                int color = fiveBitMask & TypeHelper.roundToSByte((blue & 0xff) / ((double) 0xff / (double) fiveBitMask) + 0.5)
                        | (fiveBitMask & TypeHelper.roundToSByte((green & 0xff) / ((double) 0xff / (double) fiveBitMask) + 0.5)) << 5
                        | (fiveBitMask & TypeHelper.roundToSByte((red & 0xff) / ((double) 0xff / (double) fiveBitMask) + 0.5)) << 10;

                // Written low byte first, so the value 0x7FFF becomes 0xFF followed by 0x7F.
                height[writeIndex++] = (byte) (color & 0xff);
                height[writeIndex++] = (byte) ((color & 0xff00) >> 8);
            }
        }
    }
}
