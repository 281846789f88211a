/*
 * Describes a pixel layout as per-channel bit counts, total bits per pixel and a ColorMode value,
 * built only through static factories. Each factory call makes a new instance. equals, hashCode
 * and isEqual all compare a text built in the constructor, so formats should be compared by value,
 * not by reference.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.viewer.internal.shaded.vendor.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public class PixelFormat2 {
    /**
     * getChannelBits hands out a copy, so changes to the returned array never reach this field.
     */
    private final int[] channelBits;
    private final int bitsPerPixel;
    private String formatName;
    private final int colorMode;

    private PixelFormat2(int[] channelBits, int bitsPerPixel, int colorMode, String name) {
        this.colorMode = colorMode;
        this.channelBits = channelBits;
        this.bitsPerPixel = bitsPerPixel;
        // Appends the given name and ", used channels: ", then each channel's bit count with
        // commas between. colorMode and bitsPerPixel affect equality only through this text.
        this.formatName = StringUtils.concat(this.formatName,
                StringUtils.concatAll(new String[]{name, ", used channels: "}));

        for (int i = 0; i < this.channelBits.length; i++) {
            this.formatName = StringUtils.appendInt(this.formatName, this.channelBits[i]);
            if (i < this.channelBits.length - 1) {
                this.formatName = StringUtils.appendChar(this.formatName, ',');
            }
        }
    }

    // ========== Public static properties/methods ==========================

    public static PixelFormat2 bgr32() {
        return new PixelFormat2(new int[]{8, 8, 8, 8}, 32, ColorMode.BGR, "Rgb32Bpp");
    }

    public static PixelFormat2 cmyk() {
        return new PixelFormat2(new int[]{8, 8, 8, 8}, 32, ColorMode.CMYK, "CMYK");
    }

    public static PixelFormat2 bgr24() {
        return new PixelFormat2(new int[]{8, 8, 8}, 24, ColorMode.BGR, "Rgb24Bpp");
    }

    public static PixelFormat2 rgb16Bpp555() {
        // Four channels of 5, 5, 5 and 1 bits, which sum to the 16 bits per pixel.
        return new PixelFormat2(new int[]{5, 5, 5, 1}, 16, ColorMode.BGR, "Rgb16Bpp555");
    }

    public static PixelFormat2 rgbIndexed8() {
        // Indexed formats have a single channel whose bit count equals bitsPerPixel.
        return new PixelFormat2(new int[]{8}, 8, ColorMode.BGR, "RgbIndexed8Bpp");
    }

    public static PixelFormat2 rgbIndexed4() {
        return new PixelFormat2(new int[]{4}, 4, ColorMode.BGR, "RgbIndexed4Bpp");
    }

    public static PixelFormat2 rgbIndexed2() {
        return new PixelFormat2(new int[]{2}, 2, ColorMode.BGR, "RgbIndexed2Bpp");
    }

    public static PixelFormat2 rgbIndexed1() {
        return new PixelFormat2(new int[]{1}, 1, ColorMode.BGR, "RgbIndexed1Bpp");
    }

    public int getColorMode() {
        return this.colorMode;
    }

    public int getBitsPerPixel() {
        return this.bitsPerPixel;
    }

    public int getChannelCount() {
        return this.channelBits.length;
    }

    public int[] getChannelBits() {
        int[] result = new int[this.channelBits.length];
        System.arraycopy(this.channelBits, 0, result, 0, this.channelBits.length);
        return result;
    }

    public static PixelFormat2 yCbCr() {
        return new PixelFormat2(new int[]{8, 8, 8}, 24, ColorMode.YCBCR, "YCbCr");
    }

    public static PixelFormat2 grayscale() {
        return new PixelFormat2(new int[]{8}, 8, ColorMode.GRAYSCALE, "Grayscale");
    }

    public static PixelFormat2 ycck() {
        return new PixelFormat2(new int[]{8, 8, 8, 8}, 32, ColorMode.YCCK, "YCCK");
    }

    public static PixelFormat2 rgba32() {
        // Same 8,8,8,8 layout and 32 bits as bgr32, but a different name and ColorMode, so the two
        // are unequal.
        return new PixelFormat2(new int[]{8, 8, 8, 8}, 32, ColorMode.RGB, "RGBA32Bpp");
    }

    public static PixelFormat2 rgb24() {
        return new PixelFormat2(new int[]{8, 8, 8}, 24, ColorMode.RGB, "RGB24Bpp");
    }

    public static PixelFormat2 grayscaleAlpha16() {
        return new PixelFormat2(new int[]{8, 8}, 16, ColorMode.GRAYSCALE, "GrayscaleAlpha16Bpp");
    }

    public static boolean notEqual(PixelFormat2 first, PixelFormat2 second) {
        return !isEqual(first, second);
    }

    /**
     * Two nulls are equal, and one null against a non-null is unequal. Otherwise the formats are
     * equal when their texts match.
     */
    public static boolean isEqual(PixelFormat2 first, PixelFormat2 second) {
        boolean result = false;
        if (!ObjectUtils.referenceEquals(first, null) && !ObjectUtils.referenceEquals(second, null)) {
            result = StringUtils.stringEquals(first.formatName, second.formatName);
        } else if (ObjectUtils.referenceEquals(first, null) && ObjectUtils.referenceEquals(second, null)) {
            result = true;
        }
        return result;
    }

    // ========== Public methods ============================================

    @Override
    public boolean equals(Object obj) {
        // Only the texts are compared, which keeps equals consistent with hashCode.
        boolean result = false;
        if (TypeHelper.isInstance(obj, PixelFormat2.class)) {
            PixelFormat2 pixelFormat = (PixelFormat2) obj;
            result = StringUtils.stringEquals(pixelFormat.formatName, this.formatName);
        }
        return result;
    }

    @Override
    public int hashCode() {
        return this.formatName.hashCode();
    }

    @Override
    public String toString() {
        return this.formatName;
    }
}
