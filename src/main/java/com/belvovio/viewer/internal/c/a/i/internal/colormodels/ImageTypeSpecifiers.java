/*
 * Builds javax.imageio ImageTypeSpecifier objects for the image types this package reads and
 * writes. It covers gray and palette indexed types, the 16-bit-per-channel models from this
 * package, and four-channel byte types over custom color spaces. Each specifier pairs a color
 * model with a 1×1 pixel-interleaved sample model, which acts as a layout template: only band
 * count, pixel stride and band offsets matter. indexedPalette first adjusts caller-supplied
 * palettes to a size that fits a bit depth before building the specifier.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colormodels;

import com.belvovio.viewer.internal.thirdparty.graphics.raster.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.thirdparty.graphics.raster.internal.colorspace.ColorTransform;
import com.belvovio.viewer.internal.thirdparty.graphics.raster.internal.colorspace.ConversionColorSpace;
import com.belvovio.viewer.internal.thirdparty.graphics.raster.internal.profile.ColorProfile;

import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.util.Arrays;

import javax.imageio.ImageTypeSpecifier;

public class ImageTypeSpecifiers {

    public static final int CHANNEL_COUNT = 4;
    public static final int[] IDENTITY_BANDS = new int[]{0, 1, 2, 3};

    /**
     * Uses the same ramp for red, green and blue and adds no alpha; palettes above 8 bits are
     * stored as unsigned shorts. createIndexed accepts only bit depths 1, 2, 4, 8 and 16.
     */
    public static ImageTypeSpecifier grayIndexed(int bitDepth) {
        byte[] colors = grayPalette(bitDepth);
        return ImageTypeSpecifier.createIndexed(colors, colors, colors, null, bitDepth, bitDepth <= 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT);
    }

    /**
     * Spreads 2^bitDepth levels evenly over 0-255. For bitDepth 2 the size is 4 and the entries
     * are 0, 85, 170, 255; for bitDepth 8 each entry equals its index. bitDepth must be at least
     * 1, because 0 makes size - 1 zero and the division throws ArithmeticException.
     */
    public static byte[] grayPalette(int bitDepth) {
        int size = 1 << bitDepth;
        byte[] g = new byte[size];
        for (int i = 0; i < size; i++) {
            g[i] = (byte) (i * 255 / (size - 1));
        }
        return g;
    }

    /**
     * Every entry is opaque except transparentIndex, which must lie in 0 to 2^bitDepth - 1 or the
     * store throws ArrayIndexOutOfBoundsException.
     */
    public static ImageTypeSpecifier transparentIndexed(int bitDepth, int transparentIndex) {
        int size = 1 << bitDepth;
        byte[] alpha = new byte[size];
        Arrays.fill(alpha, 0, size, (byte) 255);
        alpha[transparentIndex] = 0;
        byte[] gray = grayPalette(bitDepth);
        return ImageTypeSpecifier.createIndexed(gray, gray, gray, alpha, bitDepth, bitDepth <= 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT);
    }

    /**
     * Three bands with pixel stride 3 and row stride 3, which is one pixel wide, matching the
     * raster that Rgb48ColorModel creates.
     */
    public static ImageTypeSpecifier rgb48() {
        return new ImageTypeSpecifier(
                new Rgb48ColorModel(),
                new PixelInterleavedSampleModel(
                        DataBuffer.TYPE_USHORT, 1, 1, 3, 3,
                        Rgb48ColorModel.IDENTITY_BANDS));
    }

    public static ImageTypeSpecifier rgba64() {
        return new ImageTypeSpecifier(
                new Rgba64ColorModel(),
                new PixelInterleavedSampleModel(
                        DataBuffer.TYPE_USHORT, 1, 1, 4, 4,
                        Rgba64ColorModel.IDENTITY_BANDS));
    }
    /**
     * Reuses the four-band unsigned-short layout of rgba64, with Rgba64AltColorModel as the color
     * model.
     */
    public static ImageTypeSpecifier rgba64Alt() {
        return new ImageTypeSpecifier(
                new Rgba64AltColorModel(),
                new PixelInterleavedSampleModel(
                        DataBuffer.TYPE_USHORT, 1, 1, 4, 4,
                        Rgba64ColorModel.IDENTITY_BANDS));
    }

    /**
     * The color model has no alpha and is opaque, and the sample model has four byte bands.
     * ImageTypeSpecifier throws IllegalArgumentException unless the model accepts that sample
     * model, so the color space must have four components.
     */
    public static ImageTypeSpecifier fromRange(ColorProfile from, ColorProfile to) {
        return new ImageTypeSpecifier(
                new ComponentColorModel(
                        new ConversionColorSpace(from, to),
                        false,
                        false,
                        ComponentColorModel.OPAQUE,
                        DataBuffer.TYPE_BYTE
                ),
                new PixelInterleavedSampleModel(
                        DataBuffer.TYPE_BYTE,
                        1, 1, CHANNEL_COUNT, CHANNEL_COUNT,
                        IDENTITY_BANDS)
        );
    }

    /**
     * Same four-band byte layout as fromRange, but over a ColorTransform color space.
     */
    public static ImageTypeSpecifier customSpace() {
        return new ImageTypeSpecifier(
                new ComponentColorModel(
                        new ColorTransform(),
                        false,
                        false,
                        ComponentColorModel.OPAQUE,
                        DataBuffer.TYPE_BYTE
                ),
                new PixelInterleavedSampleModel(
                        DataBuffer.TYPE_BYTE,
                        1, 1, CHANNEL_COUNT, CHANNEL_COUNT,
                        IDENTITY_BANDS)
        );
    }

    /**
     * Only bit depths 1, 4 and 8 are accepted on entry. Palettes shorter than 2^bitDepth are
     * padded with zero entries, which are black. The depth can still change afterward if a palette
     * is longer than the depth allows.
     */
    public static ImageTypeSpecifier indexedPalette(int bitDepth, byte[] r, byte[] g, byte[] b) {
        if (bitDepth != 1 && bitDepth != 4 && bitDepth != 8) {
            throw new ArgumentOutOfRangeException("BitDepth for Indexed-colour PNG image should be one of (1, 4, 8) but got " + bitDepth);
        }

        int maxPaletteSize = 1 << bitDepth;

        if (r.length < maxPaletteSize)
            r = Arrays.copyOf(r, maxPaletteSize);
        if (g.length < maxPaletteSize)
            g = Arrays.copyOf(g, maxPaletteSize);
        if (b.length < maxPaletteSize)
            b = Arrays.copyOf(b, maxPaletteSize);

        // After padding, every palette has at least maxPaletteSize entries, so the truncating
        // copies below never read past the end of a source array.
        int max = Math.max(Math.max(r.length, g.length), b.length);
        if (max > maxPaletteSize) {
            // If the longest palette has a standard size, the depth is raised to fit it. For
            // example, bitDepth 4 with a 256-entry red palette becomes 8. Any other length cuts
            // all three palettes to the size allowed by the requested depth: bitDepth 1 with
            // 3-entry palettes keeps 2 entries.
            switch (max) {
                case 256:
                    bitDepth = 8;
                    break;
                case 16:
                    bitDepth = 4;
                    break;
                case 2:
                    bitDepth = 1;
                    break;
                case 4:
                    bitDepth = 2;
                    break;
                default:
                    // Truncate every palette to the size allowed by the bit depth
                    byte[] source = r;
                    r = new byte[maxPaletteSize];
                    System.arraycopy(source, 0, r, 0, maxPaletteSize);

                    source = g;
                    g = new byte[maxPaletteSize];
                    System.arraycopy(source, 0, g, 0, maxPaletteSize);

                    source = b;
                    b = new byte[maxPaletteSize];
                    System.arraycopy(source, 0, b, 0, maxPaletteSize);
                    break;
            }
            // Brings the three palettes to exactly 2^bitDepth entries, padding shorter ones with
            // zeros, so red, green and blue always have equal length.
            int paletteSize = 1 << bitDepth;
            r = Arrays.copyOf(r, paletteSize);
            g = Arrays.copyOf(g, paletteSize);
            b = Arrays.copyOf(b, paletteSize);
        }

        return ImageTypeSpecifier.createIndexed(r, g, b, null, bitDepth, DataBuffer.TYPE_BYTE);
    }


}
