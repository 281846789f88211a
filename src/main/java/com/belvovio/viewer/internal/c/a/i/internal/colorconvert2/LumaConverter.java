/*
 * Converts RGB pixels to one 8-bit gray sample each, using fixed-point lookup tables for the
 * weights 0.299, 0.587 and 0.114. A static table is filled once at class load. convertLine reads
 * packed 3-byte rows and packRow reads int pixels. Both sum three table entries per pixel and
 * shift the sum down by 16 bits.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert2;

import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.JpegEncoder;

public class LumaConverter extends JpegEncoder {

    /**
     * Fixed-point precision: weights are scaled by 2^16 = 65536.
     */
    private static final int ROUND_SHIFT = 16;
    private static final int TABLE_OFFSET_1280 = 1280;
    private static final int TABLE_OFFSET_1792 = 1792;
    private static final int TABLE_OFFSET_512 = 512;
    /**
     * Equals 128 << 16.
     */
    private static final int CHROMA_BIAS = 8388608;
    private static final int TABLE_OFFSET_1024 = 1024;
    private static final int TABLE_OFFSET_1536 = 1536;
    private static final int TABLE_OFFSET_256 = 256;
    /**
     * Half of 2^16. It is folded into the blue slice so that the final shift rounds to nearest
     * instead of truncating.
     */
    private static final int CHROMA_CENTER = 32768;
    private static final int TABLE_OFFSET_768 = 768;
    private static final int ZERO_OFFSET = 0;
    private static final int TABLE_SIZE_2048 = 2048;
    /**
     * Eight 256-entry slices, one per offset constant; the methods of this class read only the
     * first three, for red, green and blue.
     */
    private static final int[] LUMA_TABLE = new int[TABLE_SIZE_2048];

    static {
        for (int i = 0; i <= 255; i++) {
            LUMA_TABLE[i + ZERO_OFFSET] = toFixedPoint(0.299) * i;
            LUMA_TABLE[i + TABLE_OFFSET_256] = toFixedPoint(0.587) * i;
            LUMA_TABLE[i + TABLE_OFFSET_512] = toFixedPoint(0.114) * i + CHROMA_CENTER;
            LUMA_TABLE[i + TABLE_OFFSET_768] = -toFixedPoint(0.16874) * i;
            LUMA_TABLE[i + TABLE_OFFSET_1024] = -toFixedPoint(0.33126) * i;
            LUMA_TABLE[i + TABLE_OFFSET_1280] = toFixedPoint(0.5) * i + CHROMA_BIAS + CHROMA_CENTER - 1;
            LUMA_TABLE[i + TABLE_OFFSET_1536] = -toFixedPoint(0.41869) * i;
            LUMA_TABLE[i + TABLE_OFFSET_1792] = -toFixedPoint(0.08131) * i;
        }
    }

    public LumaConverter(RawDataProcessor saver) {
        this.delegate = saver;
        pixelFormat = PixelFormat2.grayscale;
    }

    @Override
    protected void convertLine(byte[] input, byte[] output) {
        int idx = 0;
        int[] table = LUMA_TABLE;

        for (int i = 0; i < input.length; i += 3) {

            byte r = input[i];
            byte g = input[i + 1];
            byte b = input[i + 2];

            int lumaR = table[(r & 0xFF) + ZERO_OFFSET];
            int lumaG = table[(g & 0xFF) + TABLE_OFFSET_256];
            int lumaB = table[(b & 0xFF) + TABLE_OFFSET_512];

            // For white, with weights of about 19595, 38469 and 7471, the sum is 255 × 65535 +
            // 32768 = 16744193, and >> 16 gives 255.
            output[idx++] = (byte) ((lumaR + lumaG + lumaB) >> ROUND_SHIFT);
        }
    }

    @Override
    protected byte[] packRow(int[] pixels) {
        int idx = 0;
        // One byte per pixel, since the grayscale format has a single channel.
        byte[] output = new byte[pixels.length];
        int[] table = LUMA_TABLE;
        for (int pixel : pixels) {
            int lumaR = table[((pixel >> 16) & 0xFF) + ZERO_OFFSET];
            int lumaG = table[((pixel >> 8) & 0xFF) + TABLE_OFFSET_256];
            int lumaB = table[(pixel & 0xFF) + TABLE_OFFSET_512];

            output[idx++] = (byte) ((lumaR + lumaG + lumaB) >> ROUND_SHIFT);
        }

        return output;
    }

    /**
     * Scales a weight by 2^16 and adds 0.5 before TypeHelper.toInt; for example, 0.5 maps to about
     * 32768.
     */
    private static int toFixedPoint(double value) {
        return TypeHelper.toInt(((value * (1 << ROUND_SHIFT)) + 0.5));
    }
}
