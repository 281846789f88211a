/*
 * Describes a pixel color space as per-channel bit widths, a numeric color model and a name, and
 * hands out shared instances for common layouts. The constructor sums the widths into totalBits
 * and builds a description from the name and the widths. equals, hashCode, toString and isSame all
 * work on that description alone, so the color model takes no part in comparisons. The ofX
 * factories return the shared instance when bpp is 8 and build a new object for any other depth.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.embedded.engine.imaging.core.system.StringHelper;

public class ColorSpace2 {
    /**
     * The color model numbers passed here match the values ConditionalOperand registers, from 0
     * for Grayscale to 5 for Ycck.
     */
    private static final ColorSpace2 rgb32Bpp = new ColorSpace2(new int[] { 8, 8, 8, 8 }, 1, "Rgb32Bpp");
    private static final ColorSpace2 cmyk = new ColorSpace2(new int[] { 8, 8, 8, 8 }, 4, "CMYK");

    private static final ColorSpace2 rgb24Bpp = new ColorSpace2(new int[] { 8, 8, 8 }, 1, "Rgb24Bpp");

    private static final ColorSpace2 rgb16Bpp555 = new ColorSpace2(new int[] { 5, 5, 5, 1 }, 1, "Rgb16Bpp555");
    private static final ColorSpace2 rgb16Bpp565 = new ColorSpace2(new int[] { 5, 6, 5 }, 1, "Rgb16Bpp565");
    private static final ColorSpace2 rgbIndexed8Bpp = new ColorSpace2(new int[] { 8 }, 1, "RgbIndexed8Bpp");
    private static final ColorSpace2 rgbIndexed4Bpp = new ColorSpace2(new int[] { 4 }, 1, "RgbIndexed4Bpp");
    private static final ColorSpace2 rgbIndexed2Bpp = new ColorSpace2(new int[] { 2 }, 1, "RgbIndexed2Bpp");
    private static final ColorSpace2 rgbIndexed1Bpp = new ColorSpace2(new int[] { 1 }, 1, "RgbIndexed1Bpp");
    private static final ColorSpace2 yCbCr = new ColorSpace2(new int[] { 8, 8, 8 }, 3, "YCbCr");
    private static final ColorSpace2 grayscale = new ColorSpace2(new int[] { 8 }, 0, "Grayscale");
    private static final ColorSpace2 ycck = new ColorSpace2(new int[] { 8, 8, 8, 8 }, 5, "YCCK");

    private static final ColorSpace2 rgba32Bpp = new ColorSpace2(new int[] { 8, 8, 8, 8 }, 2, "RGBA32Bpp");
    /**
     * ofRgb(8) returns this instance, but ofRgb gives every other depth the name "RGB", so a
     * hand-built 8-bit space named "RGB" gets a different description and never equals this one.
     */
    private static final ColorSpace2 rgb24BppTagged = new ColorSpace2(new int[] { 8, 8, 8 }, 2, "RGB24Bpp");
    private static final ColorSpace2 grayscaleAlpha16Bpp = new ColorSpace2(new int[] { 8, 8 }, 0, "GrayscaleAlpha16Bpp");
    private final int[] channelBits;

    /**
     * Sum of the channel widths, set once in the constructor.
     */
    private int totalBits;

    /**
     * The only key used by equals, hashCode, toString and isSame.
     */
    private String description;

    private final int colorModel;
    private final String name;

    public ColorSpace2(int[] channelBits, int colorModel, String name) {
        this.channelBits = channelBits;
        this.colorModel = colorModel;
        this.name = name;

        this.totalBits = 0;
        this.description = StringHelper.concatStrings(new String[] { name, ", used channels: " });
        // Example: widths {5, 6, 5} give totalBits 16, and a comma is appended after each width
        // except the last, so no separator trails the list.
        for (int i = 0; i < channelBits.length; i++) {
            totalBits += channelBits[i];
            description = StringHelper.appendInt(description, channelBits[i]);
            if (i < channelBits.length - 1) {
                description = StringHelper.appendChar(description, ',');
            }
        }
    }

    public static ColorSpace2 getRgb32Bpp() {
        return rgb32Bpp;
    }

    public static ColorSpace2 getCmyk() {
        return cmyk;
    }

    /**
     * Its description lists five widths, so it never equals the shared four-channel CMYK instance;
     * each call builds a new object.
     */
    public static ColorSpace2 newCmyk5() {
        return new ColorSpace2(new int[] { 8, 8, 8, 8, 8 }, 4, "CMYK");
    }

    public static ColorSpace2 getRgb24Bpp() {
        return rgb24Bpp;
    }

    public static ColorSpace2 getRgb16Bpp555() {
        return rgb16Bpp555;
    }

    public static ColorSpace2 getRgb16Bpp565() {
        return rgb16Bpp565;
    }

    public static ColorSpace2 getRgbIndexed8Bpp() {
        return rgbIndexed8Bpp;
    }

    public static ColorSpace2 getRgbIndexed4Bpp() {
        return rgbIndexed4Bpp;
    }

    public static ColorSpace2 getRgbIndexed2Bpp() {
        return rgbIndexed2Bpp;
    }

    public static ColorSpace2 getRgbIndexed1Bpp() {
        return rgbIndexed1Bpp;
    }

    public static ColorSpace2 getYCbCr() {
        return yCbCr;
    }

    public static ColorSpace2 getGrayscale() {
        return grayscale;
    }

    public static ColorSpace2 getYcck() {
        return ycck;
    }

    public static ColorSpace2 getRgba32Bpp() {
        return rgba32Bpp;
    }

    public static ColorSpace2 getRgb24BppTagged() {
        return rgb24BppTagged;
    }

    public static ColorSpace2 getGrayscaleAlpha16Bpp() {
        return grayscaleAlpha16Bpp;
    }

    public final int getColorModel() {
        return colorModel;
    }

    public final int getTotalBits() {
        return totalBits;
    }

    public final int getChannelCount() {
        return channelBits.length;
    }

    /**
     * The result is a fresh array, so a caller can change it without altering this color space.
     */
    public final int[] getChannelBits() {
        int[] result = new int[channelBits.length];
        System.arraycopy(channelBits, 0, result, 0, channelBits.length);
        return result;
    }

    public final String getName() {
        return name;
    }

    /**
     * ofGrayscale(8) returns the shared instance. Any other depth, including zero or negative
     * values, yields a new one-channel space whose totalBits equals bpp.
     */
    public static ColorSpace2 ofGrayscale(int bpp) {
        if (bpp == 8) {
            return grayscale;
        }
        return new ColorSpace2(new int[] { bpp }, 0, "Grayscale");
    }

    /**
     * For example, ofRgb(16) describes three 16-bit channels with totalBits 48.
     */
    public static ColorSpace2 ofRgb(int bpp) {
        if (bpp == 8) {
            return rgb24BppTagged;
        }
        return new ColorSpace2(new int[] { bpp, bpp, bpp }, 2, "RGB");
    }

    public static ColorSpace2 ofYCbCr(int bpp) {
        if (bpp == 8) {
            return yCbCr;
        }
        return new ColorSpace2(new int[] { bpp, bpp, bpp }, 3, "YCbCr");
    }

    public static ColorSpace2 ofCmyk(int bpp) {
        if (bpp == 8) {
            return cmyk;
        }
        return new ColorSpace2(new int[] { bpp, bpp, bpp, bpp }, 4, "CMYK");
    }

    public static ColorSpace2 ofYcck(int bpp) {
        if (bpp == 8) {
            return ycck;
        }
        return new ColorSpace2(new int[] { bpp, bpp, bpp, bpp }, 5, "YCCK");
    }

    /**
     * Two nulls count as the same, and one null against a non-null gives false. Otherwise the
     * descriptions decide, and the color model is never compared.
     */
    public static boolean isSame(ColorSpace2 cs1, ColorSpace2 cs2) {
        boolean result = false;
        if (!ObjectUtils.referenceEquals(cs1, null) && !ObjectUtils.referenceEquals(cs2, null)) {
            result = StringHelper.areEqual(cs1.description, cs2.description);
        } else if (ObjectUtils.referenceEquals(cs1, null) && ObjectUtils.referenceEquals(cs2, null)) {
            return true;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        // Only the descriptions are compared, and hashCode hashes that same description.
        if (TypeHelper.isInstanceOf(obj, ColorSpace2.class)) {
            result = StringHelper.areEqual(((ColorSpace2) obj).description, (description));

        }
        return result;
    }

    @Override
    public int hashCode() {
        return description.hashCode();
    }

    @Override
    public String toString() {
        return description;
    }
}
