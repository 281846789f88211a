/*
 * Holds TIFF image options as a set of tag values keyed by numeric tag id, with typed getters and
 * setters that read and write those tags. Tag setters mostly go through store helpers that reuse
 * or create a tag object of the right type (resolveTag) and register it with addTag. addTag keeps
 * an insertion-ordered list and an id-keyed map in step. Readers look the id up in the map and
 * convert its values, falling back to a default when the tag is absent, empty or of another type.
 * A per-id cache of long arrays is cleared on every addTag, removeTag and setTags. createWriter
 * picks a writer from page index, compression and photometric interpretation, and validate asks
 * that writer to check these options.
 */
package com.belvovio.viewer.internal.tiff.options;

import com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions.JpegCodeException;
import com.belvovio.viewer.internal.imaging.engine.core.common.writers.FirstPageWriter;
import com.belvovio.viewer.internal.imaging.engine.core.common.writers.GenericWriter;
import com.belvovio.viewer.internal.imaging.engine.core.common.writers.JpegGrayWriter;
import com.belvovio.viewer.internal.imaging.engine.core.common.writers.JpegRgbWriter;
import com.belvovio.viewer.internal.imaging.engine.core.common.writers.JpegYCbCrWriter;
import com.belvovio.viewer.internal.imaging.engine.core.common.writers.TiffWriter;
import com.belvovio.viewer.internal.imaging.engine.core.common.factories.ValueFactory;
import com.belvovio.viewer.internal.imaging.engine.core.common.tagfactories.ByteTagValueFactory;
import com.belvovio.viewer.internal.imaging.engine.core.common.tagfactories.LongTagValueFactory;
import com.belvovio.viewer.internal.imaging.engine.core.common.tagfactories.RationalArrayValueFactory;
import com.belvovio.viewer.internal.imaging.engine.core.common.tagfactories.ShortArrayValueFactory;
import com.belvovio.viewer.internal.imaging.core.lib.common.xmp.XmpMetadataPacket;
import com.belvovio.viewer.internal.c.a.a.c.misc.BitStrings;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemType;
import com.belvovio.viewer.internal.c.a.a.c.tiff.ExtraSampleType;
import com.belvovio.viewer.internal.c.a.a.c.tiff.PhotometricInterpretation;
import com.belvovio.viewer.internal.c.a.a.c.tiff.PlanarConfig;
import com.belvovio.viewer.internal.c.a.a.c.tiff.ResolutionUnit;
import com.belvovio.viewer.internal.c.a.a.c.tiff.TiffCompression;
import com.belvovio.viewer.internal.c.a.a.c.tiff.TiffPredictor;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.Rational;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffTagValue;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.collections3.Dictionary2;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.imaging.engine.core.common.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.imaging.color.ColorPalette2;
import com.belvovio.viewer.internal.imaging.color.DoublePair;
import com.belvovio.viewer.internal.imaging.color.ImageOptionsBase;
import com.belvovio.viewer.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.render.callbacks.PathShape;
import com.belvovio.viewer.internal.tiff.tagvalues.AsciiTagValue;
import com.belvovio.viewer.internal.tiff.tagvalues.ByteTagValue;
import com.belvovio.viewer.internal.tiff.tagvalues.LongTagValue;
import com.belvovio.viewer.internal.tiff.tagvalues.RationalArrayValue;
import com.belvovio.viewer.internal.tiff.tagvalues.ShortArrayValue;

public class TiffOptions2 extends ImageOptionsBase {
    /**
     * Id-to-tag lookup that must hold exactly the tags in tagList; code that changes both locks
     * tagList first and then this map, while plain lookups lock only this map.
     */
    private final Dictionary2<Integer, TiffTagValue> tagMap =
            new Dictionary2<Integer, TiffTagValue>();
    /**
     * Tags in insertion order; this is the order getTags returns and the order the copy
     * constructor re-adds them in.
     */
    private final ArrayList2<TiffTagValue> tagList =
            new ArrayList2<TiffTagValue>();
    /**
     * Results of readLongArray per tag id, including null for absent tags; guarded, together with
     * longCacheValid, by this map's own monitor.
     */
    private final Dictionary2<Integer, long[]> longValueCache =
            new Dictionary2<Integer, long[]>();
    /**
     * Stored and returned as given; no check is made on the value in this class.
     */
    private int byteOrder = 18761;
    /**
     * Taken from the PathShape's isClosed in setColorTransform and handed to ColorPalette2 when
     * getColorTransform rebuilds the palette.
     */
    private boolean invertedPalette;
    /**
     * Only the copy constructor assigns this in this class; every other constructor leaves it
     * false.
     */
    private boolean _tiled = false;
    /**
     * getCompression returns this object itself, so a caller changing it changes these options;
     * the copy constructor writes into it with copyTo instead of replacing the reference.
     */
    private ArgbColor _compression =
            ArgbColor.presetColor164().copyColor();
    /**
     * 100 << 20 is 104,857,600; only the copy constructor changes it.
     */
    private int _maxStripSize = 100 << 20;
    /**
     * createWriter picks FirstPageWriter only for 0, so the default of 1 leads to the
     * compression-based choice.
     */
    private int _pageIndex = 1;
    /**
     * False after every clearLongCache, which makes the next cached read go back to the tags.
     */
    private boolean longCacheValid = false;

    /**
     * Uses the same default byte order value as the field initializer.
     */
    public TiffOptions2(final int preset) {
        this(preset, 18761);
    }

    /**
     * Tags are written through the enum-checked setters, so a value not defined in its enum type
     * would throw here before the byte order is set.
     */
    public TiffOptions2(final int preset, final int byteOrder) {
        // Set first for every preset; presets not listed in the switch (0, 13 and any other
        // number) end with only tag 262 = 0.
        this.setPhotometricInterpretation((int) 0);
        // setBitsPerSample also writes tag 277 from the array length, so preset 3 yields samples
        // per pixel 4 and then tag 338 = 2, while preset 4 gets four 8-bit samples with
        // interpretation 5 and no tag 338.
        switch (preset) {
            default:
                break;
            case 1:
                this.setCompressionType((int) 5);
                break;
            case 2:
                this.setCompressionType((int) 5);
                this.setPhotometricInterpretation((int) 2);
                this.setBitsPerSample(new int[] {8, 8, 8});
                break;
            case 3:
                this.setCompressionType((int) 5);
                this.setPhotometricInterpretation((int) 2);
                this.setBitsPerSample(new int[] {8, 8, 8, 8});
                this.setExtraSamples(2);
                break;
            case 4:
                this.setCompressionType((int) 5);
                this.setPhotometricInterpretation(5);
                this.setBitsPerSample(new int[] {8, 8, 8, 8});
                break;
            case 5:
                this.setCompressionType((int) 3);
                break;
            case 6:
                this.setCompressionType((int) 4);
                break;
            case 7:
                this.setCompressionType((int) 8);
                break;
            case 8:
                this.setCompressionType((int) 8);
                this.setPhotometricInterpretation((int) 2);
                this.setBitsPerSample(new int[] {8, 8, 8});
                break;
            case 9:
                this.setPhotometricInterpretation((int) 2);
                this.setBitsPerSample(new int[] {8, 8, 8, 8});
                this.setExtraSamples(2);
                break;
            case 10:
                this.setCompressionType((int) 2);
                break;
            case 11:
                this.setCompressionType((int) 7);
                this.setPhotometricInterpretation((int) 2);
                this.setBitsPerSample(new int[] {8, 8, 8});
                break;
            case 12:
                this.setCompressionType((int) 7);
                this.setPhotometricInterpretation((int) 6);
                this.setBitsPerSample(new int[] {8, 8, 8});
                break;
            case 14:
                this.setPhotometricInterpretation((int) 2);
                this.setBitsPerSample(new int[] {8, 8, 8});
                break;
            case 15:
                this.setPhotometricInterpretation((int) 2);
                this.setBitsPerSample(new int[] {8, 8, 8, 8});
                this.setExtraSamples(2);
                break;
        }
        this.byteOrder = byteOrder;
    }

    /**
     * Tags are re-added in the source's list order, each first run through duplicate().
     */
    public TiffOptions2(final TiffOptions2 options) {
        super(options);
        // super(options) has already run with the argument by the time this null check is reached.
        if (options == null) {
            throw new ArgumentNullException2("options");
        }
        if (options.tagList != null) {
            this.addTags(options.tagList.toArray(new TiffTagValue[0]));
        }
        this.byteOrder = options.byteOrder;
        this.invertedPalette = options.invertedPalette;
        this._tiled = options.isTiled();
        options._compression.copyTo(this._compression);
        this._maxStripSize = options._maxStripSize;
        this._pageIndex = options._pageIndex;
        if (options.getProfile() != null) {
            this.setProfile(options.getProfile());
        }
        // setOptions is overridden here, so copying a non-null value also rewrites tags 282 and
        // 283 from it, after the duplicated resolution tags were added.
        if (options.getOptions() != null) {
            this.setOptions(options.getOptions());
        }
        if (options.getTransform() != null) {
            this.setTransform(options.getTransform());
        }
        if (options.getFilter() != null) {
            this.setFilter(options.getFilter());
        }
        this.colorSpace = options.colorSpace;
    }

    /**
     * Each element goes through duplicate() in addTags, so a null element fails with a
     * NullPointerException there.
     */
    public TiffOptions2(final TiffTagValue[] tags) {
        if (tags == null) {
            throw new ArgumentNullException2("tags");
        }
        this.addTags(tags);
    }

    public final int getPageIndex() {
        return this._pageIndex;
    }

    public final int getMaxStripSize() {
        return this._maxStripSize;
    }

    public final boolean isTiled() {
        return this._tiled;
    }

    public final ArgbColor getCompression() {
        return this._compression;
    }

    /**
     * Reads the base class's colorSpace field, which the copy constructor copies by reference.
     */
    @Override
    public XmpMetadataPacket getColorSpace() {
        return this.colorSpace;
    }

    @Override
    public void setColorSpace(final XmpMetadataPacket value) {
        this.colorSpace = value;
    }

    /**
     * Reads tag 530; a missing tag, or one that is not a ShortArrayValue or holds no array, yields
     * {2, 2}. The array must have two entries, each equal to 1, 2 or 4 after 16-bit masking, and
     * the second may not exceed the first. For example {2, 1} passes, {1, 2} throws because 2 > 1,
     * {3, 3} throws, and 65538 masks to 2 and passes.
     */
    public final int[] getYCbCrSubsampling() {
        int[] subsampling = this.readIntArray(530);
        if (subsampling == null) {
            subsampling = new int[] {2, 2};
        }
        // An empty array stored in the tag ends up here and throws rather than falling back to the
        // default.
        if (subsampling.length != 2) {
            throw new JpegCodeException("Invalid field length. YCbCrSubsampling field must consist of two values.");
        }
        if ((((short) subsampling[0] & 0xFFFF) != 1
                && ((short) subsampling[0] & 0xFFFF) != 2
                && ((short) subsampling[0] & 0xFFFF) != 4)
                || (((short) subsampling[1] & 0xFFFF) != 1
                        && ((short) subsampling[1] & 0xFFFF) != 2
                        && ((short) subsampling[1] & 0xFFFF) != 4)) {
            throw new JpegCodeException(StringUtils.format(
                    "Invalid YCbCrSubsampling value [{0},{1}]",
                    new Object[] {Integer.valueOf(subsampling[0]),
                                         Integer.valueOf(subsampling[1])}));
        }
        if (((short) subsampling[1] & 0xFFFF) > ((short) subsampling[0] & 0xFFFF)) {
            throw new JpegCodeException(StringUtils.format(
                    "YCbCrSubsampleVert={0} shall always be less than or equal to YCbCrSubsampleHoriz={1}",
                    new Object[] {Integer.valueOf(subsampling[1]),
                                         Integer.valueOf(subsampling[0])}));
        }
        return subsampling;
    }

    /**
     * Nothing is validated on write; a bad pair only fails later when getYCbCrSubsampling reads
     * it.
     */
    public final void setYCbCrSubsampling(final int[] value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        this.storeIntArray(530, value);
    }

    /**
     * Only photometric interpretation 6 gets coefficients; any other value returns null. A missing
     * or empty tag 529 gives 299/1000, 587/1000 and 114/1000, and a stored array must hold exactly
     * three values. readRationalArray builds a new array on each call.
     */
    public final Rational[] getYCbCrCoefficients() {
        if (this.getPhotometricInterpretation() == 6) {
            int expectedCount = 3;
            final Rational[] coefficients = this.readRationalArray(529);
            if (coefficients == null) {
                return new Rational[] {new Rational(299L, 1000L),
                                              new Rational(587L, 1000L),
                                              new Rational(114L, 1000L)};
            }
            if (coefficients.length != expectedCount) {
                throw new JpegCodeException(
                        "Invalid count of rational coefficient values. Must be equal to 3.");
            }
            return coefficients;
        } else {
            return null;
        }
    }

    /**
     * Tags 324 and 325 are checked only for presence; tags 322 and 323 must also convert through
     * CharFactory.as to non-null, non-empty int arrays.
     */
    public final boolean hasTiles() {
        if (this.containsTag(324) && this.containsTag(325) && this.containsTag(322) && this.containsTag(323)) {
            final int[] tileOffsets =
                    CharFactory.as(this.getTag(322).getValue(), int[].class);
            if (tileOffsets == null || tileOffsets.length == 0) {
                return false;
            }
            final int[] tilesBytes =
                    CharFactory.as(this.getTag(323).getValue(), int[].class);
            return tilesBytes != null && tilesBytes.length != 0;
        } else {
            return false;
        }
    }

    /**
     * Locks only the map, as getTag does.
     */
    public final boolean containsTag(final int tagId) {
        synchronized (this.tagMap) {
            return this.tagMap.containsKey(Integer.valueOf(tagId));
        }
    }


    public final int getByteOrder() {
        return this.byteOrder;
    }

    /**
     * No check is made; the value is stored as given.
     */
    public final void setByteOrder(final int value) {
        this.byteOrder = value;
    }


    /**
     * Goes through getIccProfile, so the result is null when tag 34675 is missing or its value is
     * not a SystemArray.
     */
    public final byte[] getIccProfileData() {
        final ByteArrayStream profile = this.getIccProfile();
        return profile == null ? null : profile.toArray();
    }

    /**
     * Builds a new stream on each call from readByteArray, which converts every element of tag
     * 34675 with BitStrings.toByte.
     */
    public ByteArrayStream getIccProfile() {
        ByteArrayStream stream = null;
        final byte[] profileData = this.readByteArray(34675);
        if (profileData != null) {
            stream = new ByteArrayStream(profileData);
        }
        return stream;
    }


    /**
     * A missing tag 258 gives {1}. Padding happens only when the stored array is shorter than
     * samples per pixel and the interpretation is 2 or 6, and the result is not stored back.
     * Example: tag 258 {8, 8, 8}, tag 277 = 4, interpretation 2 and tag 338 holding one value
     * gives {8, 8, 8, 8}; without tag 338 it gives {8, 8, 8, 0}.
     */
    public final int[] getBitsPerSample() {
        int[] bitsPerSample = this.readIntArray(258);
        if (bitsPerSample == null) {
            bitsPerSample = new int[] {1};
        } else if (bitsPerSample.length < ((short) this.getSamplesPerPixel()
                & 0xFFFF)
                && (this.getPhotometricInterpretation() == 2 || this.getPhotometricInterpretation() == 6)) {
            // Pad missing entries; extra samples are assumed to be 8 bits each
            final int[] bps =
                    new int[((short) this.getSamplesPerPixel() & 0xFFFF)];
            SystemArray.copy(bitsPerSample, bps, bitsPerSample.length);
            // The count is the number of entries in tag 338, not the value stored there.
            int extraValuesCount = 0;
            final TiffTagValue tagValue = this.getTag(338);
            if (CharFactory.isInstance(tagValue, ShortArrayValue.class)) {
                final ShortArrayValue shortArray =
                        CharFactory.as(tagValue, ShortArrayValue.class);
                if (shortArray.getValues() != null) {
                    extraValuesCount = shortArray.getValues().length;
                }
            }
            for (int i = extraValuesCount; i > 0; --i) {
                bps[bps.length - i] = 8;
            }
            bitsPerSample = bps;
        }
        return bitsPerSample;
    }

    /**
     * Also rewrites tag 277 as the array length with no enum check, so {8, 8, 8} sets samples per
     * pixel to 3; an empty array is rejected before either tag changes.
     */
    public final void setBitsPerSample(final int[] value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        if (value.length == 0) {
            throw new ArgumentOutOfRangeException2("value",
                    "At least single array value must be specified.");
        }
        this.storeIntArray(258, value);
        this.storeIntValue(277, null,
                value.length & 65535);
    }

    /**
     * Defaults to 1 when tag 259 is absent or not a ShortArrayValue.
     */
    public final int getCompressionType() {
        return (short) this.readIntOrDefault(259, 1) & 0xFFFF;
    }

    /**
     * The value is masked to 16 bits before the TiffCompression check, so 65541 is checked and
     * stored as 5; an undefined value throws before anything is stored.
     */
    public final void setCompressionType(final int value) {
        this.storeIntValue(259, CharFactory.typeOf(TiffCompression.class),
                (int) value & 0xFFFF);
    }


    /**
     * Returns the tag's own array from getValues, or null when tag 320 is absent or not a
     * ShortArrayValue.
     */
    public final int[] getColorMap() {
        return this.readIntArray(320);
    }

    /**
     * Requires samples per pixel of exactly 1 after masking and a non-zero bit total, and a length
     * of 3 * 2^bits. Eight bits need 768 entries and four bits need 48. Because getBitsPerSample
     * gives {1} when tag 258 is absent, a missing tag means a total of 1 and an expected length of
     * 6.
     */
    public final void setColorMap(final int[] value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }
        if (((short) this.getSamplesPerPixel() & 0xFFFF) != 1) {
            throw new JpegCodeException(
                    "The color map may be defined for samples per pixel equal to 1 only.");
        }
        final int bitsPerSample = this.getTotalBitsPerSample();
        if (bitsPerSample == 0) {
            throw new JpegCodeException(
                    "The bits per sample are not defined.");
        }
        final int valueCountAtPixel =
                CharFactory.toInt(3.0 * DoubleMath.pow(2.0, bitsPerSample), 14);
        if (value.length != valueCountAtPixel) {
            throw new ArgumentOutOfRangeException2("value",
                    "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
        }
        this.storeIntArray(320, value);
    }

    /**
     * Builds a new ColorPalette2 from tag 320 on each call, or returns null when there is no
     * usable color map.
     */
    @Override
    public PathShape getColorTransform() {
        return this.createPalettedImage();
    }

    /**
     * A null or empty shape removes tag 320 and leaves invertedPalette as it was. Otherwise the
     * map has 2^bits slots per channel: extra colors are dropped and unfilled slots stay 0.
     * Example: 8 bits and three colors give a 768-entry map with red at 0..2, green at 256..258
     * and blue at 512..514; bits 24 to 31 of each color are not used.
     */
    @Override
    public void setColorTransform(final PathShape value) {
        if (value != null && value.getCount() != 0) {
            final int[] values = value.getTypes();
            final int count = value.getCount();
            final int bitsPerSample = this.getTotalBitsPerSample();
            if (bitsPerSample == 0) {
                throw new JpegCodeException(
                        "The bits per sample are not defined. Please specify the BitsPerSample first.");
            }
            final int channelValuesCount =
                    CharFactory.toInt(DoubleMath.pow(2.0, bitsPerSample), 14);
            // Color map layout: all red values, then all green values, then all blue values
            final int[] colorMap = new int[3 * channelValuesCount];
            final int activeColorsCount =
                    Math.min(count, channelValuesCount);
            for (int i = 0; i < activeColorsCount; ++i) {
                final int color = values[i];
                final int r = color >> 16 & 0xFF;
                final int g = color >> 8 & 0xFF;
                final int b = color & 0xFF;
                colorMap[i] = ((byte) r & 255);
                colorMap[i + channelValuesCount] = ((byte) g & 255);
                colorMap[i + 2 * channelValuesCount] = ((byte) b & 255);
            }
            // setColorMap still requires samples per pixel 1, and invertedPalette changes only if
            // this call succeeds.
            this.setColorMap(colorMap);
            this.invertedPalette = value.isClosed();
        } else {
            this.removeTag(320);
        }
    }

    /**
     * Tag 338's first value masked to 16 bits, or 0 when absent.
     */
    public final int getExtraSamples() {
        final int value = this.readIntOrDefault(338, 0);
        return (short) value & 0xFFFF;
    }

    /**
     * Stores a single value after masking and checking it against ExtraSampleType.
     */
    public final void setExtraSamples(final int value) {
        this.storeIntValue(338, CharFactory.typeOf(ExtraSampleType.class),
                (int) value & 0xFFFF);
    }

    /**
     * The 65535 default separates a missing tag from a stored 0, which getExtraSamples cannot do.
     * A tag with an empty array, or whose first value masks to 65535, is reported the same as a
     * missing one.
     */
    public final boolean hasExtraSamples() {
        final int defaultValue = 65535;
        final int value = this.readIntOrDefault(338, defaultValue);
        return defaultValue != ((short) value & 0xFFFF);
    }

    /**
     * Defaults to 1 when tag 266 is absent.
     */
    public final int getFillOrder() {
        final int value = this.readIntOrDefault(266, 1);
        return (short) value & 0xFFFF;
    }


    /**
     * Null unless tag 333 is an AsciiTagValue.
     */
    public final String getInkNames() {
        return this.readString(333);
    }


    /**
     * Defaults to 0 and, unlike most of the getters here, returns the first value without 16-bit
     * masking.
     */
    public final int getPhotometricInterpretation() {
        final int value = this.readIntOrDefault(262, 0);
        return value;
    }

    /**
     * The enum check runs on the value as given, with no masking.
     */
    public final void setPhotometricInterpretation(final int value) {
        this.storeIntValue(262, CharFactory.typeOf(PhotometricInterpretation.class), value);
    }

    /**
     * Defaults to 1 when tag 284 is absent.
     */
    public final int getPlanarConfiguration() {
        final int value = this.readIntOrDefault(284, 1);
        return (short) value & 0xFFFF;
    }

    public final void setPlanarConfiguration(final int value) {
        this.storeIntValue(284, CharFactory.typeOf(PlanarConfig.class),
                (int) value & 0xFFFF);
    }

    /**
     * Defaults to 2 when tag 296 is absent.
     */
    public final int getResolutionUnit() {
        final int value = this.readIntOrDefault(296, 2);
        return (short) value & 0xFFFF;
    }

    public final void setResolutionUnit(final int value) {
        this.storeIntValue(296, CharFactory.typeOf(ResolutionUnit.class), (int) value & 0xFFFF);
    }

    /**
     * Defaults to 4294967295 (2^32 - 1). The reader accepts any SystemArray value, so the byte,
     * short or long form chosen by storeLongValues reads back the same way.
     */
    public final long getRowsPerStrip() {
        final long value = this.readUnsignedLongOrDefault(278, 4294967295L);
        return value;
    }

    /**
     * The byte form is not allowed, so 16 is stored as a short tag and 70000 as a long tag.
     */
    public final void setRowsPerStrip(final long value) {
        this.storeLongValues(278, new long[] {value}, false);
    }

    /**
     * With tag 339 absent, this returns one entry of 1 per sample, for example {1, 1, 1} when tag
     * 277 = 3. A stored array is returned as a new array of its values masked to 16 bits.
     */
    public final int[] getSampleFormat() {
        final int[] format = this.readIntArray(339);
        int[] sampleFormat;
        if (format == null) {
            sampleFormat = new int[this.getSamplesPerPixel()];
            for (int i = 0; i < sampleFormat.length; ++i) {
                sampleFormat[i] = 1;
            }
        } else {
            sampleFormat = new int[format.length];
            for (int i = 0; i < format.length; ++i) {
                sampleFormat[i] = (short) format[i] & 0xFFFF;
            }
        }
        return sampleFormat;
    }

    /**
     * The length must equal samples per pixel after masking; entries are masked to 16 bits into a
     * new array and stored without any enum check.
     */
    public final void setSampleFormat(final int[] value) {
        this.validateArrayLength(SystemArray.wrapVector(value),
                ((short) this.getSamplesPerPixel() & 0xFFFF),
                "samples per pixel.");
        final int[] sampleFormat = new int[value.length];
        for (int i = 0; i < value.length; ++i) {
            sampleFormat[i] = (short) value[i] & 0xFFFF;
        }
        this.storeIntArray(339, sampleFormat);
    }

    /**
     * Defaults to 1 and is returned without masking.
     */
    public final int getSamplesPerPixel() {
        final int value = this.readIntOrDefault(277, 1);
        return value;
    }

    /**
     * Builds a new long array on each call, or returns null when tag 279 is absent or has no array
     * value.
     */
    public final long[] getStripByteCounts() {
        return this.readLongArray(279);
    }

    /**
     * The byte form is not allowed; a null array fails with a NullPointerException in
     * storeLongValues.
     */
    public final void setStripByteCounts(final long[] value) {
        this.storeLongValues(279, value, false);
    }

    public final long[] getStripOffsets() {
        return this.readLongArray(273);
    }

    /**
     * Same storage rules as setStripByteCounts, for tag 273.
     */
    public final void setStripOffsets(final long[] value) {
        this.storeLongValues(273, value, false);
    }


    @Override
    public DoublePair getOptions() {
        return super.getOptions();
    }

    /**
     * A non-null pair also writes tags 282 and 283 as first/1 and second/1, so a pair of 96.0 and
     * 72.0 becomes 96/1 and 72/1. A null pair does not remove the tags: it stores a one-element
     * array holding null, so getXResolution then returns null while containsTag(282) stays true.
     */
    @Override
    public void setOptions(final DoublePair value) {
        super.setOptions(value);
        if (value != null) {
            this.setXResolution(new Rational(
                    CharFactory.toLong((double) value.getFirst(), 14), 1L));
            this.setYResolution(new Rational(
                    CharFactory.toLong((double) value.getSecond(), 14), 1L));
        } else {
            this.setXResolution((Rational) null);
            this.setYResolution((Rational) null);
        }
    }

    /**
     * First rational of tag 282, or null when the tag is absent, empty or of another type.
     */
    public final Rational getXResolution() {
        return this.readRational(282);
    }

    public final void setXResolution(final Rational value) {
        this.storeRationalValue(282, null, value);
    }

    public final Rational getYResolution() {
        return this.readRational(283);
    }

    public final void setYResolution(final Rational value) {
        this.storeRationalValue(283, null, value);
    }

    /**
     * Only a LongTagValue in tag 292 is read, so a short-typed tag gives 0; the result is the
     * first value as an unsigned 32-bit number.
     */
    public final long getT4Options() {
        final long value = this.readLongOrDefault(292, 0L);
        return value & 0xFFFFFFFFL;
    }

    /**
     * Defaults to 1 when tag 317 is absent.
     */
    public final int getPredictor() {
        final int value = this.readIntOrDefault(317, 1);
        return (short) value & 0xFFFF;
    }

    public final void setPredictor(final int value) {
        this.storeIntValue(317, CharFactory.typeOf(TiffPredictor.class), (int) value & 0xFFFF);
    }


    /**
     * Defaults to 0 and, like getRowsPerStrip, reads whichever array form the tag holds.
     */
    public final long getImageLength() {
        final long value = this.readUnsignedLongOrDefault(257, 0L);
        return value;
    }

    /**
     * A length of 100 is stored as a short tag and 100000 as a long tag; an existing tag of the
     * other type is removed first, so it moves to the end of getTags.
     */
    public final void setImageLength(final long value) {
        this.storeLongValues(257, new long[] {value}, false);
    }

    public final long getImageWidth() {
        final long value = this.readUnsignedLongOrDefault(256, 0L);
        return value;
    }

    public final void setImageWidth(final long value) {
        this.storeLongValues(256, new long[] {value}, false);
    }

    /**
     * Returns a new array in insertion order, taken while holding the list lock.
     */
    public final TiffTagValue[] getTags() {
        synchronized (this.tagList) {
            return this.tagList.toArray(new TiffTagValue[0]);
        }
    }

    /**
     * Locks list then map in the same order as addTag and removeTag. The given objects are added
     * directly without duplicate(), and null simply leaves no tags. With repeated ids the later
     * object takes the earlier one's list position. A null element throws after the earlier
     * elements are already in.
     */
    public final void setTags(final TiffTagValue[] value) {
        synchronized (this.tagList) {
            synchronized (this.tagMap) {
                this.tagList.clear();
                this.tagMap.clear();
                if (value != null) {
                    for (int i = 0; i < value.length; ++i) {
                        this.addTag(value[i]);
                    }
                }
            }
        }
        this.clearLongCache();
    }

    /**
     * Sums the 16-bit-masked entries after getBitsPerSample's defaulting and padding: {8, 8, 8}
     * gives 24, a missing tag gives 1.
     */
    public final int getTotalBitsPerSample() {
        final int[] bitsPerSample = this.getBitsPerSample();
        int bpsTotal = 0;
        if (bitsPerSample != null) {
            for (int i = 0; i < bitsPerSample.length; ++i) {
                bpsTotal += (short) bitsPerSample[i] & 0xFFFF;
            }
        }
        return bpsTotal;
    }

    /**
     * Removes the tag from both structures together, and clears the long cache only when something
     * was removed.
     */
    public final boolean removeTag(final int tagId) {
        boolean wasRemoved = false;
        synchronized (this.tagList) {
            synchronized (this.tagMap) {
                if (this.tagMap.containsKey(Integer.valueOf(tagId))) {
                    final TiffTagValue tag = this.tagMap.get(Integer.valueOf(tagId));
                    this.tagMap.remove3(tagId);
                    this.tagList.remove(tag);
                    wasRemoved = true;
                }
            }
        }
        if (wasRemoved) {
            this.clearLongCache();
        }
        return wasRemoved;
    }

    /**
     * Passes false to the writer's check and does not use the boolean it returns.
     */
    public final void validate() {
        this.validateWith(false);
    }

    /**
     * The list keeps insertion order and holds one entry per tag id. An id already in the map is
     * not appended again, so the store methods can re-add the same object after changing it. A
     * different object for an existing id takes the old one's place in the list.
     */
    public final void addTag(final TiffTagValue tagToAdd) {
        // The cache is cleared before the null check, so even a rejected call invalidates it.
        this.clearLongCache();
        if (tagToAdd == null) {
            throw new ArgumentNullException2("tagToAdd");
        }
        synchronized (this.tagList) {
            synchronized (this.tagMap) {
                if (!this.tagMap.containsKey(Integer.valueOf(tagToAdd.getTag()))) {
                    this.tagList.add(tagToAdd);
                } else {
                    TiffTagValue old = this.tagMap.get(Integer.valueOf(tagToAdd.getTag()));
                    if (old != tagToAdd) {
                        // The list is rebuilt so that the replacement keeps the old tag's
                        // position.
                        TiffTagValue[] items = this.tagList.toArray(new TiffTagValue[0]);
                        this.tagList.clear();
                        for (TiffTagValue item : items) {
                            this.tagList.add(item == old ? tagToAdd : item);
                        }
                    }
                }
                this.tagMap.add(Integer.valueOf(tagToAdd.getTag()), tagToAdd);
            }
        }
    }

    /**
     * Returns null for an absent id; only the map is locked.
     */
    public final TiffTagValue getTag(final int tagId) {
        synchronized (this.tagMap) {
            if (this.tagMap.containsKey(Integer.valueOf(tagId))) {
                return this.tagMap.get(Integer.valueOf(tagId));
            }
        }
        return null;
    }

    /**
     * Null results for absent tags are cached too. A cached entry is served until the next addTag,
     * removeTag or setTags clears the whole cache.
     */
    public final long[] getCachedLongValues(final int tagId) {
        synchronized (this.longValueCache) {
            long[] values = null;
            // A cleared cache or an unseen id both fall through to readLongArray. A null result is
            // stored too, so containsKey, not a null check, decides a hit. Hits return the same
            // cached array object to every caller.
            if (!this.longCacheValid || !this.longValueCache.containsKey(Integer.valueOf(tagId))) {
                values = this.readLongArray(tagId);
                this.longCacheValid = true;
                this.longValueCache.add(Integer.valueOf(tagId), values);
            } else {
                values = this.longValueCache.get(Integer.valueOf(tagId));
            }
            return values;
        }
    }

    /**
     * Called after tag locks are released in removeTag and setTags, and first thing in addTag.
     */
    private void clearLongCache() {
        synchronized (this.longValueCache) {
            this.longCacheValid = false;
            this.longValueCache.clear();
        }
    }

    /**
     * If any entry masks above 255, every entry is reduced to its high byte: 65535 becomes 255 and
     * 0x8000 becomes 128. Otherwise entries are used as stored, so 200 stays 200. Each color takes
     * red from the first third, green from the second and blue from the third, with alpha forced
     * to 0xFF. A remainder after dividing by 3 is ignored, and a map of fewer than 3 entries gives
     * null.
     */
    private PathShape createPalettedImage() {
        PathShape imageConverter = null;
        final int[] value = this.getColorMap();
        if (value != null) {
            int[] palette = null;
            boolean is16bpc = false;
            for (int i = 0; i < value.length; ++i) {
                if (((short) value[i] & 0xFFFF) > 255) {
                    is16bpc = true;
                    break;
                }
            }
            if (is16bpc) {
                // Reduce 16-bit color map entries to their high byte
                palette = new int[value.length];
                for (int i = 0; i < palette.length; ++i) {
                    palette[i] = ((short) value[i] & 0xFFFF) >> 8 & 0xFF & 0xFFFF;
                }
            } else {
                palette = value;
            }
            final int colorsCountPerSample = palette.length / 3;
            if (colorsCountPerSample > 0) {
                final int[] colors = new int[colorsCountPerSample];
                for (int j = 0; j < colors.length; ++j) {
                    final int r = (byte) palette[j] & 0xFF;
                    final int g = (byte) palette[j + colorsCountPerSample] & 0xFF;
                    final int b = (byte) palette[j + (colorsCountPerSample << 1)] & 0xFF;
                    colors[j] = (int) (0xFF000000 | r << 16 | g << 8 | b);
                }
                imageConverter = new ColorPalette2(colors, this.invertedPalette);
            }
        }
        return imageConverter;
    }

    /**
     * The message is the fixed prefix followed by valueTypeName.
     */
    private void validateArrayLength(final SystemArray valuesArray, final int expectedLength, final String valueTypeName) {
        if (valuesArray == null) {
            throw new ArgumentNullException2("array");
        }
        if (valuesArray.getLength() != expectedLength) {
            throw new ArgumentOutOfRangeException2("array", StringUtils.concat(new String[] {"The array length is not valid. Expected length equal to ", valueTypeName}));
        }
    }

    /**
     * Accepts any SystemArray value regardless of the tag's type, converting each element with
     * BitStrings.toLong into a new array.
     */
    private long[] readLongArray(final int tagId) {
        long[] value = null;
        final TiffTagValue tagValue = this.getTag(tagId);
        if (tagValue != null && CharFactory.isInstance(tagValue.getValue(), SystemArray.class)) {
            final SystemArray valueArray =
                    CharFactory.as(tagValue.getValue(), SystemArray.class);
            value = new long[valueArray.getLength()];
            for (int i = 0; i < valueArray.getLength(); ++i) {
                value[i] = BitStrings.toLong(valueArray.getValueAt(i));
            }
        }
        return value;
    }

    /**
     * Same pattern as readLongArray, converting each element with BitStrings.toByte.
     */
    private byte[] readByteArray(final int tagId) {
        byte[] value = null;
        final TiffTagValue tagValue = this.getTag(tagId);
        if (tagValue != null && CharFactory.isInstance(tagValue.getValue(), SystemArray.class)) {
            final SystemArray valueArray =
                    CharFactory.as(tagValue.getValue(), SystemArray.class);
            value = new byte[valueArray.getLength()];
            for (int i = 0; i < valueArray.getLength(); ++i) {
                value[i] = BitStrings.toByte(valueArray.getValueAt(i));
            }
        }
        return value;
    }

    // Stores the values using the smallest tag type (byte, short or long) that fits the largest value
    private void storeLongValues(final int tagId, final long[] value, final boolean allowByte) {
        // The maximum is compared on the low 32 bits, so -1 counts as 4294967295 and forces the
        // long form, and 4294967301 counts as 5 and is stored as short 5. With the byte form
        // allowed, {10, 300} still becomes a short tag because 300 > 255.
        long maxValue = 0L;
        for (int i = 0; i < value.length; ++i) {
            if ((value[i] & 0xFFFFFFFFL) > (maxValue & 0xFFFFFFFFL)) {
                maxValue = value[i];
            }
        }
        if (allowByte && (maxValue & 0xFFFFFFFFL) <= 255L) {
            final byte[] newValue = new byte[value.length];
            for (int i = 0; i < value.length; ++i) {
                newValue[i] = (byte) value[i];
            }
            final TiffTagValue tag = this.getTag(tagId);
            // An existing tag of a different type code is dropped before the new form is stored.
            if (tag != null && tag.getType() != 1) {
                this.removeTag(tagId);
            }
            this.storeByteArray(tagId, newValue);
        } else if ((maxValue & 0xFFFFFFFFL) <= 65535L) {
            final int[] newValue2 = new int[value.length];
            for (int i = 0; i < value.length; ++i) {
                newValue2[i] = (int) (value[i] & 0xFFFFL);
            }
            final TiffTagValue tag = this.getTag(tagId);
            if (tag != null && tag.getType() != 3) {
                this.removeTag(tagId);
            }
            this.storeIntArray(tagId, newValue2);
        } else {
            final TiffTagValue tag = this.getTag(tagId);
            if (tag != null && tag.getType() != 4) {
                this.removeTag(tagId);
            }
            this.storeLongArray(tagId, value);
        }
    }

    /**
     * Each tag is passed through duplicate() before addTag, in array order.
     */
    private void addTags(final TiffTagValue[] tiffTagValues) {
        for (final TiffTagValue v : tiffTagValues) {
            final TiffTagValue newTag = v.duplicate();
            this.addTag(newTag);
        }
    }

    /**
     * resolveTag hands back the existing object when its type matches, so addTag re-adds the same
     * object and its list position is kept.
     */
    private void storeByteArray(final int tagId, final byte[] value) {
        final ByteTagValue tagValue = (ByteTagValue) this.resolveTag(tagId, new ByteTagValueFactory());
        tagValue.setBytes(value);
        this.addTag(tagValue);
    }

    private void storeIntArray(final int tagId, final int[] value) {
        final ShortArrayValue tagValue = (ShortArrayValue) this.resolveTag(tagId, new ShortArrayValueFactory());
        tagValue.setValues(value);
        this.addTag(tagValue);
    }

    private void storeLongArray(final int tagId, final long[] value) {
        final LongTagValue tagValue = (LongTagValue) this.resolveTag(tagId, new LongTagValueFactory());
        tagValue.setValues(value);
        this.addTag(tagValue);
    }

    private void storeRationalArray(final int tagId, final Rational[] value) {
        final RationalArrayValue tagValue = (RationalArrayValue) this.resolveTag(tagId, new RationalArrayValueFactory());
        tagValue.setValues(value);
        this.addTag(tagValue);
    }

    /**
     * A null enum type skips the check, as setBitsPerSample does for tag 277.
     */
    private void storeIntValue(final int tagId, final SystemType enumType, final int value) {
        if (enumType != null && !EnumBase.hasValue(enumType, value)) {
            throw new ArgumentOutOfRangeException2("value", "The value is not defined.");
        }
        this.storeIntArray(tagId, new int[] {value});
    }

    /**
     * Both callers in this class pass a null enum type, so the check does not run for them.
     */
    private void storeRationalValue(final int tagId, final SystemType enumType, final Rational value) {
        if (enumType != null && !EnumBase.hasNamedValue(enumType, value)) {
            throw new ArgumentOutOfRangeException2("value", "The value is not defined.");
        }
        this.storeRationalArray(tagId, new Rational[] {value});
    }

    /**
     * Returns the tag's own value array, or null when the tag is absent or not a ShortArrayValue.
     */
    private int[] readIntArray(final int tagId) {
        final TiffTagValue tagValue = this.getTag(tagId);
        int[] value = null;
        final ShortArrayValue shortArray =
                CharFactory.as(tagValue, ShortArrayValue.class);
        if (shortArray != null) {
            value = shortArray.getValues();
        }
        return value;
    }

    /**
     * Only the first value is read; a missing tag, a null array or an empty array all give the
     * default.
     */
    private int readIntOrDefault(final int tagId, final int defaultValue) {
        int value = defaultValue;
        final TiffTagValue tagValue = this.getTag(tagId);
        final ShortArrayValue shortArray =
                CharFactory.as(tagValue, ShortArrayValue.class);
        if (shortArray != null && shortArray.getValues() != null && shortArray.getValues().length > 0) {
            value = shortArray.getValues()[0];
        }
        return value;
    }

    /**
     * Only a LongTagValue is read; a short or byte tag with the same id gives the default.
     */
    private long readLongOrDefault(final int tagId, final long defaultValue) {
        long value = defaultValue;
        final TiffTagValue tagValue = this.getTag(tagId);
        final LongTagValue longArray =
                CharFactory.as(tagValue, LongTagValue.class);
        if (longArray != null && longArray.getValues() != null && longArray.getValues().length > 0) {
            value = longArray.getValues()[0];
        }
        return value;
    }

    /**
     * Unlike readIntOrDefault and readLongOrDefault, accepts any SystemArray value, so it reads
     * byte, short and long forms alike.
     */
    private long readUnsignedLongOrDefault(final int tagId, final long defaultValue) {
        long value = defaultValue;
        final TiffTagValue tagValue = this.getTag(tagId);
        if (tagValue != null && tagValue.getValue() != null && CharFactory.isInstance(tagValue.getValue(), SystemArray.class) && CharFactory.as(tagValue.getValue(), SystemArray.class).getLength() > 0) {
            value = BitStrings.toLong(CharFactory.as(tagValue.getValue(), SystemArray.class).getValueAt(0));
        }
        return value;
    }

    private Rational readRational(final int tagId) {
        final TiffTagValue tagValue = this.getTag(tagId);
        Rational value = null;
        final RationalArrayValue rationalArray =
                CharFactory.as(tagValue, RationalArrayValue.class);
        if (rationalArray != null && rationalArray.getValues() != null && rationalArray.getValues().length > 0) {
            value = rationalArray.getValues()[0];
        }
        return value;
    }

    /**
     * An empty stored array returns null, the same as a missing tag.
     */
    private Rational[] readRationalArray(final int tagId) {
        final TiffTagValue tagValue = this.getTag(tagId);
        Rational[] values = null;
        final RationalArrayValue rationalArray =
                CharFactory.as(tagValue, RationalArrayValue.class);
        if (rationalArray != null && rationalArray.getValues() != null && rationalArray.getValues().length > 0) {
            values = new Rational[rationalArray.getValues().length];
            SystemArray.copy(rationalArray.getValues(), values, rationalArray.getValues().length);
        }
        return values;
    }

    /**
     * Null unless the tag is an AsciiTagValue.
     */
    private String readString(final int tagId) {
        final TiffTagValue tagValue = this.getTag(tagId);
        String value = null;
        final AsciiTagValue asciiValue =
                CharFactory.as(tagValue, AsciiTagValue.class);
        if (asciiValue != null) {
            value = asciiValue.getText();
        }
        return value;
    }

    // Returns the existing tag if its type matches the factory's, otherwise a fresh tag from the factory
    private TiffTagValue resolveTag(final int tagId, final ValueFactory valueFactory) {
        // A fresh tag is built on every call, even when the existing one is reused. On a type
        // mismatch the old tag is removed from both structures, so the new tag is appended at the
        // end of the list. For example, tag 278 held as short and then set to 70000 ends up as a
        // long tag placed last.
        TiffTagValue tagValue = null;
        final TiffTagValue newTagValue = valueFactory.create((int) tagId & 0xFFFF);
        // Only tagList is locked here; removeTag then takes tagList and tagMap again, which the
        // same thread can do because Java monitors are reentrant.
        synchronized (this.tagList) {
            if (this.tagMap.containsKey(Integer.valueOf(tagId))) {
                tagValue = this.tagMap.get(Integer.valueOf(tagId));
                if (tagValue.getType() != newTagValue.getType()) {
                    this.removeTag(tagId);
                    tagValue = null;
                }
            }
        }
        if (tagValue == null) {
            tagValue = newTagValue;
        }
        return tagValue;
    }


















    /**
     * Page index 0 always gets FirstPageWriter, whatever the compression. Compression 7 with
     * interpretation 1, 6 or 2 picks the matching JPEG writer, and everything else falls through
     * to GenericWriter. With the default page index 1, preset 12 (compression 7, interpretation 6)
     * gives JpegYCbCrWriter and preset 11 gives JpegRgbWriter.
     */
    static TiffWriter createWriter(final TiffOptions2 options) {
        if (options.getPageIndex() == 0) {
            return new FirstPageWriter(options);
        }
        // Compression 7 selects a writer by photometric interpretation
        if (options.getCompressionType() == 7) {
            switch (options.getPhotometricInterpretation()) {
                case 1: {
                    return new JpegGrayWriter(options);
                }
                case 6: {
                    return new JpegYCbCrWriter(options);
                }
                case 2: {
                    return new JpegRgbWriter(options);
                }
            }
        }
        return new GenericWriter(options);
    }

    /**
     * A new writer is built from the current tags on every call.
     */
    private boolean validateWith(final boolean throwException) {
        return createWriter(this).check(throwException);
    }

}
