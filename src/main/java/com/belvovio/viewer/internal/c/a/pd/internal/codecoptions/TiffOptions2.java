package com.belvovio.viewer.internal.c.a.pd.internal.codecoptions;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tagfactories.ShortArrayTagFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tagfactories.AsciiTagFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tagfactories.ByteArrayTagFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tagfactories.LongArrayTagFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tagfactories.LongTagFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tagfactories.RationalArrayTagFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelreaders.ChunkyPixelReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelreaders.PixelReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelreaders.JpegReaderTypeOne;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelreaders.JpegReaderTypeTwo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelreaders.JpegReaderTypeSix;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelreaders.DefaultPixelReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.OffsetList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.maps.LayerRecordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists.LongList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.tiffcreation.TiffTagFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffDataType2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.Rational;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.IfdPointer;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes.ByteArrayTag;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes.TiffShortTag;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes.TiffLongTag;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes.RationalArrayTag;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes.AsciiTag;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes.LongArrayTag;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes.UnknownTypeTag;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff3.ResolutionUnit;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff3.TiffCompression;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff3.AlphaMode;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff3.FillOrder;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff3.ImageOrientation;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff3.PhotometricInterpretation;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff3.PlanarConfig;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff3.Dither;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff3.FileType2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff3.Predictor;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.CodedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpMetadata;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette3;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ResolutionSettings;

import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * TIFF image options backed by a set of TIFF tags.
 */
public class TiffOptions2 extends ImageOptionsBase {

    /**
     * Tags are kept twice: tagsById for lookup by id and tagList for insertion order. Adds and
     * removes go through addTag and removeTag so the two stay in step.
     */
    private final LayerRecordMap<TiffDataType2> tagsById = new LayerRecordMap<TiffDataType2>();
    private final ItemList<TiffDataType2> tagList = new ItemList<TiffDataType2>();
    /**
     * This holds the per-tag results of readLongs, filled by getCachedTagValues and emptied by
     * every addTag.
     */
    private final LayerRecordMap<long[]> tagCache = new LayerRecordMap<long[]>();
    private int byteOrder = 18761;
    private boolean compactPalette;
    private boolean compactPaletteEnabled;
    private final Color2 whitePoint = Color2.getWhite();
    private int maxBufferSize;
    private int predictor;
    private boolean cacheValid;
    private int quality;
    private boolean xmpFlag;
    {
        compactPaletteEnabled = false;
        // 104857600 bytes is 100 * 1024 * 1024.
        maxBufferSize = 104857600;
        predictor = 1;
        cacheValid = false;
        xmpFlag = false;
    }

    public TiffOptions2(int format, int byteOrder) {
        super();

        // Tag 262 is written before the switch so every format leaves it defined. The cases that
        // need another value overwrite it.
        setPhotometric(0);

        switch (format) {
            case 1: {
                setSamplesPerPixel(5);
                break;
            }
            case 2: {
                setSamplesPerPixel(5);
                setPhotometric(2);
                // setBitsPerSample also writes tag 277 with the array length, so this case gets
                // three samples per pixel.
                setBitsPerSample(new int[] {8, 8, 8});
                break;
            }
            case 3: {
                setSamplesPerPixel(5);
                setPhotometric(2);
                setBitsPerSample(new int[] {8, 8, 8, 8});
                setAlphaMode(2);
                break;
            }
            case 4: {
                setSamplesPerPixel(5);
                setPhotometric(5);
                setBitsPerSample(new int[] {8, 8, 8, 8});
                break;
            }
            case 5: {
                setSamplesPerPixel(3);
                break;
            }
            case 6: {
                setSamplesPerPixel(4);
                break;
            }
            case 7: {
                setSamplesPerPixel(8);
                break;
            }
            case 8: {
                setSamplesPerPixel(8);
                setPhotometric(2);
                setBitsPerSample(new int[] {8, 8, 8});
                break;
            }
            // Formats 9 and 15 share settings and leave tag 259 unset, so getSamplesPerPixel
            // reports its default of 1.
            case 9:
            case 15: {
                setPhotometric(2);
                setBitsPerSample(new int[] {8, 8, 8, 8});
                setAlphaMode(2);
                break;
            }
            case 10: {
                setSamplesPerPixel(2);
                break;
            }
            case 11: {
                setSamplesPerPixel(7);
                setPhotometric(2);
                setBitsPerSample(new int[] {8, 8, 8});
                break;
            }
            case 12: {
                setSamplesPerPixel(7);
                setPhotometric(6);
                setBitsPerSample(new int[] {8, 8, 8});
                break;
            }
            case 14: {
                setPhotometric(2);
                setBitsPerSample(new int[] {8, 8, 8});
                break;
            }
            // Unlisted formats keep only tag 262 = 0 and no bits per sample tag, so
            // getBitsPerSampleArray falls back to {1}.
            default: {
                break;
            }
        }
        // The byte order is stored after the switch because none of the setters above read it.
        this.byteOrder = byteOrder;
        // The quality field starts at 0, outside the 1..100 range setQuality enforces, so every
        // constructor must set it.
        setQuality(75);
    }

    public TiffOptions2(int format) {
        this(format, 18761);
    }

    public TiffOptions2(TiffOptions2 imageOptions) {
        super(imageOptions);

        // Tags are deep-copied so that editing a tag of the copy does not change the source
        // options.
        if (imageOptions.tagList != null) {
            this.addDeepCopies(imageOptions.tagList.toArray(new TiffDataType2[0]));
        }

        this.byteOrder = imageOptions.byteOrder;
        this.compactPalette = imageOptions.compactPalette;
        this.compactPaletteEnabled = imageOptions.compactPaletteEnabled;
        imageOptions.whitePoint.CloneTo(this.whitePoint);
        this.maxBufferSize = imageOptions.maxBufferSize;
        this.predictor = imageOptions.predictor;
        // The tag cache itself is not copied. Lookups also need the id to be in the cache, so this
        // object still reads its copied tags.
        this.cacheValid = imageOptions.cacheValid;
        if (imageOptions.getSource() != null) {
            this.setSource(imageOptions.getSource());
        }

        if (imageOptions.getResolutionSettings() != null) {
            // This goes through the overriding setter, which rewrites tags 282 and 283 from the
            // settings' doubles after the tag copy above.
            this.setResolutionSettings(imageOptions.getResolutionSettings());
        }

        if (imageOptions.getVectorRasterizationOptions() != null) {
            this.setVectorRasterizationOptions(imageOptions.getVectorRasterizationOptions());
        }

        if (imageOptions.getMultiPageOptions() != null) {
            this.setMultiPageOptions(imageOptions.getMultiPageOptions());
        }

        this.xmpData = imageOptions.xmpData;
        // The source quality is already in 1..100, so this check does not fail.
        this.setQuality(imageOptions.quality);
        this.xmpFlag = imageOptions.xmpFlag;
    }

    /**
     * Only the tags are set here. Unlike the format constructor, tag 262 is not forced, so
     * getPhotometric may fall back to a value derived from the bits per sample.
     */
    public TiffOptions2(TiffDataType2[] tags) {
        if (tags == null) {
            throw new ArgumentNullException("tags");
        }
        // A null element fails on deepClone, after the earlier elements were already added.
        this.addDeepCopies(tags);
        this.setQuality(75);
    }

    /**
     * Counts the tags that are not null, not of unknown type and valid.
     */
    public static int countTags(TiffDataType2[] items) {
        // A null array counts as zero.
        int count = 0;
        if (items != null) {
            for (TiffDataType2 tiffDataType : items) {
                if (tiffDataType != null
                        && !TypeHelper.isInstance(tiffDataType, UnknownTypeTag.class)
                        && tiffDataType.isValid()) {
                    count++;
                }
            }
        }
        return count;
    }

    static PixelReader createPixelReader(TiffOptions2 tiffOptions) {
        // Predictor 0 takes precedence over the samples per pixel and photometric values.
        if (tiffOptions.predictor == 0) {
            return new ChunkyPixelReader(tiffOptions);
        }
        // Only value 7 combined with photometric 1, 2 or 6 selects a dedicated reader. Every other
        // combination uses DefaultPixelReader.
        if (tiffOptions.getSamplesPerPixel() == 7) {
            switch (tiffOptions.getPhotometric()) {
                case 1:
                    return new JpegReaderTypeOne(tiffOptions);
                case 2:
                    return new JpegReaderTypeTwo(tiffOptions);
                case 6:
                    return new JpegReaderTypeSix(tiffOptions);
                default:
                    break;
            }
        }
        return new DefaultPixelReader(tiffOptions);
    }

    /**
     * Gets the predictor
     *
     * @return predictor
     */
    public int getPredictor() {
        return this.predictor;
    }

    /**
     * Sets the predictor
     *
     * @param predictor predictor
     */
    public void setPredictor(int predictor) {
        this.predictor = predictor;
    }

    /**
     * Gets the maximum size of the buffer in bytes.
     *
     * @return the maximum size of the buffer in bytes.
     */
    @Deprecated()
    public int getMaxBufferSize() {
        return this.maxBufferSize;
    }

    /**
     * Sets the maximum size of the buffer in bytes. Values that are not positive are ignored.
     *
     * @param maxBufferSize The value to set.
     */
    @Deprecated()
    public void setMaxBufferSize(int maxBufferSize) {
        // Non-positive values keep the previous size.
        this.maxBufferSize = maxBufferSize > 0 ? maxBufferSize : this.maxBufferSize;
    }

    /**
     * Gets the compact palette flag.
     *
     * @return true if compact; otherwise, false.
     */
    public boolean isCompactPalette() {
        // This reads compactPaletteEnabled. The compactPalette field, set by setPalette and used
        // by buildPalette, is a separate flag.
        return this.compactPaletteEnabled;
    }

    /**
     * Sets the compact palette flag.
     *
     * @param value true if compact; otherwise, false.
     */
    public void setCompactPaletteEnabled(boolean value) {
        this.compactPaletteEnabled = value;
    }

    public Color2 getWhitePoint() {
        // This returns the live instance, so changing it changes these options.
        return this.whitePoint;
    }

    /**
     * Sets the white point value by copying it into the current one.
     *
     * @param value The value to set.
     */
    public void setWhitePoint(Color2 value) {
        // The value is copied into the existing instance so references handed out by getWhitePoint
        // stay current. A null value throws NullPointerException.
        value.CloneTo(this.whitePoint);
    }

    /**
     * Gets the XMP metadata.
     *
     * @return the XMP metadata
     */
    @Override
    public XmpMetadata getXmpData() {
        return this.xmpData;
    }

    /**
     * Sets the XMP metadata.
     *
     * @param value the XMP metadata
     */
    @Override
    public void setXmpData(XmpMetadata value) {
        this.xmpData = value;
    }

    /**
     * Asks the pixel reader chosen for these options, passing true.
     */
    public boolean isCompressed() {
        return this.isTagsDefined(true);
    }

    /**
     * Gets the subsampling values from tag 530; {2, 2} when the tag is not set. Each value must be 1, 2 or 4 and the
     * second value must not exceed the first one.
     *
     * @return The subsample values.
     */
    public int[] getYCbCrSubsampling() {
        int[] value = this.getShortArray(530);
        if (value == null) {
            value = new int[] {2, 2};
        }

        // The length is checked first so the indexing below cannot go out of range.
        if (value.length != 2) {
            throw new CodedException(
                    "Invalid field length. YCbCrSubsampling field must consist of two values.");
        }

        // Values are compared as unsigned 16-bit, so a stored -1 becomes 65535 and is rejected.
        // The allowed pairs are {1,1}, {2,1}, {2,2}, {4,1}, {4,2} and {4,4}.
        if ((value[0] & 0xFFFF) != 1 && (value[0] & 0xFFFF) != 2 && (value[0] & 0xFFFF) != 4
                || (value[1] & 0xFFFF) != 1 && (value[1] & 0xFFFF) != 2 && (value[1] & 0xFFFF) != 4) {
            throw new CodedException(StringUtils.format("Invalid YCbCrSubsampling value [{0},{1}]",
                    new Object[] {value[0], value[1]}));
        }

        if ((value[1] & 0xFFFF) > (value[0] & 0xFFFF)) {
            throw new CodedException(StringUtils
                    .format("YCbCrSubsampleVert={0} shall always be less than or equal to YCbCrSubsampleHoriz={1}",
                            new Object[] {value[1], value[0]}));
        }

        return value;
    }

    /**
     * Sets the subsampling values (tag 530).
     *
     * @param value The subsampling values.
     */
    public void setYCbCrSubsampling(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        this.setShortTag(530, value);
    }

    /**
     * Gets the rational coefficients (tag 529) when the photometric value is 6, defaults when the tag is not set,
     * otherwise null.
     *
     * @return the coefficients.
     */
    public Rational[] getRationalCoefficients() {
        // For any other photometric value the tag is ignored and null is returned, even when the
        // tag is set.
        if (this.getPhotometric() == 6) {
            Rational[] value = this.getRationalArray(529);
            // An empty tag yields null from getRationalArray, so it also falls through to the
            // defaults.
            if (value != null) {
                if (value.length != 3) {
                    throw new CodedException("Invalid count of rational coefficient values. Must be equal to 3.");
                }

                return value;
            }
            // default values
            return new Rational[] {
                    new Rational(299L, 1000L), new Rational(587L, 1000L),
                    new Rational(114L, 1000L)
            };
        }

        return null;
    }

    /**
     * Sets the rational coefficients (tag 529). Exactly three values are expected.
     *
     * @param value The value to set.
     */
    public void setRationalCoefficients(Rational[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length != 3) {
            throw new CodedException("Invalid count of rational coefficient values. Must be equal to 3.");
        }
        this.setRationalTags(529, value);
    }

    /**
     * Checks that tags 322, 323, 324 and 325 are defined and that tags 322 and 323 hold non-empty values.
     *
     * @return true if the tags are defined
     */
    public boolean hasPrimaryChromaticities() {
        if (!(this.containsTag(324) && this.containsTag(325) && this.containsTag(322) && this.containsTag(323))) {
            return false;
        }

        // Only these two ids need non-empty values; tags 324 and 325 only need to exist.
        int[] tileOffsetsShort = TypeHelper.cast(this.getTag(322).getValue(), int[].class);
        if (tileOffsetsShort == null || tileOffsetsShort.length == 0) {
            return false;
        }
        int[] tileByteCountsShort = TypeHelper.cast(this.getTag(323).getValue(), int[].class);
        if (tileByteCountsShort == null || tileByteCountsShort.length == 0) {
            return false;
        }
        return true;
    }

    public String getDescription() {
        return this.getAsciiValue(315);
    }

    /**
     * Sets the ASCII value of tag 315.
     *
     * @param value The value to set.
     */
    public void setDescription(String value) {
        this.setAsciiTag(315, value);
    }

    /**
     * Check that a tag with specified id exists
     *
     * @param tagId tag id
     * @return true if tag with specified id exists
     */
    public boolean containsTag(int tagId) {
        synchronized (this.tagsById) {
            return this.tagsById.containsKey(tagId);
        }
    }

    /**
     * Gets the byte order of the TIFF.
     *
     * @return the byte order
     */
    public int getByteOrder() {
        return this.byteOrder;
    }

    /**
     * Sets the byte order of the TIFF.
     *
     * @param value the byte order
     */
    public void setByteOrder(int value) {
        this.byteOrder = value;
    }

    /**
     * Gets the raw ICC profile data (tag 34675).
     *
     * @return The ICC profile
     */
    public byte[] getIccProfile() {
        return this.readBytes(34675);
    }

    /**
     * Gets the raw ICC profile data (tag 34675) as a stream.
     *
     * @return The ICC profile stream, or null when not set
     */
    public MemoryStream2 getIccProfileObject() {
        // The result is null when the tag is missing or its value is not an OffsetList.
        MemoryStream2 stream = null;
        byte[] buffer = this.readBytes(34675);
        if (buffer != null) {
            stream = new MemoryStream2(buffer);
        }

        return stream;
    }

    /**
     * Sets the raw ICC profile data (tag 34675).
     *
     * @param value The ICC profile.
     */
    public void setIccProfile(byte[] value) {
        this.setByteTag(34675, value);
    }

    /**
     * Gets the xmp flag.
     */
    public final boolean isXmpSet() {
        return this.xmpFlag;
    }

    public final void setXmpFlag(boolean value) {
        this.xmpFlag = value;
    }

    public int[] getBitsPerSampleArray() {
        int[] value = this.getShortArray(258);
        if (value == null) {
            // Without tag 258, a single 1-bit sample is assumed.
            value = new int[] {1};
        } else if (value.length < (this.getSamplesPerPixelCount() & 0xFFFF)
                && (this.getPhotometric() == 2
                || this.getPhotometric() == 6)) {
            // Padding applies only to photometric 2 and 6 when tag 258 has fewer values than the
            // count in tag 277. Example: {8, 8, 8} with a count of 4 and one extra sample gives
            // {8, 8, 8, 8}. Without tag 338 it gives {8, 8, 8, 0}.
            int[] bitsPerSample = new int[this.getSamplesPerPixelCount() & 0xFFFF];
            System.arraycopy(value, 0, bitsPerSample, 0, value.length);
            TiffDataType2 tag = this.getTag(338);
            int alphaCount = 0;
            if (TypeHelper.isInstance(tag, TiffShortTag.class)) {
                TiffShortTag tagSh = TypeHelper.cast(tag, TiffShortTag.class);
                if (tagSh.getValues() != null) {
                    alphaCount = tagSh.getValues().length;
                }
            }

            // The last alphaCount entries are set to 8, overwriting given values if needed.
            // alphaCount must not exceed the padded length.
            for (int i = alphaCount; i > 0; i--) {
                bitsPerSample[bitsPerSample.length - i] = 8;
            }

            value = bitsPerSample;
        }

        return value;
    }

    /**
     * Sets the array of bits per sample values and the samples per pixel count to its length.
     *
     * @param value The value to set.
     */
    public void setBitsPerSample(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length == 0) {
            throw new ArgumentOutOfRangeException("value", "At least single array value must be specified.");
        }

        this.setShortTag(258, value);
        // The count in tag 277 follows the array length. No enum check is done for it.
        this.setCheckedTag(277, null, value.length & 0xFFFF);
    }

    public final int[] getExtraSampleValues() {
        int[] extraSampleValues = this.getShortArray(338);
        if (extraSampleValues != null) {
            int[] bitsPerSample = this.getShortArray(258);
            int bcount = extraSampleValues.length;

            // Tag 338 may not hold more values than tag 258 or the count in tag 277.
            if (bitsPerSample == null || bitsPerSample.length < bcount || bcount > (this.getSamplesPerPixelCount() & 0xFFFF)) {
                throw new CodedException(StringUtils.format("Invalid length of extra components. ExtraSamples.Length = {0}",
                        new Object[] {bcount}));
            }
        }

        return extraSampleValues;
    }

    /**
     * Sets the extra samples values (tag 338); null removes the tag.
     *
     * @param value The value to set.
     */
    public void setExtraSampleValues(int[] value) {
        if (value == null) {
            this.removeTag(338);
        } else {
            if (value.length == 0) {
                throw new ArgumentOutOfRangeException("value", "At least single array value must be specified.");
            }

            this.setShortTag(338, value);
        }
    }

    /**
     * Gets the value count of tag 338.
     */
    public final long getTagById() {
        // This returns the number of values, not the values themselves, and 0 when tag 338 is
        // missing.
        return this.getValueCount(338);
    }

    /**
     * Gets the value of tag 259, 1 by default.
     *
     * @return The tag value.
     */
    public int getSamplesPerPixel() {
        // The value is masked to unsigned 16 bits.
        return this.getCachedTagValue(259, 1) & 0xFFFF;
    }

    /**
     * Sets the value of tag 259.
     *
     * @param value The value to set.
     */
    public void setSamplesPerPixel(int value) {
        // The value must be defined in TiffCompression, otherwise ArgumentOutOfRangeException is
        // thrown.
        this.setCheckedTag(259, TypeHelper.typeOf(TiffCompression.class), value);
    }

    /**
     * Gets the quality.
     *
     * @return the quality
     */
    public final int getQuality() {
        return this.quality;
    }

    /**
     * Sets the quality. The value must be in 1..100 range
     *
     * @param value the quality
     */
    public final void setQuality(int value) {
        if (value > 100 || value < 1) {
            throw new ArgumentOutOfRangeException("Quality must be between 1 and 100.");
        }

        this.quality = value;
    }

    /**
     * Gets the ASCII value of tag 33432.
     *
     * @return The tag value.
     */
    public String getSoftwareName() {
        return this.getAsciiValue(33432);
    }

    /**
     * Sets the ASCII value of tag 33432.
     *
     * @param value The value to set.
     */
    public void setSoftwareName(String value) {
        this.setAsciiTag(33432, value);
    }

    /**
     * Gets color map array of values (tag 320): reds, followed by greens and blues.
     *
     * @return The array of color table.
     */
    public int[] getColorMapValues() {
        return this.getShortArray(320);
    }

    /**
     * Sets color map array of values (tag 320): reds, followed by greens and blues. Its length must be
     * 3 * 2^BitsPerSample and the samples per pixel count must be 1.
     *
     * @param value The array of color table.
     */
    public void setColorMapValues(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        // setPalette also ends up here, so it shares these preconditions.
        if ((this.getSamplesPerPixelCount() & 0xFFFF) != 1) {
            throw new CodedException("The color map may be defined for samples per pixel equal to 1 only.");
        }

        // This is the sum of all bits per sample values, or the first one for photometric 3. It is
        // 0 only when all stored values are 0.
        int bitsPerSample = this.getBitsPerSample();
        if (bitsPerSample == 0) {
            throw new CodedException("The bits per sample are not defined.");
        }

        // Example: 8 bits give 3 * 256 = 768 values, and 4 bits give 48.
        int colorPalLength = TypeHelper.toInt(3d * MathUtils.pow(2d, bitsPerSample));
        if (value.length != colorPalLength) {
            throw new ArgumentOutOfRangeException(
                    "value", "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
        }

        this.setShortTag(320, value);
    }

    @Override
    public ColorPalette4 getPalette() {
        return this.buildPalette();
    }

    /**
     * Sets the palette as a color map; a null or empty palette removes the color map.
     *
     * @param value the value to set.
     */
    @Override
    public void setPalette(ColorPalette4 value) {
        if (value != null && value.getEntriesCount() != 0) {
            int[] entries = value.getArgb32Entries();
            int count = value.getEntriesCount();
            int bps = this.getBitsPerSample();
            if (bps == 0) {
                throw new CodedException("The bits per sample are not defined. Please specify the BitsPerSample first.");
            }

            // This is the entry count the bits per sample allow. Entries beyond it are dropped,
            // and missing ones stay black.
            int colorPalLength = TypeHelper.toInt(MathUtils.pow(2d, bps));
            int[] rgbs = new int[3 * colorPalLength];
            int maxEntryCount = MathUtils.min(count, colorPalLength);

            for (int i = 0; i < maxEntryCount; i++) {
                int argb = entries[i];
                // Alpha is discarded; only the 8-bit red, green and blue parts are kept.
                final int red = (argb >> 16) & 0xFF;
                final int green = (argb >> 8) & 0xFF;
                final int blue = argb & 0xFF;
                // The map is stored planar: all reds, then the greens at offset 2^bps, then the
                // blues at twice that. Example with 2 bits: entry 1 goes to indexes 1, 5 and 9 of
                // 12. Values stay 8-bit and are not widened to 16 bits.
                rgbs[i] = (byte) red & 0xFF;
                rgbs[i + colorPalLength] = (byte) green & 0xFF;
                rgbs[i + (2 * colorPalLength)] = (byte) blue & 0xFF;
            }

            this.setColorMapValues(rgbs);
            // This is set only after setColorMapValues succeeds, so a rejected palette leaves the
            // flag unchanged.
            this.compactPalette = value.isCompactPalette();
        } else {
            this.removeTag(320);
        }
    }

    /**
     * Gets the date and time of image creation.
     *
     * @return The date and time of image creation.
     */
    public String getDateTime() {
        return this.getAsciiValue(306);
    }

    /**
     * Sets the date and time of image creation.
     *
     * @param value The value to set.
     */
    public void setDateTime(String value) {
        this.setAsciiTag(306, value);
    }

    /**
     * Gets the ASCII value of tag 269.
     *
     * @return The tag value.
     */
    public String getArtist() {
        return this.getAsciiValue(269);
    }

    /**
     * Sets the ASCII value of tag 269.
     *
     * @param value The value to set.
     */
    public void setArtist(String value) {
        this.setAsciiTag(269, value);
    }

    /**
     * Gets the first extra samples value (tag 338), 0 by default.
     *
     * @return the extra samples value.
     */
    public int getSamplesPerPixelValue() {
        // Only the first value of tag 338 is returned.
        return this.getCachedTagValue(338, 0) & 0xFFFF;
    }

    /**
     * Sets mode of alpha channel (tag 338).
     *
     * @param value The value to set.
     */
    public void setAlphaMode(int value) {
        this.setCheckedTag(338, TypeHelper.typeOf(AlphaMode.class), value);
    }

    public boolean isAlphaChannelDefined() {
        // 0xFFFF is the missing-tag marker, so a stored 65535 also reads as no alpha channel.
        return 0xFFFF != (this.getCachedTagValue(338, 0xFFFF) & 0xFFFF);
    }

    /**
     * Gets the value of tag 266, 1 by default.
     *
     * @return the tag value
     */
    public int getPhotometricValue() {
        return this.getCachedTagValue(266, 1) & 0xFFFF;
    }

    /**
     * Sets the fill order (tag 266).
     *
     * @param value The value to set.
     */
    public void setFillOrder(int value) {
        this.setCheckedTag(266, TypeHelper.typeOf(FillOrder.class), value);
    }

    /**
     * Gets the halftone hints. Tag 321.
     *
     * @return the hints
     */
    public int[] getHalftoneHints() {
        return this.getShortArray(321);
    }

    /**
     * Sets the halftone hints. Tag 321.
     *
     * @param value the hints array. The length of the array must be equal to 2.
     */
    public void setHalftoneHints(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length != 2) {
            throw new ArgumentOutOfRangeException("value", "Halftone hints array length must be equal to 2.");
        }

        this.setShortTag(321, value);
    }

    /**
     * Gets the ASCII value of tag 270.
     *
     * @return the names
     */
    public String getInkNames() {
        return this.getAsciiValue(270);
    }

    /**
     * Sets the ASCII value of tag 270.
     *
     * @param value the names
     */
    public void setInkNames(String value) {
        this.setAsciiTag(270, value);
    }

    /**
     * Gets the name of the target printer (field 333).
     *
     * @return The name of the target printer.
     */
    public String getTargetPrinter() {
        return this.getAsciiValue(333);
    }

    /**
     * Sets the name of the target printer (field 333).
     *
     * @param value The value to set.
     */
    public void setTargetPrinter(String value) {
        this.setAsciiTag(333, value);
    }

    /**
     * Gets the name of the page (field 271).
     *
     * @return The name of the page.
     */
    public String getPageName() {
        return this.getAsciiValue(271);
    }

    /**
     * Sets the name of the page (field 271).
     *
     * @param value The value to set.
     */
    public void setPageName(String value) {
        this.setAsciiTag(271, value);
    }

    /**
     * Gets the dot range (tag 281); by default 2^bits - 1 for each bits per sample value.
     */
    public int[] getDotRange() {
        int[] value = this.getShortArray(281);
        if (value == null) {
            int[] bitsPerSample = this.getBitsPerSampleArray();
            value = new int[bitsPerSample.length];
            for (int i = 0; i < bitsPerSample.length; i++) {
                // Example: 8 bits give 255, 1 bit gives 1, and 16 bits give 65535.
                int colorSamplesCount = TypeHelper.toInt(MathUtils.pow(2d, bitsPerSample[i] & 0xFFFF));
                int dotMax = colorSamplesCount - 1;
                value[i] = dotMax & 0xFFFF;
            }
        }

        return value;
    }

    /**
     * Sets the dot range (tag 281). One value per sample is expected.
     *
     * @param value The array of dot range values.
     */
    public void setDotRange(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length != (this.getSamplesPerPixelCount() & 0xFFFF)) {
            throw new ArgumentOutOfRangeException(
                    "value", "The array length must correspond to the samples per pixel count.");
        }

        this.setShortTag(281, value);
    }

    public int[] getExtraSamplesBits() {
        int[] value = this.getShortArray(280);
        if (value == null) {
            // The default is zero-filled, with one entry per sample.
            value = new int[this.getSamplesPerPixelCount()];
        }

        return value;
    }

    /**
     * Sets the values of tag 280. One value per sample is expected.
     *
     * @param value The array of values.
     */
    public void setExtraSamplesBits(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length != (this.getSamplesPerPixelCount() & 0xFFFF)) {
            throw new ArgumentOutOfRangeException(
                    "value", "The array length must correspond to the samples per pixel count.");
        }

        this.setShortTag(280, value);
    }

    /**
     * Gets the ASCII value of tag 272.
     *
     * @return The tag value.
     */
    public String getMinSampleValue() {
        return this.getAsciiValue(272);
    }

    /**
     * Sets the ASCII value of tag 272.
     *
     * @param value The value to set.
     */
    public void setMinSampleValue(String value) {
        this.setAsciiTag(272, value);
    }

    /**
     * Gets the value of tag 274, 1 by default.
     *
     * @return The tag value.
     */
    public int getSampleFormat() {
        return this.getCachedTagValue(274, 1) & 0xFFFF;
    }

    /**
     * Sets the value of tag 274.
     *
     * @param value The value to set.
     */
    public void setSampleFormat(int value) {
        this.setCheckedTag(274, TypeHelper.typeOf(ImageOrientation.class), value);
    }

    /**
     * Gets the ASCII value of tag 285.
     *
     * @return The tag value.
     */
    public String getTileLength() {
        return this.getAsciiValue(285);
    }

    /**
     * Sets the ASCII value of tag 285.
     *
     * @param value The value to set.
     */
    public void setTileLength(String value) {
        this.setAsciiTag(285, value);
    }

    /**
     * Gets the page number (the page number and the total number of pages).
     *
     * @return The page number.
     */
    public int[] getPageNumber() {
        return this.getShortArray(297);
    }

    /**
     * Sets the page number (two values expected).
     *
     * @param value An array containing the page number and the total number of pages.
     */
    public void setPageNumber(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value.length != 2) {
            throw new ArgumentOutOfRangeException(
                    "value", "Expected 2 values in the array: PageNumber[0] is the page number and PageNumber[1] is the total number of pages in the document.");
        }

        this.setShortTag(297, value);
    }

    /**
     * Gets the color space of the image data (tag 262); derived from the bits per sample when not set.
     *
     * @return The color space of the image data.
     */
    public int getPhotometric() {
        int photometric = this.getCachedTagValue(262, 0xFFFF) & 0xFFFF;
        // 0xFFFF marks a missing tag. The fallback is 2 when there is more than one bits per
        // sample value, otherwise 0.
        return photometric != 0xFFFF ? photometric : this.getDefaultPlanarConfig();
    }

    /**
     * Sets the color space of the image data.
     *
     * @param value The value to set.
     */
    public void setPhotometric(int value) {
        this.setCheckedTag(262, TypeHelper.typeOf(
                PhotometricInterpretation.class), value);
    }

    /**
     * Gets how the components of each pixel are stored (tag 284).
     *
     * @return How the components of each pixel are stored.
     */
    public int getSampleFormatValue() {
        return this.getCachedTagValue(284, 1) & 0xFFFF;
    }

    /**
     * Sets how the components of each pixel are stored (tag 284).
     *
     * @param value The value to set.
     */
    public void setSampleFormatValue(int value) {
        this.setCheckedTag(284, TypeHelper.typeOf(PlanarConfig.class), value);
    }

    /**
     * Gets the value of tag 296, 2 by default.
     *
     * @return The tag value.
     */
    public int getRowsPerStrip() {
        return this.getCachedTagValue(296, 2) & 0xFFFF;
    }

    /**
     * Sets the resolution unit (tag 296).
     *
     * @param value The value to set.
     */
    public void setRowsPerStrip(int value) {
        this.setCheckedTag(296, TypeHelper.typeOf(ResolutionUnit.class), value);
    }

    public long getStripOffsetsLong() {
        return this.getLongValueOr(278, 0xFFFFFFFFL);
    }

    public void setStripOffsetsLong(long value) {
        final long[] uiOffsets = new long[] {value};
        this.setLongTagAutoSize(278, uiOffsets, false);
    }

    public long getTileOffsetsLong() {
        return this.getLongValueOr(322, 0xFFFFFFFFL);
    }

    public void setTileOffsetsLong(long value) {
        final long[] uiOffsets = new long[] {value};
        this.setLongTagAutoSize(322, uiOffsets, false);
    }

    public long getTileByteCountsLong() {
        return this.getLongValueOr(323, 0xFFFFFFFFL);
    }

    public void setTileByteCountsLong(long value) {
        final long[] uiBytes = new long[] {value};
        this.setLongTagAutoSize(323, uiBytes, false);
    }

    /**
     * Gets the values of tag 339; one 1 per sample when not set.
     *
     * @return The values.
     */
    public int[] getExtraSamples() {
        int[] source = this.getShortArray(339);

        int[] extraSampleValues;
        if (source == null) {
            // Both branches return a new array, so editing it does not change the tag.
            extraSampleValues = new int[this.getSamplesPerPixelCount()];
            Arrays.fill(extraSampleValues, 1);
        } else {
            extraSampleValues = new int[source.length];
            for (int i = 0; i < source.length; i++) {
                extraSampleValues[i] = source[i] & 0xFFFF;
            }
        }

        return extraSampleValues;
    }

    /**
     * Sets the values of tag 339. One value per sample is expected.
     *
     * @param value The values.
     */
    public void setExtraSamples(int[] value) {
        // This rejects null and any length other than the count in tag 277.
        checkArrayLength(value, this.getSamplesPerPixelCount() & 0xFFFF);

        // The caller's array is copied, so later changes to it cannot reach the stored tag.
        int[] ivalue = new int[value.length];
        System.arraycopy(value, 0, ivalue, 0, value.length);
        this.setShortTag(339, ivalue);
    }

    /**
     * Gets the number of samples per pixel (tag 277), 1 by default.
     *
     * @return The number of samples per pixel.
     */
    public int getSamplesPerPixelCount() {
        return this.getCachedTagValue(277, 1);
    }

    /**
     * Gets the array of maximum sample values per channel (tag 341).
     *
     * @return The array of values.
     */
    public long[] getSampleMaxValues() {
        // Without tag 341, every channel defaults to 0xFFFFFFFF, the unsigned 32-bit maximum.
        final long[] maxValues = this.getLongsOrDefault(
                341, 0xFFFFFFFFL, this.getSamplesPerPixelCount() & 0xFFFF);
        return maxValues;
    }

    /**
     * Sets the array of maximum sample values per channel (tag 341).
     *
     * @param value The array of values.
     */
    public void setSampleMaxValues(long[] value) {
        checkArrayLength(value, this.getSamplesPerPixelCount() & 0xFFFF);
        // Byte storage is allowed here, so values up to 255 are kept as a byte tag.
        this.setLongTagAutoSize(341, value, true);
    }

    /**
     * Gets the array of minimum sample values per channel (tag 340).
     *
     * @return The array of values.
     */
    public long[] getSampleMinValues() {
        final long[] minValues = this.getLongsOrDefault(
                340, 0x00000000L, this.getSamplesPerPixelCount() & 0xFFFF);
        return minValues;
    }

    /**
     * Sets the array of minimum sample values per channel (tag 340).
     *
     * @param value The array of values.
     */
    public void setSampleMinValues(long[] value) {
        checkArrayLength(value, this.getSamplesPerPixelCount() & 0xFFFF);
        this.setLongTagAutoSize(340, value, true);
    }

    /**
     * Gets the ASCII value of tag 305.
     *
     * @return The tag value.
     */
    public String getCopyright() {
        return this.getAsciiValue(305);
    }

    /**
     * Sets the ASCII value of tag 305.
     *
     * @param value The value to set
     */
    public void setCopyright(String value) {
        this.setAsciiTag(305, value);
    }

    /**
     * Gets the strip byte counts (tag 279).
     */
    public long[] getStripByteCounts() {
        return this.readLongs(279);
    }

    public void setStripByteCounts(long[] value) {
        // A null array throws NullPointerException in setLongTagAutoSize.
        this.setLongTagAutoSize(279, value, false);
    }

    /**
     * Gets the strip offsets (tag 273).
     */
    public long[] getStripOffsets() {
        return this.readLongs(273);
    }

    public void setStripOffsets(long[] value) {
        this.setLongTagAutoSize(273, value, false);
    }

    /**
     * Gets the tile byte counts (tag 325).
     */
    public long[] getTileByteCounts() {
        return this.readLongs(325);
    }

    public void setTileByteCounts(long[] value) {
        this.setLongTagAutoSize(325, value, false);
    }

    /**
     * Gets the values of tag 324.
     */
    public long[] getTransferFunction() {
        return this.readLongs(324);
    }

    public void setTransferFunction(long[] value) {
        final long[] uiFunction = value;
        this.setLongTagAutoSize(324, uiFunction, false);
    }

    /**
     * Gets the subfile type (tag 254), 0 by default.
     */
    public long getSubfileType() {
        // The value is masked so it reads as unsigned 32-bit.
        return this.getLongOr(254, 0L) & 0xFFFFFFFFL;
    }

    public void setSubfileType(long value) {
        // This uses the long overload, so tag 254 is always stored as a long tag after an enum
        // check against FileType2.
        this.setCheckedTag(254, TypeHelper.typeOf(FileType2.class), value);
    }

    public String getTargetName() {
        return this.getAsciiValue(337);
    }

    public void setTargetName(String value) {
        this.setAsciiTag(337, value);
    }

    /**
     * Gets the value of tag 263, 1 by default.
     */
    public int getCompression() {
        return this.getCachedTagValue(263, 1) & 0xFFFF;
    }

    public void setCompression(int value) {
        this.setCheckedTag(263, TypeHelper.typeOf(Dither.class), value);
    }

    /**
     * Gets the total number of pages, the second value of tag 297, or 0.
     */
    public int getPageNumberTotal() {
        int pageCount = 0;
        TiffShortTag tag = TypeHelper.cast(this.getTag(297), TiffShortTag.class);
        if (tag != null && tag.getValues() != null && tag.getValues().length > 1) {
            // This is the second value; the result stays 0 when the tag is missing or holds fewer
            // than two values.
            pageCount = tag.getValues()[1];
        }

        return pageCount;
    }

    public Rational getXResolution() {
        return this.getRationalValue(286);
    }

    public void setXResolution(Rational value) {
        this.setRationalTag(286, value);
    }

    @Override
    public ResolutionSettings getResolutionSettings() {
        return super.getResolutionSettings();
    }

    @Override
    public void setResolutionSettings(ResolutionSettings value) {
        super.setResolutionSettings(value);
        if (value != null) {
            // The horizontal resolution goes to tag 282 and the vertical one to tag 283. Each
            // setter resyncs the settings, which are the given object, so the vertical value is
            // read before the first resync can overwrite it with the old tag 283.
            Rational vertical = Rational.fromDouble(value.getVerticalResolution());
            this.setYResolution(Rational.fromDouble(value.getHorizontalResolution()));
            this.setResolutionY(vertical);
        } else {
            // Null hands the tags a one-element array holding null rather than removing them. The
            // resync is skipped because a value is null.
            this.setYResolution((Rational) null);
            this.setResolutionY((Rational) null);
        }
    }

    public Rational getYResolution() {
        return this.getRationalValue(282);
    }

    public void setYResolution(Rational value) {
        this.setRationalTag(282, value);
        this.syncResolutionSettings(value, this.getResolutionY());
    }

    public Rational getPrimaryChromaticities() {
        return this.getRationalValue(287);
    }

    public void setPrimaryChromaticities(Rational value) {
        this.setRationalTag(287, value);
    }

    public Rational getResolutionY() {
        return this.getRationalValue(283);
    }

    public void setResolutionY(Rational value) {
        this.setRationalTag(283, value);
        this.syncResolutionSettings(this.getYResolution(), value);
    }

    public long getGroup3Options() {
        return this.getLongOr(292, 0L) & 0xFFFFFFFFL;
    }

    public void setGroup3Options(long value) {
        final long[] ulValue = new long[] {value & 0xFFFFFFFFL};
        // Always stored as a long tag, masked to the low 32 bits.
        this.setLongTag(292, ulValue);
    }

    /**
     * Gets the value of tag 317, 1 by default.
     */
    public int getOrientation() {
        return this.getCachedTagValue(317, 1) & 0xFFFF;
    }

    public void setOrientation(int value) {
        int intValue = value;
        this.setCheckedTag(317, TypeHelper.typeOf(Predictor.class), intValue);
    }

    /**
     * Gets the value of tag 257, 0 by default.
     *
     * @return The tag value.
     */
    public long getStripOffset() {
        return this.getLongValueOr(257, 0L);
    }

    public void setStripOffset(long value) {
        this.setLongTagAutoSize(257, new long[] {value}, false);
    }

    /**
     * Gets the value of tag 256, 0 by default.
     *
     * @return The tag value.
     */
    public long getStripByteCount() {
        return this.getLongValueOr(256, 0L);
    }

    public void setStripByteCount(long value) {
        this.setLongTagAutoSize(256, new long[] {value}, false);
    }

    /**
     * Gets the pointer stored in tag 34665; an empty pointer when not set.
     *
     * @return The pointer.
     */
    public IfdPointer getIptcData() {
        long value = this.getLongValueOr(34665, 0xFFFFFFFFL);
        // 0xFFFFFFFF marks a missing tag, so a stored 0xFFFFFFFF also yields an empty pointer.
        return 0xFFFFFFFFL != (value & 0xFFFFFFFFL)
                ? new IfdPointer(value)
                : new IfdPointer();
    }

    /**
     * Sets the pointer stored in tag 34665; pointers without a value are ignored.
     *
     * @param value The value to set.
     */
    final void setExifIfdPointer(IfdPointer value) {
        if (value != null && value.hasPointer()) {
            // 0x8769 is 34665, the same tag getIptcData reads.
            this.setPointerTag(0x8769, value);
        }
    }

    public TiffDataType2[] getAllTags() {
        synchronized (this.tagList) {
            // This is a snapshot in insertion order; later changes do not affect the returned
            // array.
            return this.tagList.toArray(new TiffDataType2[0]);
        }
    }

    public void setAllTags(TiffDataType2[] value) {
        synchronized (this.tagList) {
            synchronized (this.tagsById) {
                // Locks are taken tagList first, then tagsById, as in addTag and removeTag. A null
                // element throws from addTag midway, leaving only the tags added before it.
                this.tagList.clear();
                this.tagsById.clear();
                if (value != null) {
                    for (TiffDataType2 tiffDataType : value) {
                        this.addTag(tiffDataType);
                    }
                }
            }
        }
        this.clearTagCache();
    }

    public int getTagCount() {
        TiffDataType2[] tags;
        synchronized (this.tagList) {
            tags = this.tagList.toArray(new TiffDataType2[0]);
        }
        // Counting runs on the snapshot, outside the lock.
        return TiffOptions2.countTags(tags);
    }

    /**
     * Gets the bits per pixel: the first bits per sample value for photometric value 3, otherwise their sum.
     */
    public int getBitsPerSample() {
        int[] bitsPerSample = this.getBitsPerSampleArray();
        int bitsPixel = 0;

        if (bitsPerSample != null) {
            if (this.getPhotometric() == 3) {
                // Palette images count only the index bits. Example: {8, 8, 8} sums to 24 for
                // other photometric values but gives 8 for photometric 3.
                bitsPixel = bitsPerSample[0];
            } else {
                for (int bits : bitsPerSample) {
                    bitsPixel += bits & 0xFFFF;
                }
            }
        }

        return bitsPixel;
    }

    public final String getDocumentName() {
        // Ids 40091 to 40095 hold zero-terminated encoded byte arrays rather than ASCII tags.
        return this.getEncodedString(40091);
    }

    public final void setDocumentName(String value) {
        this.setEncodedStringTag(40091, value);
    }

    public final String getImageDescription() {
        return this.getEncodedString(40092);
    }

    public final void setImageDescription(String value) {
        this.setEncodedStringTag(40092, value);
    }

    public final String getHostComputer() {
        return this.getEncodedString(40093);
    }

    public final void setHostComputer(String value) {
        this.setEncodedStringTag(40093, value);
    }

    public final String getMake() {
        return this.getEncodedString(40094);
    }

    public final void setMake(String value) {
        this.setEncodedStringTag(40094, value);
    }

    public final String getModel() {
        return this.getEncodedString(40095);
    }

    public final void setModel(String value) {
        this.setEncodedStringTag(40095, value);
    }

    public boolean removeTag(int id) {
        synchronized (this.tagList) {
            synchronized (this.tagsById) {
                boolean res = false;
                if (this.tagsById.containsKey(id)) {
                    TiffDataType2 item = this.tagsById.get_Item(id);
                    this.tagsById.remove(id);
                    // The list drops the same object that was stored under the id.
                    this.tagList.removeItem(item);
                    this.clearTagCache();
                    res = true;
                }

                return res;
            }
        }
    }

    /**
     * Asks the pixel reader chosen for these options, passing false; the result is discarded.
     */
    public void clearTags() {
        this.isTagsDefined(false);
    }

    /**
     * Adds the tags.
     *
     * @param tagsToAdd the tags to add.
     */
    public void addTags(TiffDataType2[] tagsToAdd) {
        if (tagsToAdd == null) {
            throw new ArgumentNullException("tagsToAdd");
        }

        for (TiffDataType2 tiffDataType : tagsToAdd) {
            this.addTag(tiffDataType);
        }
    }

    /**
     * Adds a new tag or replaces the tag with the same id.
     *
     * @param tagToAdd A new tag.
     */
    public void addTag(TiffDataType2 tagToAdd) {
        // This runs before the null check, so even a rejected call invalidates the cache.
        this.clearTagCache();
        if (tagToAdd == null) {
            throw new ArgumentNullException("tagToAdd");
        }

        synchronized (this.tagList) {
            synchronized (this.tagsById) {
                // An existing id keeps its list position, and the given tag takes the old one's
                // place there, so the list and the map point at one object. A tag of another type
                // has already been removed by getOrCreateTag.
                if (!this.tagsById.containsKey(tagToAdd.getTagId())) {
                    this.tagList.addItem(tagToAdd);
                } else {
                    TiffDataType2 old = this.tagsById.get_Item(tagToAdd.getTagId());
                    if (old != tagToAdd) {
                        TiffDataType2[] items = this.tagList.toArray(new TiffDataType2[0]);
                        this.tagList.clear();
                        for (TiffDataType2 item : items) {
                            this.tagList.addItem(item == old ? tagToAdd : item);
                        }
                    }
                }
                this.tagsById.set_Item(tagToAdd.getTagId(), tagToAdd);
            }
        }
    }

    /**
     * Gets a tag by id.
     *
     * @param tagId Tag id.
     * @return Tag, or null when not set.
     */
    public TiffDataType2 getTag(int tagId) {
        TiffDataType2 tag = null;
        synchronized (this.tagsById) {
            if (this.tagsById.containsKey(tagId)) {
                tag = this.tagsById.get_Item(tagId);
            }
        }
        return tag;
    }

    public long[] getCachedTagValues(int tagId) {
        synchronized (this.tagsById) {
            synchronized (this.tagCache) {
                long[] retval;
                // A null result from readLongs is cached too, because its key is present.
                if (this.cacheValid && this.tagCache.containsKey(tagId)) {
                    retval = this.tagCache.get_Item(tagId);
                } else {
                    retval = this.readLongs(tagId);
                    // cacheValid becomes true on the first read after a clear, and addTag resets it.
                    this.cacheValid = true;
                    this.tagCache.set_Item(tagId, retval);
                }

                return retval;
            }
        }
    }

    private void clearTagCache() {
        synchronized (this.tagCache) {
            this.cacheValid = false;
            this.tagCache.clear();
        }
    }

    private ColorPalette4 buildPalette() {
        ColorPalette3 palette = null;
        int[] rgbs = this.getColorMapValues();
        if (rgbs != null) {
            boolean wideSamples = false;
            for (int rgb : rgbs) {
                // A single value above 255 makes the whole map count as 16-bit.
                if ((rgb & 0xFFFF) > 255) {
                    wideSamples = true;
                    break;
                }
            }

            int[] samples;
            if (wideSamples) {
                // 16-bit samples are reduced to their high byte
                int[] narrowed = new int[rgbs.length];
                for (int i = 0; i < narrowed.length; i++) {
                    // Example: 0xFF00 becomes 0xFF, and 0x8080 becomes 0x80.
                    narrowed[i] = (rgbs[i] & 0xFFFF) >> 8 & 0xFF & 0xFFFF;
                }
                samples = narrowed;
            } else {
                samples = rgbs;
            }

            // A length not divisible by 3 leaves the remainder unused. Fewer than 3 values give a
            // null palette.
            int rgbOffset = samples.length / 3;
            if (rgbOffset > 0) {
                int[] entries = new int[rgbOffset];
                for (int i = 0; i < entries.length; i++) {
                    // Alpha is always opaque.
                    entries[i] = 0xFF000000 | (samples[i] & 0xFF) << 16 | (samples[i + rgbOffset] & 0xFF) << 8
                            | samples[i + (rgbOffset << 1)] & 0xFF;
                }

                palette = new ColorPalette3(entries, this.compactPalette);
            }
        }

        return palette;
    }

    private static void checkArrayLength(Object array, int expectedLength) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        // Reflection lets one check serve both int[] and long[]. A non-array argument throws
        // IllegalArgumentException.
        if (Array.getLength(array) != expectedLength) {
            throw new ArgumentOutOfRangeException(
                    "array", "The array length is not valid. Expected length equal to samples per pixel.");
        }
    }

    private long[] readLongs(int key) {
        long[] retVal = null;
        TiffDataType2 tag = this.getTag(key);
        // Only tags whose value is an OffsetList are read; others give null.
        if (tag != null && TypeHelper.isInstance(tag.getValue(), OffsetList.class)) {
            OffsetList offsets = TypeHelper.cast(tag.getValue(), OffsetList.class);
            int count = offsets.length();
            long[] lValue = new long[count];

            for (int i = 0; i < count; i++) {
                lValue[i] = Base64Codec.toLong(offsets.get(i));
            }

            retVal = lValue;
        }

        return retVal;
    }

    private byte[] readBytes(int key) {
        byte[] bytes = null;
        TiffDataType2 tag = this.getTag(key);
        if (tag != null && TypeHelper.isInstance(tag.getValue(), OffsetList.class)) {
            OffsetList offsets = TypeHelper.cast(tag.getValue(), OffsetList.class);
            bytes = new byte[offsets.length()];
            for (int i = 0; i < offsets.length(); i++) {
                bytes[i] = Base64Codec.toByte(offsets.get(i));
            }
        }

        return bytes;
    }

    private long[] getLongsOrDefault(int tagType, long defaultValue, int length) {
        long[] ulValue = this.readLongs(tagType);
        if (ulValue == null) {
            ulValue = new long[length];
            Arrays.fill(ulValue, defaultValue);
        }

        return ulValue;
    }

    private long getValueCount(int tagId) {
        TiffDataType2 tiffDataType = this.getTag(tagId);
        return (tiffDataType == null) ? 0L : tiffDataType.getCount();
    }

    /**
     * Stores the values as a byte (only when allowed), short or long tag, depending on the largest value.
     */
    private void setLongTagAutoSize(int key, long[] values, boolean useByte) {
        long uMaxValue = 0;
        for (long value : values) {
            // The maximum is compared as unsigned 32-bit, so bits above the low 32 are ignored.
            // Example: {10, 300} becomes a short tag and {10, 70000} a long tag. {10, 200} becomes
            // a byte tag only when useByte is true. An empty array is stored as an empty byte or
            // short tag, and a null array throws NullPointerException in the loop.
            if ((value & 0xFFFFFFFFL) > (uMaxValue & 0xFFFFFFFFL)) {
                uMaxValue = value;
            }
        }

        if (useByte && (uMaxValue & 0xFFFFFFFFL) <= 0xFF) {
            byte[] bValues = new byte[values.length];
            for (int i = 0; i < values.length; i++) {
                // The narrowing cast is exact here because every value is at most 255.
                bValues[i] = (byte) values[i];
            }
            TiffDataType2 tag = this.getTag(key);
            // Types 1, 3 and 4 are the types of the byte, short and long tags written in the three
            // branches. An existing tag of any other type is dropped before rewriting.
            if (tag != null && tag.getTagType() != 1) {
                this.removeTag(key);
            }

            this.setByteTag(key, bValues);
        } else if ((uMaxValue & 0xFFFFFFFFL) <= 0xFFFF) {
            int[] uValues = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                uValues[i] = (int) (values[i] & 0xFFFFFFFFL);
            }

            TiffDataType2 tag = this.getTag(key);
            if (tag != null && tag.getTagType() != 3) {
                this.removeTag(key);
            }

            this.setShortTag(key, uValues);
        } else {
            TiffDataType2 tag = this.getTag(key);
            if (tag != null && tag.getTagType() != 4) {
                this.removeTag(key);
            }

            this.setLongTag(key, values);
        }
    }

    private void addDeepCopies(TiffDataType2[] entities) {
        for (TiffDataType2 item : entities) {
            this.addTag(item.deepClone());
        }
    }

    private void setByteTag(int tagId, byte[] value) {
        ByteArrayTag tag = (ByteArrayTag) this.getOrCreateTag(
                tagId, new ByteArrayTagFactory());
        tag.setValues(value);
        this.addTag(tag);
    }

    private void setShortTag(int tagId, int[] value) {
        TiffShortTag shortTag2 = (TiffShortTag) this.getOrCreateTag(tagId, new ShortArrayTagFactory());
        shortTag2.setValues(value);
        this.addTag(shortTag2);
    }

    private void setLongTag(int tagId, long[] value) {
        TiffLongTag longTag = (TiffLongTag) this.getOrCreateTag(tagId, new LongTagFactory());
        longTag.setValues(value);
        this.addTag(longTag);
    }

    /**
     * Adds a long array tag holding the pointers that have a value, when at least one has.
     */
    private void setPointerTags(int tagId, IfdPointer[] values) {
        LongList longValues = new LongList();
        if (values == null) {
            return;
        }

        for (IfdPointer pointer : values) {
            if (pointer.hasPointer()) {
                longValues.add(pointer.getPointer());
            }
        }

        if (longValues.size() > 0) {
            LongArrayTag tag = (LongArrayTag) this.getOrCreateTag(
                    tagId, new LongArrayTagFactory());
            long[] pointers = new long[longValues.size()];
            int index = 0;
            for (IfdPointer pointer : values) {
                if (pointer.hasPointer()) {
                    pointers[index++] = pointer.getPointer();
                }
            }
            tag.setValues(pointers);
            this.addTag(tag);
        }
    }

    private void setRationalTags(int tagId, Rational[] value) {
        RationalArrayTag rationalTag = (RationalArrayTag) this.getOrCreateTag(tagId, new RationalArrayTagFactory());
        rationalTag.setValues(value);
        this.addTag(rationalTag);
    }

    private void setCheckedTag(int tagId, TypeDescriptor type, int value) {
        // A null type skips the check, as is done for tag 277.
        if (type != null && !EnumBase.isDefined(type, value)) {
            throw new ArgumentOutOfRangeException("value", "The value is not defined.");
        }

        this.setShortTag(tagId, new int[] {value});
    }

    private void setCheckedTag(int tagId, TypeDescriptor type, long value) {
        if (type != null && !EnumBase.isDefined(type, value)) {
            throw new ArgumentOutOfRangeException("value", "The value is not defined.");
        }

        this.setLongTag(tagId, new long[] {value});
    }

    private void setPointerTag(int tagId, IfdPointer value) {
        this.setPointerTags(tagId, new IfdPointer[] {value});
    }

    private void setRationalTag(int tagId, Rational value) {
        this.setRationalTags(tagId, new Rational[] {value});
    }

    private int[] getShortArray(int key) {
        TiffShortTag tag = TypeHelper.cast(this.getTag(key), TiffShortTag.class);

        int[] value = null;
        if (tag != null) {
            value = tag.getValues();
        }

        return value;
    }

    /**
     * This returns the first value unmasked; callers mask with 0xFFFF where they need it unsigned.
     */
    private int getCachedTagValue(int key, int defaultValue) {
        int retVal = defaultValue;
        TiffShortTag tag = TypeHelper.cast(this.getTag(key), TiffShortTag.class);

        if (tag != null && tag.getValues() != null && tag.getValues().length > 0) {
            retVal = tag.getValues()[0];
        }

        return retVal;
    }

    private long getLongOr(int key, long defaultValue) {
        long retVal = defaultValue;
        TiffLongTag tag = TypeHelper.cast(this.getTag(key), TiffLongTag.class);

        if (tag != null && tag.getValues() != null && tag.getValues().length > 0) {
            retVal = tag.getValues()[0];
        }

        return retVal;
    }

    private long getLongValueOr(int key, long defaultValue) {
        long uiValue = defaultValue;
        TiffDataType2 tag = this.getTag(key);

        if (tag != null && tag.getValue() != null && TypeHelper.isInstance(tag.getValue(), OffsetList.class)
                && TypeHelper.cast(tag.getValue(), OffsetList.class).length() > 0) {
            uiValue = Base64Codec.toLong(
                    (Object) TypeHelper.cast(tag.getValue(), OffsetList.class).get(0));
        }

        return uiValue;
    }

    private void setAsciiTag(int key, String value) {
        // Null removes the tag instead of storing an empty string.
        if (value == null) {
            this.removeTag(key);
            return;
        }

        AsciiTag tag = (AsciiTag) this.getOrCreateTag(key, new AsciiTagFactory());
        tag.setStringValue(value);
        this.addTag(tag);
    }

    /**
     * Stores the string as a zero-terminated encoded byte array; null removes the tag.
     */
    private void setEncodedStringTag(int key, String value) {
        if (value == null) {
            this.removeTag(key);
            return;
        }

        ByteArrayTag tag = (ByteArrayTag) this.getOrCreateTag(key, new ByteArrayTagFactory());
        // A "\0" is appended on write and trailing ones are trimmed by getEncodedString. A round
        // trip therefore returns the same string unless the string itself ends in "\0".
        tag.setValues(TextEncodingFactory.getInstance().encode(StringUtils.concat(new String[] {value, "\0"})));
        this.addTag(tag);
    }

    private Rational getRationalValue(int key) {
        RationalArrayTag rationalArrayTag = TypeHelper.cast(this.getTag(key), RationalArrayTag.class);

        Rational rational = null;
        if (rationalArrayTag != null && rationalArrayTag.getValues() != null && rationalArrayTag.getValues().length > 0) {
            rational = rationalArrayTag.getValues()[0];
        }

        return rational;
    }

    private Rational[] getRationalArray(int key) {
        RationalArrayTag rationalArrayTag = TypeHelper.cast(this.getTag(key), RationalArrayTag.class);

        Rational[] rationals = null;
        if (rationalArrayTag != null) {
            Rational[] input = rationalArrayTag.getValues();
            if (input != null && input.length > 0) {
                rationals = new Rational[input.length];
                // The array is copied so callers cannot replace the tag's elements, but the
                // Rational objects are shared. An empty tag yields null.
                System.arraycopy(input, 0, rationals, 0, input.length);
            }
        }

        return rationals;
    }

    private String getAsciiValue(int key) {
        AsciiTag asciiTag = TypeHelper.cast(this.getTag(key), AsciiTag.class);

        String value = null;
        if (asciiTag != null) {
            value = asciiTag.getStringValue();
        }

        return value;
    }

    private String getEncodedString(int key) {
        ByteArrayTag tag = TypeHelper.cast(this.getTag(key), ByteArrayTag.class);

        String retVal = null;
        if (tag != null) {
            retVal = StringUtils.trimEnd(
                    TextEncodingFactory.getInstance().decode(tag.getValues()), new char[] {'\0'});
        }

        return retVal;
    }

    /**
     * Returns the existing tag with the given id when its type matches the factory's tag type, otherwise a new tag;
     * an existing tag of another type is removed.
     */
    private TiffDataType2 getOrCreateTag(int key, TiffTagFactory tagFactory) {
        // The factory instance is created up front to learn the tag type. It is discarded when an
        // existing tag of that type is found.
        TiffDataType2 createdTag = tagFactory.createInstance(key);
        TiffDataType2 retVal = null;
        synchronized (this.tagList) {
            if (this.tagsById.containsKey(key)) {
                retVal = this.tagsById.get_Item(key);
                if (retVal.getTagType() != createdTag.getTagType()) {
                    this.removeTag(key);
                    retVal = null;
                }
            }
        }

        if (retVal == null) {
            retVal = createdTag;
        }

        return retVal;
    }

    private boolean isTagsDefined(boolean dirty) {
        return createPixelReader(this).check(dirty);
    }

    @Override
    protected Object memberwiseClone() {
        // This uses the copy constructor so clones get deep-copied tags.
        return new TiffOptions2(this);
    }

    private int getDefaultPlanarConfig() {
        int[] bitsPerSample = this.getShortArray(258);
        return bitsPerSample != null && bitsPerSample.length > 1 ? 2 : 0;
    }

    private void syncResolutionSettings(Rational xValue, Rational yValue) {
        // Resync happens only when both resolutions are set.
        if (xValue != null && yValue != null) {
            ResolutionSettings settings = this.getResolutionSettings();
            if (settings == null) {
                // This calls the base setter directly, because the override would write tags 282
                // and 283 again and come back here.
                super.setResolutionSettings(new ResolutionSettings(xValue.toDouble(), yValue.toDouble()));
            } else {
                settings.setHorizontalResolution(xValue.toDouble());
                settings.setVerticalResolution(yValue.toDouble());
            }
        }
    }
}
