/*
 * Converts three-byte Y, Cb, Cr pixels into two-byte 15-bit pixels. The constructor fills
 * ycbcrTable once from the luma weights. convertLine then sums table entries per channel, shifts
 * the fixed-point total down by 16, clamps it to 0..255 and cuts it to five bits.
 */
package com.belvovio.viewer.internal.common.imaging.framework.drawing.pixelconvert;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class YCbCrToRgb555Converter extends YCbCrConverter {
    /**
     * These weights are read only when the constructor builds the table, so later changes have no
     * effect on it.
     */
    protected double lumaRed = 0.299;
    protected double lumaGreen = 0.587;
    protected double lumaBlue = 0.114;
    /**
     * Seven rows of 256 values: rows 0-2 hold Y * 65536, and rows 3-6 hold a fixed-point
     * coefficient times (value - 128).
     */
    protected int[] ycbcrTable;

    public YCbCrToRgb555Converter() {
        initTables();
    }

    private void initTables() {
        // With the default weights, the four factors come to about 1.402, 0.344, 0.714 and 1.772.
        double cbMultiplier = (2 - 2 * lumaRed);
        double red_cbMultiplier = lumaBlue * (2 - 2 * lumaBlue) / lumaGreen;
        double green_cbMultiplier = lumaRed * (2 - 2 * lumaRed) / lumaGreen;
        double crMultiplier = (2 - 2 * lumaBlue);
        ycbcrTable = new int[256 * 7];
        for (int i = 0; i < 256; i++) {
            ycbcrTable[i + 0 * 256] = (int) (1 * 65536 * i);
            ycbcrTable[i + 1 * 256] = (int) (1 * 65536 * i);
            ycbcrTable[i + 2 * 256] = (int) (1 * 65536 * i);

            ycbcrTable[i + 3 * 256] = Fixed16(cbMultiplier) * (i - 128);
            ycbcrTable[i + 4 * 256] = (-Fixed16(red_cbMultiplier) * (i - 128));
            ycbcrTable[i + 5 * 256] = (-Fixed16(green_cbMultiplier) * (i - 128));
            ycbcrTable[i + 6 * 256] = Fixed16(crMultiplier) * (i - 128);
        }
    }

    /**
     * Scales to 16.16 fixed point with 0.5 added. For example, 1.402 * 65536 + 0.5 is about 91882.
     */
    private static int Fixed16(double value) {
        return TypeUtil.toInt(value * 65536 + 0.5, 14);
    }

    @Override
    protected void convertLine(byte[] srcData, final int inpStartOffset, int inpSampleOffset, int pixelCount, int lineCount, byte[] dstData, int outStartOffset, int outputStride) {
        int inpOffset = 0;
        int outOffset = 0;
        byte Y = (byte) 255, Cb = 0, Cr = 0;

        int r_tab, g_tab, b_tab;
        int outIndex = outStartOffset;
        for (int line = 0; line < lineCount; line++) {
            inpOffset = inpStartOffset + srcLineSize * line;
            outIndex = outStartOffset + line * outputStride;

            for (int pixel = 0; pixel < pixelCount; pixel++) {
                Y = srcData[inpOffset++];
                Cb = srcData[inpOffset++];
                Cr = srcData[inpOffset++];


                // Red is Y + 1.402 (Cr - 128), green subtracts 0.344 (Cb - 128) and 0.714 (Cr -
                // 128), and blue is Y + 1.772 (Cb - 128). For Y = 128, Cb = 128, Cr = 255, red
                // reaches about 306 and is clamped to 255 below.
                r_tab = ycbcrTable[0 * 256 + (Y & 0xff)] + ycbcrTable[3 * 256 + (Cr & 0xff)] >> 16;
                g_tab = ycbcrTable[1 * 256 + (Y & 0xff)] + ycbcrTable[4 * 256 + (Cb & 0xff)] + ycbcrTable[5 * 256 + (Cr & 0xff)] >> 16;
                b_tab = ycbcrTable[2 * 256 + (Y & 0xff)] + ycbcrTable[6 * 256 + (Cb & 0xff)] >> 16;

                // Clamping keeps each channel in 0..255, so the division by 255 / 31 yields 0..31.
                if (r_tab < 0) {
                    r_tab = 0;
                } else if (r_tab > 255) {
                    r_tab = 255;
                }

                if (g_tab < 0) {
                    g_tab = 0;
                } else if (g_tab > 255) {
                    g_tab = 255;
                }

                if (b_tab < 0) {
                    b_tab = 0;
                } else if (b_tab > 255) {
                    b_tab = 255;
                }

                // pack as RGB555: blue in bits 0-4, green in bits 5-9, red in bits 10-14
                int c1;
                c1 = (0x1F & TypeUtil.toInt((b_tab / 8.225806451612904 + 0.5), 14)) | (0x1F & TypeUtil.toInt((g_tab / 8.225806451612904 + 0.5), 14)) << 5 | (0x1F & TypeUtil.toInt((r_tab / 8.225806451612904 + 0.5), 14)) << 10;

                byte c2 = (byte) (c1 & 0xFF);
                byte c3 = (byte) ((c1 & 0xFF00) >> 8);

                dstData[outIndex++] = c2;
                dstData[outIndex++] = c3;
            }
        }
    }

}
