/*
 * Describes a pixel layout by per-channel bit depths, total bits per pixel and an integer color
 * type, with one static factory per layout. The constructor builds a name from the label and the
 * depths, and that name alone drives equals, hashCode and toString. Each factory call makes a new
 * instance, so formats must be compared with equals, not ==.
 */
package com.belvovio.viewer.internal.external.imaging.core.support.raster;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class PixelFormat2 {

    private final int[] channelDepths;
    /**
     * Given separately rather than summed from the depths, though in every factory here it equals
     * their sum, e.g. 8+8+8 = 24.
     */
    private final int bitsPerPixel;
    /**
     * Not final because the constructor builds it up piece by piece.
     */
    private String name;
    private final int colorType;

    private PixelFormat2(int[] channelDepths, int bitsPerPixel, int colorType, String name) {
        this.colorType = colorType;
        this.channelDepths = channelDepths;
        this.bitsPerPixel = bitsPerPixel;
        this.name = Strings.concat(this.name, Strings.concat(new String[]{ name, ", used channels: " }));
        // Depths are appended with a comma between entries and none after the last, so the name of
        // rgb24Bpp ends in ", used channels: 8,8,8".
        for (int i = 0; i < this.channelDepths.length; i++) {
            this.name = Strings.append(this.name, this.channelDepths[i]);
            if (i < this.channelDepths.length - 1) this.name = Strings.append(this.name, (char)',');
        }
    }

    public static PixelFormat2 rgb32Bpp() {
        return new PixelFormat2(new int[] {8, 8, 8, 8}, 32, 1, "Rgb32Bpp");
    }

    public static PixelFormat2 cmyk() {
        return new PixelFormat2(new int[] {8, 8, 8, 8}, 32, 4, "CMYK");
    }

    public static PixelFormat2 rgb24Bpp() {
        return new PixelFormat2(new int[] {8, 8, 8}, 24, 1, "Rgb24Bpp");
    }

    public static PixelFormat2 rgbIndexed8Bpp() {
        return new PixelFormat2(new int[] {8}, 8, 1, "RgbIndexed8Bpp");
    }

    public static PixelFormat2 rgbIndexed1Bpp() {
        return new PixelFormat2(new int[] {1}, 1, 1, "RgbIndexed1Bpp");
    }

    public int getColorType() {
        return this.colorType;
    }

    public int getBitsPerPixel() {
        return this.bitsPerPixel;
    }

    public int getChannelCount() {
        return this.channelDepths.length;
    }

    public static PixelFormat2 yCbCr() {
        return new PixelFormat2(new int[] {8, 8, 8}, 24, 3, "YCbCr");
    }

    public static PixelFormat2 grayscale() {
        return new PixelFormat2(new int[] {8}, 8, 0, "Grayscale");
    }

    public static PixelFormat2 ycck() {
        return new PixelFormat2(new int[] {8, 8, 8, 8}, 32, 5, "YCCK");
    }

    public static PixelFormat2 rgba32Bpp() {
        return new PixelFormat2(new int[] {8, 8, 8, 8}, 32, 2, "RGBA32Bpp");
    }

    public static PixelFormat2 rgb24BppAlt() {
        return new PixelFormat2(new int[] {8, 8, 8}, 24, 2, "RGB24Bpp");
    }

    public static PixelFormat2 grayscaleAlpha16Bpp() {
        return new PixelFormat2(new int[] {8, 8}, 16, 0, "GrayscaleAlpha16Bpp");
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (TypeHelper.isType(obj, PixelFormat2.class)) {
            // Only the names are compared, so colorType and bitsPerPixel play no direct part;
            // whether rgb24Bpp and rgb24BppAlt, which differ in colorType, compare equal depends
            // only on their labels.
            result = Strings.areEqual(((PixelFormat2)obj).name, this.name);
        }
        return result;
    }

    @Override
    public int hashCode() {
        return this.name.hashCode();
    }

    @Override
    public String toString() {
        return this.name;
    }

}
