/*
 * Holds the tag set that describes a TIFF image and exposes typed get and set accessors over it.
 * Each setter has getOrCreateTag pick or make a tag of the needed value class (unsigned short
 * array, long, byte or rational), fills it, and stores it through addTag. addTag keeps tagsByCode
 * (lookup by code) and tagList (order) in step. Getters read the stored tag back and fall back to
 * a default when it is absent, empty or of another class. Constructors start from a format preset,
 * a copy of another instance or a copy of a tag array. validate checks photometric, sample count
 * and compression against each other.
 */
package com.belvovio.viewer.internal.layout4.internal.options;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.layout4.internal.constants.ExtraSamples;
import com.belvovio.viewer.internal.layout4.internal.constants.Compression;
import com.belvovio.viewer.internal.layout4.internal.constants.Photometric;
import com.belvovio.viewer.internal.layout4.internal.constants.PlanarConfiguration;
import com.belvovio.viewer.internal.layout4.internal.constants.Predictor;
import com.belvovio.viewer.internal.layout4.internal.constants.ResolutionUnit;
import com.belvovio.viewer.internal.layout4.internal.tagfactory.TagFactory;
import com.belvovio.viewer.internal.layout4.internal.tagfactories.ByteValueFactory;
import com.belvovio.viewer.internal.layout4.internal.tagfactories.LongFactory;
import com.belvovio.viewer.internal.layout4.internal.tagfactories.RationalFactory;
import com.belvovio.viewer.internal.layout4.internal.tagfactories.UnsignedShortFactory;
import com.belvovio.viewer.internal.layout4.internal.core.ImageSettings;
import com.belvovio.viewer.internal.c.a.n.internal.core.Palette;
import com.belvovio.viewer.internal.c.a.n.internal.core.PaletteHolder;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelBufferFactory;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.DecimalConverter;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.EnumHelper;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.layout4.internal.arrays.Type;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.formatexceptions.ImageHeaderException;
import com.belvovio.viewer.internal.c.a.n.internal.tagvalue.ByteArrayValue;
import com.belvovio.viewer.internal.layout4.internal.tagvalue.ByteVectorValue;
import com.belvovio.viewer.internal.c.a.n.internal.tagvalue.DeferredTagValue;
import com.belvovio.viewer.internal.c.a.n.internal.tagvalue.LongEntry;
import com.belvovio.viewer.internal.c.a.n.internal.tagvalue.RationalArrayValue;
import com.belvovio.viewer.internal.layout4.internal.tagvalue.StringValue;
import com.belvovio.viewer.internal.c.a.n.internal.tagvalue.UnsignedShortArrayValue;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.LongRational;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.Dictionary;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.List;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

/**
 * Overrides the palette and settings accessors of PaletteHolder so that both read from and write
 * to the tag set.
 */
public class TiffImageInfo extends PaletteHolder {
    /**
     * Holds at most one tag per code. getTag, containsTag and removeTag consult this map, and
     * every setter reaches it through addTag.
     */
    private final Dictionary<Integer, com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag> tagsByCode = new Dictionary<>();
    /**
     * Holds the same tags as tagsByCode, kept in first-insertion order. getTags returns this
     * order, and the copy constructor copies tags in this order.
     */
    private final List<com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag> tagList = new List<>();
    /**
     * Stays at 18761 when a constructor does not take a byte order; the tag-array constructor
     * always leaves it at this value.
     */
    private int byteOrder = 18761;
    /**
     * Set only by setColorPalette from ColorTable.isEmpty. It is handed to every Palette that
     * buildPalette creates and is carried over by the copy constructor.
     */
    private boolean colorTableEmpty;

    /**
     * Seeds the tags from a preset chosen by format. Formats not listed here, such as 0 or 11, add
     * no tags, so every getter then returns its default. setBitsPerSample also writes samples per
     * pixel, so format 3 ends with 4 samples and one extra-sample value.
     */
    public TiffImageInfo(int format, int byteOrder) {
        switch (format) {
            case 1:
                setCompression(5);
                break;
            case 2:
                setCompression(5);
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 3:
                setCompression(5);
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8, 8});
                setExtraSamples(2);
                break;
            case 4:
                setCompression(3);
                break;
            case 5:
                setCompression(4);
                break;
            case 6:
                setCompression(8);
                break;
            case 7:
                setCompression(8);
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 8:
                setCompression(2);
                break;
            case 9:
                setCompression(7);
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 10:
                setCompression(7);
                setPhotometric(6);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 12:
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 13:
                setPhotometric(2);
                setBitsPerSample(new int[]{8, 8, 8, 8});
                setExtraSamples(2);
                break;
        }
        // Assigned after the preset because none of the preset setters read the byte order.
        this.byteOrder = byteOrder;
    }

    public TiffImageInfo(int format) {
        this(format, 18761);
    }

    /**
     * Every tag is copied with copy(), so later edits don't reach the source object. The byte
     * order and the palette flag are taken from the source.
     */
    public TiffImageInfo(TiffImageInfo tiffImageInfo) {
        if (tiffImageInfo == null) {
            throw new ArgumentNullException("options");
        }
        if (tiffImageInfo.tagList != null) {
            addTags(tiffImageInfo.tagList.toArray(new com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag[0]));
        }
        this.byteOrder = tiffImageInfo.byteOrder;
        this.colorTableEmpty = tiffImageInfo.colorTableEmpty;
    }

    /**
     * Copies every element through addTags, so a null element fails at copy(). When two tags share
     * a code, the later one takes the earlier one's place in tagList. The byte order keeps its
     * 18761 default.
     */
    public TiffImageInfo(com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag[] tags) {
        if (tags == null) {
            throw new ArgumentNullException("tags");
        }
        addTags(tags);
    }

    public boolean containsTag(int tagCode) {
        return this.tagsByCode.containsKey(tagCode);
    }

    public int getByteOrder() {
        return this.byteOrder;
    }

    /**
     * With no stored value the result is {1}. Padding happens only when photometric is 2 and fewer
     * values are stored than samples per pixel. In that case the stored values are copied first,
     * and then the last extraCount slots are set to 8. Example: {8,8,8} with 4 samples and one
     * value in tag 338 gives {8,8,8,8}; without tag 338 it gives {8,8,8,0}.
     */
    public int[] getBitsPerSample() {
        int[] values = getIntValues(258);
        if (values == null) {
            values = new int[]{1};
        } else if (values.length < (getSamplesPerPixel() & 65535) && getPhotometric() == 2) {
            int[] expanded = new int[(getSamplesPerPixel() & 65535)];
            SystemArray.copyFirst(SystemArray.wrapVector(values), SystemArray.wrapVector(expanded), values.length);
            com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag tag = getTag(338);
            int extraCount = 0;
            // Tag 338 counts only when it is an unsigned short array; any other class leaves
            // extraCount at 0, so only zero padding is added.
            if (TypeCast.isInstance(tag, UnsignedShortArrayValue.class)) {
                UnsignedShortArrayValue unsignedShortArrayValue = TypeCast.cast(tag, UnsignedShortArrayValue.class);
                if (unsignedShortArrayValue.getValues() != null) {
                    extraCount = unsignedShortArrayValue.getValues().length;
                }
            }
            // The trailing extra samples get 8 bits each
            for (int i = extraCount; i > 0; i--) {
                expanded[expanded.length - i] = 8;
            }
            values = expanded;
        }
        return values;
    }

    /**
     * Also writes tag 277 (samples per pixel) as the array length, with no enum check. This must
     * run before setColorMap and setSampleFormat, because both validate against the sample count
     * it writes.
     */
    public void setBitsPerSample(int[] values) {
        if (values == null) {
            throw new ArgumentNullException("value");
        } else if (values.length == 0) {
            throw new ArgumentOutOfRangeException("value", "At least single array value must be specified.");
        } else {
            setIntTag(258, values);
            setEnumValue(277, (Type) null, 65535 & values.length);
        }
    }

    /**
     * Defaults to 1 when tag 259 is absent, and the value is masked to 16 bits.
     */
    public int getCompression() {
        return getIntTagValue(259, 1) & 65535;
    }

    /**
     * setEnumValue rejects values that are not defined in Compression with
     * ArgumentOutOfRangeException, and the tag is left as it was.
     */
    public void setCompression(int value) {
        setEnumValue(259, TypeCast.typeOf(Compression.class), value);
    }

    public int[] getColorMap() {
        return getIntValues(320);
    }

    /**
     * Accepts the map only when samples per pixel is exactly 1 and the length is 3 × 2^totalBits.
     * Example: bits {4} need 48 entries, and bits {8} need 768. Because getBitsPerSample defaults
     * to {1}, the zero-bits error arises only when the stored bit counts sum to 0.
     */
    public void setColorMap(int[] values) {
        if (values == null) {
            throw new ArgumentNullException("value");
        } else if ((getSamplesPerPixel() & 65535) != 1) {
            throw new InvalidOperationException("TiffImageException: The color map may be defined for samples per pixel equal to 1 only.");
        } else {
            int totalBitsPerPixel = getTotalBitsPerPixel();
            if (totalBitsPerPixel == 0) {
                throw new InvalidOperationException("TiffImageException: The bits per sample are not defined.");
            } else if (values.length != (int) (3.0 * MathUtils.pow(2.0d, totalBitsPerPixel))) {
                throw new ArgumentOutOfRangeException("value", "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
            } else {
                setIntTag(320, values);
            }
        }
    }

    /**
     * Builds a new Palette from the color map on each call, and returns null when no color map is
     * stored.
     */
    @Override
    public ColorTable getColorPalette() {
        return buildPalette();
    }

    /**
     * A null or zero-size table removes the color map instead. Otherwise a planar map is built:
     * reds fill [0,pow), greens [pow,2pow) and blues [2pow,3pow), taken from bits 16–23, 8–15 and
     * 0–7 of each packed color. Slots beyond the table size stay 0, and table entries past pow are
     * dropped. Example: with 8 bits, pow is 256, and color 0x123456 at index 5 gives map[5]=0x12,
     * map[261]=0x34 and map[517]=0x56.
     */
    @Override
    public void setColorPalette(ColorTable colorTable) {
        if (colorTable == null || colorTable.size() == 0) {
            removeTag(320);
            return;
        }
        int[] array = colorTable.toArray();
        int size = colorTable.size();
        int totalBitsPerPixel = getTotalBitsPerPixel();
        if (totalBitsPerPixel == 0) {
            throw new InvalidOperationException("TiffImageException: The bits per sample are not defined. Please specify the BitsPerSample first.");
        }
        int pow = (int) MathUtils.pow(2.0d, totalBitsPerPixel);
        int[] colorMap = new int[(pow * 3)];
        int minInt = MathUtils.minInt(size, pow);
        for (int i = 0; i < minInt; i++) {
            int color = array[i];
            int red = (color >> 16) & 255;
            int green = (color >> 8) & 255;
            int blue = color & 255;
            colorMap[i] = ((byte) red) & 255;
            colorMap[i + pow] = ((byte) green) & 255;
            colorMap[i + (pow * 2)] = ((byte) blue) & 255;
        }
        setColorMap(colorMap);
        // Recorded only after setColorMap succeeds, so a rejected map leaves the flag unchanged.
        this.colorTableEmpty = colorTable.isEmpty();
    }

    /**
     * Returns only the first value of tag 338, or 0 when the tag is absent.
     */
    public int getExtraSamples() {
        return getIntTagValue(338, 0) & 65535;
    }

    public void setExtraSamples(int value) {
        setEnumValue(338, TypeCast.typeOf(ExtraSamples.class), value);
    }

    public int getCellLength() {
        return getIntTagValue(266, 1) & 65535;
    }

    /**
     * Returns null unless tag 333 holds a StringValue.
     */
    public String getInkNames() {
        return getStringTagValue(333);
    }

    /**
     * The photometric getter defaults to 0 when absent. The planar configuration and resolution
     * unit getters below work the same way, with defaults of 1 and 2.
     */
    public int getPhotometric() {
        return TypeCast.unboxToInt(Integer.valueOf(getIntTagValue(262, 0)), 8);
    }

    public void setPhotometric(int value) {
        setEnumValue(262, TypeCast.typeOf(Photometric.class), value);
    }

    public int getPlanarConfiguration() {
        return TypeCast.unboxToInt(Integer.valueOf(getIntTagValue(284, 1)), 8);
    }

    public void setPlanarConfiguration(int value) {
        setEnumValue(284, TypeCast.typeOf(PlanarConfiguration.class), value);
    }

    public int getResolutionUnit() {
        return TypeCast.unboxToInt(Integer.valueOf(getIntTagValue(296, 2)), 8);
    }

    public void setResolutionUnit(int value) {
        setEnumValue(296, TypeCast.typeOf(ResolutionUnit.class), value);
    }

    /**
     * Defaults to 4294967295, the largest unsigned 32-bit value, when the tag is absent. It reads
     * through getLongOrDefault, so a value stored as a short array or a long array is read back
     * the same way.
     */
    public long getRowsPerStrip() {
        return getLongOrDefault(278, 4294967295L);
    }

    /**
     * setNumericTag stores a short array when the value is at most 65535 and a long otherwise.
     * Example: 16 is stored as a short, and 70000 as a long.
     */
    public void setRowsPerStrip(long value) {
        setNumericTag(278, new long[]{value}, false);
    }

    /**
     * With no stored tag, returns one 1 per sample per pixel, so the length follows tag 277.
     * Stored values are returned converted, element by element.
     */
    public int[] getSampleFormat() {
        int[] result;
        int[] stored = getIntValues(339);
        if (stored == null) {
            result = new int[getSamplesPerPixel()];
            for (int i = 0; i < result.length; i++) {
                result[i] = 1;
            }
        } else {
            result = new int[stored.length];
            for (int i2 = 0; i2 < stored.length; i2++) {
                result[i2] = TypeCast.convertToInt(stored[i2], 8);
            }
        }
        return result;
    }

    /**
     * The length must equal samples per pixel, so bits per sample has to be set first. The values
     * are copied into a new array before storing, so later edits to the caller's array do not
     * change the tag through this reference.
     */
    public void setSampleFormat(int[] values) {
        checkArrayLength(SystemArray.wrapVector(values), TypeCast.convertToInt(Integer.valueOf(getSamplesPerPixel()), 8), "samples per pixel.");
        int[] copy = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            copy[i] = values[i];
        }
        setIntTag(339, copy);
    }

    /**
     * Defaults to 1 and is returned unmasked; callers that compare it apply & 65535 themselves.
     */
    public int getSamplesPerPixel() {
        return getIntTagValue(277, 1);
    }

    /**
     * Returns null when absent. It reads any array-valued tag as longs, so offsets and counts that
     * setNumericTag narrowed to shorts come back unchanged.
     */
    public long[] getStripByteCounts() {
        return getLongValues(279);
    }

    /**
     * As with rows per strip, the stored class follows the largest value: short when every value
     * is at most 65535, long otherwise. The same applies to setStripOffsets below.
     */
    public void setStripByteCounts(long[] values) {
        setNumericTag(279, values, false);
    }

    public long[] getStripOffsets() {
        return getLongValues(273);
    }

    public void setStripOffsets(long[] values) {
        setNumericTag(273, values, false);
    }

    @Override
    public ImageSettings getSettings() {
        return super.getSettings();
    }

    /**
     * After the base class stores the settings, both resolutions are written as rationals with
     * denominator 1. Any fraction in the settings' resolution does not survive the conversion to
     * long. A null settings object stores a one-element array holding null rather than removing
     * the tags, so the resolution getters then return null.
     */
    @Override
    public void setSettings(ImageSettings imageSettings) {
        super.setSettings(imageSettings);
        if (imageSettings != null) {
            setXResolution(new LongRational(TypeCast.convertToLong(Double.valueOf(imageSettings.getXResolution()), 14), 1L));
            setYResolution(new LongRational(TypeCast.convertToLong(Double.valueOf(imageSettings.getYResolution()), 14), 1L));
            return;
        }
        setXResolution((LongRational) null);
        setYResolution((LongRational) null);
    }

    public LongRational getXResolution() {
        return getRationalTagValue(282);
    }

    public void setXResolution(LongRational longRational) {
        setRationalValue(282, (Type) null, longRational);
    }

    public LongRational getYResolution() {
        return getRationalTagValue(283);
    }

    public void setYResolution(LongRational longRational) {
        setRationalValue(283, (Type) null, longRational);
    }

    /**
     * Returns 0 when tag 292 is absent or has no values.
     */
    public long getT4Options() {
        return TypeCast.convertToLong(getLongTagValue(292, 0L), 10);
    }

    public int getPredictor() {
        return TypeCast.unboxToInt(Integer.valueOf(getIntTagValue(317, 1)), 8);
    }

    public void setPredictor(int value) {
        setEnumValue(317, TypeCast.typeOf(Predictor.class), value);
    }

    /**
     * Image length and image width both default to 0, and their setters choose short or long
     * storage like setRowsPerStrip.
     */
    public long getImageLength() {
        return getLongOrDefault(257, 0L);
    }

    public void setImageLength(long value) {
        setNumericTag(257, new long[]{value}, false);
    }

    public long getImageWidth() {
        return getLongOrDefault(256, 0L);
    }

    public void setImageWidth(long value) {
        setNumericTag(256, new long[]{value}, false);
    }

    /**
     * Returns null unless tag 34675 holds a ByteArrayValue; otherwise it returns that tag's
     * values.
     */
    public byte[] getIccProfile() {
        com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag tag = getTag(34675);
        if (tag == null || !(tag instanceof ByteArrayValue)) {
            return null;
        }
        return ((ByteArrayValue) tag).getValues();
    }

    public com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag[] getTags() {
        return this.tagList.toArray(new com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag[0]);
    }

    /**
     * Sums the per-sample bit counts. Example: {8,8,8,8} gives 32. With no tag it gives 1, because
     * of the {1} default in getBitsPerSample.
     */
    public int getTotalBitsPerPixel() {
        int[] bitsPerSample = getBitsPerSample();
        int i = 0;
        if (bitsPerSample != null) {
            for (int i2 = 0; i2 < bitsPerSample.length; i2++) {
                i += TypeCast.convertToInt(bitsPerSample[i2], 8);
            }
        }
        return i;
    }

    /**
     * Removes the tag from both the map and the list so they stay in step, and returns false when
     * no tag has that code.
     */
    public boolean removeTag(int tagCode) {
        boolean removed = false;
        if (this.tagsByCode.containsKey(tagCode)) {
            com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag tag = this.tagsByCode.get_Item(tagCode);
            this.tagsByCode.removeItemByKey(tagCode);
            this.tagList.removeItem(tag);
            removed = true;
        }
        return removed;
    }

    /**
     * Throws ImageHeaderException at the first rule that fails, instead of returning false.
     */
    public void validate() {
        checkConsistency(false);
    }

    /**
     * tagList holds each code once, in the order it was first added. A later tag with the same
     * code takes the old one's place in tagList and in tagsByCode, so the two stay in step.
     */
    public void addTag(com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag tiffTag) {
        if (tiffTag == null) {
            throw new ArgumentNullException("tagToAdd");
        }
        if (!this.tagsByCode.containsKey(tiffTag.getTagCode())) {
            this.tagList.addItem(tiffTag);
        } else {
            com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag old = this.tagsByCode.get_Item(tiffTag.getTagCode());
            // Re-adding the same instance leaves tagList untouched.
            if (old != tiffTag) {
                // Empties the list and refills it from a snapshot, putting the new tag where the
                // old one was, so the order is kept.
                com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag[] items = this.tagList.toArray(new com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag[0]);
                for (com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag item : items) {
                    this.tagList.removeItem(item);
                }
                for (com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag item : items) {
                    this.tagList.addItem(item == old ? tiffTag : item);
                }
            }
        }
        // Runs in every branch, so the map always points at the latest tag for the code.
        this.tagsByCode.set_Item(tiffTag.getTagCode(), tiffTag);
    }

    public com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag getTag(int tagCode) {
        com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag tiffTag = null;
        if (this.tagsByCode.containsKey(tagCode)) {
            tiffTag = this.tagsByCode.get_Item(tagCode);
        }
        return tiffTag;
    }

    /**
     * Counts elements that are non-null, are not a DeferredTagValue and report hasPositiveCount. A
     * null array gives 0. The method is static and does not use this instance.
     */
    public static int countValidTags(com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag[] tags) {
        int i = 0;
        if (tags != null) {
            int length = tags.length;
            for (int i2 = 0; i2 < length; i2++) {
                com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag tiffTag = tags[i2];
                if (!(tiffTag == null || TypeCast.isInstance(tiffTag, DeferredTagValue.class))) {
                    if (tiffTag.hasPositiveCount()) {
                        i++;
                    }
                }
            }
        }
        return i;
    }

    /**
     * If any entry exceeds 255, every entry is reduced to its high byte, so 65535 becomes 255 and
     * 0x8000 becomes 128. The map is then split into thirds: color i takes entries i, i+n and
     * i+2n, where n is length / 3. A map shorter than 3 entries gives null.
     */
    private ColorTable buildPalette() {
        Palette palette = null;
        int[] colorMap = getColorMap();
        if (colorMap != null) {
            boolean wide = false;
            int i = 0;
            while (true) {
                if (i >= colorMap.length) {
                    break;
                } else if (TypeCast.unboxToInt(Integer.valueOf(colorMap[i]), 8) > 255) {
                    wide = true;
                    break;
                } else {
                    i++;
                }
            }
            // 16-bit entries are reduced to their high byte
            if (wide) {
                int[] narrowed = new int[colorMap.length];
                for (int i2 = 0; i2 < narrowed.length; i2++) {
                    narrowed[i2] = TypeCast.unboxToInt(Integer.valueOf((TypeCast.unboxToInt(Integer.valueOf(colorMap[i2]), 8) >> 8) & 255), 9);
                }
                colorMap = narrowed;
            }
            int length = colorMap.length / 3;
            Palette created = null;
            if (length > 0) {
                int[] colors = new int[length];
                for (int i3 = 0; i3 < colors.length; i3++) {
                    colors[i3] = PixelBufferFactory.packRgb(TypeCast.convertToInt(Integer.valueOf(colorMap[i3]), 8), TypeCast.convertToInt(Integer.valueOf(colorMap[i3 + length]), 8), TypeCast.convertToInt(Integer.valueOf(colorMap[i3 + (length * 2)]), 8));
                }
                created = new Palette(colors, this.colorTableEmpty);
            }
            palette = created;
        }
        return palette;
    }

    /**
     * A null array throws ArgumentNullException. A length that differs from expectedLength throws
     * ArgumentOutOfRangeException, whose message ends with str.
     */
    private void checkArrayLength(SystemArray systemArray, int expectedLength, String str) {
        if (systemArray == null) {
            throw new ArgumentNullException("array");
        } else if (systemArray.getLength() != expectedLength) {
            throw new ArgumentOutOfRangeException("array", StringUtils.concat(new String[]{"The array length is not valid. Expected length equal to ", str}));
        }
    }

    /**
     * Accepts any tag whose value is a SystemArray and converts each element with
     * DecimalConverter.toLong. It returns null when the tag is absent or its value is not an
     * array.
     */
    private long[] getLongValues(int tagCode) {
        long[] values = null;
        com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag tag = getTag(tagCode);
        if (tag != null && TypeCast.isInstance(tag.getValue(), SystemArray.class)) {
            SystemArray systemArray = TypeCast.cast(tag.getValue(), SystemArray.class);
            values = new long[systemArray.getLength()];
            for (int i2 = 0; i2 < systemArray.getLength(); i2++) {
                values[i2] = DecimalConverter.toLong(systemArray.getValueAt(i2));
            }
        }
        return values;
    }

    // Stores the values as BYTE, SHORT or LONG depending on the largest one
    private void setNumericTag(int tagCode, long[] values, boolean allowBytes) {
        // max starts at 0, so an empty array is stored through the short branch as an empty array.
        long max = 0;
        for (int i2 = 0; i2 < values.length; i2++) {
            if (TypeCast.convertToLong(values[i2], 10) > TypeCast.convertToLong(max, 10)) {
                max = values[i2];
            }
        }
        // Every shown caller passes allowBytes as false, so values go to short or long storage.
        // Example: {100, 70000} has max 70000, which is above 65535, so the whole array is stored
        // as longs.
        if (!allowBytes || TypeCast.convertToLong(max, 10) > 255L) {
            int intValue = TypeCast.unboxToInt(Integer.valueOf(65535), 8);
            if (TypeCast.convertToLong(max, 10) <= intValue) {
                int[] shorts = new int[values.length];
                for (int i3 = 0; i3 < values.length; i3++) {
                    // Each value is at most 65535 here, so it fits in an int without loss.
                    shorts[i3] = TypeCast.unboxToInt(Long.valueOf(values[i3]), 10);
                }
                com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag tag = getTag(tagCode);
                // A tag of another data type under this code is removed before writing, so the new
                // tag is appended at the end of tagList.
                if (tag != null && tag.getDataType() != 3) {
                    removeTag(tagCode);
                }
                setIntTag(tagCode, shorts);
                return;
            }
            com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag tag2 = getTag(tagCode);
            if (tag2 != null && tag2.getDataType() != 4) {
                removeTag(tagCode);
            }
            setLongTag(tagCode, values);
            return;
        }
        byte[] bytes = new byte[values.length];
        for (int i4 = 0; i4 < values.length; i4++) {
            bytes[i4] = TypeCast.convertToByte(Long.valueOf(values[i4]), 10);
        }
        com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag tag3 = getTag(tagCode);
        if (tag3 != null && tag3.getDataType() != 1) {
            removeTag(tagCode);
        }
        setByteTag(tagCode, bytes);
    }

    /**
     * Each tag is copied before adding, so later edits to this instance do not reach the caller's
     * tags.
     */
    private void addTags(com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag[] tags) {
        for (com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag tag : tags) {
            addTag(tag.copy());
        }
    }

    /**
     * A freshly created tag is not yet in either collection, so addTag must follow. For a reused
     * tag, addTag finds the same instance and only resets the map entry. setIntTag, setLongTag and
     * setRationalTag follow the same pattern.
     */
    private void setByteTag(int tagCode, byte[] values) {
        ByteVectorValue byteVectorValue = (ByteVectorValue) getOrCreateTag(tagCode, new ByteValueFactory());
        byteVectorValue.setValue(values);
        addTag(byteVectorValue);
    }

    private void setIntTag(int tagCode, int[] values) {
        UnsignedShortArrayValue unsignedShortArrayValue = (UnsignedShortArrayValue) getOrCreateTag(tagCode, new UnsignedShortFactory());
        unsignedShortArrayValue.setValues(values);
        addTag(unsignedShortArrayValue);
    }

    private void setLongTag(int tagCode, long[] values) {
        LongEntry longEntry = (LongEntry) getOrCreateTag(tagCode, new LongFactory());
        longEntry.setValues(values);
        addTag(longEntry);
    }

    private void setRationalTag(int tagCode, LongRational[] values) {
        RationalArrayValue rationalArrayValue = (RationalArrayValue) getOrCreateTag(tagCode, new RationalFactory());
        rationalArrayValue.setValues(values);
        addTag(rationalArrayValue);
    }

    /**
     * A null type skips the defined-value check; setBitsPerSample relies on this when writing
     * samples per pixel.
     */
    private void setEnumValue(int tagCode, Type type, int value) {
        if (type == null || EnumHelper.isDefined(type, TypeCast.toObject(Integer.valueOf(value)))) {
            setIntTag(tagCode, new int[]{value});
            return;
        }
        throw new ArgumentOutOfRangeException("value", "The value is not defined.");
    }

    /**
     * All shown callers pass a null type, so the value, even null, is always stored.
     */
    private void setRationalValue(int tagCode, Type type, LongRational longRational) {
        if (type == null || EnumHelper.isDefined(type, longRational)) {
            setRationalTag(tagCode, new LongRational[]{longRational});
            return;
        }
        throw new ArgumentOutOfRangeException("value", "The value is not defined.");
    }

    /**
     * Returns null when the tag is absent or is not an unsigned short array.
     */
    private int[] getIntValues(int tagCode) {
        int[] values = null;
        UnsignedShortArrayValue unsignedShortArrayValue = TypeCast.cast(getTag(tagCode), UnsignedShortArrayValue.class);
        if (unsignedShortArrayValue != null) {
            values = unsignedShortArrayValue.getValues();
        }
        return values;
    }

    /**
     * Returns the first value, or defaultValue when the tag is missing, has a null array or is
     * empty.
     */
    private int getIntTagValue(int tagCode, int defaultValue) {
        int result = defaultValue;
        UnsignedShortArrayValue unsignedShortArrayValue = TypeCast.cast(getTag(tagCode), UnsignedShortArrayValue.class);
        if (!(unsignedShortArrayValue == null || unsignedShortArrayValue.getValues() == null || unsignedShortArrayValue.getValues().length <= 0)) {
            result = unsignedShortArrayValue.getValues()[0];
        }
        return result;
    }

    private long getLongTagValue(int tagCode, long defaultValue) {
        long result = defaultValue;
        LongEntry longEntry = TypeCast.cast(getTag(tagCode), LongEntry.class);
        if (!(longEntry == null || longEntry.getValues() == null || longEntry.getValues().length <= 0)) {
            result = longEntry.getValues()[0];
        }
        return result;
    }

    /**
     * Unlike getLongTagValue, this accepts any tag whose value is a non-empty SystemArray,
     * whatever the tag's class.
     */
    private long getLongOrDefault(int tagCode, long defaultValue) {
        long result = defaultValue;
        com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag tag = getTag(tagCode);
        if (!(tag == null || tag.getValue() == null || !TypeCast.isInstance(tag.getValue(), SystemArray.class) || TypeCast.cast(tag.getValue(), SystemArray.class).getLength() <= 0)) {
            result = DecimalConverter.toLong((Object) TypeCast.cast(tag.getValue(), SystemArray.class).getValueAt(0));
        }
        return result;
    }

    private LongRational getRationalTagValue(int tagCode) {
        LongRational longRational = null;
        RationalArrayValue rationalArrayValue = TypeCast.cast(getTag(tagCode), RationalArrayValue.class);
        if (!(rationalArrayValue == null || rationalArrayValue.getValues() == null || rationalArrayValue.getValues().length <= 0)) {
            longRational = rationalArrayValue.getValues()[0];
        }
        return longRational;
    }

    private String getStringTagValue(int tagCode) {
        String str = null;
        StringValue stringValue = TypeCast.cast(getTag(tagCode), StringValue.class);
        if (stringValue != null) {
            str = stringValue.getText();
        }
        return str;
    }

    // Reuses the existing tag unless its data type differs from the one the factory creates
    private com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag getOrCreateTag(int tagCode, TagFactory tagFactory) {
        // The factory runs on every call, even when an existing tag is reused, because its tag
        // supplies the data type to compare against.
        com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag create = tagFactory.create(tagCode);
        com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag tiffTag = null;
        if (this.tagsByCode.containsKey(tagCode)) {
            tiffTag = this.tagsByCode.get_Item(tagCode);
            if (tiffTag.getDataType() != create.getDataType()) {
                // A mismatched tag is removed here, so the new tag is appended at the end of
                // tagList instead of taking the old position.
                removeTag(tagCode);
                tiffTag = null;
            }
        }
        return tiffTag == null ? create : tiffTag;
    }

    /**
     * Checks run in two stages. The first checks photometric against the sample count: 0 and 1
     * need one sample, 2 needs at least three, 3 needs one sample plus a full color map, 6 needs
     * exactly three samples and compression 7 or 6, and anything else fails. The second checks
     * compression. Sample counts come from the padded getBitsPerSample length, not from tag 277.
     * With silent, the method returns false instead of throwing.
     */
    private boolean checkConsistency(boolean silent) {
        boolean valid = true;
        int[] bitsPerSample = getBitsPerSample();
        int photometric = getPhotometric();
        switch (photometric) {
            case 0:
            case 1:
                if (bitsPerSample.length == 1) {
                    break;
                } else if (silent) {
                    valid = false;
                    break;
                } else {
                    throw new ImageHeaderException("The MinIsWhite or MinIsBlack photometric for tiff images require samples per pixels to be equal 1. TiffOptionsError.PhotometricSppMismatch");
                }
            case 2:
                if (bitsPerSample.length >= 3) {
                    break;
                } else if (silent) {
                    valid = false;
                    break;
                } else {
                    throw new ImageHeaderException("The samples per pixel are invalid. Samples per pixels should be at least 3 for RGB images. TiffOptionsError.PhotometricSppMismatch");
                }
            case 3:
                if (bitsPerSample.length != 1) {
                    if (silent) {
                        valid = false;
                        break;
                    } else {
                        throw new ImageHeaderException("The palette tiff images require samples per pixels to be equal 1.TiffOptionsError.PhotometricSppMismatch");
                    }
                } else {
                    int[] colorMap = getColorMap();
                    if (colorMap == null) {
                        if (silent) {
                            valid = false;
                            break;
                        } else {
                            throw new ImageHeaderException("The palette tiff images require ColorMap to be defined. Use ColorMap or Palette property to specify the ColorMap. TiffOptionsError.NoColorMap");
                        }
                    } else {
                        // Example: bits per sample {8} gives 3 × 256 = 768 required entries.
                        int expectedLength = TypeCast.convertToInt(3.0 * MathUtils.pow(2.0d, TypeCast.convertToDouble(Integer.valueOf(bitsPerSample[0]), 8)), 14);
                        if (colorMap.length != expectedLength) {
                            if (silent) {
                                valid = false;
                                break;
                            } else {
                                throw new ImageHeaderException("The palette tiff images require ColorMap length corresponding to the followign formula: 3 * (2**BitsPerSample). TiffOptionsError.ColorMapLengthInvalid");
                            }
                        }
                    }
                }
                break;
            case 6:
                if (bitsPerSample.length != 3) {
                    if (silent) {
                        valid = false;
                        break;
                    } else {
                        throw new ImageHeaderException("The samples per pixel are invalid. Samples per pixels should be at least 3 for YCbCr images. TiffOptionsError.PhotometricSppMismatch");
                    }
                } else if (!(getCompression() == 7 || getCompression() == 6)) {
                    if (silent) {
                        valid = false;
                        break;
                    } else {
                        throw new ImageHeaderException(StringUtils.concat(new String[]{"For  photometric ", EnumHelper.getName(Photometric.class, photometric), " compression must be Jpeg only. TiffOptionsError.PhotometricCompressionMismatch"}));
                    }
                }
                break;
            default:
                if (silent) {
                    valid = false;
                    break;
                } else {
                    throw new ImageHeaderException(StringUtils.format("The Photometric={0} format is not supported at the moment.", new Object[]{EnumHelper.getName(Photometric.class, photometric)}));
                }
        }
        // Reached with valid still true only when the first stage passed, because in non-silent
        // mode a failure has already thrown.
        if (valid) {
            int compression = getCompression();
            switch (compression) {
                case 1:
                case 5:
                case 8:
                case 32773:
                case 32946:
                    break;
                // These four codes each need one sample, photometric 0 or 1, and exactly 1 bit.
                // Example: format preset 4 (compression 3), with the defaults {1} bits and
                // photometric 0, passes every check.
                case 2:
                case 3:
                case 4:
                case 32771:
                    if (bitsPerSample.length != 1) {
                        if (silent) {
                            valid = false;
                            break;
                        } else {
                            throw new ImageHeaderException(StringUtils.concat(new String[]{"For compression ", EnumHelper.getName(Compression.class, compression), " expected 1 sample per pixel. TiffOptionsError.CompressionSppMismatch"}));
                        }
                    } else if (photometric != 1 && photometric != 0) {
                        if (silent) {
                            valid = false;
                            break;
                        } else {
                            throw new ImageHeaderException(StringUtils.concat(new String[]{"For compression ", EnumHelper.getName(Compression.class, compression), " the photometric should be MinIsWhite or MinIsBlack only. TiffOptionsError.PhotometricCompressionMismatch"}));
                        }
                    } else if (TypeCast.unboxToInt(Integer.valueOf(bitsPerSample[0]), 8) == 1) {
                        break;
                    } else if (silent) {
                        valid = false;
                        break;
                    } else {
                        throw new ImageHeaderException(StringUtils.concat(new String[]{"For compression ", EnumHelper.getName(Compression.class, compression), " expected 1 bit per sample. TiffOptionsError.CompressionSppMismatch"}));
                    }
                // Compression 7 accepts photometric 1, 2 or 6. The presets for formats 9 and 10
                // pair it with 2 and 6.
                case 7:
                    if (photometric == 1 || photometric == 2 || photometric == 6) {
                        break;
                    } else if (silent) {
                        valid = false;
                        break;
                    } else {
                        throw new ImageHeaderException(StringUtils.concat(new String[]{"For compression ", EnumHelper.getName(Compression.class, compression), " the photometric should be MinIsBlack or RGB or YCbCr only. TiffOptionsError.PhotometricCompressionMismatch"}));
                    }
                default:
                    if (silent) {
                        valid = false;
                        break;
                    } else {
                        throw new ImageHeaderException(StringUtils.format("The compression {0} is not supported at the moment.", new Object[]{TypeCast.toObject(Integer.valueOf(compression))}));
                    }
            }
        }
        return valid;
    }
}
