/*
 * Describes a pixel layout as per-channel bit widths, a total bit count and an integer color type.
 * Instances are made only through the static factories, which pass all three plus a display name
 * to the private constructor. The constructor folds the name and the channel widths into one
 * string. That string alone drives equals, isEqual, hashCode and toString, and none of the fields
 * change after construction.
 */
package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class PixelFormat2 {
    private final int[] channelBits;
    private final int bitsPerPixel;
    /**
     * Starts null and is assembled in the constructor; createRgb24Bpp, for example, leaves it
     * ending in "Rgb24Bpp, used channels: 8,8,8".
     */
    private String formatName;
    /**
     * Stored unchanged from the factory and never compared directly; the factories here pass
     * values from 0 to 5.
     */
    private final int colorType;

    private PixelFormat2(int[] channelBits, int bpp, int colorType, String name) {
        this.colorType = colorType;
        this.channelBits = channelBits;
        this.bitsPerPixel = bpp;
        this.formatName = StringHelper.concat(this.formatName, StringHelper.concat(new String[]{name, ", used channels: "}));
        // Writes each width followed by a comma except after the last, so {5, 5, 5, 1} becomes
        // 5,5,5,1 with no trailing separator.
        for (int i = 0; i < this.channelBits.length; i++) {
            this.formatName = StringHelper.append(this.formatName, this.channelBits[i]);
            if (i < this.channelBits.length - 1)
                this.formatName = StringHelper.append(this.formatName, ',');
        }
    }

    /**
     * 32bit rgba
     *
     * @return pixel format
     */
    public static PixelFormat2 createRgb32Bpp() {
        return new PixelFormat2(new int[]{8, 8, 8, 8}, 32, 1, "Rgb32Bpp");
    }

    /**
     * 32bit Cmyk
     *
     * @return pixel format
     */
    public static PixelFormat2 createCmyk() {
        return new PixelFormat2(new int[]{8, 8, 8, 8}, 32, 4, "CMYK");
    }

    /**
     * 24bit
     *
     * @return pixel format
     */
    public static PixelFormat2 createRgb24Bpp() {
        return new PixelFormat2(new int[]{8, 8, 8}, 24, 1, "Rgb24Bpp");
    }

    /**
     * 16bit 555
     *
     * @return pixel format
     */
    public static PixelFormat2 createRgb16Bpp555() {
        // The four widths add up to the 16 bits per pixel, with the last channel taking the single
        // leftover bit.
        return new PixelFormat2(new int[]{5, 5, 5, 1}, 16, 1, "Rgb16Bpp555");
    }

    /**
     * 8bit indexed
     *
     * @return pixel format
     */
    public static PixelFormat2 createRgbIndexed8Bpp() {
        // Indexed factories build one channel whose width equals the bits per pixel.
        return new PixelFormat2(new int[]{8}, 8, 1, "RgbIndexed8Bpp");
    }

    /**
     * 4bit indexed
     *
     * @return pixel format
     */
    public static PixelFormat2 createRgbIndexed4Bpp() {
        return new PixelFormat2(new int[]{4}, 4, 1, "RgbIndexed4Bpp");
    }

    /**
     * 2bit indexed
     *
     * @return pixel format
     */
    public static PixelFormat2 createRgbIndexed2Bpp() {
        return new PixelFormat2(new int[]{2}, 2, 1, "RgbIndexed2Bpp");
    }

    /**
     * 1bit indexed
     *
     * @return pixel format
     */
    public static PixelFormat2 createRgbIndexed1Bpp() {
        return new PixelFormat2(new int[]{1}, 1, 1, "RgbIndexed1Bpp");
    }

    public int getColorType() {
        return this.colorType;
    }

    public int getBitsPerPixel() {
        return this.bitsPerPixel;
    }

    public int getChannelCount() {
        return this.channelBits.length;
    }

    /**
     * Returns a fresh array, so a caller that writes into the result cannot change this format's
     * widths.
     */
    public int[] getChannelBits() {
        int[] result = new int[this.channelBits.length];
        System.arraycopy(this.channelBits, 0, result, 0, this.channelBits.length);
        return result;
    }

    public static PixelFormat2 createYCbCr() {
        return new PixelFormat2(new int[]{8, 8, 8}, 24, 3, "YCbCr");
    }

    public static PixelFormat2 createGrayscale() {
        return new PixelFormat2(new int[]{8}, 8, 0, "Grayscale");
    }

    public static PixelFormat2 createYcck() {
        return new PixelFormat2(new int[]{8, 8, 8, 8}, 32, 5, "YCCK");
    }

    public static PixelFormat2 createRgba32Bpp() {
        return new PixelFormat2(new int[]{8, 8, 8, 8}, 32, 2, "RGBA32Bpp");
    }

    public static PixelFormat2 createRgb24BppAlt() {
        return new PixelFormat2(new int[]{8, 8, 8}, 24, 2, "RGB24Bpp");
    }

    public static PixelFormat2 createGrayscaleAlpha16Bpp() {
        // Uses the same color type 0 as createGrayscale, so only the built name tells the two
        // apart in comparisons.
        return new PixelFormat2(new int[]{8, 8}, 16, 0, "GrayscaleAlpha16Bpp");
    }

    public static boolean notEqual(PixelFormat2 x, PixelFormat2 y) {
        return !isEqual(x, y);
    }

    /**
     * Two nulls are equal and exactly one null is unequal; otherwise only the built names are
     * compared, through StringHelper.areEqual, with widths and color type never checked on their
     * own.
     */
    public static boolean isEqual(PixelFormat2 x, PixelFormat2 y) {
        boolean result = false;
        if (!TypeNames.referenceEquals(x, null) && !TypeNames.referenceEquals(y, null))
            result = StringHelper.areEqual(x.formatName, y.formatName);
        else if (TypeNames.referenceEquals(x, null) && TypeNames.referenceEquals(y, null))
            result = true;
        return result;
    }

    @Override
    public boolean equals(Object o) {

        boolean result = false;
        // An argument that is not a PixelFormat2 leaves result false; for a match, only the built
        // names are compared.
        if (TypeHelper.isInstance(o, PixelFormat2.class))
            result = StringHelper.areEqual(((PixelFormat2) o).formatName, this.formatName);
        return result;
    }

    @Override
    public int hashCode() {
        // Derived from the same built name that equals compares.
        return this.formatName.hashCode();
    }

    @Override
    public String toString() {
        return this.formatName;
    }
}
