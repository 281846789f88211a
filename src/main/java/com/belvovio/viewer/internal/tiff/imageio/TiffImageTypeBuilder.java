/*
 * Derives an Image I/O ImageTypeSpecifier for one TIFF frame from its photometric value,
 * per-sample bit depths, sample format, extra-sample value and color map, all read at
 * construction. getImageType tries layouts in a fixed order and returns the first match:
 * single-sample gray and palette images, 8- and 16-bit gray-alpha and RGB(A), small packed pixels,
 * same-depth byte-aligned samples, and finally a fallback sized from the widest sample. The create
 * methods share private helpers for masks, sample models, color models and data types. A null
 * result means no layout fits.
 */
package com.belvovio.viewer.internal.tiff.imageio;

import com.belvovio.viewer.internal.tiff.options2.TiffOptions2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.IccProfiles;
import com.belvovio.viewer.internal.c.a.e.a.rgba64.ImageTypeFactory;
import com.belvovio.viewer.internal.graphics.engine.core.formats.util.ImageIoUtils;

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
 * This class is used to build ImageTypeSpecifier from TiffOptions.
 */
public class TiffImageTypeBuilder {

    private final int photometric;

    private final int compression;

    private final int samplesPerPixel;

    /**
     * Holds one depth per sample; the checks below index it up to samplesPerPixel - 1, which
     * getImageType guarantees by rejecting shorter arrays first.
     */
    private final int[] bitsPerSample;

    /**
     * Only the first entry is consulted: 2 means signed integers and 3 means floating point, as in
     * the TIFF SampleFormat tag.
     */
    private final int[] sampleFormat;

    /**
     * Wraps the single extra-sample value from the options; the value 1, TIFF's associated
     * (premultiplied) alpha, is what every create method reads as alpha present or premultiplied.
     */
    private final int[] extraSamples;

    /**
     * Holds a TIFF palette, laid out as all red entries, then all green entries, then all blue
     * entries.
     */
    private final int[] colorMap;

    /**
     * The sum of all sample depths, used to pick packed layouts and their data type; for example
     * {5, 6, 5} gives 16.
     */
    private int bitsPerPixel;

    public TiffImageTypeBuilder(TiffOptions2 option) {
        photometric = option.getPhotometric();
        compression = option.getCompression();
        samplesPerPixel = option.getSamplesPerPixel();
        bitsPerSample = option.getBitsPerSample();
        sampleFormat = option.getSampleFormat();
        extraSamples = new int[] { option.getExtraSamples() };
        colorMap = option.getColorMap();

        // Compute bits per pixel.
        bitsPerPixel = 0;
        for (int i = 0; i < bitsPerSample.length; i++) {
            bitsPerPixel += bitsPerSample[i];
        }
    }

    /**
     * The order of tests matters because later paths also accept earlier cases. For example, four
     * 8-bit samples reach createRgba8Type here before the generic byte-aligned path, which would
     * otherwise take them.
     */
    public ImageTypeSpecifier getImageType() {
        // Every sample needs a declared bit depth
        if (bitsPerSample == null || bitsPerSample.length == 0 || bitsPerSample.length < samplesPerPixel) {
            return null;
        }

        // Grayscale-related types
        if (isGrayscale()) {
            return createGrayscaleType();
        } else if (isIndexed()) {
            // Differs from the grayscale test only by having a color map large enough for the
            // depth.
            return createIndexedType();
        } else if (isGrayAlpha8()) {
            return createGray8Type();
        } else if (isGrayAlpha16()) {
            return createGray16Type();
        }
        // RGB(A) types:
        else if (isRgb8()) {
            return createRgb8Type();
        } else if (isRgba8()) {
            return createRgba8Type();
        } else if (isRgb16()) {
            return createRgb16Type();
        } else if (isRgba16()) {
            // Four 16-bit samples map to 64-bit RGBA types, premultiplied when the extra-sample
            // value is 1.
            return createGrayOrIndexedType();
        }

        // Packed types (3 or 4 channels with 8 or 16 bits per pixel):
        if (isPacked()) {
            return createPackedType();
        }

        // Generic byte-aligned types:
        if (isByteAligned()) {
            // A null from the generic builder (mixed depths, an unsupported depth, or float at 8
            // or 16 bits) continues to the fallback below rather than ending the search.
            ImageTypeSpecifier ret = createGenericType();
            if (ret != null) {
                return ret;
            }
        }

        // Fallthrough case
        if (colorMap != null || sampleFormat[0] == 3) {
            return null;
        } else {
            // Generic types with other than 8 bits per band.

            // Determine the buffer data type
            int maxBitsPerSample = 0;
            // The widest sample picks the data type, so {12, 12, 12} gives 12 bits and
            // TYPE_USHORT.
            for (int i = 0; i < bitsPerSample.length; i++) {
                if (bitsPerSample[i] > maxBitsPerSample)
                    maxBitsPerSample = bitsPerSample[i];
            }

            // Determine if the data is signed
            boolean isDataSigned = sampleFormat[0] == 2;

            // Handles odd single-sample depths, such as 12 bits, by declaring the real depth in a
            // gray ComponentColorModel over a 16-bit buffer.
            if (samplesPerPixel == 1) { // Grayscale
                int dataType = dataTypeFor(maxBitsPerSample, isDataSigned);
                ColorModel cm = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY),
                        new int[]{maxBitsPerSample}, false, false, Transparency.OPAQUE, dataType);
                return new ImageTypeSpecifier(cm, createSampleModel(dataType, 1));
            } else if (samplesPerPixel == 2) { // GrayAlpha
                boolean hasAlpha = false;
                if (extraSamples != null) {
                    if (extraSamples[0] == 1) {
                        hasAlpha = true;
                    }
                }
                // Two samples give gray with an alpha band, premultiplied only when the
                // extra-sample value is 1.
                return ImageTypeSpecifier.createGrayscale(maxBitsPerSample,
                        dataTypeFor(maxBitsPerSample, isDataSigned), false, hasAlpha);

            } else if (samplesPerPixel != 3 && samplesPerPixel != 4) {

                // Sample counts other than 1 to 4 get a DummyColorSpace with one component per
                // sample and no alpha; the color model declares the full container width per band,
                // not the sample depth.
                int dataType = dataTypeFor(maxBitsPerSample, isDataSigned);
                SampleModel sm = createSampleModel(dataType, samplesPerPixel);

                // The general case: use a dummy color space.
                DummyColorSpace csGeneric = new DummyColorSpace(samplesPerPixel);
                ColorModel cmGeneric = createColorModel(csGeneric, samplesPerPixel, dataType, false, false);
                return new ImageTypeSpecifier(cmGeneric, sm);

            } else { // 3 or 4 samples per pixel
                // Pixels too wide to pack into one int, or with signed samples, are stored
                // interleaved instead of packed.
                if (bitsPerPixel > 32 || isDataSigned) {
                    if (samplesPerPixel == 3) { // RGB
                        int[] nbits = { 0, 1, 2 };
                        int dataType = dataTypeFor(maxBitsPerSample, isDataSigned);
                        // The array is passed as band offsets, so bands stay in file order within
                        // each pixel.
                        return ImageTypeSpecifier.createInterleaved(ColorSpace.getInstance(ColorSpace.CS_sRGB),
                                nbits, dataType, false, false);

                    } else if (samplesPerPixel == 4) { // RGBA
                        int[] nbits = { 0, 1, 2, 3 };
                        int dataType = dataTypeFor(maxBitsPerSample, isDataSigned);
                        boolean hasAlpha = false;
                        if (extraSamples != null) {
                            if (extraSamples[0] == 1) {
                                hasAlpha = true;
                            }
                        }
                        // The alpha band is always declared for four samples here; only
                        // premultiplication depends on the extra-sample value.
                        return ImageTypeSpecifier.createInterleaved(ColorSpace.getInstance(ColorSpace.CS_sRGB),
                                nbits, dataType, true, hasAlpha);
                    }
                } else { // Packed RGB or RGBA with 32 bits per pixel or less.
                    // Packs the masks into one int from the most significant bits down. For {10,
                    // 11, 11}, a 32-bit total, this gives red 0xFFC00000, green 0x3FF800, blue
                    // 0x7FF and TYPE_INT.
                    int redMask = bitMask(bitsPerSample, 0);
                    int greenMask = bitMask(bitsPerSample, 1);
                    int blueMask = bitMask(bitsPerSample, 2);
                    int alphaMask = samplesPerPixel == 4 ? bitMask(bitsPerSample, 3) : 0;
                    int dataType = dataTypeFor(bitsPerPixel, false);

                    boolean hasAlpha = false;
                    if (extraSamples != null) {
                        if (extraSamples[0] == 1) {
                            hasAlpha = true;
                        }
                    }

                    return ImageTypeSpecifier.createPacked(ColorSpace.getInstance(ColorSpace.CS_sRGB),
                            redMask, greenMask, blueMask, alphaMask, dataType, hasAlpha);
                }
            }
        }

        return null;
    }

    private boolean isGrayscale() {
        // Power-of-two depths from 1 to 16 with no palette count as grayscale.
        return (samplesPerPixel == 1 &&
                (bitsPerSample[0] == 1
                        || bitsPerSample[0] == 2
                        || bitsPerSample[0] == 4
                        || bitsPerSample[0] == 8
                        || bitsPerSample[0] == 16) &&
                colorMap == null);
    }

    private boolean isIndexed() {
        return (samplesPerPixel == 1 &&
                (bitsPerSample[0] == 1
                        || bitsPerSample[0] == 2
                        || bitsPerSample[0] == 4
                        || bitsPerSample[0] == 8
                        || bitsPerSample[0] == 16) &&
                colorMap != null &&
                colorMap.length >= 3 * (1 << bitsPerSample[0]));
    }

    private boolean isGrayAlpha8() {
        return (samplesPerPixel == 2 && bitsPerSample[0] == 8 && bitsPerSample[1] == 8);
    }

    private boolean isGrayAlpha16() {
        return (samplesPerPixel == 2 && bitsPerSample[0] == 16 && bitsPerSample[1] == 16);
    }

    private boolean isRgb8() {
        return (samplesPerPixel == 3 && bitsPerSample[0] == 8 && bitsPerSample[1] == 8 && bitsPerSample[2] == 8);
    }

    private boolean isRgba8() {
        return (samplesPerPixel == 4 &&
                bitsPerSample[0] == 8 &&
                bitsPerSample[1] == 8 &&
                bitsPerSample[2] == 8 &&
                bitsPerSample[3] == 8);
    }

    private boolean isRgb16() {
        return (samplesPerPixel == 3 && bitsPerSample[0] == 16 && bitsPerSample[1] == 16 && bitsPerSample[2] == 16);
    }

    private boolean isRgba16() {
        return (samplesPerPixel == 4 &&
                bitsPerSample[0] == 16 &&
                bitsPerSample[1] == 16 &&
                bitsPerSample[2] == 16 &&
                bitsPerSample[3] == 16);
    }

    /**
     * Matches only 3 or 4 samples whose total fits a byte or a short.
     */
    private boolean isPacked() {
        return ((samplesPerPixel == 3 || samplesPerPixel == 4) &&
                (bitsPerPixel == 8 || bitsPerPixel == 16));
    }

    /**
     * Checks only the first depth; createGenericType then requires the others to match it.
     */
    private boolean isByteAligned() {
        return bitsPerSample[0] % 8 == 0;
    }

    private ImageTypeSpecifier createGrayscaleType() {
        if (bitsPerSample[0] == 16) {
            return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR);

        } else {
            boolean isDataSigned = sampleFormat[0] == 2;

            int dataType;
            if (bitsPerSample[0] <= 8) {
                dataType = DataBuffer.TYPE_BYTE;
            } else {
                dataType = sampleFormat[0] == 2 ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
            }

            // Depths 1, 2 and 4 are packed into bytes, with the declared bit count passed through.
            return ImageTypeSpecifier.createGrayscale(bitsPerSample[0], dataType, isDataSigned);
        }
    }

    private ImageTypeSpecifier createIndexedType() {
        // One palette entry per index value, so 4 bits give 16 entries.
        int numEntries = 1 << bitsPerSample[0];
        byte[] redLut = new byte[numEntries];
        byte[] greenLut = new byte[numEntries];
        byte[] blueLut = new byte[numEntries];
        byte[] alphaLut = null;

        boolean isLut16bit = false;

        // If any entry exceeds 0xFF, the whole palette is treated as 16-bit and only high bytes
        // are kept, so 0x8000 becomes 0x80. Otherwise entries are used as 8-bit values directly.
        for (int i = 0; i < colorMap.length; i++) {
            if ((colorMap[i] & 0xffff) > 0xff) {
                isLut16bit = true;
                break;
            }
        }

        // Green entries start at numEntries and blue entries at 2 * numEntries, following the
        // palette layout.
        for (int i = 0; i < numEntries; i++) {
            if (isLut16bit) {
                redLut[i] = (byte) (((colorMap[i] & 0xffff) >> 8) & 0xff);
                greenLut[i] = (byte) (((colorMap[numEntries + i] & 0xffff) >> 8) & 0xff);
                blueLut[i] = (byte) (((colorMap[2 * numEntries + i] & 0xffff) >> 8) & 0xff);
            } else {
                redLut[i] = (byte) colorMap[i];
                greenLut[i] = (byte) colorMap[numEntries + i];
                blueLut[i] = (byte) colorMap[2 * numEntries + i];
            }
        }

        // 16-bit indices need a short buffer.
        int dataType = bitsPerSample[0] <= 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT;

        // A null alpha table gives an opaque palette.
        return ImageTypeSpecifier.createIndexed(redLut, greenLut, blueLut, alphaLut, bitsPerSample[0], dataType);
    }

    private ImageTypeSpecifier createGray8Type() {
        boolean hasAlpha = false;
        if (extraSamples != null) {
            if (extraSamples[0] == 1) {
                hasAlpha = true;
            }
        }
        return ImageTypeSpecifier.createGrayscale(8, DataBuffer.TYPE_BYTE, false, hasAlpha);
    }

    private ImageTypeSpecifier createGray16Type() {
        // Signed 16-bit samples use TYPE_SHORT, and the signed flag below follows from that
        // choice.
        int dataType = sampleFormat[0] == 2 ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;

        boolean hasAlpha = false;
        if (extraSamples != null) {
            if (extraSamples[0] == 1) {
                hasAlpha = true;
            }
        }

        return ImageTypeSpecifier.createGrayscale(16, dataType, dataType == DataBuffer.TYPE_SHORT, hasAlpha);
    }

    private ImageTypeSpecifier createRgb8Type() {
        // Three 8-bit samples use the standard 3-byte BGR type.
        return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR);
    }

    private ImageTypeSpecifier createRgba8Type() {
        // Preserved CMYK (photometric 5, separated) gets a CMYK type built from the two ICC
        // profiles, which matches the byte unpacking in TiffImageReader.read; all other four-byte
        // images use ABGR.
        if (ImageIoUtils.isCmykPreserved() && photometric == 5) {
            return ImageTypeFactory.createCmyk(IccProfiles.getRswopProfile(), IccProfiles.getSystemProfile());
        }

        return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR);
    }

    private ImageTypeSpecifier createRgb16Type() {
        return ImageTypeFactory.createRgb48();
    }

    private ImageTypeSpecifier createGrayOrIndexedType() {
        boolean hasAlpha = false;
        if (extraSamples != null) {
            if (extraSamples[0] == 1) {
                hasAlpha = true;
            }
        }
        return hasAlpha ? ImageTypeFactory.createRgba64Premultiplied() : ImageTypeFactory.createRgba64();
    }

    private ImageTypeSpecifier createPackedType() {

        // Determine the masks and data type
        int redMask = bitMask(bitsPerSample, 0);
        int greenMask = bitMask(bitsPerSample, 1);
        int blueMask = bitMask(bitsPerSample, 2);
        int alphaMask = samplesPerPixel == 4 ? bitMask(bitsPerSample, 3) : 0;
        // isPacked allows only 8 or 16 bits in total, so byte and ushort cover both cases.
        int dataType = bitsPerPixel == 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT;

        boolean hasAlpha = false;
        if (extraSamples != null) {
            if (extraSamples[0] == 1) {
                hasAlpha = true;
            }
        }

        // Return the type with the sRGB profile
        return ImageTypeSpecifier.createPacked(ColorSpace.getInstance(ColorSpace.CS_sRGB),
                redMask, greenMask, blueMask, alphaMask, dataType, hasAlpha);
    }

    private ImageTypeSpecifier createGenericType() {
        // Check whether all bands have the same bit depth.
        boolean is8Bits = true;
        // The flag records whether every band has the same depth as the first; any difference
        // gives up this path.
        for (int i = 1; i < bitsPerSample.length; i++) {
            if (bitsPerSample[i] != bitsPerSample[i - 1]) {
                is8Bits = false;
                break;
            }
        }

        // Proceed if all bands have the same bit depth.
        if (is8Bits) {
            // Determine the data type.
            int dataType = -1;
            boolean dataTypeNotFound = false;
            // 8- and 16-bit integers map to byte and (signed or unsigned) short, while 32 bits
            // maps to float or int. Float at 8 or 16 bits and any other depth find no type.
            switch (bitsPerSample[0]) {
            case 8:
                if (sampleFormat[0] == 3) {
                    dataTypeNotFound = true;
                    break;
                }
                dataType = DataBuffer.TYPE_BYTE;
                break;
            case 16:
                if (sampleFormat[0] == 3) {
                    dataTypeNotFound = true;
                    break;
                }
                dataType = sampleFormat[0] == 2 ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
                break;
            case 32:
                dataType = sampleFormat[0] == 3 ? DataBuffer.TYPE_FLOAT : DataBuffer.TYPE_INT;
                break;
            default:
                dataTypeNotFound = true;
                break;
            }

            if (!dataTypeNotFound) {
                SampleModel sm = createSampleModel(dataType, samplesPerPixel);

                ColorModel cm;
                // Int and float data with 1 to 4 samples get a real gray or sRGB space. Even
                // counts (2 or 4) are taken to carry alpha, premultiplied when the extra-sample
                // value is 1.
                if (samplesPerPixel >= 1 && samplesPerPixel <= 4 && (dataType == DataBuffer.TYPE_INT ||
                        dataType == DataBuffer.TYPE_FLOAT)) {
                    // For int/float, we want a component color model in
                    // the grayscale or sRGB color space.
                    ColorSpace cs;
                    if (samplesPerPixel <= 2) {
                        cs = ColorSpace.getInstance(ColorSpace.CS_GRAY);
                    } else { // samplesPerPixel == 3 || samplesPerPixel == 4
                        cs = ColorSpace.getInstance(ColorSpace.CS_sRGB);
                    }
                    boolean hasAlpha = samplesPerPixel % 2 == 0;
                    boolean isAlphaPremultiplied = false;
                    if (hasAlpha && extraSamples != null) {
                        if (extraSamples[0] == 1) {
                            isAlphaPremultiplied = true;
                        }
                    }

                    cm = createColorModel(cs, samplesPerPixel, dataType, hasAlpha, isAlphaPremultiplied);
                } else { // For other types, just treat as data.
                    // Other cases, such as 8- or 16-bit samples here, are exposed as uninterpreted
                    // bands with no alpha.
                    DummyColorSpace csGeneric = new DummyColorSpace(samplesPerPixel);
                    cm = createColorModel(csGeneric, samplesPerPixel, dataType, false, false);
                }

                return new ImageTypeSpecifier(cm, sm);
            }
        }

        return null;
    }

    /**
     * Builds the mask for one sample and shifts it past all later samples. For {5, 6, 5}, index 0
     * gives 0x1F shifted by 11 = 0xF800, index 1 gives 0x7E0, and index 2 gives 0x1F.
     */
    private int bitMask(int[] nbits, int index) {
        int mask = (1 << nbits[index]) - 1;
        for (int i = index + 1; i < nbits.length; i++) {
            mask <<= nbits[i];
        }
        return mask;
    }

    /**
     * Creates a SampleModel with a given data type and number of bands, with
     * pixel interleaving.
     */
    private SampleModel createSampleModel(int dataType, int numBands) {
        // Band i sits at offset i within a pixel, so 3 bands give {0, 1, 2}; the 1x1 size only
        // sets the layout pattern that Image I/O scales to the real image.
        int[] bandOffsets = new int[numBands];
        for (int i = 0; i < numBands; i++) {
            bandOffsets[i] = i;
        }
        return new PixelInterleavedSampleModel(dataType, 1, 1, numBands, numBands, bandOffsets);
    }

    /**
     * Creates a ColorModel with the given color space, data type, number of
     * bands, and alpha premultiplication value.
     */
    private ColorModel createColorModel(ColorSpace cs,
            int numBands,
            int dataType,
            boolean hasAlpha,
            boolean isAlphaPremultiplied) {
        // Alpha makes the model translucent; otherwise it is opaque.
        int transparency = hasAlpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE;

        ColorModel ret;
        // Float and double models take no bit counts. Integer types declare the full container
        // width per band, so three TYPE_USHORT bands give {16, 16, 16}, and any other type throws
        // IllegalArgumentException.
        if (dataType == DataBuffer.TYPE_FLOAT || dataType == DataBuffer.TYPE_DOUBLE) {
            ret = new ComponentColorModel(cs, hasAlpha, isAlphaPremultiplied, transparency, dataType);
        } else {
            int[] nbits = new int[numBands];
            int bitsPerSample = 0;
            if (dataType == DataBuffer.TYPE_BYTE) {
                bitsPerSample = 8;
            } else if (dataType == DataBuffer.TYPE_SHORT ||
                    dataType == DataBuffer.TYPE_USHORT) {
                bitsPerSample = 16;
            } else if (dataType == DataBuffer.TYPE_INT) {
                bitsPerSample = 32;
            } else {
                throw new IllegalArgumentException("dataType = " + dataType);
            }
            for (int i = 0; i < numBands; i++) {
                nbits[i] = bitsPerSample;
            }
            ret = new ComponentColorModel(cs, nbits, hasAlpha, isAlphaPremultiplied,
                    transparency, dataType);
        }

        return ret;
    }

    /*
     * Returns the DataBuffer data type that is smallest but still large enough to hold values with specified bits per sample and has the specified signedness
     */
    private int dataTypeFor(int bitDepth, boolean isDataSigned) {
        // Picks the smallest container for the depth: 12 signed bits give TYPE_SHORT, and 24 bits
        // give TYPE_INT.
        if (bitDepth <= 8) {
            return DataBuffer.TYPE_BYTE;
        } else if (bitDepth <= 16) {
            return isDataSigned ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
        } else {
            return DataBuffer.TYPE_INT; // Could return float, but we never do
        }
    }
}
