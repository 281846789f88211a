/*
 * Describes a pixel layout by its per-channel bit widths, total bits per pixel and an alpha mode.
 * Instances come only from the static factories because the constructor is private. The
 * constructor assembles a text description from the given name and the channel widths. equals,
 * hashCode and toString all work from that description alone, so bitsPerPixel and alphaMode never
 * take part in comparison directly.
 */
package com.belvovio.viewer.internal.buffers;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

public class ColorModel2 {
    /**
     * One entry per channel, in the order the widths appear in the description; the factories use
     * lengths 1 to 4.
     */
    private final int[] channelBits;
    private final int bitsPerPixel;
    private String description;
    /**
     * The factories pass 0 for the two grayscale models, 2 for RGBA32Bpp and the alpha-flagged
     * 24-bit model, and 1 for every other model.
     */
    private final int alphaMode;

    private ColorModel2(int[] channelBits, int bitsPerPixel, int alphaMode, String name) {
        this.alphaMode = alphaMode;
        this.channelBits = channelBits;
        this.bitsPerPixel = bitsPerPixel;
        // description starts unset and is only ever grown by appending: first the name and the
        // channel label, then the widths.
        this.description = StringUtils.concat(this.description, StringUtils.concatAll(new String[]{name, ", used channels: "}));
        // Widths are appended in array order, so {8, 8, 8, 8} contributes "8,8,8,8".
        for (int i = 0; i < this.channelBits.length; i++) {
            this.description = StringUtils.concat(this.description, CharFactory.intToString(this.channelBits[i]));
            // A comma goes only between widths, never after the last one.
            if (i < this.channelBits.length - 1) {
                this.description = StringUtils.concat(this.description, CharFactory.charToString(','));
            }
        }
    }

    public static ColorModel2 createRgb32Bpp() {
        return new ColorModel2(new int[]{8, 8, 8, 8}, 32, 1, "Rgb32Bpp");
    }

    public static ColorModel2 createRgb24Bpp() {
        return new ColorModel2(new int[]{8, 8, 8}, 24, 1, "Rgb24Bpp");
    }

    public static ColorModel2 createRgbIndexed8Bpp() {
        return new ColorModel2(new int[]{8}, 8, 1, "RgbIndexed8Bpp");
    }

    public static ColorModel2 createRgbIndexed4Bpp() {
        return new ColorModel2(new int[]{4}, 4, 1, "RgbIndexed4Bpp");
    }

    public static ColorModel2 createRgbIndexed2Bpp() {
        return new ColorModel2(new int[]{2}, 2, 1, "RgbIndexed2Bpp");
    }

    public static ColorModel2 createRgbIndexed1Bpp() {
        return new ColorModel2(new int[]{1}, 1, 1, "RgbIndexed1Bpp");
    }

    public int getBitsPerPixel() {
        return this.bitsPerPixel;
    }

    public static ColorModel2 createGrayscale() {
        return new ColorModel2(new int[]{8}, 8, 0, "Grayscale");
    }

    public static ColorModel2 createRgba32Bpp() {
        return new ColorModel2(new int[]{8, 8, 8, 8}, 32, 2, "RGBA32Bpp");
    }

    public static ColorModel2 createRgb24BppWithAlpha() {
        // Same widths and bit count as createRgb24Bpp, but with alpha mode 2 and a differently
        // cased name.
        return new ColorModel2(new int[]{8, 8, 8}, 24, 2, "RGB24Bpp");
    }

    public static ColorModel2 createGrayscaleAlpha16Bpp() {
        return new ColorModel2(new int[]{8, 8}, 16, 0, "GrayscaleAlpha16Bpp");
    }

    @Override
    public boolean equals(Object obj) {
        boolean z = false;
        if (CharFactory.isInstanceOf(obj, ColorModel2.class)) {
            ColorModel2 other = (ColorModel2) obj;
            // Two models are equal exactly when their descriptions match, which depends only on
            // the name and the channel widths.
            z = false | StringUtils.areEqual(other.description, this.description);
        }
        return z;
    }

    @Override
    public int hashCode() {
        // Hashes the same string that equals compares, which keeps the two consistent.
        return this.description.hashCode();
    }

    @Override
    public String toString() {
        return this.description;
    }
}
