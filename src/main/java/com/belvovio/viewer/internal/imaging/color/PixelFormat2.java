package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.collections2.CharFactory;

/**
 * Defines the format of a pixel.
 */
public class PixelFormat2
{

    /**
     * The shared formats below are handed out by the getters and the of* factories. Equality and
     * hashing use only the description, which holds the name and channel widths but not colorMode,
     * so two formats differing only in colorMode are equal.
     */
    private static final PixelFormat2 Rgb32Bpp = new PixelFormat2(new int[] { 8, 8, 8, 8 }, 1, "Rgb32Bpp");
    private static final PixelFormat2 Cmyk = new PixelFormat2(new int[] { 8, 8, 8, 8 }, 4, "CMYK");

    private static final PixelFormat2 Rgb24Bpp = new PixelFormat2(new int[] { 8, 8, 8 }, 1, "Rgb24Bpp");

    private static final PixelFormat2 Rgb16Bpp555 = new PixelFormat2(new int[] { 5, 5, 5, 1 }, 1, "Rgb16Bpp555");
    private static final PixelFormat2 Rgb16Bpp565 = new PixelFormat2(new int[] { 5, 6, 5 }, 1, "Rgb16Bpp565");
    private static final PixelFormat2 RgbIndexed8Bpp = new PixelFormat2(new int[] { 8 }, 1, "RgbIndexed8Bpp");
    private static final PixelFormat2 RgbIndexed4Bpp = new PixelFormat2(new int[] { 4 }, 1, "RgbIndexed4Bpp");
    private static final PixelFormat2 RgbIndexed2Bpp = new PixelFormat2(new int[] { 2 }, 1, "RgbIndexed2Bpp");
    private static final PixelFormat2 RgbIndexed1Bpp = new PixelFormat2(new int[] { 1 }, 1, "RgbIndexed1Bpp");

    private static final PixelFormat2 YCbCr = new PixelFormat2(new int[] { 8, 8, 8 }, 3, "YCbCr");
    private static final PixelFormat2 Grayscale = new PixelFormat2(new int[] { 8 }, 0, "Grayscale");

    private static final PixelFormat2 Ycck = new PixelFormat2(new int[] { 8, 8, 8, 8 }, 5, "YCCK");

    private static final PixelFormat2 Rgba32Bpp = new PixelFormat2(new int[] { 8, 8, 8, 8 }, 2, "RGBA32Bpp");
    private static final PixelFormat2 Rgb24BppStandard = new PixelFormat2(new int[] { 8, 8, 8 }, 2, "RGB24Bpp");
    private static final PixelFormat2 GrayscaleAlpha16Bpp = new PixelFormat2(new int[] { 8, 8 }, 0, "GrayscaleAlpha16Bpp");
    /**
     * Kept as the caller's array, not a copy; bitsPerPixel and description are computed from it
     * once in the constructor, so the array must not change after construction.
     */
    private final int[] channelBits;

    private final int colorMode;
    private int bitsPerPixel;
    private String description;
    private final String name;

    /**
     * Initializes a new instance of the PixelFormat2 class.
     *
     * @param channelBits
     *            The channel bits.
     * @param colorMode
     *            The color mode.
     * @param name
     *            The name.
     */
    public PixelFormat2(int[] channelBits, int colorMode, String name) {
        this.channelBits = channelBits;
        this.colorMode = colorMode;
        this.name = name;
        // An empty channelBits array gives 0 bits per pixel and a description ending right after
        // the "used channels" prefix.
        bitsPerPixel = 0;
        // The description is the name followed by the channel widths, and serves as the identity
        // for equals, hashCode and areEquivalent.
        description = StringUtils.concat(new String[] { name, ", used channels: " });
        for (int index = 0; index < channelBits.length; index++) {
            // Total width is the sum of the channels, e.g. {5, 6, 5} gives 16 and {5, 5, 5, 1}
            // also gives 16.
            bitsPerPixel += channelBits[index];
            description = StringUtils.append(description, channelBits[index]);
            // Separators go only between widths, never after the last one.
            if (index < channelBits.length - 1) {
                description = StringUtils.append(description, ',');
            }
        }
    }

    /**
     * Gets the Rgb32Bpp pixel format.
     *
     * @return The Rgb32Bpp pixel format.
     */
    public static PixelFormat2 getRgb32Bpp() {
        return Rgb32Bpp;
    }

    /**
     * Gets the Cmyk pixel format.
     *
     * @return The Cmyk pixel format.
     */
    public static PixelFormat2 getCmyk() {
        return Cmyk;
    }

    /**
     * Creates a CMYK pixel format with five 8-bit channels.
     *
     * @return The instance of pixel format structure.
     */
    public static PixelFormat2 createCmyk5() {
        // Returns a new instance on every call. It has 40 bits per pixel and shares the name
        // "CMYK" with the shared Cmyk, but the fifth channel changes the description, so it never
        // equals that instance.
        return new PixelFormat2(new int[] { 8, 8, 8, 8, 8 }, 4, "CMYK");
    }

    /**
     * Gets the Rgb24Bpp pixel format.
     *
     * @return The Rgb24Bpp pixel format.
     */
    public static PixelFormat2 getRgb24Bpp() {
        return Rgb24Bpp;
    }

    /**
     * Gets the Rgb16Bpp555 pixel format.
     *
     * @return The Rgb16Bpp555 pixel format.
     */
    public static PixelFormat2 getRgb16Bpp555() {
        return Rgb16Bpp555;
    }

    /**
     * Gets the Rgb16Bpp565 pixel format.
     *
     * @return The Rgb16Bpp565 pixel format.
     */
    public static PixelFormat2 getRgb16Bpp565() {
        return Rgb16Bpp565;
    }

    /**
     * Gets the RgbIndexed8Bpp pixel format.
     *
     * @return The RgbIndexed8Bpp pixel format.
     */
    public static PixelFormat2 getRgbIndexed8Bpp() {
        return RgbIndexed8Bpp;
    }

    /**
     * Gets the RgbIndexed4Bpp pixel format.
     *
     * @return The RgbIndexed4Bpp pixel format.
     */
    public static PixelFormat2 getRgbIndexed4Bpp() {
        return RgbIndexed4Bpp;
    }

    /**
     * Gets the RgbIndexed2Bpp pixel format.
     *
     * @return The RgbIndexed2Bpp pixel format.
     */
    public static PixelFormat2 getRgbIndexed2Bpp() {
        return RgbIndexed2Bpp;
    }

    /**
     * Gets the RgbIndexed1Bpp pixel format.
     *
     * @return The RgbIndexed1Bpp pixel format.
     */
    public static PixelFormat2 getRgbIndexed1Bpp() {
        return RgbIndexed1Bpp;
    }

    /**
     * Gets the YCbCr pixel format.
     *
     * @return The YCbCr pixel format.
     */
    public static PixelFormat2 getYCbCr() {
        return YCbCr;
    }

    /**
     * Gets the Grayscale pixel format.
     *
     * @return The Grayscale pixel format.
     */
    public static PixelFormat2 getGrayscale() {
        return Grayscale;
    }

    /**
     * Gets the Ycck pixel format.
     *
     * @return The Ycck pixel format.
     */
    public static PixelFormat2 getYcck() {
        return Ycck;
    }

    public static PixelFormat2 getRgba32Bpp() {
        return Rgba32Bpp;
    }

    public static PixelFormat2 getRgb24BppStandard() {
        return Rgb24BppStandard;
    }

    public static PixelFormat2 getGrayscaleAlpha16Bpp() {
        return GrayscaleAlpha16Bpp;
    }

    /**
     * Gets the color mode.
     *
     * @return The color mode.
     */
    public final int getColorMode() {
        return colorMode;
    }

    /**
     * Gets the bits per pixel.
     *
     * @return The bits per pixel.
     */
    public final int getBitsPerPixel() {
        return bitsPerPixel;
    }

    /**
     * Gets the channel count.
     *
     * @return The channel count.
     */
    public final int getChannelCount() {
        return channelBits.length;
    }

    /**
     * Gets the channel bits.
     *
     * @return The channel bits.
     */
    public final int[] getChannelBits() {
        // Returns a copy so callers cannot change the widths of the shared instances.
        int[] result = new int[channelBits.length];
        System.arraycopy(channelBits, 0, result, 0, channelBits.length);
        return result;
    }

    /**
     * Gets the name.
     *
     * @return The name.
     */
    public final String getName() {
        return name;
    }

    /**
     * Creates an pixel format with specific number of bit-per-pixel for GrayScaled images.
     *
     * @param bpp
     *            The bits-per-pixel count.
     * @return The pixel format structure.
     */
    public static PixelFormat2 ofGrayscale(int bpp) {
        // Only 8 bits reuses the shared instance. Any other width gets a new single-channel
        // "Grayscale" format that is still equal to others of the same width.
        if (bpp == 8) {
            return Grayscale;
        }

        return new PixelFormat2(new int[] { bpp }, 0, "Grayscale");
    }

    /**
     * Creates an pixel format with specific number of bit-per-pixel
     * for RGB images.
     *
     * @param bppPerChannel
     *            The bits-per-pixel-per-channel count.
     * @return The pixel format structure.
     */
    public static PixelFormat2 ofRgb(int bppPerChannel) {
        // The 8-bit result is named "RGB24Bpp", while other widths are named "RGB", so an "RGB"
        // format built by hand with three 8-bit channels does not equal it. This method never
        // returns Rgb24Bpp, which has colorMode 1 instead of 2.
        if (bppPerChannel == 8) {
            // default instance
            return Rgb24BppStandard;
        }

        return new PixelFormat2(new int[] { bppPerChannel, bppPerChannel, bppPerChannel }, 2, "RGB");
    }

    /**
     * Creates an pixel format with specific number of bit-per-pixel
     * for YCbCr images.
     *
     * @param bppPerChannel
     *            The bits-per-pixel-per-channel count.
     * @return The pixel format structure.
     */
    public static PixelFormat2 ofYCbCr(int bppPerChannel) {
        // The shared instance has the same name and widths as the one built below, so either
        // choice compares equal.
        if (bppPerChannel == 8) {
            // default instance
            return YCbCr;
        }

        return new PixelFormat2(new int[] { bppPerChannel, bppPerChannel, bppPerChannel }, 3, "YCbCr");
    }

    /**
     * Creates an pixel format with specific number of bit-per-pixel
     * for CMYK images.
     *
     * @param bppPerChannel
     *            The bits-per-pixel-per-channel count.
     * @return The pixel format structure.
     */
    public static PixelFormat2 ofCmyk(int bppPerChannel) {
        if (bppPerChannel == 8) {
            // default instance
            return Cmyk;
        }

        return new PixelFormat2(new int[] { bppPerChannel, bppPerChannel, bppPerChannel, bppPerChannel }, 4, "CMYK");
    }

    /**
     * Creates an pixel format with specific number of bit-per-pixel
     * for YCCK images.
     *
     * @param bppPerChannel
     *            The bits-per-pixel-per-channel count.
     * @return The pixel format structure.
     */
    public static PixelFormat2 ofYcck(int bppPerChannel) {
        if (bppPerChannel == 8) {
            // default instance
            return Ycck;
        }

        return new PixelFormat2(new int[] { bppPerChannel, bppPerChannel, bppPerChannel, bppPerChannel }, 5, "YCCK");
    }

    /**
     * Determines whether two PixelFormat2 instances are structure equivalents.
     *
     * @param x
     *            The first instance.
     * @param y
     *            The second instance.
     * @return Indicates whether they are equivalents.
     */
    public static boolean areEquivalent(PixelFormat2 x, PixelFormat2 y) {
        boolean result = false;

        // Two nulls are equivalent; exactly one null is not.
        if (ObjectUtils.areIdentical(x, null) || ObjectUtils.areIdentical(y, null)) {
            result = ObjectUtils.areIdentical(x, null) && ObjectUtils.areIdentical(y, null);
        } else {
            result = StringUtils.equalStrings(x.description, y.description);
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        // Anything that is not a PixelFormat2 compares unequal.
        if (CharFactory.isInstance(obj, PixelFormat2.class)) {
            result = StringUtils.equalStrings(((PixelFormat2) obj).description, description);
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the same string that equals compares, which keeps the two consistent.
        return description.hashCode();
    }

    @Override
    public String toString() {
        return description;
    }
}
