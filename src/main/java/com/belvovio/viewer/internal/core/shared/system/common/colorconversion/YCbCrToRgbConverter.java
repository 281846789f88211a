/*
 * Converts ARGB pixels, read as red, green and blue, into three bytes each of Y, Cb and Cr for the
 * YCbCr pixel format. A shared 16.16 fixed-point table built at class load holds every channel
 * value times each conversion weight. The 128 chroma offset is folded into one row per chroma
 * component. toBytes sums three lookups per component and shifts.
 */
package com.belvovio.viewer.internal.core.shared.system.common.colorconversion;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.jpeg8.Predictor;
import com.belvovio.viewer.internal.core.shared.system.common.imaging.PixelSink;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;

public class YCbCrToRgbConverter extends Predictor {
    /**
     * Static, so every instance shares one table; protected, so it is visible to subclasses.
     */
    protected static final int[] yccTable = buildTable();

    public YCbCrToRgbConverter(PixelSink sink) {
        target = sink;
        parameters = PixelFormat2.getYCbCr();
    }

    // 16.16 fixed-point lookup table: rows 0-2 hold the Y terms, rows 3-5 the Cr terms
    // and rows 6-8 the Cb terms; 8388608 is the chroma offset of 128
    private static int[] buildTable() {
        // Each chroma set has one weight of 0.5 and two that sum to about 0.5 with the opposite
        // sign. A grey pixel therefore gets chroma 128 from the offset alone.
        double cbRed = 0.16873589164785552;
        double cbGreen = 0.3312641083521444;
        double cbBlue = 0.5;
        double crRed = 0.5;
        double crGreen = 0.41868758915834514;
        double crBlue = 0.08131241084165478;

        // Nine rows of 256 entries.
        int[] table = new int[2304];
        for (int i = 0; i < 256; i++) {
            table[i] = toFixed(0.299) * i;
            table[i + 256] = toFixed(0.587) * i;
            table[i + 512] = toFixed(0.114) * i;
            table[i + 1536] = -toFixed(cbRed) * i;
            table[i + 1792] = -toFixed(cbGreen) * i;
            table[i + 2048] = toFixed(cbBlue) * i + 8388608;

            table[i + 768] = toFixed(crRed) * i;
            table[i + 1024] = -toFixed(crGreen) * i;
            table[i + 1280] = -toFixed(crBlue) * i + 8388608;
        }
        return table;
    }

    private static int toFixed(double x) {
        return TypeUtil.toInt(x * 65536.0 + 0.5, 14);
    }

    @Override
    protected byte[] toBytes(int[] src) {
        int count = src.length;
        byte[] data = new byte[count * 3];

        int index = 0;
        int[] table = yccTable;
        for (int i = 0; i < count; i++) {
            int px = src[i];
            int r = (byte) (px >> 16 & 0xff) & 0xff;
            int g = (byte) (px >> 8 & 0xff) & 0xff;
            int b = (byte) (px & 0xff) & 0xff;

            // Each component sums one entry from each of three rows, and the shift drops the
            // fraction bits. White gives Y 255 and, because the chroma weights cancel, Cb and Cr
            // of 128.
            int y = (table[r] + table[g + 256] + table[b + 512]) >> 16;
            int u = (table[r + 1536] + table[g + 1792] + table[b + 2048]) >> 16;
            int v = (table[r + 768] + table[g + 1024] + table[b + 1280]) >> 16;

            // Clamping keeps any fixed-point result outside 0..255 from wrapping in the byte cast.
            y = y < 0 ? 0 : (y > 255) ? 255 : y;
            u = u < 0 ? 0 : (u > 255) ? 255 : u;
            v = v < 0 ? 0 : (v > 255) ? 255 : v;
            data[index++] = (byte) y;
            data[index++] = (byte) u;
            data[index++] = (byte) v;
        }
        return data;
    }
}
