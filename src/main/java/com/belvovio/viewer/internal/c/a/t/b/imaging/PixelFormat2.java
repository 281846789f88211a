/*
 * Describes a pixel layout by per-channel bit counts, total bits per pixel and an alpha mode, and
 * is built only through the static factories. Each instance also carries a text name made from a
 * type label and the channel bits. That name alone decides equality, hashing and toString output.
 */
package com.belvovio.viewer.internal.c.a.t.b.imaging;

import com.belvovio.viewer.internal.core.shared.system.runtime.arrays.StringHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class PixelFormat2 {

    /**
     * Bits per channel in the given order; the array passed to the constructor is stored as is.
     */
    private final int[] channelBits;
    private final int bitsPerPixel;
    private String name;
    /**
     * The factories pass 0 for the grayscale formats, 1 for the plain RGB and indexed formats, and
     * 2 for createRgba32Bpp and createRgb24BppAlpha.
     */
    private final int alphaMode;

    private PixelFormat2(int[] channels, int number, int aMode, String imageType) {
        this.alphaMode = aMode;
        this.channelBits = channels;
        this.bitsPerPixel = number;
        // The constructor appends the label, then ", used channels: ", then each channel count
        // separated by commas with no spaces. For createRgb24Bpp it appends "Rgb24Bpp, used
        // channels: 8,8,8".
        this.name = StringHelper.concat2(this.name, StringHelper.concatStrings(new String[]{imageType, ", used channels: "}));
        for (int i = 0; i < channels.length; i++) {
            this.name = StringHelper.appendObject(this.name, TypeHelper.boxInt(channels[i]));
            // Puts a comma only between entries, so a one-channel format such as
            // createRgbIndexed4Bpp ends in "4" with no trailing comma.
            if (i < channels.length - 1) {
                this.name = StringHelper.appendObject(this.name, TypeHelper.boxChar(','));
            }
        }
    }

    public static com.belvovio.viewer.internal.c.a.t.b.imaging.PixelFormat2 createRgb32Bpp() {
        return new com.belvovio.viewer.internal.c.a.t.b.imaging.PixelFormat2(
                new int[]{8, 8, 8, 8},
                32,
                1,
                "Rgb32Bpp");
    }

    public static com.belvovio.viewer.internal.c.a.t.b.imaging.PixelFormat2 createRgb24Bpp() {
        return new com.belvovio.viewer.internal.c.a.t.b.imaging.PixelFormat2(
                new int[]{8, 8, 8},
                24,
                1,
                "Rgb24Bpp");
    }

    public static com.belvovio.viewer.internal.c.a.t.b.imaging.PixelFormat2 createRgbIndexed8Bpp() {
        return new com.belvovio.viewer.internal.c.a.t.b.imaging.PixelFormat2(
                new int[]{8},
                8,
                1,
                "RgbIndexed8Bpp");
    }

    public static com.belvovio.viewer.internal.c.a.t.b.imaging.PixelFormat2 createRgbIndexed4Bpp() {
        return new com.belvovio.viewer.internal.c.a.t.b.imaging.PixelFormat2(
                new int[]{4},
                4,
                1,
                "RgbIndexed4Bpp");
    }

    public static com.belvovio.viewer.internal.c.a.t.b.imaging.PixelFormat2 createRgbIndexed2Bpp() {
        return new com.belvovio.viewer.internal.c.a.t.b.imaging.PixelFormat2(
                new int[]{2},
                2,
                1,
                "RgbIndexed2Bpp");
    }

    public static com.belvovio.viewer.internal.c.a.t.b.imaging.PixelFormat2 createRgbIndexed1Bpp() {
        return new com.belvovio.viewer.internal.c.a.t.b.imaging.PixelFormat2(
                new int[]{1},
                1,
                1,
                "RgbIndexed1Bpp");
    }

    /**
     * Set by each factory, not derived from channelBits. For every format here it equals the sum
     * of the channels, for example 8+8+8 = 24.
     */
    public int getBitsPerPixel() {
        return this.bitsPerPixel;
    }

    public static com.belvovio.viewer.internal.c.a.t.b.imaging.PixelFormat2 createGrayscale() {
        return new com.belvovio.viewer.internal.c.a.t.b.imaging.PixelFormat2(
                new int[]{8},
                8,
                0,
                "Grayscale");
    }

    public static com.belvovio.viewer.internal.c.a.t.b.imaging.PixelFormat2 createRgba32Bpp() {
        return new com.belvovio.viewer.internal.c.a.t.b.imaging.PixelFormat2(
                new int[]{8, 8, 8, 8},
                32,
                2,
                "RGBA32Bpp");
    }

    public static com.belvovio.viewer.internal.c.a.t.b.imaging.PixelFormat2 createRgb24BppAlpha() {
        return new com.belvovio.viewer.internal.c.a.t.b.imaging.PixelFormat2(
                new int[]{8, 8, 8},
                24,
                2,
                "RGB24Bpp");
    }

    public static com.belvovio.viewer.internal.c.a.t.b.imaging.PixelFormat2 createGrayscaleAlpha16Bpp() {
        return new com.belvovio.viewer.internal.c.a.t.b.imaging.PixelFormat2(
                new int[]{8, 8},
                16,
                0,
                "GrayscaleAlpha16Bpp");
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        // bitsPerPixel and alphaMode are not compared, so two formats match whenever their names
        // match. createGrayscale and createRgbIndexed8Bpp differ only by their labels.
        if (TypeHelper.isInstanceOf(obj, com.belvovio.viewer.internal.c.a.t.b.imaging.PixelFormat2.class)) {
            result = StringHelper.areEqual(((com.belvovio.viewer.internal.c.a.t.b.imaging.PixelFormat2) obj).name, this.name);
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Consistent with equals because both rely on name alone.
        return this.name.hashCode();
    }

    @Override
    public String toString() {
        return this.name;
    }
}
