/*
 * Converts RGB pixels to four bytes each through an ICC transform built from two profiles. It then
 * re-encodes the first three results as inverted YCbCr and stores the fourth inverted as well.
 * Byte input, at three bytes per pixel, goes through transform and packed ints go through encode,
 * and both run the same per-pixel steps. A table that fails with TagMismatchException is swapped
 * for the built-in embedded or SWOP profile.
 */
package com.belvovio.viewer.internal.c.a.t.b.colorspace;

import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;
import com.belvovio.viewer.internal.core.imaging.color.engine.errors.MissingDataException;
import com.belvovio.viewer.internal.core.imaging.color.engine.errors.TagMismatchException;
import com.belvovio.viewer.internal.vendor.lib.rendering.imaging.icc.IccTransform;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.IccProfiles;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.vendor.lib.rendering.imaging.io.Bounds;

public class YcckConverter extends ColorConverter2 {

    /**
     * Always created in the constructor, unlike in IccCmykConverter, so this class has only the
     * profile path.
     */
    private final IccTransform transform;

    public YcckConverter(ByteRegionFilter output, Bounds dcTable, Bounds acTable) {
        this.output = output;
        this.profile = ColorSpace2.createYcck();

        transform = new IccTransform();
        try {
            transform.add(dcTable);
        } catch (TagMismatchException e) {
            transform.add(IccProfiles.getEmbeddedProfile().getBounds());
        }
        try {
            transform.add(acTable);
        } catch (TagMismatchException e) {
            transform.add(IccProfiles.getSwopProfile().getBounds());
        }
    }

    @Override
    protected void transform(byte[] data, byte[] target) {
        int pos = 0;
        if (data.length % 3 != 0 && target.length % 4 != 0) {
            throw new MissingDataException();
        }

        double[] from = new double[3];
        double[] to = new double[4];
        for (int c = 0; c < data.length; c += 3) {
            from[0] = (double) (data[c + 0] & 0xFF) / 255.0;
            from[1] = (double) (data[c + 1] & 0xFF) / 255.0;
            from[2] = (double) (data[c + 2] & 0xFF) / 255.0;
            transform.transform(from, to);
            // The transform's four results are scaled to 0..255; the names y, cb, cr and black are
            // then reused for the values recomputed below.
            double y = to[0] * 255.0;
            double cb = to[1] * 255.0;
            double cr = to[2] * 255.0;
            double black = to[3] * 255.0;

            // Each of the first three results is clamped and inverted to give the r, g and b fed
            // to the YCbCr formulas.
            double r = 255.0 - clamp(y, 0, 255);
            double g = 255.0 - clamp(cb, 0, 255);
            double b = 255.0 - clamp(cr, 0, 255);

            // Because 0.16874 + 0.33126 and 0.41869 + 0.08131 both equal 0.5, equal r, g and b
            // give Cb and Cr of exactly 128. Example: four zero results give r = g = b = 255, so y
            // = 255 and cb = cr = 128.
            y = 0 + r * 0.299 + g * 0.587 + b * 0.114;
            cb = 128 - r * 0.16874 + g * -0.33126 + b * 0.5;
            cr = 128 + r * 0.5 + g * -0.41869 + b * -0.08131;

            // Every channel is inverted again, so the example pixel gives 0, 127, 127 and 255
            // before TypeHelper.toByte.
            target[pos + 0] = TypeHelper.toByte((double) (255 - clamp(y, 0, 255)), 14);
            target[pos + 1] = TypeHelper.toByte((double) (255 - clamp(cb, 0, 255)), 14);
            target[pos + 2] = TypeHelper.toByte((double) (255 - clamp(cr, 0, 255)), 14);
            target[pos + 3] = TypeHelper.toByte((double) (255 - clamp(black, 0, 255)), 14);
            pos += 4;
        }
    }

    @Override
    protected byte[] encode(int[] data) {
        int pos = 0;
        byte[] bytes = new byte[data.length * 4];
        double[] to = new double[4];
        for (int c = 0; c < data.length; c++) {
            int value = data[c];
            // Alpha is ignored; red, green and blue come from bits 16-23, 8-15 and 0-7.
            byte cb0 = (byte) ((value >> 16) & 0xFF);
            byte cb1 = (byte) ((value >> 8) & 0xFF);
            byte cb2 = (byte) (value & 0xFF);

            double[] from = new double[]{(double) (cb0 & 0xFF) / 255.0, (double) (cb1 & 0xFF) / 255.0, (double) (cb2 & 0xFF) / 255.0};

            transform.transform(from, to);
            double y = to[0] * 255.0;
            double cb = to[1] * 255.0;
            double cr = to[2] * 255.0;
            double black = to[3] * 255.0;

            double r = 255.0 - clamp(y, 0, 255);
            double g = 255.0 - clamp(cb, 0, 255);
            double b = 255.0 - clamp(cr, 0, 255);

            y = 0 + r * 0.299 + g * 0.587 + b * 0.114;
            cb = 128 - r * 0.16874 + g * -0.33126 + b * 0.5;
            cr = 128 + r * 0.5 + g * -0.41869 + b * -0.08131;

            bytes[pos + 0] = TypeHelper.toByte((double) (255 - clamp(y, 0, 255)), 14);
            bytes[pos + 1] = TypeHelper.toByte((double) (255 - clamp(cb, 0, 255)), 14);
            bytes[pos + 2] = TypeHelper.toByte((double) (255 - clamp(cr, 0, 255)), 14);
            bytes[pos + 3] = TypeHelper.toByte((double) (255 - clamp(black, 0, 255)), 14);
            pos += 4;
        }
        return bytes;
    }

    /**
     * Returns min or max for values outside the range and otherwise returns value unchanged.
     */
    private static double clamp(double value, double min, double max) {
        if (value < min)
            return min;
        if (value > max)
            return max;
        return value;
    }
}
