/*
 * Describes a pixel layout by its bits per channel, an integer colour-space code and a name.
 * Shared instances cover common layouts, and the create methods return them for depth 8 and build
 * new instances for other depths. The constructor sums the channel bits and builds a description
 * text from the name and the bit list. equals, hashCode, toString and equalFormats all use only
 * that description, so the colour-space code plays no part in equality.
 */
package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class PixelFormat2 {

    /**
     * These shared instances are returned by the getters and by the create methods at depth 8. The
     * codes given across them run from 0 to 5 and are only stored and returned.
     */
    private final static PixelFormat2 Rgb32Bpp = new PixelFormat2(
            new int[]{8, 8, 8, 8}, 1, "Rgb32Bpp");
    private final static PixelFormat2 Cmyk = new PixelFormat2(
            new int[]{8, 8, 8, 8}, 4, "CMYK");
    private final static PixelFormat2 Rgb24Bpp = new PixelFormat2(
            new int[]{8, 8, 8}, 1, "Rgb24Bpp");
    private final static PixelFormat2 Rgb16Bpp555 = new PixelFormat2(
            new int[]{5, 5, 5, 1}, 1, "Rgb16Bpp555");
    private final static PixelFormat2 Rgb16Bpp565 = new PixelFormat2(
            new int[]{5, 6, 5}, 1, "Rgb16Bpp565");
    private final static PixelFormat2 RgbIndexed8Bpp = new PixelFormat2(
            new int[]{8}, 1, "RgbIndexed8Bpp");
    private final static PixelFormat2 RgbIndexed4Bpp = new PixelFormat2(
            new int[]{4}, 1, "RgbIndexed4Bpp");
    private final static PixelFormat2 RgbIndexed2Bpp = new PixelFormat2(
            new int[]{2}, 1, "RgbIndexed2Bpp");
    private final static PixelFormat2 RgbIndexed1Bpp = new PixelFormat2(
            new int[]{1}, 1, "RgbIndexed1Bpp");
    private final static PixelFormat2 YCbCr = new PixelFormat2(
            new int[]{8, 8, 8}, 3, "YCbCr");
    private final static PixelFormat2 Grayscale = new PixelFormat2(
            new int[]{8}, 0, "Grayscale");
    private final static PixelFormat2 Ycck = new PixelFormat2(
            new int[]{8, 8, 8, 8}, 5, "YCCK");
    private final static PixelFormat2 Rgba32Bpp = new PixelFormat2(
            new int[]{8, 8, 8, 8}, 2, "RGBA32Bpp");
    /**
     * This has the same bits as Rgb24Bpp but code 2 instead of 1. Its name differs, so the two are
     * not equal.
     */
    private final static PixelFormat2 Rgb24BppRgb = new PixelFormat2(new int[]{8, 8, 8}, 2, "RGB24Bpp");
    private final static PixelFormat2 GrayscaleAlpha16Bpp = new PixelFormat2(new int[]{8, 8}, 0, "GrayscaleAlpha16Bpp");

    /**
     * The array is stored as given, not copied, so a caller must not change it after construction.
     */
    private final int[] channelBits;
    private int totalBits;
    private String description;
    private final int colorSpaceType;
    private final String name;

    public PixelFormat2(int[] channelBits, int colorSpaceType, String name) {
        this.channelBits = channelBits;
        this.colorSpaceType = colorSpaceType;
        this.name = name;
        totalBits = 0;
        // The description is the name, then ", used channels: ", then each bit count, with a comma
        // between entries but none after the last. For Rgb16Bpp555 the loop adds 5,5,5,1 and
        // totalBits becomes 16.
        description = StringUtil.concat(name, ", used channels: ");
        for (int i = 0; i < channelBits.length; i++) {
            totalBits += channelBits[i];
            description = StringUtil.appendInt(description, channelBits[i]);
            if (i < channelBits.length - 1) {
                description = StringUtil.appendChar(description, ',');
            }
        }
    }

    public static PixelFormat2 getRgb32Bpp() {
        return Rgb32Bpp;
    }

    public static PixelFormat2 getCmyk() {
        return Cmyk;
    }

    /**
     * Builds a new five-channel instance on every call. Its description has one more bit entry
     * than Cmyk's, so the two are not equal even though they share a name and code.
     */
    public static PixelFormat2 getCmyk5Channel() {
        return new PixelFormat2(new int[]{8, 8, 8, 8, 8},
                4, "CMYK");
    }

    public static PixelFormat2 getRgb24Bpp() {
        return Rgb24Bpp;
    }

    public static PixelFormat2 getRgb16Bpp555() {
        return Rgb16Bpp555;
    }

    public static PixelFormat2 getRgb16Bpp565() {
        return Rgb16Bpp565;
    }

    public static PixelFormat2 getRgbIndexed8Bpp() {
        return RgbIndexed8Bpp;
    }

    public static PixelFormat2 getRgbIndexed4Bpp() {
        return RgbIndexed4Bpp;
    }

    public static PixelFormat2 getRgbIndexed2Bpp() {
        return RgbIndexed2Bpp;
    }

    public static PixelFormat2 getRgbIndexed1Bpp() {
        return RgbIndexed1Bpp;
    }

    public static PixelFormat2 getYCbCr() {
        return YCbCr;
    }

    public static PixelFormat2 getGrayscaleFormat() {
        return Grayscale;
    }

    public static PixelFormat2 getYcck() {
        return Ycck;
    }

    public static PixelFormat2 getRgba32Bpp() {
        return Rgba32Bpp;
    }

    public static PixelFormat2 getRgb24BppRgb() {
        return Rgb24BppRgb;
    }

    public static PixelFormat2 getGrayscaleAlpha16Bpp() {
        return GrayscaleAlpha16Bpp;
    }

    public final int getColorSpaceType() {
        return colorSpaceType;
    }

    public final int getTotalBits() {
        return totalBits;
    }

    public final int getChannelCount() {
        return channelBits.length;
    }

    public final int[] getChannelBits() {
        // Returns a fresh copy, so callers cannot change the stored channel widths.
        int[] value = new int[channelBits.length];
        System.arraycopy(channelBits, 0, value, 0, channelBits.length);
        return value;
    }

    public final String getName() {
        return name;
    }

    /**
     * Depth 8 returns the shared Grayscale instance. Any other depth builds a one-channel format
     * of that width; for example, 16 gives totalBits 16.
     */
    public static PixelFormat2 createGrayscale(int bitDepth) {
        PixelFormat2 format = Grayscale;
        if (bitDepth != 8) {
            format = new PixelFormat2(new int[]{bitDepth},
                    0, "Grayscale");
        }
        return format;
    }

    public static PixelFormat2 createRgb(int bitDepth) {
        // Depth 8 returns Rgb24BppRgb, named RGB24Bpp, while other depths get the name RGB.
        // createRgb(16) therefore yields {16,16,16}, totalBits 48 and code 2.
        PixelFormat2 format = Rgb24BppRgb;
        if (bitDepth != 8) {
            format = new PixelFormat2(new int[]{bitDepth,
                    bitDepth,
                    bitDepth}, 2, "RGB");
        }
        return format;
    }

    public static PixelFormat2 createYCbCr(int bitDepth) {
        PixelFormat2 format = YCbCr;
        if (bitDepth != 8) {
            format = new PixelFormat2(new int[]{bitDepth,
                    bitDepth,
                    bitDepth}, 3, "YCbCr");
        }
        return format;
    }

    /**
     * Four channels of the given depth with code 4; depth 8 reuses Cmyk.
     */
    public static PixelFormat2 createCmyk(int bitDepth) {
        PixelFormat2 result = Cmyk;
        if (bitDepth != 8) {
            result = new PixelFormat2(new int[]{bitDepth,
                    bitDepth,
                    bitDepth,
                    bitDepth}, 4, "CMYK");
        }
        return result;
    }

    public static PixelFormat2 createYcck(int bitDepth) {
        PixelFormat2 result = Ycck;
        if (bitDepth != 8) {
            result = new PixelFormat2(new int[]{bitDepth,
                    bitDepth,
                    bitDepth,
                    bitDepth}, 5, "YCCK");
        }
        return result;
    }

    /**
     * Handles nulls: two nulls are equal, a single null is not equal, and otherwise the
     * descriptions decide.
     */
    public static boolean equalFormats(PixelFormat2 obj1, PixelFormat2 obj2) {
        boolean result = false;
        if (!ObjectUtils.referenceEquals(obj1, null) && !ObjectUtils.referenceEquals(obj2, null)) {
            result = StringUtil.equals(obj1.description, obj2.description);
        } else if (ObjectUtils.referenceEquals(obj1, null) && ObjectUtils.referenceEquals(obj2, null)) {
            result = true;
        }
        return result;
    }

    /**
     * Equals method.
     *
     * @param obj Pixel format object
     * @return true if equals
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        // Any object that TypeUtil.isInstance does not accept as a PixelFormat2 gives false.
        if (TypeUtil.isInstance(obj, PixelFormat2.class)) {
            result = StringUtil.equals(((PixelFormat2) obj).description, description);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the same description that equals compares, so equal formats hash alike.
        return description.hashCode();
    }

    @Override
    public String toString() {
        return description;
    }
}
