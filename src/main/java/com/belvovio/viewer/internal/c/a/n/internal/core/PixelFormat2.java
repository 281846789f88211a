/*
 * Describes a pixel layout by its bit count per component, its total bits per pixel, a numeric
 * color model and a display name built from these. Each static factory returns a new instance, so
 * formats must be compared with equals or areEqual rather than ==. Both of those compare only the
 * built name.
 */
package com.belvovio.viewer.internal.c.a.n.internal.core;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.TypeCast;

public class PixelFormat2 {
    /**
     * In every factory bitsPerPixel equals the sum of the component bits, for example 8+8+8 = 24
     * here. The constructor does not check this.
     */
    public static PixelFormat2 getRgb24Bpp() {
        return new PixelFormat2(new int[] {8, 8, 8}, 24, 1, "Rgb24Bpp");
    }

    public static PixelFormat2 getRgb32Bpp() {
        return new PixelFormat2(new int[] {8, 8, 8, 8}, 32, 1, "Rgb32Bpp");
    }

    public static PixelFormat2 getRgba32Bpp() {
        return new PixelFormat2(new int[] {8, 8, 8, 8}, 32, 2, "RGBA32Bpp");
    }

    public static PixelFormat2 getRgb24BppBgr() {
        return new PixelFormat2(new int[] {8, 8, 8}, 24, 2, "RGB24Bpp");
    }

    public static PixelFormat2 getGrayscaleAlpha16Bpp() {
        return new PixelFormat2(new int[] {8, 8}, 16, 0, "GrayscaleAlpha16Bpp");
    }

    public static PixelFormat2 getRgbIndexed1Bpp() {
        return new PixelFormat2(new int[] {1}, 1, 1, "RgbIndexed1Bpp");
    }

    public static PixelFormat2 getRgbIndexed8Bpp() {
        return new PixelFormat2(new int[] {8}, 8, 1, "RgbIndexed8Bpp");
    }

    public static PixelFormat2 getCmyk() {
        return new PixelFormat2(new int[] {8, 8, 8, 8}, 32, 4, "CMYK");
    }

    public static PixelFormat2 getYccK() {
        return new PixelFormat2(new int[] {8, 8, 8, 8}, 32, 5, "YCCK");
    }

    public static PixelFormat2 getYCbCr() {
        return new PixelFormat2(new int[] {8, 8, 8}, 24, 3, "YCbCr");
    }

    public static PixelFormat2 getGrayscale() {
        return new PixelFormat2(new int[] {8}, 8, 0, "Grayscale");
    }

    public int getColorModel() {
        return colorModel;
    }

    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    /**
     * Counts components, not bits: 3 for Rgb24Bpp and 1 for RgbIndexed1Bpp.
     */
    public int getComponentCount() {
        return componentBits.length;
    }

    /**
     * Two nulls are equal and a null never equals a non-null. Otherwise the built names decide.
     */
    public static boolean areEqual(PixelFormat2 defaultPixelFormat, PixelFormat2 pixel_format) {
        boolean result = false;
        if (!ObjectUtils.referenceEquals(defaultPixelFormat, null) && !ObjectUtils.referenceEquals(pixel_format, null)) {
            result = StringUtils.equals(defaultPixelFormat.name, pixel_format.name);
        } else if (ObjectUtils.referenceEquals(defaultPixelFormat, null) && ObjectUtils.referenceEquals(pixel_format, null)) {
            result = true;
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        // Only the name is compared. colorModel is not part of the name, so it plays no part in
        // equality.
        if (TypeCast.isInstance(obj, PixelFormat2.class)) {
            result = StringUtils.equals(((PixelFormat2) obj).name, this.name);
        }

        return result;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }

    private PixelFormat2(int[] componentBits, int bitsPerPixel, int colorModel, String name) {
        this.colorModel = colorModel;
        this.componentBits = componentBits;
        this.bitsPerPixel = bitsPerPixel;
        // The given name is followed by ", used channels: " and then the component bit counts
        // joined by commas, so the list for Rgb24Bpp reads 8,8,8.
        this.name = StringUtils.concat(this.name, StringUtils.concat(new String[] {name, ", used channels: "}));
        for (int i = 0; i < this.componentBits.length; i++) {
            this.name = StringUtils.concat(this.name, TypeCast.stringOf(Integer.valueOf(this.componentBits[i])));
            if (i < this.componentBits.length - 1) {
                this.name = StringUtils.concat(this.name, TypeCast.stringOf(Character.valueOf(',')));
            }
        }
    }

    /**
     * Stored as passed in; each factory builds a fresh array for its instance.
     */
    private final int[] componentBits;
    private final int bitsPerPixel;
    private String name;
    private final int colorModel;
}
