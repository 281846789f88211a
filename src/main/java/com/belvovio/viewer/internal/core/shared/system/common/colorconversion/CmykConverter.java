/*
 * Converts ARGB pixel ints into four bytes per pixel of inverted CMYK, and hands them to the
 * Predictor base class through the toBytes override. The constructor picks the path once. When
 * both profile streams are given, it builds a ColorTransform and each pixel is mapped through it.
 * When either stream is null, a fixed formula derives CMYK from RGB. Alpha is ignored on both
 * paths.
 */
package com.belvovio.viewer.internal.core.shared.system.common.colorconversion;

import com.belvovio.viewer.internal.c.a.s.c.colortransform.ColorTransform;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.jpeg8.Predictor;
import com.belvovio.viewer.internal.core.shared.system.common.errors.ProfileException;
import com.belvovio.viewer.internal.core.shared.system.common.imaging.PixelSink;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.imaging.raster3.IccProfiles;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class CmykConverter extends Predictor {

    /**
     * Null when either profile stream was missing, which makes toBytes take the formula path
     * instead of the profile path.
     */
    private ColorTransform transform;

    public CmykConverter(PixelSink sink, AsyncStream input, AsyncStream output) {
        this.target = sink;
        this.parameters = PixelFormat2.getCmyk();

        if (input == null || output == null) {
            return;
        }

        this.transform = new ColorTransform();

        // A profile that fails to load is replaced by a built-in one rather than aborting
        // construction. The input profile is loaded before the output profile.
        try {
            this.transform.loadProfile(input);
        } catch (ProfileException e) {
            this.transform.loadProfile(IccProfiles.getDefaultProfile().getStream());
        }

        try {
            this.transform.loadProfile(output);
        } catch (ProfileException e) {
            this.transform.loadProfile(IccProfiles.getSwopProfile().getStream());
        }
    }

    @Override
    protected byte[] toBytes(int[] argb) {
        return (transform != null) ? convertWithProfile(argb, transform)
                : convertNaive(argb);
    }

    private byte[] convertWithProfile(int[] argb, ColorTransform transform) {
        int index = 0;
        // Four output bytes per input pixel, in C, M, Y, K order.
        byte[] data = new byte[argb.length * 4];
        double[] rgb = new double[3];

        double[] cmyk = new double[4];

        for (int j = 0; j < argb.length; j++) {
            int px = argb[j];
            // Channels are scaled to 0..1 for the transform; the byte cast followed by the mask
            // leaves the 0..255 channel value unchanged.
            rgb[0] = ((byte) (px >> 16 & 0xff) & 0xff) / 255.0D;
            rgb[1] = ((byte) (px >> 8 & 0xff) & 0xff) / 255.0D;
            rgb[2] = ((byte) (px & 0xff) & 0xff) / 255.0D;
            transform.transform(rgb, cmyk);
            double c = cmyk[0], m = cmyk[1], y = cmyk[2], k = cmyk[3];
            // Each component is stored inverted (255 for none, 0 for full) and clamped so an
            // out-of-range value cannot wrap when cast to a byte.
            data[index++] = TypeUtil.toByte(
                    clamp(0xff * (1.0 - c), 0.0, 255.0), 14);
            data[index++] = TypeUtil.toByte(
                    clamp(0xff * (1.0 - m), 0.0, 255.0), 14);
            data[index++] = TypeUtil.toByte(
                    clamp(0xff * (1.0 - y), 0.0, 255.0), 14);
            data[index++] = TypeUtil.toByte(
                    clamp(0xff * (1.0 - k), 0.0, 255.0), 14);
        }

        return data;
    }

    private byte[] convertNaive(int[] argb) {
        int index = 0;
        byte[] data = new byte[argb.length * 4];

        for (int j = 0; j < argb.length; j++) {
            int px = argb[j];

            double r = ((byte) (px >> 16 & 0xff) & 0xff) / 255.0;
            double g = ((byte) (px >> 8 & 0xff) & 0xff) / 255.0;
            double b = ((byte) (px & 0xff) & 0xff) / 255.0;
            double c, m, y;
            // K is one minus the brightest channel, and C, M and Y take the remainder of each
            // channel relative to 1 - K. Pure red (1, 0, 0) gives K 0, C 0, M 1 and Y 1, which are
            // stored as 255, 0, 0, 255.
            double k = 1.0 - MathUtils.maxDouble(b, MathUtils.maxDouble(r, g));
            // A near-black pixel would divide by a near-zero 1 - K, so C, M and Y are forced to
            // zero; black (0, 0, 0) is stored as 255, 255, 255, 0.
            if (MathUtils.absDouble(k - 1) < 0.001) {
                c = 0.0;
                m = 0.0;
                y = 0.0;
            } else {
                c = (1.0 - r - k) / (1.0 - k);
                m = (1.0 - g - k) / (1.0 - k);
                y = (1.0 - b - k) / (1.0 - k);
            }

            data[index++] = TypeUtil.toByte(
                    clamp(0xff * (1.0 - c), 0.0, 255.0), 14);
            data[index++] = TypeUtil.toByte(
                    clamp(0xff * (1.0 - m), 0.0, 255.0), 14);
            data[index++] = TypeUtil.toByte(
                    clamp(0xff * (1.0 - y), 0.0, 255.0), 14);
            data[index++] = TypeUtil.toByte(
                    clamp(0xff * (1.0 - k), 0.0, 255.0), 14);
        }

        return data;
    }

    /**
     * Returns min below the range, max above it, and the value itself otherwise.
     */
    private static double clamp(double value, double min, double max) {
        return (value < min) ? min : (value > max) ? max : value;
    }
}
