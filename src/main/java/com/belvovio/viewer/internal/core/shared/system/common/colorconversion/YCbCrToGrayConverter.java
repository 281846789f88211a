/*
 * Reduces ARGB pixels to one 8-bit luma byte each for a grayscale pixel format. A lookup table
 * built once in the static block holds each channel value already multiplied by its 16.16
 * fixed-point weight. toBytes therefore needs only three lookups, two additions and a shift per
 * pixel.
 */
package com.belvovio.viewer.internal.core.shared.system.common.colorconversion;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.jpeg8.Predictor;
import com.belvovio.viewer.internal.core.shared.system.common.imaging.PixelSink;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;

public class YCbCrToGrayConverter extends Predictor {
    private static final int[] lumaTable;

    static {
        // The table is laid out in rows of 256 entries. Rows 0 to 2 hold the red, green and blue
        // luma terms. Row 2 also carries half a unit (1 << 15), so the final shift rounds instead
        // of truncating.
        int[] table = new int[256 * 8];
        for (int i = 0; i <= 255; i++) {
            table[i + 256 * 0] = toFixed(0.299) * i;
            table[i + 256 * 1] = toFixed(0.587) * i;
            table[i + 256 * 2] = toFixed(0.114) * i + (1 << 15);
            table[i + 256 * 3] = -toFixed(0.16874) * i;
            table[i + 256 * 4] = -toFixed(0.33126) * i;
            table[i + 256 * 5] = (1 << 15) + (1 << 23) - 1 + toFixed(0.5) * i;
            table[i + 256 * 6] = -toFixed(0.41869) * i;
            table[i + 256 * 7] = -toFixed(0.08131) * i;
        }

        lumaTable = table;
    }

    public YCbCrToGrayConverter(PixelSink sink) {
        target = sink;
        parameters = PixelFormat2.getGrayscaleFormat();
    }

    @Override
    protected byte[] toBytes(int[] argb) {
        int index = 0;
        byte[] data = new byte[argb.length];
        int[] table = YCbCrToGrayConverter.lumaTable;
        for (int j = 0; j < argb.length; j++) {
            int px = argb[j];
            px = (int) (byte) (px >> 16 & 0xff) & 0xff;
            // r, g and b become indexes into rows 0, 1 and 2 of the table.
            int r = px + 256 * 0;
            px = (int) (byte) (argb[j] >> 8 & 0xff) & 0xff;
            int g = px + 256 * 1;
            px = (int) (byte) (argb[j] & 0xff) & 0xff;
            int b = px + 256 * 2;
            int y = 0;
            px = table[r];
            y += px;
            px = table[g];
            y += px;
            px = table[b];
            y += px;
            // Dropping the 16 fraction bits gives the luma. The weights are scaled by 65536, so
            // for white the three terms come to about 255 * 65536, and the shift yields 255; no
            // clamp follows.
            y >>= 16;
            data[index++] = (byte) y;
        }
        return data;
    }

    /**
     * Scales a weight by 65536 and adds 0.5 before the conversion, so 0.299 becomes about 19595.
     */
    private static int toFixed(double x) {
        return TypeUtil.toInt(x * 65536.0 + 0.5, 14);
    }
}
