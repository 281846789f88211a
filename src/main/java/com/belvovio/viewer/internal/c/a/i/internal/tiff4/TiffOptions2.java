package com.belvovio.viewer.internal.c.a.i.internal.tiff4;

import com.belvovio.viewer.internal.bytes.IndexedPalette;
import com.belvovio.viewer.internal.common.adapted.imaging.internal.bytes.NodeWriter;
import com.belvovio.viewer.internal.bytes.RasterUtil;
import com.belvovio.viewer.internal.bytes.RenderOptions;
import com.belvovio.viewer.internal.common.adapted.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.adapted.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.common.adapted.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.common.adapted.imaging.internal.palettes.ColorPalette2;
import com.belvovio.viewer.internal.common.adapted.imaging.internal.tiffenums.Compression;
import com.belvovio.viewer.internal.common.adapted.imaging.internal.tiffenums.ExtraSamples;
import com.belvovio.viewer.internal.common.adapted.imaging.internal.tiffenums.FillOrder;
import com.belvovio.viewer.internal.common.adapted.imaging.internal.tiffenums.Orientation;
import com.belvovio.viewer.internal.common.adapted.imaging.internal.tiffenums.Photometric;
import com.belvovio.viewer.internal.common.adapted.imaging.internal.tiffenums.PlanarConfiguration;
import com.belvovio.viewer.internal.common.adapted.imaging.internal.tiffenums.Predictor;
import com.belvovio.viewer.internal.common.adapted.imaging.internal.tiffenums.ResolutionUnit;
import com.belvovio.viewer.internal.common.adapted.imaging.internal.tiffenums.SubfileType;
import com.belvovio.viewer.internal.common.adapted.imaging.internal.tiffenums.T4Options;
import com.belvovio.viewer.internal.common.adapted.imaging.internal.tiffenums.Threshholding;
import com.belvovio.viewer.internal.common.adapted.imaging.internal.tagvaluefactories.AsciiFactory;
import com.belvovio.viewer.internal.common.adapted.imaging.internal.tagvaluefactories.ByteFactory;
import com.belvovio.viewer.internal.common.adapted.imaging.internal.tagvaluefactories.RationalFactory;
import com.belvovio.viewer.internal.common.adapted.imaging.internal.tagvaluefactories.UShortArrayFactory;
import com.belvovio.viewer.internal.common.adapted.imaging.internal.tagvaluefactories.UnsignedIntFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.common.adapted.imaging.internal.tagfactory.TagFactory;
import com.belvovio.viewer.internal.c.a.i.internal.tagvalues.AsciiTagValue;
import com.belvovio.viewer.internal.c.a.i.internal.tagvalues.ByteTagValue;
import com.belvovio.viewer.internal.c.a.i.internal.tagvalues.RationalTagValue;
import com.belvovio.viewer.internal.c.a.i.internal.tagvalues.UShortArrayValue;
import com.belvovio.viewer.internal.c.a.i.internal.tagvalues.UndefinedValue;
import com.belvovio.viewer.internal.c.a.i.internal.tagvalues.UnsignedIntTagValue;
import com.belvovio.viewer.internal.c.a.i.internal.tagvalues.UnsupportedValue;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.LongPair;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.TiffDataEntry;
import com.belvovio.viewer.internal.imaging.exceptions.values.InvalidEnumValueException;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Represents image tiff save options.
 */
public class TiffOptions2 extends RenderOptions {

    /**
     * Lookup by tag code. Together with tagList it must list the same codes, so removals go
     * through removeTag.
     */
    private final Dictionary2<Integer, TiffDataEntry> tagMap = new Dictionary2<Integer, TiffDataEntry>();
    /**
     * Keeps tags in the order they were first added; getTags returns them in this order.
     */
    private final ObjectList<TiffDataEntry> tagList = new ObjectList<TiffDataEntry>();
    /**
     * The same default is used by the one-argument constructor.
     */
    private int byteOrder = 18761;
    private boolean useAlpha;

    /**
     * Initializes a new instance of the {@link TiffOptions2} class.
     *
     * @param type The pre-defined type.
     * @param byteOrder The color byte order.
     */
    public TiffOptions2(int type, int byteOrder) {
        // Every preset starts with photometric 0 and one 1-bit sample (the BitsPerSample default).
        // A type not listed below keeps only photometric 0 and no Compression tag, so
        // getCompression2 reports 1.
        setPhotometric(0);
        switch (type) {

            case 1: {
                setCompression(5);
                break;
            }

            case 2: {
                setCompression(5);
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            }

            case 3: {
                setCompression(5);
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8, 8});
                // ExtraSamples is set after BitsPerSample, so samples per pixel is already 4 for
                // the alpha channel.
                setExtraSamples(2);
                break;
            }

            case 4: {
                setCompression(3);
                break;
            }

            case 5: {
                setCompression(4);
                break;
            }

            case 6: {
                setCompression(8);
                break;
            }

            case 7: {
                setCompression(8);
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            }

            case 8: {
                setCompression(2);
                break;
            }

            case 9: {
                setCompression(7);
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            }

            case 10: {
                setCompression(7);
                setPhotometric(6);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            }

            // Types 12 and 13 set no compression, so getCompression2 falls back to 1.
            case 12: {
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            }

            case 13: {
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8, 8});
                setExtraSamples(2);
                break;
            }
        }

        // Assigned after the switch; none of the preset setters read the byte order.
        this.byteOrder = byteOrder;
    }

    /**
     * Initializes a new instance of the {@link TiffOptions2} class.
     *
     * @param type The pre-defined type.
     */
    public TiffOptions2(int type) {
        this(type, 18761);
    }

    /**
     * Initializes a new instance of the {@link TiffOptions2} class.
     *
     * @param options the tiff options.
     */
    public TiffOptions2(TiffOptions2 options) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        // Copy all tags from the source options
        if (options.tagList != null) {
            // Each tag is copied, so later changes to either instance's tags do not affect the
            // other.
            addTagsFrom(options.tagList.toArray(new TiffDataEntry[0]));
        }
        this.byteOrder = options.byteOrder;
        this.useAlpha = options.useAlpha;
    }

    /**
     * Initializes a new instance of the {@link TiffOptions2} class.
     *
     * @param tags the tiff Tags array.
     */
    public TiffOptions2(TiffDataEntry[] tags) {
        if (tags == null) {
            throw new ArgumentNullException("tags");
        }

        // Every element must be non-null, because addTagsFrom calls copy on each one.
        addTagsFrom(tags);
    }

    /**
     * Gets a value indicating whether properties of the options are valid.
     */
    public boolean isValid() {
        return checkConsistency(true);
    }

    /**
     * Gets the authors' names.
     */
    public String getArtist() {
        return getStringTag(315);
    }

    /**
     * Sets the authors' names.
     *
     * @param value The authors' names.
     */
    public void setArtist(String value) {
        setStringTag(315, value);
    }

    /**
     * Determines whether Tiff tag exists.
     *
     * @param tag the tag number.
     */
    public boolean hasTag(int tag) {
        return tagMap.containsKey(tag);
    }

    /**
     * Gets the color byte order.
     */
    public int getByteOrder() {
        return byteOrder;
    }

    /**
     * Sets the color byte order.
     *
     * @param value The color byte order.
     */
    public void setByteOrder(int value) {
        this.byteOrder = value;
    }

    /**
     * Gets the bits per sample values array.
     */
    public int[] getBitsPerSample() {
        // Reads only unsigned-short storage; for example, BitsPerSample stored as bytes reads as
        // missing.
        int[] result = getIntTagValues(258);
        // With no BitsPerSample tag the default is a single 1-bit sample, so this method never
        // returns null.
        if (result == null) {
            result = new int[]{1};
        } else if (result.length < (getSamplesPerPixel() & 0xFFFF)) {
            // Only RGB (photometric 2) is padded. For any other photometric, a short array is
            // returned as stored, so its length can be less than the samples per pixel.
            if (getPhotometric() == 2) {
                // In the case of RGB files, if the number of samples is specified, the last samples should be treated as Extra samples (alpha channel) by default
                int[] newValues = new int[getSamplesPerPixel() & 0xFFFF];
                System.arraycopy(result, 0, newValues, 0, result.length);

                TiffDataEntry extraSamplesTag = getTag(338);

                int additionalExtraSamples = 0;
                if (TypeHelper.isInstance(extraSamplesTag, UShortArrayValue.class)) {
                    UShortArrayValue entry = TypeHelper.tryCast(extraSamplesTag, UShortArrayValue.class);
                    if (entry.getData() != null) {
                        additionalExtraSamples = entry.getData().length;
                    }
                }

                // Writes 8 into the last N slots, where N is the number of ExtraSamples entries.
                // Slots between the stored values and those N stay 0. For example, {8,8,8} with 4
                // samples per pixel and one ExtraSamples entry gives {8,8,8,8}; with 5 samples per
                // pixel it gives {8,8,8,0,8}.
                for (int i = additionalExtraSamples; i > 0; i--) {
                    // Assume 8-bit alpha channel.
                    newValues[newValues.length - i] = 8;
                }

                result = newValues;
            }
        }

        return result;
    }

    /**
     * Sets the bits per sample values array. The samples per pixel count is set to the array length.
     *
     * @param value The bits per sample values array
     */
    public void setBitsPerSample(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length == 0) {
            throw new ArgumentOutOfRangeException("value", "At least single array value must be specified.");
        }

        setIntValues(258, value);
        // Samples per pixel (tag 277) always follows the array length. Setters that check array
        // length against samples per pixel must therefore be called after this one.
        setEnumValue(277, null, value.length & 0xFFFF);
    }

    /**
     * Gets the compression type.
     */
    public int getCompression2() {
        // A missing Compression tag reads as 1.
        return getIntTag(259, 1) & 0xFFFF;
    }

    /**
     * Sets the compression type.
     *
     * @param value The compression type.
     */
    public void setCompression(int value) {
        setEnumValue(259, TypeHelper.typeOf(Compression.class), value);
    }

    /**
     * Gets the copyright string.
     */
    public String getCopyright() {
        return getStringTag(33432);
    }

    /**
     * Sets the copyright string.
     *
     * @param value The copyright string.
     */
    public void setCopyright(String value) {
        setStringTag(33432, value);
    }

    /**
     * Gets the color map for palette color images.
     */
    public int[] getColorMap() {
        return getIntTagValues(320);
    }

    /**
     * Sets the color map for palette color images. The array length must be 3 * (2**BitsPerSample) and samples per pixel must be equal to 1.
     *
     * @param value The color map.
     */
    public void setColorMap(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // Called after setBitsPerSample, which also sets samples per pixel; a palette requires
        // that count to be 1.
        if ((getSamplesPerPixel() & 0xFFFF) != 1) {
            throw new InvalidOperationException("TiffImageException: The color map may be defined for samples per pixel equal to 1 only.");
        }

        int bitsPerPixel = getBitsPerPixel();
        if (bitsPerPixel == 0) {
            throw new InvalidOperationException("TiffImageException: The bits per sample are not defined.");
        }

        // For example, 8 bits per pixel needs 3 * 256 = 768 entries and 1 bit needs 6. Because
        // samples per pixel must be 1 here, this uses the single BitsPerSample value.
        // BitsPerSample must be set before the color map; changing it later does not re-check the
        // map.
        int expectedColorMapLength = (int) (3.0 * MathHelper.Pow(2.0, bitsPerPixel));
        if (value.length != expectedColorMapLength) {
            throw new ArgumentOutOfRangeException("value", "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
        }

        setIntValues(320, value);
    }

    /**
     * Gets the image color space.
     */
    @Override
    public ColorPalette2 getColorSpace() {
        return createPalette();
    }

    /**
     * Sets the image color space.
     *
     * @param value the color Space.
     */
    @Override
    public void setColorSpace(ColorPalette2 value) {
        // Check the color palette whether it is valid
        if (value == null || value.getCount() == 0) {
            // Color map is unspecified
            removeTag(320);
            return;
        }

        int[] originalEntries = value.getColors();
        int count = value.getCount();

        int bitsPerPixel = getBitsPerPixel();
        if (bitsPerPixel == 0) {
            throw new InvalidOperationException("TiffImageException: The bits per sample are not defined. Please specify the BitsPerSample first.");
        }

        int length = (int)MathHelper.Pow(2.0, bitsPerPixel);
        int[] colorMap = new int[3 * length];

        // Colors past 2**bitsPerPixel entries are dropped. If the palette is shorter, the
        // remaining entries stay 0 (black).
        int elementsToAdd = MathHelper.Min(count, length);
        for (int i = 0; i < elementsToAdd; i++) {
            int color = originalEntries[i];
            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int b = color & 0xFF;
            // Entry i goes to three planes: red at i, green at i + length, blue at i + 2 * length.
            // For example, with 4 bits per pixel, length is 16, the map has 48 entries, and entry
            // 1's blue lands at 33. Only the low 24 bits of each color are used.
            colorMap[i] = (byte) r & 0xFF;
            colorMap[i + length] = ((byte) g) & 0xFF;
            colorMap[i + (length * 2)] = ((byte) b) & 0xFF;
        }

        // Store the colormap as tiff tag.
        setColorMap(colorMap);
        // Save alpha channel option
        useAlpha = value.useAlpha();
    }

    /**
     * Gets the date and time of the image creation.
     */
    public String getDateTime() {
        return getStringTag(306);
    }

    /**
     * Sets the date and time of the image creation.
     *
     * @param value the date and time.
     */
    public void setDateTime(String value) {
        setStringTag(306, value);
    }

    /**
     * Gets a document name.
     */
    public String getDocumentName() {
        return getStringTag(269);
    }

    /**
     * Sets a document name.
     *
     * @param value The document name.
     */
    public void setDocumentName(String value) {
        setStringTag(269, value);
    }

    /**
     * Gets the type of Extra Samples.
     */
    public int getExtraSamples() {
        return getIntTag(338, 0) & 0xFFFF;
    }

    /**
     * Sets the type of Extra Samples.
     *
     * @param value The type of Extra Samples.
     */
    public void setExtraSamples(int value) {
        setEnumValue(338, TypeHelper.typeOf(ExtraSamples.class), value);
    }

    /**
     * Gets the logical order of bits within a byte.
     */
    public int getFillOrder() {
        return getIntTag(266, 1) & 0xFFFF;
    }

    /**
     * Sets the logical order of bits within a byte.
     *
     * @param value the logical order of bits within a byte.
     */
    public void setFillOrder(int value) {
        setEnumValue(266, TypeHelper.typeOf(FillOrder.class), value);
    }

    /**
     * Gets halftone hints with 2 integer values.
     */
    public int[] getHalftoneHints() {
        return getIntTagValues(321);
    }

    /**
     * Sets halftone hints with 2 integer values.
     *
     * @param value The halftone hints.
     */
    public void setHalftoneHints(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length != 2) {
            throw new ArgumentOutOfRangeException("value", "Halftone hints array length must be equal to 2.");
        }

        setIntValues(321, value);
    }

    /**
     * Gets a string with an image description.
     */
    public String getImageDescription() {
        return getStringTag(270);
    }

    /**
     * Sets a string with an image description.
     *
     * @param value the string with an image description.
     */
    public void setImageDescription(String value) {
        setStringTag(270, value);
    }

    /**
     * Gets a string with ink names.
     */
    public String getInkNames() {
        return getStringTag(333);
    }

    /**
     * Sets a string with ink names.
     *
     * @param value A string with ink names.
     */
    public void setInkNames(String value) {
        setStringTag(333, value);
    }

    /**
     * Gets a string containing the name of scanner manufacturer.
     */
    public String getMake() {
        return getStringTag(271);
    }

    /**
     * Sets a string containing the name of scanner manufacturer.
     *
     * @param value A string containing the name of scanner manufacturer.
     */
    public void setMake(String value) {
        setStringTag(271, value);
    }

    /**
     * Gets the maximum sample values for each sample per pixel.
     */
    public int[] getMaxSampleValue() {
        int[] values = getIntTagValues(281);
        if (values == null) {
            int[] bitsPerSample = getBitsPerSample();
            values = new int[bitsPerSample.length];
            for (int i = 0; i < bitsPerSample.length; i++) {
                // The default maximum is 2**bits - 1 per sample. For example, 8 bits gives 255, 1
                // bit gives 1, and 16 bits gives 65535.
                values[i] = TypeHelper.toInt(TypeHelper.toUnsigned(
                        MathHelper.Pow(2.0, bitsPerSample[i] & 0xFFFF), 14) - 1, 9);
            }
        }

        return values;
    }

    /**
     * Sets the maximum sample values for each sample per pixel.
     *
     * @param value The maximum sample values.
     */
    public void setMaxSampleValue(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // The length must equal samples per pixel, which setBitsPerSample sets from its array
        // length.
        if (value.length != TypeHelper.toInt(getSamplesPerPixel(), 8)) {
            throw new ArgumentOutOfRangeException("value", "The array length must correspond to the samples per pixel count.");
        }

        setIntValues(281, value);
    }

    /**
     * Gets the minimum sample values for each sample per pixel.
     */
    public int[] getMinSampleValue() {
        int[] values = getIntTagValues(280);

        if (values == null) {
            // The default is one 0 per sample per pixel.
            values = new int[getSamplesPerPixel()];
            // Default value is 0 for all samples per pixel.
        }

        return values;
    }

    /**
     * Sets the minimum sample values for each sample per pixel.
     *
     * @param value The minimum sample values.
     */
    public void setMinSampleValue(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length != TypeHelper.toInt(getSamplesPerPixel(), 8)) {
            throw new ArgumentOutOfRangeException("value", "The array length must correspond to the samples per pixel count.");
        }

        setIntValues(280, value);
    }

    /**
     * Gets a string containing the scanner model name or number.
     */
    public String getModel() {
        return getStringTag(272);
    }

    /**
     * Sets a string containing the scanner model name or number.
     *
     * @param value the string containing the scanner model name or number.
     */
    public void setModel(String value) {
        setStringTag(272, value);
    }

    /**
     * Gets the orientation of the image.
     */
    public int getOrientation() {
        return TypeHelper.toInt(getIntTag(274, 1), 8);
    }

    /**
     * Sets the orientation of the image.
     *
     * @param value the orientation of the image.
     */
    public void setOrientation(int value) {
        setEnumValue(274, TypeHelper.typeOf(Orientation.class), value);
    }

    /**
     * Gets a name of the image page.
     */
    public String getPageName() {
        return getStringTag(285);
    }

    /**
     * Sets a name of the image page.
     *
     * @param value a name of the image page.
     */
    public void setPageName(String value) {
        setStringTag(285, value);
    }

    /**
     * Gets the page number and the total pages number. Page Number array contains 2 numbers: Page Number[0] is the page number and PageNumber[1] is the total number of pages in original document.
     */
    public int[] getPageNumber() {
        return getIntTagValues(297);
    }

    /**
     * Sets the page number and the total pages number. Page Number array contains 2 numbers: Page Number[0] is the page number and PageNumber[1] is the total number of pages in original document.
     *
     * @param value the page number and the total pages number.
     */
    public void setPageNumber(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length != 2) {
            throw new ArgumentOutOfRangeException("value", "Expected 2 values in the array: PageNumber[0] is the page number and PageNumber[1] is the total number of pages in the document.");
        }

        setIntValues(297, value);
    }

    /**
     * Gets the Photometric format.
     */
    public int getPhotometric() {
        // Unlike the other getters, this is not masked, so the raw stored value is returned.
        return getIntTag(262, 0);
    }

    /**
     * Sets the Photometric format.
     *
     * @param value The Photometric format.
     */
    public void setPhotometric(int value) {
        setEnumValue(262, TypeHelper.typeOf(Photometric.class), value);
    }

    /**
     * Gets the planar configuration.
     */
    public int getPlanarConfiguration() {
        return TypeHelper.toInt(getIntTag(284, 1), 8);
    }

    /**
     * Sets the planar configuration.
     *
     * @param value the planar configuration.
     */
    public void setPlanarConfiguration(int value) {
        setEnumValue(284, TypeHelper.typeOf(PlanarConfiguration.class), value);
    }

    /**
     * Gets the resolution unit.
     */
    public int getResolutionUnit() {
        // A missing ResolutionUnit reads as 2.
        return TypeHelper.toInt(getIntTag(296, 2), 8);
    }

    /**
     * Sets the resolution unit.
     *
     * @param value The resolution unit.
     */
    public void setResolutionUnit(int value) {
        setEnumValue(296, TypeHelper.typeOf(ResolutionUnit.class), value);
    }

    /**
     * Gets the number of rows per strip.
     */
    public long getRowsPerStrip() {
        // A missing RowsPerStrip reads as 0xFFFFFFFF.
        return getLongTagValue(278, 0xFFFFFFFFL);
    }

    /**
     * Sets the number of rows per strip.
     *
     * @param value the number of rows per strip.
     */
    public void setRowsPerStrip(long value) {
        setLongValues(278, new long[]{value}, false);
    }

    /**
     * Gets the format of samples. The default is 1 for each sample per pixel.
     */
    public int[] getSampleFormat() {
        int[] sampleFormat = getIntTagValues(339);
        int[] result;
        // The default is format 1 for each sample per pixel.
        if (sampleFormat == null) {
            result = new int[getSamplesPerPixel()];
            for (int i = 0; i < result.length; i++) {
                result[i] = 1;
            }
        } else {
            result = new int[sampleFormat.length];
            for (int i = 0; i < sampleFormat.length; i++) {
                result[i] = TypeHelper.toUnsigned(sampleFormat[i], 8);
            }
        }

        return result;
    }

    /**
     * Sets the format of samples.
     *
     * @param value the format of samples.
     */
    public void setSampleFormat(int[] value) {
        checkArrayLength(Array2.getValueAtIndices(value), TypeHelper.toUnsigned(getSamplesPerPixel(), 8), "samples per pixel.");

        // A fresh array is stored, so the caller's array is not the one held by the tag.
        int[] sampleFormat = new int[value.length];
        for (int i = 0; i < value.length; i++) {
            sampleFormat[i] = (value[i]);
        }

        setIntValues(339, sampleFormat);
    }

    /**
     * Gets the number of components per pixel.
     */
    public int getSamplesPerPixel() {
        return getIntTag(277, 1);
    }

    /**
     * Gets the auxiliary list of minimum sample values (example: minimum alpha value). The values are provided for each sample per pixel.
     */
    public long[] getSMinSampleValue() {
        return getLongTagsOrDefault(341, 0xFFFFFFFFL,
                TypeHelper.toUnsigned(getSamplesPerPixel(), 8));
    }

    /**
     * Sets the auxiliary list of minimum sample values (example: minimum alpha value). The values are provided for each sample per pixel.
     *
     * @param value The auxiliary list of minimum sample values.
     */
    public void setSMinSampleValue(long[] value) {
        checkArrayLength(Array2.getValueAtLongIndices(value), TypeHelper.toUnsigned(getSamplesPerPixel(), 8), "samples per pixel.");
        setLongValues(341, value, true);
    }

    /**
     * Gets the auxiliary list of maximum sample values (example: maximum alpha value). The values are provided for each sample per pixel.
     */
    public long[] getSMaxSampleValue() {
        return getLongTagsOrDefault(340, 0L,
                TypeHelper.toUnsigned(getSamplesPerPixel(), 8));
    }

    /**
     * Sets the auxiliary list of maximum sample values (example: maximum alpha value). The values are provided for each sample per pixel.
     *
     * @param value The auxiliary list of maximum sample values.
     */
    public void setSMaxSampleValue(long[] value) {
        checkArrayLength(Array2.getValueAtLongIndices(value), TypeHelper.toUnsigned(getSamplesPerPixel(), 8), "samples per pixel.");
        setLongValues(340, value, true);
    }

    /**
     * Gets a name and version number of the software package(s) used to create the image.
     */
    public String getSoftware() {
        return getStringTag(305);
    }

    /**
     * Sets a name and version number of the software package(s) used to create the image.
     *
     * @param value A name and version number of the software package(s) used to create the image.
     */
    public void setSoftware(String value) {
        setStringTag(305, value);
    }

    /**
     * Gets the byte counts for each strip.
     */
    public long[] getStripByteCounts() {
        return getLongTagValues(279);
    }

    /**
     * Sets the byte counts for each strip.
     *
     * @param value The byte counts for each strip.
     */
    public void setStripByteCounts(long[] value) {
        setLongValues(279, value, false);
    }

    /**
     * Gets the strip offsets for image stripes.
     */
    public long[] getStripOffsets() {
        return getLongTagValues(273);
    }

    /**
     * Sets the strip offsets for image stripes.
     *
     * @param value The strip offsets for image stripes.
     */
    public void setStripOffsets(long[] value) {
        setLongValues(273, value, false);
    }

    /**
     * Gets the general type of data in the subfile.
     */
    public long getSubfileType() {
        return TypeHelper.toLong(getLongTag(254, 0L), 10);
    }

    /**
     * Sets the general type of data in the subfile.
     *
     * @param value The general type of data in the subfile.
     */
    public void setSubfileType(long value) {
        setEnumValue(254, TypeHelper.typeOf(SubfileType.class), value);
    }

    /**
     * Gets the target printer.
     */
    public String getTargetPrinter() {
        return getStringTag(337);
    }

    /**
     * Sets the target printer.
     *
     * @param value The target printer.
     */
    public void setTargetPrinter(String value) {
        setStringTag(337, value);
    }

    /**
     * Gets the threshholding status.
     */
    public int getThreshholding() {
        return TypeHelper.toInt(getIntTag(263, 1), 8);
    }

    /**
     * Sets the threshholding status.
     *
     * @param value the threshholding status.
     */
    public void setThreshholding(int value) {
        setEnumValue(263, TypeHelper.typeOf(Threshholding.class), value);
    }

    /**
     * Gets the total number of pages in the document.
     */
    public int getTotalPages() {
        int totalPages = 0;
        // Returns PageNumber[1], or 0 when the tag is missing, has another type or holds fewer
        // than 2 values.
        UShortArrayValue pageNumberTag = TypeHelper.tryCast(getTag(297), UShortArrayValue.class);
        if (pageNumberTag != null && pageNumberTag.getData() != null && pageNumberTag.getData().length > 1) {
            totalPages = pageNumberTag.getData()[1];
        }

        return totalPages;
    }

    /**
     * Gets the x position of the scanner base.
     */
    public LongPair getXPosition() {
        return getRationalTag(286);
    }

    /**
     * Sets the x position of the scanner base.
     *
     * @param value The x position of the scanner base.
     */
    public void setXPosition(LongPair value) {
        setEnumValue(286, null, value);
    }

    /**
     * Gets the resolution settings.
     */
    @Override
    public NodeWriter getPalette() {
        return super.getPalette();
    }

    /**
     * Sets the resolution settings and updates the x and y resolution tags.
     *
     * @param value The resolution settings.
     */
    @Override
    public void setPalette(NodeWriter value) {
        super.setPalette(value);

        // Silently update the x and y resolution values
        if (value != null) {
            // Resolution is stored as a rational with denominator 1.
            setXResolution(new LongPair(TypeHelper.toLong(value.getHorizontalResolution(), 14), 1L));
            setYResolution(new LongPair(TypeHelper.toLong(value.getVerticalResolution(), 14), 1L));
        } else {
            setXResolution(null);
            setYResolution(null);
        }
    }

    /**
     * Gets the horizontal resolution of the image.
     */
    public LongPair getXResolution() {
        return getRationalTag(282);
    }

    /**
     * Sets the horizontal resolution of the image.
     *
     * @param value The horizontal resolution of the image.
     */
    public void setXResolution(LongPair value) {
        setEnumValue(282, null, value);
    }

    /**
     * Gets the y position of the scanner base.
     */
    public LongPair getYPosition() {
        return getRationalTag(287);
    }

    /**
     * Sets the y position of the scanner base.
     *
     * @param value The y position of the scanner base.
     */
    public void setYPosition(LongPair value) {
        setEnumValue(287, null, value);
    }

    /**
     * Gets the vertical resolution of the image.
     */
    public LongPair getYResolution() {
        return getRationalTag(283);
    }

    /**
     * Sets the vertical resolution of the image.
     *
     * @param value The vertical resolution of the image.
     */
    public void setYResolution(LongPair value) {
        setEnumValue(283, null, value);
    }

    /**
     * Gets coding options for T4 (for CCITT Group 3 fax compression).
     */
    public long getT4Options() {
        return TypeHelper.toLong(getLongTag(292, 0L), 10);
    }

    /**
     * Sets coding options for T4 (for CCITT Group 3 fax compression).
     *
     * @param value coding options for T4.
     */
    public void setT4Options(long value) {
        setEnumValue(292, TypeHelper.typeOf(T4Options.class), value);
    }

    /**
     * Gets differencing predictor type.
     */
    public int getPredictor() {
        return TypeHelper.toInt(getIntTag(317, 1), 8);
    }

    /**
     * Sets differencing predictor type.
     *
     * @param value type.
     */
    public void setPredictor(int value) {
        setEnumValue(317, TypeHelper.typeOf(Predictor.class), value);
    }

    /**
     * Gets the number of rows (scanlines, aka image length) in the image.
     */
    public long getImageLength() {
        return getLongTagValue(257, 0L);
    }

    /**
     * Sets the number of rows (scanlines, aka image length) in the image.
     *
     * @param value The number of rows (scanlines, aka image length) in the image.
     */
    public void setImageLength(long value) {
        setLongValues(257, new long[]{value}, false);
    }

    /**
     * Gets The number of columns in the image, i.e., the number of pixels per scanline.
     */
    public long getImageWidth() {
        return getLongTagValue(256, 0L);
    }

    /**
     * Sets The number of columns in the image, i.e., the number of pixels per scanline.
     *
     * @param value The number of columns in the image, i.e., the number of pixels per scanline.
     */
    public void setImageWidth(long value) {
        setLongValues(256, new long[]{value}, false);
    }

    /**
     * Gets the ICC color table.
     */
    public byte[] getIccProfile() {
        byte[] data = null;
        TiffDataEntry iccProfile = getTag(34675);
        // Only an UndefinedValue tag yields data; any other type gives null.
        if (iccProfile != null && iccProfile instanceof UndefinedValue) {
            data = ((UndefinedValue) iccProfile).getData();
        }

        return data;
    }

    /**
     * Gets all tags in the order they were added.
     */
    public TiffDataEntry[] getTags() {
        return tagList.toArray(new TiffDataEntry[0]);
    }

    /**
     * Replaces all tags with the specified ones.
     *
     * @param value The new tags or null to clear them.
     */
    public void setTags(TiffDataEntry[] value) {
        // Unlike the constructors, this stores the given tag objects themselves, not copies. A
        // null array just clears all tags.
        tagList.clear();
        tagMap.clear();

        if (value != null) {
            for (int i = 0; i < value.length; i++) {
                addTag(value[i]);
            }
        }
    }

    /**
     * Gets number of tags.
     */
    public int getTagCount() {
        // Counts only tags that are non-null, not UnsupportedValue, and have values. The result
        // can be less than getTags().length.
        return countValidTags(tagList.toArray(new TiffDataEntry[0]));
    }

    /**
     * Gets total number of bits per pixel for this option
     */
    public int getBitsPerPixel() {
        int result = 0;
        int[] bitsPerSample = getBitsPerSample();
        if (bitsPerSample != null) {
            for (int i = 0; i < bitsPerSample.length; i++) {
                // Sums all samples; for example, {8,8,8} gives 24.
                result += TypeHelper.toUnsigned(bitsPerSample[i], 8);
            }
        }

        return result;
    }

    /**
     * Removes the tag with a specified number.
     *
     * @param tag the tag number.
     */
    public boolean removeTag(int tag) {
        boolean result = false;
        // Returns false and changes nothing if the tag is absent.
        if (tagMap.containsKey(tag)) {
            TiffDataEntry existingTag = tagMap.get_Item(tag);
            tagMap.removeItemByKey(tag);
            tagList.removeItem(existingTag);
            result = true;
        }

        return result;
    }

    /**
     * Checks if the tiff options are consistent and will be rejected when the image is about to save. The function throws appropriate error if invalid state has been met.
     */
    public void validate() {
        checkConsistency(false);
    }

    /**
     * Adds a collection of new tags to a tiff file.
     *
     * @param tagsToAdd the tiff tags to add.
     */
    public void addTags(TiffDataEntry[] tagsToAdd) {
        if (tagsToAdd == null) {
            throw new ArgumentNullException("tagsToAdd");
        }

        // A null element throws from addTag. Elements before it remain added.
        for (int i = 0; i < tagsToAdd.length; i++) {
            addTag(tagsToAdd[i]);
        }
    }

    /**
     * Adds new tag to a tiff file.
     *
     * @param tagToAdd the tiff tag to add.
     */
    public void addTag(TiffDataEntry tagToAdd) {
        if (tagToAdd == null) {
            throw new ArgumentNullException("tagToAdd");
        }

        // A tag keeps the list position it had when its code was first added; adding again under
        // the same code puts the given tag in that position and replaces the map entry. So tag
        // order changes only when a tag is removed and then added again.
        if (!tagMap.containsKey(tagToAdd.getTagCode())) {
            tagList.addItem(tagToAdd);
        } else {
            TiffDataEntry old = tagMap.get_Item(tagToAdd.getTagCode());
            if (old != tagToAdd) {
                TiffDataEntry[] items = tagList.toArray(new TiffDataEntry[0]);
                tagList.clear();
                for (TiffDataEntry item : items) {
                    tagList.addItem(item == old ? tagToAdd : item);
                }
            }
        }

        tagMap.set_Item(tagToAdd.getTagCode(), tagToAdd);
    }

    /**
     * Retrieves the tiff tag with specified tag number.
     *
     * @param tag The tag number.
     * @return The {@link TiffDataEntry} tag retrieved or null if it is not found.
     */
    public TiffDataEntry getTag(int tag) {
        TiffDataEntry tagContainer = null;
        if (tagMap.containsKey(tag)) {
            tagContainer = tagMap.get_Item(tag);
        }

        return tagContainer;
    }

    /**
     * Performs actual tags array valid tags count calculation.
     */
    public static int countValidTags(TiffDataEntry[] tags) {
        int count = 0;

        if (tags != null) {
            for (TiffDataEntry tag : tags) {
                // A null array counts as 0.
                if (tag != null && !TypeHelper.isInstance(tag, UnsupportedValue.class) && tag.hasValues()) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Creates the palette from the ColorMap tag.
     *
     * @return The color palette or null if the ColorMap tag is not specified or holds less than 3 values.
     */
    private ColorPalette2 createPalette() {
        ColorPalette2 palette = null;

        int[] colorMap = getColorMap();

        if (colorMap != null) {
            int[] resampledColorMap;
            // Determine if ColorMap has alpha channel
            boolean supportAlpha = false;

            // Check whether r,g,b all less then 256 which is 
            // a standard color palette
            for (int i = 0; i < colorMap.length; i++) {
                if (TypeHelper.toInt(colorMap[i], 8) > 255) {
                    supportAlpha = true;
                    break;
                }
            }

            // If any entry is above 255, the whole map is treated as 16-bit and every entry keeps
            // only its high byte. For example, 0xFFFF becomes 0xFF and 0x8000 becomes 0x80. In a
            // mixed map this also shrinks small entries: 255 becomes 0.
            if (supportAlpha) {
                // Resample the color map.
                // Note: use >> 8 for color down sampling to save light and color.
                int[] content = new int[colorMap.length];
                for (int i = 0; i < content.length; i++) {
                    content[i] = TypeHelper.toInt(
                            (TypeHelper.toInt(colorMap[i], 8) >> 8) & 0xFF, 9);
                }

                resampledColorMap = content;
            } else {
                // Create color palette with 8bit channels
                resampledColorMap = colorMap;
            }

            // R, G, B color array length will be devided by 3
            int length = resampledColorMap.length / 3;
            // The map is planar: all reds, then all greens, then all blues. A map with fewer than
            // 3 entries yields no palette (null).
            if (length > 0) {
                int[] pixels = new int[length];

                for (int i = 0; i < pixels.length; i++) {
                    pixels[i] =
                            RasterUtil.packRgb(
                                    TypeHelper.toUnsigned(resampledColorMap[i], 8),
                                    TypeHelper.toUnsigned(resampledColorMap[i + length], 8),
                                    TypeHelper.toUnsigned(resampledColorMap[i + (length * 2)], 8));
                }

                // Create the indexed color palette with Alpha(or Transparency) channel
                palette = new IndexedPalette(pixels, this.useAlpha);
            }
        }

        return palette;
    }

    /**
     * Checks the array lenght is not null and has the length equal to specified value
     */
    private void checkArrayLength(Array2 array, int length, String infoMessage) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.getLength() != length) {
            throw new ArgumentOutOfRangeException("array", StringHelper.concat(new String[]{"The array length is not valid. Expected length equal to ", infoMessage}));
        }
    }

    /**
     * Gets the tag 'long' value from the tag.
     */
    private long[] getLongTagValues(int tagNum) {
        long[] values = null;
        TiffDataEntry tag = getTag(tagNum);

        // Accepts any array-valued tag type and widens each element to long. A missing or
        // non-array tag gives null.
        if (tag != null && TypeHelper.isInstance(tag.getValue(), Array2.class)) {
            Array2 array = TypeHelper.tryCast(tag.getValue(), Array2.class);
            int length = array.getLength();
            values = new long[length];
            for (int i = 0; i < length; i++) {
                values[i] = Convert2.toLong(array.getValueChecked(i));
            }
        }

        return values;
    }

    /**
     * Gets the tag 'long' value from the tag with specified default value and array size.
     */
    private long[] getLongTagsOrDefault(int tagNum, long defaultValue, int elementsCount) {
        // The default array has one entry per sample; for example, 3 samples gives {d, d, d}.
        long[] value = getLongTagValues(tagNum);
        if (value == null) {
            value = new long[elementsCount];
            for (int i = 0; i < value.length; i++) {
                value[i] = defaultValue;
            }
        }
        return value;
    }

    /**
     * Stores long values in the tiff tag using the smallest type that fits the largest value.
     */
    private void setLongValues(int tagNum, long[] values, boolean shortOnly) {
        // Picks the smallest storage type that fits the largest value. For example, {0, 255} with
        // shortOnly set becomes byte values, {300} becomes unsigned shorts, and {300, 70000}
        // becomes unsigned ints.
        long maxValue = 0L;
        for (int i = 0; i < values.length; i++) {
            if (TypeHelper.toLong(values[i], 10) > TypeHelper.toLong(maxValue, 10)) {
                maxValue = values[i];
            }
        }

        // Byte storage is chosen only when shortOnly is set. Callers passing false, such as
        // RowsPerStrip and the strip arrays, get at least unsigned shorts even for values up to
        // 255.
        if (shortOnly && TypeHelper.toLong(maxValue, 10) <= 255L) {
            // Create a byte value
            byte[] content = new byte[values.length];
            for (int i = 0; i < content.length; i++) {
                content[i] = TypeHelper.toByte(values[i], 10);
            }

            TiffDataEntry existingTag = getTag(tagNum);
            // When the stored type changes, the old tag is dropped first, so the new one is
            // appended at the end of the tag order.
            if (existingTag != null && existingTag.getType() != 1) {
                removeTag(tagNum);
            }

            setByteValues(tagNum, content);
        } else if (TypeHelper.toLong(maxValue, 10) <= TypeHelper.toInt(65535, 8)) {
            // Create a short value
            int[] content = new int[values.length];
            for (int i = 0; i < content.length; i++) {
                content[i] = TypeHelper.toInt(values[i], 10);
            }

            TiffDataEntry existingTag = getTag(tagNum);
            if (existingTag != null && existingTag.getType() != 3) {
                removeTag(tagNum);
            }

            setIntValues(tagNum, content);
        } else {
            TiffDataEntry existingTag = getTag(tagNum);
            if (existingTag != null && existingTag.getType() != 4) {
                removeTag(tagNum);
            }

            setUnsignedIntValues(tagNum, values);
        }
    }

    /**
     * Adds copies of the collection of tags to the current instance.
     */
    private void addTagsFrom(TiffDataEntry[] tags) {
        for (TiffDataEntry tag : tags) {
            addTag(tag.copy());
        }
    }

    // *** Methods for setting tags ***

    /**
     * Sets byte values into the tiff tag.
     *
     * @param tagNum the tag number.
     * @param values the values.
     */
    private void setByteValues(int tagNum, byte[] values) {
        // The cast holds because getOrCreateTag returns either the factory's tag or an existing
        // tag of the same type.
        ByteTagValue newValue = (ByteTagValue) getOrCreateTag(tagNum, new ByteFactory());
        newValue.setBytes(values);
        addTag(newValue);
    }

    /**
     * Sets integer values into the tiff tag.
     *
     * @param tagNum the tag number.
     * @param values the values.
     */
    private void setIntValues(int tagNum, int[] values) {
        UShortArrayValue newValue = (UShortArrayValue) getOrCreateTag(tagNum, new UShortArrayFactory());
        newValue.setData(values);
        addTag(newValue);
    }

    /**
     * Sets unsigned integer values into the tiff tag.
     *
     * @param tagNum the tag number.
     * @param values the values.
     */
    private void setUnsignedIntValues(int tagNum, long[] values) {
        UnsignedIntTagValue newValue = (UnsignedIntTagValue) getOrCreateTag(tagNum, new UnsignedIntFactory());
        newValue.setValues(values);
        addTag(newValue);
    }

    /**
     * Sets 'uint' array values as a rational value.
     *
     * @param tagNum the tag number.
     * @param values the values.
     */
    private void setRationalValues(int tagNum, LongPair[] values) {
        RationalTagValue newValue = (RationalTagValue) getOrCreateTag(tagNum, new RationalFactory());
        newValue.setValues(values);
        addTag(newValue);
    }

    /**
     * Sets the enumerator-based integer value into the tag.
     *
     * @param tagNum   The tag number.
     * @param runtime  The runtime type or null.
     * @param intValue The integer value.
     */
    private void setEnumValue(int tagNum, RuntimeType runtime, int intValue) {
        // A null runtime skips the range check. Samples per pixel and the rational tags rely on
        // this.
        if ((runtime != null) && !EnumBase.isDefined(runtime, intValue)) {
            throw new ArgumentOutOfRangeException("value", "The value is not defined.");
        }

        setIntValues(tagNum, new int[]{intValue});
    }

    /**
     * Sets the enumerator-based integer value into the tag.
     *
     * @param tagNum    The tag number.
     * @param runtime   The runtime type or null.
     * @param longValue The integer value.
     */
    private void setEnumValue(int tagNum, RuntimeType runtime, long longValue) {
        // Long values are always stored as unsigned ints, whatever their size.
        if ((runtime != null) && !EnumBase.isDefined(runtime, longValue)) {
            throw new ArgumentOutOfRangeException("value", "The value is not defined.");
        }

        setUnsignedIntValues(tagNum, new long[]{longValue});
    }

    /**
     * Sets the enumerator-based rational pair value into the tag.
     *
     * @param tagNum        The tag number.
     * @param runtime       The runtime type or null.
     * @param rationalValue The rational pair value.
     */
    private void setEnumValue(int tagNum, RuntimeType runtime, LongPair rationalValue) {
        // Rational values are stored as a single-element array.
        if ((runtime != null) && !EnumBase.isDefined(runtime, rationalValue)) {
            throw new ArgumentOutOfRangeException("value", "The value is not defined.");
        }

        setRationalValues(tagNum, new LongPair[]{rationalValue});
    }

    // *** Methods for getting tag value ***

    /**
     * Gets the integer values from the tiff tag.
     *
     * @param tagNum the tag number.
     * @return The values.
     */
    private int[] getIntTagValues(int tagNum) {
        int[] values = null;
        // A tag of another type gives null, not a converted value.
        UShortArrayValue tagValue = TypeHelper.tryCast(getTag(tagNum), UShortArrayValue.class);
        if (tagValue != null) {
            values = tagValue.getData();
        }

        return values;
    }

    /**
     * Gets the integer value from the tiff tag.
     *
     * @param tagNum       the tag number.
     * @param defaultValue The value to consider missing tag as.
     * @return The value.
     */
    private int getIntTag(int tagNum, int defaultValue) {
        int value = defaultValue;

        // Only reads UShortArrayValue; any other tag type gives the default.
        UShortArrayValue tagValue = TypeHelper.tryCast(getTag(tagNum), UShortArrayValue.class);
        if (tagValue != null && tagValue.getData() != null && tagValue.getData().length > 0) {
            value = tagValue.getData()[0];
        }

        return value;
    }

    /**
     * Gets the long integer value from the tiff tag with unsigned int data type.
     *
     * @param tagNum       the tag number.
     * @param defaultValue The value to consider missing tag as.
     * @return The value.
     */
    private long getLongTag(int tagNum, long defaultValue) {
        long value = defaultValue;

        // Only reads UnsignedIntTagValue. A tag of the same code stored as another type gives the
        // default. For example, a SubfileType held as unsigned shorts reads as 0.
        UnsignedIntTagValue tagValue = TypeHelper.tryCast(getTag(tagNum), UnsignedIntTagValue.class);
        if (tagValue != null && tagValue.getValues() != null && tagValue.getValues().length > 0) {
            value = tagValue.getValues()[0];
        }

        return value;
    }

    /**
     * Gets the long integer value from the first element of the tag's array value, whatever its data type.
     *
     * @param tagNum       the tag number.
     * @param defaultValue The value to consider missing tag as.
     * @return The value.
     */
    private long getLongTagValue(int tagNum, long defaultValue) {
        long value = defaultValue;
        TiffDataEntry tag = getTag(tagNum);

        // Unlike getIntTag and getLongTag, this accepts any array-valued tag type. RowsPerStrip
        // and the image size can therefore be stored as byte, short or int.
        if (tag != null && tag.getValue() != null && TypeHelper.isInstance(tag.getValue(), Array2.class) && TypeHelper.tryCast(tag.getValue(), Array2.class).getLength() > 0) {
            value = Convert2.toLong((Object) TypeHelper.tryCast(tag.getValue(), Array2.class).getValueChecked(0));
        }

        return value;
    }

    /**
     * Stores string value in the tiff tag.
     */
    private void setStringTag(int tagType, String value) {
        AsciiTagValue tagValue = (AsciiTagValue) getOrCreateTag(tagType, new AsciiFactory());
        tagValue.setText(value);
        addTag(tagValue);
    }

    /**
     * Gets the uint rational value from the tag.
     */
    private LongPair getRationalTag(int tagNum) {
        LongPair value = null;
        RationalTagValue rationalValue = TypeHelper.tryCast(getTag(tagNum), RationalTagValue.class);
        if (rationalValue != null && rationalValue.getValues() != null && rationalValue.getValues().length > 0) {
            value = rationalValue.getValues()[0];
        }

        return value;
    }

    /**
     * Gets string value from the tiff tag.
     */
    private String getStringTag(int tagType) {
        String value = null;
        AsciiTagValue tagValue = TypeHelper.tryCast(getTag(tagType), AsciiTagValue.class);
        if (tagValue != null) {
            value = tagValue.getText();
        }

        return value;
    }

    /**
     * Gets the existing tag if it has the type made by the factory, otherwise a new tag from the factory.
     */
    private TiffDataEntry getOrCreateTag(int tagNum, TagFactory factory) {
        // A new tag is built from the factory on every call, even when the existing one is reused.
        // It is not stored until the caller passes it to addTag.
        TiffDataEntry entry = factory.createTag(tagNum);

        TiffDataEntry existingTag = null;
        if (tagMap.containsKey(tagNum)) {
            existingTag = tagMap.get_Item(tagNum);

            // If the type is different then creae a new instance
            if (existingTag.getType() != entry.getType()) {
                removeTag(tagNum);
                existingTag = null;
            }
        }

        if (existingTag == null) {
            existingTag = entry;
        }

        return existingTag;
    }

    /**
     * Checks consistency of options before the save.
     */
    private boolean checkConsistency(boolean quietMode) {
        // With quietMode the result is only reported as true or false. Otherwise the first
        // inconsistency throws InvalidEnumValueException.
        boolean result = true;
        // get options
        int[] bitsPerSample = getBitsPerSample();
        int photometric = getPhotometric();

        // check photometric
        switch (photometric) {
            case 0:
            case 1: {
                if (bitsPerSample.length != 1) {
                    if (quietMode) {
                        result = false;
                        break;
                    }
                    throw new InvalidEnumValueException("The MinIsWhite or MinIsBlack photometric for tiff images require samples per pixels to be equal 1. TiffOptionsError.PhotometricSppMismatch");
                }

                break;
            }

            case 2: {
                if (bitsPerSample.length < 3) {
                    if (quietMode) {
                        result = false;
                        break;
                    }
                    throw new InvalidEnumValueException("The samples per pixel are invalid. Samples per pixels should be at least 3 for RGB images. TiffOptionsError.PhotometricSppMismatch");
                }

                break;
            }
            // YCbCr (photometric 6) needs exactly 3 samples, although the message says "at least".
            // It also needs compression 7 or 6.
            case 6: {
                if (bitsPerSample.length != 3) {
                    if (quietMode) {
                        result = false;
                        break;
                    }
                    throw new InvalidEnumValueException("The samples per pixel are invalid. Samples per pixels should be at least 3 for YCbCr images. TiffOptionsError.PhotometricSppMismatch");
                }

                if (getCompression2() != 7 && getCompression2() != 6) {
                    if (quietMode) {
                        result = false;
                        break;
                    }
                    throw new InvalidEnumValueException(StringHelper.concat(new String[]{"For  photometric ", EnumBase.getName(Photometric.class, photometric), " compression must be Jpeg only. TiffOptionsError.PhotometricCompressionMismatch"}));
                }

                break;
            }

            case 3: {
                if (bitsPerSample.length != 1) {
                    if (quietMode) {
                        result = false;
                        break;
                    }
                    throw new InvalidEnumValueException("The palette tiff images require samples per pixels to be equal 1.TiffOptionsError.PhotometricSppMismatch");
                }

                int[] colorMap = getColorMap();
                if (colorMap == null) {
                    if (quietMode) {
                        result = false;
                        break;
                    }
                    throw new InvalidEnumValueException("The palette tiff images require ColorMap to be defined. Use ColorMap or Palette property to specify the ColorMap. TiffOptionsError.NoColorMap");
                } else {
                    // The expected length is 3 * 2**BitsPerSample[0]; for example, 4 bits gives
                    // 48.
                    int expectedColorMapLength = TypeHelper.toUnsigned(3.0 * MathHelper.Pow(2.0, bitsPerSample[0] & 0xFFFF), 14);
                    if (colorMap.length != expectedColorMapLength) {
                        if (quietMode) {
                            result = false;
                            break;
                        }

                        throw new InvalidEnumValueException("The palette tiff images require ColorMap length corresponding to the followign formula: 3 * (2**BitsPerSample). TiffOptionsError.ColorMapLengthInvalid");
                    }
                }
                break;
            }

            // Only photometric 0, 1, 2, 3 and 6 are accepted.
            default: {
                if (quietMode) {
                    result = false;
                    break;
                }
                throw new InvalidEnumValueException(StringHelper.format("The Photometric={0} format is not supported at the moment.", new Object[]{EnumBase.getName(Photometric.class, photometric)}));
            }
        }

        // Compression is checked only if the photometric checks passed. In quiet mode the first
        // failure ends the check with false.
        if (result) {
            int compressionValue = getCompression2();
            switch (compressionValue) {
                case 1:
                case 5:
                case 8:
                case 32773:
                case 32946: {
                    break;
                }
                // These compressions accept only one 1-bit sample with photometric 0 or 1. The
                // bilevel presets (types 4, 5 and 8) meet this, because they keep photometric 0
                // and the default {1} bits.
                case 2:
                case 3:
                case 4:
                case 32771: {
                    if (bitsPerSample.length != 1) {
                        if (quietMode) {
                            result = false;
                            break;
                        }
                        throw new InvalidEnumValueException(StringHelper.concat(new String[]{"For compression ", EnumBase.getName(Compression.class, compressionValue), " expected 1 sample per pixel. TiffOptionsError.CompressionSppMismatch"}));
                    }
                    if (photometric != 1 && photometric != 0) {
                        if (quietMode) {
                            result = false;
                            break;
                        }
                        throw new InvalidEnumValueException(StringHelper.concat(new String[]{"For compression ", EnumBase.getName(Compression.class, compressionValue), " the photometric should be MinIsWhite or MinIsBlack only. TiffOptionsError.PhotometricCompressionMismatch"}));
                    }
                    if (TypeHelper.toInt(bitsPerSample[0], 8) != 1) {
                        if (quietMode) {
                            result = false;
                            break;
                        }
                        throw new InvalidEnumValueException(StringHelper.concat(new String[]{"For compression ", EnumBase.getName(Compression.class, compressionValue), " expected 1 bit per sample. TiffOptionsError.CompressionSppMismatch"}));
                    }
                    break;
                }

                // Compression 7 rejects photometric 0. A preset that set compression 7 without
                // photometric 1, 2 or 6 would fail validation.
                case 7: {
                    if (photometric != 1 && photometric != 2 && photometric != 6) {
                        if (quietMode) {
                            result = false;
                            break;
                        }
                        throw new InvalidEnumValueException(StringHelper.concat(new String[]{"For compression ", EnumBase.getName(Compression.class, compressionValue), " the photometric should be MinIsBlack or RGB or YCbCr only. TiffOptionsError.PhotometricCompressionMismatch"}));
                    }
                    break;
                }

                // Any compression not listed here makes the options invalid, even if it is a
                // defined Compression value.
                default: {
                    if (quietMode) {
                        result = false;
                        break;
                    }
                    throw new InvalidEnumValueException(StringHelper.format("The compression {0} is not supported at the moment.", new Object[]{Integer.valueOf(compressionValue)}));
                }
            }
        }

        return result;
    }
}
