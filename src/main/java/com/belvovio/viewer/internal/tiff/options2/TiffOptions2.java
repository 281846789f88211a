/*
 * Holds the entries of one TIFF image directory, keyed by tag id, and exposes them through typed
 * getters and setters. Setters go through setEnumValue, setRationalValue or setLongValues, then a
 * typed helper such as setIntTag, which reuses or creates the entry through getOrCreateTag and
 * registers it with addTag. Getters go through getTag and a typed reader that returns a default
 * when the entry is absent, has another type or holds no values. Color maps are stored as all
 * reds, then all greens, then all blues, and are converted to and from a ColorPalette. validate
 * runs checkConsistency, which checks photometric, samples per pixel and compression against each
 * other and throws on the first mismatch.
 */
package com.belvovio.viewer.internal.tiff.options2;

import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.Type2;
import com.belvovio.viewer.internal.c.a.e.a.core.TypeConverter;
import com.belvovio.viewer.internal.tiff.convert.LongRational;
import com.belvovio.viewer.internal.tiff.convert.TiffDataType2;
import com.belvovio.viewer.internal.imaging.engine.core.formats.streamexceptions.FormatException2;
import com.belvovio.viewer.internal.ext.lib.imaging.engine.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.imaging.ColorUtils;
import com.belvovio.viewer.internal.c.a.e.a.imaging.ConfigBase;
import com.belvovio.viewer.internal.c.a.e.a.imaging.IndexedPalette;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PhysicalDimensions;
import com.belvovio.viewer.internal.ext.lib.imaging.engine.palette.ColorPalette;
import com.belvovio.viewer.internal.c.a.e.a.tagfactory.TagFactory;
import com.belvovio.viewer.internal.c.a.e.a.tagfactoryimpl.ByteArrayTagFactory;
import com.belvovio.viewer.internal.c.a.e.a.tagfactoryimpl.Tag3Factory;
import com.belvovio.viewer.internal.c.a.e.a.tagfactoryimpl.Tag5Factory;
import com.belvovio.viewer.internal.c.a.e.a.tagfactoryimpl.UIntArrayTagFactory;
import com.belvovio.viewer.internal.c.a.e.a.tagvalue.ByteArrayTagValue;
import com.belvovio.viewer.internal.c.a.e.a.tagvalue.ByteSegment;
import com.belvovio.viewer.internal.c.a.e.a.tagvalue.IntSegment;
import com.belvovio.viewer.internal.c.a.e.a.tagvalue.RatioSegment;
import com.belvovio.viewer.internal.c.a.e.a.tagvalue.StringTagValue;
import com.belvovio.viewer.internal.c.a.e.a.tagvalue.TiffUnknownTag;
import com.belvovio.viewer.internal.c.a.e.a.tagvalue.UIntArrayTagValue;
import com.belvovio.viewer.internal.ext.lib.imaging.engine.tiffenums.CompressionType;
import com.belvovio.viewer.internal.ext.lib.imaging.engine.tiffenums.ExtraSamplesValue;
import com.belvovio.viewer.internal.ext.lib.imaging.engine.tiffenums.PhotometricValue;
import com.belvovio.viewer.internal.ext.lib.imaging.engine.tiffenums.PlanarConfigurationValue;
import com.belvovio.viewer.internal.ext.lib.imaging.engine.tiffenums.PredictorValue;
import com.belvovio.viewer.internal.ext.lib.imaging.engine.tiffenums.ResolutionUnitValue;
import com.belvovio.viewer.internal.array.EnumDefinitions;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.ext.lib.imaging.runtime.collections.generic.Dictionary;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.ext.lib.imaging.runtime.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.ext.lib.imaging.runtime.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.ext.lib.imaging.runtime.exceptions.InvalidOperationException;

public class TiffOptions2 extends ConfigBase
{
    /**
     * Lookup by unsigned tag id. Every object here is also in tagList, and addTag and removeTag
     * keep the two collections in step.
     */
    private final Dictionary<Integer, TiffDataType2> tags = new Dictionary<Integer, TiffDataType2>();
    /**
     * The same entries in insertion order, which is the order getTags returns. A replaced entry
     * keeps its old position.
     */
    private final ItemList<TiffDataType2> tagList = new ItemList<TiffDataType2>();
    // 18761 == 0x4949 ("II")
    private int byteOrder = 18761;
    /**
     * Passed into the IndexedPalette that getColorModel builds. Only setColorModel and the copy
     * constructor set it.
     */
    private boolean paletteFlag;

    public TiffOptions2(int preset)
    {
        this(preset, 18761);
    }

    /**
     * Photometric is set to 0 before the switch, so a preset that does not set it keeps 0. A
     * preset value not listed leaves photometric 0 as the only entry, with compression and bits
     * per sample at their getter defaults. Each setCompression call checks its value against
     * CompressionType and throws if it is not defined.
     */
    public TiffOptions2(int preset, int byteOrder)
    {
        super();
        this.setPhotometric(0);
        // In each preset, setBitsPerSample also writes samples per pixel as the array length. For
        // example, case 3 stores {8,8,8,8}, so samples per pixel becomes 4, and extra samples is
        // stored as one value.
        switch (preset)
        {
            case 1:
                this.setCompression(5);
                break;

            case 2:
                this.setCompression(5);
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]
                        { 8, 8, 8 });
                break;

            case 3:
                this.setCompression(5);
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]
                        { 8, 8, 8, 8 });
                this.setExtraSamples(2);
                break;

            case 4:
                this.setCompression(3);
                break;

            case 5:
                this.setCompression(4);
                break;

            case 6:
                this.setCompression(8);
                break;

            case 7:
                this.setCompression(8);
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]
                        { 8, 8, 8 });
                break;

            case 8:
                this.setCompression(2);
                break;

            case 9:
                this.setCompression(7);
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]
                        { 8, 8, 8 });
                break;

            case 10:
                this.setCompression(7);
                this.setPhotometric(6);
                this.setBitsPerSample(new int[]
                        { 8, 8, 8 });
                break;

            case 12:
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]
                        { 8, 8, 8 });
                break;

            case 13:
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]
                        { 8, 8, 8, 8 });
                this.setExtraSamples(2);
                break;
        }

        // Assigned after the presets, so the byte order does not depend on the preset.
        this.byteOrder = byteOrder;
    }

    /**
     * No preset is applied here, and byteOrder keeps its field default. A null array throws before
     * any tag is added.
     */
    public TiffOptions2(TiffDataType2[] tags)
    {
        if (tags == null)
        {
            throw new ArgumentNullException("tags");
        }
        // Each entry is duplicated before it is added, so this object does not share entry objects
        // with the caller's array. Entries with the same unsigned tag id replace one another, and
        // the last one wins.
        this.addTags(tags);
    }

    /**
     * The tags are copied, each one duplicated, along with the byte order and the palette flag.
     */
    public TiffOptions2(TiffOptions2 options)
    {
        if (options == null)
        {
            throw new ArgumentNullException("options");
        }
        if (options.tagList != null)
        {
            this.addTags(options.tagList.toArray(new TiffDataType2[]
                    {}));
        }
        this.byteOrder = options.byteOrder;
        this.paletteFlag = options.paletteFlag;
    }

    public boolean hasTag(int tagId)
    {
        return tags.containsKey(tagId);
    }

    public int getByteOrder()
    {
        return byteOrder;
    }

    /**
     * Returns {1} when the bits-per-sample entry is absent. When the stored array is shorter than
     * samples per pixel and photometric is 2, it returns a padded copy. Other entries are returned
     * as stored.
     */
    public int[] getBitsPerSample()
    {
        int[] bitsPerSample;
        bitsPerSample = getIntArrayTag(258);

        if (bitsPerSample == null)
        {
            bitsPerSample = new int[]
                    { 1 };
        }
        else if (bitsPerSample.length < (getSamplesPerPixel() & 0xFFFF)
                && getPhotometric() == 2)
        {
            // The padding case arises only when samples per pixel disagrees with the bits array,
            // for example when entries were added directly. Example: {8,8,8} with samples per
            // pixel 4 gives {8,8,8,0}. With one extra-samples value, the last slot becomes 8,
            // giving {8,8,8,8}.
            int[] newArray = new int[getSamplesPerPixel() & 0xFFFF];

            System.arraycopy(bitsPerSample, 0, newArray, 0, bitsPerSample.length);

            // the trailing extra samples get 8 bits each

            TiffDataType2 extraSamples = this.getTag(338);

            // When the extra-samples entry is absent or is not an IntSegment, the count stays 0
            // and the padded slots stay 0.
            int extraSamplesCnt = 0;
            if (TypeHelper.isType(extraSamples, IntSegment.class))
            {
                IntSegment extraSamplesIntSegment = TypeHelper.asType(extraSamples,
                        IntSegment.class);
                if (extraSamplesIntSegment.getValues() != null)
                {
                    extraSamplesCnt = extraSamplesIntSegment.getValues().length;
                }
            }

            // Fills the last extraSamplesCnt slots from the end. For i = 1, the slot written is
            // newArray.length - 1.
            for (int i = extraSamplesCnt; i > 0; i--)
            {
                newArray[newArray.length - i] = 0x8;
            }

            bitsPerSample = newArray;
        }
        return bitsPerSample;
    }

    /**
     * Null throws ArgumentNullException and an empty array throws ArgumentOutOfRangeException2.
     * Nothing is stored in either case.
     */
    public void setBitsPerSample(int[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }
        if (value.length == 0)
        {
            throw new ArgumentOutOfRangeException2("value",
                    "At least single array value must be specified.");
        }

        this.setIntTag(258, value);

        // A null enum type skips the defined-value check, so any length is stored as samples per
        // pixel, masked to 16 bits.
        this.setEnumValue(277, null, value.length & 0xFFFF);
    }

    /**
     * The stored value is masked to 16 bits, and the default is 1 when the entry is absent.
     */
    public int getCompression()
    {
        return (this.getIntTag(259, 1)) & 0xFFFF;
    }

    public void setCompression(int value)
    {
        this.setEnumValue(259, TypeHelper.typeOf(CompressionType.class), value);
    }

    public int[] getColorMap()
    {
        return this.getIntArrayTag(320);
    }

    /**
     * Requires samples per pixel 1 and a nonzero bit total. The length must be exactly 3 times 2
     * to the power of the bit total: 8 bits gives 3 * 256 = 768 entries and 4 bits gives 48. Any
     * failed check throws before anything is stored.
     */
    public void setColorMap(int[] value)
    {
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }

        if ((this.getSamplesPerPixel() & 0xFFFF) != 1)
        {
            throw new InvalidOperationException("TiffImageException: The color map may be defined for samples per pixel equal to 1 only.");
        }

        int totalBitsPerPixel = this.getTotalBitsPerPixel();
        if (totalBitsPerPixel == 0)
        {
            throw new InvalidOperationException("TiffImageException: The bits per sample are not defined.");
        }

        int expectedArrayLength = (int) (3.0 * MathUtils.pow(2.0, totalBitsPerPixel));
        if (value.length != expectedArrayLength)
        {
            throw new ArgumentOutOfRangeException2("value", "The array length must correspond"
                    + " to the followign formula: 3 * (2**BitsPerSample).");
        }

        this.setIntTag(320, value);
    }

    @Override
    public ColorPalette getColorModel()
    {
        return buildColorMap();
    }

    /**
     * A null or empty palette removes the color map entry and leaves paletteFlag unchanged.
     * Otherwise the palette is written through setColorMap, so that method's samples-per-pixel and
     * length rules apply here too.
     */
    @Override
    public void setColorModel(ColorPalette palette)
    {
        if (palette != null && palette.getSize() != 0)
        {
            int[] colors = palette.getValues();
            int size = palette.getSize();
            int totalBitsPerPixel = this.getTotalBitsPerPixel();
            if (totalBitsPerPixel == 0)
            {
                throw new InvalidOperationException("TiffImageException: The bits per sample are not defined. Please specify the BitsPerSample first.");
            }

            // Example: 4 bits per pixel gives maxSize 16 and a 48-entry map. Index slots beyond
            // the palette size stay 0, and palette entries beyond maxSize are dropped.
            int maxSize = (int) MathUtils.pow(2.0, totalBitsPerPixel);

            int[] colorMap = new int[3 * maxSize];
            int paletteSize = MathUtils.min(size, maxSize);

            // Each color is read as a packed integer, with red in bits 16 to 23, green in bits 8
            // to 15 and blue in bits 0 to 7.
            for (int i = 0; i < paletteSize; i++)
            {
                int color = colors[i];
                int r = ((color >> 16) & 0xFF);
                int g = ((color >> 8) & 0xFF);
                int b = (color & 0xFF);
                // Channel blocks are maxSize apart. For maxSize 16 and i = 2, red goes to slot 2,
                // green to 18 and blue to 34.
                colorMap[(0 * maxSize) + i] = (byte) (r) & 0xFF;
                colorMap[(1 * maxSize) + i] = (byte) (g) & 0xFF;
                colorMap[(2 * maxSize) + i] = (byte) (b) & 0xFF;
            }
            this.setColorMap(colorMap);
            // Set after setColorMap, so the flag does not change when setColorMap throws.
            paletteFlag = palette.isValid();
        }
        else
        {
            this.removeTag(320);
        }
    }

    /**
     * Returns only the first extra-samples value, masked to 16 bits, and 0 when the entry is
     * absent.
     */
    public int getExtraSamples()
    {
        return (this.getIntTag(338, 0)) & 0xFFFF;
    }

    public void setExtraSamples(int value)
    {
        this.setEnumValue(338, TypeHelper.typeOf(ExtraSamplesValue.class), value);
    }

    public int getFillOrder()
    {
        return (this.getIntTag(266, 1)) & 0xFFFF;
    }

    public String getInkNames()
    {
        return this.getAsciiTag(333);
    }

    /**
     * Defaults to 0 when the entry is absent. Unlike getCompression, the value is not masked.
     */
    public int getPhotometric()
    {
        return this.getIntTag(262, 0);
    }

    public void setPhotometric(int value)
    {
        this.setEnumValue(262, TypeHelper.typeOf(PhotometricValue.class), value);
    }

    /**
     * Defaults to 1 when the entry is absent. This getter and the resolution-unit and predictor
     * getters read a single 16-bit entry through getIntTag.
     */
    public int getPlanarConfiguration()
    {
        return TypeHelper.castToInt(Integer.valueOf(this.getIntTag(284, 1)), 8);
    }

    public void setPlanarConfiguration(int value)
    {
        this.setEnumValue(284, TypeHelper.typeOf(PlanarConfigurationValue.class), value);
    }

    public int getResolutionUnit()
    {
        return TypeHelper.castToInt(Integer.valueOf(this.getIntTag(296, 2)), 8);
    }

    public void setResolutionUnit(int value)
    {
        this.setEnumValue(296, TypeHelper.typeOf(ResolutionUnitValue.class), value);
    }

    /**
     * The default 4294967295 is 2^32 - 1, the largest unsigned 32-bit value. Byte, 16-bit and
     * 32-bit storage are all read, because getLongFromArrayTag accepts any array-valued entry.
     */
    public long getRowsPerStrip()
    {
        return this.getLongFromArrayTag(278, 4294967295L);
    }

    /**
     * Storage width follows the value. For example, 500 is stored as a 16-bit IntSegment and 70000
     * as a 32-bit UIntArrayTagValue, replacing an entry of the other type.
     */
    public void setRowsPerStrip(long value)
    {
        this.setLongValues(278, new long[]
                { value }, false);
    }

    /**
     * When the entry is absent, returns one 1 for each sample per pixel, so 3 samples give
     * {1,1,1}. Otherwise each stored value is returned in a new array.
     */
    public int[] getSampleFormat()
    {
        int[] sampleFormat = this.getIntArrayTag(339);
        int[] sampleFormatValue;
        if (sampleFormat == null)
        {
            sampleFormatValue = new int[this.getSamplesPerPixel()];
            for (int i = 0; i < sampleFormatValue.length; i++)
            {
                sampleFormatValue[i] = 1;
            }

        }
        else
        {
            sampleFormatValue = new int[sampleFormat.length];
            for (int i = 0; i < sampleFormat.length; i++)
            {
                sampleFormatValue[i] = TypeHelper.convertToInt(Integer.valueOf(sampleFormat[i]), 8);
            }
        }
        return sampleFormatValue;
    }

    /**
     * The length must equal samples per pixel, otherwise ArgumentOutOfRangeException2 is thrown.
     * The values are copied into a fresh array before storing.
     */
    public void setSampleFormat(int[] value)
    {
        this.checkArrayLength(SystemArray.wrap(value),
                TypeHelper.convertToInt(Integer.valueOf(this.getSamplesPerPixel()), 8),
                "samples per pixel.");

        int[] int32Value = new int[value.length];
        for (int i = 0; i < value.length; i++)
        {
            int32Value[i] = value[i];
        }
        this.setIntTag(339, int32Value);
    }

    /**
     * Defaults to 1 when the entry is absent. setBitsPerSample keeps this value equal to the bits
     * array length.
     */
    public int getSamplesPerPixel()
    {
        return this.getIntTag(277, 1);
    }

    /**
     * Returns null when the entry is absent. Stored values are widened to long whichever width
     * setLongValues chose.
     */
    public long[] getStripByteCounts()
    {
        return this.getLongArrayTag(279);
    }

    public void setStripByteCounts(long[] value)
    {
        this.setLongValues(279, value, false);
    }

    public long[] getStripOffsets()
    {
        return this.getLongArrayTag(273);
    }

    public void setStripOffsets(long[] value)
    {
        this.setLongValues(273, value, false);
    }

    @Override
    public PhysicalDimensions getResolutionSettings()
    {
        return super.getResolutionSettings();
    }

    /**
     * Writes the base settings first, then mirrors X and Y into the two rational entries.
     */
    @Override
    public void setResolutionSettings(PhysicalDimensions value)
    {
        super.setResolutionSettings(value);
        if (value != null)
        {
            // Each axis is converted to a long numerator over a denominator of 1.
            this.setXResolution(new LongRational(TypeHelper.castToLong(Double.valueOf(value.getX()), 14), 1L));
            this.setYResolution(new LongRational(TypeHelper.castToLong(Double.valueOf(value.getY()), 14), 1L));
        }
        else
        {
            // A null setting does not remove the entries. It stores a one-element rational array
            // holding null, so hasTag stays true and getXResolution returns null.
            this.setXResolution((LongRational) null);
            this.setYResolution((LongRational) null);
        }
    }

    public LongRational getXResolution()
    {
        return this.getRationalTag(282);
    }

    public void setXResolution(LongRational value)
    {
        this.setRationalValue(282, null, value);
    }

    public LongRational getYResolution()
    {
        return this.getRationalTag(283);
    }

    public void setYResolution(LongRational value)
    {
        this.setRationalValue(283, null, value);
    }

    /**
     * Only a UIntArrayTagValue entry is read. An entry stored as a 16-bit IntSegment yields the
     * default 0.
     */
    public long getT4Options()
    {
        return TypeHelper.castToLong(this.getLongTag(292, 0L), 10);
    }

    public int getPredictor()
    {
        return TypeHelper.castToInt(Integer.valueOf(this.getIntTag(317, 1)), 8);
    }

    public void setPredictor(int value)
    {
        this.setEnumValue(317, TypeHelper.typeOf(PredictorValue.class), value);
    }

    /**
     * Defaults to 0 when the entry is absent. Image width reads the same way below.
     */
    public long getImageLength()
    {
        return this.getLongFromArrayTag(257, 0L);
    }

    public void setImageLength(long value)
    {
        this.setLongValues(257, new long[]
                { value }, false);
    }

    public long getImageWidth()
    {
        return this.getLongFromArrayTag(256, 0L);
    }

    public void setImageWidth(long value)
    {
        this.setLongValues(256, new long[]
                { value }, false);
    }

    /**
     * Returns null when the entry is absent or is not a ByteSegment. Otherwise it returns that
     * segment's data.
     */
    public byte[] getIccProfile()
    {
        byte[] stream = null;

        TiffDataType2 profile = this.getTag(34675);
        if (profile != null && profile instanceof ByteSegment)
        {
            stream = ((ByteSegment) profile).getData();
        }
        return stream;
    }

    /**
     * Returns the entries in insertion order, with replaced entries keeping their original
     * position.
     */
    public TiffDataType2[] getTags()
    {
        return this.tagList.toArray(new TiffDataType2[]
                {});
    }

    /**
     * Sums the bits array, including the {1} default and any RGB padding. For example, {8,8,8}
     * gives 24.
     */
    public int getTotalBitsPerPixel()
    {
        int totalBitsPerPixel = 0;
        int[] bitsPerSample = this.getBitsPerSample();

        if (bitsPerSample != null)
        {
            for (int i = 0; i < bitsPerSample.length; i++)
            {
                totalBitsPerPixel += TypeHelper.convertToInt(Integer.valueOf(bitsPerSample[i]), 8);
            }
        }
        return totalBitsPerPixel;
    }

    /**
     * Removes the entry from both the map and the ordered list, and returns false when the id is
     * not present.
     */
    public boolean removeTag(int tagId)
    {
        boolean result = false;
        if (tags.containsKey(tagId))
        {
            TiffDataType2 tagToRemove = tags.get_Item(tagId);
            tags.removeItemByKey(tagId);
            tagList.removeItem(tagToRemove);
            result = true;
        }
        return result;
    }

    public void validate()
    {
        this.checkConsistency(false);
    }

    /**
     * Null throws. The entry is keyed by its unsigned tag id, and the map always ends up pointing
     * at the given object.
     */
    public void addTag(TiffDataType2 tagToAdd)
    {
        if (tagToAdd == null)
        {
            throw new ArgumentNullException("tagToAdd");
        }

        // A new id is appended to the end of the ordered list.
        if (!tags.containsKey(tagToAdd.getUnsignedTag()))
        {
            tagList.addItem(tagToAdd);
        }
        else
        {
            // Re-adding the same object leaves the list unchanged. A different object with the
            // same id takes the old one's place, so getTags keeps its order.
            TiffDataType2 old = tags.get_Item(tagToAdd.getUnsignedTag());
            if (old != tagToAdd)
            {
                // The list is snapshotted before it is cleared, so the rebuild can read the old
                // order while writing the new one.
                TiffDataType2[] items = tagList.toArray(new TiffDataType2[0]);
                tagList.clear();
                for (TiffDataType2 item : items)
                {
                    tagList.addItem(item == old ? tagToAdd : item);
                }
            }
        }
        tags.set_Item(tagToAdd.getUnsignedTag(), tagToAdd);
    }

    public TiffDataType2 getTag(int tagId)
    {
        TiffDataType2 result = null;
        if (tags.containsKey(tagId))
        {
            result = tags.get_Item(tagId);
        }
        return result;
    }

    /**
     * Counts entries that are non-null, are not TiffUnknownTag and report values. A null array
     * gives 0.
     */
    public static int countValidTags(TiffDataType2[] tagArray)
    {
        int result = 0;
        if (tagArray != null)
        {
            for (TiffDataType2 tag : tagArray)
            {
                if (tag != null && !TypeHelper.isType(tag, TiffUnknownTag.class) && tag.hasValues())
                {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Returns null when no color map is stored or the map has fewer than 3 entries. Otherwise it
     * returns an IndexedPalette with one packed RGB value for each index.
     */
    private ColorPalette buildColorMap()
    {
        IndexedPalette result = null;

        int[] colorMap = getColorMap();
        if (colorMap != null)
        {
            boolean mayBeHave16BitPalette = false;
            int[] correctedColorMap = null;
            // A single value above 0xFF makes the whole map count as 16-bit.
            for (int i = 0; i < colorMap.length; i++)
            {
                if (TypeHelper.castToInt(Integer.valueOf(colorMap[i]), 8) > 0xFF)
                {
                    mayBeHave16BitPalette = true;
                    break;
                }
            }

            // 16-bit entries are reduced to their high byte
            if (mayBeHave16BitPalette)
            {
                // Each 16-bit entry keeps only its high byte, so 0xFF00 becomes 0xFF and 0x8000
                // becomes 0x80.
                correctedColorMap = new int[colorMap.length];
                for (int i = 0; i < correctedColorMap.length; i++)
                {
                    correctedColorMap[i] = TypeHelper.castToInt(
                            Integer.valueOf((TypeHelper.castToInt(Integer.valueOf(colorMap[i]), 8) >> 8) & 0xFF), 9);
                }
            }
            else
            {
                correctedColorMap = colorMap;
            }

            // The map holds three equal blocks of reds, greens and blues, so each block has length
            // / 3 entries. For 768 entries the blocks start at 0, 256 and 512.
            int maxSize = correctedColorMap.length / 3;
            if (maxSize > 0)
            {
                int[] values = new int[maxSize];
                for (int i = 0; i < values.length; i++)
                {
                    values[i] = ColorUtils.packRgb(TypeHelper.convertToInt(Integer.valueOf(correctedColorMap[(0 * maxSize) + i]), 8), TypeHelper.convertToInt(Integer.valueOf(correctedColorMap[(1 * maxSize) + i]), 8), TypeHelper.convertToInt(Integer.valueOf(correctedColorMap[(2 * maxSize) + i]), 8));
                }
                // paletteFlag is passed through as stored, whatever the current map contents.
                result = new IndexedPalette(values, paletteFlag);
            }
        }

        return result;
    }

    private void checkArrayLength(SystemArray array, int length, String text)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }

        if (array.getLength() != length)
        {
            throw new ArgumentOutOfRangeException2("array", StringHelper.concatStrings(new String[]
            { "The array length is not valid. Expected length equal to ", text }));
        }
    }

    /**
     * Reads any entry whose value is an array, so byte, 16-bit and 32-bit storage all come back as
     * longs. Each element goes through toUInt32. Returns null when the entry is absent or is not
     * array-valued.
     */
    private long[] getLongArrayTag(int tagId)
    {
        long[] result = null;

        TiffDataType2 entry = this.getTag(tagId);
        if (entry != null && TypeHelper.isType(entry.getValue(), SystemArray.class))
        {
            SystemArray intArray = TypeHelper.asType(entry.getValue(), SystemArray.class);
            result = new long[intArray.getLength()];
            for (int i = 0; i < intArray.getLength(); i++)
            {
                result[i] = TypeConverter.toUInt32(intArray.getValue(i));
            }
        }
        return result;
    }

    /**
     * Picks the narrowest storage for the largest value. Bytes are used only when allowBytes is
     * true and the maximum is at most 0xFF, 16-bit values when the maximum is at most 0xFFFF, and
     * 32-bit values otherwise. An empty array keeps the maximum at 0 and takes a non-32-bit
     * branch.
     */
    private void setLongValues(int tagId, long[] value, boolean allowBytes)
    {
        // Starts at 0, so the maximum is never below 0. An array of only negative values is
        // therefore stored in one of the narrower forms.
        long maxValue = 0l;
        for (int i = 0; i < value.length; i++)
        {
            if (TypeHelper.castToLong(value[i], 10) > TypeHelper.castToLong(maxValue, 10))
            {
                maxValue = value[i];
            }
        }

        // Byte storage is only chosen when the caller passes true for allowBytes.
        if (allowBytes && TypeHelper.castToLong(maxValue, 10) <= 0xFF)
        {
            byte[] byteArray = new byte[value.length];
            for (int i = 0; i < value.length; i++)
            {
                byteArray[i] = TypeHelper.castToByte(Long.valueOf(value[i]), 10);
            }

            TiffDataType2 existingTag = this.getTag(tagId);

            // An entry whose type code differs from the one this branch writes is dropped first.
            // The new entry is then created fresh instead of reusing the old one.
            if (existingTag != null && existingTag.getType() != 1)
            {
                this.removeTag(tagId);
            }

            setByteTag(tagId, byteArray);
        }
        else if (TypeHelper.castToLong(maxValue, 10) <= TypeHelper
                .castToInt(Integer.valueOf(0xFFFF), 8))
        {
            // This branch is reached when the maximum is at most 0xFFFF and byte storage was not
            // chosen.
            int[] intArray = new int[value.length];
            for (int i = 0; i < value.length; i++)
            {
                intArray[i] = TypeHelper.castToInt(Long.valueOf(value[i]), 10);
            }

            TiffDataType2 existingTag = this.getTag(tagId);

            if (existingTag != null && existingTag.getType() != 3)
            {
                this.removeTag(tagId);
            }

            setIntTag(tagId, intArray);
        }
        else
        {
            // Values above 0xFFFF are stored as 32-bit entries through UIntArrayTagValue.
            TiffDataType2 existingTag = this.getTag(tagId);

            if (existingTag != null && existingTag.getType() != 4)
            {
                this.removeTag(tagId);
            }

            setLongTag(tagId, value);
        }
    }

    /**
     * Each source entry is duplicated before it is added, so this object and the source never
     * share entry objects.
     */
    private void addTags(TiffDataType2[] tagArray)
    {
        for (TiffDataType2 tagSource : tagArray)
        {
            TiffDataType2 tagToAdd = tagSource.duplicate();
            this.addTag(tagToAdd);
        }
    }

    /**
     * The byte, 16-bit, 32-bit and rational writers below all follow the same steps. Each one gets
     * the existing entry of its type or a fresh one, replaces its values and then registers it
     * through addTag.
     */
    private void setByteTag(int tagId, byte[] value)
    {
        ByteArrayTagValue result = (ByteArrayTagValue) this.getOrCreateTag(tagId,
                new ByteArrayTagFactory());

        result.setBytes(value);
        this.addTag(result);
    }

    private void setIntTag(int tagId, int[] value)
    {
        IntSegment result = (IntSegment) this.getOrCreateTag(tagId, new Tag3Factory());

        result.setValues(value);
        this.addTag(result);
    }

    private void setLongTag(int tagId, long[] value)
    {
        UIntArrayTagValue result = (UIntArrayTagValue) this.getOrCreateTag(tagId,
                new UIntArrayTagFactory());

        result.setValues(value);
        this.addTag(result);
    }

    private void setRationalTag(int tagId, LongRational[] value)
    {
        RatioSegment result = (RatioSegment) this.getOrCreateTag(tagId, new Tag5Factory());

        result.setValues(value);
        this.addTag(result);
    }

    /**
     * A null enumType skips validation. Otherwise an undefined value throws before anything is
     * stored. The value is always stored as a single-element 16-bit entry.
     */
    private void setEnumValue(int tagId, Type2 enumType, int value)
    {
        if (enumType != null && !EnumDefinitions.isDefined(enumType, TypeHelper.box(value)))
        {
            throw new ArgumentOutOfRangeException2("value", "The value is not defined.");
        }

        this.setIntTag(tagId, new int[]
                { value });
    }

    /**
     * Stores a one-element rational array, which may hold null. The enum check runs only when a
     * type is given.
     */
    private void setRationalValue(int tagId, Type2 enumType, LongRational value)
    {
        if (enumType != null && !EnumDefinitions.isDefined(enumType, value))
        {
            throw new ArgumentOutOfRangeException2("value", "The value is not defined.");
        }

        this.setRationalTag(tagId, new LongRational[]
                { value });
    }

    /**
     * Returns null when the entry is absent or is not an IntSegment. Otherwise it returns the
     * segment's values array.
     */
    private int[] getIntArrayTag(int tagId)
    {
        int[] result = null;
        IntSegment intSegment = TypeHelper.asType(this.getTag(tagId), IntSegment.class);
        if (intSegment != null)
        {
            result = intSegment.getValues();
        }
        return result;
    }

    /**
     * Returns the first value. The default is returned when the entry is absent, is not an
     * IntSegment, or has a null or empty values array.
     */
    private int getIntTag(int tagId, int defaultValue)
    {
        int result = defaultValue;
        IntSegment intSegment = TypeHelper.asType(this.getTag(tagId), IntSegment.class);
        if (intSegment != null && intSegment.getValues() != null && intSegment.getValues().length > 0)
        {
            result = intSegment.getValues()[0];
        }

        return result;
    }

    /**
     * Like getIntTag, but only a UIntArrayTagValue entry counts.
     */
    private long getLongTag(int tagId, long defaultValue)
    {
        long result = defaultValue;
        UIntArrayTagValue intSegment = TypeHelper.asType(this.getTag(tagId),
                UIntArrayTagValue.class);
        if (intSegment != null && intSegment.getValues() != null && intSegment.getValues().length > 0)
        {
            result = intSegment.getValues()[0];
        }
        return result;
    }

    /**
     * Returns the first element, converted with toUInt32, of any array-valued entry. The default
     * is returned for an absent, non-array or empty entry.
     */
    private long getLongFromArrayTag(int tagId, long defaultValue)
    {
        long result = defaultValue;

        TiffDataType2 entry = this.getTag(tagId);
        if (entry != null && entry.getValue() != null && TypeHelper.isType(entry.getValue(), SystemArray.class)
                && TypeHelper.asType(entry.getValue(), SystemArray.class).getLength() > 0)
        {
            result = TypeConverter.toUInt32(TypeHelper.asType(entry.getValue(), SystemArray.class).getValue(0));
        }

        return result;
    }

    private LongRational getRationalTag(int tagId)
    {
        LongRational result = null;
        RatioSegment intSegment = TypeHelper.asType(this.getTag(tagId), RatioSegment.class);
        if (intSegment != null && intSegment.getValues() != null && intSegment.getValues().length > 0)
        {
            result = intSegment.getValues()[0];
        }
        return result;
    }

    private String getAsciiTag(int tagId)
    {
        String result = null;

        StringTagValue asciiTag = TypeHelper.asType(getTag(tagId), StringTagValue.class);
        if (asciiTag != null)
        {
            result = asciiTag.getText();
        }
        return result;
    }

    /**
     * The factory is called on every call. Its tag serves both as the type to compare against and
     * as the result when nothing reusable exists.
     */
    private TiffDataType2 getOrCreateTag(int tagId, TagFactory factory)
    {
        TiffDataType2 template = factory.createTag(tagId);
        TiffDataType2 result = null;

        if (tags.containsKey(tagId))
        {
            result = tags.get_Item(tagId);
            // An existing entry of another type is removed rather than converted. The caller then
            // fills the new template and addTag puts it at the end of the ordered list.
            if (result.getType() != template.getType())
            {
                this.removeTag(tagId);
                result = null;
            }
        }

        if (result == null)
        {
            result = template;
        }

        return result;
    }

    /**
     * When returnResult is true, the method returns false at the first failed rule instead of
     * throwing FormatException2. Samples per pixel is taken as the length of getBitsPerSample, so
     * the {1} default and any RGB padding count.
     */
    private boolean checkConsistency(boolean returnResult)
    {
        boolean result = true;

        int[] bitsPerSample = this.getBitsPerSample();
        int photometric = this.getPhotometric();

        // Photometric values other than 0, 1, 2, 3 and 6 fail in the default branch.
        switch (photometric)
        {
            case 0:
            case 1:
                // For 0 and 1, exactly one sample is required. The photometric-0 entry set by the
                // constructor passes with the {1} default.
                if (bitsPerSample.length != 1)
                {
                    if (returnResult)
                    {
                        result = false;
                        break;
                    }
                    else
                    {
                        throw new FormatException2(
                                "The MinIsWhite or MinIsBlack photometric for tiff images require samples per pixels to be equal 1. TiffOptionsError.PhotometricSppMismatch");
                    }
                }
                break;

            case 2:
                // RGB accepts 3 or more samples, so the 4-sample presets with extra samples pass.
                if (bitsPerSample.length < 3)
                {
                    if (returnResult)
                    {
                        result = false;
                        break;
                    }
                    else
                    {
                        throw new FormatException2(
                                "The samples per pixel are invalid. Samples per pixels should be at least 3 for RGB images. TiffOptionsError.PhotometricSppMismatch");
                    }
                }
                break;

            case 3:
                if (bitsPerSample.length != 1)
                {
                    if (returnResult)
                    {
                        result = false;
                        break;
                    }
                    else
                    {
                        throw new FormatException2(
                                "The palette tiff images require samples per pixels to be equal 1.TiffOptionsError.PhotometricSppMismatch");
                    }
                }

                // A palette image also needs a color map, and its length must match the first
                // sample's bit depth.
                int[] cMap = this.getColorMap();
                if (cMap == null)
                {
                    if (returnResult)
                    {
                        result = false;
                        break;
                    }
                    else
                    {
                        throw new FormatException2(
                                "The palette tiff images require ColorMap to be defined. Use ColorMap or Palette property to specify the ColorMap. TiffOptionsError.NoColorMap");
                    }

                }
                // For example, 4 bits per sample needs 3 * 2^4 = 48 entries and 8 bits needs 768.
                int cMapLength = TypeHelper.convertToInt(Double.valueOf(3.0
                        * MathUtils.pow(2.0, TypeHelper.convertToDouble(Integer.valueOf(bitsPerSample[0]), 8))), 14);
                if (cMap.length != cMapLength)
                {
                    if (returnResult)
                    {
                        result = false;
                        break;
                    }
                    else
                    {
                        throw new FormatException2(
                                "The palette tiff images require ColorMap length corresponding to the followign formula: 3 * (2**BitsPerSample). TiffOptionsError.ColorMapLengthInvalid");
                    }

                }

                break;

            case 6:
                // Exactly three samples are required here, and the compression must be 6 or 7.
                if (bitsPerSample.length != 3)
                {
                    if (returnResult)
                    {
                        result = false;
                        break;
                    }
                    else
                    {
                        throw new FormatException2(
                                "The samples per pixel are invalid. Samples per pixels should be at least 3 for YCbCr images. TiffOptionsError.PhotometricSppMismatch");
                    }
                }

                if (this.getCompression() != 7
                        && this.getCompression() != 6)
                {
                    if (returnResult)
                    {
                        result = false;
                        break;
                    }
                    else
                    {
                        throw new FormatException2(StringHelper.concatStrings(new String[]
                        { "For  photometric ", EnumDefinitions.getName(PhotometricValue.class, photometric), " compression must be Jpeg only. TiffOptionsError.PhotometricCompressionMismatch" }));
                    }
                }

                break;

            // This branch also covers the unknown photometric values.
            default:
                if (returnResult)
                {
                    result = false;
                    break;
                }
                else
                {
                    throw new FormatException2(StringHelper.format("The Photometric={0} format is not supported at the moment.", new Object[]
                    { EnumDefinitions.getName(PhotometricValue.class, photometric) }));
                }
        }

        // Compression is checked only after the photometric rules pass. Absent compression reads
        // as 1, which passes.
        if (result)
        {
            int compression = this.getCompression();
            switch (compression)
            {
                // These compression values pass with no further checks.
                case 1:
                case 5:
                case 8:
                case 32773:
                case 32946:
                    break;

                // This group requires one sample, photometric 0 or 1, and 1 bit per sample. Preset
                // 4 passes: compression 3, photometric 0 and the {1} default.
                case 2:
                case 3:
                case 4:
                case 32771:
                    if (bitsPerSample.length != 1)
                    {
                        if (returnResult)
                        {
                            result = false;
                            break;
                        }
                        else
                        {
                            throw new FormatException2(StringHelper.concatStrings(new String[]
                            { "For compression ", EnumDefinitions.getName(CompressionType.class, compression), " expected 1 sample per pixel. TiffOptionsError.CompressionSppMismatch" }));
                        }
                    }

                    if (photometric != 1 && photometric != 0)
                    {
                        if (returnResult)
                        {
                            result = false;
                            break;
                        }
                        else
                        {
                            throw new FormatException2(StringHelper.concatStrings(new String[]
                            { "For compression ", EnumDefinitions.getName(CompressionType.class, compression), " the photometric should be MinIsWhite or MinIsBlack only. TiffOptionsError.PhotometricCompressionMismatch" }));
                        }
                    }
                    // The single sample must be exactly one bit. A {8} array fails here even
                    // though it has one sample.
                    if (TypeHelper.castToInt(Integer.valueOf(bitsPerSample[0]), 8) != 1)
                    {
                        if (returnResult)
                        {
                            result = false;
                            break;
                        }
                        else
                        {
                            throw new FormatException2(StringHelper.concatStrings(new String[]
                            { "For compression ", EnumDefinitions.getName(CompressionType.class, compression), " expected 1 bit per sample. TiffOptionsError.CompressionSppMismatch" }));
                        }
                    }

                    break;

                // Compression 7 allows photometric 1, 2 or 6. Preset 9 (photometric 2) and preset
                // 10 (photometric 6 with three samples) both pass.
                case 7:
                    if (photometric != 1 && photometric != 2 && photometric != 6)
                    {
                        if (returnResult)
                        {
                            result = false;
                            break;
                        }
                        else
                        {
                            throw new FormatException2(StringHelper.concatStrings(new String[]
                            { "For compression ", EnumDefinitions.getName(CompressionType.class, compression), " the photometric should be MinIsBlack or RGB or YCbCr only. TiffOptionsError.PhotometricCompressionMismatch" }));
                        }
                    }
                    break;

                // Any compression not listed above is rejected, and the message shows its numeric
                // value.
                default:
                    if (returnResult)
                    {
                        result = false;
                        break;
                    }
                    else
                    {
                        throw new FormatException2(StringHelper.format("The compression {0} is not supported at the moment.", new Object[]
                        { TypeHelper.box(compression) }));
                    }
            }
        }

        return result;
    }

}
