package com.belvovio.viewer.internal.colormodel2;

import com.belvovio.viewer.internal.lib.core.platform.system.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.shared.graphics.imaging.core.color.CmykColorSpace;
import com.belvovio.viewer.internal.shared.graphics.imaging.core.color.YcckColorSpace;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.util.Arrays;

import javax.imageio.ImageTypeSpecifier;

/**
 * The 1x1 sample models given to each specifier fix only the band layout and sample type.
 */
public class ColorModelFactory {
    /** Band offsets of four interleaved bands. */
    public final static int[] ALPHA_BAND_OFFSETS = new int[]{ 0, 1, 2, 3 };

    /**
     * Creates lookup table with grayscale levels.
     *
     * @param bitsPerSample the color depth.
     * @return the lookup table containing grayscale levels.
     */
    public static byte[] createLevelTable(int bitsPerSample) {
        // bitsPerSample must be at least 1, because 0 gives a one-entry table and a division by
        // zero below.
        int tableSize = 1 << bitsPerSample;
        byte[] result = new byte[tableSize];

        for (int i = 0; i < tableSize; i++) {
            // Levels are evenly spaced from 0 to 255, so 2 bits gives 0, 85, 170, 255.
            result[i] = (byte)((i * 255) / (tableSize - 1));
        }

        return result;
    }

    /**
     * Creates {@link ImageTypeSpecifier} for a indexed color space with
     * color components that represent pixel intensity.
     *
     * @param bitsPerSample the color depth.
     * @return the {@link ImageTypeSpecifier} instance.
     */
    public static ImageTypeSpecifier createGrayIndexedSpecifier(int bitsPerSample) {
        byte[] levelTable = createLevelTable(bitsPerSample);
        return ImageTypeSpecifier.createIndexed(
                levelTable,
                levelTable,
                levelTable,
                null,
                bitsPerSample,
                (bitsPerSample <= 8) ? DataBuffer.TYPE_BYTE
                        : DataBuffer.TYPE_USHORT);
    }

    /**
     * Creates {@link ImageTypeSpecifier} for a direct color space with
     * six bytes per pixel.
     *
     * @param dataType the transfer type of the color model.
     * @return the {@link ImageTypeSpecifier} instance.
     */
    public static ImageTypeSpecifier createRgb16Specifier(int dataType) {
        // Only USHORT and SHORT work here, because BYTE throws in createCompatibleSampleModel.
        ColorModel cm = new Rgb16ColorModel(dataType);
        return new ImageTypeSpecifier(cm, cm.createCompatibleSampleModel(1, 1));
    }

    /**
     * Creates {@link ImageTypeSpecifier} for a direct color space with
     * eight bytes per pixel.
     *
     * @return the {@link ImageTypeSpecifier} instance.
     */
    public static ImageTypeSpecifier createPremultipliedArgbSpecifier() {
        // Uses Argb64ColorModel with four unsigned-short bands per pixel.
        return new ImageTypeSpecifier(
                new Argb64ColorModel(),
                new PixelInterleavedSampleModel(
                        DataBuffer.TYPE_USHORT,
                        1, // width
                        1, // height
                        4, // pixelStride
                        4, // scanlineStride
                        Argb64ColorModel.bandOffsets));
    }

    /**
     * Creates {@link ImageTypeSpecifier} for a direct color space with
     * eight bytes per pixel, using {@link PremultipliedArgbColorModel}.
     *
     * @return the {@link ImageTypeSpecifier} instance.
     */
    public static ImageTypeSpecifier createOpaqueArgbSpecifier() {
        // Uses PremultipliedArgbColorModel with the same four-band layout as above.
        return new ImageTypeSpecifier(
                new PremultipliedArgbColorModel(),
                new PixelInterleavedSampleModel(
                        DataBuffer.TYPE_USHORT,
                        1, // width
                        1, // height
                        4, // pixelStride
                        4, // scanlineStride
                        Argb64ColorModel.bandOffsets));
    }

    /**
     * Creates {@link ImageTypeSpecifier} for <tt>CMYK</tt> color space.
     *
     * @return the {@link ImageTypeSpecifier} instance.
     */
    public static ImageTypeSpecifier createComponentSpecifier(
            AsyncStream profile,
            AsyncStream intents) {
        // Four byte samples per pixel with no alpha; ALPHA_BAND_OFFSETS only supplies four
        // consecutive bands here.
        return new ImageTypeSpecifier(
                new ComponentColorModel(
                        new CmykColorSpace(profile, intents),
                        false, // whether or not support alpha
                        false, // whether or not alpha is premultiplied
                        ComponentColorModel.OPAQUE,
                        DataBuffer.TYPE_BYTE),
                new PixelInterleavedSampleModel(
                        DataBuffer.TYPE_BYTE,
                        1, // width
                        1, // height
                        4, // pixelStride
                        4, // scanlineStride
                        ColorModelFactory.ALPHA_BAND_OFFSETS));
    }

    /**
     * Creates default {@link ImageTypeSpecifier} for <tt>YCCK</tt> color space.
     *
     * @return the {@link ImageTypeSpecifier} instance.
     */
    public static ImageTypeSpecifier createDefaultComponentSpecifier() {
        // This has the same layout as the CMYK specifier, but the colour space is built without a
        // profile.
        return new ImageTypeSpecifier(
                new ComponentColorModel(
                        new YcckColorSpace(),
                        false, // whether or not support alpha
                        false, // whether or not alpha is premultiplied
                        ComponentColorModel.OPAQUE,
                        DataBuffer.TYPE_BYTE),
                new PixelInterleavedSampleModel(
                        DataBuffer.TYPE_BYTE,
                        1, // width
                        1, // height
                        4, // pixelStride
                        4, // scanlineStride
                        ColorModelFactory.ALPHA_BAND_OFFSETS));
    }

    /**
     * Creates {@link ImageTypeSpecifier} for a indexed color space.
     *
     * @param bitsPerSample the color depth.
     * @param reds the table with levels of red color.
     * @param greens the table with levels of green color.
     * @param blues the table with levels of blue color.
     * @return the {@link ImageTypeSpecifier} instance.
     */
    public static ImageTypeSpecifier createIndexedPngSpecifier(
        int bitsPerSample,
        byte[] reds,
        byte[] greens,
        byte[] blues) {
        int bitDepth = bitsPerSample;

        // Only depths 1, 4 and 8 are accepted; any other depth throws.
        switch (bitDepth) {
            case 1:
            case 4:
            case 8:
                // OK
                break;

            default:
                throw new ArgumentOutOfRangeException2("BitDepth for Indexed-colour PNG image should be one of " +
                        "(1, 4, 8) but got " + bitDepth);
        }

        // For example, bitDepth 4 allows 16 palette entries.
        int maxSamples = 1 << bitDepth;
        byte[] lookupRed = reds;
        byte[] lookupGreen = greens;
        byte[] lookupBlue = blues;

        // Short palettes are zero-padded so every index has an entry; a null table throws.
        if (lookupRed.length < maxSamples) {
            lookupRed = Arrays.copyOf(lookupRed,maxSamples);
        }

        if (lookupGreen.length < maxSamples) {
            lookupGreen = Arrays.copyOf(lookupGreen,maxSamples);
        }

        if (lookupBlue.length < maxSamples) {
            lookupBlue = Arrays.copyOf(lookupBlue,maxSamples);
        }

        // After padding, tableLength is never below maxSamples.
        int tableLength = Math.max(
                Math.max(lookupRed.length, lookupGreen.length),
                lookupBlue.length);

        // A longer palette of 4, 16 or 256 entries raises bitDepth to match, so 256 entries at
        // depth 4 become depth 8. Other lengths are cut down to maxSamples.
        if (tableLength > maxSamples) {
            switch (tableLength) {
                case 2:
                    bitDepth = 1;
                    break;

                case 4:
                    bitDepth = 2;
                    break;

                case 16:
                    bitDepth = 4;
                    break;

                case 256:
                    bitDepth = 8;
                    break;

                default:
                    // Trim lookup tables to the maximum size
                    lookupRed = new byte[maxSamples];
                    System.arraycopy(reds, 0, lookupRed, 0, maxSamples);
                    lookupGreen = new byte[maxSamples];
                    System.arraycopy(greens, 0, lookupGreen, 0, maxSamples);
                    lookupBlue = new byte[maxSamples];
                    System.arraycopy(blues, 0, lookupBlue, 0, maxSamples);
                    break;
            }
            int size = 1 << bitDepth;
            lookupRed = Arrays.copyOf(lookupRed, size);
            lookupGreen = Arrays.copyOf(lookupGreen, size);
            lookupBlue = Arrays.copyOf(lookupBlue, size);
        }

        return ImageTypeSpecifier.createIndexed(
                lookupRed, lookupGreen, lookupBlue, null, bitDepth, DataBuffer.TYPE_BYTE);
    }
}
