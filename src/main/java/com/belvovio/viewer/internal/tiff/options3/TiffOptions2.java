/*
 * Holds the settings for a TIFF image as a set of tag objects, each a TiffDataType2 keyed by its
 * unsigned tag number, and exposes typed getters and setters over them. Setters go through
 * putIntTag, putLongTag, putByteTag or setRationals. These reuse an existing tag of the same value
 * type via createOrReuseTag and then register it with addTag. Getters read the first value or the
 * whole array, and fall back to a default when the tag is absent. tagMap and tagList are kept in
 * step under nested locks, with tagList taken first wherever both are held, and every tag change
 * clears the long-array cache behind getCachedLongs. Some getters validate on read rather than on
 * write, the color map doubles as the palette source, and createValidator picks a validator from
 * the format, compression and photometric tags.
 */
package com.belvovio.viewer.internal.tiff.options3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.imaging.engine.shared.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.imaging.engine.shared.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.imaging.engine.shared.core.errors.TiffImageException;
import com.belvovio.viewer.internal.imaging.engine.shared.core.factories.ByteArrayValueFactory;
import com.belvovio.viewer.internal.imaging.engine.shared.core.factories.RationalArrayValueFactory;
import com.belvovio.viewer.internal.imaging.engine.shared.core.factories.ULongArrayValueFactory;
import com.belvovio.viewer.internal.imaging.engine.shared.core.factories.UShortArrayValueFactory;
import com.belvovio.viewer.internal.imaging.raster3.ColorPalette2;
import com.belvovio.viewer.internal.imaging.raster3.PointF2;
import com.belvovio.viewer.internal.imaging.raster3.RasterImageOptions;
import com.belvovio.viewer.internal.engine.shared.platform.core.xmp.ImageNameProvider;
import com.belvovio.viewer.internal.core.engine.shared.formats.datatyperegistry.RecordHandlerFactory;
import com.belvovio.viewer.internal.imaging.engine.shared.core.sources.ImageSource;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.tiff5.LongFraction;
import com.belvovio.viewer.internal.tiff5.TiffDataType2;
import com.belvovio.viewer.internal.imaging.engine.shared.core.tiffenums.TiffCodecType;
import com.belvovio.viewer.internal.imaging.engine.shared.core.tiffenums.TiffExtraSample;
import com.belvovio.viewer.internal.imaging.engine.shared.core.tiffenums.TiffPhotometric;
import com.belvovio.viewer.internal.imaging.engine.shared.core.tiffenums.TiffPlanarConfiguration;
import com.belvovio.viewer.internal.imaging.engine.shared.core.tiffenums.TiffPredictor;
import com.belvovio.viewer.internal.imaging.engine.shared.core.tiffenums.TiffResolutionUnit;
import com.belvovio.viewer.internal.tiff.values.AsciiValue;
import com.belvovio.viewer.internal.tiff.values.ByteArrayValue;
import com.belvovio.viewer.internal.tiff.values.RationalArrayValue;
import com.belvovio.viewer.internal.tiff.values.ULongArrayValue;
import com.belvovio.viewer.internal.tiff.values.UShortArrayValue;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.tiff.BaseTiffValidator;
import com.belvovio.viewer.internal.c.a.s.c.tiff.BaselinePhotometricValidator;
import com.belvovio.viewer.internal.c.a.s.c.tiff.ColorBitsValidator;
import com.belvovio.viewer.internal.c.a.s.c.tiff.GrayscaleBitsValidator;
import com.belvovio.viewer.internal.c.a.s.c.tiff.RgbBitsValidator;
import com.belvovio.viewer.internal.c.a.s.c.tiff.TiffValidator;
import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class TiffOptions2 extends RasterImageOptions {
    /**
     * Lookup by unsigned tag number; its entries must match tagList's, which addTag, removeTag and
     * setTags keep in sync.
     */
    private final Dictionary2<Integer, TiffDataType2> tagMap = new Dictionary2<Integer, TiffDataType2>();
    /**
     * Tags in insertion order, as returned by getTags; a replaced tag keeps its position here.
     */
    private final ItemList<TiffDataType2> tagList = new ItemList<TiffDataType2>();
    /**
     * Per-tag results of readLongArray for getCachedLongs, including null for absent tags; only
     * consulted while cacheValid is true.
     */
    private final Dictionary2<java.lang.Integer, long[]> valueCache = new Dictionary2<java.lang.Integer, long[]>();

    /**
     * Defaults to the value the one-argument constructor passes as II_LITTLE_ENDIAN; setByteOrder
     * stores any value without a check.
     */
    private int byteOrder = 18761;
    /**
     * Set from the image source in setSource and handed to the palette that createColorPalette
     * builds.
     */
    private boolean hasAlpha;

    /**
     * Has no setter in this class; it changes only when the copy constructor copies another
     * instance.
     */
    private boolean planar = false;

    /**
     * Applies a numbered preset of compression, photometric, bit depth and extra-sample tags, then
     * stores the byte order. The compression, photometric and extra-sample setters check their
     * values against enum types, so a preset value not defined there throws
     * ArgumentOutOfRangeException.
     */
    public TiffOptions2(int preset, int byteOrder) {
        // Every preset starts from photometric 0 (white is zero, per
        // getPhotometricInterpretation's default), so presets that don't set it, and unknown
        // presets, keep that value.
        setPhotometricInterpretation(0);
        switch (preset) {
            case 1:
                setCompression(5);
                break;
            case 2:
                setCompression(5);
                setPhotometricInterpretation(2);
                // setBitsPerSample also writes SamplesPerPixel as the array length, here 3.
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 3:
                setCompression(5);
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[]{8, 8, 8, 8});
                // The extra sample is set after the four-entry BitsPerSample, so SamplesPerPixel
                // is already 4 and getBitsPerSample has nothing to pad.
                setExtraSamples(2);
                break;
            case 4:
                setCompression(5);
                setPhotometricInterpretation(5);
                setBitsPerSample(new int[]{8, 8, 8, 8});
                break;
            case 5:
                setCompression(3);
                break;
            case 6:
                setCompression(4);
                break;
            case 7:
                setCompression(8);
                break;
            case 8:
                setCompression(8);
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 9:
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[]{8, 8, 8, 8});
                setExtraSamples(2);
                break;
            case 10:
                setCompression(2);
                break;
            case 11:
                setCompression(7);
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 12:
                setCompression(7);
                setPhotometricInterpretation(6);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 14:
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 15:
                setPhotometricInterpretation(2);
                setBitsPerSample(new int[]{8, 8, 8, 8});
                setExtraSamples(2);
                break;
            // Unlisted presets, such as 13, end up with only the photometric tag written above.
            default:
                break;
        }
        // Assigned after the tag setters, none of which read the byte order.
        this.byteOrder = byteOrder;
    }

    public TiffOptions2(int preset) {
        this(preset, 18761 /*II_LITTLE_ENDIAN*/);
    }

    /**
     * Copies another instance: each tag is copied through copy() and added, while fields and the
     * optional base properties are transferred one by one.
     */
    public TiffOptions2(TiffOptions2 options) {
        super(options);

        // This check runs after super(options), so it is reached only when the base constructor
        // accepts a null argument.
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        if (options.tagList != null) {
            // Copying each tag means the two instances hold separate tag objects rather than
            // sharing them.
            addTags(options.tagList.toArray(new TiffDataType2[0]));
        }

        byteOrder = options.byteOrder;
        hasAlpha = options.hasAlpha;
        planar = options.isPlanar();
        // Writes into this instance's own ifdOptions object instead of sharing the source's.
        options.ifdOptions.copyTo(ifdOptions);
        maxBufferSize = options.maxBufferSize;
        format = options.format;

        // Each property is set only when non-null. setPixelFormat, overridden below, also rewrites
        // the X and Y resolution tags from the copied value, replacing the ones copied with the
        // tags.
        if (options.getColorType() != null) {
            setColorType(options.getColorType());
        }

        if (options.getPixelFormat() != null) {
            setPixelFormat(options.getPixelFormat());
        }

        if (options.getCropRegion() != null) {
            setCropRegion(options.getCropRegion());
        }

        if (options.getPadding() != null) {
            setPadding(options.getPadding());
        }

        resampler = options.resampler;
    }

    /**
     * Builds options from an explicit tag array; every tag is copied first, and a later tag with
     * the same number replaces an earlier one in place.
     */
    public TiffOptions2(TiffDataType2[] tags) {
        if (tags == null) {
            throw new ArgumentNullException("tags");
        }

        addTags(tags);
    }

    /**
     * Format code, 1 by default; createValidator uses the baseline validator only when it is 0,
     * which in this class can only come from copying another instance.
     */
    private int format = 1;

    public final int getFormat() {
        return format;
    }

    /**
     * 100 * 1024 * 1024 = 104857600 bytes; exposed through a getter and copied, not changed
     * elsewhere in this class.
     */
    private int maxBufferSize = 100 * 1024 * 1024;

    public final int getMaxBufferSize() {
        return maxBufferSize;
    }

    public final boolean isPlanar() {
        return planar;
    }

    /**
     * Held as a duplicate, which the copy constructor overwrites in place through copyTo.
     */
    private ArgbColor ifdOptions = ArgbColor.namedColor164().duplicate();

    public final ArgbColor getIfdOptions() {
        return ifdOptions;
    }

    @Override
    public ImageNameProvider getResampler() {
        return resampler;
    }

    @Override
    public void setResampler(ImageNameProvider value) {
        resampler = value;
    }

    /**
     * Reads tag 530 and checks it on every read: two entries, each 1, 2 or 4 after masking to 16
     * bits, with the second not above the first. For example [4, 2] passes, while [2, 4] and [3,
     * 1] throw TiffImageException.
     */
    public final int[] getYCbCrSubsampling() {
        int[] tagValue;
        int[] values = readIntArray(530 /*TiffTags.YCBCRSUBSAMPLING*/);
        if (values == null) {
            // Without the tag, the default [2, 2] goes through the same checks and passes.
            tagValue = new int[]{2, 2};
        } else {
            tagValue = values;
        }

        if (tagValue.length != 2) {
            throw new TiffImageException("Invalid field length. YCbCrSubsampling field must consist of two values.");
        }

        if ((tagValue[0] & 0xffff) != 1 && (tagValue[0] & 0xffff) != 2 && (tagValue[0] & 0xffff) != 4 || (tagValue[1] & 0xffff) != 1 && (tagValue[1] & 0xffff) != 2 && (tagValue[1] & 0xffff) != 4) {
            throw new TiffImageException(StringUtil.format("Invalid YCbCrSubsampling value [{0},{1}]", Integer.valueOf(tagValue[0]), Integer.valueOf(tagValue[1])));
        }

        if ((tagValue[1] & 0xffff) > (tagValue[0] & 0xffff)) {
            throw new TiffImageException(StringUtil.format("YCbCrSubsampleVert={0} shall always be less than or equal to YCbCrSubsampleHoriz={1}", Integer.valueOf(tagValue[1]), Integer.valueOf(tagValue[0])));
        }

        return tagValue;
    }

    /**
     * Stores the array as given; its length and values are only checked when getYCbCrSubsampling
     * reads them back.
     */
    public final void setYCbCrSubsampling(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        putIntTag(530 /*TiffTags.YCBCRSUBSAMPLING*/, value);
    }

    /**
     * Returns null unless the photometric interpretation is 6 (YCbCr). Otherwise it returns the
     * stored coefficients, which must be exactly three, or the default set when tag 529 is absent
     * or empty.
     */
    public final LongFraction[] getYCbCrCoefficients() {
        if (getPhotometricInterpretation() == 6 /*YCbCr*/) {
            LongFraction[] value = readRationalArray(529 /*TiffTags.YCBCRCOEFFICIENTS*/);
            if (value != null) {
                // A stored list of any other length throws rather than falling back to the
                // defaults.
                if (value.length != 3) {
                    throw new TiffImageException("Invalid count of rational coefficient values. Must be equal to 3.");
                }
                return value;
            } else {
                // Default luma coefficients 0.299, 0.587, 0.114.
                return new LongFraction[]{new LongFraction(299L, 1000L), new LongFraction(587L, 1000L), new LongFraction(114L, 1000L)};
            }
        } else {
            return null;
        }
    }

    /**
     * True only when tags 324, 325, 322 and 323 all exist and the values of 322 and 323 cast to
     * non-empty int arrays; a present but empty array counts as no tiles.
     */
    public final boolean hasTiles() {
        boolean thValue = false;
        if (hasTag(324) && hasTag(325) && hasTag(322) && hasTag(323)) {
            int[] tagValue = TypeUtil.cast(getTag(322).getValue(), int[].class);
            if (tagValue != null && tagValue.length != 0) {
                int[] nextTagValue = TypeUtil.cast(getTag(323).getValue(), int[].class);
                if (nextTagValue != null && nextTagValue.length != 0) {
                    thValue = true;
                }
            }
        }
        return thValue;
    }

    /**
     * Checks tagMap under its own lock only; the answer can change once the lock is released.
     */
    public final boolean hasTag(int tiffTag) {
        synchronized (tagMap) {
            return tagMap.containsKey(tiffTag);
        }
    }

    public final int getByteOrder() {
        return byteOrder;
    }

    public final void setByteOrder(int value) {
        byteOrder = value;
    }

    public final byte[] getIccProfile() {
        // Returns null without the ICC profile tag, as getIccProfileData does.
        final BufferStream iccProfileData = getIccProfileData();
        return iccProfileData == null ? null : iccProfileData.toArray();
    }

    /**
     * Wraps the bytes of tag 34675 in a new stream. readByteArray accepts any array value and
     * converts each item to a byte; an absent tag gives null.
     */
    public BufferStream getIccProfileData() {
        BufferStream iccProfileData = null;
        byte[] data = readByteArray(34675 /*TiffTags.ICCPROFILE*/);
        if (data != null) {
            iccProfileData = new BufferStream(data);
        }
        return iccProfileData;
    }

    /**
     * Returns tag 258, or [1] when it is absent. For RGB or YCbCr with fewer entries than
     * SamplesPerPixel, it returns a padded copy whose trailing slots, one per ExtraSamples value,
     * are set to 8.
     */
    public final int[] getBitsPerSample() {
        int[] tagValue;

        tagValue = readIntArray(258 /*TiffTags.BITSPERSAMPLE*/);
        if (tagValue == null) {
            tagValue = new int[]{1};
        } else if ((tagValue.length < (getSamplesPerPixel() & 0xffff)) && (getPhotometricInterpretation() == 2 /*PhotometricInterpretation.RGB*/ || getPhotometricInterpretation() == 6 /*PhotometricInterpretation.YCBCR*/)) {
            // Other padded slots stay 0. Example: stored [8, 8, 8] with SamplesPerPixel 4 gives
            // [8, 8, 8, 8] when ExtraSamples holds one value, and [8, 8, 8, 0] when there is no
            // such tag.
            int[] temp = new int[getSamplesPerPixel() & 0xffff];
            SystemArray.copy(tagValue, temp, tagValue.length);

            // Only an ExtraSamples tag stored as UShortArrayValue counts, and the number of its
            // values, not their content, decides how many slots are filled.
            final TiffDataType2 extraSamplesTag = getTag(338 /*TiffTags.EXTRASAMPLES*/);
            int count = 0;
            if (TypeUtil.isInstance(extraSamplesTag, UShortArrayValue.class)) {
                final UShortArrayValue v = TypeUtil.cast(extraSamplesTag, UShortArrayValue.class);
                if (v.getValues() != null) {
                    count = v.getValues().length;
                }
            }

            // Extra samples take the last positions with 8 bits each.
            while (count > 0) {
                temp[temp.length - count] = 8;
                count--;
            }

            tagValue = temp;
        }

        return tagValue;
    }

    /**
     * Rejects null and empty arrays, then writes BitsPerSample and sets SamplesPerPixel to the
     * array length, so the two tags agree when set this way.
     */
    public final void setBitsPerSample(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length == 0) {
            throw new ArgumentOutOfRangeException("value", "At least single array value must be specified.");
        }

        putIntTag(258 /*TiffTags.BITSPERSAMPLE*/, value);
        setCheckedShort(277 /*TiffTags.SAMPLESPERPIXEL*/, null, value.length & 0xffff);
    }

    /**
     * Masked to 16 bits; 1 when the tag is absent.
     */
    public final int getCompression() {
        return readIntOrDefault(259 /*TiffTags.COMPRESSION*/, 1 /*TiffCodecType.NONE*/) & 0xffff;
    }

    public final void setCompression(int value) {
        // The value must be defined in TiffCodecType, or ArgumentOutOfRangeException is thrown
        // before any tag changes.
        setCheckedShort(259 /*TiffTags.COMPRESSION*/, TypeUtil.typeOf(TiffCodecType.class), value & 0xffff);
    }

    public final int[] getColorMap() {
        return readIntArray(320 /*TiffTags.COLORMAP*/);
    }

    /**
     * Accepts a color map only when SamplesPerPixel is 1 and the map has 3 × 2^bits entries, where
     * bits is getBitsPerPixel's sum over all samples. For 8 bits that is 768 entries.
     */
    public final void setColorMap(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if ((getSamplesPerPixel() & 0xffff) != 1) {
            throw new TiffImageException("The color map may be defined for samples per pixel equal to 1 only.");
        }

        final int bitsPerSample = this.getBitsPerPixel();

        // A BitsPerSample tag holding an empty array or only zeros sums to 0; an absent tag yields
        // 1, not 0.
        if (bitsPerSample == 0) {
            throw new TiffImageException("The bits per sample are not defined.");
        }

        // 2^bits is computed as a double and converted to int; for 4 bits the expected length is 3
        // * 16 = 48.
        final int expectedArrayLength = TypeUtil.castToInt(3.0 * MathUtils.pow(2.0, bitsPerSample), 14);

        if (value.length != expectedArrayLength) {
            throw new ArgumentOutOfRangeException("value", "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
        }

        putIntTag(320 /*TiffTags.COLORMAP*/, value);
    }

    /**
     * Builds a new palette from the color map on each call, or returns null when there is no
     * usable map.
     */
    @Override
    public ImageSource getSource() {
        return createColorPalette();
    }

    /**
     * Null or a source with no samples removes the color map. Otherwise the source palette becomes
     * a TIFF color map laid out as all reds, then all greens, then all blues.
     */
    @Override
    public void setSource(ImageSource value) {
        if (value == null || value.getSampleCount() == 0) {
            removeTag(320 /*TiffTags.COLORMAP*/);
        } else {
            final int[] palette = value.getPalette();
            final int samplesPerPixel = value.getSampleCount();
            final int bitsPerSample = this.getBitsPerPixel();
            if ((bitsPerSample) == 0) {
                throw new TiffImageException("The bits per sample are not defined. Please specify the BitsPerSample first.");
            }

            // One slot per possible pixel value; with 4 bits that is 16 slots and a 48-entry map.
            final int paletteSize = TypeUtil.castToInt(MathUtils.pow(2.0, bitsPerSample), 14);
            final int[] colorMap = new int[3 * paletteSize];

            // Copies at most paletteSize colors: slots past the source's sample count stay 0, and
            // source colors past paletteSize are dropped.
            for (int i = 0, to = MathUtils.minInt(samplesPerPixel, paletteSize); i < to; i++) {
                final int color = palette[i];

                // Each channel is an 8-bit field of the packed ARGB int, and alpha is dropped. For
                // 0x00FF8040 at i = 0 with 16 slots: colorMap[0] = 255, colorMap[16] = 128 and
                // colorMap[32] = 64.
                final byte R = (byte) (color >> 16 & 255);
                final byte G = (byte) (color >> 8 & 255);
                final byte B = (byte) (color & 255);

                colorMap[i] = R & 0xff;
                colorMap[i + paletteSize] = G & 0xff;
                colorMap[i + 2 * paletteSize] = B & 0xff;
            }

            // setColorMap checks SamplesPerPixel and the length again, so it can throw after the
            // map has been built.
            setColorMap(colorMap);
            // Set only after the map is stored; if setColorMap throws, hasAlpha keeps its earlier
            // value.
            hasAlpha = value.hasAlpha();
        }
    }

    /**
     * First ExtraSamples value masked to 16 bits, or 0 when the tag is absent.
     */
    public final int getExtraSamples() {
        return readIntOrDefault(338 /*TiffTags.EXTRASAMPLES*/, 0 /*ExtraSample.UNSPECIFIED*/) & 0xffff;
    }

    /**
     * Writes a single-value tag, replacing any earlier list; the value must be defined in
     * TiffExtraSample.
     */
    public final void setExtraSamples(int value) {
        setCheckedShort(338 /*TiffTags.EXTRASAMPLES*/, TypeUtil.typeOf(TiffExtraSample.class), value & 0xffff);
    }

    /**
     * Uses 0xffff as an absence marker, so the result is false when the tag is missing or empty,
     * and also when its first value is 0xffff.
     */
    public final boolean hasExtraSamples() {
        return ((readIntOrDefault(338 /*TiffTags.EXTRASAMPLES*/, 0xffff) & 0xffff) != 0xffff);
    }

    public final int getFillOrder() {
        return readIntOrDefault(266 /*TiffTags.FILLORDER*/, 1 /*FillOrder.MSB*/) & 0xffff;
    }

    public final String getInkNames() {
        return readStringTag(333 /*TiffTags.INKNAMES*/);
    }

    /**
     * Unlike most readers here, the value is not masked to 16 bits.
     */
    public final int getPhotometricInterpretation() {
        return readIntOrDefault(262 /*TiffTags.PHOTOMETRICINTERPRETATION*/, 0 /*PhotometricInterpretation.WHITEISZERO*/);
    }

    public final void setPhotometricInterpretation(int value) {
        setCheckedShort(262 /*TiffTags.PHOTOMETRICINTERPRETATION*/, TypeUtil.typeOf(TiffPhotometric.class), value);
    }

    public final int getPlanarConfiguration() {
        return readIntOrDefault(284 /*TiffTags.PLANARCONFIGURATION*/, 1 /*PlanarConfiguration.CHUNKY*/) & 0xffff;
    }

    public final void setPlanarConfiguration(int value) {
        setCheckedShort(284 /*TiffTags.PLANARCONFIGURATION*/, TypeUtil.typeOf(TiffPlanarConfiguration.class), value & 0xffff);
    }

    public final int getResolutionUnit() {
        return readIntOrDefault(296 /*TiffTags.RESOLUTIONUNIT*/, 2 /*ResolutionUnit.INCH*/) & 0xffff;
    }

    public final void setResolutionUnit(int value) {
        setCheckedShort(296 /*TiffTags.RESOLUTIONUNIT*/, TypeUtil.typeOf(TiffResolutionUnit.class), value & 0xffff);
    }

    /**
     * The default when absent is 2^32 - 1. Any stored array type works, since readLongOrDefault
     * converts the first item as an unsigned 32-bit value.
     */
    public final long getRowsPerStrip() {
        return readLongOrDefault(278 /*TiffTags.ROWSPERSTRIP*/, 4294967295L /* (2 ** 32 - 1 )*/);
    }

    /**
     * storeLongValues keeps the value as SHORT when it fits in 16 bits and as LONG otherwise.
     */
    public final void setRowsPerStrip(long value) {
        storeLongValues(278 /*TiffTags.ROWSPERSTRIP*/, new long[]{value}, false);
    }

    /**
     * Returns a new array on each call. When the tag is absent it is all ones with length
     * SamplesPerPixel (for 3 samples, [1, 1, 1]); otherwise it holds the stored values masked to
     * 16 bits.
     */
    public final int[] getSampleFormat() {
        int[] internalInt32s = readIntArray(339 /*TiffTags.SAMPLEFORMAT*/);
        int[] result;

        if (internalInt32s == null) {
            result = new int[getSamplesPerPixel()];

            for (int i = 0; i < result.length; i++) {
                result[i] = 1;
            }
        } else {
            result = new int[internalInt32s.length];

            for (int i = 0; i < internalInt32s.length; i++) {
                result[i] = internalInt32s[i] & 0xffff;
            }
        }

        return result;
    }

    /**
     * Requires exactly SamplesPerPixel entries and stores a 16-bit masked copy, so BitsPerSample,
     * which fixes SamplesPerPixel, must be set first.
     */
    public final void setSampleFormat(int[] value) {
        validateArrayLength(SystemArray.wrap(value), getSamplesPerPixel() & 0xffff, "samples per pixel.");

        int[] result = new int[value.length];
        for (int i = 0; i < value.length; i++) {
            result[i] = value[i] & 0xffff;
        }

        putIntTag(339 /*TiffTags.SAMPLEFORMAT*/, result);
    }

    /**
     * Defaults to 1 when absent; in this class setBitsPerSample is what writes it.
     */
    public final int getSamplesPerPixel() {
        return readIntOrDefault(277 /*TiffTags.SAMPLESPERPIXEL*/, 1);
    }

    /**
     * Returns a new array of unsigned 32-bit values whatever type the tag was stored as, or null
     * when the tag is absent.
     */
    public final long[] getStripByteCounts() {
        return readLongArray(279 /*TiffTags.STRIPBYTECOUNTS*/);
    }

    /**
     * The type is chosen for the array as a whole: if any value exceeds 0xffff, every value is
     * stored as LONG.
     */
    public final void setStripByteCounts(long[] value) {
        storeLongValues(279 /*TiffTags.STRIPBYTECOUNTS*/, value, false);
    }

    public final long[] getStripOffsets() {
        return readLongArray(273 /*TiffTags.STRIPOFFSETS*/);
    }

    public final void setStripOffsets(long[] value) {
        storeLongValues(273 /*TiffTags.STRIPOFFSETS*/, value, false);
    }

    @Override
    public PointF2 getPixelFormat() {
        return super.getPixelFormat();
    }

    /**
     * Besides storing the value, rewrites the X and Y resolution tags as whole-number rationals
     * over 1; for example, an X of 300.0 becomes 300/1.
     */
    @Override
    public void setPixelFormat(PointF2 value) {
        super.setPixelFormat(value);
        if (value != null) {
            setXResolution(new LongFraction(TypeUtil.castToLong(Double.valueOf(value.getX()), 14), 1L));
            setYResolution(new LongFraction(TypeUtil.castToLong(Double.valueOf(value.getY()), 14), 1L));
        } else {
            // Null stores a one-element rational array holding null rather than removing the tags,
            // so getXResolution and getYResolution then return null.
            setXResolution(null);
            setYResolution(null);
        }
    }

    public final LongFraction getXResolution() {
        return readRationalValue(282 /*TiffTags.XRESOLUTION*/);
    }

    /**
     * enumType is null, so no check applies and any rational, null included, is stored.
     */
    public final void setXResolution(LongFraction value) {
        setCheckedRational(282 /*TiffTags.XRESOLUTION*/, null, value);
    }

    public final LongFraction getYResolution() {
        return readRationalValue(283 /*TiffTags.YRESOLUTION*/);
    }

    public final void setYResolution(LongFraction value) {
        setCheckedRational(283 /*TiffTags.YRESOLUTION*/, null, value);
    }

    /**
     * Reads the first value of tag 292 from a ULongArrayValue and masks it to 32 bits; 0 when
     * absent.
     */
    public final long getT4Options() {
        return readUnsignedLongOrDefault(292 /*TiffTags.T4OPTIONS*/, 0L) & 0xffffffffL;
    }

    public final int getPredictor() {
        return readIntOrDefault(317 /*TiffTags.PREDICTOR*/, 1 /*Predictor.NONE*/) & 0xffff;
    }

    public final void setPredictor(int value) {
        setCheckedShort(317 /*TiffTags.PREDICTOR*/, TypeUtil.typeOf(TiffPredictor.class), value & 0xffff);
    }

    /**
     * Returns 0 when absent; the value may come from a SHORT or a LONG tag, since storeLongValues
     * picks the type by size.
     */
    public final long getImageLength() {
        return readLongOrDefault(257 /*TiffTags.IMAGELENGTH*/, 0L);
    }

    public final void setImageLength(long value) {
        storeLongValues(257 /*TiffTags.IMAGELENGTH*/, new long[]{value}, false);
    }

    public final long getImageWidth() {
        return readLongOrDefault(256 /*TiffTags.IMAGEWIDTH*/, 0L);
    }

    public final void setImageWidth(long value) {
        storeLongValues(256 /*TiffTags.IMAGEWIDTH*/, new long[]{value}, false);
    }

    /**
     * Returns a snapshot array in insertion order; later tag changes don't alter it.
     */
    public final TiffDataType2[] getTags() {
        TiffDataType2[] thValue = null;
        synchronized (tagList) {
            thValue = tagList.toArray(new TiffDataType2[0]);
        }

        return thValue;
    }

    /**
     * Replaces all tags with the given objects themselves, whereas the tag-array constructor
     * copies them; null leaves no tags.
     */
    public final void setTags(TiffDataType2[] value) {
        synchronized (tagList) {
            synchronized (tagMap) {
                tagList.clear();
                tagMap.clear();

                if (value != null) {
                    for (int i = 0; i < value.length; i++) {
                        // Duplicate numbers keep the last object at the first one's list position.
                        // A null element makes addTag throw, with the earlier tags already added.
                        addTag(value[i]);
                    }
                }
            }
        }

        // addTag already clears the cache for each tag; this call also covers an empty or null
        // array.
        clearValueCache();
    }

    /**
     * Sums every sample's bits masked to 16 bits: [8, 8, 8] gives 24, and a missing tag gives 1
     * through getBitsPerSample's default.
     */
    public final int getBitsPerPixel() {
        int[] bitsPerSample = getBitsPerSample();

        int thValue = 0;

        if (bitsPerSample != null) {
            for (int i = 0; i < bitsPerSample.length; i++) {
                thValue += bitsPerSample[i] & 0xffff;
            }
        }

        return thValue;
    }

    /**
     * Removes the tag from both collections under both locks and returns whether it existed; the
     * cache is cleared only when something was removed.
     */
    public final boolean removeTag(int tagNumber) {
        boolean thValue = false;

        synchronized (tagList) {
            synchronized (tagMap) {
                if (tagMap.containsKey(tagNumber)) {
                    TiffDataType2 tagToRemove = tagMap.get_Item(tagNumber);
                    tagMap.removeItemByKey(tagNumber);
                    tagList.removeItem(tagToRemove);
                    thValue = true;
                }
            }
        }

        if (thValue) {
            clearValueCache();
        }

        return thValue;
    }

    /**
     * Runs the validator chosen by createValidator with false and discards its result.
     */
    public final void releaseResources() {
        applyToCodec(false);
    }

    /**
     * Adds or replaces by unsigned tag number. A new number is appended to tagList; an existing
     * one keeps its list position, with the new object put in place of the old.
     */
    public final void addTag(TiffDataType2 tagToAdd) {
        // Cleared before the null check, so even a rejected call empties the cache.
        clearValueCache();

        if (tagToAdd == null) {
            throw new ArgumentNullException("tagToAdd");
        }

        synchronized (tagList) {
            synchronized (tagMap) {
                if (!tagMap.containsKey(tagToAdd.getUnsignedTag())) {
                    tagList.addItem(tagToAdd);
                } else {
                    TiffDataType2 old = tagMap.get_Item(tagToAdd.getUnsignedTag());
                    // When the same object is added again, as after createOrReuseTag reuses it,
                    // the list is left unchanged.
                    if (old != tagToAdd) {
                        TiffDataType2[] items = tagList.toArray(new TiffDataType2[0]);
                        tagList.clear();
                        for (TiffDataType2 item : items) {
                            tagList.addItem(item == old ? tagToAdd : item);
                        }
                    }
                }

                // Runs in both branches, so tagMap always maps the number to the latest object.
                tagMap.set_Item(tagToAdd.getUnsignedTag(), tagToAdd);
            }
        }
    }

    /**
     * Returns null for an absent tag; locks only tagMap.
     */
    public final TiffDataType2 getTag(int tagNumber) {
        TiffDataType2 thValue = null;

        synchronized (tagMap) {
            if (tagMap.containsKey(tagNumber)) {
                thValue = tagMap.get_Item(tagNumber);
            }
        }

        return thValue;
    }

    /**
     * False after clearValueCache and before the first miss; the next miss sets it true again.
     */
    private boolean cacheValid = false;

    /**
     * A cache hit returns the stored array itself. A miss reads the tag and caches the result,
     * including null for an absent tag. Every addTag, removeTag and setTags clears the cache.
     */
    public final long[] getCachedLongs(int tagNumber) {
        synchronized (valueCache) {
            long[] values = null;

            if (cacheValid && valueCache.containsKey(tagNumber)) {
                values = valueCache.get_Item(tagNumber);
            } else {
                // A miss reads the tag while holding the valueCache lock, and getTag then takes
                // the tagMap lock inside it.
                values = readLongArray(tagNumber);
                cacheValid = true;
                valueCache.set_Item(tagNumber, values);
            }

            return values;
        }
    }

    private void clearValueCache() {
        synchronized (valueCache) {
            cacheValid = false;
            valueCache.clear();
        }
    }

    /**
     * Converts the three-block color map back into opaque ARGB colors. Returns null when there is
     * no map or it has fewer than three entries.
     */
    private ImageSource createColorPalette() {
        ColorPalette2 thValue = null;
        int[] colorMap = getColorMap();

        if (colorMap != null) {
            // If any entry exceeds 255, the map is treated as 16-bit and every entry keeps only
            // its high byte, so 65535 becomes 255 and 0x8000 becomes 128. A map whose entries are
            // all at or below 255 is used unchanged.
            int keepColors16to8 = 0;
            for (int i = 0; i < colorMap.length; i++) {
                if ((colorMap[i] & 0xffff) > 255) {
                    keepColors16to8 = 1;
                    break;
                }
            }

            int[] newColorMap = colorMap;

            if (keepColors16to8 != 0) {
                newColorMap = new int[colorMap.length];
                for (int i = 0; i < newColorMap.length; i++) {
                    newColorMap[i] = ((((colorMap[i] & 0xffff) >> 8) & 0xff) & 0xffff);
                }
            }

            // Entries per channel block; integer division drops a remainder of one or two entries.
            int paletteCount = newColorMap.length / 3;
            int[] colors = null;

            if (paletteCount > 0) {
                colors = new int[paletteCount];

                for (int i = 0; i < colors.length; i++) {
                    byte R = (byte) (newColorMap[i] & 0xff);
                    byte G = (byte) (newColorMap[i + paletteCount] & 0xff);
                    byte B = (byte) (newColorMap[i + 2 * paletteCount] & 0xff);

                    // Each color starts as 0xFF000000, fully opaque, before the channels are ORed
                    // in; hasAlpha only goes to the palette object.
                    colors[i] = true ? -16777216 : 0;
                    colors[i] |= ((R & 0xff) << 16);
                    colors[i] |= ((G & 0xff) << 8);
                    colors[i] |= ((B & 0xff));
                }

                thValue = new ColorPalette2(colors, this.hasAlpha);
            }
        }

        return thValue;
    }

    /**
     * Throws ArgumentNullException for a null array and ArgumentOutOfRangeException when the
     * length differs, with message appended to the text.
     */
    private void validateArrayLength(SystemArray array, int expectedLength, String message) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.getLength() != expectedLength) {
            throw new ArgumentOutOfRangeException("array", StringUtil.concat("The array length is not valid. Expected length equal to ", message));
        }
    }

    /**
     * Reads any tag whose value is an array, converting each item to an unsigned 32-bit number
     * held in a long, so BYTE, SHORT and LONG tags read alike. Returns null when the tag is absent
     * or holds no array.
     */
    private long[] readLongArray(int tag) {
        long[] thValue = null;
        TiffDataType2 tiffValue = getTag(tag);

        if (tiffValue != null && TypeUtil.isInstance(tiffValue.getValue(), SystemArray.class)) {
            SystemArray array = TypeUtil.cast(tiffValue.getValue(), SystemArray.class);
            thValue = new long[array.getLength()];

            for (int i = 0; i < array.getLength(); i++) {
                thValue[i] = ObjectConverter.objectToUInt32(array.getItemChecked(i));
            }
        }

        return thValue;
    }

    /**
     * Converts each item of an array value to a byte; null when the tag is absent or holds no
     * array.
     */
    private byte[] readByteArray(int tag) {
        byte[] thValue = null;
        TiffDataType2 tiffValue = getTag(tag);

        if (tiffValue != null && TypeUtil.isInstance(tiffValue.getValue(), SystemArray.class)) {
            SystemArray array = TypeUtil.cast(tiffValue.getValue(), SystemArray.class);
            thValue = new byte[array.getLength()];
            for (int i = 0; i < array.getLength(); i++) {
                thValue[i] = ObjectConverter.objectToByte(array.getItemChecked(i));
            }
        }

        return thValue;
    }

    /**
     * Stores the values in the smallest type that fits the largest one, taken as unsigned 32-bit:
     * BYTE when preferByte is set and it is at most 0xff, SHORT up to 0xffff, LONG otherwise.
     * Example: [100, 70000] is stored as LONG and [100, 300] as SHORT.
     */
    private void storeLongValues(int tagNumber, long[] value, boolean preferByte) {
        long tagValue = 0;
        for (int i = 0; i < value.length; i++) {
            if ((value[i] & 0xffffffffL) > (tagValue & 0xffffffffL)) {
                tagValue = value[i];
            }
        }

        if (preferByte && (tagValue & 0xffffffffL) <= 0xff) {
            byte[] data = new byte[value.length];

            for (int i = 0; i < value.length; i++) {
                data[i] = (byte) (int) value[i];
            }

            final TiffDataType2 dataTag = getTag(tagNumber);
            // An existing tag of another type is removed first, so a new typed object replaces it
            // instead of being reused.
            if (dataTag != null && dataTag.getType() != 1 /*BYTE*/) {
                removeTag(tagNumber);
            }

            putByteTag(tagNumber, data);
        } else if ((tagValue & 0xffffffffL) <= 0xffff) {
            // All values fit in 16 bits on this branch, so the mask loses nothing.
            int[] data = new int[value.length];

            for (int i = 0; i < value.length; i++) {
                data[i] = (int) (value[i] & 0xffffL);
            }

            final TiffDataType2 dataTag = getTag(tagNumber);
            if (dataTag != null && dataTag.getType() != 3 /*SHORT*/) {
                removeTag(tagNumber);
            }

            putIntTag(tagNumber, data);
        } else {
            // The long array is stored as given, with no 32-bit mask.
            final TiffDataType2 dataTag = getTag(tagNumber);
            if (dataTag != null && dataTag.getType() != 4 /*LONG*/) {
                removeTag(tagNumber);
            }

            putLongTag(tagNumber, value);
        }
    }

    /**
     * Adds a copy of each tag; a null element fails on copy() with a NullPointerException.
     */
    private void addTags(TiffDataType2[] tags) {
        final TiffDataType2[] copyTags = tags;

        for (int i = 0; i < copyTags.length; i++) {
            addTag(copyTags[i].copy());
        }
    }

    /**
     * Same pattern as putIntTag, with a ByteArrayValue.
     */
    private void putByteTag(int tag, byte[] values) {
        final ByteArrayValue valueTag = (ByteArrayValue) createOrReuseTag(tag, new ByteArrayValueFactory());

        valueTag.setValues(values);

        addTag(valueTag);
    }

    /**
     * Writes the values into a UShortArrayValue, reusing the existing tag object when it already
     * has that type, then registers it through addTag, which also clears the cache.
     */
    private void putIntTag(int tag, int[] values) {
        final UShortArrayValue dValue = (UShortArrayValue) createOrReuseTag(tag, new UShortArrayValueFactory());

        dValue.setValues(values);

        addTag(dValue);
    }

    /**
     * Same pattern as putIntTag, with a ULongArrayValue.
     */
    private void putLongTag(int tag, long[] longs) {
        final ULongArrayValue hValue = (ULongArrayValue) createOrReuseTag(tag, new ULongArrayValueFactory());

        hValue.setValues(longs);

        addTag(hValue);
    }

    /**
     * Same pattern as putIntTag, with a RationalArrayValue whose whole rational list is replaced.
     */
    private void setRationals(int tag, LongFraction[] rationals) {
        final RationalArrayValue value = (RationalArrayValue) createOrReuseTag(tag, new RationalArrayValueFactory());

        value.setRationals(rationals);

        addTag(value);
    }

    /**
     * Wraps one value in a single-entry array. When enumType is given the value must be defined in
     * it; otherwise nothing is stored and ArgumentOutOfRangeException is thrown.
     */
    private void setCheckedShort(int tag, ClrType enumType, int value) {
        if (enumType != null && !EnumHelper.isDefinedValue(enumType, value)) {
            throw new ArgumentOutOfRangeException("value", "The value is not defined.");
        }

        putIntTag(tag, new int[]{value});
    }

    /**
     * Same check for a rational. Every caller here passes a null enumType, so any value, null
     * included, is stored.
     */
    private void setCheckedRational(int tag, ClrType enumType, LongFraction rational) {
        if (enumType != null && !EnumHelper.isDefinedObject(enumType, rational)) {
            throw new ArgumentOutOfRangeException("value", "The value is not defined.");
        }

        setRationals(tag, new LongFraction[]{rational});
    }

    /**
     * Values of the tag cast to UShortArrayValue, or null when the tag is absent.
     */
    private int[] readIntArray(int tag) {
        int[] thValue = null;
        final UShortArrayValue value = TypeUtil.cast(getTag(tag), UShortArrayValue.class);

        if (value != null) {
            thValue = value.getValues();
        }

        return thValue;
    }

    /**
     * Returns the first value, unmasked, when the tag is a UShortArrayValue with at least one
     * entry, and defaultValue otherwise; callers mask where they need 16 bits.
     */
    private int readIntOrDefault(int tag, int defaultValue) {
        int thValue = defaultValue;
        final UShortArrayValue valueLocalUShortArrayValue = TypeUtil.cast(getTag(tag), UShortArrayValue.class);

        if (valueLocalUShortArrayValue != null && valueLocalUShortArrayValue.getValues() != null && valueLocalUShortArrayValue.getValues().length > 0) {
            thValue = valueLocalUShortArrayValue.getValues()[0];
        }

        return thValue;
    }

    /**
     * Same as readIntOrDefault, for ULongArrayValue tags.
     */
    private long readUnsignedLongOrDefault(int tag, long defaultValue) {
        long thValue = defaultValue;
        final ULongArrayValue value = TypeUtil.cast(getTag(tag), ULongArrayValue.class);

        if (value != null && value.getValues() != null && value.getValues().length > 0) {
            thValue = value.getValues()[0];
        }

        return thValue;
    }

    /**
     * Accepts any array-valued tag and converts its first item to an unsigned 32-bit value; an
     * absent tag or empty array gives defaultValue.
     */
    private long readLongOrDefault(int tag, long defaultValue) {
        long thValue = defaultValue;
        TiffDataType2 value = getTag(tag);
        if (value != null && value.getValue() != null && TypeUtil.isInstance(value.getValue(), SystemArray.class) && TypeUtil.cast(value.getValue(), SystemArray.class).getLength() > 0) {
            thValue = ObjectConverter.objectToUInt32(TypeUtil.cast(value.getValue(), SystemArray.class).getItemChecked(0));
        }

        return thValue;
    }

    /**
     * First rational of a RationalArrayValue tag, or null; the element itself may also be null.
     */
    private LongFraction readRationalValue(int tag) {
        LongFraction thValue = null;
        final RationalArrayValue value = TypeUtil.cast(getTag(tag), RationalArrayValue.class);

        if (value != null && value.getRationals() != null && value.getRationals().length > 0) {
            thValue = value.getRationals()[0];
        }

        return thValue;
    }

    /**
     * Returns a new array holding the same rational objects, or null for an absent or empty tag.
     */
    private LongFraction[] readRationalArray(int tag) {
        LongFraction[] thValue = null;
        final RationalArrayValue value = TypeUtil.cast(getTag(tag), RationalArrayValue.class);

        if (value != null && value.getRationals() != null && value.getRationals().length > 0) {
            thValue = new LongFraction[value.getRationals().length];
            SystemArray.copyReferences(value.getRationals(), thValue, value.getRationals().length);
        }

        return thValue;
    }

    /**
     * Text of an AsciiValue tag, or null when the tag is absent.
     */
    private String readStringTag(int tag) {
        String thValue = null;
        final AsciiValue value = TypeUtil.cast(getTag(tag), AsciiValue.class);

        if (value != null) {
            thValue = value.getText();
        }

        return thValue;
    }

    /**
     * Returns the existing tag object when its type matches a fresh one made by factory, and the
     * fresh one otherwise; an existing tag of another type is removed here.
     */
    private TiffDataType2 createOrReuseTag(int tag, RecordHandlerFactory factory) {
        TiffDataType2 thValue = null;
        // The fresh tag is created even when the existing one is reused, because its type is
        // needed for the comparison.
        final TiffDataType2 newTag = factory.create(tag & 0xffff);

        synchronized (tagList) {
            // removeTag, called while tagList is held, takes tagList again and then tagMap, the
            // same order as elsewhere in this class.
            if (tagMap.containsKey(tag)) {
                thValue = tagMap.get_Item(tag);
                if (thValue.getType() != newTag.getType()) {
                    removeTag(tag);
                    thValue = null;
                }
            }
        }

        if (thValue == null) {
            thValue = newTag;
        }

        return thValue;
    }

    /**
     * Chooses the validator: baseline when format is 0, one picked by photometric interpretation
     * when compression is 7 (JPEG), and BaseTiffValidator in every other case.
     */
    static TiffValidator createValidator(TiffOptions2 options) {
        TiffValidator validator = null;

        // Format is checked before compression, so a format 0 instance with JPEG compression still
        // gets the baseline validator.
        if (options.getFormat() == 0) {
            validator = new BaselinePhotometricValidator(options);
        } else if (options.getCompression() == 7 /*TiffCodecType.JPEG*/) {
            switch (options.getPhotometricInterpretation()) {
                case 1: /*PhotometricInterpretation.BLACKISZERO*/
                    validator = new GrayscaleBitsValidator(options);
                    break;
                case 2: /*PhotometricInterpretation.RGB*/
                    validator = new RgbBitsValidator(options);
                    break;
                case 6: /*PhotometricInterpretation.YCBCR*/
                    validator = new ColorBitsValidator(options);
                    break;
                default:
                    validator = new BaseTiffValidator(options);
                    break;
            }
        } else {
            validator = new BaseTiffValidator(options);
        }

        return validator;
    }

    /**
     * Validates this instance with the validator that createValidator picks and returns its
     * result; toCodec is passed through unchanged.
     */
    private boolean applyToCodec(boolean toCodec) {
        return createValidator(this).validate(toCodec);
    }
}
