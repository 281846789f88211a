/*
 * Converts packed RGB pixels into four inverted CMYK bytes each. When both profiles are given, the
 * constructor builds a profile transform, falling back to built-in profiles on a tag mismatch.
 * Without both profiles, a plain arithmetic RGB-to-CMYK formula is used instead. toBytes picks the
 * path on each call by checking whether the transform exists.
 */
package com.belvovio.viewer.internal.jpeg.colorconv;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.imaging.engine.toolkit.base.color.ColorConverter2;
import com.belvovio.viewer.internal.core.imaging.color.engine.errors.TagMismatchException;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;
import com.belvovio.viewer.internal.imaging.engine.toolkit.base.io.Bounds;
import com.belvovio.viewer.internal.jpeg10.ImageCodec2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.IccProfiles;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Produces interleaved frame data by converting to CMYK.
 */
public class IccCmykConverter extends ImageCodec2 {
    /**
     * Stays null unless both icc and swop were non-null at construction, which sends toBytes down
     * the formula path.
     */
    private ColorConverter2 profileTransform;

    public IccCmykConverter(ByteRegionFilter output, Bounds icc, Bounds swop) {
        super.output = output;
        super.context = ColorSpace2.getCmyk();

        // Both profiles are required; if either is null, neither is loaded.
        if (icc != null && swop != null) {
            profileTransform = new ColorConverter2();
            try {
                profileTransform.addProfile(icc);
            } catch (TagMismatchException e) {
                // Fall back to an embedded profile.
                profileTransform.addProfile(IccProfiles.getEmbeddedProfile().getData());
            }

            try {
                profileTransform.addProfile(swop);
            } catch (TagMismatchException e) {
                // Fall back to a standard CMYK profile.
                profileTransform.addProfile(IccProfiles.getSwopProfile().getData());
            }
        }
    }

    @Override
    protected byte[] toBytes(int[] iw) {
        // The choice is fixed at construction, because profileTransform is assigned only in the
        // constructor.
        return profileTransform == null ? transformWithoutProfile(iw) : transformWithProfile(iw, profileTransform);
    }

    private byte[] transformWithProfile(int[] iw, ColorConverter2 converter) {
        byte[] frame = new byte[iw.length * 4];

        // Both buffers are reused across pixels; transform overwrites cmyk fully each time.
        double[] rgb = new double[3];
        double[] cmyk = new double[4];
        for (int p = 0, i = 0; p < iw.length; p++) {
            int rgbPoint = iw[p];
            rgb[0] = (0xff & (byte)(rgbPoint >> 16 & 0xFF)) / 255d;
            rgb[1] = (0xff & (byte)(rgbPoint >> 8 & 0xFF)) / 255d;
            rgb[2] = (0xff & (byte)(rgbPoint & 0xFF)) / 255d;

            converter.transform(rgb, cmyk);

            // CMYK should be inverted.
            double c = cmyk[0], m = cmyk[1], y = cmyk[2], k = cmyk[3];
            // Stored inverted: c = 0 writes 255 and c = 1 writes 0, and the clamp catches results
            // outside 0..1.
            frame[i++] = TypeHelper.toByte(clamp(255 * (1.0 - c), 0, 255), 14);
            frame[i++] = TypeHelper.toByte(clamp(255 * (1.0 - m), 0, 255), 14);
            frame[i++] = TypeHelper.toByte(clamp(255 * (1.0 - y), 0, 255), 14);
            frame[i++] = TypeHelper.toByte(clamp(255 * (1.0 - k), 0, 255), 14);
        }

        return frame;
    }

    /**
     * Uses the textbook formula K = 1 - max(R,G,B), with C, M and Y rescaled by 1 - K.
     */
    private byte[] transformWithoutProfile(int[] iw) {
        byte[] frame = new byte[iw.length * 4];

        for (int p = 0, i = 0; p < iw.length; p++) {
            int rp = iw[p];
            double r = (0xff & (byte)(rp >> 16 & 0xFF)) / 255d;
            double g = (0xff & (byte)(rp >> 8 & 0xFF)) / 255d;
            double b = (0xff & (byte)(rp & 0xFF)) / 255d;

            // Get K first.
            double k = 1 - MathHelper.max(b, MathHelper.max(r, g));
            double c, m, y;
            // The smallest non-zero channel is 1/255, about 0.0039, so only an all-zero pixel
            // falls within 0.001 of k = 1.
            if (MathHelper.abs(k - 1) < 0.001) {
                // Pure black: avoid dividing by zero below.
                c = m = y = 0;
            }
            else {
                // Here 1 - k equals the largest channel, which the branch above guarantees is at
                // least 1/255.
                c = (1 - r - k) / (1 - k);
                m = (1 - g - k) / (1 - k);
                y = (1 - b - k) / (1 - k);
            }

            // CMYK should be inverted.
            frame[i++] = TypeHelper.toByte(clamp(255 * (1.0 - c), 0, 255), 14);
            frame[i++] = TypeHelper.toByte(clamp(255 * (1.0 - m), 0, 255), 14);
            frame[i++] = TypeHelper.toByte(clamp(255 * (1.0 - y), 0, 255), 14);
            // Pure black gives k = 1, so K is written as 0 and C, M and Y as 255.
            frame[i++] = TypeHelper.toByte(clamp(255 * (1.0 - k), 0, 255), 14);
        }

        return frame;
    }

    /**
     * A NaN value fails both comparisons and is returned unchanged.
     */
    private static double clamp(double value, double min, double max) {
        return value < min ? min : (value > max ? max : value);
    }

}
