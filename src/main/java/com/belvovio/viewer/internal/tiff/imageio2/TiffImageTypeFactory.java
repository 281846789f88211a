/*
 * Chooses a javax.imageio ImageTypeSpecifier that describes a TIFF frame's pixel layout from its
 * option fields. The constructor copies photometric, samples per pixel, bits per sample, sample
 * format, the extra-samples value and the color map, and sums the bit depths. toImageTypeSpecifier
 * then tests layouts in a fixed order and returns the first match: single-sample gray or palette,
 * common 8- and 16-bit gray and RGB(A) layouts, small packed RGB, and uniform byte-aligned depths.
 * If none fits, a generic builder is tried and null is returned when that does not apply either.
 * Helper methods build the bit masks, interleaved sample models and component color models that
 * these branches share.
 */
package com.belvovio.viewer.internal.tiff.imageio2;

import com.belvovio.viewer.internal.bytes.IccProfiles;
import com.belvovio.viewer.internal.c.a.i.internal.colormodels.ImageTypeSpecifiers;
import com.belvovio.viewer.internal.c.a.i.internal.tiff4.TiffOptions2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.utils.BitUtils;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.SampleModel;

import javax.imageio.ImageTypeSpecifier;

public class TiffImageTypeFactory {

    private final int photometric;
    private final int bitsPerSampleCount;
    private final int samplesPerPixel;
    private final int[] bitsPerSample;
    private final int[] sampleFormat;
    /**
     * A one-element array; every branch reads only element 0 and treats the value 1 as its alpha
     * or premultiplied flag.
     */
    private final int[] extraSamples;
    private final int[] colorMap;
    /**
     * Sum of all sample depths, for example {5,6,5} gives 16; the packed-layout tests and masks
     * depend on it.
     */
    private int totalBits;

    public TiffImageTypeFactory(TiffOptions2 options) {
        this.photometric = options.getPhotometric();
        this.bitsPerSampleCount = options.getCompression2();
        this.samplesPerPixel = options.getSamplesPerPixel();
        this.bitsPerSample = options.getBitsPerSample();
        this.sampleFormat = options.getSampleFormat();
        this.extraSamples = new int[]{options.getExtraSamples()};
        this.colorMap = options.getColorMap();


        this.totalBits = 0;
        for (int i = 0; i < bitsPerSample.length; i++) {
            this.totalBits += bitsPerSample[i];
        }
    }

    /**
     * The first matching test wins, so the order matters; for example, three 16-bit samples reach
     * createNativeRgb before the uniform builder can see them.
     */
    public ImageTypeSpecifier toImageTypeSpecifier() {
        if (isBilevel())
            return createGray();

        if (isPalette())
            return createIndexed();

        if (isGray8())
            return createGray8();

        if (isGray16())
            return createGray16();

        if (isRgb8())
            return createBgr8();

        if (isRgba8())
            return createArgb8();

        if (isRgb16())
            return createNativeRgb();

        if (isRgba16())
            return createNativeArgb();

        if (isPackedRgb())
            return createPacked();

        // Only the first sample's depth is tested here; createUniform itself returns null for
        // mixed depths, and the code then falls through to the generic builder.
        if (isByteAligned()) {
            ImageTypeSpecifier spec = createUniform();
            if (spec != null) {
                return spec;
            }
        }

        // The generic fallback is skipped for palette images and for sample format 3, which then
        // end with null.
        if (colorMap == null && sampleFormat[0] != 3) {
            // The widest band decides the data type used for every band.
            int maxBitsPerBand = 0;
            for (int i = 0; i < bitsPerSample.length; i++) {
                if (bitsPerSample[i] > maxBitsPerBand) {
                    maxBitsPerBand = bitsPerSample[i];
                }
            }

            boolean isSigned = sampleFormat[0] == 2;
            if (samplesPerPixel == 1) {
                int バッファの種類 = getSampleTypeCode(maxBitsPerBand, isSigned);
                ColorModel cm = new ComponentColorModel(
                        ColorSpace.getInstance(ColorSpace.CS_GRAY),
                        new int[]{maxBitsPerBand}, false, false,
                        ColorModel.OPAQUE, バッファの種類);
                return new ImageTypeSpecifier(cm, createSampleModel(バッファの種類, 1));
            } else if (samplesPerPixel == 2) {
                boolean hasAlpha = this.extraSamples != null && extraSamples[0] == 1;
                return ImageTypeSpecifier.createGrayscale(maxBitsPerBand,
                        getSampleTypeCode(maxBitsPerBand, isSigned),
                        false, // isSigned
                        hasAlpha);
            } else if (samplesPerPixel == 3 || samplesPerPixel == 4) {
                // An unsigned layout of at most 32 bits becomes a packed type; {10,10,10} gives
                // masks 0x3FF00000, 0x000FFC00 and 0x3FF in an int buffer, because 30 bits exceed
                // 16.
                if (totalBits <= 32 && !isSigned) {
                    // Create packed-pixel type
                    int redMask = getBitMask(bitsPerSample, 0);
                    int greenMask = getBitMask(bitsPerSample, 1);
                    int blueMask = getBitMask(bitsPerSample, 2);
                    int alphaMask = samplesPerPixel == 4 ?
                            getBitMask(bitsPerSample, 3) : 0;
                    int バッファの種類 = getSampleTypeCode(totalBits, false);
                    boolean hasAlpha = this.extraSamples != null && extraSamples[0] == 1;
                    return ImageTypeSpecifier.createPacked(
                            ColorSpace.getInstance(ColorSpace.CS_sRGB),
                            redMask, greenMask, blueMask, alphaMask,
                            バッファの種類,
                            hasAlpha);
                } else {
                    // Create component type
                    if (samplesPerPixel == 3) {
                        int[] RGB = {0, 1, 2};
                        int バッファの種類 = getSampleTypeCode(maxBitsPerBand,
                                isSigned);
                        return ImageTypeSpecifier.createInterleaved(
                                ColorSpace.getInstance(ColorSpace.CS_sRGB),
                                RGB,
                                バッファの種類,
                                false, // hasAlpha
                                false); // isAlphaPremultiplied
                    } else { // samplesPerPixel == 4
                        // A four-sample interleaved type always has alpha; the extra-samples flag
                        // only decides whether that alpha is premultiplied.
                        int[] RGBA = {0, 1, 2, 3};
                        int バッファの種類 = getSampleTypeCode(maxBitsPerBand,
                                isSigned);
                        boolean hasAlpha = this.extraSamples != null && extraSamples[0] == 1;
                        return ImageTypeSpecifier.createInterleaved(
                                ColorSpace.getInstance(ColorSpace.CS_sRGB),
                                RGBA,
                                バッファの種類,
                                true, // hasAlpha
                                hasAlpha);
                    }
                }
            } else {
                // Any other sample count gets one interleaved band per sample, with an
                // AdaptiveResampler passed as the color space and no alpha.
                int バッファの種類 = getSampleTypeCode(maxBitsPerBand, isSigned);
                SampleModel sm = createSampleModel(バッファの種類, samplesPerPixel);
                ColorModel cm = createColorModel(new AdaptiveResampler(samplesPerPixel),
                        samplesPerPixel, バッファの種類, false, false);
                return new ImageTypeSpecifier(cm, sm);
            }
        }

        // Reached when no layout fits; getImageTypes then caches a list that holds this null.
        return null;
    }

    /**
     * Matches any one-sample frame of 1, 2, 4, 8 or 16 bits without a color map, so all such gray
     * frames are handled by createGray.
     */
    private boolean isBilevel() {
        return this.samplesPerPixel == 1 &&
                (this.bitsPerSample[0] == 1 || this.bitsPerSample[0] == 2
                        || this.bitsPerSample[0] == 4 || this.bitsPerSample[0] == 8 || this.bitsPerSample[0] == 16) &&
                this.colorMap == null;
    }

    /**
     * The same depths as the gray test but with a color map, which routes them to the indexed
     * type.
     */
    private boolean isPalette() {
        return this.samplesPerPixel == 1 &&
                (this.bitsPerSample[0] == 1 || this.bitsPerSample[0] == 2
                        || this.bitsPerSample[0] == 4 || this.bitsPerSample[0] == 8 || this.bitsPerSample[0] == 16) &&
                this.colorMap != null;
    }

    private boolean isGray8() {
        return this.samplesPerPixel == 2 &&
                this.bitsPerSample[0] == 8 &&
                this.bitsPerSample[1] == 8;
    }

    private boolean isGray16() {
        return this.samplesPerPixel == 2 &&
                this.bitsPerSample[0] == 16 &&
                this.bitsPerSample[1] == 16;
    }

    private boolean isRgb8() {
        return this.samplesPerPixel == 3 &&
                this.bitsPerSample[0] == 8 &&
                this.bitsPerSample[1] == 8 &&
                this.bitsPerSample[2] == 8;
    }

    private boolean isRgba8() {
        return this.samplesPerPixel == 4 &&
                this.bitsPerSample[0] == 8 &&
                this.bitsPerSample[1] == 8 &&
                this.bitsPerSample[2] == 8 &&
                this.bitsPerSample[3] == 8;
    }

    private boolean isRgb16() {
        return this.samplesPerPixel == 3 &&
                this.bitsPerSample[0] == 16 &&
                this.bitsPerSample[1] == 16 &&
                this.bitsPerSample[2] == 16;
    }

    private boolean isRgba16() {
        return this.samplesPerPixel == 4 &&
                this.bitsPerSample[0] == 16 &&
                this.bitsPerSample[1] == 16 &&
                this.bitsPerSample[2] == 16 &&
                this.bitsPerSample[3] == 16;
    }

    /**
     * Three or four samples that pack into 8 or 16 bits in total, such as {3,3,2}, {5,6,5} or
     * {4,4,4,4}.
     */
    private boolean isPackedRgb() {
        return (this.samplesPerPixel == 3 || this.samplesPerPixel == 4) &&
                (this.totalBits == 8 || this.totalBits == 16);
    }

    private boolean isByteAligned() {
        return this.bitsPerSample[0] % 8 == 0;
    }

    private ImageTypeSpecifier createGray() {
        if (bitsPerSample[0] == 16)
            return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR);

        boolean isSigned = sampleFormat[0] == 2;
        // Depths of 8 bits or less use bytes; wider ones use SHORT for sample format 2 and USHORT
        // otherwise.
        int バッファの種類 = (bitsPerSample[0] <= 8) ?
                DataBuffer.TYPE_BYTE : (sampleFormat[0] == 2 ?
                DataBuffer.TYPE_SHORT :
                DataBuffer.TYPE_USHORT);
        return ImageTypeSpecifier.createGrayscale(bitsPerSample[0], バッファの種類, isSigned);
    }

    private ImageTypeSpecifier createIndexed() {
        // A table of 2^bits entries, so 8 bits gives 256 entries. The color map must hold
        // 3*numEntries values: all reds, then all greens, then all blues.
        int numEntries = 1 << bitsPerSample[0];
        byte[] redLut = new byte[numEntries];
        byte[] greenLut = new byte[numEntries];
        byte[] blueLut = new byte[numEntries];
        byte[] alpha = null;

        boolean is16Bit = false;
        // If any entry exceeds 255, the map is treated as 16-bit and its high bytes are used
        // (0xFF00 gives 0xFF); otherwise each value is cast straight to a byte.
        for (int i = 0; i < colorMap.length; i++) {
            if ((colorMap[i] & 0xffff) > 255) {
                is16Bit = true;
                break;
            }
        }
        for (int i = 0; i < numEntries; i++) {
            if (is16Bit) {
                redLut[i] = (byte) (((colorMap[i] & 0xffff) >> 8) & 0xff);
                greenLut[i] = (byte) (((colorMap[numEntries + i] & 0xffff) >> 8) & 0xff);
                blueLut[i] = (byte) (((colorMap[2 * numEntries + i] & 0xffff) >> 8) & 0xff);
            } else {
                redLut[i] = (byte) colorMap[i];
                greenLut[i] = (byte) colorMap[numEntries + i];
                blueLut[i] = (byte) colorMap[2 * numEntries + i];
            }
        }

        // Wider indexes need USHORT storage; the alpha table stays null, so the palette is opaque.
        int バッファの種類 = bitsPerSample[0] <= 8 ?
                DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT;
        return ImageTypeSpecifier.createIndexed(redLut, greenLut, blueLut, alpha,
                bitsPerSample[0], バッファの種類);
    }

    private ImageTypeSpecifier createGray8() {
        int バッファの種類 = DataBuffer.TYPE_BYTE;
        boolean hasAlpha = extraSamples != null && extraSamples[0] == 1;
        return ImageTypeSpecifier.createGrayscale(8, バッファの種類, false, hasAlpha);
    }

    private ImageTypeSpecifier createGray16() {
        // Sample format 2 selects signed shorts, and the signed flag passed on follows the chosen
        // type.
        int バッファの種類 = sampleFormat[0] == 2 ?
                DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
        boolean hasAlpha = extraSamples != null && extraSamples[0] == 1;
        return ImageTypeSpecifier.createGrayscale(16,
                バッファの種類,
                バッファの種類 == DataBuffer.TYPE_SHORT,
                hasAlpha);
    }

    private ImageTypeSpecifier createBgr8() {
        return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR);
    }

    private ImageTypeSpecifier createArgb8() {
        // Uses the same condition as TiffImageReader.isDirectRaster, so the destination type
        // matches the frames whose bytes read copies directly; the type is built from the two
        // profiles supplied by IccProfiles.
        if (BitUtils.isEnabled() && photometric == 5)
            return ImageTypeSpecifiers.fromRange(IccProfiles.swopProfile(), IccProfiles.srgbProfile());

        return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR);
    }

    private ImageTypeSpecifier createNativeRgb() {
        return ImageTypeSpecifiers.rgb48();
    }

    private ImageTypeSpecifier createNativeArgb() {
        boolean hasExtraSamples = extraSamples != null && extraSamples[0] == 1;
        // The extra-samples flag decides between the two 64-bit RGBA variants.
        return hasExtraSamples ? ImageTypeSpecifiers.rgba64Alt() : ImageTypeSpecifiers.rgba64();
    }

    private ImageTypeSpecifier createPacked() {
        int redMask = getBitMask(bitsPerSample, 0);
        int greenMask = getBitMask(bitsPerSample, 1);
        int blueMask = getBitMask(bitsPerSample, 2);
        int alphaMask = samplesPerPixel == 4 ? getBitMask(bitsPerSample, 3) : 0;
        // isPackedRgb admits only totals of 8 or 16 bits, so a byte or an unsigned short always
        // holds one pixel.
        int バッファの種類 = totalBits == 8 ?
                DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT;
        boolean hasAlpha = this.extraSamples != null && extraSamples[0] == 1;
        return ImageTypeSpecifier.createPacked(
                ColorSpace.getInstance(ColorSpace.CS_sRGB),
                redMask, greenMask, blueMask, alphaMask,
                バッファの種類, hasAlpha);
    }

    private ImageTypeSpecifier createUniform() {
        boolean isUniform = true;
        // Any two neighbouring depths that differ, such as {16,8}, make the layout non-uniform,
        // and the method returns null.
        for (int i = 1; i < bitsPerSample.length; i++) {
            if (bitsPerSample[i] != bitsPerSample[i - 1]) {
                isUniform = false;
                break;
            }
        }

        if (isUniform) {
            boolean isValid = true;
            int バッファの種類 = -1;

            // 8 bits map to byte and 16 bits to short or ushort, both rejected for sample format
            // 3; 32 bits map to float for format 3 and to int otherwise; every other depth is
            // rejected.
            switch (bitsPerSample[0]) {
                case 8:
                    if (sampleFormat[0] != 3) {
                        バッファの種類 = DataBuffer.TYPE_BYTE;
                    } else {
                        isValid = false;
                    }
                    break;

                case 16:
                    if (sampleFormat[0] != 3) {
                        バッファの種類 = sampleFormat[0] == 2 ?
                                DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
                    } else {
                        isValid = false;
                    }
                    break;

                case 32:
                    バッファの種類 = sampleFormat[0] == 3 ?
                            DataBuffer.TYPE_FLOAT : DataBuffer.TYPE_INT;
                    break;

                default:
                    isValid = false;
            }

            if (isValid) {
                SampleModel sampleModel = createSampleModel(バッファの種類, samplesPerPixel);
                boolean isAlphaPre = false;
                ColorModel colorModel;

                // One or two int or float bands use gray and three or four use sRGB. An even band
                // count, such as gray plus alpha or RGBA, is given alpha, which is premultiplied
                // when the extra-samples flag is 1.
                if (samplesPerPixel >= 1 && samplesPerPixel <= 4 &&
                        (バッファの種類 == DataBuffer.TYPE_INT ||
                                バッファの種類 == DataBuffer.TYPE_FLOAT)) {
                    ColorSpace cs = samplesPerPixel <= 2 ?
                            ColorSpace.getInstance(ColorSpace.CS_GRAY) :
                            ColorSpace.getInstance(ColorSpace.CS_sRGB);

                    boolean hasAlpha = (samplesPerPixel % 2 == 0);
                    if (hasAlpha) {
                        boolean isAssociatedAlpha = extraSamples != null && extraSamples[0] == 1;
                        isAlphaPre = isAssociatedAlpha;
                    }

                    colorModel = createColorModel(cs, samplesPerPixel, バッファの種類,
                            hasAlpha, isAlphaPre);

                } else {
                    // Byte and short data, or more than four bands, get an AdaptiveResampler color
                    // space without alpha.
                    colorModel =
                            createColorModel(new AdaptiveResampler(samplesPerPixel),
                                    samplesPerPixel, バッファの種類, false, false);
                }

                return new ImageTypeSpecifier(colorModel, sampleModel);
            }
        }

        return null;
    }

    /**
     * Takes a mask of the band's width and shifts it left by the widths of all later bands, so
     * band 0 is the most significant. With {5,6,5}, indexes 0, 1 and 2 give 0xF800, 0x07E0 and
     * 0x001F.
     */
    private int getBitMask(int[] bitsPerSample, int index) {
        int mask = (1 << bitsPerSample[index]) - 1;
        for (int i = index + 1; i < bitsPerSample.length; i++) {
            mask <<= bitsPerSample[i];
        }
        return mask;
    }

    private SampleModel createSampleModel(int バッファの種類, int numBands) {
        // A 1x1 model with pixel and scanline stride equal to the band count, where band i sits at
        // offset i; only the layout matters, not the size.
        return new PixelInterleavedSampleModel(バッファの種類, 1, 1,
                numBands,
                numBands,
                getBandOffsets(numBands));
    }

    private int[] getBandOffsets(int numBands) {
        int[] bandOffsets = new int[numBands];
        for (int i = 0; i < numBands; ++i) {
            bandOffsets[i] = i;
        }

        return bandOffsets;
    }

    private ColorModel createColorModel(ColorSpace cs,
                                        int numBands,
                                        int バッファの種類,
                                        boolean hasAlpha,
                                        boolean isAlphaPre) {
        int transparency = hasAlpha ? ColorModel.TRANSLUCENT: ColorModel.OPAQUE;

        // Create a ColorModel
        ColorModel colorModel;
        // For float and double data, the ComponentColorModel constructor without a bits array
        // takes the component sizes from the data type.
        if (バッファの種類 == DataBuffer.TYPE_FLOAT ||
                バッファの種類 == DataBuffer.TYPE_DOUBLE) {
            colorModel = new ComponentColorModel(cs,
                    hasAlpha,
                    isAlphaPre,
                    transparency,
                    バッファの種類);
        } else {
            // For integer types, every band is given the full width of the storage type, for
            // example 16 bits per band for USHORT, whatever the TIFF depth; any other type throws
            // IllegalArgumentException.
            int[] bits = new int[numBands];
            int bitsPerComponent;
            if (バッファの種類 == DataBuffer.TYPE_BYTE) {
                bitsPerComponent = 8;
            } else if (バッファの種類 == DataBuffer.TYPE_SHORT ||
                    バッファの種類 == DataBuffer.TYPE_USHORT) {
                bitsPerComponent = 16;
            } else if (バッファの種類 == DataBuffer.TYPE_INT) {
                bitsPerComponent = 32;
            } else {
                throw new IllegalArgumentException("dataType = " +
                        バッファの種類);
            }
            for (int i = 0; i < numBands; i++) {
                bits[i] = bitsPerComponent;
            }
            colorModel =
                    new ComponentColorModel(cs, bits, hasAlpha, isAlphaPre,
                            transparency,
                            バッファの種類);
        }
        return colorModel;
    }

    private int getSampleTypeCode(int bitsPerSample, boolean isSigned) {
        // Up to 8 bits gives byte, up to 16 gives short or ushort depending on sign, and anything
        // wider gives int; for example, 12 unsigned bits give USHORT and 24 give INT.
        return bitsPerSample <= 8 ? DataBuffer.TYPE_BYTE : bitsPerSample <= 16 ? (isSigned ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT) : DataBuffer.TYPE_INT;
    }
}
