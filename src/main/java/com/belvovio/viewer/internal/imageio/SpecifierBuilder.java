/*
 * Chooses one ImageTypeSpecifier describing how a TIFF page's samples are stored in a
 * BufferedImage. The constructor copies the photometric interpretation, sample count, bit depths,
 * sample formats, extra-sample value, color map and ICC data from the page options, and sums the
 * bit depths. createSpecifier then tests a fixed sequence of layouts, and the first match wins.
 * Special cases cover common grayscale, palette, 8 and 16-bit colour and small packed layouts;
 * equal byte-aligned depths get a pixel-interleaved model, and a generic fallback handles the rest
 * or returns null.
 */
package com.belvovio.viewer.internal.imageio;

import com.belvovio.viewer.internal.imaging.engine.core.formats.colormodels.ColorModelSpecifiers;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;
import com.belvovio.viewer.internal.imaging.engine.core.formats.platform.jdk.awt.image.support.ColorComponentScaling;
import com.belvovio.viewer.internal.imaging.color.IccProfiles;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.SampleModel;

import javax.imageio.ImageTypeSpecifier;

public class SpecifierBuilder {
    /**
     * Photometric interpretation; only toCmykSpecifier reads it, comparing it with 5.
     */
    private final int colorType;
    private final int compressionType;
    private final int samplesPerPixel;
    private final int[] bitDepths;
    private final int[] sampleFormats;
    /**
     * Always a one-element array holding the page's single extra-sample value; a value of 1 drives
     * the alpha and premultiplied flags below.
     */
    private final int[] extraSamples;
    /**
     * Color map, laid out as all reds, then all greens, then all blues; null selects the grayscale
     * or generic paths.
     */
    private final int[] palette;
    private final byte[] iccProfile;
    /**
     * Sum of all bit depths; for example, {5,6,5} gives 16 and {8,8,8} gives 24.
     */
    private int totalBitsPerPixel;

    public SpecifierBuilder(TiffOptions2 options) {
        colorType = options.getPhotometricInterpretation();
        compressionType = options.getCompressionType();
        samplesPerPixel = options.getSamplesPerPixel();
        bitDepths = options.getBitsPerSample();
        sampleFormats = options.getSampleFormat();
        extraSamples = new int[] { options.getExtraSamples() };
        palette = options.getColorMap();
        // ICC data is read only when tag 34675 is present in the options.
        if (options.getTag(34675) != null) {
            iccProfile = options.getIccProfileData();
        } else {
            iccProfile = null;
        }
        totalBitsPerPixel = 0;
        for (int i = 0; i < bitDepths.length; i++) {
            totalBitsPerPixel += bitDepths[i];
        }
    }

    /**
     * Order matters: a page with three 8-bit samples matches isRgb8 before isPackedRgb or the
     * generic path, and a one-sample page with a palette skips isPlainGrayscale and reaches
     * isIndexedPalette. The method returns null when nothing matches, as for a one-sample 12-bit
     * page with a palette.
     */
    public ImageTypeSpecifier createSpecifier() {
        if (isPlainGrayscale()) {
            return toGrayscaleSpecifier();
        }
        if (isIndexedPalette()) {
            return toIndexedSpecifier();
        }
        if (isGrayAlpha8()) {
            return toGray8Specifier();
        }
        if (isGrayAlpha16()) {
            return toGray16Specifier();
        }
        if (isRgb8()) {
            return toBgrSpecifier();
        }
        if (isFourChannel8()) {
            return toCmykSpecifier();
        }
        if (isRgb16()) {
            return toLinearGraySpecifier();
        }
        if (isRgba16()) {
            return toRgbSpecifier();
        }
        if (isPackedRgb()) {
            return toPackedSpecifier();
        }
        // A null result here (mixed depths, a depth other than 8, 16 or 32, or 8 or 16 bits with
        // sample format 3) falls through to the generic path below.
        if (isByteAligned()) {
            ImageTypeSpecifier res = toSampleModelSpecifier();
            if (res != null) {
                return res;
            }
        }
        // Generic fallback, used only when there is no palette and the first sample format is not
        // 3; the largest depth picks the data type through bitsToDataType.
        if (palette == null && sampleFormats[0] != 3) {
            int maxBitDepth = 0;
            for (int i = 0; i < bitDepths.length; i++) {
                if (bitDepths[i] > maxBitDepth) {
                    maxBitDepth = bitDepths[i];
                }
            }
            boolean isSigned = (sampleFormats[0] == 2);
            // For example, a 7-bit page without a palette gets a gray ComponentColorModel
            // declaring 7 bits stored in bytes.
            if (samplesPerPixel == 1) {
                int dataType = bitsToDataType(maxBitDepth, isSigned);
                ColorModel cm = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY),
                        new int[]{maxBitDepth}, false, false, ColorModel.OPAQUE, dataType);
                return new ImageTypeSpecifier(cm, createSampleModel(dataType, 1));
            }
            // The four-argument createGrayscale always adds an alpha band; an extra-sample value
            // of 1 only marks it premultiplied.
            if (samplesPerPixel == 2) {
                boolean hasAlpha = false;
                if (extraSamples != null && extraSamples[0] == 1) {
                    hasAlpha = true;
                }
                return ImageTypeSpecifier.createGrayscale(maxBitDepth, bitsToDataType(maxBitDepth, isSigned), false, hasAlpha);
            }
            // For example, six 12-bit samples get six ushort bands using a ComponentColorSpace,
            // with no alpha.
            if ((samplesPerPixel != 3) && (samplesPerPixel != 4)) {
                int dataType = bitsToDataType(maxBitDepth, isSigned);
                SampleModel sm = createSampleModel(dataType, samplesPerPixel);
                ColorModel cm = createColorModel(new ComponentColorSpace(samplesPerPixel), samplesPerPixel, dataType, false, false);
                return new ImageTypeSpecifier(cm, sm);
            }
            if ((samplesPerPixel == 3) || (samplesPerPixel == 4)) {
                // Unsigned pages whose samples fit one 32-bit word become packed sRGB. For
                // example, {10,10,10} totals 30, uses data type INT, and yields masks 0x3FF00000,
                // 0xFFC00 and 0x3FF. An extra-sample value of 1 only sets premultiplication.
                if ((totalBitsPerPixel <= 32) && (!isSigned)) {
                    int redMask = getBitMask(bitDepths, 0);
                    int greenMask = getBitMask(bitDepths, 1);
                    int blueMask = getBitMask(bitDepths, 2);
                    int alphaMask = (samplesPerPixel == 4) ? getBitMask(bitDepths, 3) : 0;
                    int dataType = bitsToDataType(totalBitsPerPixel, false);
                    boolean hasAlpha = false;
                    if (extraSamples != null && extraSamples[0] == 1) {
                        hasAlpha = true;
                    }
                    return ImageTypeSpecifier.createPacked(ColorSpace.getInstance(ColorSpace.CS_sRGB), redMask, greenMask, blueMask, alphaMask, dataType, hasAlpha);
                }
                // Wider or signed pages fall back to interleaved bands at the largest depth; for
                // example, three 12-bit unsigned samples become ushort RGB.
                if (samplesPerPixel == 3) {
                    int[] bandOffsets = {
                            0, 1, 2
                    };
                    int dataType = bitsToDataType(maxBitDepth, isSigned);
                    return ImageTypeSpecifier.createInterleaved(ColorSpace.getInstance(ColorSpace.CS_sRGB), bandOffsets, dataType,
                            false,
                            false);
                } else if (samplesPerPixel == 4) {
                    int[] bandOffsets = {
                            0, 1, 2, 3
                    };
                    int dataType = bitsToDataType(maxBitDepth, isSigned);
                    boolean hasAlpha = false;
                    if (extraSamples != null && extraSamples[0] == 1) {
                        hasAlpha = true;
                    }
                    // The fourth band is always treated as alpha; the extra-sample value 1 only
                    // makes it premultiplied.
                    return ImageTypeSpecifier.createInterleaved(ColorSpace.getInstance(ColorSpace.CS_sRGB), bandOffsets,
                            dataType,
                            true,
                            hasAlpha);
                }
            }
        }
        return null;
    }

    /**
     * Accepts one sample at 1, 2, 4, 8 or 16 bits, with no palette.
     */
    private boolean isPlainGrayscale() {
        return samplesPerPixel == 1
            && (bitDepths[0] == 1 || bitDepths[0] == 2 || bitDepths[0] == 4 || bitDepths[0] == 8 || bitDepths[0] == 16)
            && palette == null;
    }

    /**
     * Also accepts 7 bits, which toIndexedSpecifier maps to an 8-bit table.
     */
    private boolean isIndexedPalette() {
        return samplesPerPixel == 1
            && (bitDepths[0] == 1 || bitDepths[0] == 2 || bitDepths[0] == 4 || bitDepths[0] == 7 || bitDepths[0] == 8 || bitDepths[0] == 16)
            && palette != null;
    }

    private boolean isGrayAlpha8() {
        return samplesPerPixel == 2 && bitDepths[0] == 8 && bitDepths[1] == 8;
    }

    private boolean isGrayAlpha16() {
        return samplesPerPixel == 2 && bitDepths[0] == 16 && bitDepths[1] == 16;
    }

    private boolean isRgb8() {
        return samplesPerPixel == 3 && bitDepths[0] == 8 && bitDepths[1] == 8 && bitDepths[2] == 8;
    }

    /**
     * Because extraSamples always has length 1, any five-sample page whose first four depths are 8
     * also matches.
     */
    private boolean isFourChannel8() {
        return (samplesPerPixel == 4 || (samplesPerPixel == 5 && extraSamples.length == 1)) && bitDepths[0] == 8
            && bitDepths[1] == 8 && bitDepths[2] == 8 && bitDepths[3] == 8;
    }

    private boolean isRgb16() {
        return samplesPerPixel == 3 && bitDepths[0] == 16 && bitDepths[1] == 16 && bitDepths[2] == 16;
    }

    private boolean isRgba16() {
        return samplesPerPixel == 4 && bitDepths[0] == 16 && bitDepths[1] == 16 && bitDepths[2] == 16 && bitDepths[3] == 16;
    }

    /**
     * Catches small packed pixels such as {5,6,5} totalling 16 or {3,3,2} totalling 8.
     */
    private boolean isPackedRgb() {
        return (samplesPerPixel == 3 || samplesPerPixel == 4) && (totalBitsPerPixel == 8 || totalBitsPerPixel == 16);
    }

    /**
     * Checks only the first depth; toSampleModelSpecifier then requires all depths to be equal.
     */
    private boolean isByteAligned() {
        return bitDepths[0] % 8 == 0;
    }

    private ImageTypeSpecifier toGrayscaleSpecifier() {
        // 16-bit gray is reported as BufferedImage type 6. For the remaining depths, 4-bit data is
        // declared as 8 bits, while 1 and 2-bit data keep their own size.
        if (bitDepths[0] == 16) {
            return ImageTypeSpecifier.createFromBufferedImageType(6);
        }
        boolean isSigned = (sampleFormats[0] == 2);
        int dataType = bitDepths[0] <= 8 ? 0 : ((sampleFormats[0] == 2) ? 2 : 1);
        int origSize = bitDepths[0];
        if (origSize == 4) {
            origSize = 8;
        }
        return ImageTypeSpecifier.createGrayscale(origSize, dataType, isSigned);
    }

    private ImageTypeSpecifier toIndexedSpecifier() {
        // For example, a 4-bit page with 48 palette values gives 16 entries: reds from 0 to 15,
        // greens from 16 to 31, blues from 32 to 47.
        int bits = bitDepths[0];
        if (bitDepths[0] == 7) {
            bits = 8;
        }
        int size = 1 << bits;
        byte[] r = new byte[size];
        byte[] g = new byte[size];
        byte[] b = new byte[size];
        byte[] alpha = null;
        int entries = Math.min(1 << bitDepths[0], palette.length / 3);
        // Palette entries above 255 mean 16-bit colour values, which are reduced to their high byte
        boolean sixteenBit = false;
        for (int i = 0; i < palette.length; i++) {
            int c = palette[i] & 0xFFFF;
            if (c > 255) {
                sixteenBit = true;
                break;
            }
        }
        // For example, in 16-bit mode 0xFF00 becomes 0xFF, while in 8-bit mode values are cast
        // directly. Table slots beyond entries stay 0, and no alpha table is built.
        for (int i = 0; i < entries; i++) {
            if (sixteenBit) {
                r[i] = (byte) ((palette[i] & 0xFFFF) >> 8 & 0xFF);
                g[i] = (byte) ((palette[i + entries] & 0xFFFF) >> 8 & 0xFF);
                b[i] = (byte) ((palette[i + 2 * entries] & 0xFFFF) >> 8 & 0xFF);
            } else {
                r[i] = (byte) palette[i];
                g[i] = (byte) palette[i + entries];
                b[i] = (byte) palette[i + 2 * entries];
            }
        }
        // 7-bit data uses a 256-slot table with 128 usable entries; the data type code is 0 up to
        // 8 bits and 1 above.
        return ImageTypeSpecifier.createIndexed(r, g, b, alpha, bits, (bitDepths[0] <= 8) ? 0 : 1);
    }

    private ImageTypeSpecifier toGray8Specifier() {
        int dataType = DataBuffer.TYPE_BYTE;
        boolean hasAlpha = false;
        if (extraSamples != null && extraSamples[0] == 1) {
            hasAlpha = true;
        }
        // Always gray plus alpha; an extra-sample value of 1 only makes the alpha premultiplied.
        return ImageTypeSpecifier.createGrayscale(8, dataType, false, hasAlpha);
    }

    private ImageTypeSpecifier toGray16Specifier() {
        int dataType = DataBuffer.TYPE_USHORT;
        // Sample format 2 selects signed short storage, and the isSigned argument follows that
        // choice.
        if (sampleFormats[0] == 2) {
            dataType = DataBuffer.TYPE_SHORT;
        }
        boolean hasAlpha = false;
        if (extraSamples != null && extraSamples[0] == 1) {
            hasAlpha = true;
        }
        return ImageTypeSpecifier.createGrayscale(16, dataType, dataType == 2, hasAlpha);
    }

    private ImageTypeSpecifier toBgrSpecifier() {
        return ImageTypeSpecifier.createFromBufferedImageType(5);
    }

    private ImageTypeSpecifier toCmykSpecifier() {
        // The CMYK specifier, built from two ICC profiles, is used only when the environment
        // supports pure CMYK and the interpretation is 5, the same test that sends PageImageReader
        // to its raw four-byte write. Otherwise BufferedImage type 6 is used.
        if (ColorComponentScaling.isEnvSupportPureCmyk() && colorType == 5) {
            return ColorModelSpecifiers.createCmyk(IccProfiles.getSwopProfile().getProfileData(), IccProfiles.getDefaultProfile().getProfileData());
        }
        return ImageTypeSpecifier.createFromBufferedImageType(6);
    }

    private ImageTypeSpecifier toLinearGraySpecifier() {
        // PageImageReader takes its packed-long path only when the destination color model is an
        // Rgb48ColorModel.
        return ColorModelSpecifiers.createRgb48(1);
    }

    private ImageTypeSpecifier toRgbSpecifier() {
        boolean hasAlpha = false;
        if (extraSamples != null && extraSamples[0] == 1) {
            hasAlpha = true;
        }
        // The premultiplied variant is chosen when the extra-sample value is 1.
        return hasAlpha ? ColorModelSpecifiers.createRgba64Premultiplied() : ColorModelSpecifiers.createRgba64();
    }

    private ImageTypeSpecifier toPackedSpecifier() {
        // For example, {5,6,5} gives masks 0xF800, 0x07E0 and 0x001F with ushort storage. An alpha
        // mask exists only with four samples.
        int redMask = getBitMask(bitDepths, 0);
        int greenMask = getBitMask(bitDepths, 1);
        int blueMask = getBitMask(bitDepths, 2);
        int alphaMask = (samplesPerPixel == 4) ? getBitMask(bitDepths, 3) : 0;
        int dataType = (totalBitsPerPixel == 8) ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT;
        boolean hasAlpha = false;
        if (extraSamples != null && extraSamples[0] == 1) {
            hasAlpha = true;
        }
        return ImageTypeSpecifier.createPacked(ColorSpace.getInstance(ColorSpace.CS_sRGB), redMask, greenMask, blueMask, alphaMask,
                dataType, hasAlpha);
    }

    private ImageTypeSpecifier toSampleModelSpecifier() {
        boolean needSampleModel = true;
        // All depths must be equal; {16,16,8}, for instance, returns null.
        for (int i = 1; i < bitDepths.length; i++) {
            if (bitDepths[i] != bitDepths[i - 1]) {
                needSampleModel = false;
                break;
            }
        }
        if (needSampleModel) {
            int dataType = -1;
            boolean isValid = false;
            switch (bitDepths[0]) {
                case 8:
                    if (sampleFormats[0] == 3) {
                        break;
                    }
                    dataType = DataBuffer.TYPE_BYTE;
                    isValid = true;
                    break;
                case 16:
                    if (sampleFormats[0] == 3) {
                        break;
                    }
                    if (sampleFormats[0] == 2) {
                        dataType = DataBuffer.TYPE_SHORT;
                    } else {
                        dataType = DataBuffer.TYPE_USHORT;
                    }
                    isValid = true;
                    break;
                // Unlike 8 and 16 bits, 32 bits accept sample format 3, which maps to code 4;
                // other formats map to code 3.
                case 32:
                    if (sampleFormats[0] == 3) {
                        dataType = 4;
                    } else {
                        dataType = 3;
                    }
                    isValid = true;
                    break;
            }
            if (isValid) {
                SampleModel sm = createSampleModel(dataType, samplesPerPixel);
                ColorModel cm = null;
                // Unless the data type is 3 or 4 with one to four bands, the model uses a
                // ComponentColorSpace without alpha.
                if (samplesPerPixel < 1 || samplesPerPixel > 4 || (dataType != 3 && dataType != 4)) {
                    cm = createColorModel(new ComponentColorSpace(samplesPerPixel), samplesPerPixel, dataType, false, false);
                } else {
                    ColorSpace cs;
                    // One or two bands map to gray and three or four to sRGB. An even band count
                    // makes the last band alpha, premultiplied when the extra-sample value is 1;
                    // for example, two 32-bit samples of format 3 give gray with alpha in data
                    // type 4.
                    if (samplesPerPixel <= 2) {
                        cs = ColorSpace.getInstance(ColorSpace.CS_GRAY);
                    } else {
                        cs = ColorSpace.getInstance(ColorSpace.CS_sRGB);
                    }
                    boolean hasAlpha = (samplesPerPixel % 2 == 0);
                    boolean isAlphaPremultiplied = false;
                    if (hasAlpha && extraSamples != null && extraSamples[0] == 1) {
                        isAlphaPremultiplied = true;
                    }
                    cm = createColorModel(cs, samplesPerPixel, dataType, hasAlpha, isAlphaPremultiplied);
                }
                return new ImageTypeSpecifier(cm, sm);
            }
        }
        return null;
    }

    private int getBitMask(int[] bitDepths, int index) {
        // Each band's mask sits above the bits of all later bands. With {5,6,5}, index 0 gives 31
        // shifted left by 11 (0xF800), index 1 gives 63 shifted by 5 (0x7E0), and index 2 gives
        // 31.
        int mask = (1 << bitDepths[index]) - 1;
        for (int i = index + 1; i < bitDepths.length; i++) {
            mask <<= bitDepths[i];
        }
        return mask;
    }

    private SampleModel createSampleModel(int dataType, int numBands) {
        // Builds a 1x1 template with pixel and scanline stride equal to the band count and offsets
        // 0 to n-1; three bands give {0,1,2}.
        int[] bandOffsets = new int[numBands];
        for (int i = 0; i < numBands; i++) {
            bandOffsets[i] = i;
        }
        return new PixelInterleavedSampleModel(dataType, 1, 1, numBands, numBands, bandOffsets);
    }

    private ColorModel createColorModel(ColorSpace cs, int bandsCount, int dataType, boolean hasAlpha, boolean isAlphaPremultiplied) {
        // Transparency is 3 with alpha and 1 without. Codes 4 and 5 use the constructor without a
        // bit array; otherwise each band gets 8 bits for code 0, 16 for 1 or 2 and 32 for 3, so
        // three bands of code 1 give {16,16,16}. Any other code throws.
        int transparencyType = hasAlpha ? 3 : 1;
        ColorModel cm = null;
        if (dataType == 4 || dataType == 5) {
            cm = new ComponentColorModel(cs, hasAlpha, isAlphaPremultiplied, transparencyType, dataType);
        } else {
            int[] bits = new int[bandsCount];
            int cbits = 0;
            if (dataType == 0) {
                cbits = 8;
            } else if (dataType == 2 || dataType == 1) {
                cbits = 16;
            } else if (dataType == 3) {
                cbits = 32;
            } else {
                throw new IllegalArgumentException("dataType = " + dataType);
            }
            for (int i = 0; i < bandsCount; i++) {
                bits[i] = cbits;
            }
            cm = new ComponentColorModel(cs, bits, hasAlpha, isAlphaPremultiplied, transparencyType, dataType);
        }
        return cm;
    }

    private int bitsToDataType(int bits, boolean isSigned) {
        // For example, 12 unsigned bits give USHORT, 12 signed bits give SHORT, and 24 or 32 bits
        // give INT regardless of sign.
        if (bits <= 8) {
            return DataBuffer.TYPE_BYTE;
        }
        if (bits <= 16) {
            return isSigned ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
        }
        return DataBuffer.TYPE_INT;
    }
}
