/*
 * Encodes packed RGB pixels as Y, Cb, Cr byte triples. A static 16.16 fixed-point table is built
 * once at class load and shared by every instance. toBytes sums three lookups per channel, shifts
 * down by 16 and clamps each result to 0..255.
 */
package com.belvovio.viewer.internal.jpeg.colorconv;

import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;
import com.belvovio.viewer.internal.jpeg10.ImageCodec2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Encodes a 32 bit ARGB frame in YCbCr.
 */
public class YccConverter extends ImageCodec2 {
    /**
     * Nine bands of 256 entries: Y uses 0, 256 and 512, Cr uses 768, 1024 and 1280, and Cb uses
     * 1536, 1792 and 2048.
     */
    protected static final int[] lookupTable;

    public YccConverter(ByteRegionFilter output) {
        super.output = output;
        super.context = ColorSpace2.getYCbCr();
    }

    /**
     * Each chroma triple nets to zero weight, since 0.1687 + 0.3313 = 0.5 and 0.4187 + 0.0813 =
     * 0.5, so gray pixels land at the middle offset.
     */
    private static int[] buildLookupTable() {
        double cbr = 0.16873589164785552,
        cbg = 0.3312641083521444,
        cbb = 0.5,
        crr = 0.5,
        crg = 0.41868758915834514,
        crb = 0.08131241084165478;

        int[] lookup = new int[256 * 9];
        for (int i = 0; i < 256; i++) {
            lookup[i + 0] = toFixed(0.29900) * i; // Y
            lookup[i + 256] = toFixed(0.58700) * i;
            lookup[i + 512] = toFixed(0.11400) * i;

            lookup[i + 1536] = -toFixed(cbr) * i; // Cb
            lookup[i + 1792] = -toFixed(cbg) * i;
            // Adding 8388608, which is 128 shifted left by 16, leaves 128 after the shift in
            // toBytes.
            lookup[i + 2048] = toFixed(cbb) * i + 8388608;

            lookup[i + 768] = toFixed(crr) * i; // Cr
            lookup[i + 1024] = -toFixed(crg) * i;
            lookup[i + 1280] = -toFixed(crb) * i + 8388608;
        }

        return lookup;
    }

    /**
     * Rounds by adding 0.5 after scaling by 65536.
     */
    private static int toFixed(double d) {
        return TypeHelper.toInt(d * 65536 + 0.5, 14);
    }

    @Override
    protected byte[] toBytes(int[] iw) {
        int y, cb, cr;
        byte[] frame = new byte[iw.length * 3];
        int[] lookup = lookupTable;
        for (int p = 0, i = 0; p < iw.length; p++) {
            int rgbPoint = iw[p];
            int Red = 0xff & (byte)(rgbPoint >> 16 & 0xFF);
            int Green = 0xff & (byte)(rgbPoint >> 8 & 0xFF);
            int Blue = 0xff & (byte)(rgbPoint & 0xFF);
            // Unlike the grayscale table, no half-unit is added, so the shift truncates. For gray
            // 128, Cb comes to about 0 + 128 = 128.
            y = (lookup[Red + 0] + lookup[Green + 256] + lookup[Blue + 512]) >> 16;
            cb = (lookup[Red + 1536] + lookup[Green + 1792] + lookup[Blue + 2048]) >> 16;
            cr = (lookup[Red + 768] + lookup[Green + 1024] + lookup[Blue + 1280]) >> 16;
            // The clamps keep values in 0..255 before the byte casts, which would otherwise wrap.
            y = y < 0 ? 0 : y > 255 ? 255 : y;
            cb = cb < 0 ? 0 : cb > 255 ? 255 : cb;
            cr = cr < 0 ? 0 : cr > 255 ? 255 : cr;
            // Output order is Y, Cb, Cr, which differs from the band order in the table.
            frame[i++] = (byte)y;
            frame[i++] = (byte)cb;
            frame[i++] = (byte)cr;
        }

        return frame;
    }

    static {
        // Runs once when the class is initialised, before any toBytes call can read the table.
        lookupTable = buildLookupTable();
    }
}
