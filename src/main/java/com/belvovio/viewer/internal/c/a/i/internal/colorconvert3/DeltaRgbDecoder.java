/*
 * Rebuilds each pixel's red, green and blue by adding stored bytes to running channel values that
 * wrap at 256, and produces opaque ARGB. decodePixels writes output, while onRowChunk only
 * advances the three carries. onRowStart zeroes the carries, so the next accumulation starts from
 * 0 in every channel.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Decodes delta-coded 8-bit RGB raster data to ARGB32 pixels; each channel accumulates along a row.
 */
public class DeltaRgbDecoder extends PaddedRasterStream {

    /**
     * Step between pixels. Only the first three bytes of each pixel are read, so the fourth byte
     * of a 32-bit pixel is ignored.
     */
    private final int bytesPerPixel;
    private byte carryRed;
    private byte carryGreen;
    private byte carryBlue;

    public DeltaRgbDecoder(int bitsPerPixel, int rasterWidth, int rasterHeight, Rectangle2 boundingRectangle) {
        super(bitsPerPixel, rasterWidth, rasterHeight, boundingRectangle.copy());
        bytesPerPixel = bitsPerPixel / 8;
    }

    @Override
    protected void decodePixels(Object output, int[] outIndex, ByteBuffer2 data, int offset, int actualBitPtr, int count) {
        int[] argb = TypeHelper.cast(output, int[].class);
        int red = carryRed & 0xFF;
        int green = carryGreen & 0xFF;
        int blue = carryBlue & 0xFF;
        int bpp = bytesPerPixel;
        for (int i = 0; i < count; i++) {
            // Delta decoding modulo 256: a carry of 250 plus a byte of 10 gives 4.
            red = (red + (data.getByte(offset) & 0xFF)) & 0xFF;
            green = (green + (data.getByte(offset + 1) & 0xFF)) & 0xFF;
            blue = (blue + (data.getByte(offset + 2) & 0xFF)) & 0xFF;
            // Alpha is fixed at 0xFF; the & 0xFFFFFFFF terms leave the int values unchanged.
            int pixel = 0xFF000000
                    | (red << 16) & 0xFFFFFFFF
                    | (green << 8) & 0xFFFFFFFF
                    | blue & 0xFFFFFFFF;

            argb[outIndex[0]++] = pixel;
            offset += bpp;
        }

        carryRed = (byte) red;
        carryGreen = (byte) green;
        carryBlue = (byte) blue;
    }

    @Override
    protected void onRowStart() {
        carryRed = 0;
        carryGreen = 0;
        carryBlue = 0;
    }

    @Override
    protected void onRowChunk(ByteBuffer2 data, int offset, int startBitPtr, int bitCount) {
        int red = carryRed & 0xFF;
        int green = carryGreen & 0xFF;
        int blue = carryBlue & 0xFF;
        // Loops bitCount times, one pixel each. The sums grow unmasked, but the byte casts below
        // keep the low 8 bits, which matches masking at each step.
        for (int i = 0; i < bitCount; i++) {
            red += data.getByte(offset) & 0xFF;
            green += data.getByte(offset + 1) & 0xFF;
            blue += data.getByte(offset + 2) & 0xFF;
            offset += bytesPerPixel;
        }
        carryRed = (byte) red;
        carryGreen = (byte) green;
        carryBlue = (byte) blue;
    }

}
