/*
 * Converts RGB pixels to four bytes each that hold inverted CMYK values. It uses an ICC transform
 * built from two profiles, or, when either profile is missing, a plain formula based on the
 * brightest channel. Byte input, at three bytes per pixel, goes through transform, and packed ints
 * go through encode; each chooses its path by whether transform was set in the constructor. Every
 * channel is written as 255 times one minus its ink amount, clamped to 0..255 before
 * TypeHelper.toByte.
 */
package com.belvovio.viewer.internal.c.a.t.b.colorspace;

import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;
import com.belvovio.viewer.internal.core.imaging.color.engine.errors.MissingDataException;
import com.belvovio.viewer.internal.core.imaging.color.engine.errors.TagMismatchException;
import com.belvovio.viewer.internal.vendor.lib.rendering.imaging.icc.IccTransform;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.IccProfiles;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.vendor.lib.rendering.imaging.io.Bounds;

public class IccCmykConverter extends ColorConverter2 {

    /**
     * Null unless the constructor received both tables; whether it is set selects the profile path
     * in transform and encode.
     */
    private IccTransform transform;

    public IccCmykConverter(ByteRegionFilter output, Bounds dcTable, Bounds acTable) {
        this.output = output;
        // The output profile is the default color space whichever conversion path is used.
        this.profile = ColorSpace2.createDefault();

        // Profile-based conversion only when both profiles are given.
        if (dcTable != null && acTable != null) {
            this.transform = new IccTransform();
            // A table that raises TagMismatchException is replaced by the built-in embedded
            // profile in the first slot or the built-in SWOP profile in the second, so a
            // mismatched table still leaves an entry in its slot.
            try {
                this.transform.add(dcTable);
            } catch (TagMismatchException e) {
                this.transform.add(IccProfiles.getEmbeddedProfile().getBounds());
            }
            try {
                this.transform.add(acTable);
            } catch (TagMismatchException e) {
                this.transform.add(IccProfiles.getSwopProfile().getBounds());
            }
        }
    }

    @Override
    protected void transform(byte[] data, byte[] target) {
        if (transform != null) {
            transformWithProfile(data, target, transform);
        } else {
            transformCmyk(data, target);
        }
    }

    @Override
    protected byte[] encode(int[] data) {
        if (transform != null) {
            return encodeWithProfile(data, transform);
        } else {
            return encodeCmyk(data);
        }
    }

    private void transformWithProfile(byte[] data, byte[] target, IccTransform transform) {
        int pos = 0;
        if (data.length % 3 != 0 && target.length % 4 != 0) {
            throw new MissingDataException();
        }

        // Reused for every pixel: from holds the pixel's three channels scaled to 0..1, and to
        // receives the four ink amounts from the transform.
        double[] from = new double[3];
        double[] to = new double[4];
        for (int c = 0; c < data.length; c += 3) {
            from[0] = (double) (data[c + 0] & 0xFF) / 255.0;
            from[1] = (double) (data[c + 1] & 0xFF) / 255.0;
            from[2] = (double) (data[c + 2] & 0xFF) / 255.0;
            transform.transform(from, to);
            double cyan = to[0];
            double magenta = to[1];
            double yellow = to[2];
            double black = to[3];

            // Ink is inverted before it is stored, so no ink gives 255 and full ink gives 0;
            // amounts outside 0..1 are clamped first.
            target[pos++] = TypeHelper.toByte((double) (clamp(255.0 * (1.0 - cyan), 0, 255)), 14);
            target[pos++] = TypeHelper.toByte((double) (clamp(255.0 * (1.0 - magenta), 0, 255)), 14);
            target[pos++] = TypeHelper.toByte((double) (clamp(255.0 * (1.0 - yellow), 0, 255)), 14);
            target[pos++] = TypeHelper.toByte((double) (clamp(255.0 * (1.0 - black), 0, 255)), 14);
        }
    }

    private byte[] encodeWithProfile(int[] data, IccTransform transform) {
        int pos = 0;
        byte[] bytes = new byte[data.length * 4];

        double[] from = new double[3];
        double[] to = new double[4];
        for (int p = 0; p < data.length; p++) {
            int value = data[p];
            // Alpha in the top byte is ignored; red, green and blue come from bits 16-23, 8-15 and
            // 0-7.
            byte cb0 = (byte) ((value >> 16) & 0xFF);
            byte cb1 = (byte) ((value >> 8) & 0xFF);
            byte cb2 = (byte) (value & 0xFF);

            from[0] = (double) (cb0 & 0xFF) / 255.0;
            from[1] = (double) (cb1 & 0xFF) / 255.0;
            from[2] = (double) (cb2 & 0xFF) / 255.0;

            transform.transform(from, to);
            double cyan = to[0];
            double magenta = to[1];
            double yellow = to[2];
            double black = to[3];

            bytes[pos++] = TypeHelper.toByte((double) (clamp(255.0 * (1.0 - cyan), 0, 255)), 14);
            bytes[pos++] = TypeHelper.toByte((double) (clamp(255.0 * (1.0 - magenta), 0, 255)), 14);
            bytes[pos++] = TypeHelper.toByte((double) (clamp(255.0 * (1.0 - yellow), 0, 255)), 14);
            bytes[pos++] = TypeHelper.toByte((double) (clamp(255.0 * (1.0 - black), 0, 255)), 14);
        }
        return bytes;
    }

    private void transformCmyk(byte[] data, byte[] target) {
        int pos = 0;
        for (int c = 0; c < data.length; c += 3) {
            double r = (double) (data[c + 0] & 0xFF) / 255.0;
            double g = (double) (data[c + 1] & 0xFF) / 255.0;
            double b = (double) (data[c + 2] & 0xFF) / 255.0;
            // Black is one minus the brightest channel. Example: r=1, g=0.5, b=0 gives black 0,
            // cyan 0, magenta 0.5 and yellow 1, stored as 255, 127.5 before toByte, 0 and 255.
            double black = 1.0 - MathHelper.max(b, MathHelper.max(r, g));
            double cyan = 0;
            double magenta = 0;
            double yellow = 0;

            double div = 1.0 - black;
            // For a black pixel div is 0, so cyan, magenta and yellow are set to 0 instead of
            // being divided, and the pixel is stored as 255, 255, 255, 0.
            if (MathHelper.abs(black - 1.0) < 0.001) {
                cyan = magenta = yellow = 0.0;
            } else {
                cyan = (1.0 - r - black) / div;
                magenta = (1.0 - g - black) / div;
                yellow = (1.0 - b - black) / div;
            }

            target[pos++] = TypeHelper.toByte((double) (clamp(255.0 * (1.0 - cyan), 0, 255)), 14);
            target[pos++] = TypeHelper.toByte((double) (clamp(255.0 * (1.0 - magenta), 0, 255)), 14);
            target[pos++] = TypeHelper.toByte((double) (clamp(255.0 * (1.0 - yellow), 0, 255)), 14);
            target[pos++] = TypeHelper.toByte((double) (clamp(255.0 * (1.0 - black), 0, 255)), 14);
        }
    }

    /**
     * Applies the same formula as transformCmyk to the red, green and blue bytes of each packed
     * int, ignoring alpha, and writes four bytes per pixel.
     */
    private byte[] encodeCmyk(int[] data) {
        int pos = 0;
        byte[] bytes = new byte[data.length * 4];
        for (int c = 0; c < data.length; c++) {
            byte cb0, cb1, cb2;
            int value = data[c];
            cb0 = (byte) ((value >> 16) & 0xFF);
            cb1 = (byte) ((value >> 8) & 0xFF);
            cb2 = (byte) (value & 0xFF);
            double r = (double) (cb0 & 0xFF) / 255.0;
            double g = (double) (cb1 & 0xFF) / 255.0;
            double b = (double) (cb2 & 0xFF) / 255.0;
            double black = 1.0 - MathHelper.max(b, MathHelper.max(r, g));
            double cyan = 0;
            double magenta = 0;
            double yellow = 0;

            double div = 1.0 - black;
            if (MathHelper.abs(black - 1.0) < 0.001) {
                cyan = magenta = yellow = 0.0;
            } else {
                cyan = (1.0 - r - black) / div;
                magenta = (1.0 - g - black) / div;
                yellow = (1.0 - b - black) / div;
            }
            bytes[pos++] = TypeHelper.toByte((double) (clamp(255.0 * (1.0 - cyan), 0, 255)), 14);
            bytes[pos++] = TypeHelper.toByte((double) (clamp(255.0 * (1.0 - magenta), 0, 255)), 14);
            bytes[pos++] = TypeHelper.toByte((double) (clamp(255.0 * (1.0 - yellow), 0, 255)), 14);
            bytes[pos++] = TypeHelper.toByte((double) (clamp(255.0 * (1.0 - black), 0, 255)), 14);
        }
        return bytes;
    }

    /**
     * Keeps value inside min..max; NaN passes through unchanged because both comparisons are
     * false.
     */
    private static double clamp(double value, double min, double max) {
        if (value < min)
            return min;
        if (value > max)
            return max;
        return value;
    }
}
