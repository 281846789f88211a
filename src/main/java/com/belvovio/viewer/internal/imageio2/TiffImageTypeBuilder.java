/*
 * Chooses the Image I/O destination type for one TIFF frame from its photometric interpretation,
 * sample count, bit depths, sample formats, extra-samples value and color map. The constructor
 * copies these from TiffOptions and sums the bit depths. getImageTypeSpecifier then runs a fixed
 * series of layout tests, each paired with a factory method, and returns the first match. Common
 * depths map to fixed types such as byte BGR, ABGR or profile-based specifiers, and palettes
 * become indexed types. The rest get packed, interleaved or generic component models built by the
 * shared sample-model and color-model helpers. TiffImageReader builds one per frame and caches the
 * result.
 */
package com.belvovio.viewer.internal.imageio2;

import com.belvovio.viewer.internal.colormodel2.ColorModelFactory;
import com.belvovio.viewer.internal.imaging.api.shared.core.options.TiffOptions;
import com.belvovio.viewer.internal.c.a.s.c.imaging.ColorConverter2;
import com.belvovio.viewer.internal.imaging.raster3.IccProfiles;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.SampleModel;

import javax.imageio.ImageTypeSpecifier;

public class TiffImageTypeBuilder
{
    /**
     * Copied from the frame's TiffOptions at construction; the specifier is chosen from these
     * values alone.
     */
    private final int photometric;
    private final int compression;
    private final int samplesPerPixel;
    private final int[] bitsPerSample;
    private final int[] sampleFormat;
    /**
     * A one-element array holding the options' extra-samples value; a value of 1 selects
     * premultiplied alpha wherever alpha is used.
     */
    private final int[] extraSamples;

    // may be null!
    private final int[] colorMap;
    /**
     * Profile bytes, read only when the frame carries tag 34675, otherwise null.
     */
    private final byte[] iccProfile;

    /**
     * Sum of bitsPerSample, e.g. {8, 8, 8} gives 24; used to pick packed layouts and their data
     * type.
     */
    private int totalBitsPerPixel;

    public TiffImageTypeBuilder(
            TiffOptions options
    ) {
        this.photometric = options.getPhotometricInterpretation();
        this.compression = options.getCompression();
        this.samplesPerPixel = options.getSamplesPerPixel();
        this.bitsPerSample = options.getBitsPerSample();
        this.sampleFormat = options.getSampleFormat();
        this.extraSamples = new int[] { options.getExtraSamples() };
        this.colorMap = options.getColorMap();

        if (options.getTag(34675) != null)
        {
            // ICC profile tag is present
            this.iccProfile = options.getIccProfile();
        }
        else
        {
            this.iccProfile = null;
        }

        totalBitsPerPixel = 0;
        for (int i = 0; i < bitsPerSample.length; i++)
        {
            totalBitsPerPixel += bitsPerSample[i];
        }
    }

    /**
     * Tests run in a fixed order and the first match returns; only the byte-aligned case can fall
     * through, when createUniformSpecifier finds no data type. Order matters: e.g. one 8-bit
     * sample is grayscale without a color map and indexed with one.
     */
    public ImageTypeSpecifier getImageTypeSpecifier()
    {
        ImageTypeSpecifier its = null;

        if ( isPlainGrayscale() )
        {
            return createGrayscaleSpecifier();
        }
        else if ( isPaletteBits() )
        {
            return createIndexedSpecifier();
        }
        else if ( isRgb8Bit() )
        {
            return createGray8Specifier();
        }
        else if ( isRgb16Bit() )
        {
            return createGray16Specifier();
        }
        else if ( isRgb8() )
        {
            return createRgb8Specifier();
        }
        else if ( isRgba8() )
        {
            return createRgb16Specifier();
        }
        else if ( isRgb16Interleaved() )
        {
            return createSpecialSpecifier();
        }
        else if ( isRgba16() )
        {
            return createCmykSpecifier();
        }
        else if ( isInterleaved8Or16() )
        {
            return createPackedSpecifier();
        }
        else if ( isByteAligned() )
        {
            its = createUniformSpecifier();

            if (its != null)
            {
                return its;
            }
        }

        // Fallback for layouts no earlier test took; it is skipped, and null returned, when a
        // color map is present or the first sample format is 3.
        if ( (colorMap == null) && (sampleFormat[0] != 3) )
        {
            // Largest bits per sample (samples may be non-uniform)
            int maxBitsPerSample = 0;
            // e.g. {4, 12} gives 12, which getDataTypeIndex maps to an unsigned short type.
            for (int b = 0; b < bitsPerSample.length; b++)
            {
                if (bitsPerSample[b] > maxBitsPerSample)
                {
                    maxBitsPerSample = bitsPerSample[b];
                }
            }

            // Sample format 2 marks signed samples; it changes the data type for 9 to 16 bits and
            // rules out the packed layout below.
            boolean isSigned = (sampleFormat[0] == 2);

            if (samplesPerPixel == 1)
            {
                int dataType = getDataTypeIndex(maxBitsPerSample, isSigned);
                // Opaque gray model sized to the widest sample, paired with a one-band template
                // sample model.
                ColorModel cm = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY),
                        new int[]{maxBitsPerSample}, false, false, Transparency.OPAQUE, dataType);

                return new ImageTypeSpecifier(cm, createSampleModel(dataType, 1));
            }
            else if (samplesPerPixel == 2)
            {
                boolean isAlphaPremultiplied = false;
                if (extraSamples != null && extraSamples[0] == 1)
                {
                    isAlphaPremultiplied = true;
                }

                int dataType = getDataTypeIndex(maxBitsPerSample, isSigned);
                return ImageTypeSpecifier.createGrayscale(maxBitsPerSample, dataType, false, isAlphaPremultiplied);
            }
            else if (samplesPerPixel == 3 || samplesPerPixel == 4)
            {
                // Up to 32 unsigned bits fit one pixel word: e.g. {10, 10, 10} totals 30, so red
                // gets mask 0x3FF << 20, green 0x3FF << 10 and blue 0x3FF, stored as TYPE_INT.
                if (totalBitsPerPixel <= 32 && !isSigned)
                {
                    // Packed
                    int redMask = bitMask(bitsPerSample, 0);
                    int greenMask = bitMask(bitsPerSample, 1);
                    int blueMask = bitMask(bitsPerSample, 2);
                    int alphaMask = (samplesPerPixel == 4) ? bitMask(bitsPerSample, 3) : 0;

                    int dataType = getDataTypeIndex(totalBitsPerPixel, false);

                    boolean isAlphaPremultiplied = false;
                    if (extraSamples != null)
                    {
                        if (extraSamples[0] == 1)
                        {
                           isAlphaPremultiplied = true;
                        }
                    }

                    return ImageTypeSpecifier.createPacked(
                            ColorSpace.getInstance(ColorSpace.CS_sRGB),
                            redMask, greenMask, blueMask, alphaMask,
                            dataType, isAlphaPremultiplied);
                }
                else if (samplesPerPixel == 3)
                {
                    // Interleaved, 3 bands

                    int[] bandIndexes = new int[] { 0, 1, 2 };

                    // Wider or signed pixels get one array element per sample, sized by the widest
                    // sample, with no alpha.
                    int dataType = getDataTypeIndex(maxBitsPerSample, isSigned);

                    boolean hasAlpha = false;
                    boolean isAlphaPremultiplied = false;

                    return ImageTypeSpecifier.createInterleaved(
                            ColorSpace.getInstance(ColorSpace.CS_sRGB),
                            bandIndexes, dataType, hasAlpha, isAlphaPremultiplied);
                }
                else if (samplesPerPixel == 4)
                {
                    // Interleaved, 4 bands

                    int[] bandIndexes = new int[] { 0, 1, 2, 3 };

                    int dataType = getDataTypeIndex(maxBitsPerSample, isSigned);

                    // The fourth sample is always treated as alpha here.
                    boolean hasAlpha = true;
                    boolean isAlphaPremultiplied = false;
                    if (extraSamples != null)
                    {
                        if (extraSamples[0] == 1)
                        {
                            isAlphaPremultiplied = true;
                        }
                    }

                    return ImageTypeSpecifier.createInterleaved(
                            ColorSpace.getInstance(ColorSpace.CS_sRGB),
                            bandIndexes, dataType, hasAlpha, isAlphaPremultiplied);
                }
            }
            else
            {
                // Any other band count: generic color space with one component per sample
                int dataType = getDataTypeIndex(maxBitsPerSample, isSigned);
                // No band is treated as alpha and the model is opaque.
                SampleModel sm = createSampleModel(dataType, samplesPerPixel);
                ColorModel cm = createColorModel(new CellType(samplesPerPixel), samplesPerPixel, dataType, false, false);
                return new ImageTypeSpecifier(cm, sm);
            }
        }

        return its;
    }

    private boolean isPlainGrayscale() {
        // Matches one sample of 1, 2, 4, 8 or 16 bits with no color map; the same depths with a
        // color map, plus 7, are taken by isPaletteBits.
        if ( (samplesPerPixel == 1) &&
                ((bitsPerSample[0] == 1) ||
                (bitsPerSample[0] == 2) ||
                (bitsPerSample[0] == 4) ||
                (bitsPerSample[0] == 8) ||
                (bitsPerSample[0] == 16)) &&
                (colorMap == null) )
        {
            return true;
        } else {
            return false;
        }
    }

    private boolean isPaletteBits() {
        if ( (samplesPerPixel == 1) &&
                ( (bitsPerSample[0] == 1) ||
                  (bitsPerSample[0] == 2) ||
                  (bitsPerSample[0] == 4) ||
                  (bitsPerSample[0] == 7) ||
                  (bitsPerSample[0] == 8) ||
                  (bitsPerSample[0] == 16)) &&
                (colorMap != null) )
        {
            return true;
        } else {
            return false;
        }
    }

    private boolean isRgb8Bit() {
        // Two 8-bit samples, built by createGray8Specifier as grayscale with alpha.
        return (samplesPerPixel == 2) &&
                (bitsPerSample[0] == 8) && (bitsPerSample[1] == 8) ;
    }

    private boolean isRgb16Bit() {
        return (samplesPerPixel == 2) &&
                (bitsPerSample[0] == 16) && (bitsPerSample[1] == 16);
    }

    private boolean isRgb8() {
        return (samplesPerPixel == 3) &&
                (bitsPerSample[0] == 8) && (bitsPerSample[1] == 8) &&
                (bitsPerSample[2] == 8);
    }

    private boolean isRgba8() {
        // && binds tighter than ||, so this means 4 samples, or 5 samples with a one-element
        // extraSamples. The constructor always builds that array with one element, so both 4 and 5
        // samples pass when the first four are 8-bit.
        return ((samplesPerPixel == 4) ||
                (samplesPerPixel == 5) && (extraSamples.length == 1)) &&
                        (bitsPerSample[0] == 8) && (bitsPerSample[1] == 8) &&
                        (bitsPerSample[2] == 8) && (bitsPerSample[3] == 8);
    }

    private boolean isRgb16Interleaved() {
        return (samplesPerPixel == 3) &&
                (bitsPerSample[0] == 16) && (bitsPerSample[1] == 16) &&
                (bitsPerSample[2] == 16);
    }

    private boolean isRgba16() {
        // Four 16-bit samples; three 16-bit samples are taken earlier by isRgb16Interleaved.
        return (samplesPerPixel == 4) && (bitsPerSample[0] == 16) && (bitsPerSample[1] == 16) &&
                (bitsPerSample[2] == 16) && (bitsPerSample[3] == 16);
    }

    private boolean isInterleaved8Or16() {
        // Three or four samples sharing one byte or one 16-bit word, e.g. {5, 6, 5} or {3, 3, 2}.
        return (samplesPerPixel == 3 || samplesPerPixel == 4) &&
                (totalBitsPerPixel == 8 || totalBitsPerPixel == 16);
    }

    private boolean isByteAligned() {
        // Tests only the first sample; createUniformSpecifier then checks the rest.
        return (bitsPerSample[0] % 8 == 0);
    }

    private ImageTypeSpecifier createGrayscaleSpecifier() {
        ImageTypeSpecifier its;

        // A 16-bit gray frame gets a four-byte ABGR destination rather than a 16-bit gray one.
        if (bitsPerSample[0] == 16)
        {
            return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR);
        }

        boolean isSigned = (sampleFormat[0] == 2);
        int dataType;
        if (bitsPerSample[0] <= 8)
        {
            dataType = DataBuffer.TYPE_BYTE;
        }
        else
        {
            dataType = (sampleFormat[0] == 2) ?
                    DataBuffer.TYPE_SHORT :
                    DataBuffer.TYPE_USHORT;
        }
        int bits = bitsPerSample[0];
        // 4-bit gray is widened to an 8-bit specifier; 1, 2 and 8 bits pass through.
        if (bits == 4)
        {
            bits = 8;
        }

        its = ImageTypeSpecifier.createGrayscale(bits, dataType, isSigned);

        return its;
    }

    private ImageTypeSpecifier createIndexedSpecifier() {
        // 7-bit palettes use 8-bit tables; size is 1 << bits, e.g. 256 entries for 7 or 8 bits and
        // 65536 for 16.
        int bits = (bitsPerSample[0] == 7) ? 8 : bitsPerSample[0];
        int size = 1 << bits;

        byte[] red = new byte[size];
        byte[] green = new byte[size];
        byte[] blue = new byte[size];
        byte[] alpha = null;

        // The color map holds all red entries, then all green, then all blue
        int gOffset = 1 << bitsPerSample[0];
        // Offsets use the declared depth, not the widened one. For 7 bits green starts at 128 and
        // blue at 256, and only the first 128 table entries are filled, the rest staying 0; for 8
        // bits a 768-entry map gives offsets 256 and 512.
        int bOffset = 2 * gOffset;

        // determine if colormap is 8 or 16 bits
        boolean is16Bits = false;
        // Any entry above 255 in its low 16 bits marks the whole map as 16-bit. Each entry then
        // keeps its high byte, e.g. 0xFF00 becomes 0xFF; otherwise its low byte is used as is.
        for (int i = 0; i < colorMap.length; i++) {
            if ((colorMap[i] & 0xffff) > 255) {
                is16Bits = true;
                break;
            }
        }

        for (int i = 0; i < gOffset && i < size; i++) {
            if (is16Bits) {
                red[i] = (byte)(((colorMapEntry(i) & 0xffff) >> 8) & 0xff);
                green[i] = (byte)(((colorMapEntry(i + gOffset) & 0xffff) >> 8) & 0xff);
                blue[i] = (byte)(((colorMapEntry(i + bOffset) & 0xffff) >> 8) & 0xff);
            } else {
                red[i] = (byte)colorMapEntry(i);
                green[i] = (byte)colorMapEntry(i + gOffset);
                blue[i] = (byte)colorMapEntry(i + bOffset);
            }
        }

        // No alpha table is given; depths up to 8 use byte data and 16 uses unsigned short.
        return ImageTypeSpecifier.createIndexed(red, green, blue, alpha, bits,
                (bitsPerSample[0] <= 8) ?
                    DataBuffer.TYPE_BYTE :
                    DataBuffer.TYPE_USHORT);
    }

    private int colorMapEntry(int index) {
        // Indexes past the map's end read as 0, so a short color map leaves the remaining entries
        // black.
        return (index >= 0 && index < colorMap.length) ? colorMap[index] : 0;
    }

    private ImageTypeSpecifier createGray8Specifier() {
        boolean isAlphaPremultiplied = false;
        // An extra-samples value of 1 gives premultiplied alpha; any other value gives straight
        // alpha.
        if (extraSamples != null)
        {
            if (extraSamples[0] == 1)
            {
                isAlphaPremultiplied = true;
            }
        }

        return ImageTypeSpecifier.createGrayscale(8,
                DataBuffer.TYPE_BYTE, false, isAlphaPremultiplied);
    }

    private ImageTypeSpecifier createGray16Specifier() {
        // Sample format 2 selects signed 16-bit data and the signed flag; any other format gives
        // unsigned.
        int dataType = (sampleFormat[0] == 2) ?
                DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;

        boolean isAlphaPremultiplied = false;
        if (extraSamples != null)
        {
            if (extraSamples[0] == 1)
            {
                isAlphaPremultiplied = true;
            }
        }

        return ImageTypeSpecifier.createGrayscale(16, dataType,
                (dataType == DataBuffer.TYPE_SHORT), isAlphaPremultiplied);
    }

    private ImageTypeSpecifier createRgb8Specifier()
    {
        return ImageTypeSpecifier.createFromBufferedImageType(
                BufferedImage.TYPE_3BYTE_BGR);
    }

    private ImageTypeSpecifier createRgb16Specifier() {

        ImageTypeSpecifier intermediateType;

        // With native 16-bit support and photometric interpretation 5, the type is built from the
        // SWOP and default profiles, matching fillRgbaBuffer in TiffImageReader; otherwise a
        // four-byte ABGR type is used.
        boolean isHp = ColorConverter2.isNativeRgb16Supported() &&
                (photometric == 5);

        if ( isHp) {

            intermediateType = ColorModelFactory.createComponentSpecifier(IccProfiles.getSwopProfile().toIccProfile(),
                    IccProfiles.getDefaultProfile().toIccProfile());
        } else {
            intermediateType = ImageTypeSpecifier.createFromBufferedImageType(
                    BufferedImage.TYPE_4BYTE_ABGR);
        }

        return intermediateType;
    }

    private ImageTypeSpecifier createSpecialSpecifier() {

        // Three 16-bit samples use ColorModelFactory's specifier; TiffImageReader fills it through
        // fillRgb16Buffer when its color model is an Rgb16ColorModel.
        return ColorModelFactory.createRgb16Specifier(1);
    }

    private ImageTypeSpecifier createCmykSpecifier() {

        ImageTypeSpecifier intermediateType;
        boolean isAlphaPremultiplied = false;
        if (extraSamples != null)
        {
            if (extraSamples[0] == 1)
            {
                isAlphaPremultiplied = true;
            }
        }

        // Four 16-bit samples map to an ARGB specifier, premultiplied only when the extra-samples
        // value is 1.
        if (isAlphaPremultiplied)
        {
            intermediateType = ColorModelFactory.createPremultipliedArgbSpecifier();
        }
        else
        {
            intermediateType = ColorModelFactory.createOpaqueArgbSpecifier();
        }

        return intermediateType;
    }

    private ImageTypeSpecifier createPackedSpecifier()
    {
        // Packed
        int redMask = bitMask(bitsPerSample, 0);
        int greenMask = bitMask(bitsPerSample, 1);
        int blueMask = bitMask(bitsPerSample, 2);
        // e.g. {5, 6, 5} gives masks 0xF800, 0x07E0 and 0x001F and no alpha; a total of 8 bits
        // uses byte data, 16 uses unsigned short.
        int alphaMask = samplesPerPixel == 4 ? bitMask(bitsPerSample, 3) : 0;

        int dataType = totalBitsPerPixel == 8
                ? DataBuffer.TYPE_BYTE
                : DataBuffer.TYPE_USHORT;

        boolean isAlphaPremultiplied = false;
        if (extraSamples != null)
        {
            if (extraSamples[0] == 1)
            {
                isAlphaPremultiplied = true;
            }
        }

        return ImageTypeSpecifier.createPacked(
                ColorSpace.getInstance(ColorSpace.CS_sRGB),
                redMask, greenMask, blueMask, alphaMask,
                dataType, isAlphaPremultiplied);
    }

    private ImageTypeSpecifier createUniformSpecifier()
    {
        ImageTypeSpecifier its = null;
        // Check if all samples have the same depth:
        boolean uniform = true;
        // Any differing depth, e.g. {8, 16, 8}, makes the layout non-uniform and returns null, so
        // the caller falls back.
        for (int i = 1; i < bitsPerSample.length; i++)
        {
            if (bitsPerSample[i] != bitsPerSample[i - 1])
            {
                uniform = false;
                break;
            }
        }

        if (uniform)
        {
            int dataType = -1;
            boolean isDataTypeSet = false;
            // 8 and 16 bits are rejected with sample format 3; 32 bits gives float data with
            // format 3 and int data otherwise; any other depth leaves no type and returns null.
            switch (bitsPerSample[0])
            {
                case 8:
                    if (sampleFormat[0] != 3)
                    { // non-IEEE floating point
                        dataType = DataBuffer.TYPE_BYTE;
                        isDataTypeSet = true;
                    }
                    break;
                case 16:
                    if (sampleFormat[0] != 3)
                    { // non-IEEE floating point
                        dataType = (sampleFormat[0] == 2) ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
                        isDataTypeSet = true;
                    }
                    break;
                case 32:
                    dataType = (sampleFormat[0] == 3) ? DataBuffer.TYPE_FLOAT : DataBuffer.TYPE_INT;
                    isDataTypeSet = true;
                    break;
            }
            if (isDataTypeSet)
            {
                SampleModel sm = createSampleModel(dataType, samplesPerPixel);
                ColorModel cm;
                // Standard gray or sRGB models are used only for 1 to 4 samples of int or float
                // data. Byte or short data, or other counts, get a CellType color space with one
                // component per sample and no alpha.
                if (samplesPerPixel < 1 || samplesPerPixel > 4 || (dataType != DataBuffer.TYPE_INT && dataType != DataBuffer.TYPE_FLOAT))
                {
                    ColorSpace channelCS = new CellType(samplesPerPixel);
                    cm = createColorModel(channelCS, samplesPerPixel, dataType, false, false);
                }
                else
                {
                    ColorSpace cs = samplesPerPixel <= 2
                            ? ColorSpace.getInstance(ColorSpace.CS_GRAY)
                            : ColorSpace.getInstance(ColorSpace.CS_sRGB);
                    // Even counts carry alpha: 2 samples are gray plus alpha, 4 are sRGB plus
                    // alpha.
                    boolean hasAlpha = (samplesPerPixel % 2) == 0;
                    boolean isAlphaPre = false;
                    if (hasAlpha && extraSamples != null)
                    {
                        if (extraSamples[0] == 1)
                        {
                            isAlphaPre = true;
                        }
                    }
                    cm = createColorModel(cs, samplesPerPixel, dataType, hasAlpha, isAlphaPre);
                }
                return new ImageTypeSpecifier(cm, sm);
            }
        }
        return its;
    }

    private int bitMask(int[] bitsPerSample, int index)
    {
        // Mask for one sample, shifted past all later samples; e.g. for {5, 6, 5}, index 0 gives
        // 31 << 11 = 0xF800 and index 1 gives 63 << 5 = 0x07E0.
        int mask = (1 << bitsPerSample[index]) - 1;
        for (int i = index + 1; i < bitsPerSample.length; i++)
        {
            mask <<= bitsPerSample[i];
        }
        return mask;
    }

    private SampleModel createSampleModel(int dataType, int nBands)
    {
        // Builds a 1x1 template with samples stored consecutively and pixel and scanline strides
        // both nBands; ImageTypeSpecifier derives full-size models from it.
        int[] bandOffsets = new int[nBands];
        for (int i = 0; i < nBands; i++)
        {
            bandOffsets[i] = i;
        }
        return new PixelInterleavedSampleModel(dataType,
                1,
                1,
                nBands,
                nBands,
                bandOffsets);
    }

    private ColorModel createColorModel(ColorSpace cs, int nBands,
                                        int dataType, boolean hasAlpha,
                                        boolean isAlphaPremultiplied)
    {
        // Floating-point models give no bit sizes. Integer models give every band the full width
        // of the data type, e.g. 16 bits per band for short data, whatever the sample's own depth.
        int transparency = hasAlpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE;
        ColorModel cm;
        if (dataType == DataBuffer.TYPE_FLOAT || dataType == DataBuffer.TYPE_DOUBLE)
        {
            // Components are unbounded floating point values: don't specify bits
            cm = new ComponentColorModel(cs, hasAlpha, isAlphaPremultiplied, transparency, dataType);
        }
        else
        {
            int[] bits = new int[nBands];
            int bitsValue;
            if (dataType == DataBuffer.TYPE_BYTE)
            {
                bitsValue = 8;
            }
            else if (dataType == DataBuffer.TYPE_SHORT || dataType == DataBuffer.TYPE_USHORT)
            {
                bitsValue = 16;
            }
            else if (dataType == DataBuffer.TYPE_INT)
            {
                bitsValue = 32;
            }
            else
            {
                throw new IllegalArgumentException("dataType = " + dataType);
            }
            for (int i = 0; i < nBands; i++)
            {
                bits[i] = bitsValue;
            }
            cm = new ComponentColorModel(cs, bits, hasAlpha, isAlphaPremultiplied, transparency, dataType);
        }
        return cm;
    }

    private int getDataTypeIndex(int maxBitsPerSample, boolean isSigned)
    {
        int dataType;
        // e.g. 12 bits gives TYPE_USHORT, or TYPE_SHORT when signed; anything above 16, including
        // 24 or 32, gives TYPE_INT.
        if (maxBitsPerSample <= 8)
        {
            dataType = DataBuffer.TYPE_BYTE;
        }
        else if (maxBitsPerSample <= 16)
        {
            dataType = isSigned ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
        }
        else
        {
            dataType = DataBuffer.TYPE_INT;
        }
        return dataType;
    }
}
