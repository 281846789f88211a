/*
 * Converts RGB pixels to 8-bit Y, Cb and Cr samples for a YCbCr JPEG encoder, using one
 * precomputed fixed-point table. The table holds nine 256-entry slices, one per weight. Each
 * output component is the sum of three slices indexed by red, green and blue, shifted right by 16
 * and clamped to 0..255. convertLine overwrites a packed 3-byte row position by position, and
 * packRow builds a new array from int pixels.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert2;

import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.c.a.i.core.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.JpegEncoder;

public class YCbCrConverter extends JpegEncoder {

    private static final int CHANNEL_BITS = 8;
    /**
     * 256, the number of entries in each table slice.
     */
    private static final int CHANNEL_MAX = 1 << CHANNEL_BITS;
    private static final double LUMA_R_WEIGHT = 0.299;
    private static final double LUMA_G_WEIGHT = 0.587;
    private static final double LUMA_B_WEIGHT = 0.114;
    private static final int ROUND_SHIFT = 16;
    private static final int TABLE_OFFSET_0 = 0;
    private static final int TABLE_OFFSET_256 = 256;
    private static final int TABLE_OFFSET_512 = 512;
    private static final int TABLE_OFFSET_768 = 768;
    private static final int TABLE_OFFSET_1024 = 1024;
    private static final int TABLE_OFFSET_1280 = 1280;
    private static final int TABLE_OFFSET_1536 = 1536;
    private static final int TABLE_OFFSET_1792 = 1792;
    private static final int TABLE_OFFSET_2048 = 2048;
    private static final int TABLE_OFFSET_2304 = 2304;
    /**
     * 128, the chroma midpoint. Shifted to 128 << 16, it is folded into the blue Cb slice and the
     * blue Cr slice so that Cb and Cr center on 128.
     */
    private static final int HALF_RANGE = CHANNEL_MAX >> 1;
    private static final int FIXED_ONE = 1 << ROUND_SHIFT;
    private static final double LUMA_R_WEIGHT_ALT = 0.299;
    private static final double LUMA_G_WEIGHT_ALT = 0.587;
    private static final double LUMA_B_WEIGHT_ALT = 0.114;
    /**
     * Built once at class load; after that the row methods only read it.
     */
    private static final int[] CONVERSION_TABLE = buildConversionTable();

    /**
     * Производит конвертацию изображения из RGB в YCbCr для записи в файл.
     *
     * @param saver Изображение.
     */
    public YCbCrConverter(RawDataProcessor saver) {
        this.delegate = saver;
        pixelFormat = PixelFormat2.getYCbCr();
    }

    private static int[] buildConversionTable() {
        // Cb takes negative red and green weights and a positive blue weight, while Cr takes a
        // positive red weight and negative green and blue weights; the signs are applied in the
        // loop below.
        final double CB_R_WEIGHT = 0.16873589164785552;
        final double CB_G_WEIGHT = 0.3312641083521444;
        final double CB_B_WEIGHT = 0.5;

        final double CR_R_WEIGHT = 0.5;
        final double CR_G_WEIGHT = 0.41868758915834514;
        final double CR_B_WEIGHT = 0.08131241084165478;

        // The highest index written is 2048 + 255 = 2303.
        final int[] table = new int[TABLE_OFFSET_2304]; // 256*9 = 2304

        for (int i = 0; i < CHANNEL_MAX; i++) {
            table[i + TABLE_OFFSET_0] = toFixedPoint(LUMA_R_WEIGHT) * i;
            table[i + TABLE_OFFSET_256] = toFixedPoint(LUMA_G_WEIGHT) * i;
            table[i + TABLE_OFFSET_512] = toFixedPoint(LUMA_B_WEIGHT) * i;

            table[i + TABLE_OFFSET_1536] = -toFixedPoint(CB_R_WEIGHT) * i;
            table[i + TABLE_OFFSET_1792] = -toFixedPoint(CB_G_WEIGHT) * i;
            table[i + TABLE_OFFSET_2048] = toFixedPoint(CB_B_WEIGHT) * i + (HALF_RANGE << ROUND_SHIFT);

            // Cr occupies 768..1535 and Cb occupies 1536..2303. Both row methods index these exact
            // offsets, so moving a slice means changing them too.
            table[i + TABLE_OFFSET_768] = toFixedPoint(CR_R_WEIGHT) * i;
            table[i + TABLE_OFFSET_1024] = -toFixedPoint(CR_G_WEIGHT) * i;
            table[i + TABLE_OFFSET_1280] = -toFixedPoint(CR_B_WEIGHT) * i + (HALF_RANGE << ROUND_SHIFT);
        }

        return table;
    }

    @SuppressWarnings("PointlessBitwiseExpression")
    private static int toFixedPoint(double value) {
        // Scales by 65536 and adds 0.5 before TypeHelper.toInt; for example, 0.5 gives about
        // 32768.
        return TypeHelper.toInt((value * (1 << ROUND_SHIFT)) + 0.5);
    }

    @Override
    protected void convertLine(byte[] input, byte[] output) {
        // Validate input/output lengths
        if (input.length != output.length) {
            // Output is written at the same indices as input, so the two arrays must match in
            // length.
            throw new ImagingException("Cannot convert colors.");
        }

        final int[] table = CONVERSION_TABLE;

        for (int i = 0; i < input.length; i += 3) {
            // Convert RGB to 0-255 range
            int red = input[i] & 0xFF;
            int green = input[i + 1] & 0xFF;
            int blue = input[i + 2] & 0xFF;

            // Calculate Y, Cb, Cr using lookup tables
            int y = (table[red + TABLE_OFFSET_0] + table[green + TABLE_OFFSET_256] + table[blue + TABLE_OFFSET_512]) >> ROUND_SHIFT;
            // Worked example for pure red (255, 0, 0), with weights of about 19595, 11058 and
            // 32768: Y = 19595 × 255 >> 16 = 76, Cb = (8388608 − 11058 × 255) >> 16 = 84, and Cr =
            // (32768 × 255 + 8388608) >> 16 = 255. Y has no half-unit term, so its shift
            // truncates.
            int cb = (table[red + TABLE_OFFSET_1536] + table[green + TABLE_OFFSET_1792] + table[blue + TABLE_OFFSET_2048]) >> ROUND_SHIFT;
            int cr = (table[red + TABLE_OFFSET_768] + table[green + TABLE_OFFSET_1024] + table[blue + TABLE_OFFSET_1280]) >> ROUND_SHIFT;

            // Clamp Y value to valid range
            if (y < 0) {
                y = 0;
            } else if (y > 255) {
                y = 255;
            }

            // Clamp Cb value to valid range
            if (cb < 0) {
                cb = 0;
            } else if (cb > 255) {
                cb = 255;
            }

            // Clamp Cr value to valid range
            if (cr < 0) {
                cr = 0;
            } else if (cr > 255) {
                cr = 255;
            }

            // Store converted values
            output[i] = (byte) y;
            output[i + 1] = (byte) cb;
            output[i + 2] = (byte) cr;
        }


    }


    @Override
    protected byte[] packRow(int[] pixels) {
        // Three bytes per pixel, in Y, Cb, Cr order.
        byte[] output = new byte[pixels.length * 3];
        int idx = 0;

        final int[] table = CONVERSION_TABLE;

        for (int pixel : pixels) {

            // Bits 24 to 31 of the pixel are ignored.
            int red = (pixel >> 16) & 0xFF;
            int green = (pixel >> 8) & 0xFF;
            int blue = (pixel) & 0xFF;
            int y = (table[red + TABLE_OFFSET_0] + table[green + TABLE_OFFSET_256] + table[blue + TABLE_OFFSET_512]) >> ROUND_SHIFT;
            int cb = (table[red + TABLE_OFFSET_1536] + table[green + TABLE_OFFSET_1792] + table[blue + TABLE_OFFSET_2048]) >> ROUND_SHIFT;
            int cr = (table[red + TABLE_OFFSET_768] + table[green + TABLE_OFFSET_1024] + table[blue + TABLE_OFFSET_1280]) >> ROUND_SHIFT;

            // Ограничение значения Y-компоненты
            if (y < 0) {
                y = 0;
            } else if (y > 255) {
                y = 255;
            }

            // Ограничение значения Cb-компоненты
            if (cb < 0) {
                cb = 0;
            } else if (cb > 255) {
                cb = 255;
            }

            // Ограничение значения Cr-компоненты
            if (cr < 0) {
                cr = 0;
            } else if (cr > 255) {
                cr = 255;
            }

            // Запись результата
            output[idx++] = (byte) y;
            output[idx++] = (byte) cb;
            output[idx++] = (byte) cr;
        }
        return output;
    }

}
