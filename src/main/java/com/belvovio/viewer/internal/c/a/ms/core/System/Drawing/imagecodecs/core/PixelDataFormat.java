/*
 * Describes a pixel layout as the bit width of each channel, the total bits per pixel, a
 * PixelFormat colour-model code and a readable description. Instances come only from the static
 * factory methods, which pass these values to the private constructor. The constructor builds the
 * description from the caption and the channel widths. Equality, hashing and toString all rely on
 * that description alone. Each factory call returns a new object, so formats must be compared with
 * equals or op_Equality rather than ==.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.viewer.internal.c.a.ms.System.Array;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

public class PixelDataFormat {
    /**
     * Must start empty, because the constructor appends to it. Field initializers run before the
     * constructor body, so the value is "" when appending begins.
     */
    private String description = "";

    public static PixelDataFormat getRgb32Bpp() {
        return new PixelDataFormat(new int[] { 8, 8, 8, 8 }, 32, 1 /*PixelFormat.BGR*/, "Rgb32Bpp");
    }

    public static PixelDataFormat getCMYK() {
        return new PixelDataFormat(new int[] { 8, 8, 8, 8 }, 32, 4 /*PixelFormat.CMYK*/, "CMYK");
    }

    public static PixelDataFormat getRgb24Bpp() {
        return new PixelDataFormat(new int[] { 8, 8, 8 }, 24, 1 /*PixelFormat.BGR*/, "Rgb24Bpp");
    }

    public static PixelDataFormat getRgb16Bpp555() {
        // Widths 5+5+5+1 add up to the declared 16 bits per pixel.
        return new PixelDataFormat(new int[] { 5, 5, 5, 1 }, 16, 1 /*PixelFormat.BGR*/, "Rgb16Bpp555");
    }

    public static PixelDataFormat getRgbIndexed8Bpp() {
        // Each indexed format has one channel whose width equals its bits per pixel.
        return new PixelDataFormat(new int[] { 8 }, 8, 1 /*PixelFormat.BGR*/, "RgbIndexed8Bpp");
    }

    public static PixelDataFormat getRgbIndexed4Bpp() {
        return new PixelDataFormat(new int[] { 4 }, 4, 1 /*PixelFormat.BGR*/, "RgbIndexed4Bpp");
    }

    public static PixelDataFormat getRgbIndexed2Bpp() {
        return new PixelDataFormat(new int[] { 2 }, 2, 1 /*PixelFormat.BGR*/, "RgbIndexed2Bpp");
    }

    public static PixelDataFormat getRgbIndexed1Bpp() {
        return new PixelDataFormat(new int[] { 1 }, 1, 1 /*PixelFormat.BGR*/, "RgbIndexed1Bpp");
    }

    /**
     * Holds one of the PixelFormat int constants, such as 1 for BGR or 4 for CMYK. Equality does
     * not compare it directly.
     */
    private final int pixelFormat;

    public int getPixelFormat() {
        return pixelFormat;
    }

    private final int[] channelBits;

    private final int bits;

    public int getBitsPerPixel() {
        return bits;
    }

    public int getChannelsCount() {
        return channelBits.length;
    }

    /**
     * Returns a freshly allocated array with the same length as the channel list, so callers never
     * get the internal field itself.
     */
    public int[] getChannelBits() {
        int[] result = new int[channelBits.length];
        Array.copy(Array.boxing(channelBits), Array.boxing(result), channelBits.length);
        return result;
    }

    private PixelDataFormat(int[] channelBits, int bitsCount, int pixelFormat, String caption) {
        this.pixelFormat = pixelFormat;
        this.channelBits = channelBits;
        bits = bitsCount;
        // For example, getRgb24Bpp gives "Rgb24Bpp, used channels: 8,8,8". The loop adds a comma
        // only between widths, never after the last one.
        description += caption + ", used channels: ";
        for (int i = 0; i < this.channelBits.length; i++) {
            description += (this.channelBits[i]);
            if (i < this.channelBits.length - 1) {
                description += (',');
            }
        }
    }

    public static PixelDataFormat getYCbCr() {
        return new PixelDataFormat(new int[] { 8, 8, 8 }, 24, 3 /*PixelFormat.YCbCr*/, "YCbCr");
    }

    public static PixelDataFormat getGrayscale() {
        return new PixelDataFormat(new int[] { 8 }, 8, 0 /*PixelFormat.Grayscale*/, "Grayscale");
    }

    public static PixelDataFormat getYcck() {
        return new PixelDataFormat(new int[] { 8, 8, 8, 8 }, 32, 5 /*PixelFormat.YCCK*/, "YCCK");
    }

    public static PixelDataFormat getRgba32Bpp() {
        return new PixelDataFormat(new int[] { 8, 8, 8, 8 }, 32, 2 /*PixelFormat.RGB*/, "RGBA32Bpp");
    }

    public static PixelDataFormat getRgb24BppPng() {
        // Its caption "RGB24Bpp" differs in case from getRgb24Bpp's "Rgb24Bpp". Because
        // String.equals is case-sensitive, the two formats compare unequal.
        return new PixelDataFormat(new int[] { 8, 8, 8 }, 24, 2 /*PixelFormat.RGB*/, "RGB24Bpp");
    }

    public static PixelDataFormat getGrayscaleAlpha() {
        return new PixelDataFormat(new int[] { 8, 8 }, 16, 0 /*PixelFormat.Grayscale*/, "GrayscaleAlpha16Bpp");
    }

    public static boolean op_Inequality(PixelDataFormat pixelFormat1, PixelDataFormat pixelFormat2) {
        return !PixelDataFormat.op_Equality(pixelFormat1, pixelFormat2);
    }

    /**
     * Two nulls are equal, and one null is unequal to anything. Otherwise the descriptions decide,
     * as in equals.
     */
    public static boolean op_Equality(PixelDataFormat pixelFormat1, PixelDataFormat pixelFormat2) {
        boolean result = false;
        if (pixelFormat1 != null && pixelFormat2 != null) {
            result = pixelFormat1.description.equals(pixelFormat2.description);
        } else if (pixelFormat1 == null && pixelFormat2 == null) {
            result = true;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (Operators.is(obj, PixelDataFormat.class)) {
            result = (((PixelDataFormat) obj).description.equals(description));
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the same string that equals compares, so equal formats always get equal hash
        // codes.
        return description.hashCode();
    }

    @Override
    public String toString() {
        return description;
    }
}
