/*
 * Holds the tag set that describes one TIFF image and gives typed getters and setters over it.
 * Most setters go through putIntTag, putLongTag, putRationalTag or putByteTag, which get an entry
 * of the right tag type from getOrCreateTag and register it with addTag. The getters read back
 * through getTag, coerce the stored value and fall back to a default when the tag is absent.
 * Entries live in a map by tag number and an ordered list that are kept in step under their own
 * locks, and a cache of long arrays is emptied on every tag change. createCodec picks a codec from
 * the orientation, compression and photometric values, and writeHeader runs it.
 */
package com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff;

import com.belvovio.viewer.internal.vendor.imaging.core.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.vendor.imaging.core.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumBase;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.system.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ValueConverter;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.vendor.imaging.engine.shared.decoding.DecodingException;
import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffTagEntry;
import com.belvovio.viewer.internal.c.a.t.b.decoder.Rational;
import com.belvovio.viewer.internal.c.a.t.b.palettes.TransformSettings;
import com.belvovio.viewer.internal.c.a.t.b.palettes.Palette;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ImageOptions;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.metadata.XmpPacket;
import com.belvovio.viewer.internal.c.a.t.b.tifftags.AlphaType;
import com.belvovio.viewer.internal.c.a.t.b.tifftags.CompressionType;
import com.belvovio.viewer.internal.c.a.t.b.tifftags.PhotometricInterpretation;
import com.belvovio.viewer.internal.c.a.t.b.tifftags.PlanarConfiguration;
import com.belvovio.viewer.internal.c.a.t.b.tifftags.PredictorType;
import com.belvovio.viewer.internal.c.a.t.b.tifftags.ResolutionUnit;
import com.belvovio.viewer.internal.core.vendor.imaging.engine.codecfactories.Format1Factory;
import com.belvovio.viewer.internal.core.vendor.imaging.engine.codecfactories.Format3Factory;
import com.belvovio.viewer.internal.core.vendor.imaging.engine.codecfactories.Format4Factory;
import com.belvovio.viewer.internal.core.vendor.imaging.engine.codecfactories.Format5Factory;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tagvalues.AsciiTagValue;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tagvalues.ByteArrayTagValue;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tagvalues.LongArrayTagValue;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tagvalues.RationalArrayTagValue;
import com.belvovio.viewer.internal.tiff.values2.ShortArrayTagValue;
import com.belvovio.viewer.internal.core.vendor.imaging.engine.codecs.CodecFactory;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.PixelSource;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.codecs.CodecBase;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.codecs.PrimaryCodec;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.codecs.Codec1;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.codecs.Codec2;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.codecs.Codec3;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.codecs.Codec4;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class TiffOptions2 extends ImageOptions {
    /**
     * Entries keyed by tag number. addTag keys by getUnsignedTag, while lookups use the int passed
     * in. Also used as a lock.
     */
    private final Dictionary2<Integer, TiffTagEntry> tagsByKey;
    /**
     * The same entries in insertion order, which getTags returns. The methods here nest their
     * locks in the order tagList, then tagsByKey, then longArrayCache; keep that order when adding
     * code that takes more than one.
     */
    private final VersionedList<TiffTagEntry> tagList;
    /**
     * Results of getCachedLongArray by tag, null results included. It is emptied whenever the tag
     * set changes.
     */
    private final Dictionary2<Integer, long[]> longArrayCache;
    private int byteOrder;
    /**
     * Passed to Palette by buildColorPalette. It is set from the PixelSource in setColorModel and
     * carried over by the copy constructor.
     */
    private boolean hasAlpha;
    private boolean bigTiff;
    private ArgbColor encodingOptions;
    private int maxBytes;
    private int orientation;
    /**
     * False until getCachedLongArray first stores a result. While it is false, every lookup
     * rereads the tag.
     */
    private boolean cacheValid;

    /**
     * Starts from photometric 0 and then applies the tag preset chosen by format. Formats with no
     * case, 13 included, keep only that photometric value. The setters validate against their enum
     * types, so a preset must use defined values. setBitsPerSample also writes samples per pixel,
     * so format 3 ends with compression 5, photometric 2, bits {8, 8, 8, 8}, four samples per
     * pixel and extra samples 2.
     */
    public TiffOptions2(int format, int byteOrder) {
        this.tagsByKey = new Dictionary2();
        this.tagList = new VersionedList();
        this.longArrayCache = new Dictionary2();
        // This default byte order is overwritten by the parameter at the end of the constructor,
        // after the preset tags are written.
        this.byteOrder = 18761;
        this.bigTiff = false;
        this.encodingOptions = ArgbColor.knownColor164().duplicate();
        this.maxBytes = 104857600;
        this.orientation = 1;
        this.cacheValid = false;
        this.setPhotometric(0);
        switch (format) {
            case 1:
                this.setCompression(5);
                break;
            case 2:
                this.setCompression(5);
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 3:
                this.setCompression(5);
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]{8, 8, 8, 8});
                this.setExtraSamples(2);
                break;
            case 4:
                this.setCompression(5);
                this.setPhotometric(5);
                this.setBitsPerSample(new int[]{8, 8, 8, 8});
                break;
            case 5:
                this.setCompression(3);
                break;
            case 6:
                this.setCompression(4);
                break;
            case 7:
                this.setCompression(8);
                break;
            case 8:
                this.setCompression(8);
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 9:
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]{8, 8, 8, 8});
                this.setExtraSamples(2);
                break;
            case 10:
                this.setCompression(2);
                break;
            case 11:
                this.setCompression(7);
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 12:
                this.setCompression(7);
                this.setPhotometric(6);
                this.setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 13:
            default:
                break;
            case 14:
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 15:
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]{8, 8, 8, 8});
                this.setExtraSamples(2);
        }

        this.byteOrder = byteOrder;
    }

    /**
     * Passes the same byte order that the two-argument constructor assigns before its switch.
     */
    public TiffOptions2(int format) {
        this(format, 18761);
    }

    /**
     * Copies another instance. Each tag goes through addTags, so this instance holds what each
     * entry's copy() returns, not the source's entries. The scalar fields, the encoding colour and
     * the inherited options are carried over. The null check runs only after super(options) has
     * received the argument.
     */
    public TiffOptions2(TiffOptions2 options) {
        super(options);
        this.tagsByKey = new Dictionary2();
        this.tagList = new VersionedList();
        this.longArrayCache = new Dictionary2();
        this.byteOrder = 18761;
        this.bigTiff = false;
        this.encodingOptions = ArgbColor.knownColor164().duplicate();
        this.maxBytes = 104857600;
        this.orientation = 1;
        this.cacheValid = false;
        if (options == null) {
            throw new ArgumentNullException3("options");
        } else {
            if (options.tagList != null) {
                this.addTags(options.tagList.toArray(new TiffTagEntry[0]));
            }

            this.byteOrder = options.byteOrder;
            this.hasAlpha = options.hasAlpha;
            this.bigTiff = options.isBigTiff();
            // Fills the duplicate created above rather than sharing the source's object.
            options.encodingOptions.copyTo(this.encodingOptions);
            this.maxBytes = options.maxBytes;
            this.orientation = options.orientation;
            // Only non-null options are passed on. setSettings also rewrites the X and Y
            // resolution tags from the settings, replacing any that were copied from the source
            // tags.
            if (options.getRenderOptions() != null) {
                this.setRenderOptions(options.getRenderOptions());
            }

            if (options.getSettings() != null) {
                this.setSettings(options.getSettings());
            }

            if (options.getPixelFilter() != null) {
                this.setPixelFilter(options.getPixelFilter());
            }

            if (options.getColorFilter() != null) {
                this.setColorFilter(options.getColorFilter());
            }

            // The field is copied directly, without going through setRenderingOptions.
            this.renderingState = options.renderingState;
        }
    }

    /**
     * Builds an instance from a tag array alone, with no preset. Photometric and the other values
     * come from the given tags or from the getters' defaults. A repeated tag number replaces the
     * earlier entry in place.
     */
    public TiffOptions2(TiffTagEntry[] tags) {
        this.tagsByKey = new Dictionary2();
        this.tagList = new VersionedList();
        this.longArrayCache = new Dictionary2();
        this.byteOrder = 18761;
        this.bigTiff = false;
        this.encodingOptions = ArgbColor.knownColor164().duplicate();
        this.maxBytes = 104857600;
        this.orientation = 1;
        this.cacheValid = false;
        if (tags == null) {
            throw new ArgumentNullException3("tags");
        } else {
            this.addTags(tags);
        }
    }

    /**
     * Every constructor sets this to 1 except the copy constructor, which copies it. createCodec
     * switches to PrimaryCodec when it is 0.
     */
    public final int getOrientation() {
        return this.orientation;
    }

    /**
     * Defaults to 104857600. Nothing in this class assigns it except the constructors.
     */
    public final int getMaxBytes() {
        return this.maxBytes;
    }

    public final boolean isBigTiff() {
        return this.bigTiff;
    }

    /**
     * Returns the field itself, so a caller's changes to it affect this instance.
     */
    public final ArgbColor getEncodingOptions() {
        return this.encodingOptions;
    }

    /**
     * Exposes the inherited renderingState field under this name. The setter below writes the same
     * field.
     */
    @Override
    public XmpPacket getRenderingOptions() {
        return super.renderingState;
    }

    @Override
    public void setRenderingOptions(XmpPacket value) {
        super.renderingState = value;
    }

    /**
     * Reads tag 530, defaulting to {2, 2}, and checks it. There must be exactly two values, each
     * 1, 2 or 4 after masking to 16 bits, and the second may be no larger than the first. For
     * example {2, 1} passes, {3, 1} fails the value check and {2, 4} fails the order check.
     * Failures throw DecodingException, even for a value stored through setYCbCrSubsampling, which
     * checks only for null.
     */
    public final int[] getYCbCrSubsampling() {
        int[] value = this.readIntArray(530);
        if (value == null) {
            value = new int[]{2, 2};
        }

        int[] returnValue = value;
        if (returnValue.length != 2) {
            throw new DecodingException("Invalid field length. YCbCrSubsampling field must consist of two values.");
        } else if (((returnValue[0] & '\uffff') != 1 && (returnValue[0] & '\uffff') != 2 && (returnValue[0] & '\uffff') != 4 || (returnValue[1] & '\uffff') != 1 && (returnValue[1] & '\uffff') != 2 && (returnValue[1] & '\uffff') != 4)) {
            throw new DecodingException(StringHelper.format("Invalid YCbCrSubsampling value [{0},{1}]", new Object[]{returnValue[0], returnValue[1]}));
        } else if ((returnValue[1] & '\uffff') > (returnValue[0] & '\uffff')) {
            throw new DecodingException(StringHelper.format("YCbCrSubsampleVert={0} shall always be less than or equal to YCbCrSubsampleHoriz={1}", new Object[]{returnValue[1], returnValue[0]}));
        } else {
            return returnValue;
        }
    }

    public final void setYCbCrSubsampling(int[] value) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        } else {
            this.putIntTag(530, value);
        }
    }

    /**
     * Returns null unless photometric is 6. Otherwise it reads tag 529, requires exactly three
     * rationals, and when the tag is absent returns 299/1000, 587/1000 and 114/1000.
     * readRationalArray turns an empty stored array into null, so that case also yields the
     * defaults.
     */
    public final Rational[] getYCbCrCoefficients() {
        int fullGrownLength = 3;
        if (this.getPhotometric() == 6) {
            Rational[] value = this.readRationalArray(529);
            if (value != null) {
                if (value.length != fullGrownLength) {
                    throw new DecodingException("Invalid count of rational coefficient values. Must be equal to 3.");
                } else {
                    return value;
                }
            } else {
                return new Rational[]{new Rational(299L, 1000L), new Rational(587L, 1000L), new Rational(114L, 1000L)};
            }
        } else {
            return null;
        }
    }

    /**
     * True only when tags 324, 325, 322 and 323 are all present and the values of 322 and 323
     * coerce to non-empty int arrays. A value that coerces to null or to an empty array gives
     * false.
     */
    public final boolean isTiled() {
        if (this.hasTag(324) && this.hasTag(325) && this.hasTag(322) && this.hasTag(323)) {
            int[] values = TypeHelper.coerce(this.getTag(322).getValue(), int[].class);
            if (values != null && values.length != 0) {
                int[] rowsCount = TypeHelper.coerce(this.getTag(323).getValue(), int[].class);
                return rowsCount != null && rowsCount.length != 0;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Holds the map lock only for the lookup, so the answer can be out of date once the lock is
     * released.
     */
    public final boolean hasTag(int tag) {
        boolean contains = false;
        synchronized(this.tagsByKey) {
            contains = this.tagsByKey.containsKey(tag);
        }

        return contains;
    }

    public final int getByteOrder() {
        return this.byteOrder;
    }

    /**
     * Only stores the value; no tag is written and nothing is validated.
     */
    public final void setByteOrder(int value) {
        this.byteOrder = value;
    }

    /**
     * Returns null when the profile tag is absent, as getIccProfile does.
     */
    public final byte[] getIccProfileBytes() {
        MemoryStream2 profile = this.getIccProfile();
        return profile == null ? null : profile.toArray();
    }

    /**
     * Wraps the bytes of tag 34675 in a new stream on each call. Returns null when the tag is
     * absent or its value is not an array.
     */
    public MemoryStream2 getIccProfile() {
        MemoryStream2 stream = null;
        byte[] iccData = this.readByteArray(34675);
        if (iccData != null) {
            stream = new MemoryStream2(iccData);
        }

        return stream;
    }

    /**
     * Defaults to {1} when tag 258 is absent. When fewer values are stored than samples per pixel
     * and photometric is 2 or 6, the array is widened to samples per pixel. Stored values are
     * copied to the front, and the last N slots become 8, where N is the value count of tag 338
     * when that entry is a ShortArrayTagValue; all other slots stay 0. For example, stored {8, 8,
     * 8} with four samples and one extra-sample value gives {8, 8, 8, 8}, and stored {8} with
     * three samples and no tag 338 gives {8, 0, 0}.
     */
    public final int[] getBitsPerSample() {
        int[] value = this.readIntArray(258);
        if (value == null) {
            value = new int[]{1};
        } else if (value.length < (this.getSamplesPerPixel() & '\uffff') && (this.getPhotometric() == 2 || this.getPhotometric() == 6)) {
            int[] arrayExt = new int[this.getSamplesPerPixel() & '\uffff'];
            BaseArray.copyAllInts(value, arrayExt, value.length);
            TiffTagEntry codec3 = this.getTag(338);
            int sampleExtra = 0;
            if (TypeHelper.isInstanceOf(codec3, ShortArrayTagValue.class)) {
                ShortArrayTagValue mainColorsLength = TypeHelper.coerce(codec3, ShortArrayTagValue.class);
                if (mainColorsLength.getValues() != null) {
                    sampleExtra = mainColorsLength.getValues().length;
                }
            }

            int remaining = sampleExtra;

            // The trailing extra samples are given 8 bits each
            while(remaining > 0) {
                arrayExt[arrayExt.length - remaining] = 8;
                --remaining;
            }

            value = arrayExt;
        }

        return value;
    }

    /**
     * Rejects null and empty arrays. It then writes tag 258 and also tag 277 with the array
     * length, so samples per pixel follows the bits array; {8, 8, 8} sets 277 to 3.
     */
    public final void setBitsPerSample(int[] value) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        } else if (value.length == 0) {
            throw new ArgumentOutOfRangeException2("value", "At least single array value must be specified.");
        } else {
            this.putIntTag(258, value);
            this.putValidatedInt(277, null, value.length & '\uffff');
        }
    }

    /**
     * Defaults to 1 when tag 259 is absent. The stored value is masked to its low 16 bits.
     */
    public final int getCompression() {
        return this.getIntOrDefault(259, 1) & '\uffff';
    }

    /**
     * Throws ArgumentOutOfRangeException2 when the masked value is not defined in CompressionType,
     * before any tag is written.
     */
    public final void setCompression(int value) {
        this.putValidatedInt(259, TypeHelper.getTypeInfo(CompressionType.class), value & '\uffff');
    }

    public final int[] getColorMap() {
        return this.readIntArray(320);
    }

    /**
     * Valid only for one sample per pixel. The length must be 3 × 2^bits, where bits is the sum
     * from getBitsPerPixel: 768 entries for 8 bits and 48 for 4 bits. The checks read tags 277 and
     * 258, so those must be set before the map.
     */
    public final void setColorMap(int[] value) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        } else if ((this.getSamplesPerPixel() & '\uffff') != 1) {
            throw new DecodingException("The color map may be defined for samples per pixel equal to 1 only.");
        } else {
            int bitsPerPixel = this.getBitsPerPixel();
            if (bitsPerPixel == 0) {
                throw new DecodingException("The bits per sample are not defined.");
            } else {
                int sampleLength = TypeHelper.toInt(3.0D * MathHelper.pow(2.0D, (double)bitsPerPixel), 14);
                if (value.length != sampleLength) {
                    throw new ArgumentOutOfRangeException2("value", "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
                } else {
                    this.putIntTag(320, value);
                }
            }
        }
    }

    @Override
    public PixelSource getColorModel() {
        return this.buildColorPalette();
    }

    /**
     * A null or empty source removes tag 320 instead of writing a map. Otherwise each colour is
     * split into a red block, then a green block, then a blue block, each mapLength = 2^bits long.
     * Colours past mapLength are dropped, and slots past the palette stay 0. With 2 bits mapLength
     * is 4, and 0xFF336699 at index 0 writes 0x33 at 0, 0x66 at 4 and 0x99 at 8. The alpha byte is
     * discarded; only the source's isEnabled flag is kept, in hasAlpha.
     */
    @Override
    public void setColorModel(PixelSource value) {
        if (value != null && value.getCount() != 0) {
            int[] colors = value.getValues();
            int paletteCount = value.getCount();
            int bitsPerSample = this.getBitsPerPixel();
            if (bitsPerSample == 0) {
                throw new DecodingException("The bits per sample are not defined. Please specify the BitsPerSample first.");
            } else {
                int mapLength = TypeHelper.toInt(MathHelper.pow(2.0D, (double)bitsPerSample), 14);
                int[] mapValues = new int[3 * mapLength];
                int limit = MathHelper.min(paletteCount, mapLength);

                int i;
                int color;
                int r;
                int g;
                int b;
                for(i = 0; i < limit; ++i) {
                    color = colors[i];
                    r = color >> 16 & 255;
                    g = color >> 8 & 255;
                    b = color & 255;
                    mapValues[i] = (byte)r & 255;
                    mapValues[i + mapLength] = (byte)g & 255;
                    mapValues[i + 2 * mapLength] = (byte)b & 255;
                }

                // setColorMap repeats the samples-per-pixel and length checks, so a multi-sample
                // image throws here before hasAlpha changes.
                this.setColorMap(mapValues);
                this.hasAlpha = value.isEnabled();
            }
        } else {
            this.removeTag(320);
        }

    }

    public final int getExtraSamples() {
        return this.getIntOrDefault(338, 0) & '\uffff';
    }

    public final void setExtraSamples(int value) {
        this.putValidatedInt(338, TypeHelper.getTypeInfo(AlphaType.class), value & '\uffff');
    }

    /**
     * Treats 65535 as an absence marker. The result is false when tag 338 is missing and also when
     * its first value is 65535; any other first value gives true.
     */
    public final boolean hasExtraSamples() {
        int index = 65535;
        return 65535 != (this.getIntOrDefault(338, index) & '\uffff');
    }

    public final int getFillOrder() {
        return this.getIntOrDefault(266, 1) & '\uffff';
    }

    public final String getInkNames() {
        return this.readAscii(333);
    }

    /**
     * Defaults to 0. Unlike most getters here, the value is returned without 16-bit masking, as in
     * getSamplesPerPixel.
     */
    public final int getPhotometric() {
        return this.getIntOrDefault(262, 0);
    }

    public final void setPhotometric(int value) {
        this.putValidatedInt(262, TypeHelper.getTypeInfo(PhotometricInterpretation.class), value);
    }

    public final int getPlanarConfiguration() {
        return this.getIntOrDefault(284, 1) & '\uffff';
    }

    public final void setPlanarConfiguration(int value) {
        this.putValidatedInt(284, TypeHelper.getTypeInfo(PlanarConfiguration.class), value & '\uffff');
    }

    public final int getResolutionUnit() {
        return this.getIntOrDefault(296, 2) & '\uffff';
    }

    public final void setResolutionUnit(int value) {
        this.putValidatedInt(296, TypeHelper.getTypeInfo(ResolutionUnit.class), value & '\uffff');
    }

    /**
     * Defaults to 4294967295, the largest unsigned 32-bit value, when tag 278 is absent. Any
     * array-valued entry is read through getLongValue.
     */
    public final long getRowsPerStrip() {
        return this.getLongValue(278, 4294967295L);
    }

    /**
     * putNumericTag stores the smallest type that fits, so 100 becomes a short tag and 70000 a
     * long tag.
     */
    public final void setRowsPerStrip(long value) {
        this.putNumericTag(278, new long[]{value}, false);
    }

    /**
     * When tag 339 is absent, returns a 1 for each sample, sized by getSamplesPerPixel. Otherwise
     * it returns a new array of the stored values masked to 16 bits.
     */
    public final int[] getSampleFormat() {
        int[] value = this.readIntArray(339);
        int[] returnValue;
        if (value == null) {
            returnValue = new int[this.getSamplesPerPixel()];

            for(int i = 0; i < returnValue.length; ++i) {
                returnValue[i] = 1;
            }
        } else {
            returnValue = new int[value.length];

            for(int i = 0; i < value.length; ++i) {
                returnValue[i] = value[i] & '\uffff';
            }
        }

        return returnValue;
    }

    /**
     * The array must have exactly as many entries as samples per pixel, so tag 277 (usually set
     * through setBitsPerSample) must be in place first. Any other length throws
     * ArgumentOutOfRangeException2.
     */
    public final void setSampleFormat(int[] value) {
        this.validateArrayLength(BaseArray.wrap(value), this.getSamplesPerPixel() & '\uffff', "samples per pixel.");
        int[] intValue = new int[value.length];

        for(int i = 0; i < value.length; ++i) {
            intValue[i] = value[i] & '\uffff';
        }

        this.putIntTag(339, intValue);
    }

    public final int getSamplesPerPixel() {
        return this.getIntOrDefault(277, 1);
    }

    /**
     * Widens each element of an array-valued tag to an unsigned 32-bit long, and returns null when
     * the tag is absent. getStripOffsets reads the same way.
     */
    public final long[] getStripByteCounts() {
        return this.readLongArray(279);
    }

    /**
     * Written through putNumericTag, so the tag type follows the largest value: short when every
     * value fits in 16 bits, long otherwise. The same holds for the strip offsets.
     */
    public final void setStripByteCounts(long[] tagValue) {
        this.putNumericTag(279, tagValue, false);
    }

    public final long[] getStripOffsets() {
        return this.readLongArray(273);
    }

    public final void setStripOffsets(long[] tagValue) {
        this.putNumericTag(273, tagValue, false);
    }

    @Override
    public TransformSettings getSettings() {
        return super.getSettings();
    }

    /**
     * Besides storing the settings, writes the X and Y resolution tags as whole-number rationals
     * over 1, so 300 becomes 300/1. A null value stores a one-element array holding null in both
     * tags rather than removing them.
     */
    @Override
    public void setSettings(TransformSettings value) {
        super.setSettings(value);
        if (value != null) {
            this.setXResolution(new Rational(TypeHelper.toUnsignedLong(value.getHorizontalResolution(), 14), 1L));
            this.setYResolution(new Rational(TypeHelper.toUnsignedLong(value.getVerticalResolution(), 14), 1L));
        } else {
            this.setXResolution((Rational)null);
            this.setYResolution((Rational)null);
        }

    }

    public final Rational getXResolution() {
        return this.readRational(282);
    }

    /**
     * No enum type is passed, so any value, null included, is written without validation.
     */
    public final void setXResolution(Rational value) {
        this.putValidatedRational(282, null, value);
    }

    public final Rational getYResolution() {
        return this.readRational(283);
    }

    public final void setYResolution(Rational value) {
        this.putValidatedRational(283, null, value);
    }

    /**
     * Reads only a LongArrayTagValue entry, so tag 292 stored with another type reads as 0. The
     * result is masked to unsigned 32 bits.
     */
    public final long getT4Options() {
        return this.getLongOrDefault(292, 0L) & 4294967295L;
    }

    public final int getPredictor() {
        return this.getIntOrDefault(317, 1) & '\uffff';
    }

    public final void setPredictor(int value) {
        this.putValidatedInt(317, TypeHelper.getTypeInfo(PredictorType.class), value & '\uffff');
    }

    /**
     * Reads the first element of any array type as unsigned 32 bits, and returns 0 when the tag is
     * absent or empty. The width getter works the same way.
     */
    public final long getImageLength() {
        return this.getLongValue(257, 0L);
    }

    /**
     * Written through putNumericTag, so a length or width up to 65535 is kept as a short tag.
     */
    public final void setImageLength(long value) {
        this.putNumericTag(257, new long[]{value}, false);
    }

    public final long getImageWidth() {
        return this.getLongValue(256, 0L);
    }

    public final void setImageWidth(long value) {
        this.putNumericTag(256, new long[]{value}, false);
    }

    /**
     * Returns a snapshot array taken under the list lock, in list order. Later tag changes do not
     * alter it.
     */
    public final TiffTagEntry[] getTags() {
        Object tags = null;
        synchronized(this.tagList) {
            tags = this.tagList.toArray(new TiffTagEntry[0]);
        }

        return (TiffTagEntry[])tags;
    }

    /**
     * Clears both collections and re-adds each entry while holding both locks, so getTag and
     * getTags wait until the new set is complete. A null array leaves no tags. Entries are added
     * as given, not copied.
     */
    public final void setTags(TiffTagEntry[] value) {
        synchronized(this.tagList) {
            synchronized(this.tagsByKey) {
                this.tagList.clear();
                this.tagsByKey.clear();
                if (value != null) {
                    for(int i = 0; i < value.length; ++i) {
                        this.addTag(value[i]);
                    }
                }

            }
        }

        this.clearLongArrayCache();
    }

    /**
     * Sums the 16-bit masked entries of getBitsPerSample, so it includes any widening done there:
     * {8, 8, 8} gives 24, and an absent tag gives 1.
     */
    public final int getBitsPerPixel() {
        int[] bitsPerSamples = this.getBitsPerSample();
        int r = 0;
        if (bitsPerSamples != null) {
            for(int i = 0; i < bitsPerSamples.length; ++i) {
                r += bitsPerSamples[i] & '\uffff';
            }
        }

        return r;
    }

    /**
     * Removes the entry from the map and the list together under both locks. The long-array cache
     * is emptied only when something was removed; an absent tag returns false.
     */
    public final boolean removeTag(int tag) {
        boolean removed = false;
        synchronized(this.tagList) {
            synchronized(this.tagsByKey) {
                if (this.tagsByKey.containsKey(tag)) {
                    TiffTagEntry tagEntry = this.tagsByKey.get_Item(tag);
                    this.tagsByKey.removeItemByKey(tag);
                    this.tagList.removeItem(tagEntry);
                    removed = true;
                }
            }
        }

        if (removed) {
            this.clearLongArrayCache();
        }

        return removed;
    }

    /**
     * Builds a codec for the current options through createCodec and runs its process(false). The
     * boolean result is discarded.
     */
    public final void writeHeader() {
        this.disposeCore(false);
    }

    /**
     * The cache is cleared before the null check, so even a rejected call drops cached arrays. A
     * new key appends to tagList; for an existing key the given entry replaces the map entry and
     * takes the earlier element's place in tagList, so both collections stay in step and the list
     * keeps its order.
     */
    public final void addTag(TiffTagEntry tagToAdd) {
        this.clearLongArrayCache();
        if (tagToAdd == null) {
            throw new ArgumentNullException3("tagToAdd");
        } else {
            synchronized(this.tagList) {
                synchronized(this.tagsByKey) {
                    if (!this.tagsByKey.containsKey(tagToAdd.getUnsignedTag())) {
                        this.tagList.addItem(tagToAdd);
                    } else {
                        TiffTagEntry old = this.tagsByKey.get_Item(tagToAdd.getUnsignedTag());
                        // When the same instance is added again, as after getOrCreateTag reused
                        // it, the list is left untouched.
                        if (old != tagToAdd) {
                            TiffTagEntry[] items = this.tagList.toArray(new TiffTagEntry[0]);
                            this.tagList.clear();
                            for (TiffTagEntry item : items) {
                                this.tagList.addItem(item == old ? tagToAdd : item);
                            }
                        }
                    }

                    this.tagsByKey.set_Item(tagToAdd.getUnsignedTag(), tagToAdd);
                }

            }
        }
    }

    public final TiffTagEntry getTag(int tag) {
        TiffTagEntry tagToReturn = null;
        synchronized(this.tagsByKey) {
            if (this.tagsByKey.containsKey(tag)) {
                tagToReturn = this.tagsByKey.get_Item(tag);
            }
        }

        return tagToReturn;
    }

    /**
     * A null result is cached too. cacheValid turns true on the first miss, and any addTag,
     * removeTag or setTags resets it and empties the map.
     */
    public final long[] getCachedLongArray(int tag) {
        Object returnValue = null;
        // Takes tagsByKey before longArrayCache, matching the nesting used elsewhere. getTag
        // inside readLongArray re-enters the map lock.
        synchronized(this.tagsByKey) {
            synchronized(this.longArrayCache) {
                long[] value = null;
                if (this.cacheValid && this.longArrayCache.containsKey(tag)) {
                    value = this.longArrayCache.get_Item(tag);
                } else {
                    value = this.readLongArray(tag);
                    this.cacheValid = true;
                    this.longArrayCache.set_Item(tag, value);
                }

                returnValue = value;
            }
        }

        return (long[])returnValue;
    }

    private void clearLongArrayCache() {
        synchronized(this.longArrayCache) {
            this.cacheValid = false;
            this.longArrayCache.clear();
        }

    }

    /**
     * Returns null when tag 320 is absent or holds fewer than three values.
     */
    private PixelSource buildColorPalette() {
        Palette palette = null;
        int[] colors = this.getColorMap();
        if (colors != null) {
            boolean wideEntries = false;

            int signedColor;
            // A single entry above 255 switches every entry to its high byte, so 0xFF00 becomes
            // 0xFF and 0x00FF becomes 0. Maps whose entries all fit in 8 bits are used unchanged.
            for(int i = 0; i < colors.length; ++i) {
                signedColor = colors[i] & '\uffff';
                if (signedColor > 255) {
                    wideEntries = true;
                    break;
                }
            }

            // 16-bit colour map entries are reduced to their high byte
            int[] mapValues;
            if (wideEntries) {
                int[] unsignedColors = new int[colors.length];

                for(int i = 0; i < unsignedColors.length; ++i) {
                    signedColor = colors[i] & '\uffff';
                    int r = signedColor >> 8 & 255;
                    unsignedColors[i] = r & '\uffff';
                }

                mapValues = unsignedColors;
            } else {
                mapValues = colors;
            }

            // The map holds all red values, then all green, then all blue
            int paletteCount = mapValues.length / 3;
            // A length not divisible by 3 leaves the trailing values unused. Twelve values give
            // four colours, with colour i taking red from i, green from i + 4 and blue from i + 8.
            if (paletteCount > 0) {
                int[] values = new int[paletteCount];

                for(int i = 0; i < values.length; ++i) {
                    // Every colour gets full alpha here; transparency is passed only through the
                    // hasAlpha flag given to Palette.
                    int alpha = 0xff000000;
                    int component = (byte)mapValues[i] & 255;
                    int argb = alpha | component << 16;
                    component = (byte)mapValues[i + paletteCount] & 255;
                    argb |= component << 8;
                    component = (byte)mapValues[i + (paletteCount << 1)] & 255;
                    argb |= component;
                    values[i] = argb;
                }

                palette = new Palette(values, this.hasAlpha);
            }
        }

        return palette;
    }

    /**
     * Throws on null or on any length other than the expected one, with fieldName appended to the
     * message.
     */
    private void validateArrayLength(BaseArray array, int expectedLength, String fieldName) {
        if (array == null) {
            throw new ArgumentNullException3("array");
        } else if (array.getLength() != expectedLength) {
            throw new ArgumentOutOfRangeException2("array", StringHelper.concatStrings(new String[]{"The array length is not valid. Expected length equal to ", fieldName}));
        }
    }

    /**
     * Accepts an entry of any tag type whose value is an array and widens each element through
     * toUInt32, so short, byte and long tags all read as longs. Returns null for absent or
     * non-array values.
     */
    private long[] readLongArray(int tag) {
        long[] result = null;
        TiffTagEntry tagValue = this.getTag(tag);
        if (tagValue != null && TypeHelper.isInstanceOf(tagValue.getValue(), BaseArray.class)) {
            BaseArray tagArrayValue = TypeHelper.coerce(tagValue.getValue(), BaseArray.class);
            result = new long[tagArrayValue.getLength()];

            for(int i = 0; i < tagArrayValue.getLength(); ++i) {
                result[i] = ValueConverter.toUInt32(tagArrayValue.getAt(i));
            }
        }

        return result;
    }

    /**
     * toSByte narrows each element to a signed byte. Returns null when the tag is absent or its
     * value is not an array.
     */
    private byte[] readByteArray(int tag) {
        byte[] result = null;
        TiffTagEntry tagValue = this.getTag(tag);
        if (tagValue != null && TypeHelper.isInstanceOf(tagValue.getValue(), BaseArray.class)) {
            BaseArray tagArrayValue = TypeHelper.coerce(tagValue.getValue(), BaseArray.class);
            result = new byte[tagArrayValue.getLength()];

            for(int i = 0; i < tagArrayValue.getLength(); ++i) {
                result[i] = ValueConverter.toSByte(tagArrayValue.getAt(i));
            }
        }

        return result;
    }

    // Stores the values with the smallest tag type that can hold the largest of them
    private void putNumericTag(int tag, long[] values, boolean maybeByte) {
        // The maximum is compared as unsigned 32 bits, so -1 counts as 4294967295 and forces the
        // long type. For example, {10, 300} with maybeByte false gives a maximum of 300 and a
        // short tag.
        long maxValue = 0L;

        for(int tagValue = 0; tagValue < values.length; ++tagValue) {
            if ((values[tagValue] & 4294967295L) > (maxValue & 4294967295L)) {
                maxValue = values[tagValue];
            }
        }

        if (maybeByte && (maxValue & 4294967295L) <= 255L) {
            byte[] bytes = new byte[values.length];

            for(int i = 0; i < values.length; ++i) {
                bytes[i] = (byte)((int)values[i]);
            }

            TiffTagEntry existing = this.getTag(tag);
            if (existing != null && existing.getType() != 1) {
                this.removeTag(tag);
            }

            this.putByteTag(tag, bytes);
        } else if ((maxValue & 4294967295L) <= 65535L) {
            int[] shorts = new int[values.length];

            for(int i = 0; i < values.length; ++i) {
                shorts[i] = (int)(values[i] & 65535L);
            }

            TiffTagEntry existing = this.getTag(tag);
            if (existing != null && existing.getType() != 3) {
                this.removeTag(tag);
            }

            this.putIntTag(tag, shorts);
        } else {
            TiffTagEntry existing = this.getTag(tag);
            if (existing != null && existing.getType() != 4) {
                this.removeTag(tag);
            }

            this.putLongTag(tag, values);
        }

    }

    /**
     * Adds what each entry's copy() returns rather than the entry itself. A null element fails
     * when copy() is called on it.
     */
    private void addTags(TiffTagEntry[] tags) {
        TiffTagEntry[] source = tags;
        int count = tags.length;

        for(int i = 0; i < count; ++i) {
            TiffTagEntry entry = source[i];
            this.addTag(entry.copy());
        }

    }

    /**
     * Each put helper sets the values on the entry from getOrCreateTag and then registers it with
     * addTag. The cast depends on the factory creating the matching tag-value class.
     */
    private void putByteTag(int tag, byte[] values) {
        ByteArrayTagValue tagValue = (ByteArrayTagValue)this.getOrCreateTag(tag, new Format1Factory());
        tagValue.setValues(values);
        this.addTag(tagValue);
    }

    private void putIntTag(int tag, int[] values) {
        ShortArrayTagValue tagValue = (ShortArrayTagValue)this.getOrCreateTag(tag, new Format3Factory());
        tagValue.setValues(values);
        this.addTag(tagValue);
    }

    private void putLongTag(int tag, long[] values) {
        LongArrayTagValue tagValue = (LongArrayTagValue)this.getOrCreateTag(tag, new Format4Factory());
        tagValue.setValues(values);
        this.addTag(tagValue);
    }

    private void putRationalTag(int tag, Rational[] values) {
        RationalArrayTagValue tagValue = (RationalArrayTagValue)this.getOrCreateTag(tag, new Format5Factory());
        tagValue.setValues(values);
        this.addTag(tagValue);
    }

    /**
     * A null type skips validation. Otherwise a value not defined in the enum type throws before
     * anything is written. putValidatedRational follows the same rule.
     */
    private void putValidatedInt(int tag, TypeInfo2 type, int value) {
        if (type != null && !EnumBase.isDefinedValue(type, value)) {
            throw new ArgumentOutOfRangeException2("value", "The value is not defined.");
        } else {
            this.putIntTag(tag, new int[]{value});
        }
    }

    private void putValidatedRational(int tag, TypeInfo2 type, Rational value) {
        if (type != null && !EnumBase.isDefinedAny(type, value)) {
            throw new ArgumentOutOfRangeException2("value", "The value is not defined.");
        } else {
            this.putRationalTag(tag, new Rational[]{value});
        }
    }

    /**
     * Unlike readLongArray, which accepts any array, this reads through a coercion to
     * ShortArrayTagValue.
     */
    private int[] readIntArray(int tag) {
        int[] result = null;
        ShortArrayTagValue tagValue = TypeHelper.coerce(this.getTag(tag), ShortArrayTagValue.class);
        if (tagValue != null) {
            result = tagValue.getValues();
        }

        return result;
    }

    /**
     * Returns the first stored value, or the default when the tag is absent or its array is null
     * or empty. The value is not masked here, so callers that need 16 bits mask it themselves.
     */
    private int getIntOrDefault(int tag, int defaultValue) {
        int result = defaultValue;
        ShortArrayTagValue tagValue = TypeHelper.coerce(this.getTag(tag), ShortArrayTagValue.class);
        if (tagValue != null && tagValue.getValues() != null && tagValue.getValues().length > 0) {
            result = tagValue.getValues()[0];
        }

        return result;
    }

    private long getLongOrDefault(int tag, long defaultValue) {
        long result = defaultValue;
        LongArrayTagValue tagValue = TypeHelper.coerce(this.getTag(tag), LongArrayTagValue.class);
        if (tagValue != null && tagValue.getValues() != null && tagValue.getValues().length > 0) {
            result = tagValue.getValues()[0];
        }

        return result;
    }

    /**
     * Unlike getIntOrDefault, accepts any array-valued entry and converts the first element with
     * toUInt32. For example, a width tag holding the short 640 returns 640L.
     */
    private long getLongValue(int tag, long defaultValue) {
        long result = defaultValue;
        TiffTagEntry tagValue = this.getTag(tag);
        if (tagValue == null || tagValue.getValue() == null || !TypeHelper.isInstanceOf(tagValue.getValue(), BaseArray.class) || TypeHelper.coerce(tagValue.getValue(), BaseArray.class).getLength() <= 0) {
            return defaultValue;
        }
        else
            result = ValueConverter.toUInt32((Object)TypeHelper.coerce(tagValue.getValue(), BaseArray.class).getAt(0));
        return result;
    }

    private Rational readRational(int tag) {
        Rational result = null;
        RationalArrayTagValue tagValue = TypeHelper.coerce(this.getTag(tag), RationalArrayTagValue.class);
        if (tagValue != null && tagValue.getValues() != null && tagValue.getValues().length > 0) {
            result = tagValue.getValues()[0];
        }

        return result;
    }

    /**
     * Copies the stored rationals into a new array. An empty stored array returns null.
     */
    private Rational[] readRationalArray(int tag) {
        Rational[] result = null;
        RationalArrayTagValue tagValue = TypeHelper.coerce(this.getTag(tag), RationalArrayTagValue.class);
        if (tagValue != null && tagValue.getValues() != null && tagValue.getValues().length > 0) {
            result = new Rational[tagValue.getValues().length];
            BaseArray.copyAllObjects(tagValue.getValues(), result, tagValue.getValues().length);
        }

        return result;
    }

    private String readAscii(int tag) {
        String result = null;
        AsciiTagValue tagValue = TypeHelper.coerce(this.getTag(tag), AsciiTagValue.class);
        if (tagValue != null) {
            result = tagValue.getText();
        }

        return result;
    }

    // Reuses the stored tag only when it already has the factory's tag type
    private TiffTagEntry getOrCreateTag(int key, CodecFactory codecFactory) {
        TiffTagEntry typeTag = codecFactory.createCodec(key & '\uffff');
        TiffTagEntry returnTag = null;
        synchronized(this.tagList) {
            synchronized(this.tagsByKey) {
                if (this.tagsByKey.containsKey(key)) {
                    returnTag = this.tagsByKey.get_Item(key);
                    if (returnTag.getType() != typeTag.getType()) {
                        this.removeTag(key);
                        returnTag = null;
                    }
                }
            }
        }

        if (returnTag == null) {
            returnTag = typeTag;
        }

        return returnTag;
    }

    /**
     * Orientation 0 selects PrimaryCodec regardless of the other tags. With compression 7,
     * photometric 1 gives Codec1, 2 gives Codec2, 6 gives Codec3 and every other value Codec4. Any
     * other compression gives Codec4.
     */
    static CodecBase createCodec(TiffOptions2 options) {
        if (options.getOrientation() == 0) {
            return new PrimaryCodec(options);
        } else if (options.getCompression() == 7) {
            switch(options.getPhotometric()) {
                case 0:
                case 5:
                case 8:
                    return new Codec4(options);
                case 1:
                    return new Codec1(options);
                case 2:
                    return new Codec2(options);
                case 3:
                case 4:
                case 7:
                default:
                    return new Codec4(options);
                case 6:
                    return new Codec3(options);
            }
        } else {
            return new Codec4(options);
        }
    }

    /**
     * Creates a fresh codec on each call and returns its process result; writeHeader calls this
     * with false.
     */
    private boolean disposeCore(boolean disposing) {
        return createCodec(this).process(disposing);
    }
}
