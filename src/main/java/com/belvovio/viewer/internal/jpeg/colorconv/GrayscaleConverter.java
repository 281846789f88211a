/*
 * Encodes packed RGB pixels as one gray byte each, using precomputed 16.16 fixed-point tables. A
 * static block builds the shared table once, and toBytes sums three lookups per pixel and shifts
 * the result down.
 */
package com.belvovio.viewer.internal.jpeg.colorconv;

import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;
import com.belvovio.viewer.internal.jpeg10.ImageCodec2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Encodes a 32-bit ARGB frame in grayscale.
 */
public class GrayscaleConverter extends ImageCodec2 {
    /**
     * Eight bands of 256 entries; the bands at 0, 256 and 512 hold i times the red, green and blue
     * luma weights scaled by 65536.
     */
    private static final int[] yccLookup;

    public GrayscaleConverter(ByteRegionFilter output) {
        super.output = output;
        super.context = ColorSpace2.getGray();
    }

    @Override
    protected byte[] toBytes(int[] iw) {
        byte[] frame = new byte[iw.length];
        int[] lookup = yccLookup;
        for (int p = 0, i = 0; p < iw.length; p++) {
            int rgbPoint = iw[p];
            // Band 512 also carries 32768, half of 65536, so the shift rounds. The three weights
            // add up to about 65536, so white gives about 255. The sum stays below 2^24, and the
            // byte cast keeps its low eight bits.
            frame[i++] = (byte)((lookup[(0xff & (byte)(rgbPoint >> 16 & 0xFF)) + 0] +
                               lookup[(0xff & (byte)(rgbPoint >> 8 & 0xFF)) + 256] +
                               lookup[(0xff & (byte)(rgbPoint & 0xFF)) + 512]) >> 16);
        }

        return frame;
    }

    /**
     * Scales by 65536 and adds 0.5 before conversion, so the weight becomes a rounded 16.16
     * fixed-point integer.
     */
    private static int toFixed(double d) {
        return TypeHelper.toInt(d * 65536 + 0.5, 14);
    }

    static {
        // The weights are multiplied by i here, so toBytes needs only additions per pixel.
        int[] lookup = new int[256 * 8];
        for (int i = 0; i <= 0xff; i++) {
            lookup[i + 0] = toFixed(0.29900) * i;
            lookup[i + 256] = toFixed(0.58700) * i;
            lookup[i + 512] = toFixed(0.11400) * i + 32768;
            lookup[i + 768] = -toFixed(0.16874) * i;
            lookup[i + 1024] = -toFixed(0.33126) * i;
            lookup[i + 1280] = toFixed(0.50000) * i + 8388608 + 32768 - 1;
            lookup[i + 1536] = -toFixed(0.41869) * i;
            lookup[i + 1792] = -toFixed(0.08131) * i;
        }

        yccLookup = lookup;
    }
}
