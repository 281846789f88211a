package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff8;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.ArrayColorPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.ColorUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffenums.CompressionType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffenums.ExtraSamples;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffenums.FillOrder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffenums.Orientation;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffenums.Photometric;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffenums.PlanarConfiguration;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffenums.Predictor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffenums.ResolutionUnit;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffenums.SubfileType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffenums.T4Options;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffenums.Threshholding;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tagbase.TagFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tagfactories.ByteArrayTagFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tagfactories.RationalArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tagfactories.ShortArrayTagFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tagfactories.StringTagFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tagfactories.UnsignedLongArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values.ByteArrayTagValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values.RationalArrayValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values.ShortArrayTagValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values.StringItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values.UndefinedTagValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values.UnknownTagValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values.UnsignedLongArrayValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.Rational;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.TiffDataType2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.palette.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.BufferTooSmallException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Class defines Tiff save options.
 * 
 */
public class TiffOptions3 extends ImageOptionsBase {
    /**
     * The map gives lookup by tag code, and the list keeps first-insertion order for getTags. Both
     * must hold the same objects, so change them only through addTag and removeTag.
     */
    private final Dictionary2<Integer, TiffDataType2> tagMap = new Dictionary2<Integer, TiffDataType2>();
    private final ItemList<TiffDataType2> tagList = new ItemList<TiffDataType2>();
    /**
     * Default byte order, also passed by the single-argument constructor. The tag-copying
     * constructors keep this default.
     */
    private int byteOrder = 0x4949;
    /**
     * Set only by setPalette and handed to every palette that getPalette builds.
     */
    private boolean hasAlpha;

    /**
     * Initializes a new instance of the class with the default byte order.
     * 
     * @param preset
     */
    public TiffOptions3(int preset) {
        this(preset, 0x4949);
    }

    /**
     * Initializes a new instance of the class.
     * 
     * @param preset
     * @param byteOrder
     */
    public TiffOptions3(int preset, int byteOrder) {
        // Photometric starts at 0, so presets that do not set it, and unknown presets, keep that
        // value. Compression stays unset unless the preset sets it, and then reads as 1.
        setPhotometric(0);

        // Each preset pairs a compression with a color space and sample layout that
        // checkPhotometricCompression accepts. Set BitsPerSample after Photometric, because it
        // also fixes SamplesPerPixel.
        switch (preset)
        {
            case 1:
                {
                    setCompression(5);
                    break;
                }
            case 2:
                {
                    setCompression(5);
                    setPhotometric(2);
                    setBitsPerSample(new int[] { 8, 8, 8 });
                    break;
                }
            case 3:
                {
                    setCompression(5);
                    setPhotometric(2);
                    setBitsPerSample(new int[] { 8, 8, 8, 8 });
                    // The fourth sample is described by ExtraSamples, which getBitsPerSample also
                    // uses when padding.
                    setExtraSamples(2);
                    break;
                }
            case 4:
                {
                    setCompression(3);
                    break;
                }
            case 5:
                {
                    setCompression(4);
                    break;
                }
            case 6:
                {
                    setCompression(8);
                    break;
                }
            case 7:
                {
                    setCompression(8);
                    setPhotometric(2);
                    setBitsPerSample(new int[] { 8, 8, 8 });
                    break;
                }
            case 8:
                {
                    setCompression(2);
                    break;
                }
            case 9:
                {
                    setCompression(7);
                    setPhotometric(2);
                    setBitsPerSample(new int[] { 8, 8, 8 });
                    break;
                }
            case 10:
                {
                    setCompression(7);
                    // YCbCr (6) passes validation only with three samples and compression 7 or 6.
                    setPhotometric(6);
                    setBitsPerSample(new int[] { 8, 8, 8 });
                    break;
                }
            case 12:
                {
                    setPhotometric(2);
                    setBitsPerSample(new int[] { 8, 8, 8 });
                    break;
                }
            case 13:
                {
                    setPhotometric(2);
                    setBitsPerSample(new int[] { 8, 8, 8, 8 });
                    setExtraSamples(2);
                    break;
                }
            // Unlisted presets, including 11, keep photometric 0 and no compression tag.
            default:
                break;
        }

        // Overrides the field default with the argument.
        this.byteOrder = byteOrder;
    }

    /**
     * Initializes a new instance of the class.
     * 
     * @param options            The options.
     * 
     */
    public TiffOptions3(TiffOptions3 options) {
        // Only tags are carried over; byte order and hasAlpha keep their field defaults.
        if (options == null)
        {
            throw new ArgumentNullException("options");
        }

        if (options.tagList != null)
        {
            // Each tag goes through deepCopy before it is added. A later tag with the same code
            // replaces an earlier one.
            addTagsInternal(options.tagList.toArray(new TiffDataType2[0]));
        }
    }

    /**
     * Initializes a new instance of the class.
     * 
     * @param tags            The tags.
     * 
     */
    public TiffOptions3(TiffDataType2[] tags) {
        if (tags == null)
        {
            throw new ArgumentNullException("tags");
        }

        // Tags go through deepCopy; a null element fails at that call.
        addTagsInternal(tags);
    }

    /**
     * Checks whether the TIFF options are valid.
     * 
     */
    public boolean isValid() {
        // Runs the same checks as validateOptions but reports false instead of throwing.
        return checkPhotometricCompression(true);
    }

    /**
     * Gets person who created the image.
     * 
     */
    public String getArtist() {
        return getStringTag(315);
    }

    /**
     * Sets person who created the image.
     * 
     * @param Value The value to set.
     */
    public void setArtist(String value) {
        // An existing string tag is updated in place. A tag of another type under the same code is
        // replaced.
        setStringTag(315, value);
    }

    /**
     * Check if tag exists.
     * 
     * @param tag            The tag.
     * 
     */
    public boolean hasTag(int tag) {
        return tagMap.containsKey(tag);
    }

    /**
     * Gets byte order property.
     * 
     */
    public int getByteOrder() {
        return byteOrder;
    }

    /**
     * Sets byte order property.
     * 
     * @param Value The value to set.
     */
    public void setByteOrder(int value) {
        byteOrder = value;
    }

    /**
     * Carries the number of bits in each sample. Samples with different numbers of bits are allowed, but these typically signal errors in the production of the file.
     * 
     */
    public int[] getBitsPerSample() {
        int[] result = getIntArrayTag(258);
        // An absent tag means one sample of 1 bit. For RGB (photometric 2) with fewer entries than
        // SamplesPerPixel, the array is padded to the sample count, and the last N entries are set
        // to 8, N being the number of ExtraSamples values. Padded entries not covered stay 0. For
        // example, stored {8,8,8} with SamplesPerPixel 4 and one ExtraSamples value gives
        // {8,8,8,8}.
        if (result == null)
        {
            result = new int[] { 1 };
        }
        else if (result.length < (getSamplesPerPixel() & 65535) && getPhotometric() == 2)
        {
            // The sample count is read as an unsigned 16-bit value.
            int[] tmp = new int[getSamplesPerPixel() & 65535];
            java.lang.System.arraycopy(result, 0, tmp, 0, result.length);

            int len = 0;
            TiffDataType2 tag = getTag(338);
            if (TypeHelper.isOfType(tag, ShortArrayTagValue.class))
            {
                ShortArrayTagValue shortArrayTagValue = TypeHelper.tryCast(tag, ShortArrayTagValue.class);

                if (shortArrayTagValue.getValues() != null)
                {
                    len = shortArrayTagValue.getValues().length;
                }
            }

            for (int i = len; i > 0; i--)
            {
                tmp[tmp.length - i] = 8;
            }

            result = tmp;
        }

        return result;
    }

    /**
     * Carries the number of bits in each sample. Samples with different numbers of bits are allowed, but these typically signal errors in the production of the file.
     * 
     * @param Value The value to set.
     */
    public void setBitsPerSample(int[] value) {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }

        if (value.length == 0)
        {
            throw new ArgumentOutOfRangeException("value", "At least single array value must be specified.");
        }

        // Writing BitsPerSample also rewrites SamplesPerPixel to the array length. Set it before
        // anything that checks the sample count, such as setColorMap, the min and max sample
        // setters, or setSampleFormat. The null descriptor skips the enum check, so any count is
        // accepted.
        setIntArrayTag(258, value);
        setEnumIntTag(277, null, value.length & 65535);
    }

    /**
     * Gets the type of compression used in the file.
     * 
     */
    public int getCompression() {
        // An absent Compression reads as 1, and the value is taken as unsigned 16 bits.
        return getIntTag(259, 1) & 65535;
    }

    /**
     * Sets the type of compression used in the file.
     */
    public void setCompression(int value) {
        setEnumIntTag(259, TypeHelper.typeOf(CompressionType.class), value);
    }

    /**
     * Gets copyright keeper.
     * 
     */
    public String getCopyright() {
        return getStringTag(33432);
    }

    /**
     * Sets copyright keeper.
     * 
     * @param Value The value to set.
     */
    public void setCopyright(String value) {
        setStringTag(33432, value);
    }

    /**
     * Gets the color map. <b>This tag should have the length equal to 3 * (2 ** BitsPerSample(1st value))</b>
     * 
     */
    public int[] getColorMap() {
        return getIntArrayTag(320);
    }

    /**
     * Sets the color map. The array length must correspond to the followign formula: 3 * (2**BitsPerSample).
     * 
     * @param Value The value to set.
     */
    public void setColorMap(int[] value) {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }

        // A color map is allowed only with exactly one sample per pixel, so set a one-entry
        // BitsPerSample first.
        if ((getSamplesPerPixel() & 65535) != 1)
        {
            throw new InvalidOperationException(
                "TiffImageException: The color map may be defined for samples per pixel equal to 1 only.");
        }

        // With one sample, the bits-per-pixel sum equals that sample's depth. The map holds red,
        // green and blue tables of 2^bits entries each, so 8 bits needs 3 * 256 = 768 values and 4
        // bits needs 48.
        int bitsPerSample = getBitsPerPixel();
        if (bitsPerSample == 0)
        {
            throw new InvalidOperationException("TiffImageException: The bits per sample are not defined.");
        }

        int colorMapSize = (int) (3 * MathUtils.pow(2, bitsPerSample));
        if (value.length != colorMapSize)
        {
            throw new ArgumentOutOfRangeException("value",
                "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
        }

        setIntArrayTag(320, value);
    }

    /**
     * Gets the TIFF palette.
     * 
     */
    @Override
    public ColorPalette2 getPalette() {
        return buildPalette();
    }

    /**
     * Sets the TIFF palette.
     * 
     * @param Value The value to set.
     */
    @Override
    public void setPalette(ColorPalette2 value) {
        // A null or empty palette removes the color map, and hasAlpha keeps its previous value.
        if (value == null || value.size() == 0)
        {
            removeTag(320);
        }
        else
        {
            int[] colors = value.getColors();
            int colorCount = value.size();

            int bitsPerSample = getBitsPerPixel();
            if (bitsPerSample == 0)
            {
                throw new InvalidOperationException(
                    "TiffImageException: The bits per sample are not defined. Please specify the BitsPerSample first.");
            }

            // Entries are laid out plane by plane: all reds, then all greens, then all blues. With
            // 4 bits there are 16 entries, so color i goes to positions i, 16 + i and 32 + i of a
            // 48-value map.
            int entryCount = (int) MathUtils.pow(2, bitsPerSample);

            int[] tmp = new int[3 * entryCount];
            // Palette colors beyond the entry count are dropped, and entries the palette does not
            // fill stay 0.
            int min = MathUtils.min(colorCount, entryCount);

            for (int i = 0; i < min; i++)
            {
                int c = colors[i];
                // Red, green and blue come from the low 24 bits of the color; higher bits are
                // ignored.
                int r = (c >> 16) & 255;
                int g = (c >> 8) & 255;
                int b = c & 255;

                // The cast binds before the mask, so each stored value is the channel in 0..255.
                // buildPalette reads such 8-bit maps back unchanged.
                tmp[i] = (byte) r & 255;
                tmp[i + entryCount] = (byte) g & 255;
                tmp[i + 2 * entryCount] = (byte) b & 255;
            }

            // hasAlpha is recorded only after the color map is accepted, so a rejected palette
            // leaves it as it was.
            setColorMap(tmp);

            hasAlpha = value.hasAlpha();
        }
    }

    /**
     * Gets date and time of image creation.
     * 
     */
    public String getDateTime() {
        return getStringTag(306);
    }

    /**
     * Sets date and time of image creation.
     * 
     * @param Value The value to set.
     */
    public void setDateTime(String value) {
        setStringTag(306, value);
    }

    /**
     * Gets the name of the document from which this image was scanned or edited.
     * 
     */
    public String getDocumentName() {
        return getStringTag(269);
    }

    /**
     * Sets the name of the document from which this image was scanned or edited.
     * 
     * @param Value The value to set.
     */
    public void setDocumentName(String value) {
        setStringTag(269, value);
    }

    /**
     * Gets the the description of extra components.
     * 
     */
    public int getExtraSamples() {
        // An absent ExtraSamples reads as 0.
        return getIntTag(338, 0) & 65535;
    }

    /**
     * Sets the the description of extra components.
     */
    public void setExtraSamples(int value) {
        setEnumIntTag(338, TypeHelper.typeOf(ExtraSamples.class), value);
    }

    /**
     * Gets the logical order of bits within a byte.
     * 
     */
    public int getFillOrder() {
        // An absent FillOrder reads as 1.
        return getIntTag(266, 1) & 65535;
    }

    /**
     * Sets the logical order of bits within a byte.
     */
    public void setFillOrder(int value) {
        setEnumIntTag(266, TypeHelper.typeOf(FillOrder.class), value);
    }

    /**
     * Gets the halftone hints.
     * 
     */
    public int[] getHalftoneHints() {
        return getIntArrayTag(321);
    }

    /**
     * Sets the halftone hints.
     * 
     * @param Value The value to set.
     */
    public void setHalftoneHints(int[] value) {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }

        // Exactly two values are required.
        if (value.length != 2)
        {
            throw new ArgumentOutOfRangeException("value", "Halftone hints array length must be equal to 2.");
        }

        setIntArrayTag(321, value);
    }

    /**
     * Gets image description.
     */
    public String getImageDescription() {
        return getStringTag(270);
    }

    /**
     * Sets image description.
     */
    public void setImageDescription(String value) {
        setStringTag(270, value);
    }

    /**
     * Gets the set of inks used in a separated image.
     * 
     */
    public String getInkSet() {
        return getStringTag(333);
    }

    /**
     * Sets the set of inks used in a separated image.
     * 
     * @param Value The value to set.
     */
    public void setInkSet(String value) {
        setStringTag(333, value);
    }

    /**
     * Gets scanner manufacturer's name.
     * 
     */
    public String getMake() {
        return getStringTag(271);
    }

    /**
     * Sets scanner manufacturer's name.
     * 
     * @param Value The value to set.
     */
    public void setMake(String value) {
        setStringTag(271, value);
    }

    /**
     * Gets the maximum sample value.
     * 
     */
    public int[] getMaxSampleValue() {
        int[] result = getIntArrayTag(281);

        if (result == null)
        {
            int[] bitsPerSample = getBitsPerSample();
            result = new int[bitsPerSample.length];

            for (int i = 0; i < bitsPerSample.length; i++)
            {
                // The default is the largest unsigned value each sample depth can hold, 2^bits -
                // 1: 8 bits gives 255, and 16 bits gives 65535.
                result[i] = TypeHelper.toUnsignedInt(
                    TypeHelper.toInt(MathUtils.pow(2, (bitsPerSample[i] & 65535)), 14) - 1, 9);
            }
        }

        return result;
    }

    /**
     * Sets the maximum sample value.
     * 
     * @param Value The value to set.
     */
    public void setMaxSampleValue(int[] value) {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }

        // The length must equal the current SamplesPerPixel, so set BitsPerSample first.
        if (value.length != TypeHelper.toUnsignedInt(getSamplesPerPixel(), 8))
        {
            throw new ArgumentOutOfRangeException("value",
                "The array length must correspond to the samples per pixel count.");
        }
        setIntArrayTag(281, value);
    }

    /**
     * Gets the minimum sample value.
     * 
     */
    public int[] getMinSampleValue() {
        int[] result = getIntArrayTag(280);
        if (result == null)
        {
            // The default is zero for every sample.
            result = new int[getSamplesPerPixel()];
        }

        return result;
    }

    /**
     * Sets the minimum sample value.
     * 
     * @param Value The value to set.
     */
    public void setMinSampleValue(int[] value) {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }

        if (value.length != TypeHelper.toUnsignedInt(getSamplesPerPixel(), 8))
        {
            throw new ArgumentOutOfRangeException("value",
                "The array length must correspond to the samples per pixel count.");
        }
        setIntArrayTag(280, value);
    }

    /**
     * Gets scanner model name or number.
     * 
     */
    public String getModel() {
        return getStringTag(272);
    }

    /**
     * Sets scanner model name or number.
     * 
     * @param Value The value to set.
     */
    public void setModel(String value) {
        setStringTag(272, value);
    }

    /**
     * Gets the image orientation.
     * 
     */
    public int getOrientation() {
        // An absent Orientation reads as 1.
        return TypeHelper.toUnsignedInt(getIntTag(274, 1), 8);
    }

    /**
     * Sets the image orientation.
     */
    public void setOrientation(int value) {
        setEnumIntTag(274, TypeHelper.typeOf(Orientation.class), value);
    }

    /**
     * Gets the name of the page from which this image was scanned.
     * 
     */
    public String getPageName() {
        return getStringTag(285);
    }

    /**
     * Sets the name of the page from which this image was scanned.
     * 
     * @param Value The value to set.
     */
    public void setPageName(String value) {
        setStringTag(285, value);
    }

    /**
     * Gets the page number of the page from which this image was scanned.
     * 
     */
    public int[] getPageNumber() {
        return getIntArrayTag(297);
    }

    /**
     * Sets the page number of the page from which this image was scanned.
     * 
     * @param Value The value to set.
     */
    public void setPageNumber(int[] value) {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }

        // Index 0 is the page number, and index 1 is the total that getPageCount reads.
        if (value.length != 2)
        {
            throw new ArgumentOutOfRangeException("value",
                "Expected 2 values in the array: PageNumber[0] is the page number and PageNumber[1] is the total number of pages in the document.");
        }

        setIntArrayTag(297, value);
    }

    /**
     * Gets the color space of the image data.
     * 
     */
    public int getPhotometric() {
        // An absent Photometric reads as 0. No unsigned mask is applied here, unlike
        // getCompression.
        return getIntTag(262, 0);
    }

    /**
     * Sets the color space of the image data.
     */
    public void setPhotometric(int value) {
        setEnumIntTag(262, TypeHelper.typeOf(Photometric.class), value);
    }

    /**
     * Gets how the components of each pixel are stored.
     * 
     */
    public int getPlanarConfiguration() {
        // An absent PlanarConfiguration reads as 1.
        return TypeHelper.toUnsignedInt(getIntTag(284, 1), 8);
    }

    /**
     * Sets how the components of each pixel are stored.
     */
    public void setPlanarConfiguration(int value) {
        setEnumIntTag(284, TypeHelper.typeOf(PlanarConfiguration.class), value);
    }

    /**
     * Gets the unit of measurement for XResolution and YResolution.
     * 
     */
    public int getResolutionUnit() {
        // An absent ResolutionUnit reads as 2.
        return TypeHelper.toUnsignedInt(getIntTag(296, 2), 8);
    }

    /**
     * Sets the unit of measurement for XResolution and YResolution.
     */
    public void setResolutionUnit(int value) {
        setEnumIntTag(296, TypeHelper.typeOf(ResolutionUnit.class), value);
    }

    /**
     * Gets number of physical rows per data strip.
     * 
     */
    public long getRowsPerStrip() {
        // An absent RowsPerStrip reads as 0xFFFFFFFF. A stored count is read whether it was kept
        // as a short or a long.
        return getLongValue(278, 0xFFFFFFFFL);
    }

    /**
     * Sets number of physical rows per data strip.
     * 
     * @param Value The value to set.
     */
    public void setRowsPerStrip(long value) {
        // The count is stored as a short when it fits in 65535, and as a long otherwise.
        setLongArrayTag(278, new long[] { value }, false);
    }

    /**
     * Gets the SampleFormat for each sample.
     * 
     */
    public int[] getSampleFormat() {
        int[] sampleFormats = getIntArrayTag(339);
        if (sampleFormats == null)
        {
            // The default SampleFormat is 1 for every sample, one entry per SamplesPerPixel.
            sampleFormats = new int[getSamplesPerPixel()];
            for (int i = 0; i < sampleFormats.length; i++)
            {
                sampleFormats[i] = 1;
            }
        }
        else
        {
            int[] tmp = new int[sampleFormats.length];

            for (int i = 0; i < sampleFormats.length; i++)
            {
                tmp[i] = TypeHelper.toInt(sampleFormats[i], 8);
            }

            sampleFormats = tmp;
        }

        return sampleFormats;
    }

    /**
     * Sets the SampleFormat for each sample.
     * 
     * @param value The value to set.
     */
    public void setSampleFormat(int[] value) {
        // The length must equal SamplesPerPixel. The values are copied, so later edits to the
        // caller's array do not change the tag.
        checkArrayLength(ArrayUtils.wrap(value), TypeHelper.toInt(getSamplesPerPixel(), 8), "samples per pixel.");

        int[] tmp = new int[value.length];
        for (int i = 0; i < value.length; i++)
        {
            tmp[i] = value[i];
        }

        setIntArrayTag(339, tmp);
    }

    /**
     * Gets the number of components per pixel.
     * 
     */
    public int getSamplesPerPixel() {
        // An absent SamplesPerPixel reads as 1.
        return getIntTag(277, 1);
    }

    /**
     * Gets the minimum sample value.
     * 
     */
    public long[] getSMinSampleValue() {
        // An absent tag gives 0xFFFFFFFF per sample, while getSMaxSampleValue gives 0 instead.
        return getLongArrayOrDefault(341, 0xFFFFFFFFL,
            TypeHelper.toInt(getSamplesPerPixel(), 8));
    }

    /**
     * Sets the minimum sample value.
     * 
     * @param Value The value to set.
     */
    public void setSMinSampleValue(long[] value) {
        checkArrayLength(ArrayUtils.wrap(value), TypeHelper.toInt(getSamplesPerPixel(), 8), "samples per pixel.");
        // With true, values that are all at most 255 are stored as bytes, and larger ones as
        // shorts or longs.
        setLongArrayTag(341, value, true);
    }

    /**
     * Gets the maximum sample value.
     * 
     */
    public long[] getSMaxSampleValue() {
        return getLongArrayOrDefault(340, 0, TypeHelper.toInt(getSamplesPerPixel(), 8));
    }

    /**
     * Sets the maximum sample value.
     * 
     * @param Value The value to set.
     */
    public void setSMaxSampleValue(long[] value) {
        checkArrayLength(ArrayUtils.wrap(value), TypeHelper.toInt(getSamplesPerPixel(), 8), "samples per pixel.");
        setLongArrayTag(340, value, true);
    }

    /**
     * Creator of the software used to create the file.
     * 
     */
    public String getSoftware() {
        return getStringTag(305);
    }

    /**
     * Creator of the software used to create the file.
     * 
     * @param Value The value to set.
     */
    public void setSoftware(String value) {
        setStringTag(305, value);
    }

    /**
     * Bytes in each strip of image data.
     * <b>For each strip, the number of bytes in the strip after compression.</b>
     * 
     */
    public long[] getStripByteCounts() {
        return getLongArrayTag(279);
    }

    /**
     * Bytes in each strip of image data.
     * <b>For each strip, the number of bytes in the strip after compression.</b>
     * 
     * @param Value The value to set.
     */
    public void setStripByteCounts(long[] value) {
        // Stored as shorts when every entry fits in 65535, and as longs otherwise. The getter
        // reads either form.
        setLongArrayTag(279, value, false);
    }

    /**
     * Gets offset to each strip of image data.
     * <b>For each strip, the byte offset of that strip.</b>
     * 
     */
    public long[] getStripOffsets() {
        return getLongArrayTag(273);
    }

    /**
     * Sets offset to each strip of image data.
     * <b>For each strip, the byte offset of that strip.</b>
     * 
     * @param Value The value to set.
     */
    public void setStripOffsets(long[] value) {
        setLongArrayTag(273, value, false);
    }

    /**
     * Gets a general indication of the kind of data contained in this subfile.
     * 
     */
    public long getSubfileType() {
        // An absent SubfileType reads as 0. Only the long form written by the setter is read.
        return TypeHelper.toUnsignedLong(getLongTag(254, 0L), 10);
    }

    /**
     * Sets a general indication of the kind of data contained in this subfile.
     */
    public void setSubfileType(long value) {
        setEnumLongTag(254, TypeHelper.typeOf(SubfileType.class), value);
    }

    /**
     * Gets description of printing labels such as those used for line art.
     * 
     */
    public String getTargetPrinter() {
        return getStringTag(337);
    }

    /**
     * Sets description of printing labels such as those used for line art.
     * 
     * @param Value The value to set.
     */
    public void setTargetPrinter(String value) {
        setStringTag(337, value);
    }

    /**
     * Gets the threshholding.
     * 
     */
    public int getThreshholding() {
        // An absent Threshholding reads as 1.
        return TypeHelper.toUnsignedInt(getIntTag(263, 0x01), 8);
    }

    /**
     * Sets the threshholding.
     */
    public void setThreshholding(int value) {
        setEnumIntTag(263, TypeHelper.typeOf(Threshholding.class), value);
    }

    /**
     * Gets total count of pages in document.
     * 
     */
    public int getPageCount() {
        int result = 0;
        // The total page count is the second PageNumber value. The result is 0 when the tag is
        // missing, is not a short array, or has fewer than two values.
        ShortArrayTagValue tag = TypeHelper.tryCast(getTag(297), ShortArrayTagValue.class);

        if (tag != null && tag.getValues() != null && tag.getValues().length > 1)
        {
            result = tag.getValues()[1];
        }

        return result;
    }

    /**
     * Gets description of a transfer function for the image in tabular style.
     * 
     */
    public Rational getTransferFunction() {
        return getRationalTag(286);
    }

    /**
     * Sets description of a transfer function for the image in tabular style.
     * 
     * @param Value The value to set.
     */
    public void setTransferFunction(Rational value) {
        setEnumRationalTag(286, null, value);
    }

    /**
     * Gets the Format to which this instance is based.
     * 
     */
    @Override
    public ImageFormat2 getFormat() {
        return super.getFormat();
    }

    /**
     * @param value
     */
    @Override
    public void setFormat(ImageFormat2 value) {
        super.setFormat(value);

        if (value != null)
        {
            // Resolution is stored as DPI over 1, so 96 DPI becomes 96/1. A null format passes
            // null resolutions instead of removing the tags.
            setXResolution(new Rational(TypeHelper.toUnsignedLong(value.getHorizontalDpi(), 14), 1L));
            setYResolution(new Rational(TypeHelper.toUnsignedLong(value.getVerticalDpi(), 14), 1L));
        }
        else
        {
            setXResolution((Rational) null);
            setYResolution((Rational) null);
        }
    }

    /**
     * Gets horizontal resolution in pixels per ResolutionUnit.
     * 
     */
    public Rational getXResolution() {
        return getRationalTag(282);
    }

    /**
     * Sets horizontal resolution in pixels per ResolutionUnit.
     * 
     * @param Value The value to set.
     */
    public void setXResolution(Rational value) {
        setEnumRationalTag(282, null, value);
    }

    /**
     * Gets expands the range of the TransferFunction.
     * 
     */
    public Rational getTransferRange() {
        return getRationalTag(287);
    }

    /**
     * Sets expands the range of the TransferFunction.
     * 
     * @param Value The value to set.
     */
    public void setTransferRange(Rational value) {
        setEnumRationalTag(287, null, value);
    }

    /**
     * Gets vertical resolution in pixels per ResolutionUnit.
     * 
     */
    public Rational getYResolution() {
        return getRationalTag(283);
    }

    /**
     * Sets vertical resolution in pixels per ResolutionUnit.
     * 
     * @param Value The value to set.
     */
    public void setYResolution(Rational value) {
        setEnumRationalTag(283, null, value);
    }

    /**
     * Gets options for Group 3 Fax compression.
     * 
     */
    public long getT4Options() {
        // An absent T4Options reads as 0. Only the long form written by the setter is read.
        return TypeHelper.toUnsignedLong(getLongTag(292, 0L), 10);
    }

    /**
     * Sets options for Group 3 Fax compression.
     */
    public void setT4Options(long value) {
        setEnumLongTag(292, TypeHelper.typeOf(T4Options.class), value);
    }

    /**
     * Gets a mathematical operator.
     * 
     */
    public int getPredictor() {
        // An absent Predictor reads as 1.
        return TypeHelper.toUnsignedInt(getIntTag(317, 1), 8);
    }

    /**
     * Sets a mathematical operator.
     */
    public void setPredictor(int value) {
        setEnumIntTag(317, TypeHelper.typeOf(Predictor.class), value);
    }

    /**
     * Gets the height of the image.
     * 
     */
    public long getImageLength() {
        return getLongValue(257, 0);
    }

    /**
     * Sets the height of the image.
     * 
     * @param Value The value to set.
     */
    public void setImageLength(long value) {
        // Stored as a short up to 65535 and as a long above. getImageLength reads either form and
        // returns 0 when absent.
        setLongArrayTag(257, new long[] { value }, false);
    }

    /**
     * Gets the image width.
     * 
     */
    public long getImageWidth() {
        return getLongValue(256, 0);
    }

    /**
     * Sets the image width.
     * 
     * @param Value The value to set.
     */
    public void setImageWidth(long value) {
        // Same storage rule as the image length. getImageWidth returns 0 when absent.
        setLongArrayTag(256, new long[] { value }, false);
    }

    /**
     * Gets the ICC profile if available.
     */
    public byte[] getIccProfile() {
        byte[] result = null;
        TiffDataType2 tiffData = getTag(34675);

        if (tiffData != null)
        {
            // The ICC profile is returned only from an undefined-type tag, and any other form
            // yields null.
            if (tiffData instanceof UndefinedTagValue)
            {
                UndefinedTagValue undefinedTagValue = (UndefinedTagValue) ((tiffData instanceof UndefinedTagValue)
                    ? tiffData
                    : null);
                result = undefinedTagValue.getValues();
            }
        }

        return result;
    }

    /**
     * Get/set the collection of the TIFF data: <b> tags. </b>
     * <b>If a new tag is added, which is already exists in collection, the value of previous tag will be replaced. </b> <b>Please note, if Tags are set, all other options should be set as well. </b>
     * 
     */
    public TiffDataType2[] getTags() {
        return tagList.toArray(new TiffDataType2[0]);
    }

    /**
     * Get/set the collection of the TIFF data: <b> tags. </b>
     * <b>If a new tag is added, which is already exists in collection, the value of previous tag will be replaced. </b> <b>Please note, if Tags are set, all other options should be set as well. </b>
     * 
     * @param Value The value to set.
     */
    public void setTags(TiffDataType2[] value) {
        // Replaces all tags, and null leaves the collection empty. The given objects are stored as
        // they are, without deepCopy, so later changes to them show through.
        tagList.clear();

        tagMap.clear();

        if (value != null)
        {
            for (int i = 0; i < value.length; i++)
            {
                addTag(value[i]);
            }
        }
    }

    /**
     * Returns the number of the tags.
     * 
     */
    public int getTagCount() {
        // Counts only tags that are not UnknownTagValue and hold values, so the result can be
        // smaller than getTags().length.
        return countValidTags(tagList.toArray(new TiffDataType2[0]));
    }

    /**
     * Returns the total number of tiff values bits per pixel.
     * 
     */
    public int getBitsPerPixel() {
        // Sum of all sample depths: {8,8,8,8} gives 32, and with no BitsPerSample tag it is 1.
        int result = 0;

        int[] sampleBits = getBitsPerSample();

        if (sampleBits != null)
        {
            for (int i = 0; i < sampleBits.length; i++)
            {
                result += TypeHelper.toInt(sampleBits[i], 8);
            }
        }

        return result;
    }

    /**
     * The method to remove a tag from a list.
     * 
     * @param tag            The tag.
     * @return True if the tag was removed.
     */
    public boolean removeTag(int tag) {
        // Removes the tag from both the map and the list to keep them in step.
        boolean result = false;

        if (tagMap.containsKey(tag))
        {
            TiffDataType2 ftg = tagMap.get_Item(tag);
            tagMap.removeItemByKey(tag);

            tagList.removeItem(ftg);

            result = true;
        }

        return result;
    }

    /**
     * This method checks options and throws exception if options are not valid
     */
    public void validateOptions() {
        // Throws on the first rule broken; the boolean result is ignored.
        checkPhotometricCompression(false);
    }

    /**
     * Adds the tags to a collection.
     * 
     * @param tags            The tags.
     */
    public void addTags(TiffDataType2[] tags) {
        if (tags == null)
        {
            throw new ArgumentNullException("tagsToAdd");
        }

        // A null element throws from addTag after the earlier elements were already added.
        for (int i = 0; i < tags.length; i++)
        {
            addTag(tags[i]);
        }
    }

    /**
     * Adds the tag to a collection.
     * 
     * @param tag            The tag.
     */
    public void addTag(TiffDataType2 tag) {
        if (tag == null)
        {
            throw new ArgumentNullException("tagToAdd");
        }

        // The list keeps the order in which codes were first added and holds each code once, so a
        // known code is not appended again. For a known code, the given object takes the old one's
        // place in the list, and the map entry below is always replaced by the given object. This
        // is why the setters pass back the object that getOrCreateTag returned.
        if (!tagMap.containsKey(tag.getTagCode()))
        {
            tagList.addItem(tag);
        }
        else
        {
            TiffDataType2 old = tagMap.get_Item(tag.getTagCode());
            if (old != tag)
            {
                TiffDataType2[] items = tagList.toArray(new TiffDataType2[0]);
                tagList.clear();
                for (TiffDataType2 item : items)
                {
                    tagList.addItem(item == old ? tag : item);
                }
            }
        }

        tagMap.set_Item(tag.getTagCode(), tag);
    }

    /**
     * Returns the tag from a collection.
     * 
     * @param tag            The tag.
     * @return The <see cref="TiffDataType2"/>.
     */
    public TiffDataType2 getTag(int tag) {
        // Returns null when the code is absent.
        TiffDataType2 result = null;

        if (tagMap.containsKey(tag))
        {
            result = tagMap.get_Item(tag);
        }

        return result;
    }

    /**
     * Returns total number of tags that are not <see cref="T:UnknownTagValue" /> and that contains some values.
     * 
     * @param tags            The tags.
     * @return The <see cref="int"/>.
     */
    public static int countValidTags(TiffDataType2[] tags) {
        // A null array gives 0, and null elements are skipped.
        int result = 0;
        if (tags != null)
        {
            for (TiffDataType2 tag : tags)
            {
                if (tag != null && !TypeHelper.isOfType(tag, UnknownTagValue.class) && tag.hasValues())
                {
                    result++;
                }
            }
        }

        return result;
    }

    /// <summary>
    /// Builds the palette from the color map.
    /// </summary>
    private ColorPalette2 buildPalette() {
        ColorPalette2 result = null;

        int[] colorMap = getColorMap();

        if (colorMap != null)
        {
            int[] tmp = null;

            boolean specialCase = false;
            // Any value above 255 marks the whole map as 16-bit, and every entry is then reduced
            // to its high byte. For example, 0xFF00 becomes 0xFF, 0x1234 becomes 0x12, and a small
            // entry such as 0x80 becomes 0. Otherwise the values are used directly as 8-bit
            // channels.
            for (int i = 0; i < colorMap.length; i++)
            {
                if (TypeHelper.toUnsignedInt(colorMap[i], 8) > 255)
                {
                    specialCase = true;
                    break;
                }
            }

            if (specialCase)
            {
                int[] expanded = new int[colorMap.length];

                for (int i = 0; i < expanded.length; i++)
                {
                    expanded[i] =
                        TypeHelper.toUnsignedInt((TypeHelper.toUnsignedInt(colorMap[i], 8) >> 8) & 0xFF, 9);
                }

                tmp = expanded;
            }
            else
            {
                tmp = colorMap;
            }

            // Uses the same plane layout as setPalette. A map with fewer than 3 values gives a
            // null palette. A new palette is built on every call from a fresh array, so changing
            // it does not alter the color map unless it is passed back to setPalette.
            int entryCount = tmp.length / 3;

            if (entryCount > 0)
            {
                int[] values = new int[entryCount];

                for (int i = 0; i < values.length; i++)
                {
                    values[i] =
                        ColorUtils.fromRgb(TypeHelper.toInt(tmp[i], 8),
                            TypeHelper.toInt(tmp[i + entryCount], 8), TypeHelper.toInt(tmp[i + 2 * entryCount], 8));
                }

                result = new ArrayColorPalette(values, hasAlpha);
            }
        }

        return result;
    }

    /**
     * The method to check length of array.
     * 
     * @param array            The array.
     * @param length            The length.
     * @param fieldName            The name of the field.
     */
    private void checkArrayLength(ArrayUtils array, int length, String fieldName) {
        // Both checks use the literal parameter name in the exception.
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }

        if (array.length() != length)
        {
            throw new ArgumentOutOfRangeException("array",
                StringUtils.concat(new String[] { "The array length is not valid. Expected length equal to ", fieldName }));
        }
    }

    /**
     * Returns an array of long values from a tag
     * 
     * @param tag            The tag.
     * @return An array of long
     */
    private long[] getLongArrayTag(int tag) {
        long[] result = null;

        TiffDataType2 tiffTag = getTag(tag);
        if (tiffTag != null)
        {
            // Reads any array-valued tag, whichever of the byte, short or long forms
            // setLongArrayTag chose. Each element is converted to long.
            if (TypeHelper.isOfType(tiffTag.getValue(), ArrayUtils.class))
            {
                ArrayUtils arrayObj = TypeHelper.tryCast(tiffTag.getValue(), ArrayUtils.class);

                int len = arrayObj.length();
                result = new long[len];
                for (int i = 0; i < len; i++)
                {
                    result[i] = Base64Codec.toLong(arrayObj.get(i));
                }
            }
        }

        return result;
    }

    /**
     * Returns an array of long values either from a tag or filled with the default value.
     * 
     * @param tag            The tag.
     * @param defaultValue            The default value.
     * @param length            The length.
     * @return An array of long.
     */
    private long[] getLongArrayOrDefault(int tag, long defaultValue, int length) {
        long[] result = getLongArrayTag(tag);

        if (result == null)
        {
            result = new long[length];
            for (int i = 0; i < result.length; i++)
            {
                result[i] = defaultValue;
            }
        }

        return result;
    }

    /**
     * Sets the long array tag.
     * 
     * @param tag            The tag.
     * @param values            The values.
     * @param setInAce            if set to <c>true</c> values up to 255 are stored as bytes.
     */
    private void setLongArrayTag(int tag, long[] values, boolean setInAce) {
        // Picks the narrowest storage that fits the largest value, compared as unsigned. Bytes are
        // used only when setInAce is true and the maximum is at most 255, shorts up to 65535, and
        // unsigned longs above that. For example, {200} becomes a byte tag with setInAce, {300} a
        // short tag and {70000} a long tag. An empty array leaves max at 0, so it is stored as
        // bytes or shorts. A null array fails when its length is read.
        long max = 0;
        for (int i = 0; i < values.length; i++)
        {
            if (TypeHelper.toUnsignedLong(values[i], 10) > TypeHelper.toUnsignedLong(max, 10))
            {
                max = values[i];
            }
        }

        if (setInAce && TypeHelper.toUnsignedLong(max, 10) <= 255)
        {
            byte[] tmp = new byte[values.length];
            for (int i = 0; i < values.length; i++)
            {
                tmp[i] = TypeHelper.toByte(values[i], 10);
            }

            // A stored tag whose data type differs from the chosen storage is dropped, so the code
            // ends up with exactly one entry of the new type.
            TiffDataType2 tiffDataType = getTag(tag);

            if (tiffDataType != null)
            {
                if (tiffDataType.getDataType() != 1)
                {
                    removeTag(tag);
                }
            }

            setByteArrayTag(tag, tmp);
        }
        else if (TypeHelper.toUnsignedLong(max, 10) <= TypeHelper.toUnsignedInt(65535, 8))
        {
            int[] tmp = new int[values.length];
            for (int i = 0; i < values.length; i++)
            {
                tmp[i] = TypeHelper.toUnsignedInt(values[i], 10);
            }

            TiffDataType2 tiffDataType = getTag(tag);

            if (tiffDataType != null)
            {
                if (tiffDataType.getDataType() != 3)
                {
                    removeTag(tag);
                }
            }

            setIntArrayTag(tag, tmp);
        }
        else
        {
            TiffDataType2 tiffDataType = getTag(tag);
            if (tiffDataType != null)
            {
                if (tiffDataType.getDataType() != 4)
                {
                    removeTag(tag);
                }
            }

            setLongTagArray(tag, values);
        }
    }

    /**
     * Adds the tags internal.
     * 
     * @param tags            The tags.
     */
    private void addTagsInternal(TiffDataType2[] tags) {
        // A null element fails at deepCopy, and tags added before it remain.
        for (TiffDataType2 tt : tags)
        {
            addTag(tt.deepCopy());
        }
    }

    /**
     * Gets the or create tag.
     * 
     * @param tag            The tag.
     * @param createTag            The create tag.
     * @return The <see cref="TiffDataType2"/>.
     */
    private TiffDataType2 getOrCreateTag(int tag, TagFactory createTag) {
        // Returns the stored tag when its data type matches the one the factory makes, so setters
        // change that object in place and the list and the map keep pointing at the same instance.
        // A stored tag of another type is first removed from both collections. Without that, the
        // addTag that follows would replace only the map entry and leave the old object in the
        // list. The returned tag is not added here; callers add it after setting its values.
        TiffDataType2 result;
        TiffDataType2 newTag = createTag.createTag(tag);

        result = null;
        if (tagMap.containsKey(tag))
        {
            result = tagMap.get_Item(tag);
            if (result.getDataType() != newTag.getDataType())
            {
                removeTag(tag);
                result = null;
            }
        }

        if (result == null)
        {
            result = newTag;
        }

        return result;
    }

    /// <summary>
    /// Sets the byte array tag.
    /// </summary>
    /// <param name="tag">The tag.</param>
    /// <param name="values">The values.</param>
    private void setByteArrayTag(int tag, byte[] values) {
        // getOrCreateTag may return the stored tag, in which case addTag only puts the same object
        // back.
        ByteArrayTagValue tagValue = (ByteArrayTagValue) getOrCreateTag(tag, new ByteArrayTagFactory());
        tagValue.setValues(values);

        addTag(tagValue);
    }

    /// <summary>
    /// Sets the integer array tag.
    /// </summary>
    /// <param name="tag">The tag.</param>
    /// <param name="values">The values.</param>
    private void setIntArrayTag(int tag, int[] values) {
        ShortArrayTagValue tagValue = (ShortArrayTagValue) getOrCreateTag(tag, new ShortArrayTagFactory());
        tagValue.setValues(values);

        addTag(tagValue);
    }

    /// <summary>
    /// Sets the array tag.
    /// </summary>
    /// <param name="tag">The tag.</param>
    /// <param name="values">The values.</param>
    private void setLongTagArray(int tag, long[] values) {
        UnsignedLongArrayValue tagValue = (UnsignedLongArrayValue) getOrCreateTag(tag, new UnsignedLongArrayFactory());
        tagValue.setValues(values);

        addTag(tagValue);
    }

    /// <summary>
    /// Sets the array tag.
    /// </summary>
    /// <param name="tag">The tag.</param>
    /// <param name="values">The values.</param>
    private void setRationalTagArray(int tag, Rational[] values) {
        RationalArrayValue tagValue = (RationalArrayValue) getOrCreateTag(tag, new RationalArrayFactory());
        tagValue.setValues(values);

        addTag(tagValue);
    }

    /// <summary>
    /// Sets the enum integer tag.
    /// </summary>
    /// <param name="tag">The tag.</param>
    /// <param name="obj">obj</param>
    /// <param name="val">The value.</param>
    private void setEnumIntTag(int tag, TypeDescriptor obj, int val) {
        // The value is checked against the enum only when a descriptor is given. SamplesPerPixel
        // passes null and accepts any value.
        if (obj != null)
        {
            if (!EnumBase.isDefined(obj, val))
            {
                throw new ArgumentOutOfRangeException("value", "The value is not defined.");
            }
        }

        setIntArrayTag(tag, new int[] { val });
    }

    /// <summary>
    /// Sets the enum long tag.
    /// </summary>
    /// <param name="tag">The tag.</param>
    /// <param name="obj">obj</param>
    /// <param name="val">The value.</param>
    private void setEnumLongTag(int tag, TypeDescriptor obj, long val) {
        if (obj != null)
        {
            if (!EnumBase.isDefined(obj, val))
            {
                throw new ArgumentOutOfRangeException("value", "The value is not defined.");
            }
        }

        setLongTagArray(tag, new long[] { val });
    }

    /// <summary>
    /// Sets the enum rational tag.
    /// </summary>
    /// <param name="tag">The tag.</param>
    /// <param name="obj">obj</param>
    /// <param name="val">The value.</param>
    private void setEnumRationalTag(int tag, TypeDescriptor obj, Rational val) {
        // Resolutions and transfer values pass null, so any Rational, including null, is stored.
        if (obj != null)
        {
            if (!EnumBase.isDefined(obj, val))
            {
                throw new ArgumentOutOfRangeException("value", "The value is not defined.");
            }
        }

        setRationalTagArray(tag, new Rational[] { val });
    }

    /// <summary>
    /// Gets the array integer tag.
    /// </summary>
    /// <param name="tag">The tag.</param>
    private int[] getIntArrayTag(int tag) {
        int[] result = null;
        // Only short-array tags are read; the same code held in another form gives null.
        ShortArrayTagValue tagValue = TypeHelper.tryCast(getTag(tag), ShortArrayTagValue.class);
        if (tagValue != null)
        {
            result = tagValue.getValues();
        }

        return result;
    }

    /// <summary>
    /// Gets the integer tag.
    /// </summary>
    /// <param name="tag">The tag.</param>
    /// <param name="defaultValue">The default value.</param>
    private int getIntTag(int tag, int defaultValue) {
        int result = defaultValue;

        // Only the first value of a short-array tag counts. A missing tag, another tag type, or a
        // null or empty value array gives defaultValue.
        ShortArrayTagValue tagValue = TypeHelper.tryCast(getTag(tag), ShortArrayTagValue.class);

        if (tagValue != null)
        {
            if (tagValue.getValues() != null && tagValue.getValues().length > 0)
            {
                result = tagValue.getValues()[0];
            }
        }

        return result;
    }

    /// <summary>
    /// Gets the long tag.
    /// </summary>
    /// <param name="tag">The tag.</param>
    /// <param name="defaultValue">The default value.</param>
    private long getLongTag(int tag, long defaultValue) {
        long result = defaultValue;

        // Only unsigned-long array tags are read, matching setEnumLongTag, which always stores
        // longs. Any other form gives defaultValue.
        UnsignedLongArrayValue tagValue = TypeHelper.tryCast(getTag(tag), UnsignedLongArrayValue.class);

        if (tagValue != null)
        {
            if (tagValue.getValues() != null && tagValue.getValues().length > 0)
            {
                result = tagValue.getValues()[0];
            }
        }

        return result;
    }

    /// <summary>
    /// Gets the long value.
    /// </summary>
    /// <param name="tag">The tag.</param>
    /// <param name="defaultValue">The default value.</param>
    private long getLongValue(int tag, long defaultValue) {
        long result = defaultValue;
        TiffDataType2 tiffDataType = getTag(tag);

        // Takes the first element of any array-valued tag, so values stored as bytes, shorts or
        // longs all come back. A missing or empty tag yields defaultValue.
        if (tiffDataType != null && tiffDataType.getValue() != null
            && TypeHelper.isOfType(tiffDataType.getValue(), ArrayUtils.class)
            && TypeHelper.tryCast(tiffDataType.getValue(), ArrayUtils.class).length() > 0)
        {
            result = Base64Codec.toLong(
                (Object) TypeHelper.tryCast(tiffDataType.getValue(), ArrayUtils.class).get(0));
        }

        return result;
    }

    /// <summary>
    /// Sets the string tag.
    /// </summary>
    /// <param name="tag">The tag.</param>
    /// <param name="value">The value.</param>
    private void setStringTag(int tag, String value) {
        StringItem tagValue = (StringItem) getOrCreateTag(tag, new StringTagFactory());
        tagValue.setValue(value);

        addTag(tagValue);
    }

    /// <summary>
    /// Gets the rational tag.
    /// </summary>
    /// <param name="tag">The tag.</param>
    private Rational getRationalTag(int tag) {
        Rational result = null;

        RationalArrayValue tagValue = TypeHelper.tryCast(getTag(tag), RationalArrayValue.class);

        if (tagValue != null)
        {
            if (tagValue.getValues() != null && tagValue.getValues().length > 0)
            {
                result = tagValue.getValues()[0];
            }
        }

        return result;
    }

    /// <summary>
    /// Gets the string tag.
    /// </summary>
    /// <param name="tag">The tag.</param>
    private String getStringTag(int tag) {
        String result = null;
        StringItem stringTag = TypeHelper.tryCast(getTag(tag), StringItem.class);

        if (stringTag != null)
        {
            result = stringTag.getValue();
        }

        return result;
    }

    /// <summary>
    /// The method to check values validity correspondig photometric and compression types.
    /// </summary>
    /// <param name="quiet">Set to true to check without throwing exceptions.</param>
    /// <returns>False if photometric and compression do not go together.</returns>
    private boolean checkPhotometricCompression(boolean quiet) {
        // Checks the color space against BitsPerSample first, and checks the compression only if
        // that passes. With quiet false, the first mismatch throws; with quiet true, the method
        // returns false. Sample counts here are BitsPerSample lengths, which getBitsPerSample pads
        // up to SamplesPerPixel for RGB.
        boolean result = true;
        int[] samplesPtr = getBitsPerSample();
        int photometric = getPhotometric();
        switch (photometric)
        {
            case 0:
            case 1:
                {
                    // MinIsWhite and MinIsBlack (0 and 1) need exactly one sample.
                    if (samplesPtr.length != 1)
                    {
                        if (!quiet)
                        {
                            throw new BufferTooSmallException(
                                "The MinIsWhite or MinIsBlack photometric for tiff images require samples per pixels to be equal 1. TiffOptionsError.PhotometricSppMismatch");
                        }

                        result = false;
                    }

                    break;
                }
            case 2:
                {
                    // RGB needs at least three samples, so extra samples such as alpha are
                    // allowed.
                    if (samplesPtr.length < 3)
                    {
                        if (!quiet)
                        {
                            throw new BufferTooSmallException(
                                "The samples per pixel are invalid. Samples per pixels should be at least 3 for RGB images. TiffOptionsError.PhotometricSppMismatch");
                        }

                        result = false;
                    }

                    break;
                }
            case 3:
                {
                    if (samplesPtr.length != 1)
                    {
                        if (!quiet)
                        {
                            throw new BufferTooSmallException(
                                "The palette tiff images require samples per pixels to be equal 1.TiffOptionsError.PhotometricSppMismatch");
                        }

                        result = false;
                    }
                    else
                    {
                        int[] colors = getColorMap();
                        if (colors == null)
                        {
                            if (!quiet)
                            {
                                throw new BufferTooSmallException(
                                    "The palette tiff images require ColorMap to be defined. Use ColorMap or Palette property to specify the ColorMap. TiffOptionsError.NoColorMap");
                            }

                            result = false;
                        }
                        else
                        {
                            // The map length must be 3 * 2^bits of the first sample, the same rule
                            // as setColorMap: 8 bits needs 768.
                            int len = TypeHelper.toInt(3 * MathUtils.pow(2, samplesPtr[0] & 0xffff), 14);
                            if (colors.length != len)
                            {
                                if (!quiet)
                                {
                                    throw new BufferTooSmallException(
                                        "The palette tiff images require ColorMap length corresponding to the followign formula: 3 * (2**BitsPerSample). TiffOptionsError.ColorMapLengthInvalid");
                                }

                                result = false;
                            }
                        }
                    }

                    break;
                }
            case 6:
                {
                    // YCbCr needs exactly three samples and compression 7 or 6.
                    if (samplesPtr.length != 3)
                    {
                        if (!quiet)
                        {
                            throw new BufferTooSmallException(
                                "The samples per pixel are invalid. Samples per pixels should be at least 3 for YCbCr images. TiffOptionsError.PhotometricSppMismatch");
                        }

                        result = false;
                    }
                    else if (getCompression() != 7 && getCompression() != 6)
                    {
                        if (!quiet)
                        {
                            throw new BufferTooSmallException(StringUtils.concat(new String[] { "For  photometric ",
                                EnumBase.getName(Photometric.class, photometric),
                                " compression must be Jpeg only. TiffOptionsError.PhotometricCompressionMismatch" }));
                        }

                        result = false;
                    }

                    break;
                }
            default:
                // Any photometric value not listed above fails.
                if (!quiet)
                {
                    throw new BufferTooSmallException(
                        StringUtils.format("The Photometric={0} format is not supported at the moment.",
                            new Object[] { EnumBase.getName(Photometric.class, photometric) }));
                }

                result = false;
                break;
        }

        if (result)
        {
            int compression = getCompression();

            switch (compression)
            {
                // These compressions accept every color space that passed the first switch.
                case 1:
                case 5:
                case 8:
                case 32773:
                case 32946:
                    break;
                case 2:
                case 3:
                case 4:
                case 32771:
                    // These compressions need one sample of one bit with photometric 0 or 1.
                    // Presets 4, 5 and 8 meet this through the default one-bit sample.
                    if (samplesPtr.length != 1)
                    {
                        if (!quiet)
                        {
                            throw new BufferTooSmallException(StringUtils.concat(new String[] { "For compression ",
                                EnumBase.getName(CompressionType.class, compression),
                                " expected 1 sample per pixel. TiffOptionsError.CompressionSppMismatch" }));
                        }

                        result = false;
                    }
                    else if (photometric != 1
                        && photometric != 0)
                    {
                        if (!quiet)
                        {
                            throw new BufferTooSmallException(StringUtils.concat(new String[] { "For compression ",
                                EnumBase.getName(CompressionType.class, compression),
                                " the photometric should be MinIsWhite or MinIsBlack only. TiffOptionsError.PhotometricCompressionMismatch" }));
                        }

                        result = false;
                    }
                    else if (TypeHelper.toUnsignedInt(samplesPtr[0], 8) != 1)
                    {
                        if (!quiet)
                        {
                            throw new BufferTooSmallException(StringUtils.concat(new String[] { "For compression ",
                                EnumBase.getName(CompressionType.class, compression),
                                " expected 1 bit per sample. TiffOptionsError.CompressionSppMismatch" }));
                        }

                        result = false;
                    }

                    break;
                case 7:
                    // Compression 7 accepts photometric 1, 2 or 6 only, so 0 fails.
                    if (photometric != 1 && photometric != 2
                        && photometric != 6)
                    {
                        if (!quiet)
                        {
                            throw new BufferTooSmallException(StringUtils.concat(new String[] { "For compression ",
                                EnumBase.getName(CompressionType.class, compression),
                                " the photometric should be MinIsBlack or RGB or YCbCr only. TiffOptionsError.PhotometricCompressionMismatch" }));
                        }

                        result = false;
                    }

                    break;

                default:
                    // Any compression not listed fails.
                    if (!quiet)
                    {
                        throw new BufferTooSmallException(
                            StringUtils.format("The compression {0} is not supported at the moment.",
                                new Object[] { compression }));
                    }

                    result = false;
                    break;
            }
        }

        return result;
    }
}
