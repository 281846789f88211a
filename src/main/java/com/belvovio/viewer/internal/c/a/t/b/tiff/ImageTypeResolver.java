/*
 * Chooses a javax.imageio ImageTypeSpecifier for one TIFF frame from its photometric value,
 * samples per pixel, bits per sample, sample format, extra samples and color map, all read once in
 * the constructor. createSpecifier runs a fixed sequence of layout tests and returns the specifier
 * of the first match. The tests run from gray and palette, through 8- and 16-bit gray-alpha and
 * RGB(A), to packed RGB and uniform byte-aligned samples. When none match, it falls back to a
 * generic component, packed or interleaved sRGB type sized by the widest sample, or to null.
 * Shared helpers build the bit masks, the 1x1 interleaved sample models and the component color
 * models these paths use.
 */
package com.belvovio.viewer.internal.c.a.t.b.tiff;

import com.belvovio.viewer.internal.imaging.core.engine.impl.colormodels.ImageTypeFactory;
import com.belvovio.viewer.internal.imageio4.ColorMath;
import com.belvovio.viewer.internal.imaging.core.engine.impl.options.TiffOptions;
import com.belvovio.viewer.internal.c.a.t.b.palettes.IccProfiles;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.SampleModel;

import javax.imageio.ImageTypeSpecifier;

/**
 * Picks the image type specifier that matches the options of a TIFF frame.
 * Sample format 2 means signed integers, 3 floating point; an extra sample
 * value of 1 means associated (premultiplied) alpha.
 */
public class ImageTypeResolver {
    private final int photometric;
    private final int compression;
    private final int samplesPerPixel;
    private final int[] bitsPerSample;
    private final int[] sampleFormat;
    private final int[] extraSamples;
    private final int[] colorMap;
    private final byte[] iccProfile;

    private int totalBitsPerPixel;

    public ImageTypeResolver(TiffOptions tiffOptions) {
        this.photometric = tiffOptions.getPhotometric();
        this.compression = tiffOptions.getCompression();
        this.samplesPerPixel = tiffOptions.getSamplesPerPixel();
        this.bitsPerSample = tiffOptions.getBitsPerSample();
        this.sampleFormat = tiffOptions.getSampleFormat();
        // The options supply a single extra-sample value, so this array always has exactly one
        // element. Index 0 is what every premultiplied-alpha check in this class reads.
        this.extraSamples = new int[]{tiffOptions.getExtraSamples()};
        this.colorMap = tiffOptions.getColorMap();
        // 34675 is the ICC profile tag
        iccProfile = tiffOptions.getTag(34675) != null
                ? tiffOptions.getIccProfileBytes() : null;

        // Sum of all sample widths; for example, bitsPerSample {5, 6, 5} gives 16. isPackedRgb and
        // the packed fallback in createSpecifier compare this total against 8, 16 and 32.
        totalBitsPerPixel = 0;
        for (int i = 0; i < bitsPerSample.length; ++i) {
            this.totalBitsPerPixel += bitsPerSample[i];
        }
    }

    /**
     * Returns the specifier of the first test that matches, in the order below, so a frame that
     * fits several tests gets the earliest one. For example, an 8-bit single-sample frame without
     * a color map is handled by isPlainGray before isByteAligned is reached. bitsPerSample and
     * sampleFormat must have at least one element, and bitsPerSample must have as many entries as
     * the matching test indexes. May return null.
     */
    public ImageTypeSpecifier createSpecifier() {
        if (isPlainGray()) {
            return createGray();
        }
        if (isIndexedColor()) {
            return createIndexed();
        }
        if (isGrayAlpha8()) {
            return createGray8();
        }
        if (isGrayAlpha16()) {
            return createGray16();
        }
        if (isRgb8()) {
            return createBgr();
        }
        if (isRgba8()) {
            return createRgb();
        }
        if (isRgb16()) {
            return createAlternate();
        }
        if (isRgba16()) {
            return createRgbaOrRgb();
        }
        if (isPackedRgb()) {
            return createPackedRgb();
        }
        // Byte-aligned frames that the earlier tests missed, such as 32-bit int or float samples
        // or five 16-bit samples, go through createUniformSamples. A null result falls through to
        // the generic paths below; this happens for mixed widths, 8- or 16-bit floats, or other
        // widths.
        if (isByteAligned()) {
            ImageTypeSpecifier specifier = createUniformSamples();
            if (specifier != null) {
                return specifier;
            }
        }
        // Palette frames and float frames that reach this point get null rather than one of the
        // integer types built below.
        if (colorMap != null || sampleFormat[0] == 3) {
            return null;
        }

        // The widest sample decides the buffer type below; for example, {12, 12, 12} gives 12 and
        // therefore TYPE_USHORT, or TYPE_SHORT when signed.
        int maxBitsPerSample = 0;
        for (int i = 0; i < this.bitsPerSample.length; i++) {
            if (bitsPerSample[i] > maxBitsPerSample)
                maxBitsPerSample = bitsPerSample[i];
        }

        boolean isSigned = this.sampleFormat[0] == 2;

        // A single sample that isPlainGray rejected, such as a 12-bit or 7-bit one, gets a gray
        // ComponentColorModel. Its one component is exactly maxBitsPerSample wide, stored in the
        // smallest buffer type that fits.
        if (samplesPerPixel == 1) {
            int dataType = getDataType(maxBitsPerSample, isSigned);
            ColorModel cm = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY),
                    new int[]{maxBitsPerSample}, false, false, Transparency.OPAQUE, dataType);
            return new ImageTypeSpecifier(cm, createSampleModel(dataType, 1));
        }

        // Two samples whose widths are not the 8/8 or 16/16 pairs tested earlier become gray plus
        // alpha. ImageTypeSpecifier.createGrayscale accepts only widths of 1, 2, 4, 8 or 16 and
        // throws IllegalArgumentException for any other.
        if (samplesPerPixel == 2) {
            boolean isAlphaPremultiplied = false;
            if (extraSamples != null && extraSamples[0] == 1) {
                isAlphaPremultiplied = true;
            }

            return ImageTypeSpecifier.createGrayscale(maxBitsPerSample,
                    getDataType(maxBitsPerSample, isSigned), false,
                    isAlphaPremultiplied);
        }

        // One or two samples have already returned above, so three or more remain here. Counts
        // other than 3 and 4 get an AdaptiveResampler color space over that many opaque
        // components.
        if (samplesPerPixel != 3 && samplesPerPixel != 4) {
            ColorSpace colorSpace = new AdaptiveResampler(samplesPerPixel);

            int dataType = getDataType(maxBitsPerSample, isSigned);
            SampleModel sm = createSampleModel(dataType, samplesPerPixel);
            ColorModel cm = createColorModel(colorSpace, samplesPerPixel,
                    dataType, false, false);
            return new ImageTypeSpecifier(cm, sm);
        } else if (totalBitsPerPixel <= 32 && !isSigned) {
            int maskRed = maskForField(bitsPerSample, 0);
            int maskGreen = maskForField(bitsPerSample, 1);
            int maskBlue = maskForField(bitsPerSample, 2);
            int maskAlpha = samplesPerPixel == 4 ? maskForField(bitsPerSample, 3)
                    : 0;
            int dataType = getDataType(totalBitsPerPixel, false);

            boolean isAlphaPremultiplied = false;
            if (extraSamples != null && extraSamples[0] == 1) {
                isAlphaPremultiplied = true;
            }

            return ImageTypeSpecifier.createPacked(ColorSpace
                            .getInstance(ColorSpace.CS_sRGB), maskRed, maskGreen, maskBlue,
                    maskAlpha, dataType, isAlphaPremultiplied);
        } else {
            // Signed samples, or a total above 32 bits, are stored one sample per element in sRGB.
            // For example, {12, 12, 12} totals 36 bits and uses TYPE_USHORT with band offsets 0,
            // 1, 2.
            if (samplesPerPixel == 3) {
                int bandOffsets[] = new int[]{0, 1, 2};
                int dataType = getDataType(maxBitsPerSample, isSigned);
                return ImageTypeSpecifier.createInterleaved(ColorSpace
                        .getInstance(ColorSpace.CS_sRGB), bandOffsets, dataType,
                        false, false);
            } // 3 bands

            // The fourth sample is treated as alpha, premultiplied when the extra-sample value is
            // 1.
            if (samplesPerPixel == 4) {
                int bandOffsets[] = new int[]{0, 1, 2, 3};
                int dataType = getDataType(maxBitsPerSample, isSigned);

                boolean isAlphaPremultiplied = false;
                if (extraSamples != null && extraSamples[0] == 1) {
                    isAlphaPremultiplied = true;
                }

                return ImageTypeSpecifier.createInterleaved(ColorSpace
                                .getInstance(ColorSpace.CS_sRGB), bandOffsets, dataType,
                        true, isAlphaPremultiplied);
            } // 4 bands
        } // byte/short samples, samplesPerPixel > 2
        return null;
    }

    /**
     * A 7-bit sample without a palette fails this test and isByteAligned, so it reaches the
     * generic single-sample path in createSpecifier.
     */
    private boolean isPlainGray() {
        return samplesPerPixel == 1
                && (bitsPerSample[0] == 1 || bitsPerSample[0] == 2
                || bitsPerSample[0] == 4 || bitsPerSample[0] == 8 || bitsPerSample[0] == 16)
                && colorMap == null;
    }

    /**
     * Accepts the same widths as isPlainGray plus 7, and only when a color map is present.
     * createIndexed widens a 7-bit sample to an 8-bit map.
     */
    private boolean isIndexedColor() {
        return samplesPerPixel == 1
                && (bitsPerSample[0] == 1 || bitsPerSample[0] == 2
                || bitsPerSample[0] == 4 || bitsPerSample[0] == 7 || bitsPerSample[0] == 8 || bitsPerSample[0] == 16)
                && colorMap != null;
    }

    private boolean isGrayAlpha8() {
        return (samplesPerPixel == 2 && bitsPerSample[0] == 8 && bitsPerSample[1] == 8);
    }

    private boolean isGrayAlpha16() {
        return (samplesPerPixel == 2 && bitsPerSample[0] == 16 && bitsPerSample[1] == 16);
    }

    private boolean isRgb8() {
        return (samplesPerPixel == 3 && bitsPerSample[0] == 8
                && bitsPerSample[1] == 8 && bitsPerSample[2] == 8);
    }

    /**
     * Matches four 8-bit samples, and also five when extraSamples has one element; only the first
     * four widths are compared.
     */
    private boolean isRgba8() {
        return (samplesPerPixel == 4
                || (samplesPerPixel == 5
                && extraSamples.length == 1))
                && bitsPerSample[0] == 8
                && bitsPerSample[1] == 8 && bitsPerSample[2] == 8 && bitsPerSample[3] == 8;
    }

    private boolean isRgb16() {
        return (samplesPerPixel == 3 && bitsPerSample[0] == 16
                && bitsPerSample[1] == 16 && bitsPerSample[2] == 16);
    }

    private boolean isRgba16() {
        return (samplesPerPixel == 4 && bitsPerSample[0] == 16
                && bitsPerSample[1] == 16 && bitsPerSample[2] == 16 && bitsPerSample[3] == 16);
    }

    /**
     * Three or four samples whose widths sum to exactly one byte or one short, such as {3, 3, 2}
     * or {5, 6, 5}.
     */
    private boolean isPackedRgb() {
        return ((samplesPerPixel == 3 || samplesPerPixel == 4) && (totalBitsPerPixel == 8 || totalBitsPerPixel == 16));
    }

    /**
     * Only the first sample's width is tested here; createUniformSamples then also requires every
     * width to be equal.
     */
    private boolean isByteAligned() {
        return bitsPerSample[0] % 8 == 0;
    }

    private ImageTypeSpecifier createGray() {
        if (bitsPerSample[0] == 16) {
            return ImageTypeSpecifier
                    .createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR);
        }
        boolean isSigned = sampleFormat[0] == 2;

        int dataType;
        if (bitsPerSample[0] <= 8) {
            dataType = DataBuffer.TYPE_BYTE;
        } else {
            dataType = sampleFormat[0] == 2 ? DataBuffer.TYPE_SHORT
                    : DataBuffer.TYPE_USHORT;
        }

        // 4-bit samples are described as 8-bit grayscale over a byte buffer; widths 1, 2 and 8
        // pass through unchanged.
        int bits = bitsPerSample[0] == 4 ? 8 : bitsPerSample[0];
        return ImageTypeSpecifier.createGrayscale(bits, dataType, isSigned);
    }

    /**
     * Builds r, g and b lookup tables from the TIFF color map, which stores all red values, then
     * all green values, then all blue values. The table size is 1 << mapBits; for example, 4-bit
     * samples give 16 entries, while 7-bit samples get a 256-entry 8-bit map. No alpha table is
     * passed.
     */
    private ImageTypeSpecifier createIndexed() {
        int mapBits = bitsPerSample[0] == 7 ? 8 : bitsPerSample[0];
        int mapSize = 1 << mapBits;
        byte[] r = new byte[mapSize];
        byte[] g = new byte[mapSize];
        byte[] b = new byte[mapSize];
        byte[] a = null;
        // Entries copied per channel: the smaller of the sample range and a third of the map. For
        // example, 8-bit samples with a 768-value map give 256; table entries past len stay 0.
        int len = Math.min(1 << bitsPerSample[0], colorMap.length / 3);

        // a color map with any entry above 255 holds 16-bit values
        boolean use16BitValues = false;
        for (int i = 0; i < colorMap.length; i++) {
            if ((colorMap[i] & 0xffff) > 255) {
                use16BitValues = true;
                break;
            }
        }
        for (int i = 0; i < len; i++) {
            // In 16-bit mode only the high byte of each value is kept, so 0xFFFF becomes 0xFF and
            // 0x8000 becomes 0x80. Otherwise the low byte is used as is.
            if (use16BitValues) {
                r[i] = (byte) (((colorMap[i] & 0xffff) >> 8) & 0xff);
                g[i] = (byte) (((colorMap[i + len] & 0xffff) >> 8) & 0xff);
                b[i] = (byte) (((colorMap[i + len * 2] & 0xffff) >> 8) & 0xff);
            } else {
                r[i] = (byte) colorMap[i];
                g[i] = (byte) colorMap[i + len];
                b[i] = (byte) colorMap[i + len * 2];
            }
        }
        // The index buffer is bytes for widths up to 8 and unsigned shorts for 16.
        return ImageTypeSpecifier.createIndexed(r, g, b, a, mapBits, bitsPerSample[0] <= 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT);
    }

    /**
     * 8-bit gray plus alpha, always unsigned whatever the sample format, and premultiplied when
     * the extra-sample value is 1.
     */
    private ImageTypeSpecifier createGray8() {
        int dataType = DataBuffer.TYPE_BYTE;
        boolean isAlphaPremultiplied = false;
        if (extraSamples != null && extraSamples[0] == 1) {
            isAlphaPremultiplied = true;
        }
        return ImageTypeSpecifier.createGrayscale(8, dataType, false, isAlphaPremultiplied);
    }

    /**
     * A signed sample format gives TYPE_SHORT and a signed specifier; any other format gives
     * TYPE_USHORT.
     */
    private ImageTypeSpecifier createGray16() {
        int dataType = sampleFormat[0] == 2 ? DataBuffer.TYPE_SHORT
                : DataBuffer.TYPE_USHORT;
        boolean isAlphaPremultiplied = false;
        if (extraSamples != null && extraSamples[0] == 1) {
            isAlphaPremultiplied = true;
        }

        return ImageTypeSpecifier.createGrayscale(16, dataType, dataType == DataBuffer.TYPE_SHORT, isAlphaPremultiplied);
    }

    /**
     * Three 8-bit samples map to the standard 3-byte BGR image type whatever the photometric
     * value.
     */
    private ImageTypeSpecifier createBgr() {
        return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR);
    }

    /**
     * Four 8-bit samples, or five (see isRgba8), become a CMYK type built by ImageTypeFactory from
     * two ICC profiles when CMYK is supported and the frame is separated; otherwise they become
     * 4-byte ABGR. TiffImageReader.read tests the same condition to choose decodeArgb, which
     * writes four bytes per pixel into this type's byte buffer.
     */
    private ImageTypeSpecifier createRgb() {
        // photometric interpretation 5 is separated (CMYK)
        if (ColorMath.isCmykSupported() && photometric == 5) {
            return ImageTypeFactory.createCmyk(IccProfiles.getSwopProfile().toByteArray(), IccProfiles.getEmbeddedProfile().toByteArray());
        }

        return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR);
    }

    /**
     * 16-bit RGB gets the factory's 48-bit RGB type. TiffImageReader.read fills it through
     * decodeLongSamples when its color model is a LongSampleColorModel.
     */
    private ImageTypeSpecifier createAlternate() {
        return ImageTypeFactory.createRgb48(1);
    }

    /**
     * Four 16-bit samples: an extra-sample value of 1 selects the premultiplied 64-bit variant,
     * and any other value selects the plain one.
     */
    private ImageTypeSpecifier createRgbaOrRgb() {
        boolean hasAlpha = false;
        if (extraSamples != null && extraSamples[0] == 1) {
            hasAlpha = true;
        }

        return hasAlpha ? ImageTypeFactory.createRgba64Premultiplied() : ImageTypeFactory.createRgba64();
    }

    /**
     * Packs all samples into one byte (8-bit total) or one unsigned short (16-bit total). For
     * example, {5, 6, 5} gives masks 0xF800, 0x07E0 and 0x001F, no alpha, and TYPE_USHORT.
     */
    private ImageTypeSpecifier createPackedRgb() {
        int maskRed = maskForField(bitsPerSample, 0);
        int maskGreen = maskForField(bitsPerSample, 1);
        int maskBlue = maskForField(bitsPerSample, 2);
        int maskAlpha = samplesPerPixel == 4 ? maskForField(bitsPerSample, 3)
                : 0;
        int dataType = totalBitsPerPixel == 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT;

        boolean isAlphaPremultiplied = false;
        if (extraSamples != null && extraSamples[0] == 1)
            isAlphaPremultiplied = true;
        return ImageTypeSpecifier.createPacked(ColorSpace.getInstance(ColorSpace.CS_sRGB), maskRed, maskGreen, maskBlue,
                maskAlpha, dataType, isAlphaPremultiplied);
    }

    /**
     * Builds a type for frames whose samples all share one width of 8, 16 or 32 bits. It returns
     * null for mixed widths, any other width, or float format at 8 or 16 bits. 32-bit samples
     * become TYPE_FLOAT for float format and TYPE_INT for any other format, signed included.
     */
    private ImageTypeSpecifier createUniformSamples() {
        boolean uniformBits = true;
        for (int i = 1; i < bitsPerSample.length; i++) {
            if (bitsPerSample[i] != bitsPerSample[i - 1]) {
                uniformBits = false;
                break;
            }
        }

        if (uniformBits) {
            int supportedBits;
            int dataType = -1;
            switch (bitsPerSample[0]) {
                case 8:
                    supportedBits = 8;
                    if (sampleFormat[0] != 3) {
                        dataType = DataBuffer.TYPE_BYTE;
                    } else {
                        supportedBits = 0;
                    }
                    break;
                case 16:
                    supportedBits = 16;
                    if (sampleFormat[0] != 3) {
                        dataType = sampleFormat[0] == 2 ? DataBuffer.TYPE_SHORT
                                : DataBuffer.TYPE_USHORT;
                    } else {
                        supportedBits = 0;
                    }
                    break;
                case 32:
                    supportedBits = 32;
                    dataType = sampleFormat[0] == 3 ? DataBuffer.TYPE_FLOAT : DataBuffer.TYPE_INT;
                    break;
                default:
                    supportedBits = 0;
            }

            if (supportedBits != 0) {
                SampleModel sm = createSampleModel(dataType, samplesPerPixel);

                ColorModel cm;
                // Only int and float samples with one to four bands get a standard color space: 1
                // is gray, 2 is gray plus alpha, 3 is RGB and 4 is RGBA, so alpha comes with even
                // band counts.
                if (samplesPerPixel >= 1 && samplesPerPixel <= 4
                        && (dataType == DataBuffer.TYPE_INT || dataType == DataBuffer.TYPE_FLOAT)) {
                    ColorSpace colorSpace;
                    boolean hasAlpha;
                    boolean isAlphaPremultiplied;

                    if (samplesPerPixel <= 2) {
                        colorSpace = ColorSpace
                                .getInstance(ColorSpace.CS_GRAY);
                    } else {
                        colorSpace = ColorSpace
                                .getInstance(ColorSpace.CS_sRGB);
                    }
                    hasAlpha = (samplesPerPixel % 2 == 0);

                    isAlphaPremultiplied = false;
                    if (hasAlpha && extraSamples != null && extraSamples[0] == 1)
                        isAlphaPremultiplied = true;

                    cm = createColorModel(colorSpace, samplesPerPixel, dataType,
                            hasAlpha, isAlphaPremultiplied);
                } else {
                    // Byte and short samples, and int or float samples with more than four bands,
                    // use an AdaptiveResampler color space with no alpha.
                    ColorSpace colorSpace = new AdaptiveResampler(samplesPerPixel);

                    cm = createColorModel(colorSpace, samplesPerPixel, dataType,
                            false, false);
                }

                return new ImageTypeSpecifier(cm, sm);
            }
        }
        return null;
    }

    /**
     * Returns the mask of one sample in a pixel packed with sample 0 in the highest bits: that
     * sample's width in ones, shifted left by the widths of all later samples. For {5, 6, 5},
     * index 0 gives 31 << 11 = 0xF800, index 1 gives 63 << 5 = 0x07E0, and index 2 gives 31.
     */
    private int maskForField(int[] sampleSize, int index) {
        int v = (1 << sampleSize[index]) - 1;
        for (int i = index + 1; i < sampleSize.length; i++) {
            v <<= sampleSize[i];
        }
        return v;
    }

    /**
     * A 1x1 pixel-interleaved template with bands at offsets 0..n-1 and a pixel and scanline
     * stride of n. ImageTypeSpecifier.createBufferedImage derives a compatible model of the real
     * image size from it.
     */
    private SampleModel createSampleModel(int dataType, int samplesPerPixel) {
        int bandOffsets[] = new int[samplesPerPixel];
        for (int i = 0; i < samplesPerPixel; i++)
            bandOffsets[i] = i;

        SampleModel sm = new PixelInterleavedSampleModel(dataType, 1, 1,
                samplesPerPixel, samplesPerPixel, bandOffsets);
        return sm;
    }

    /**
     * Float and double use the ComponentColorModel constructor that derives component sizes from
     * the type. Integer types give every component the full width of one buffer element (8, 16 or
     * 32 bits), and any other type throws IllegalArgumentException. The model is translucent with
     * alpha and opaque without.
     */
    private ColorModel createColorModel(ColorSpace colorSpace, int samplesPerPixel,
            int dataType, boolean hasAlpha, boolean isAlphaPremultiplied) {
        ColorModel cm;
        int transparency = (hasAlpha) ? Transparency.TRANSLUCENT
                : Transparency.OPAQUE;

        if (dataType == DataBuffer.TYPE_FLOAT
                || dataType == DataBuffer.TYPE_DOUBLE) {
            cm = new ComponentColorModel(colorSpace, hasAlpha,
                    isAlphaPremultiplied, transparency, dataType);
        } else {
            int bits;
            if (dataType == DataBuffer.TYPE_BYTE) {
                bits = 8;
            } else if (dataType == DataBuffer.TYPE_SHORT
                    || dataType == DataBuffer.TYPE_USHORT) {
                bits = 16;
            } else if (dataType == DataBuffer.TYPE_INT) {
                bits = 32;
            } else {
                throw new IllegalArgumentException("dataType = " + dataType);
            }

            int componentSize[] = new int[samplesPerPixel];
            for (int i = 0; i < samplesPerPixel; i++)
                componentSize[i] = bits;

            cm = new ComponentColorModel(colorSpace, componentSize, hasAlpha,
                    isAlphaPremultiplied, transparency, dataType);
        }
        return cm;
    }

    /**
     * Smallest buffer type that holds the width: up to 8 bits gives bytes, up to 16 gives shorts
     * (signed or unsigned), and anything wider gives int. For example, 12 unsigned gives
     * TYPE_USHORT and 24 gives TYPE_INT.
     */
    private int getDataType(int maxBitsPerSample, boolean isSigned) {
        return (maxBitsPerSample <= 8) ? DataBuffer.TYPE_BYTE
                : (maxBitsPerSample <= 16) ? (isSigned ? DataBuffer.TYPE_SHORT
                : DataBuffer.TYPE_USHORT)
                : DataBuffer.TYPE_INT;
    }
}
