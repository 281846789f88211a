/*
 * Describes a pixel layout as a list of per-channel bit widths, a color model and a base name, and
 * derives a total bit count and a text description from them at construction. Static factories
 * return shared instances for the common 8-bit cases and build new ones otherwise. Equality,
 * hashing and toString all use the description, so a shared instance and a freshly built one with
 * the same name and bit widths are interchangeable. The color model and alpha flag play no part in
 * that identity.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.PixelFormat2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class ColorSpace2 {
    /**
     * Several preset names differ from their field names; this Bgr layout, for example, carries
     * the name Rgb32Bpp. toString and equality use the name given here.
     */
    private static final ColorSpace2 Bgr32Bpp = new ColorSpace2(new int[]{8, 8, 8, 8}, PixelFormat2.Bgr, "Rgb32Bpp");
    private static final ColorSpace2 Cmyk32Bpp = new ColorSpace2(new int[]{8, 8, 8, 8}, PixelFormat2.Cmyk, "CMYK");
    private static final ColorSpace2 Bgr24Bpp = new ColorSpace2(new int[]{8, 8, 8}, PixelFormat2.Bgr, "Rgb24Bpp");
    /**
     * Four channels summing to 16 bits, against three (5, 6, 5) for the 565 layout, so the two
     * 16-bit presets differ in both channel count and description.
     */
    private static final ColorSpace2 Bgr16Bpp555 = new ColorSpace2(new int[]{5, 5, 5, 1}, PixelFormat2.Bgr, "Rgb16Bpp555");
    private static final ColorSpace2 Bgr16Bpp565 = new ColorSpace2(new int[]{5, 6, 5}, PixelFormat2.Bgr, "Rgb16Bpp565");
    private static final ColorSpace2 BgrIndexed8Bpp = new ColorSpace2(new int[]{8}, PixelFormat2.Bgr, "RgbIndexed8Bpp");
    private static final ColorSpace2 BgrIndexed4Bpp = new ColorSpace2(new int[]{4}, PixelFormat2.Bgr, "RgbIndexed4Bpp");
    private static final ColorSpace2 BgrIndexed2Bpp = new ColorSpace2(new int[]{2}, PixelFormat2.Bgr, "RgbIndexed2Bpp");
    private static final ColorSpace2 BgrIndexed1Bpp = new ColorSpace2(new int[]{1}, PixelFormat2.Bgr, "RgbIndexed1Bpp");
    private static final ColorSpace2 YCbCr = new ColorSpace2(new int[]{8, 8, 8}, PixelFormat2.YCbCr, "YCbCr");
    private static final ColorSpace2 Grayscale8Bpp = new ColorSpace2(new int[]{8}, PixelFormat2.Grayscale, "Grayscale");
    private static final ColorSpace2 Ycck32Bpp = new ColorSpace2(new int[]{8, 8, 8, 8}, PixelFormat2.Ycck, "YCCK");
    private static final ColorSpace2 Rgba32Bpp = new ColorSpace2(new int[]{8, 8, 8, 8}, PixelFormat2.Rgb, "RGBA32Bpp");
    private static final ColorSpace2 Rgb24Bpp = new ColorSpace2(new int[]{8, 8, 8}, PixelFormat2.Rgb, "RGB24Bpp");
    private static final ColorSpace2 GrayscaleAlpha16Bpp = new ColorSpace2(new int[]{8, 8}, PixelFormat2.Grayscale, "GrayscaleAlpha16Bpp");
    private static final ColorSpace2 GrayscaleFloat32Bpp = new ColorSpace2(new int[]{32}, PixelFormat2.Grayscale, "GrascaleFloat32Bpp");
    /**
     * Kept as passed to the constructor, not copied, so totalBits and description reflect the
     * array's values at construction; the getter hands out clones.
     */
    private final int[] channelBits;
    private int totalBits;
    private String description;
    private PixelFormat2 colorModel;
    private String baseName;
    /**
     * Set only by the four-argument constructor; every factory here goes through the
     * three-argument one, which passes false.
     */
    private final boolean alphaFlag;

    public ColorSpace2(int[] channelBits, PixelFormat2 colorModel, String baseName) {
        this(channelBits, colorModel, baseName, false);
    }

    public ColorSpace2(int[] channelBits, PixelFormat2 colorModel, String baseName, boolean alphaFlag) {
        this.channelBits = channelBits;
        this.colorModel = colorModel;
        this.baseName = baseName;
        this.alphaFlag = alphaFlag;
        this.totalBits = 0;
        // The description also serves as the identity used by equals and hashCode.
        this.description = Strings.concat(new String[]{baseName, ", used channels: "});

        // Sums the widths and appends each to the description with commas between them, so {5, 6,
        // 5} with the name Rgb16Bpp565 gives 16 total bits and the description Rgb16Bpp565, used
        // channels: 5,6,5. An empty array leaves totalBits at 0 and nothing after the prefix.
        for (int i = 0; i < channelBits.length; ++i) {
            this.totalBits += channelBits[i];
            this.description = Strings.append(this.description, channelBits[i]);
            if (i < channelBits.length - 1) {
                this.description = Strings.append(this.description, ',');
            }
        }

    }

    /**
     * Always builds a new instance, even for layouts that match a preset; the result still equals
     * the preset when name and widths match.
     */
    public static ColorSpace2 create(int[] channelBits, PixelFormat2 colorModel, String baseName) {
        return new ColorSpace2(channelBits, colorModel, baseName);
    }

    public static ColorSpace2 getBgr32Bpp() {
        return Bgr32Bpp;
    }

    public static ColorSpace2 getCmyk32Bpp() {
        return Cmyk32Bpp;
    }

    public static ColorSpace2 getCmyk40Bpp() {
        // Builds a new instance on each call. The five 8-bit channels give 40 total bits, and
        // successive results are equal to each other though not the same object.
        return new ColorSpace2(new int[]{8, 8, 8, 8, 8}, PixelFormat2.Cmyk, "CMYK");
    }

    public static ColorSpace2 getBgr24Bpp() {
        return Bgr24Bpp;
    }

    public static ColorSpace2 getBgr16Bpp555() {
        return Bgr16Bpp555;
    }

    public static ColorSpace2 getBgr16Bpp565() {
        return Bgr16Bpp565;
    }

    public static ColorSpace2 getBgrIndexed8Bpp() {
        return BgrIndexed8Bpp;
    }

    public static ColorSpace2 getBgrIndexed4Bpp() {
        return BgrIndexed4Bpp;
    }

    public static ColorSpace2 getBgrIndexed2Bpp() {
        return BgrIndexed2Bpp;
    }

    public static ColorSpace2 getBgrIndexed1Bpp() {
        return BgrIndexed1Bpp;
    }

    public static ColorSpace2 getYCbCr() {
        return YCbCr;
    }

    public static ColorSpace2 getGrayscale8Bpp() {
        return Grayscale8Bpp;
    }

    public static ColorSpace2 getYcck32Bpp() {
        return Ycck32Bpp;
    }

    public static ColorSpace2 getRgba32Bpp() {
        return Rgba32Bpp;
    }

    public static ColorSpace2 getRgb24Bpp() {
        return Rgb24Bpp;
    }

    public static ColorSpace2 getGrayscaleAlpha16Bpp() {
        return GrayscaleAlpha16Bpp;
    }

    public static ColorSpace2 getGrayscaleFloat32Bpp() {
        return GrayscaleFloat32Bpp;
    }

    public PixelFormat2 getColorModel() {
        return this.colorModel;
    }

    public int getTotalBits() {
        return this.totalBits;
    }

    public int getChannelCount() {
        return this.channelBits.length;
    }

    public int[] getChannelBits() {
        // Returns a copy so callers cannot change the widths behind totalBits and the description.
        return this.channelBits.clone();
    }

    public String getBaseName() {
        return this.baseName;
    }

    public final boolean getAlphaFlag() {
        return this.alphaFlag;
    }

    public static ColorSpace2 createGrayscale(int bits) {
        // Only 8 bits maps to the shared preset; other widths build a new Grayscale instance, so
        // 16 gives Grayscale, used channels: 16.
        if (bits == 8) {
            return Grayscale8Bpp;
        } else {
            return new ColorSpace2(new int[]{bits}, PixelFormat2.Grayscale, "Grayscale");
        }
    }

    public static ColorSpace2 createGrayscaleAlphaUniform(int bits) {
        return createGrayscaleAlpha(bits, bits);
    }

    public static ColorSpace2 createGrayscaleAlpha(int bits, int alphaBits) {
        // The 8/8 case returns the preset named GrayscaleAlpha16Bpp; any other pair gets the name
        // GrayscaleAlpha, so (16, 16) gives GrayscaleAlpha, used channels: 16,16.
        return bits == 8 && alphaBits == 8 ? GrayscaleAlpha16Bpp : new ColorSpace2(new int[]{bits, alphaBits}, PixelFormat2.Grayscale, "GrayscaleAlpha");
    }

    public static ColorSpace2 createRgbUniform(int bits) {
        if (bits == 8) {
            return Rgb24Bpp;
        } else {
            return new ColorSpace2(new int[]{bits, bits, bits}, PixelFormat2.Rgb, "RGB");
        }
    }

    public static ColorSpace2 createRgb(int red, int green, int blue) {
        // Only all-8 widths reuse the RGB24Bpp preset. Mixed widths such as (5, 6, 5) build a new
        // instance named RGB, which is not equal to the 565 preset because the names differ.
        return red == 8 && green == 8 && blue == 8 ? Rgb24Bpp : new ColorSpace2(new int[]{red, green, blue}, PixelFormat2.Rgb, "RGB");
    }

    public static ColorSpace2 createRgbaUniform(int bits) {
        if (bits == 8) {
            return Rgba32Bpp;
        } else {
            return new ColorSpace2(new int[]{bits, bits, bits, bits}, PixelFormat2.Rgb, "RGBA");
        }
    }

    public static ColorSpace2 createRgba(int red, int green, int blue, int alpha) {
        // As in createRgb, the preset is returned only when all four widths are 8.
        return red == 8 && green == 8 && blue == 8 && alpha == 8 ? Rgba32Bpp : new ColorSpace2(new int[]{red, green, blue, alpha}, PixelFormat2.Rgb, "RGBA");
    }

    public static ColorSpace2 createBgrIndexed(int bits) {
        // Widths 1, 2, 4 and 8 return presets; any other width builds a name from it, so 16 gives
        // RgbIndexed16Bpp, following the pattern the presets use.
        switch (bits) {
            case 1:
                return BgrIndexed1Bpp;
            case 2:
                return BgrIndexed2Bpp;
            case 4:
                return BgrIndexed4Bpp;
            case 8:
                return BgrIndexed8Bpp;
            default:
                return new ColorSpace2(new int[]{bits}, PixelFormat2.Bgr, Strings.concat(new String[]{"RgbIndexed", IntFormatter.format(bits), "Bpp"}));
        }
    }

    public static ColorSpace2 createYCbCrUniform(int bits) {
        if (bits == 8) {
            return YCbCr;
        } else {
            return new ColorSpace2(new int[]{bits, bits, bits}, PixelFormat2.YCbCr, "YCbCr");
        }
    }

    public static ColorSpace2 createYCbCr(int y, int cb, int cr) {
        return y == 8 && cb == 8 && cr == 8 ? YCbCr : new ColorSpace2(new int[]{y, cb, cr}, PixelFormat2.YCbCr, "YCbCr");
    }

    public static ColorSpace2 createCmykUniform(int bits) {
        if (bits == 8) {
            return Cmyk32Bpp;
        } else {
            return new ColorSpace2(new int[]{bits, bits, bits, bits}, PixelFormat2.Cmyk, "CMYK");
        }
    }

    public static ColorSpace2 createCmyk(int cyan, int magenta, int yellow, int black) {
        return cyan == 8 && magenta == 8 && yellow == 8 && black == 8 ? Cmyk32Bpp : new ColorSpace2(new int[]{cyan, magenta, yellow, black}, PixelFormat2.Cmyk, "CMYK");
    }

    public static ColorSpace2 createCmykAlpha(int cyan, int magenta, int yellow, int black, int alpha) {
        // No preset exists for this layout, so each call builds a new instance with five channels
        // named CMYKA.
        return new ColorSpace2(new int[]{cyan, magenta, yellow, black, alpha}, PixelFormat2.Cmyk, "CMYKA");
    }

    public static ColorSpace2 createYcckUniform(int bits) {
        if (bits == 8) {
            return Ycck32Bpp;
        } else {
            return new ColorSpace2(new int[]{bits, bits, bits, bits}, PixelFormat2.Ycck, "YCCK");
        }
    }

    public static ColorSpace2 createCieLab(int l, int a, int b) {
        // Always builds a new instance; with 8 bits per channel the total is 24.
        return new ColorSpace2(new int[]{l, a, b}, PixelFormat2.CieLab, "CieLab");
    }

    public static boolean differs(ColorSpace2 first, ColorSpace2 second) {
        return !isSame(first, second);
    }

    /**
     * Two nulls count as the same, and one null against a non-null counts as different; otherwise
     * the descriptions decide.
     */
    public static boolean isSame(ColorSpace2 first, ColorSpace2 second) {
        boolean same = false;
        if (!DelegateUtils.areSame(first, null) && !DelegateUtils.areSame(second, null)) {
            same = Strings.areEqual(first.description, second.description);
        } else if (DelegateUtils.areSame(first, null) && DelegateUtils.areSame(second, null)) {
            same = true;
        }

        return same;
    }

    @Override
    public boolean equals(Object o) {
        boolean same = false;
        if (o != null && o instanceof ColorSpace2) {
            // Ignores colorModel and alphaFlag, matching hashCode, which hashes the same
            // description.
            same = Strings.areEqual(((ColorSpace2) o).description, this.description);
        }

        return same;
    }

    @Override
    public int hashCode() {
        return this.description.hashCode();
    }

    @Override
    public String toString() {
        return this.description;
    }
}
