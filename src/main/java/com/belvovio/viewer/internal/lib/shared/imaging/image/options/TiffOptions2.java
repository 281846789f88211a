/*
 * Keeps the tag entries of one TIFF image directory and exposes them as typed properties such as
 * bit depth, compression, photometric, color map, strip layout and resolution. Every entry lives
 * twice: in a map keyed by tag code for lookup and in a list that fixes the order getTags returns,
 * and addTag and removeTag keep both in step. Most setters go through a few private writers that
 * reuse a stored entry of the matching data type or create one from a factory. Getters fall back
 * to fixed defaults when a tag is absent or held in another entry class. Constructors seed tags
 * for a preset format number, copy another instance, or import raw entries, and validate checks
 * that photometric, samples and compression agree.
 */
package com.belvovio.viewer.internal.lib.shared.imaging.image.options;

import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.codeexceptions.LzwOverflowException;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorHelper2;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.IndexedPalette;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PaletteContainer;
import com.belvovio.viewer.internal.common.imaging.engine.support.graphics.ParseException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.cd.g.typefactory.ByteFactory;
import com.belvovio.viewer.internal.c.a.cd.g.typefactory.LongFactory;
import com.belvovio.viewer.internal.c.a.cd.g.typefactory.RationalFactory;
import com.belvovio.viewer.internal.c.a.cd.g.typefactory.ShortFactory;
import com.belvovio.viewer.internal.c.a.cd.g.factory.ValueFactory;
import com.belvovio.viewer.internal.c.a.cd.g.tagvalue.AsciiValue;
import com.belvovio.viewer.internal.c.a.cd.g.tagvalue.ByteArrayValue;
import com.belvovio.viewer.internal.c.a.cd.g.tagvalue.ByteValue;
import com.belvovio.viewer.internal.c.a.cd.g.tagvalue.LongValue;
import com.belvovio.viewer.internal.c.a.cd.g.tagvalue.RationalArrayValue;
import com.belvovio.viewer.internal.c.a.cd.g.tagvalue.UnreadableValue;
import com.belvovio.viewer.internal.c.a.cd.g.tagvalue.UnsignedShortArrayValue;
import com.belvovio.viewer.internal.tiff2.IfdEntry;
import com.belvovio.viewer.internal.tiff2.Rational;
import com.belvovio.viewer.internal.common.imaging.engine.support.tiffenums.Compression;
import com.belvovio.viewer.internal.common.imaging.engine.support.tiffenums.ExtraSamples;
import com.belvovio.viewer.internal.common.imaging.engine.support.tiffenums.Photometric;
import com.belvovio.viewer.internal.common.imaging.engine.support.tiffenums.PlanarConfiguration;
import com.belvovio.viewer.internal.common.imaging.engine.support.tiffenums.Predictor;
import com.belvovio.viewer.internal.common.imaging.engine.support.tiffenums.ResolutionUnit;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Overrides the PaletteContainer palette accessors to read and write the color map tag, and its
 * settings setter to also write the resolution tags.
 */
public class TiffOptions2 extends PaletteContainer {
    /**
     * Map from tag code to its entry; it holds the same entries as tagList, one per code, as
     * addTag and removeTag maintain.
     */
    private final Dictionary2<Integer, IfdEntry> tags;
    /**
     * Entries in the order getTags returns them: first-added order, with a replaced code keeping
     * its slot, and a code whose data type changes moving to the end because that path removes and
     * re-adds it.
     */
    private final ItemList<IfdEntry> tagList;
    // 18761 is 0x4949, the little-endian ("II") TIFF byte order mark.
    private int byteOrder = 18761;
    /**
     * Alpha flag taken from the last palette accepted by setPalette and passed to each
     * IndexedPalette that buildPalette creates; the entries constructor leaves it false.
     */
    private boolean paletteFlag;

    public TiffOptions2(int expectedFormat) {
        this(expectedFormat, 18761);
    }

    /**
     * Builds preset tags for a format number; every preset starts with photometric 0, and a number
     * not listed in the switch keeps only that, so getCompression then reports its default of 1.
     * Example: 3 sets compression 5, photometric 2, four 8-bit samples (which also sets samples
     * per pixel to 4 through setBitsPerSample) and extra samples 2. Each setter here runs its enum
     * check and can throw if the value is not defined.
     */
    public TiffOptions2(int expectedFormat, int byteOrder) {
        this.tags = new Dictionary2<>();
        this.tagList = new ItemList<>();
        this.byteOrder = 18761;
        setPhotometric(0);
        switch (expectedFormat) {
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
                // The short cast and the mask leave the plain value 2.
                setExtraSamples(((short) 2) & 65535);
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
                setExtraSamples(((short) 2) & 65535);
                break;
        }
        // The caller's byte order replaces the default only after the preset tags are set, and it
        // is stored as given without any check.
        this.byteOrder = byteOrder;
    }

    public TiffOptions2(TiffOptions2 tiffOptions) {
        this.tags = new Dictionary2<>();
        this.tagList = new ItemList<>();
        this.byteOrder = 18761;
        if (tiffOptions == null) {
            throw new ArgumentNullException2("options");
        }
        if (tiffOptions.tagList != null) {
            // Entries go through copy() before being added.
            addTags(tiffOptions.tagList.toArray(new IfdEntry[0]));
        }
        // Byte order and palette flag are taken over after the tags, so the defaults set above
        // never survive.
        this.byteOrder = tiffOptions.byteOrder;
        this.paletteFlag = tiffOptions.paletteFlag;
    }

    /**
     * Imports raw entries in order; byte order stays at the little-endian default and the palette
     * flag stays false. A null element fails when addTags calls copy on it, and a later entry with
     * a code already seen takes the earlier one's list position.
     */
    public TiffOptions2(IfdEntry[] entries) {
        this.tags = new Dictionary2<>();
        this.tagList = new ItemList<>();
        this.byteOrder = 18761;
        if (entries == null) {
            throw new ArgumentNullException2("tags");
        }
        addTags(entries);
    }

    public boolean hasTag(int tagId) {
        return this.tags.containsKey(Integer.valueOf(tagId));
    }

    public int getByteOrder() {
        return this.byteOrder;
    }

    /**
     * Returns {1} when the tag is missing. When the stored array is shorter than samples per pixel
     * and photometric is 2, it returns a padded copy whose last n slots are 8, n being the count
     * of values in tag 338; other added slots stay 0. Example: stored {8,8,8}, samples per pixel 4
     * and one extra-sample value give {8,8,8,8}; with no extra-sample entry the result is
     * {8,8,8,0}.
     */
    public int[] getBitsPerSample() {
        int[] intArrayTag = getIntArrayTag(258);
        if (intArrayTag == null) {
            intArrayTag = new int[]{1};
        } else if (intArrayTag.length < (getSamplesPerPixel() & 65535) && getPhotometric() == 2) {
            int[] padded = new int[getSamplesPerPixel() & 65535];
            System.arraycopy(intArrayTag, 0, padded, 0, intArrayTag.length);
            IfdEntry tag = getTag(338);
            int extraCount = 0;
            if (TypeHelper.isInstance(tag, UnsignedShortArrayValue.class)) {
                UnsignedShortArrayValue unsignedShortArrayValue = TypeHelper.castAs(tag, UnsignedShortArrayValue.class);
                if (unsignedShortArrayValue.getValues() != null) {
                    extraCount = unsignedShortArrayValue.getValues().length;
                }
            }
            // Trailing extra samples get 8 bits each.
            for (int i = extraCount; i > 0; i--) {
                padded[padded.length - i] = 8;
            }
            intArrayTag = padded;
        }
        return intArrayTag;
    }

    /**
     * Also stores the array length as samples per pixel (tag 277), with no enum check, so the two
     * stay consistent; {8,8,8} sets samples per pixel to 3.
     */
    public void setBitsPerSample(int[] values) {
        if (values == null) {
            throw new ArgumentNullException2("value");
        }
        if (values.length == 0) {
            throw new ArgumentOutOfRangeException2("value", "At least single array value must be specified.");
        }
        setIntTag(258, values);
        setIntValue(277, null, values.length & 65535);
    }

    /**
     * Defaults to 1 when no compression tag is stored.
     */
    public int getCompression() {
        return getIntTag(259, 1) & 65535;
    }

    /**
     * Throws ArgumentOutOfRangeException2 when the value is not defined in Compression, leaving
     * the tag unchanged.
     */
    public void setCompression(int compression) {
        setIntValue(259, TypeHelper.typeOf(Compression.class), compression);
    }

    public int[] getColorMap() {
        return getIntArrayTag(320);
    }

    /**
     * Requires samples per pixel of 1, a nonzero bit total and a length of three times two to the
     * bits: 8 bits gives 3 * 256 = 768 entries. Since a missing bits tag reads as {1}, the zero
     * check only trips when the stored values sum to zero. The length is checked against the
     * current bits, so set bits per sample first.
     */
    public void setColorMap(int[] colorMap) {
        if (colorMap == null) {
            throw new ArgumentNullException2("value");
        }
        if ((getSamplesPerPixel() & 65535) != 1) {
            throw new InvalidOperationException2("TiffImageException: The color map may be defined for samples per pixel equal to 1 only.");
        }
        int bitsPerPixel = getBitsPerPixel();
        if (bitsPerPixel == 0) {
            throw new InvalidOperationException2("TiffImageException: The bits per sample are not defined.");
        }
        if (colorMap.length != ((int) (3.0d * MathOps.pow(2.0d, bitsPerPixel)))) {
            throw new ArgumentOutOfRangeException2("value", "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
        }
        setIntTag(320, colorMap);
    }

    /**
     * Builds a new palette from the stored color map on each call, and returns null when there is
     * none.
     */
    @Override
    public PixelTable getPalette() {
        return buildPalette();
    }

    /**
     * A null or empty table removes the color map. Otherwise each packed color is split into red,
     * green and blue bytes written into three planes of 2^bits entries each; slots past the
     * table's size stay 0 and table entries past 2^bits are dropped.
     */
    @Override
    public void setPalette(PixelTable pixelTable) {
        if (pixelTable == null || pixelTable.getSize() == 0) {
            removeTag(320);
            return;
        }
        int[] palette = pixelTable.getPalette();
        int size = pixelTable.getSize();
        int bitsPerPixel = getBitsPerPixel();
        if (bitsPerPixel == 0) {
            throw new InvalidOperationException2("TiffImageException: The bits per sample are not defined. Please specify the BitsPerSample first.");
        }
        int pow = (int) MathOps.pow(2.0d, bitsPerPixel);
        int[] colorMap = new int[(pow * 3)];
        int min = MathOps.min(size, pow);
        for (int i = 0; i < min; i++) {
            int color = palette[i];
            // Example with 8 bits (pow 256): color 0xFF8040 at index 0 puts 255 at 0, 128 at 256
            // and 64 at 512.
            int red = (color >> 16) & 255;
            int green = (color >> 8) & 255;
            int blue = color & 255;
            colorMap[i] = ((byte) red) & 255;
            colorMap[i + pow] = ((byte) green) & 255;
            colorMap[i + (pow * 2)] = ((byte) blue) & 255;
        }
        // The alpha flag is recorded only after setColorMap accepts the map, so a rejected map
        // leaves the previous flag in place.
        setColorMap(colorMap);
        this.paletteFlag = pixelTable.hasAlpha();
    }

    /**
     * First extra-sample value, or 0 when the tag is absent.
     */
    public int getExtraSamples() {
        return getIntTag(338, 0) & 65535;
    }

    public void setExtraSamples(int extraSamples) {
        setIntValue(338, TypeHelper.typeOf(ExtraSamples.class), extraSamples);
    }

    /**
     * Defaults to 1 when the tag is absent.
     */
    public int getFillOrder() {
        return getIntTag(266, 1) & 65535;
    }

    /**
     * Null when the tag is absent or not stored as an AsciiValue.
     */
    public String getInkNames() {
        return getStringTag(333);
    }

    /**
     * Defaults to 0 and returns the raw first value, without the 16-bit mask some other getters
     * apply.
     */
    public int getPhotometric() {
        return getIntTag(262, 0);
    }

    public void setPhotometric(int photometric) {
        setIntValue(262, TypeHelper.typeOf(Photometric.class), photometric);
    }

    /**
     * Defaults to 1 when the tag is absent.
     */
    public int getPlanarConfiguration() {
        return TypeHelper.toUInt16(Integer.valueOf(getIntTag(284, 1)), 8);
    }

    public void setPlanarConfiguration(int planarConfiguration) {
        setIntValue(284, TypeHelper.typeOf(PlanarConfiguration.class), planarConfiguration);
    }

    /**
     * Defaults to 2 when the tag is absent.
     */
    public int getResolutionUnit() {
        return TypeHelper.toUInt16(Integer.valueOf(getIntTag(296, 2)), 8);
    }

    public void setResolutionUnit(int resolutionUnit) {
        setIntValue(296, TypeHelper.typeOf(ResolutionUnit.class), resolutionUnit);
    }

    /**
     * Defaults to 4294967295, the largest unsigned 32-bit value; getLongValue reads short or long
     * storage alike.
     */
    public long getRowsPerStrip() {
        return getLongValue(278, 4294967295L);
    }

    /**
     * Stored as a short when the value fits in 16 bits, otherwise as a long, as setLongTagValues
     * decides.
     */
    public void setRowsPerStrip(long rowsPerStrip) {
        setLongTagValues(278, new long[]{rowsPerStrip}, false);
    }

    /**
     * Without the tag, returns one 1 per sample, so samples per pixel 3 gives {1,1,1}; a stored
     * array comes back as a new array of converted values.
     */
    public int[] getSampleFormats() {
        int[] intArrayTag = getIntArrayTag(339);
        int[] sampleFormats;
        if (intArrayTag == null) {
            sampleFormats = new int[getSamplesPerPixel()];
            for (int i = 0; i < sampleFormats.length; i++) {
                sampleFormats[i] = 1;
            }
        } else {
            sampleFormats = new int[intArrayTag.length];
            for (int i = 0; i < intArrayTag.length; i++) {
                sampleFormats[i] = TypeHelper.toInt32(Integer.valueOf(intArrayTag[i]), 8);
            }
        }
        return sampleFormats;
    }

    /**
     * The length must equal samples per pixel, so set bits per sample first; the values are
     * copied, so the caller's own array is not the one handed to the tag.
     */
    public void setSampleFormats(int[] sampleFormats) {
        checkArrayLength(ArrayUtils2.fromArray(sampleFormats), TypeHelper.toInt32(Integer.valueOf(getSamplesPerPixel()), 8), "samples per pixel.");
        int[] copy = new int[sampleFormats.length];
        for (int i = 0; i < sampleFormats.length; i++) {
            copy[i] = sampleFormats[i];
        }
        setIntTag(339, copy);
    }

    public int getSamplesPerPixel() {
        return getIntTag(277, 1);
    }

    /**
     * Null when the tag is absent or its value is not an ArrayUtils2.
     */
    public long[] getStripByteCounts() {
        return getLongTagValues(279);
    }

    /**
     * Short or long storage is picked from the largest value, and a change of type moves the tag
     * to the end of the list.
     */
    public void setStripByteCounts(long[] stripByteCounts) {
        setLongTagValues(279, stripByteCounts, false);
    }

    public long[] getStripOffsets() {
        return getLongTagValues(273);
    }

    public void setStripOffsets(long[] stripOffsets) {
        setLongTagValues(273, stripOffsets, false);
    }

    @Override
    public ParseException2 getSettings() {
        return super.getSettings();
    }

    /**
     * Besides storing the settings in the base class, writes both resolutions as rationals with
     * denominator 1 whose numerator comes from toUInt32; null settings passes null to both
     * resolution setters.
     */
    @Override
    public void setSettings(ParseException2 settings) {
        super.setSettings(settings);
        if (settings != null) {
            setXResolution(new Rational(TypeHelper.toUInt32(Double.valueOf(settings.getHorizontalResolution()), 14), 1L));
            setYResolution(new Rational(TypeHelper.toUInt32(Double.valueOf(settings.getVerticalResolution()), 14), 1L));
            return;
        }
        setXResolution((Rational) null);
        setYResolution((Rational) null);
    }

    /**
     * Null when the tag is absent or not stored as a RationalArrayValue.
     */
    public Rational getXResolution() {
        return getRationalTag(282);
    }

    /**
     * The null descriptor means no enum check runs, so any rational is stored.
     */
    public void setXResolution(Rational rational) {
        setRationalValue(282, (TypeDescriptor) null, rational);
    }

    public Rational getYResolution() {
        return getRationalTag(283);
    }

    public void setYResolution(Rational rational) {
        setRationalValue(283, (TypeDescriptor) null, rational);
    }

    /**
     * Reads only a LongValue entry, so the tag held in another entry class yields 0.
     */
    public long getT4Options() {
        return TypeHelper.toUInt32(Long.valueOf(getLongTag(292, 0L)), 10);
    }

    /**
     * Defaults to 1 when the tag is absent.
     */
    public int getPredictor() {
        return TypeHelper.toUInt16(Integer.valueOf(getIntTag(317, 1)), 8);
    }

    public void setPredictor(int predictor) {
        setIntValue(317, TypeHelper.typeOf(Predictor.class), predictor);
    }

    /**
     * Defaults to 0 when the tag is absent.
     */
    public long getImageLength() {
        return getLongValue(257, 0L);
    }

    public void setImageLength(long imageLength) {
        setLongTagValues(257, new long[]{imageLength}, false);
    }

    public long getImageWidth() {
        return getLongValue(256, 0L);
    }

    public void setImageWidth(long imageWidth) {
        setLongTagValues(256, new long[]{imageWidth}, false);
    }

    /**
     * Null unless tag 34675 is stored as a ByteArrayValue.
     */
    public byte[] getIccProfile() {
        IfdEntry tag = getTag(34675);
        if (tag == null || !(tag instanceof ByteArrayValue)) {
            return null;
        }
        return ((ByteArrayValue) tag).getBytes();
    }

    /**
     * Returned in list order, as described for tagList.
     */
    public IfdEntry[] getTags() {
        return this.tagList.toArray(new IfdEntry[0]);
    }

    /**
     * Sums the per-sample bits: with no bits tag the default {1} gives 1, and {8,8,8,8} gives 32.
     */
    public int getBitsPerPixel() {
        int[] bitsPerSample = getBitsPerSample();
        int total = 0;
        if (bitsPerSample != null) {
            for (int bits : bitsPerSample) {
                total += TypeHelper.toInt32(Integer.valueOf(bits), 8);
            }
        }
        return total;
    }

    /**
     * Removes the entry from both the map and the list; returns false and changes nothing when the
     * code is absent.
     */
    public boolean removeTag(int tagId) {
        boolean removed = false;
        if (this.tags.containsKey(Integer.valueOf(tagId))) {
            IfdEntry tag = this.tags.get_Item(Integer.valueOf(tagId));
            this.tags.removeItemByKey(Integer.valueOf(tagId));
            this.tagList.removeItem(tag);
            removed = true;
        }
        return removed;
    }

    /**
     * Runs the non-silent check, so the first mismatch throws LzwOverflowException; success
     * returns nothing.
     */
    public void validate() {
        isValid(false);
    }

    public void addTag(IfdEntry ifdEntry) {
        if (ifdEntry == null) {
            throw new ArgumentNullException2("tagToAdd");
        }
        // Only a tag code not yet present is appended to the list, and the map always takes the
        // given entry. A code already present keeps its list position, and the given entry takes
        // the old one's place there.
        if (!this.tags.containsKey(Integer.valueOf(ifdEntry.getTagCode()))) {
            this.tagList.addItem(ifdEntry);
        } else {
            IfdEntry old = this.tags.get_Item(Integer.valueOf(ifdEntry.getTagCode()));
            // The same instance comes back whenever a setter reused the stored entry through
            // getOrCreateTag, and then the list needs no change.
            if (old != ifdEntry) {
                // The list is emptied and refilled in its old order, with the swap made during the
                // refill.
                IfdEntry[] items = this.tagList.toArray(new IfdEntry[0]);
                for (IfdEntry item : items) {
                    this.tagList.removeItem(item);
                }
                for (IfdEntry item : items) {
                    this.tagList.addItem(item == old ? ifdEntry : item);
                }
            }
        }
        // Runs for new and existing codes alike, so the map always points at the given entry.
        this.tags.set_Item(Integer.valueOf(ifdEntry.getTagCode()), ifdEntry);
    }

    /**
     * Null for an absent code.
     */
    public IfdEntry getTag(int tagId) {
        IfdEntry ifdEntry = null;
        if (this.tags.containsKey(Integer.valueOf(tagId))) {
            ifdEntry = this.tags.get_Item(Integer.valueOf(tagId));
        }
        return ifdEntry;
    }

    /**
     * Counts only entries that are non-null, not UnreadableValue and have values; a null array
     * gives 0.
     */
    public static int countTags(IfdEntry[] entries) {
        int count = 0;
        if (entries != null) {
            for (IfdEntry ifdEntry : entries) {
                if (!(ifdEntry == null || TypeHelper.isInstance(ifdEntry, UnreadableValue.class) || !ifdEntry.hasValues())) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Returns null when no color map is stored or it holds fewer than 3 entries.
     */
    private PixelTable buildPalette() {
        IndexedPalette indexedPalette = null;
        int[] colorMap = getColorMap();
        if (colorMap != null) {
            boolean isWide = false;
            int i = 0;
            // Scans for any entry above 255, which marks the whole map as 16-bit.
            while (true) {
                if (i >= colorMap.length) {
                    break;
                } else if (TypeHelper.toUInt16(Integer.valueOf(colorMap[i]), 8) > 255) {
                    isWide = true;
                    break;
                } else {
                    i++;
                }
            }
            // 16-bit color map entries are reduced to their high byte.
            if (isWide) {
                int[] narrowed = new int[colorMap.length];
                for (int j = 0; j < narrowed.length; j++) {
                    // Example: 65535 becomes 255 and 32768 becomes 128; in a wide map, entries of
                    // 255 or less become 0.
                    narrowed[j] = TypeHelper.toUInt16(Integer.valueOf((TypeHelper.toUInt16(Integer.valueOf(colorMap[j]), 8) >> 8) & 255), 9);
                }
                colorMap = narrowed;
            }
            // The map is planar, with reds in the first third, greens in the next and blues in the
            // last; with 768 entries, length is 256 and color j is read from j, j+256 and j+512.
            int length = colorMap.length / 3;
            if (length > 0) {
                int[] colors = new int[length];
                for (int j = 0; j < colors.length; j++) {
                    colors[j] = ColorHelper2.fromRgb(TypeHelper.toInt32(Integer.valueOf(colorMap[j]), 8), TypeHelper.toInt32(Integer.valueOf(colorMap[j + length]), 8), TypeHelper.toInt32(Integer.valueOf(colorMap[j + (length * 2)]), 8));
                }
                indexedPalette = new IndexedPalette(colors, this.paletteFlag);
            }
        }
        return indexedPalette;
    }

    /**
     * Throws ArgumentNullException2 for a null wrapper and ArgumentOutOfRangeException2 when the
     * length differs, with the description appended to the message.
     */
    private void checkArrayLength(ArrayUtils2 array, int expectedLength, String description) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        } else if (array.getLength() != expectedLength) {
            throw new ArgumentOutOfRangeException2("array", Strings.concat(new String[]{"The array length is not valid. Expected length equal to ", description}));
        }
    }

    /**
     * Converts each element to long whatever the entry's own element type.
     */
    private long[] getLongTagValues(int tagId) {
        long[] values = null;
        IfdEntry tag = getTag(tagId);
        if (tag != null && TypeHelper.isInstance(tag.getValue(), ArrayUtils2.class)) {
            ArrayUtils2 array = TypeHelper.castAs(tag.getValue(), ArrayUtils2.class);
            int length = array.getLength();
            values = new long[length];
            for (int i = 0; i < length; i++) {
                values[i] = HandleConverter.toLong(array.getValue(i));
            }
        }
        return values;
    }

    // Stores the values with the smallest tag type that holds the largest of them.
    private void setLongTagValues(int tagId, long[] values, boolean allowBytes) {
        // Example: {300, 70000} has max 70000 and becomes a long tag; {100, 200} with allowBytes
        // false becomes a short tag; bytes are used only when allowBytes is true and the max is at
        // most 255. values must not be null, and an empty array leaves max 0 and stores an empty
        // short array.
        long max = 0;
        for (int i = 0; i < values.length; i++) {
            if (TypeHelper.toUInt32(Long.valueOf(values[i]), 10) > TypeHelper.toUInt32(Long.valueOf(max), 10)) {
                max = values[i];
            }
        }
        if (!allowBytes || TypeHelper.toUInt32(Long.valueOf(max), 10) > 255) {
            if (TypeHelper.toUInt32(Long.valueOf(max), 10) > TypeHelper.toUInt16(Integer.valueOf(65535), 8)) {
                IfdEntry tag = getTag(tagId);
                // A stored entry of another data type is removed first, so the new entry is
                // appended at the end of the list rather than taking the old slot.
                if (tag != null && tag.getDataType() != 4) {
                    removeTag(tagId);
                }
                setLongTag(tagId, values);
                return;
            }
            int[] shorts = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                shorts[i] = TypeHelper.toUInt16(Long.valueOf(values[i]), 10);
            }
            IfdEntry shortTag = getTag(tagId);
            if (shortTag != null && shortTag.getDataType() != 3) {
                removeTag(tagId);
            }
            setIntTag(tagId, shorts);
            return;
        }
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = TypeHelper.toByte(Long.valueOf(values[i]), 10);
        }
        IfdEntry byteTag = getTag(tagId);
        if (byteTag != null && byteTag.getDataType() != 1) {
            removeTag(tagId);
        }
        setByteTag(tagId, bytes);
    }

    /**
     * Adds a copy of each entry in order; a null element throws when copy is called on it.
     */
    private void addTags(IfdEntry[] entries) {
        for (IfdEntry ifdEntry : entries) {
            addTag(ifdEntry.copy());
        }
    }

    /**
     * The entry is either the stored one, updated in place, or a new one from the factory; addTag
     * then registers it without moving an existing slot.
     */
    private void setByteTag(int tagId, byte[] bytes) {
        ByteValue byteValue = (ByteValue) getOrCreateTag(tagId, new ByteFactory());
        byteValue.setBytes(bytes);
        addTag(byteValue);
    }

    private void setIntTag(int tagId, int[] values) {
        // The cast relies on a stored entry with the factory's data type being of the matching
        // class.
        UnsignedShortArrayValue unsignedShortArrayValue = (UnsignedShortArrayValue) getOrCreateTag(tagId, new ShortFactory());
        unsignedShortArrayValue.setValues(values);
        addTag(unsignedShortArrayValue);
    }

    private void setLongTag(int tagId, long[] values) {
        LongValue longValue = (LongValue) getOrCreateTag(tagId, new LongFactory());
        longValue.setValues(values);
        addTag(longValue);
    }

    private void setRationalTag(int tagId, Rational[] values) {
        RationalArrayValue rationalArrayValue = (RationalArrayValue) getOrCreateTag(tagId, new RationalFactory());
        rationalArrayValue.setValues(values);
        addTag(rationalArrayValue);
    }

    /**
     * A null descriptor skips the enum check; otherwise a value not defined in the enum throws
     * ArgumentOutOfRangeException2 and the tag stays as it was.
     */
    private void setIntValue(int tagId, TypeDescriptor typeDescriptor, int value) {
        if (typeDescriptor == null || EnumBase.isDefined(typeDescriptor, Integer.valueOf(value))) {
            setIntTag(tagId, new int[]{value});
            return;
        }
        throw new ArgumentOutOfRangeException2("value", "The value is not defined.");
    }

    private void setRationalValue(int tagId, TypeDescriptor typeDescriptor, Rational rational) {
        if (typeDescriptor == null || EnumBase.isDefined(typeDescriptor, rational)) {
            setRationalTag(tagId, new Rational[]{rational});
            return;
        }
        throw new ArgumentOutOfRangeException2("value", "The value is not defined.");
    }

    /**
     * Null when the tag is absent or not an UnsignedShortArrayValue.
     */
    private int[] getIntArrayTag(int tagId) {
        int[] values = null;
        UnsignedShortArrayValue unsignedShortArrayValue = TypeHelper.castAs(getTag(tagId), UnsignedShortArrayValue.class);
        if (unsignedShortArrayValue != null) {
            values = unsignedShortArrayValue.getValues();
        }
        return values;
    }

    /**
     * First value of a short-array entry, or the default when the tag is absent, of another class
     * or empty; getCompression with no tag gets 1 this way.
     */
    private int getIntTag(int tagId, int defaultValue) {
        int value = defaultValue;
        UnsignedShortArrayValue unsignedShortArrayValue = TypeHelper.castAs(getTag(tagId), UnsignedShortArrayValue.class);
        if (!(unsignedShortArrayValue == null || unsignedShortArrayValue.getValues() == null || unsignedShortArrayValue.getValues().length <= 0)) {
            value = unsignedShortArrayValue.getValues()[0];
        }
        return value;
    }

    private long getLongTag(int tagId, long defaultValue) {
        long value = defaultValue;
        LongValue longValue = TypeHelper.castAs(getTag(tagId), LongValue.class);
        if (!(longValue == null || longValue.getValues() == null || longValue.getValues().length <= 0)) {
            value = longValue.getValues()[0];
        }
        return value;
    }

    /**
     * Unlike getIntTag, accepts any entry whose value is an ArrayUtils2, so it reads whichever
     * storage setLongTagValues chose.
     */
    private long getLongValue(int tagId, long defaultValue) {
        long value = defaultValue;
        IfdEntry tag = getTag(tagId);
        if (!(tag == null || tag.getValue() == null || !TypeHelper.isInstance(tag.getValue(), ArrayUtils2.class) || TypeHelper.castAs(tag.getValue(), ArrayUtils2.class).getLength() <= 0)) {
            value = HandleConverter.toLong((Object) TypeHelper.castAs(tag.getValue(), ArrayUtils2.class).getValue(0));
        }
        return value;
    }

    /**
     * First rational, or null when absent, of another class or empty.
     */
    private Rational getRationalTag(int tagId) {
        Rational rational = null;
        RationalArrayValue rationalArrayValue = TypeHelper.castAs(getTag(tagId), RationalArrayValue.class);
        if (!(rationalArrayValue == null || rationalArrayValue.getValues() == null || rationalArrayValue.getValues().length <= 0)) {
            rational = rationalArrayValue.getValues()[0];
        }
        return rational;
    }

    private String getStringTag(int tagId) {
        String str = null;
        AsciiValue asciiValue = TypeHelper.castAs(getTag(tagId), AsciiValue.class);
        if (asciiValue != null) {
            str = asciiValue.getText();
        }
        return str;
    }

    // Reuses the stored tag only when its data type matches the factory's.
    private IfdEntry getOrCreateTag(int tagId, ValueFactory valueFactory) {
        // A fresh entry is always built, even when the stored one is kept, because its data type
        // is what gets compared. On a mismatch the stored entry leaves both map and list before
        // the new one is returned.
        IfdEntry created = valueFactory.createValue(tagId);
        IfdEntry existing = null;
        if (this.tags.containsKey(Integer.valueOf(tagId))) {
            existing = this.tags.get_Item(Integer.valueOf(tagId));
            if (existing.getDataType() != created.getDataType()) {
                removeTag(tagId);
                existing = null;
            }
        }
        if (existing == null) {
            return created;
        }
        return existing;
    }

    /**
     * With silent false the first failed rule throws LzwOverflowException, and with silent true it
     * returns false instead. Sample count is the length of getBitsPerSample, which may be the
     * default {1} or a padded array. Example: preset 4 (compression 3, photometric 0, bits {1})
     * passes, and so does preset 10 (compression 7, photometric 6, three 8-bit samples).
     */
    private boolean isValid(boolean silent) {
        int[] bitsPerSample = getBitsPerSample();
        int photometric = getPhotometric();
        boolean valid = true;
        switch (photometric) {
            case 0:
            case 1:
                if (bitsPerSample.length != 1) {
                    if (!silent) {
                        throw new LzwOverflowException("The MinIsWhite or MinIsBlack photometric for tiff images require samples per pixels to be equal 1. TiffOptionsError.PhotometricSppMismatch");
                    }
                    valid = false;
                    break;
                }
                break;
            case 2:
                if (bitsPerSample.length < 3) {
                    if (!silent) {
                        throw new LzwOverflowException("The samples per pixel are invalid. Samples per pixels should be at least 3 for RGB images. TiffOptionsError.PhotometricSppMismatch");
                    }
                    valid = false;
                    break;
                }
                break;
            // A palette image also needs a color map of 3 * 2^bits entries; 4 bits needs 48.
            case 3:
                if (bitsPerSample.length != 1) {
                    if (!silent) {
                        throw new LzwOverflowException("The palette tiff images require samples per pixels to be equal 1.TiffOptionsError.PhotometricSppMismatch");
                    }
                    valid = false;
                    break;
                }
                int[] colorMap = getColorMap();
                if (colorMap == null) {
                    if (!silent) {
                        throw new LzwOverflowException("The palette tiff images require ColorMap to be defined. Use ColorMap or Palette property to specify the ColorMap. TiffOptionsError.NoColorMap");
                    }
                    valid = false;
                    break;
                }
                int colorMapLength = TypeHelper.toInt32(Double.valueOf(3.0d * MathOps.pow(2.0d, bitsPerSample[0] & 65535)), 14);
                if (colorMap.length != colorMapLength) {
                    if (!silent) {
                        throw new LzwOverflowException("The palette tiff images require ColorMap length corresponding to the followign formula: 3 * (2**BitsPerSample). TiffOptionsError.ColorMapLengthInvalid");
                    }
                    valid = false;
                    break;
                }
                break;
            // YCbCr needs exactly three samples and compression 7 or 6.
            case 6:
                if (bitsPerSample.length != 3) {
                    if (!silent) {
                        throw new LzwOverflowException("The samples per pixel are invalid. Samples per pixels should be at least 3 for YCbCr images. TiffOptionsError.PhotometricSppMismatch");
                    }
                    valid = false;
                    break;
                }
                if (getCompression() != 7 && getCompression() != 6) {
                    if (!silent) {
                        throw new LzwOverflowException(Strings.concat(new String[]{"For  photometric ", EnumBase.getName(Photometric.class, Integer.valueOf(photometric)), " compression must be Jpeg only. TiffOptionsError.PhotometricCompressionMismatch"}));
                    }
                    valid = false;
                    break;
                }
                break;
            default:
                if (!silent) {
                    throw new LzwOverflowException(Strings.format("The Photometric={0} format is not supported at the moment.", new Object[]{EnumBase.getName(Photometric.class, Integer.valueOf(photometric))}));
                }
                valid = false;
                break;
        }
        // Compression is checked only when the photometric rules passed.
        if (valid) {
            int compression = getCompression();
            switch (compression) {
                // These codes add no further rule.
                case 1:
                case 5:
                case 8:
                case 32773:
                case 32946:
                    break;
                // These codes need one sample of one bit and photometric 0 or 1.
                case 2:
                case 3:
                case 4:
                case 32771:
                    if (bitsPerSample.length != 1) {
                        if (!silent) {
                            throw new LzwOverflowException(Strings.concat(new String[]{"For compression ", EnumBase.getName(Compression.class, Integer.valueOf(compression)), " expected 1 sample per pixel. TiffOptionsError.CompressionSppMismatch"}));
                        }
                        valid = false;
                        break;
                    }
                    if (photometric != 1 && photometric != 0) {
                        if (!silent) {
                            throw new LzwOverflowException(Strings.concat(new String[]{"For compression ", EnumBase.getName(Compression.class, Integer.valueOf(compression)), " the photometric should be MinIsWhite or MinIsBlack only. TiffOptionsError.PhotometricCompressionMismatch"}));
                        }
                        valid = false;
                        break;
                    }
                    if (TypeHelper.toUInt16(Integer.valueOf(bitsPerSample[0]), 8) != 1) {
                        if (!silent) {
                            throw new LzwOverflowException(Strings.concat(new String[]{"For compression ", EnumBase.getName(Compression.class, Integer.valueOf(compression)), " expected 1 bit per sample. TiffOptionsError.CompressionSppMismatch"}));
                        }
                        valid = false;
                        break;
                    }
                    break;
                // Code 7 accepts photometric 1, 2 or 6 with any sample layout.
                case 7:
                    if (photometric != 1 && photometric != 2 && photometric != 6) {
                        if (!silent) {
                            throw new LzwOverflowException(Strings.concat(new String[]{"For compression ", EnumBase.getName(Compression.class, Integer.valueOf(compression)), " the photometric should be MinIsBlack or RGB or YCbCr only. TiffOptionsError.PhotometricCompressionMismatch"}));
                        }
                        valid = false;
                        break;
                    }
                    break;
                default:
                    if (!silent) {
                        throw new LzwOverflowException(Strings.format("The compression {0} is not supported at the moment.", new Object[]{Integer.valueOf(compression)}));
                    }
                    valid = false;
                    break;
            }
        }
        return valid;
    }
}
