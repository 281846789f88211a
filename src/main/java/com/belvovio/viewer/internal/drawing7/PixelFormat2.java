/*
 * Describes a pixel layout as an ordered list of per-channel bit widths, plus an integer format
 * ID, a caption and an indexed flag. The constructor derives the total bits per pixel and a
 * description string, and that description alone drives equality, hashing and toString. The ofXxx
 * factories return a shared constant when every width is 8, or for indexed widths 1, 2, 4 and 8,
 * and build a new instance otherwise. Two formats therefore compare equal exactly when their
 * captions and width lists match, whatever their ID or indexed flag.
 */
package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

public class PixelFormat2 {
    /**
     * Shared instances handed back by the getters and factories. Equal widths do not make them
     * equal: Rgb24Bpp and Rgb24BppInterleaved both use {8, 8, 8} but have different captions, so
     * their descriptions differ.
     */
    private static final PixelFormat2 Rgb32Bpp = new PixelFormat2(new int[]{8, 8, 8, 8}, 1, "Rgb32Bpp");
    private static final PixelFormat2 Cmyk = new PixelFormat2(new int[]{8, 8, 8, 8}, 4, "CMYK");
    private static final PixelFormat2 Rgb24Bpp = new PixelFormat2(new int[]{8, 8, 8}, 1, "Rgb24Bpp");
    private static final PixelFormat2 Rgb16Bpp555 = new PixelFormat2(new int[]{5, 5, 5, 1}, 1, "Rgb16Bpp555");
    private static final PixelFormat2 Rgb16Bpp565 = new PixelFormat2(new int[]{5, 6, 5}, 1, "Rgb16Bpp565");
    private static final PixelFormat2 RgbIndexed8Bpp = new PixelFormat2(new int[]{8}, 1, "RgbIndexed8Bpp", true);
    private static final PixelFormat2 RgbIndexed4Bpp = new PixelFormat2(new int[]{4}, 1, "RgbIndexed4Bpp", true);
    private static final PixelFormat2 RgbIndexed2Bpp = new PixelFormat2(new int[]{2}, 1, "RgbIndexed2Bpp", true);
    private static final PixelFormat2 RgbIndexed1Bpp = new PixelFormat2(new int[]{1}, 1, "RgbIndexed1Bpp", true);
    private static final PixelFormat2 YCbCr = new PixelFormat2(new int[]{8, 8, 8}, 3, "YCbCr");
    private static final PixelFormat2 Grayscale = new PixelFormat2(new int[]{8}, 0, "Grayscale");
    private static final PixelFormat2 Ycck = new PixelFormat2(new int[]{8, 8, 8, 8}, 5, "YCCK");
    private static final PixelFormat2 Rgba32Bpp = new PixelFormat2(new int[]{8, 8, 8, 8}, 2, "RGBA32Bpp");
    private static final PixelFormat2 Rgba64Bpp = new PixelFormat2(new int[]{16, 16, 16, 16}, 2, "RGBA64Bpp");
    private static final PixelFormat2 Rgb24BppInterleaved = new PixelFormat2(new int[]{8, 8, 8}, 2, "RGB24Bpp");
    private static final PixelFormat2 GrayscaleAlpha16Bpp = new PixelFormat2(new int[]{8, 8}, 0, "GrayscaleAlpha16Bpp");
    private static final PixelFormat2 GrayscaleFloat32Bpp = new PixelFormat2(new int[]{32}, 0, "GrascaleFloat32Bpp");
    /**
     * Widths in channel order; their sum becomes bitsPerPixel and each one is written into the
     * description.
     */
    private final int[] channelBits;
    /**
     * Format family ID, as the factories pair them: 0 grayscale, 1 indexed and the plain RGB
     * constants, 2 interleaved RGB/RGBA, 3 YCbCr, 4 CMYK, 5 YCCK, 6 CieLab. Equality does not look
     * at it.
     */
    private final int pixelFormat;
    private final String caption;
    private final boolean indexed;
    private int bitsPerPixel;
    private String description;

    PixelFormat2(int[] channelBits, int pixelFormat, String caption) {
        this(channelBits, pixelFormat, caption, false);
    }

    /**
     * Walks the widths once, summing them and building the description from the caption, a fixed
     * label and each width. For {5, 6, 5} this yields 16 bits per pixel and a description ending
     * in the widths 5, 6 and 5.
     */
    PixelFormat2(int[] channelBits, int pixelFormat, String caption, boolean indexed) {
        this.channelBits = channelBits;
        this.pixelFormat = pixelFormat;
        this.caption = caption;
        this.indexed = indexed;
        bitsPerPixel = 0;
        description = StringFormatter.concat(new String[]{caption, ", used channels: "});
        for (int i = 0; i < channelBits.length; i++)
        {
            bitsPerPixel += channelBits[i];
            description = StringFormatter.append(description, channelBits[i]);
            // A separator goes only between widths, so no comma follows the last one.
            if (i < channelBits.length - 1)
                description = StringFormatter.append(description, ',');
        }
    }

    /**
     * Always builds a new instance, even for widths that match a constant; it still equals that
     * constant when the caption is the same.
     */
    public static PixelFormat2 create(int[] channelBits, int pixelFormat, String caption) {
        return new PixelFormat2(channelBits, pixelFormat, caption);
    }

    public static PixelFormat2 getRgb32Bpp() {
        return Rgb32Bpp;
    }

    public static PixelFormat2 getCmyk() {
        return Cmyk;
    }

    /**
     * Builds a new instance on every call. It shares the caption "CMYK" with Cmyk, but its five
     * widths change the description, so the two are not equal.
     */
    public static PixelFormat2 getCmyk5Channels() {
        return new PixelFormat2((new int[]{8, 8, 8, 8, 8}), 4, "CMYK"); //C[8] M[8] Y[8] K[8] N[8]
    }

    public static PixelFormat2 getRgb24BppPlain() {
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

    public static PixelFormat2 getGrayscale() {
        return Grayscale;
    }

    public static PixelFormat2 getYcck() {
        return Ycck;
    }

    public static PixelFormat2 getRgba32Bpp() {
        return Rgba32Bpp;
    }

    public static PixelFormat2 getRgba64Bpp() {
        return Rgba64Bpp;
    }

    public static PixelFormat2 getRgb24BppInterleaved() {
        return Rgb24BppInterleaved;
    }

    public static PixelFormat2 getGrayscaleAlpha16Bpp() {
        return GrayscaleAlpha16Bpp;
    }

    public static PixelFormat2 getGrayscaleFloat32Bpp() {
        return GrayscaleFloat32Bpp;
    }

    /**
     * Builds a new instance on every call, yet it equals ofCmyk(16), because both have the caption
     * "CMYK" and four 16-bit channels.
     */
    public static PixelFormat2 getCmyk16Bpp() {
        return new PixelFormat2((new int[]{16, 16, 16, 16}), 4, "CMYK");
    }

    public static PixelFormat2 getCmyk16Bpp5Channels() {
        return new PixelFormat2((new int[]{16, 16, 16, 16, 16}), 4, "CMYK");
    }

    /**
     * Returns pixel format ID
     */
    public int getPixelFormat() {
        return pixelFormat;
    }

    /**
     * Returns bits per pixel
     */
    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    /**
     * Returns the number of channels
     */
    public int getChannelsCount() {
        return channelBits.length;
    }

    /**
     * Returns the number of bits of each channel
     */
    public int[] getChannelBits() {
        // Returns a copy, so callers cannot change the widths of a shared constant.
        return channelBits.clone();
    }

    public String getCaption() {
        return caption;
    }

    public final boolean isIndexed() {
        return indexed;
    }

    /**
     * Grayscale, G[n], 0
     */
    public static PixelFormat2 ofGrayscale(int bits) {
        // Only a width of 8 returns the shared constant. ofGrayscale(32) gets the caption
        // "Grayscale" and so does not equal GrayscaleFloat32Bpp, whose caption differs.
        return bits == 8 ? PixelFormat2.Grayscale : new PixelFormat2(new int[]{bits}, 0, "Grayscale");
    }

    /**
     * GrayscaleAlpha, G[n]A[n], 0
     */
    public static PixelFormat2 ofGrayscaleAlpha(int bits) {
        return ofGrayscaleAlpha(bits, bits);
    }

    /**
     * GrayscaleAlpha, G[n]A[m], 0
     */
    public static PixelFormat2 ofGrayscaleAlpha(int gray, int alpha) {
        // Widths (8, 8) return the constant captioned "GrayscaleAlpha16Bpp"; any other pair is
        // captioned "GrayscaleAlpha". As a result (8, 8) is never equal to a format built here
        // from other widths.
        return gray == 8 && alpha == 8 ? PixelFormat2.GrayscaleAlpha16Bpp : new PixelFormat2((new int[]{gray, alpha}), 0, "GrayscaleAlpha");
    }

    /**
     * Rgb, R[n]G[n]B[n], 2
     */
    public static PixelFormat2 ofRgb(int bits) {
        // A width of 8 maps to Rgb24BppInterleaved (ID 2), not to Rgb24Bpp (ID 1).
        return bits == 8 ? PixelFormat2.Rgb24BppInterleaved : new PixelFormat2((new int[]{bits, bits, bits}), 2, "RGB");
    }

    /**
     * Rgb, R[n]G[m]B[o], 2
     */
    public static PixelFormat2 ofRgb(int red, int green, int blue) {
        return red == 8 && green == 8 && blue == 8 ? PixelFormat2.Rgb24BppInterleaved : new PixelFormat2((new int[]{red, green, blue}), 2, "RGB");
    }

    /**
     * Rgba, R[n]G[n]B[n]A[n], 2
     */
    public static PixelFormat2 ofRgba(int bits) {
        return bits == 8 ? PixelFormat2.Rgba32Bpp : new PixelFormat2((new int[]{bits, bits, bits, bits}), 2, "RGBA");
    }

    /**
     * Rgba, R[n]G[m]B[o]A[p], 2
     */
    public static PixelFormat2 ofRgba(int red, int green, int blue, int alpha) {
        return red == 8 && green == 8 && blue == 8 && alpha == 8 ? PixelFormat2.Rgba32Bpp : new PixelFormat2((new int[]{red, green, blue, alpha}), 2, "RGBA");
    }

    /**
     * Indexed color, [n], 1
     */
    public static PixelFormat2 ofRgbIndexed(int bits) {
        // Widths 1, 2, 4 and 8 reuse the indexed constants.
        switch (bits) {
            case 1:
                return RgbIndexed1Bpp;
            case 2:
                return RgbIndexed2Bpp;
            case 4:
                return RgbIndexed4Bpp;
            case 8:
                return RgbIndexed8Bpp;
            default: {
                // Other widths get a caption built from the width, so 6 gives "RgbIndexed6Bpp".
                // This call uses the three-argument constructor, so isIndexed() returns false for
                // these instances.
                return new PixelFormat2(new int[]{bits}, 1, StringFormatter.concat(new String[]{"RgbIndexed", IntFormatter.format(bits), "Bpp"}));
            }
        }
    }

    /**
     * YCbCr, Y[n]Cb[n]Cr[n], 3
     */
    public static PixelFormat2 ofYCbCr(int bits) {
        return bits == 8 ? PixelFormat2.YCbCr : new PixelFormat2((new int[]{bits, bits, bits}), 3, "YCbCr");
    }

    /**
     * YCbCr, Y[n]Cb[m]Cr[o], 3
     */
    public static PixelFormat2 ofYCbCr(int first, int second, int third) {
        return first == 8 && second == 8 && third == 8 ? PixelFormat2.YCbCr : new PixelFormat2((new int[]{first, second, third}), 3, "YCbCr");
    }

    /**
     * C[n]M[n]Y[n]K[n], 4
     */
    public static PixelFormat2 ofCmyk(int bits) {
        return bits == 8 ? PixelFormat2.Cmyk : new PixelFormat2((new int[]{bits, bits, bits, bits}), 4, "CMYK");
    }

    /**
     * C[n]M[m]Y[o]K[p]
     */
    public static PixelFormat2 ofCmyk(int first, int second, int third, int fourth) {
        return first == 8 && second == 8 && third == 8 && fourth == 8 ? PixelFormat2.Cmyk : new PixelFormat2((new int[]{first, second, third, fourth}), 4, "CMYK");
    }

    /**
     * CMYKA, C[n]M[m]Y[o]K[p]A[q], 4
     */
    public static PixelFormat2 ofCmyka(int first, int second, int third, int fourth, int fifth) {
        // Has no shared constant, so every call allocates a new instance.
        return new PixelFormat2((new int[]{first, second, third, fourth, fifth}), 4, "CMYKA");
    }

    /**
     * YCCK, 5
     */
    public static PixelFormat2 ofYcck(int bits) {
        return bits == 8 ? PixelFormat2.Ycck : new PixelFormat2((new int[]{bits, bits, bits, bits}), 5, "YCCK");
    }

    /**
     * CieLab, 6
     */
    public static PixelFormat2 ofCieLab(int first, int second, int third) {
        return new PixelFormat2((new int[]{first, second, third}), 6, "CieLab");
    }

    /**
     * Identical references, including two nulls, are equal; a single null is not. Otherwise only
     * the descriptions are compared.
     */
    public static boolean areEqual(PixelFormat2 lhs, PixelFormat2 rhs) {
        if (lhs == rhs) return true;
        if (lhs == null || rhs == null) return false;
        if (lhs == null || rhs == null) {
            return lhs == null && rhs == null;
        }
        return StringFormatter.areEqual(lhs.description, rhs.description);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PixelFormat2)) return false;
        // Compares descriptions only, so the format ID and the indexed flag have no effect on the
        // result.
        return StringFormatter.areEqual(((PixelFormat2) other).description, this.description);
    }

    @Override
    public int hashCode() {
        // Hashes the same description that equals compares, so equal formats get equal hash codes.
        return description.hashCode();
    }

    @Override
    public String toString() {
        return description;
    }

}
