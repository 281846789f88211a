/*
 * Converts packed RGB pixels into four YCCK bytes each. A pixel's red, green and blue are scaled
 * to 0..1 and run through a two-profile colour transform to get CMYK. C, M and Y are then inverted
 * and mixed into luma and two chroma channels with the JPEG YCbCr weights. Finally all four
 * channels, K included, are inverted again. The constructor sets the base-class output and context
 * and loads both profiles before toBytes is ever called.
 */
package com.belvovio.viewer.internal.jpeg.colorconv;

import com.belvovio.viewer.internal.imaging.engine.toolkit.base.color.ColorConverter2;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.IccProfiles;
import com.belvovio.viewer.internal.core.imaging.color.engine.errors.TagMismatchException;
import com.belvovio.viewer.internal.imaging.engine.toolkit.base.io.Bounds;
import com.belvovio.viewer.internal.jpeg10.ImageCodec2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Encodes a 32-bit RGB frame as YCCK through a CMYK profile transform.
 */
public class CmykToYcckConverter extends ImageCodec2 {
    /**
     * Built once per converter and reused for every pixel; transform reads three doubles and
     * writes four.
     */
    private final ColorConverter2 cmykTransform;

    /**
     * The icc profile is added first and swop second; a TagMismatchException on either swaps in a
     * built-in profile, while any other exception escapes the constructor.
     */
    public CmykToYcckConverter(ByteRegionFilter output, Bounds icc, Bounds swop) {
        super.output = output;
        super.context = ColorSpace2.getYcck();

        this.cmykTransform = new ColorConverter2();
        try {
            cmykTransform.addProfile(icc);
        } catch (TagMismatchException e) {
            // Fall back to an embedded profile.
            cmykTransform.addProfile(IccProfiles.getEmbeddedProfile().getData());
        }

        try {
            cmykTransform.addProfile(swop);
        } catch (TagMismatchException e) {
            // Fall back to a standard CMYK profile.
            cmykTransform.addProfile(IccProfiles.getSwopProfile().getData());
        }
    }

    @Override
    protected byte[] toBytes(int[] iw) {
        // Four bytes per input pixel, so an empty input gives an empty frame.
        byte[] frame = new byte[iw.length * 4];

        // Reused for every pixel because transform overwrites all four entries each time.
        double[] cmyk = new double[4];
        for (int p = 0, i = 0; p < iw.length; p++) {
            int rgbPoint = iw[p];
            double[] rgb = new double[3];
            // Masking after the byte cast yields 0..255; for example red 200 casts to -56, masks
            // back to 200, and becomes about 0.784.
            rgb[0] = (0xff & (byte)(rgbPoint >> 16 & 0xFF)) / 255d;
            rgb[1] = (0xff & (byte)(rgbPoint >> 8 & 0xFF)) / 255d;
            rgb[2] = (0xff & (byte)(rgbPoint & 0xFF)) / 255d;

            cmykTransform.transform(rgb, cmyk);

            double vc = cmyk[0] * 255;
            double vm = cmyk[1] * 255;
            double vy = cmyk[2] * 255;
            double vk = cmyk[3] * 255;

            // 255- is for inverting output
            vc = 255 - clamp(vc, 0, 255);
            vm = 255 - clamp(vm, 0, 255);
            vy = 255 - clamp(vy, 0, 255);

            // With C, M and Y all zero, vc = vm = vy = 255, giving v1 = 255 and v2 = v3 = 128,
            // which are written below as 0, 127 and 127.
            double v1 = 0.29900*vc + 0.58700*vm + 0.11400*vy;
            double v2 = 128 - 0.16874*vc - 0.33126*vm + 0.50000*vy;
            double v3 = 128 + 0.50000*vc - 0.41869*vm - 0.08131*vy;

            // Values are clamped and inverted for output.
            frame[0 + i] = TypeHelper.toByte(255 - clamp(v1, 0, 255), 14);
            frame[1 + i] = TypeHelper.toByte(255 - clamp(v2, 0, 255), 14);
            frame[2 + i] = TypeHelper.toByte(255 - clamp(v3, 0, 255), 14);
            // K skips the luma and chroma mix and is only clamped and inverted.
            frame[3 + i] = TypeHelper.toByte(255 - clamp(vk, 0, 255), 14);
            // Advances by the four bytes just written so the next pixel starts on its own slot.
            i += 4;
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
