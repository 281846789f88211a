/*
 * Chooses a javax.imageio ImageTypeSpecifier for one TIFF page from its photometric value, sample
 * count, bits per sample, sample format, extra-sample value and color map. The constructor copies
 * these from the page options and sums the bits once. toImageTypeSpecifier then tries a fixed
 * chain of layout tests and returns the result of the first matching builder. A byte-aligned
 * layout that buildUniform rejects, or one no test matches, goes to a generic path keyed on sample
 * count, signedness and total bits. That path may return null.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiff2;

import com.belvovio.viewer.internal.imaging.drawing.ps.internal.conversion.ImageConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.DefaultProfiles;
import com.belvovio.viewer.internal.c.a.ps.internal.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.imagetypes.ImageTypeFactory;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.SampleModel;

import javax.imageio.ImageTypeSpecifier;

public class TiffImageTypes {

    private final int photometric;
    private final int dataType;
    private final int samplesPerPixel;
    private final int[] bitsPerSample;
    private final int[] sampleFormat;
    private final int[] extraSamples;
    private final int[] colorMap;

    // Sum of the bits of all samples
    private int totalBits;

    /**
     * Collects the TIFF image type attributes of the given page options.
     *
     * @param options the TIFF options of the page.
     */
    public TiffImageTypes(TiffOptions2 options) {
        photometric = options.getPhotometric();
        dataType = options.getDataType();
        samplesPerPixel = options.getSamplesPerPixel();
        bitsPerSample = options.getBitsPerSample();
        sampleFormat = options.getSampleFormat();
        // The options give one extra-sample value, kept as a one-element array; every check reads
        // only index 0 and treats the value 1 as alpha.
        extraSamples = new int[]{options.getExtraSamples()};
        colorMap = options.getColorMap();
        totalBits = 0;

        // Store totalBits as a convenience for isPacked() and buildPacked()
        for (int i = 0; i < bitsPerSample.length; i++) {
            // Example: samples of 5, 6 and 5 bits give totalBits 16, which isPacked accepts; 10,
            // 10 and 10 give 30, which only the generic packed branch handles.
            totalBits += bitsPerSample[i];
        }
    }

    /**
     * Returns an ImageTypeSpecifier with the SampleModel and ColorModel
     * that fit the image data of the page, or <code>null</code> if none fits.
     *
     * @return the <code>ImageTypeSpecifier</code> for the output
     * image.
     */
    public ImageTypeSpecifier toImageTypeSpecifier() {
        // The first test that matches wins. For example, two 8-bit samples would also pass
        // isByteAligned, but they reach buildGray8 first.
        if (isBilevel()) {
            return buildGrayscale();
        } else if (isIndexed()) {
            return buildIndexed();
        } else if (isGrayAlpha8()) {
            return buildGray8();
        } else if (isGrayAlpha16()) {
            return buildGray16();
        } else if (isRgb8()) {
            return buildBgr();
        } else if (isRgba8()) {
            return buildCmyk();
        } else if (isRgb16()) {
            return buildRgb16Packed();
        } else if (isRgba16()) {
            return buildRgbVariant();
        } else if (isPacked()) {
            return buildPacked();
        } else if (isByteAligned()) {
            // buildUniform returns null when sample depths differ, the depth is not 8, 16 or 32,
            // or 8- or 16-bit samples are floating point; such pages fall through to the generic
            // path below.
            ImageTypeSpecifier uniform = buildUniform();
            if (uniform != null) {
                return uniform;
            }
        }

        // Palette images and floating point samples are not handled below
        if (colorMap != null || sampleFormat[0] == 3) {
            // A color map that isIndexed did not accept, such as one with a single 3-bit sample,
            // ends here with no type.
            return null;
        }

        // Find the maximum bit depth across all bands
        int maxBitDepth = 0;
        // For samples of 5, 6 and 5 bits, maxBitDepth becomes 6.
        for (int i = 0; i < bitsPerSample.length; i++) {
            if (bitsPerSample[i] > maxBitDepth) {
                maxBitDepth = bitsPerSample[i];
            }
        }

        // Sample format 2 means signed samples here; dataTypeFor uses it to choose SHORT over
        // USHORT for depths 9 to 16.
        boolean isSigned = (sampleFormat[0] == 2);

        // createGrayscale accepts depths 1, 2, 4, 8 or 16 only, so a single sample gets its own
        // gray model, which takes any depth such as 12.
        if (samplesPerPixel == 1) {
            int dataType = dataTypeFor(maxBitDepth, isSigned);
            ColorModel cm = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY),
                    new int[]{maxBitDepth}, false, false, Transparency.OPAQUE, dataType);
            return new ImageTypeSpecifier(cm, createSampleModel(dataType, 1));
        } else if (samplesPerPixel == 2) {
            boolean hasAlpha = false;

            // If the one extra sample is alpha, then it has alpha
            if (extraSamples != null
                    && extraSamples[0]
                    == 1) {
                hasAlpha = true;
            }
            // This createGrayscale overload always builds a gray-plus-alpha type, and hasAlpha
            // only sets premultiplication. The depth limit noted above applies here as well.
            return ImageTypeSpecifier.createGrayscale(maxBitDepth,
                    dataTypeFor(maxBitDepth,
                            isSigned),
                    false,
                    hasAlpha);
        } else if (samplesPerPixel != 3 && samplesPerPixel != 4) {
            // Other band counts use a generic color space
            int dataType = dataTypeFor(maxBitDepth, isSigned);

            // Example: five 12-bit samples get USHORT. createComponentColorModel then gives each
            // band 16 bits rather than 12, and AdaptiveResampler is passed as the color space with
            // five components.
            SampleModel sm = createSampleModel(dataType, samplesPerPixel);
            ColorModel cm = createComponentColorModel(new AdaptiveResampler(samplesPerPixel),
                    samplesPerPixel,
                    dataType,
                    false,
                    false);
            return new ImageTypeSpecifier(cm, sm);
        } else if (totalBits <= 32 && !isSigned) {
            // Assume a packed sRGB image, either RGB or RGBA
            int redMask = bitMask(bitsPerSample, 0);
            int greenMask = bitMask(bitsPerSample, 1);
            int blueMask = bitMask(bitsPerSample, 2);
            int alphaMask = samplesPerPixel == 4 ? bitMask(bitsPerSample, 3) : 0;

            int dataType = dataTypeFor(totalBits, false);

            boolean hasAlpha = false;

            // If the first (and only) extra sample is alpha, then it
            // gets premultiplied and is the alpha of the colormodel.
            if (extraSamples != null
                    && extraSamples[0]
                    == 1) {
                hasAlpha = true;
            }

            // With three samples the alpha mask is 0. The extra-sample flag goes in as
            // createPacked's alpha-premultiplied argument.
            return ImageTypeSpecifier.createPacked(ColorSpace.getInstance(ColorSpace.CS_sRGB),
                    redMask,
                    greenMask,
                    blueMask,
                    alphaMask,
                    dataType,
                    hasAlpha);
        } else if (samplesPerPixel == 3) {
            // Assume a band interleaved ColorModel
            int[] bandOffsets = new int[]{0, 1, 2};

            // Reached by three samples totalling over 32 bits or signed, e.g. three 12-bit
            // samples: 36 bits, USHORT, interleaved sRGB without alpha.
            int dataType = dataTypeFor(maxBitDepth,
                    isSigned);

            return ImageTypeSpecifier.createInterleaved(ColorSpace.getInstance(ColorSpace.CS_sRGB),
                    bandOffsets,
                    dataType,
                    false,
                    false);
        } else if (samplesPerPixel == 4) {
            // Assume a band interleaved ColorModel with alpha
            int[] bandOffsets = new int[]{0, 1, 2, 3};

            // Four samples totalling over 32 bits or signed, e.g. four 12-bit samples, get USHORT
            // interleaved sRGB with alpha. The alpha is premultiplied only when the extra sample
            // is 1.
            int dataType = dataTypeFor(maxBitDepth,
                    isSigned);

            boolean isAlphaPremultiplied = false;

            // If the one extra sample is alpha, then it gets premultiplied.
            if (extraSamples != null
                    && extraSamples[0]
                    == 1) {
                isAlphaPremultiplied = true;
            }

            return ImageTypeSpecifier.createInterleaved(ColorSpace.getInstance(ColorSpace.CS_sRGB),
                    bandOffsets,
                    dataType,
                    true,
                    isAlphaPremultiplied);
        } else {
            return null;
        }
    }

    private boolean isBilevel() {
        // Matches any single-sample page of depth 1, 2, 4, 8 or 16 without a color map, so 8-bit
        // gray also lands here.
        return samplesPerPixel == 1
                && (bitsPerSample[0] == 1
                || bitsPerSample[0] == 2
                || bitsPerSample[0] == 4
                || bitsPerSample[0] == 8
                || bitsPerSample[0] == 16)
                && colorMap == null;
    }

    private boolean isIndexed() {
        // Same depth set as isBilevel, but requires a color map; other depths with a map end as
        // null in toImageTypeSpecifier.
        return samplesPerPixel == 1
                && (bitsPerSample[0] == 1
                || bitsPerSample[0] == 2
                || bitsPerSample[0] == 4
                || bitsPerSample[0] == 8
                || bitsPerSample[0] == 16)
                && colorMap != null;
    }

    private boolean isGrayAlpha8() {
        return samplesPerPixel == 2 && bitsPerSample[0] == 8 && bitsPerSample[1] == 8;
    }

    private boolean isGrayAlpha16() {
        return samplesPerPixel == 2 && bitsPerSample[0] == 16 && bitsPerSample[1] == 16;
    }

    private boolean isRgb8() {
        return samplesPerPixel == 3 && bitsPerSample[0] == 8 && bitsPerSample[1] == 8 && bitsPerSample[2] == 8;
    }

    private boolean isRgba8() {
        return samplesPerPixel == 4 && bitsPerSample[0] == 8 && bitsPerSample[1] == 8 && bitsPerSample[2] == 8
                && bitsPerSample[3] == 8;
    }

    private boolean isRgb16() {
        return samplesPerPixel == 3 && bitsPerSample[0] == 16 && bitsPerSample[1] == 16 && bitsPerSample[2] == 16;
    }

    private boolean isRgba16() {
        return samplesPerPixel == 4 && bitsPerSample[0] == 16 && bitsPerSample[1] == 16 && bitsPerSample[2] == 16
                && bitsPerSample[3] == 16;
    }

    private boolean isPacked() {
        // Three or four samples packed into one byte or one short, e.g. 3-3-2, 5-6-5 or 4-4-4-4.
        return (samplesPerPixel == 3 || samplesPerPixel == 4)
                && (totalBits == 8 || totalBits == 16);
    }

    private boolean isByteAligned() {
        // Only the first sample's depth is tested; buildUniform checks that the other samples
        // match it.
        return bitsPerSample[0] % 8 == 0;
    }

    private ImageTypeSpecifier buildGrayscale() {
        if (bitsPerSample[0] == 16) {
            return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR);
        } else {
            // For depths up to 8 the type is BYTE, and the signed flag comes from sample format 2.
            boolean isSigned = (sampleFormat[0] == 2);

            int dataType;
            if (bitsPerSample[0] <= 8) {
                dataType = DataBuffer.TYPE_BYTE;
            } else {
                dataType = sampleFormat[0] == 2
                        ? DataBuffer.TYPE_SHORT
                        : DataBuffer.TYPE_USHORT;
            }

            return ImageTypeSpecifier.createGrayscale(bitsPerSample[0], dataType, isSigned);
        }
    }

    private ImageTypeSpecifier buildIndexed() {
        // The color map holds three consecutive tables of mapSize entries, red then green then
        // blue. An 8-bit page gives mapSize 256, so indexes reach 767.
        int mapSize = 1 << bitsPerSample[0];

        // Determine if we need shorts or bytes based on maximum value
        boolean needShorts = false;
        for (int i = 0; i < colorMap.length; i++) {
            // If any entry exceeds 255, the map is read as 16-bit and only each entry's high byte
            // is kept, e.g. 0xABCD becomes 0xAB. Otherwise the low byte is used as is.
            if ((colorMap[i] & 0xffff) > 255) {
                needShorts = true;
                break;
            }
        }

        byte[] redLut = new byte[mapSize];
        byte[] greenLut = new byte[mapSize];
        byte[] blueLut = new byte[mapSize];
        byte[] alphaLut = null;

        for (int i = 0; i < mapSize; i++) {
            if (needShorts) {
                redLut[i] = (byte) (((colorMap[i] & 0xffff) >> 8) & 0xff);
                greenLut[i] = (byte) (((colorMap[mapSize + i] & 0xffff) >> 8) & 0xff);
                blueLut[i] = (byte) (((colorMap[2 * mapSize + i] & 0xffff) >> 8) & 0xff);
            } else {
                redLut[i] = (byte) colorMap[i];
                greenLut[i] = (byte) colorMap[mapSize + i];
                blueLut[i] = (byte) colorMap[2 * mapSize + i];
            }
        }

        // With a null alpha table the indexed type is opaque; 16-bit indices need a USHORT buffer.
        int dataType = (bitsPerSample[0] <= 8) ? DataBuffer.TYPE_BYTE
                : DataBuffer.TYPE_USHORT;

        return ImageTypeSpecifier.createIndexed(redLut,
                greenLut,
                blueLut,
                alphaLut,
                bitsPerSample[0],
                dataType);
    }

    private ImageTypeSpecifier buildGray8() {
        int dataType = DataBuffer.TYPE_BYTE;
        boolean isAlphaPremult = false;

        if (extraSamples != null
                && extraSamples[0]
                == 1) {
            // If the one extra sample is alpha, it gets premultiplied
            isAlphaPremult = true;
        }
        // Like every four-argument createGrayscale call here, the type always carries alpha, and
        // the extra-sample value decides only whether it is premultiplied.
        return ImageTypeSpecifier.createGrayscale(8, dataType, false, isAlphaPremult);
    }

    private ImageTypeSpecifier buildGray16() {
        // Signed 16-bit samples (format 2) use SHORT and tell createGrayscale they are signed;
        // others use USHORT.
        int dataType = sampleFormat[0] == 2
                ? DataBuffer.TYPE_SHORT
                : DataBuffer.TYPE_USHORT;

        boolean isAlphaPremult = false;

        if (extraSamples != null
                && extraSamples[0]
                == 1) {
            // If the one extra sample is alpha, it gets premultiplied
            isAlphaPremult = true;
        }
        return ImageTypeSpecifier.createGrayscale(16,
                dataType,
                dataType == DataBuffer.TYPE_SHORT ? true : false,
                isAlphaPremult);
    }

    private ImageTypeSpecifier buildBgr() {
        return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR);
    }

    private ImageTypeSpecifier buildCmyk() {
        // Uses the same condition as TiffImageReader's CMYK test, so read copies four raw bytes
        // per pixel into this type's byte raster. Otherwise four 8-bit samples map to 4-byte ABGR.
        if (ImageConverter.isCmykSupported()
                && photometric == 5) {
            return ImageTypeFactory.createCmyk(DefaultProfiles.getCmykProfile(), DefaultProfiles.getRgbProfile());
        }

        return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR);
    }

    private ImageTypeSpecifier buildRgb16Packed() {
        return ImageTypeFactory.createRgb16();
    }

    private ImageTypeSpecifier buildRgbVariant() {
        boolean hasAlpha = false;

        if (extraSamples != null
                && extraSamples[0]
                == 1) {
            // If the one extra sample is alpha, it also gets
            // premultiplied and is the alpha of the colormodel.
            hasAlpha = true;
        }

        // Three 16-bit samples go to createRgb16 instead; here four 16-bit samples get
        // premultiplied alpha only when the extra sample is 1.
        return hasAlpha ? ImageTypeFactory.createRgba16Premultiplied()
                : ImageTypeFactory.createRgba16();
    }

    private ImageTypeSpecifier buildPacked() {
        // Example: 5-6-5 gives masks 0xF800, 0x07E0 and 0x001F with USHORT; 3-3-2 gives 0xE0, 0x1C
        // and 0x03 with BYTE; 4-4-4-4 adds alpha mask 0x000F.
        int redMask = bitMask(bitsPerSample, 0);
        int greenMask = bitMask(bitsPerSample, 1);
        int blueMask = bitMask(bitsPerSample, 2);
        int alphaMask = samplesPerPixel == 4 ? bitMask(bitsPerSample, 3) : 0;

        int dataType = (totalBits == 8) ? DataBuffer.TYPE_BYTE
                : DataBuffer.TYPE_USHORT;

        boolean isAlphaPremult = false;

        if (extraSamples != null
                && extraSamples[0]
                == 1) {
            // If the one extra sample is alpha, then it also gets
            // premultiplied and is the alpha of the colormodel.
            isAlphaPremult = true;
        }

        return ImageTypeSpecifier.createPacked(ColorSpace.getInstance(ColorSpace.CS_sRGB),
                redMask,
                greenMask,
                blueMask,
                alphaMask,
                dataType,
                isAlphaPremult);
    }

    private ImageTypeSpecifier buildUniform() {
        boolean isUniform = true;
        for (int i = 1; i < bitsPerSample.length; i++) {
            if (bitsPerSample[i] != bitsPerSample[0]) {
                isUniform = false;
                break;
            }
        }
        if (isUniform) {
            int dataType = -1;

            boolean isSupported = true;
            // Each depth maps to a buffer type. 32 bits gives FLOAT for format 3 and INT
            // otherwise, so signed and unsigned share INT. 16 bits gives SHORT or USHORT by sign,
            // and 8 bits gives BYTE.
            switch (bitsPerSample[0]) {
                case 32:
                    dataType = sampleFormat[0] == 3
                            ? DataBuffer.TYPE_FLOAT
                            : DataBuffer.TYPE_INT;
                    break;
                case 16:
                    if (sampleFormat[0] == 3) {
                        isSupported = false; // can't do 16-bit float
                    } else {
                        dataType = sampleFormat[0] == 2
                                ? DataBuffer.TYPE_SHORT
                                : DataBuffer.TYPE_USHORT;
                    }
                    break;
                case 8:
                    if (sampleFormat[0] == 3) {
                        isSupported = false; // can't do 8-bit float
                    } else {
                        dataType = DataBuffer.TYPE_BYTE;
                    }
                    break;
                default:
                    isSupported = false;
            }

            if (isSupported) {
                SampleModel sm = createSampleModel(dataType,
                        samplesPerPixel);
                ColorModel cm;

                // One to four INT or FLOAT samples get a gray space (1 or 2 samples) or sRGB (3 or
                // 4). An even count, meaning 2 or 4, is treated as having a last alpha band.
                if (samplesPerPixel >= 1
                        && samplesPerPixel <= 4
                        && (dataType == DataBuffer.TYPE_INT
                        || dataType == DataBuffer.TYPE_FLOAT)) {
                    ColorSpace colorSpace;
                    if (samplesPerPixel <= 2) {
                        colorSpace = ColorSpace.getInstance(ColorSpace.CS_GRAY);
                    } else {
                        colorSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);
                    }

                    boolean hasAlpha = samplesPerPixel % 2 == 0;
                    boolean isAlphaPremultiplied = false;

                    if (hasAlpha
                            && extraSamples != null
                            && extraSamples[0]
                            == 1) {
                        // If the one extra sample is alpha,
                        // it gets premultiplied.
                        isAlphaPremultiplied = true;
                    }

                    cm = createComponentColorModel(colorSpace,
                            samplesPerPixel,
                            dataType,
                            hasAlpha,
                            isAlphaPremultiplied);
                } else {
                    // Byte and short buffers, and any count above four, e.g. five 8-bit samples,
                    // get AdaptiveResampler as the color space with no alpha.
                    cm = createComponentColorModel(new AdaptiveResampler(samplesPerPixel),
                            samplesPerPixel,
                            dataType,
                            false,
                            false);
                }

                return new ImageTypeSpecifier(cm, sm);
            }
        }

        return null;
    }


    private int bitMask(int[] bitsPerSample, int band) {
        // Gives the band its width in ones, shifted left past the widths of all later bands, so
        // band 0 holds the top bits. Callers reach this only when totalBits is at most 32, so the
        // shifts stay inside an int; 8-8-8-8 makes band 0 0xFF000000.
        int mask = (1 << bitsPerSample[band]) - 1;
        for (int i = band + 1; i < bitsPerSample.length; i++) {
            mask <<= bitsPerSample[i];
        }
        return mask;
    }

    private SampleModel createSampleModel(int dataType, int samplesPerPixel) {
        int[] bandOffsets = new int[samplesPerPixel];
        for (int i = 0; i < samplesPerPixel; i++) {
            bandOffsets[i] = i;
        }

        // A 1x1 pixel-interleaved model with pixel and scanline stride equal to the band count and
        // offsets 0..n-1. ImageTypeSpecifier.createBufferedImage derives a full-size compatible
        // model from it.
        return new PixelInterleavedSampleModel(dataType,
                1,
                1, // width, height
                samplesPerPixel,
                samplesPerPixel,
                bandOffsets);
    }

    private ColorModel createComponentColorModel(ColorSpace colorSpace,
                                                 int numBands,
                                                 int dataType,
                                                 boolean hasAlpha,
                                                 boolean isAlphaPremultiplied) {
        int transparency = hasAlpha ? Transparency.TRANSLUCENT
                : Transparency.OPAQUE;

        // Float and double types let ComponentColorModel take bit sizes from the type. Integer
        // types give every band the full width of its type, 8, 16 or 32, and any other type throws
        // IllegalArgumentException.
        if (dataType == DataBuffer.TYPE_FLOAT
                || dataType == DataBuffer.TYPE_DOUBLE) {
            return new ComponentColorModel(colorSpace,
                    hasAlpha,
                    isAlphaPremultiplied,
                    transparency,
                    dataType);
        } else {
            int[] numBits = new int[numBands];
            int bitDepth;
            if (dataType == DataBuffer.TYPE_BYTE) {
                bitDepth = 8;
            } else if (dataType == DataBuffer.TYPE_SHORT
                    || dataType == DataBuffer.TYPE_USHORT) {
                bitDepth = 16;
            } else if (dataType == DataBuffer.TYPE_INT) {
                bitDepth = 32;
            } else {
                throw new IllegalArgumentException("dataType = " + dataType);
            }
            for (int i = 0; i < numBands; i++) {
                numBits[i] = bitDepth;
            }
            return new ComponentColorModel(colorSpace,
                    numBits,
                    hasAlpha,
                    isAlphaPremultiplied,
                    transparency,
                    dataType);
        }
    }

    private int dataTypeFor(int maxBitDepth, boolean isSigned) {
        int dataType;

        // Example: 6 bits gives BYTE, 12 unsigned gives USHORT, 12 signed gives SHORT, and 24 or
        // 30 gives INT; zero also yields BYTE.
        if (maxBitDepth <= 8) {
            dataType = DataBuffer.TYPE_BYTE;
        } else if (maxBitDepth <= 16) {
            dataType = isSigned
                    ? DataBuffer.TYPE_SHORT
                    : DataBuffer.TYPE_USHORT;
        } else {
            dataType = DataBuffer.TYPE_INT;
        }

        return dataType;
    }
}
