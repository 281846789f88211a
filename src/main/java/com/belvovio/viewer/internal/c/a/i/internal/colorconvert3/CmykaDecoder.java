/*
 * Converts five-channel CMYK-plus-alpha samples to ARGB by keeping a running sum per channel, each
 * wrapping at 256. The sums are then mapped to color through an ink subtraction against black.
 * decodePixels emits pixels, while onRowChunk only advances the five carries, and onRowStart
 * clears them so the next accumulation restarts from zero. A non-null color profile makes
 * decodePixels throw before anything is written.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

/**
 * Decodes delta-coded CMYKA raster data to ARGB32 pixels.
 */
public class CmykaDecoder extends PaddedRasterStream {

    private final int bytesPerPixel;
    /**
     * When non-null, decodePixels rejects the data with NotSupportedException.
     */
    private MemoryStream2 iccProfile = null;

    /**
     * Low 8 bits of each channel's running sum, kept between calls.
     */
    private byte carryCyan;
    private byte carryMagenta;
    private byte carryYellow;
    private byte carryBlack;
    private byte carryAlpha;

    public CmykaDecoder(MemoryStream2 iccProfile, int bitsPerPixel, int width, int height, Rectangle2 boundingRectangle) {
        super(bitsPerPixel, width, height, boundingRectangle.copy());
        this.iccProfile = iccProfile;
        // Distance between pixels in bytes; the channels come from the first five bytes of each
        // pixel, so 40 bits gives 5.
        this.bytesPerPixel = bitsPerPixel / 8;
    }

    @Override
    protected void decodePixels(Object output, int[] outIndex, ByteBuffer2 data, int offset, int actualBitPtr, int count) {
        int[] argb = TypeHelper.cast(output, int[].class);
        int cyan = carryCyan & 0xFF;
        int magenta = carryMagenta & 0xFF;
        int yellow = carryYellow & 0xFF;
        int black = carryBlack & 0xFF;
        int alpha = carryAlpha & 0xFF;

        // Checked after the carries are loaded but before any output is written or state is saved,
        // so a throw leaves the carries unchanged.
        if (iccProfile != null) {
            throw new NotSupportedException("Conversion CMYKA to RGBA using ICC color profile is not supported at the moment.");
        }

        for (int i = 0; i < count; i++) {
            // Each stored byte is a delta added to the previous value modulo 256: 250 plus 10
            // gives 4.
            cyan = (cyan + (data.getByte(offset) & 0xFF)) & 0xFF;
            magenta = (magenta + (data.getByte(offset + 1) & 0xFF)) & 0xFF;
            yellow = (yellow + (data.getByte(offset + 2) & 0xFF)) & 0xFF;
            black = (black + (data.getByte(offset + 3) & 0xFF)) & 0xFF;
            alpha = (alpha + (data.getByte(offset + 4) & 0xFF)) & 0xFF;

            // Alpha goes straight to the top byte. Each color is (255 - ink) * (255 - black) / 255
            // with integer division, so cyan 128 and black 64 give red 127 * 191 / 255 = 95.
            int pixel = alpha << 24;
            pixel |= (255 - cyan) * (255 - black) / 255 << 16;
            pixel |= (255 - magenta) * (255 - black) / 255 << 8;
            pixel |= (255 - yellow) * (255 - black) / 255;

            argb[outIndex[0]++] = pixel;
            offset += bytesPerPixel;
        }

        carryCyan = (byte) cyan;
        carryMagenta = (byte) magenta;
        carryYellow = (byte) yellow;
        carryBlack = (byte) black;
        carryAlpha = (byte) alpha;
    }

    @Override
    protected void onRowStart() {
        carryCyan = 0;
        carryMagenta = 0;
        carryYellow = 0;
        carryBlack = 0;
        carryAlpha = 0;
    }

    /**
     * Advances the carries over bitCount pixels, reading each pixel as decodePixels does, without
     * producing output.
     */
    @Override
    protected void onRowChunk(ByteBuffer2 data, int offset, int startBitPtr, int bitCount) {
        int cyan = carryCyan & 0xFF;
        int magenta = carryMagenta & 0xFF;
        int yellow = carryYellow & 0xFF;
        int black = carryBlack & 0xFF;
        int alpha = carryAlpha & 0xFF;
        for (int i = 0; i < bitCount; i++) {
            // The sums are left unmasked here; the byte casts below keep only the low 8 bits,
            // which gives the same result as the per-step masking in decodePixels.
            cyan += data.getByte(offset) & 0xFF;
            magenta += data.getByte(offset + 1) & 0xFF;
            yellow += data.getByte(offset + 2) & 0xFF;
            black += data.getByte(offset + 3) & 0xFF;
            alpha += data.getByte(offset + 4) & 0xFF;
            offset += bytesPerPixel;
        }
        carryCyan = (byte) cyan;
        carryMagenta = (byte) magenta;
        carryYellow = (byte) yellow;
        carryBlack = (byte) black;
        carryAlpha = (byte) alpha;
    }

}
