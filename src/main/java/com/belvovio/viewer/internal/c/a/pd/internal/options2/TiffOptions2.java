/*
 * Holds the settings for writing or describing a TIFF image as a set of tag objects keyed by
 * numeric tag id, with typed getters and setters that convert between Java values and those tags.
 * Every setter goes through a few private put helpers, which reuse or replace the stored tag
 * through getOrCreateTag and then register it with addTag, so the id map and the ordered list name
 * the same tags. Getters read the first value or the whole array of a tag and fall back to a fixed
 * default when it is absent. The palette setters and the validation combine several tags (bits per
 * sample, samples per pixel, photometric interpretation, compression and color map), so bits per
 * sample must be stored before a color map or palette is set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.options2;

import com.belvovio.viewer.internal.c.a.pd.internal.codec.Rational;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ColorHelper2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.PhysicalDimensions;
import com.belvovio.viewer.internal.c.a.pd.internal.gifexceptions.BlockException;
import com.belvovio.viewer.internal.c.a.pd.internal.handlers.TextHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.handlers.PathHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.handlers.GradientHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.handlers.ImageHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.handlers.MaskHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.factories.TagFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.enums.ExtraSamples;
import com.belvovio.viewer.internal.c.a.pd.internal.enums.PlanarConfiguration;
import com.belvovio.viewer.internal.c.a.pd.internal.enums.Orientation;
import com.belvovio.viewer.internal.c.a.pd.internal.enums.FillOrder;
import com.belvovio.viewer.internal.c.a.pd.internal.enums.PhotometricInterpretation;
import com.belvovio.viewer.internal.c.a.pd.internal.enums.NewSubfileType;
import com.belvovio.viewer.internal.c.a.pd.internal.enums.Predictor;
import com.belvovio.viewer.internal.c.a.pd.internal.enums.ResolutionUnit;
import com.belvovio.viewer.internal.c.a.pd.internal.enums.Threshholding;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff5.TiffCompression;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff5.CcittOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.tagvalue.UndefinedField;
import com.belvovio.viewer.internal.c.a.pd.internal.tagvalue.AsciiField;
import com.belvovio.viewer.internal.c.a.pd.internal.tagvalue.ShortArrayField;
import com.belvovio.viewer.internal.c.a.pd.internal.tagvalue.UnsignedLongArrayValue;
import com.belvovio.viewer.internal.c.a.pd.internal.tagvalue.ByteArrayValue;
import com.belvovio.viewer.internal.c.a.pd.internal.tagvalue.RationalArrayValue2;
import com.belvovio.viewer.internal.c.a.pd.internal.tagvalue.ByteArrayValue2;
import com.belvovio.viewer.internal.c.a.pd.internal.palettes.ColorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InitializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

public class TiffOptions2 extends ImageOptionsBase {
    /**
     * Lookup from tag id to the stored tag; addTag and removeTag keep it in step with tagList,
     * with one entry per id.
     */
    private final Dictionary3<Integer, TiffDataType2> tagsById;
    /**
     * The same tags in insertion order, which getTags returns; replacing the tag object for an id
     * that is already present keeps its position in this list.
     */
    private final GenericList<TiffDataType2> tagList;
    private int byteOrder;
    /**
     * Alpha flag for the palette, taken from the ColorTable in setColorMode and handed to the
     * palette built by createPalette; it lives in no tag, so the copy constructor copies it
     * separately.
     */
    private boolean paletteHasAlpha;

    /**
     * Presets tags for a numbered expected format: each listed case sets a compression code, and
     * some also set photometric interpretation, per-sample bit depths and an extra-samples value;
     * a number not listed, such as 0 or 11, leaves the tag set empty. setBitsPerSample also writes
     * samples per pixel, so in case 3 the four-entry array gives samples per pixel 4 before the
     * extra-samples tag is added.
     */
    public TiffOptions2(int tiffExpectedFormat, int byteOrder) {
        this.tagsById = new Dictionary3<>();
        this.tagList = new GenericList<>();
        // 18761 == 0x4949 ("II"), the Intel byte order marker
        this.byteOrder = 18761;
        switch (tiffExpectedFormat) {
            case 1: {
                this.setCompression(5);
                break;
            }
            case 2: {
                this.setCompression(5);
                this.setPhotometricInterpretation(2);
                this.setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            }
            case 3: {
                this.setCompression(5);
                this.setPhotometricInterpretation(2);
                this.setBitsPerSample(new int[] { 8, 8, 8, 8 });
                this.setExtraSamples(2);
                break;
            }
            case 8: {
                this.setCompression(2);
                break;
            }
            case 4: {
                this.setCompression(3);
                break;
            }
            case 5: {
                this.setCompression(4);
                break;
            }
            case 6: {
                this.setCompression(8);
                break;
            }
            case 9: {
                this.setCompression(7);
                this.setPhotometricInterpretation(2);
                this.setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            }
            case 10: {
                this.setCompression(7);
                this.setPhotometricInterpretation(6);
                this.setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            }
            case 7: {
                this.setCompression(8);
                this.setPhotometricInterpretation(2);
                this.setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            }
            case 12: {
                this.setPhotometricInterpretation(2);
                this.setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            }
            case 13: {
                this.setPhotometricInterpretation(2);
                this.setBitsPerSample(new int[] { 8, 8, 8, 8 });
                this.setExtraSamples(2);
                break;
            }
            default:
                break;
        }
        // The requested byte order replaces the default only after the presets, and none of the
        // setters above read it.
        this.byteOrder = byteOrder;
    }

    /**
     * Same as the two-argument constructor, with the Intel marker as the byte order.
     */
    public TiffOptions2(int tiffExpectedFormat) {
        this(tiffExpectedFormat, 18761);
    }

    /**
     * Each tag is deep-cloned through addAllTags, so changing a tag in the copy does not touch the
     * source; byte order and the palette alpha flag are copied as plain fields.
     */
    public TiffOptions2(final TiffOptions2 options) {
        this.tagsById = new Dictionary3<>();
        this.tagList = new GenericList<>();
        this.byteOrder = 18761;
        if (options == null) {
            throw new ArgumentNullException2("options");
        }
        if (options.tagList != null) {
            this.addAllTags(options.tagList.toArray(new TiffDataType2[0]));
        }
        this.byteOrder = options.byteOrder;
        this.paletteHasAlpha = options.paletteHasAlpha;
    }

    /**
     * Builds the options from existing tags, deep-cloning each one; a later tag with the same id
     * replaces the earlier one in that earlier list position.
     */
    public TiffOptions2(final TiffDataType2[] tiffImageTags) {
        this.tagsById = new Dictionary3<>();
        this.tagList = new GenericList<>();
        this.byteOrder = 18761;
        if (tiffImageTags == null) {
            throw new ArgumentNullException2("tags");
        }
        this.addAllTags(tiffImageTags);
    }

    /**
     * Non-throwing form of the rule check: returns false at the first failed rule instead of
     * raising BlockException.
     */
    public boolean isValid() {
        return this.checkValid(true);
    }

    public String getArtist() {
        return this.getStringTag(315);
    }

    public void setArtist(final String value) {
        this.putStringTag(315, value);
    }

    public boolean hasTag(final int tagId) {
        return this.tagsById.containsKey(tagId);
    }

    public int getByteOrder() {
        return this.byteOrder;
    }

    public void setByteOrder(final int byteOrder) {
        this.byteOrder = byteOrder;
    }

    /**
     * Returns the stored per-sample bit depths, or {1} when the tag is absent. For photometric 2
     * with fewer entries than samples per pixel, a longer array is built and its last n entries
     * are set to 8, where n is the number of values in the extra-samples tag. Example: stored
     * {8,8,8}, samples per pixel 4 and one extra sample give {8,8,8,8}; with no extra-samples tag
     * they give {8,8,8,0}.
     */
    public int[] getBitsPerSample() {
        int[] array = this.getIntArrayTag(258);
        if (array == null) {
            array = new int[] { 1 };
        }
        else if (array.length < (this.getSamplesPerPixel() & 0xFFFF) && this.getPhotometricInterpretation() == 2) {
            // The padding happens only in this returned array; the stored tag keeps its shorter
            // value.
            final int[] j = new int[this.getSamplesPerPixel() & 0xFFFF];
            ArrayUtil.copy(ArrayUtil.wrap(array), ArrayUtil.wrap(j), array.length);
            final TiffDataType2 tag = this.getTag(338);
            int n = 0;
            // Only a ShortArrayField extra-samples tag is counted; any other tag type leaves n at
            // 0.
            if (TypeHelper.isInstance(tag, ShortArrayField.class)) {
                final ShortArrayField extraSamples = TypeHelper.cast(tag, ShortArrayField.class);
                if (extraSamples.getValues() != null) {
                    n = extraSamples.getValues().length;
                }
            }
            // the extra samples take 8 bits each at the end of the array
            for (int k = n; k > 0; --k) {
                j[j.length - k] = 8;
            }
            array = j;
        }
        return array;
    }

    /**
     * Writes the depths and sets samples per pixel to the array length, so the two tags agree
     * after this call; samples per pixel is written with no enum check.
     */
    public void setBitsPerSample(final int[] value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        if (value.length == 0) {
            throw new ArgumentOutOfRangeException2("value", "At least single array value must be specified.");
        }
        this.putIntArrayTag(258, value);
        this.putIntTag(277, null, value.length & 0xFFFF);
    }

    /**
     * Compression code, 1 when no tag is stored, masked to the unsigned 16-bit range.
     */
    public int getCompression() {
        return this.getIntTag(259, 1) & 0xFFFF;
    }

    /**
     * A value not defined in TiffCompression is rejected with ArgumentOutOfRangeException2 before
     * anything is stored.
     */
    public void setCompression(final int value) {
        this.putIntTag(259, TypeHelper.typeOf(TiffCompression.class), value);
    }

    public String getCopyright() {
        return this.getStringTag(33432);
    }

    public void setCopyright(final String value) {
        this.putStringTag(33432, value);
    }

    /**
     * Returns the array held by the tag, or null when there is no color map.
     */
    public int[] getColorMap() {
        return this.getIntArrayTag(320);
    }

    /**
     * Accepts a color map only for single-sample images, with length 3 * 2^bits: 4 bits per pixel
     * need 48 entries and 8 bits need 768. Entries are laid out as all red values, then all green
     * values, then all blue values.
     */
    public void setColorMap(final int[] value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        if ((this.getSamplesPerPixel() & 0xFFFF) != 1) {
            throw new InitializationException("TiffImageException: The color map may be defined for samples per pixel equal to 1 only.");
        }
        // Sum of bits over all samples, which with one sample is that sample's depth; it is 0 only
        // when the stored depths sum to 0, since an absent tag reads as {1}.
        final int bitsPerPixel = this.getBitsPerPixel();
        if (bitsPerPixel == 0) {
            throw new InitializationException("TiffImageException: The bits per sample are not defined.");
        }
        final int n = (int)(3.0 * MathHelper.pow(2.0, bitsPerPixel));
        if (value.length != n) {
            throw new ArgumentOutOfRangeException2("value", "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
        }
        this.putIntArrayTag(320, value);
    }

    /**
     * Builds a new palette from the color map on every call, and gives null when no color map is
     * stored.
     */
    @Override
    public ColorTable getColorProfile() {
        return this.createPalette();
    }

    /**
     * Converts a ColorTable into a planar color map sized for the current bit depth and stores it
     * through setColorMap, which also enforces one sample per pixel. A null or empty table removes
     * the color map tag instead and leaves the alpha flag unchanged.
     */
    @Override
    public void setColorMode(final ColorTable value) {
        if (value != null && value.getCount() != 0) {
            final int[] colors = value.getColors();
            final int count = value.getCount();
            final int bitsPerPixel = this.getBitsPerPixel();
            if (bitsPerPixel == 0) {
                throw new InitializationException("TiffImageException: The bits per sample are not defined. Please specify the BitsPerSample first.");
            }
            // n is the palette size the bit depth allows; colors beyond n are dropped, and slots
            // beyond the table's count stay 0.
            final int n = (int)MathHelper.pow(2.0, bitsPerPixel);
            final int[] array = new int[3 * n];
            for (int min = MathHelper.min(count, n), i = 0; i < min; ++i) {
                final int n2 = colors[i];
                // Splits each packed color into three 8-bit channels. Example with 4 bits (n =
                // 16): color 0x00FF8040 at index 2 writes 255 to array[2], 128 to array[18] and 64
                // to array[34].
                final int n3 = n2 >> 16 & 0xFF;
                final int n4 = n2 >> 8 & 0xFF;
                final int n5 = n2 & 0xFF;
                array[i] = ((byte)n3 & 0xFF);
                array[i + n] = ((byte)n4 & 0xFF);
                array[i + n * 2] = ((byte)n5 & 0xFF);
            }
            this.setColorMap(array);
            // Set only after setColorMap has succeeded, so a rejected map keeps the previous flag.
            this.paletteHasAlpha = value.hasAlpha();
        }
        else {
            this.removeTag(320);
        }
    }

    public String getDateTime() {
        return this.getStringTag(306);
    }

    public void setDateTime(final String value) {
        this.putStringTag(306, value);
    }

    public String getDocumentName() {
        return this.getStringTag(269);
    }

    public void setDocumentName(final String value) {
        this.putStringTag(269, value);
    }

    /**
     * Reads only the first value, while getBitsPerSample counts all values of the same tag.
     */
    public int getExtraSamples() {
        return this.getIntTag(338, 0) & 0xFFFF;
    }

    public void setExtraSamples(final int value) {
        this.putIntTag(338, TypeHelper.typeOf(ExtraSamples.class), value);
    }

    /**
     * Reads tag 266 with default 1; the setter checks the value against FillOrder.
     */
    public int getCellWidth() {
        return this.getIntTag(266, 1) & 0xFFFF;
    }

    public void setCellWidth(final int value) {
        this.putIntTag(266, TypeHelper.typeOf(FillOrder.class), value);
    }

    public int[] getHalftoneHints() {
        return this.getIntArrayTag(321);
    }

    /**
     * The array must hold exactly two values.
     */
    public void setHalftoneHints(final int[] value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        if (((value != null) ? value.length : 0) != 2) {
            throw new ArgumentOutOfRangeException2("value", "Halftone hints array length must be equal to 2.");
        }
        this.putIntArrayTag(321, value);
    }

    public String getImageDescription() {
        return this.getStringTag(270);
    }

    public void setImageDescription(final String value) {
        this.putStringTag(270, value);
    }

    public String getInkNames() {
        return this.getStringTag(333);
    }

    public void setInkNames(final String value) {
        this.putStringTag(333, value);
    }

    public String getMake() {
        return this.getStringTag(271);
    }

    public void setMake(final String value) {
        this.putStringTag(271, value);
    }

    /**
     * When no maximum is stored, derives 2^bits - 1 for each entry of getBitsPerSample: 8 bits
     * give 255, 1 bit gives 1 and 16 bits give 65535. The derived array is returned but not
     * stored.
     */
    public int[] getMaxSampleValue() {
        int[] tag = this.getIntArrayTag(281);
        if (tag == null) {
            final int[] bitsPerSample = this.getBitsPerSample();
            tag = new int[bitsPerSample.length];
            // default maximum is 2^bits - 1 for each sample
            for (int i = 0; i < bitsPerSample.length; ++i) {
                tag[i] = TypeHelper.toUInt16(Integer.valueOf(TypeHelper.toInt32(Double.valueOf(MathHelper.pow(2.0,
                        TypeHelper.toDouble(Integer.valueOf(bitsPerSample[i]), 8))), 14) - 1), 9);
            }
        }
        return tag;
    }

    /**
     * The length must equal samples per pixel read as an unsigned 16-bit value; for three samples,
     * three entries.
     */
    public void setMaxSampleValue(final int[] value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        if (value.length != TypeHelper.toUInt16(Integer.valueOf(this.getSamplesPerPixel()), 8)) {
            throw new ArgumentOutOfRangeException2("value", "The array length must correspond to the samples per pixel count.");
        }
        this.putIntArrayTag(281, value);
    }

    /**
     * Without a stored tag, returns one zero per sample.
     */
    public int[] getMinSampleValue() {
        int[] array = this.getIntArrayTag(280);
        if (array == null) {
            array = new int[this.getSamplesPerPixel()];
        }
        return array;
    }

    public void setMinSampleValue(final int[] value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        if (value.length != TypeHelper.toUInt16(Integer.valueOf(this.getSamplesPerPixel()), 8)) {
            throw new ArgumentOutOfRangeException2("value", "The array length must correspond to the samples per pixel count.");
        }
        this.putIntArrayTag(280, value);
    }

    public String getModel() {
        return this.getStringTag(272);
    }

    public void setModel(final String value) {
        this.putStringTag(272, value);
    }

    /**
     * 1 when absent, read as an unsigned 16-bit value; the setter checks against Orientation.
     */
    public int getOrientation() {
        return TypeHelper.toUInt16(Integer.valueOf(this.getIntTag(274, 1)), 8);
    }

    public void setOrientation(final int value) {
        this.putIntTag(274, TypeHelper.typeOf(Orientation.class), value);
    }

    public String getPageName() {
        return this.getStringTag(285);
    }

    public void setPageName(final String value) {
        this.putStringTag(285, value);
    }

    public int[] getPageNumber() {
        return this.getIntArrayTag(297);
    }

    public void setPageNumber(final int[] value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        if (((value != null) ? value.length : 0) != 2) {
            throw new ArgumentOutOfRangeException2("value", "Expected 2 values in the array: PageNumber[0] is the page number and PageNumber[1] is the total number of pages in the document.");
        }
        this.putIntArrayTag(297, value);
    }

    /**
     * 0 when absent, so options with no tags are validated under the photometric 0 rules.
     */
    public int getPhotometricInterpretation() {
        return TypeHelper.toUInt16(Integer.valueOf(this.getIntTag(262, 0)), 8);
    }

    public void setPhotometricInterpretation(final int value) {
        this.putIntTag(262, TypeHelper.typeOf(PhotometricInterpretation.class), value);
    }

    public int getPlanarConfiguration() {
        return TypeHelper.toUInt16(Integer.valueOf(this.getIntTag(284, 1)), 8);
    }

    public void setPlanarConfiguration(final int value) {
        this.putIntTag(284, TypeHelper.typeOf(PlanarConfiguration.class), value);
    }

    /**
     * 2 when absent.
     */
    public int getResolutionUnit() {
        return TypeHelper.toUInt16(Integer.valueOf(this.getIntTag(296, 2)), 8);
    }

    public void setResolutionUnit(final int value) {
        this.putIntTag(296, TypeHelper.typeOf(ResolutionUnit.class), value);
    }

    /**
     * 4294967295, the largest unsigned 32-bit value, when absent; any array-valued tag is read,
     * whether stored as bytes, shorts or longs.
     */
    public long getRowsPerStrip() {
        return this.getLongTagOrDefault(278, 4294967295L);
    }

    /**
     * Stored as short or long, never as bytes since the byte flag is false: 300 becomes a short
     * tag and 70000 a long tag.
     */
    public void setRowsPerStrip(final long value) {
        this.putLongArray(278, new long[] { value }, false);
    }

    /**
     * Without a stored tag, returns one entry of 1 per sample; otherwise the values are copied
     * into a new array.
     */
    public int[] getSampleFormat() {
        final int[] intArrayTag = this.getIntArrayTag(339);
        int[] array;
        if (intArrayTag == null) {
            array = new int[this.getSamplesPerPixel()];
            for (int i = 0; i < array.length; ++i) {
                array[i] = 1;
            }
        }
        else {
            array = new int[intArrayTag.length];
            for (int j = 0; j < intArrayTag.length; ++j) {
                array[j] = TypeHelper.intToInt32(intArrayTag[j], 8);
            }
        }
        return array;
    }

    /**
     * Throws when the array is null or its length differs from samples per pixel, then stores a
     * copy, so later changes to the caller's array do not reach the tag.
     */
    public void setSampleFormat(final int[] sampleFormat) {
        this.checkArrayLength(ArrayUtil.wrap(sampleFormat), TypeHelper.toInt32(Integer.valueOf(this.getSamplesPerPixel()), 8), "samples per pixel.");
        final int[] j = new int[sampleFormat.length];
        for (int i = 0; i < sampleFormat.length; ++i) {
            j[i] = sampleFormat[i];
        }
        this.putIntArrayTag(339, j);
    }

    /**
     * 1 when absent; unlike most getters the value is not masked.
     */
    public int getSamplesPerPixel() {
        return this.getIntTag(277, 1);
    }

    /**
     * Defaults to one entry of 4294967295 per sample.
     */
    public long[] getSMaxSampleValue() {
        return this.getLongArrayOrDefault(341, 4294967295L, TypeHelper.toInt32(Integer.valueOf(this.getSamplesPerPixel()), 8));
    }

    /**
     * Byte storage is allowed here, so {200, 255} is stored as a byte tag and {200, 300} as a
     * short tag.
     */
    public void setSMaxSampleValue(final long[] value) {
        this.checkArrayLength(ArrayUtil.wrap(value), TypeHelper.toInt32(Integer.valueOf(this.getSamplesPerPixel()), 8), "samples per pixel.");
        this.putLongArray(341, value, true);
    }

    /**
     * Defaults to one zero per sample.
     */
    public long[] getSMinSampleValue() {
        return this.getLongArrayOrDefault(340, 0L, TypeHelper.toInt32(Integer.valueOf(this.getSamplesPerPixel()), 8));
    }

    public void setSMinSampleValue(final long[] value) {
        this.checkArrayLength(ArrayUtil.wrap(value), TypeHelper.toInt32(Integer.valueOf(this.getSamplesPerPixel()), 8), "samples per pixel.");
        this.putLongArray(340, value, true);
    }

    public String getSoftware() {
        return this.getStringTag(305);
    }

    public void setSoftware(final String value) {
        this.putStringTag(305, value);
    }

    /**
     * Null when no tag is stored.
     */
    public long[] getStripByteCounts() {
        return this.getLongArrayTag(279);
    }

    public void setStripByteCounts(final long[] value) {
        this.putLongArray(279, value, false);
    }

    public long[] getStripOffsets() {
        return this.getLongArrayTag(273);
    }

    public void setStripOffsets(final long[] value) {
        this.putLongArray(273, value, false);
    }

    /**
     * First value of a long-array tag, 0 when absent; the setter checks against NewSubfileType.
     */
    public long getNewSubfileType() {
        return TypeHelper.toUnsignedLong(this.getLongTag(254, 0L), 10);
    }

    public void setNewSubfileType(final long value) {
        this.putLongTag(254, TypeHelper.typeOf(NewSubfileType.class), value);
    }

    public String getTargetPrinter() {
        return this.getStringTag(337);
    }

    public void setTargetPrinter(final String value) {
        this.putStringTag(337, value);
    }

    public int getThresholding() {
        return TypeHelper.toUInt16(Integer.valueOf(this.getIntTag(263, 1)), 8);
    }

    public void setThresholding(final int value) {
        this.putIntTag(263, TypeHelper.typeOf(Threshholding.class), value);
    }

    /**
     * Second entry of the page-number array; 0 when the tag is absent or holds fewer than two
     * values.
     */
    public int getTotalPages() {
        int n = 0;
        final ShortArrayField shortArrayField = TypeHelper.cast(this.getTag(297), ShortArrayField.class);
        if (shortArrayField != null && shortArrayField.getValues() != null && shortArrayField.getValues().length > 1) {
            n = shortArrayField.getValues()[1];
        }
        return n;
    }

    public Rational getXPosition() {
        return this.getRationalTag(286);
    }

    public void setXPosition(final Rational value) {
        this.putRationalTag(286, null, value);
    }

    @Override
    public PhysicalDimensions getQuantizationOptions() {
        return super.getQuantizationOptions();
    }

    /**
     * Keeps the base-class value and mirrors it into the two resolution tags as whole-number
     * rationals (value / 1), after each double is converted to an unsigned long. Passing null
     * stores one null rational in each tag, so both resolution getters then return null.
     */
    @Override
    public void setQuantizationOptions(final PhysicalDimensions quantizationOptions) {
        super.setQuantizationOptions(quantizationOptions);
        if (quantizationOptions != null) {
            this.setXResolution(new Rational(TypeHelper.boxedToUnsignedLong(Double.valueOf(quantizationOptions.getHorizontal()), 14), 1L));
            this.setYResolution(new Rational(TypeHelper.boxedToUnsignedLong(Double.valueOf(quantizationOptions.getVertical()), 14), 1L));
        }
        else {
            this.setXResolution(null);
            this.setYResolution(null);
        }
    }

    public Rational getYResolution() {
        return this.getRationalTag(283);
    }

    public void setYResolution(final Rational value) {
        this.putRationalTag(283, null, value);
    }

    public Rational getXResolution() {
        return this.getRationalTag(282);
    }

    public void setXResolution(final Rational value) {
        this.putRationalTag(282, null, value);
    }

    public Rational getYPosition() {
        return this.getRationalTag(287);
    }

    public void setYPosition(final Rational value) {
        this.putRationalTag(287, null, value);
    }

    /**
     * First value of a long-array tag, 0 when absent; the setter checks against CcittOptions.
     */
    public long getT4Options() {
        return TypeHelper.toUnsignedLong(this.getLongTag(292, 0L), 10);
    }

    public void setT4Options(final long value) {
        this.putLongTag(292, TypeHelper.typeOf(CcittOptions.class), value);
    }

    /**
     * 1 when absent; the setter checks against Predictor.
     */
    public int getPredictor() {
        return TypeHelper.toUInt16(Integer.valueOf(this.getIntTag(317, 1)), 8);
    }

    public void setPredictor(final int value) {
        this.putIntTag(317, TypeHelper.typeOf(Predictor.class), value);
    }

    /**
     * 0 when absent, read from any array-valued tag.
     */
    public long getImageLength() {
        return this.getLongTagOrDefault(257, 0L);
    }

    public void setImageLength(final long value) {
        this.putLongArray(257, new long[] { value }, false);
    }

    public long getImageWidth() {
        return this.getLongTagOrDefault(256, 0L);
    }

    public void setImageWidth(final long value) {
        this.putLongArray(256, new long[] { value }, false);
    }

    /**
     * Only a ByteArrayValue2 tag yields bytes; another tag type under this id gives null.
     */
    public byte[] getIccProfile() {
        final TiffDataType2 tag = this.getTag(34675);
        if (tag != null && tag instanceof ByteArrayValue2) {
            return ((ByteArrayValue2)tag).getBytes();
        }
        return null;
    }

    /**
     * A new array in list order; the tag objects themselves are shared, not cloned.
     */
    public TiffDataType2[] getTags() {
        return this.tagList.toArray(new TiffDataType2[0]);
    }

    /**
     * Replaces the whole set, and null just clears it. Duplicate ids in the array keep the first
     * one's position and the last one's object.
     */
    public void setTags(final TiffDataType2[] value) {
        this.tagList.clear();
        this.tagsById.clear();
        if (value != null) {
            for (int i = 0; i < value.length; ++i) {
                this.addTag(value[i]);
            }
        }
    }

    /**
     * Counts only tags that are not null, not UndefinedField and report isUsed, so it can be
     * smaller than getTags().length.
     */
    public int getTagCount() {
        return TiffOptions2.countUsedTags(this.tagList.toArray(new TiffDataType2[0]));
    }

    public int getBitsPerPixel() {
        final int[] bitsPerSample = this.getBitsPerSample();
        int n = 0;
        if (bitsPerSample != null) {
            for (int i = 0; i < bitsPerSample.length; ++i) {
                n += TypeHelper.intToInt32(bitsPerSample[i], 8);
            }
        }
        return n;
    }

    /**
     * Returns true only when a tag with that id was present; it is taken out of both the map and
     * the list.
     */
    public boolean removeTag(final int tagId) {
        boolean b = false;
        if (this.tagsById.containsKey(tagId)) {
            final TiffDataType2 key = this.tagsById.get_Item(tagId);
            this.tagsById.removeItemByKey(tagId);
            this.tagList.removeItem(key);
            b = true;
        }
        return b;
    }

    /**
     * Throwing form of the rule check: raises BlockException that describes the first failed rule.
     */
    public void validate() {
        this.checkValid(false);
    }

    /**
     * A null element is rejected by addTag with ArgumentNullException2, after the elements before
     * it have already been added.
     */
    public void addTags(final TiffDataType2[] tags) {
        if (tags == null) {
            throw new ArgumentNullException2("tagsToAdd");
        }
        for (int i = 0; i < tags.length; ++i) {
            this.addTag(tags[i]);
        }
    }

    /**
     * Adds or replaces by the tag's own id. A new id is appended to the list; a different object
     * for a known id takes the old object's list position; re-adding the stored object leaves the
     * list as it is, which is how the put helpers re-register a tag they changed in place.
     */
    public void addTag(final TiffDataType2 tag) {
        if (tag == null) {
            throw new ArgumentNullException2("tagToAdd");
        }
        if (!this.tagsById.containsKey(tag.getTagName())) {
            this.tagList.addItem(tag);
        } else {
            TiffDataType2 old = this.tagsById.get_Item(tag.getTagName());
            if (old != tag) {
                TiffDataType2[] items = this.tagList.toArray(new TiffDataType2[0]);
                this.tagList.clear();
                for (TiffDataType2 item : items) {
                    this.tagList.addItem(item == old ? tag : item);
                }
            }
        }
        // The map is updated in every case, so map and list refer to the same object.
        this.tagsById.set_Item(tag.getTagName(), tag);
    }

    /**
     * Null when no tag has that id.
     */
    public TiffDataType2 getTag(final int tagId) {
        TiffDataType2 key = null;
        if (this.tagsById.containsKey(tagId)) {
            key = this.tagsById.get_Item(tagId);
        }
        return key;
    }

    /**
     * Static so it can count any tag array; a null array gives 0.
     */
    public static int countUsedTags(final TiffDataType2[] tiffDataTypes) {
        int n = 0;
        if (tiffDataTypes != null) {
            for (int length = tiffDataTypes.length, i = 0; i < length; ++i) {
                final TiffDataType2 tiffDataType2 = tiffDataTypes[i];
                if (tiffDataType2 != null && !TypeHelper.isInstance(tiffDataType2, UndefinedField.class) && tiffDataType2.isUsed()) {
                    ++n;
                }
            }
        }
        return n;
    }

    /**
     * Builds packed RGB entries from the planar color map. If any entry exceeds 255 the whole map
     * is treated as 16-bit and each entry is reduced to its high byte: 0xFF00 becomes 0xFF and
     * 0x80FF becomes 0x80.
     */
    private ColorTable createPalette() {
        ColorTable result = null;
        final int[] colorMap = this.getColorMap();
        if (colorMap != null) {
            boolean b = false;
            for (int i = 0; i < colorMap.length; ++i) {
                if (TypeHelper.toUInt16(Integer.valueOf(colorMap[i]), 8) > 255) {
                    b = true;
                    break;
                }
            }
            int[] array;
            // 16-bit color map entries are reduced to their high byte
            if (b) {
                array = new int[colorMap.length];
                for (int j = 0; j < array.length; ++j) {
                    array[j] = TypeHelper.toUInt16(Integer.valueOf(TypeHelper.toUInt16(Integer.valueOf(colorMap[j]), 8) >> 8 & 0xFF), 9);
                }
            }
            else {
                array = colorMap;
            }
            // n is the number of entries per channel, and a map with fewer than 3 entries gives no
            // palette; entry k takes red from k, green from k + n and blue from k + 2n.
            final int n = array.length / 3;
            if (n > 0) {
                final int[] array2 = new int[n];
                for (int k = 0; k < array2.length; ++k) {
                    array2[k] = ColorHelper2.packRgb(TypeHelper.toInt32(Integer.valueOf(array[k]), 8),
                            TypeHelper.toInt32(Integer.valueOf(array[k + n]), 8),
                            TypeHelper.toInt32(Integer.valueOf(array[k + n * 2]), 8));
                }
                result = new ColorPalette2(array2, this.paletteHasAlpha);
            }
        }
        return result;
    }

    /**
     * Shared null and length check for the array setters; str completes the error message.
     */
    private void checkArrayLength(final ArrayUtil array, final int n, final String str) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (array.length() != n) {
            throw new ArgumentOutOfRangeException2("array", StringHelper.concat(new String[] { "The array length is not valid. Expected length equal to ", str }));
        }
    }

    /**
     * Reads any tag whose value is an ArrayUtil and converts every element to long, so byte, short
     * and long tags read alike; null when the tag is absent or holds no array.
     */
    private long[] getLongArrayTag(final int tagId) {
        long[] result = null;
        final TiffDataType2 tag = this.getTag(tagId);
        if (tag != null && TypeHelper.isInstance(tag.getValue(), ArrayUtil.class)) {
            final ArrayUtil cast = TypeHelper.cast(tag.getValue(), ArrayUtil.class);
            result = new long[cast.length()];
            for (int i = 0; i < cast.length(); ++i) {
                result[i] = ValueConverter.toLong(cast.getValue(i));
            }
        }
        return result;
    }

    /**
     * Fills i copies of n when the tag is absent: three samples with n 0 give {0,0,0}.
     */
    private long[] getLongArrayOrDefault(final int tagId, final long n, final int i) {
        long[] longArrayTag = this.getLongArrayTag(tagId);
        if (longArrayTag == null) {
            longArrayTag = new long[i];
            for (int j = 0; j < longArrayTag.length; ++j) {
                longArrayTag[j] = n;
            }
        }
        return longArrayTag;
    }

    // Stores the values as bytes, shorts or longs, depending on the largest value.
    private void putLongArray(final int n, final long[] array, final boolean b) {
        // The largest value is found by unsigned comparison, so a negative long counts as larger
        // than any positive one and leads to long storage.
        long n2 = 0L;
        for (int i = 0; i < array.length; ++i) {
            if (TypeHelper.toUnsignedLong(array[i], 10) > TypeHelper.toUnsignedLong(n2, 10)) {
                n2 = array[i];
            }
        }
        // Byte width only when the caller allows it through b and the largest value is at most
        // 255.
        if (b && TypeHelper.toUnsignedLong(n2, 10) <= 255L) {
            final byte[] array2 = new byte[array.length];
            for (int j = 0; j < array.length; ++j) {
                array2[j] = TypeHelper.toByte(Long.valueOf(array[j]), 10);
            }
            // A stored tag with a type code other than the one this branch checks is removed
            // first, so the put below creates a fresh field instead of keeping one of the old
            // width.
            final TiffDataType2 tag = this.getTag(n);
            if (tag != null && tag.getType() != 1) {
                this.removeTag(n);
            }
            this.putByteArrayTag(n, array2);
        }
        else if (TypeHelper.toUnsignedLong(n2, 10) <= TypeHelper.toUInt16(Integer.valueOf(65535), 8)) {
            final int[] array3 = new int[array.length];
            for (int k = 0; k < array.length; ++k) {
                array3[k] = TypeHelper.toUInt16(Long.valueOf(array[k]), 10);
            }
            final TiffDataType2 tag2 = this.getTag(n);
            if (tag2 != null && tag2.getType() != 3) {
                this.removeTag(n);
            }
            this.putIntArrayTag(n, array3);
        }
        else {
            // Otherwise long width, keeping the original values.
            final TiffDataType2 tag3 = this.getTag(n);
            if (tag3 != null && tag3.getType() != 4) {
                this.removeTag(n);
            }
            this.putLongArrayTag(n, array);
        }
    }

    /**
     * Clones each tag before adding it, so these options share no tag instances with the given
     * array.
     */
    private void addAllTags(final TiffDataType2[] array) {
        for (final TiffDataType2 tiffDataType2 : array) {
            this.addTag(tiffDataType2.deepClone());
        }
    }

    /**
     * Each put helper follows one pattern: fetch the stored field of the matching type or a new
     * one from the factory, set the values, then register it with addTag.
     */
    private void putByteArrayTag(final int n, final byte[] array) {
        final ByteArrayValue byteArrayValue = (ByteArrayValue)this.getOrCreateTag(n, new ImageHandler());
        byteArrayValue.setValues(array);
        this.addTag(byteArrayValue);
    }

    private void putIntArrayTag(final int n, final int[] array) {
        final ShortArrayField shortArrayField = (ShortArrayField)this.getOrCreateTag(n, new MaskHandler());
        shortArrayField.setValues(array);
        this.addTag(shortArrayField);
    }

    private void putLongArrayTag(final int n, final long[] array) {
        final UnsignedLongArrayValue unsignedLongArrayValue = (UnsignedLongArrayValue)this.getOrCreateTag(n, new PathHandler());
        unsignedLongArrayValue.setValues(array);
        this.addTag(unsignedLongArrayValue);
    }

    private void putRationalArrayTag(final int n, final Rational[] array) {
        final RationalArrayValue2 rationalArrayValue2 = (RationalArrayValue2)this.getOrCreateTag(n, new GradientHandler());
        rationalArrayValue2.setRationals(array);
        this.addTag(rationalArrayValue2);
    }

    /**
     * When runtimeType is given, the value must be a defined constant of that enum type; null
     * skips the check. The value is stored as a one-entry short array.
     */
    private void putIntTag(final int n, final RuntimeType runtimeType, final int n2) {
        if (runtimeType != null && !EnumBase.isDefined(runtimeType, TypeHelper.box(Integer.valueOf(n2)))) {
            throw new ArgumentOutOfRangeException2("value", "The value is not defined.");
        }
        this.putIntArrayTag(n, new int[] { n2 });
    }

    /**
     * Same check as putIntTag, but the value is stored as a one-entry long array.
     */
    private void putLongTag(final int n, final RuntimeType runtimeType, final long n2) {
        if (runtimeType != null && !EnumBase.isDefined(runtimeType, TypeHelper.box(Long.valueOf(n2)))) {
            throw new ArgumentOutOfRangeException2("value", "The value is not defined.");
        }
        this.putLongArrayTag(n, new long[] { n2 });
    }

    /**
     * Every call in this class passes null for runtimeType, so no check applies and the rational
     * is stored as a one-entry array.
     */
    private void putRationalTag(final int n, final RuntimeType runtimeType, final Rational rational) {
        if (runtimeType != null && !EnumBase.isDefined(runtimeType, rational)) {
            throw new ArgumentOutOfRangeException2("value", "The value is not defined.");
        }
        this.putRationalArrayTag(n, new Rational[] { rational });
    }

    /**
     * Null when the tag is absent or is not a ShortArrayField.
     */
    private int[] getIntArrayTag(final int tagId) {
        int[] result = null;
        final ShortArrayField shortArrayField = TypeHelper.cast(this.getTag(tagId), ShortArrayField.class);
        if (shortArrayField != null) {
            result = shortArrayField.getValues();
        }
        return result;
    }

    /**
     * First value of a ShortArrayField tag, or the default i when the tag, its array or its first
     * element is missing.
     */
    private int getIntTag(final int tagId, final int i) {
        int n = i;
        final ShortArrayField shortArrayField = TypeHelper.cast(this.getTag(tagId), ShortArrayField.class);
        if (shortArrayField != null && shortArrayField.getValues() != null && shortArrayField.getValues().length > 0) {
            n = shortArrayField.getValues()[0];
        }
        return n;
    }

    private long getLongTag(final int tagId, final long i) {
        long n = i;
        final UnsignedLongArrayValue unsignedLongArrayValue = TypeHelper.cast(this.getTag(tagId), UnsignedLongArrayValue.class);
        if (unsignedLongArrayValue != null && unsignedLongArrayValue.getValues() != null && unsignedLongArrayValue.getValues().length > 0) {
            n = unsignedLongArrayValue.getValues()[0];
        }
        return n;
    }

    /**
     * Like getLongArrayTag, but reads only the first element and returns the default i when there
     * is none.
     */
    private long getLongTagOrDefault(final int tagId, final long i) {
        long longValue = i;
        final TiffDataType2 tag = this.getTag(tagId);
        if (tag != null && tag.getValue() != null && TypeHelper.isInstance(tag.getValue(), ArrayUtil.class) && TypeHelper.cast(tag.getValue(), ArrayUtil.class).length() > 0) {
            longValue = ValueConverter.toLong(TypeHelper.cast(tag.getValue(), ArrayUtil.class).getValue(0));
        }
        return longValue;
    }

    /**
     * The tag is registered even for a null value; nothing here removes it.
     */
    private void putStringTag(final int n, final String value) {
        final AsciiField asciiField = (AsciiField)this.getOrCreateTag(n, new TextHandler());
        asciiField.setText(value);
        this.addTag(asciiField);
    }

    /**
     * First rational of the tag, or null when there is none.
     */
    private Rational getRationalTag(final int tagId) {
        Rational result = null;
        final RationalArrayValue2 rationalArrayValue2 = TypeHelper.cast(this.getTag(tagId), RationalArrayValue2.class);
        if (rationalArrayValue2 != null && rationalArrayValue2.getRationals() != null && rationalArrayValue2.getRationals().length > 0) {
            result = rationalArrayValue2.getRationals()[0];
        }
        return result;
    }

    private String getStringTag(final int tagId) {
        String result = null;
        final AsciiField asciiField = TypeHelper.cast(this.getTag(tagId), AsciiField.class);
        if (asciiField != null) {
            result = asciiField.getText();
        }
        return result;
    }

    // Reuses the stored tag if it has the same type as a newly created one; otherwise drops it.
    private TiffDataType2 getOrCreateTag(final int tagId, final TagFactory tagFactory) {
        // A fresh tag is created on each call only to learn the type this factory makes; it is
        // dropped when the stored tag already has that type.
        final TiffDataType2 tag = tagFactory.createTag(tagId);
        TiffDataType2 tiffDataType2 = null;
        if (this.tagsById.containsKey(tagId)) {
            tiffDataType2 = this.tagsById.get_Item(tagId);
            // A stored tag of another type is removed, so the new one is appended at the end of
            // the list by the following addTag instead of keeping the old position.
            if (tiffDataType2.getType() != tag.getType()) {
                this.removeTag(tagId);
                tiffDataType2 = null;
            }
        }
        if (tiffDataType2 == null) {
            tiffDataType2 = tag;
        }
        return tiffDataType2;
    }

    /**
     * Checks the tag combination in two stages, and b picks the mode: true returns false at the
     * first failure, false throws BlockException. The first stage matches photometric
     * interpretation against the number of bits-per-sample entries; the second matches compression
     * against samples, photometric and bit depth. With no tags, the defaults (photometric 0, bits
     * {1}, compression 1) pass both stages.
     */
    private boolean checkValid(final boolean b) {
        boolean b2 = true;
        final int[] bitsPerSample = this.getBitsPerSample();
        final int photometricInterpretation = this.getPhotometricInterpretation();
        switch (photometricInterpretation) {
            // Photometric 2 needs at least three bits-per-sample entries, counted after any
            // padding done by getBitsPerSample.
            case 2: {
                if (bitsPerSample.length < 3) {
                    if (b) {
                        return b2 = false;
                    }
                    throw new BlockException("The samples per pixel are invalid. Samples per pixels should be at least 3 for RGB images. TiffOptionsError.PhotometricSppMismatch");
                }
                break;
            }
            // Photometric 0 and 1 need exactly one sample.
            case 1:
            case 0: {
                if (bitsPerSample.length != 1) {
                    if (b) {
                        b2 = false;
                        break;
                    }
                    throw new BlockException("The MinIsWhite or MinIsBlack photometric for tiff images require samples per pixels to be equal 1. TiffOptionsError.PhotometricSppMismatch");
                }
                else {
                    break;
                }
            }
            // Photometric 3 needs one sample and a color map of 3 * 2^bits entries: 768 for 8
            // bits, 48 for 4 bits.
            case 3: {
                if (bitsPerSample.length != 1) {
                    if (b) {
                        b2 = false;
                        break;
                    }
                    throw new BlockException("The palette tiff images require samples per pixels to be equal 1.TiffOptionsError.PhotometricSppMismatch");
                }
                else {
                    final int[] colorMap = this.getColorMap();
                    if (colorMap == null) {
                        if (b) {
                            b2 = false;
                            break;
                        }
                        throw new BlockException("The palette tiff images require ColorMap to be defined. Use ColorMap or Palette property to specify the ColorMap. TiffOptionsError.NoColorMap");
                    }
                    else {
                        final int int2 = TypeHelper.doubleToInt32(3.0 * MathHelper.pow(2.0, TypeHelper.toDouble(Integer.valueOf(bitsPerSample[0]), 8)), 14);
                        if (colorMap.length != int2) {
                            if (b) {
                                b2 = false;
                                break;
                            }
                            throw new BlockException("The palette tiff images require ColorMap length corresponding to the followign formula: 3 * (2**BitsPerSample). TiffOptionsError.ColorMapLengthInvalid");
                        }
                        else {
                            break;
                        }
                    }
                }
            }
            // Photometric 6 needs exactly three samples together with compression 7 or 6.
            case 6: {
                if (bitsPerSample.length != 3) {
                    if (b) {
                        b2 = false;
                        break;
                    }
                    throw new BlockException("The samples per pixel are invalid. Samples per pixels should be at least 3 for YCbCr images. TiffOptionsError.PhotometricSppMismatch");
                }
                else if (this.getCompression() != 7 && this.getCompression() != 6) {
                    if (b) {
                        b2 = false;
                        break;
                    }
                    throw new BlockException(StringHelper.concat(new String[] { "For  photometric ",
                            EnumBase.getName(PhotometricInterpretation.class, photometricInterpretation),
                            " compression must be Jpeg only. TiffOptionsError.PhotometricCompressionMismatch" }));
                }
                else {
                    break;
                }
            }
            // Any other photometric value fails the check.
            default: {
                if (b) {
                    b2 = false;
                    break;
                }
                throw new BlockException(StringHelper.format("The Photometric={0} format is not supported at the moment.",
                        new Object[] { EnumBase.getName(PhotometricInterpretation.class, photometricInterpretation) }));
            }
        }
        // The compression rules run only if the photometric stage passed.
        if (b2) {
            final int compression = this.getCompression();
            switch (compression) {
                // These codes need one sample, photometric 0 or 1 and one bit per sample;
                // constructor format 8 (compression 2 with default photometric 0 and bits {1})
                // passes.
                case 2:
                case 3:
                case 4:
                case 32771: {
                    if (bitsPerSample.length != 1) {
                        if (b) {
                            b2 = false;
                            break;
                        }
                        throw new BlockException(StringHelper.concat(new String[] { "For compression ",
                                EnumBase.getName(TiffCompression.class, compression),
                                " expected 1 sample per pixel. TiffOptionsError.CompressionSppMismatch" }));
                    }
                    else if (photometricInterpretation != 1 && photometricInterpretation != 0) {
                        if (b) {
                            b2 = false;
                            break;
                        }
                        throw new BlockException(StringHelper.concat(new String[] { "For compression ",
                                EnumBase.getName(TiffCompression.class, compression),
                                " the photometric should be MinIsWhite or MinIsBlack only. TiffOptionsError.PhotometricCompressionMismatch" }));
                    }
                    else if (TypeHelper.toUInt16(Integer.valueOf(bitsPerSample[0]), 8) != 1) {
                        if (b) {
                            b2 = false;
                            break;
                        }
                        throw new BlockException(StringHelper.concat(new String[] { "For compression ",
                                EnumBase.getName(TiffCompression.class, compression),
                                " expected 1 bit per sample. TiffOptionsError.CompressionSppMismatch" }));
                    }
                    else {
                        break;
                    }
                }
                // Taken for any code without its own label, wherever it sits among the labels;
                // codes 1, 5, 8, 32773 and 32946 are accepted and all others fail.
                default: {
                    if (compression != 1 && compression != 5 && compression != 8 && compression != 32773 && compression != 32946) {
                        if (b) {
                            b2 = false;
                            break;
                        }
                        throw new BlockException(StringHelper.format("The compression {0} is not supported at the moment.",
                                new Object[] { TypeHelper.box(Integer.valueOf(compression)) }));
                    }
                    else {
                        break;
                    }
                }
                // Code 7 accepts photometric 2, 1 or 6, so constructor formats 9 and 10 pass.
                case 7: {
                    if (photometricInterpretation != 2 && photometricInterpretation != 1 && photometricInterpretation != 6) {
                        if (b) {
                            b2 = false;
                            break;
                        }
                        throw new BlockException(StringHelper.concat(new String[] { "For compression ",
                                EnumBase.getName(TiffCompression.class, compression),
                                " the photometric should be MinIsBlack or RGB or YCbCr only. TiffOptionsError.PhotometricCompressionMismatch" }));
                    }
                    else {
                        break;
                    }
                }
            }
        }
        return b2;
    }
}
