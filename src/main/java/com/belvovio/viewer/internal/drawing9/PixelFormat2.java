/*
 * Describes a pixel layout by the bits of each channel, the total bits per pixel, a color type
 * code and a text description. Each static factory builds a new instance, and the constructor
 * appends the channel sizes to the description, so the Rgb24Bpp label is followed by 8,8,8.
 * Equality and hashing use only that description text, so separately created instances from the
 * same factory compare equal.
 */
package com.belvovio.viewer.internal.drawing9;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Format in which the pixel data is stored.
 */
public class PixelFormat2 {

    private final int[] channelBits;
    private final int bitsPerPixel;
    private final int colorType;
    /**
     * Not final because the constructor builds it in steps: it starts null and is then combined
     * with the label and ", used channels: ".
     */
    private String description;

    private PixelFormat2(int[] channelBits, int bitsPerPixel, int colorType, String description) {
        this.colorType = colorType;
        this.channelBits = channelBits;
        this.bitsPerPixel = bitsPerPixel;
        this.description = StringUtil.concat(this.description, StringUtil.combine(description, ", used channels: "));

        // Appends each channel width with commas only between entries: {8, 8} adds "8,8" and {4}
        // adds just "4".
        for (int index = 0; index < this.channelBits.length; index++) {
            this.description = StringUtil.append(this.description,
                    TypeUtil.intToText(this.channelBits[index]));

            if (index < this.channelBits.length - 1) {
                this.description = StringUtil.append(this.description, TypeUtil.charToText(','));
            }
        }
    }

    public static PixelFormat2 getRgb32() {
        // colorType 1 is shared by the RGB and indexed formats, 0 by the grayscale ones and 2 by
        // the two Rgba factories.
        return new PixelFormat2(new int[]{8, 8, 8, 8}, 32, 1, "Rgb32Bpp");
    }

    public static PixelFormat2 getRgb24() {
        return new PixelFormat2(new int[]{8, 8, 8}, 24, 1, "Rgb24Bpp");
    }

    public static PixelFormat2 getRgbIndexed8() {
        return new PixelFormat2(new int[]{8}, 8, 1, "RgbIndexed8Bpp");
    }

    public static PixelFormat2 getRgbIndexed4() {
        return new PixelFormat2(new int[]{4}, 4, 1, "RgbIndexed4Bpp");
    }

    public static PixelFormat2 getRgbIndexed2() {
        return new PixelFormat2(new int[]{2}, 2, 1, "RgbIndexed2Bpp");
    }

    public static PixelFormat2 getRgbIndexed1() {
        return new PixelFormat2(new int[]{1}, 1, 1, "RgbIndexed1Bpp");
    }

    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    public static PixelFormat2 getGrayscale() {
        return new PixelFormat2(new int[]{8}, 8, 0, "Grayscale");
    }

    public static PixelFormat2 getRgba32() {
        return new PixelFormat2(new int[]{8, 8, 8, 8}, 32, 2, "RGBA32Bpp");
    }

    public static PixelFormat2 getRgba24() {
        return new PixelFormat2(new int[]{8, 8, 8}, 24, 2, "RGB24Bpp");
    }

    public static PixelFormat2 getGrayscaleAlpha() {
        return new PixelFormat2(new int[]{8, 8}, 16, 0, "GrayscaleAlpha16Bpp");
    }

    @Override
    public boolean equals(Object obj) {
        // bitsPerPixel, colorType and channelBits take no part here; formats whose descriptions
        // match are equal even if those fields differ.
        boolean result = false;
        if (TypeUtil.isInstance(obj, PixelFormat2.class)) {
            result = StringUtil.equals(((PixelFormat2) obj).description, this.description);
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
