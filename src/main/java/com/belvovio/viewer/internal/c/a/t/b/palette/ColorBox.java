/*
 * Accumulates channel sums and a pixel count for all pixels that fall into one color bucket, and
 * gives back their average as an opaque color. Hashing, equality and ordering depend on the count
 * alone: hashCode is the negated count, so a natural ascending sort puts the most populated boxes
 * first, and two boxes with equal counts are equal.
 */
package com.belvovio.viewer.internal.c.a.t.b.palette;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * The color box class.
 */
class ColorBox implements Comparable {
    private long sumAlpha;
    private long sumRed;
    private long sumGreen;
    private long sumBlue;
    private int count;

    public ColorBox(int alpha, int red, int green, int blue) {
        add(alpha, red, green, blue);
    }

    /**
     * Count is at least 1, because the constructor always calls add. Integer division truncates,
     * and the alpha sum is ignored because the result is always opaque.
     */
    public final ArgbColor averageColor() {
        int red = (int) (sumRed / count);
        int green = (int) (sumGreen / count);
        int blue = (int) (sumBlue / count);
        if (red < 0) red = 0;
        if (red > 255) red = 255;
        if (green < 0) green = 0;
        if (green > 255) green = 255;
        if (blue < 0) blue = 0;
        if (blue > 255) blue = 255;
        ArgbColor retval = ArgbColor.fromArgb(255, red, green, blue);
        return retval;
    }

    /**
     * Drops the two low bits of each channel and packs the rest into 6 bits per channel. For
     * example, red 255, green 128 and blue 4 give 63<<12 + 32<<6 + 1 = 260097. Keys range from 0
     * to 262143.
     */
    public static int rgbKey(int red, int green, int blue) {
        return ((red >> 2) << 12) + ((green >> 2) << 6) + (blue >> 2);
    }

    public final void add(int alpha, int red, int green, int blue) {
        sumAlpha = sumAlpha + alpha;
        sumRed += red;
        sumGreen += green;
        sumBlue += blue;
        count++;
    }

    @Override
    public int hashCode() {
        // Negating the count makes larger boxes compare as smaller, which orders them first in an
        // ascending sort.
        return -count;
    }

    @Override
    public boolean equals(Object obj) {
        return isEqualTo(TypeHelper.<ColorBox>coerce(obj, ColorBox.class));
    }

    public final boolean isEqualTo(ColorBox other) {
        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }

        if (ObjectUtils.getTypeOf(this) != ObjectUtils.getTypeOf(other)) {
            return false;
        }

        // Boxes with different sums but the same pixel count are equal here.
        return hashCode() == other.hashCode();
    }

    public final int compareKeys(ColorBox other) {
        // With counts 10 and 3 this gives -10 - (-3) = -7, so the box with 10 pixels sorts first.
        int retval = hashCode() - other.hashCode();
        return retval;
    }

    @Override
    public int compareTo(Object value) {
        return compareKeys((ColorBox) value);
    }
}
