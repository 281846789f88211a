/*
 * Holds the tag set that describes one TIFF image and exposes typed getters and setters over
 * individual tags. The tags live in a map from tag id to tag, plus a list that keeps their
 * insertion order. Setters go through setShortTag, setLongTag, setByteTag or setRationalTag, which
 * get or create a field of the right type via getOrCreateTag, fill it and register it with addTag.
 * Getters read the first value or the whole array, and fall back to a default when the tag is
 * absent or stored as another field type. Every addTag clears the long-array cache that
 * getCachedLongValues relies on. Constructors preset tags from a format code, copy another
 * instance with deep-cloned tags, or adopt a given tag array; createValidator then picks a
 * validator from the decode mode, compression and photometric values.
 */
package com.belvovio.viewer.internal.c.a.ps.imageoptions;

import com.belvovio.viewer.internal.drawing7.ArgbPalette;
import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.drawing7.ResolutionSettings;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.TiffImageException;
import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.TiffTag;
import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.UnsignedRational;
import com.belvovio.viewer.internal.c.a.ps.fileformats.tiff.enums.TiffAlphaStorages;
import com.belvovio.viewer.internal.c.a.ps.fileformats.tiff.enums.TiffCompressions;
import com.belvovio.viewer.internal.c.a.ps.fileformats.tiff.enums.TiffPhotometrics;
import com.belvovio.viewer.internal.c.a.ps.fileformats.tiff.enums.TiffPlanarConfigs;
import com.belvovio.viewer.internal.c.a.ps.fileformats.tiff.enums.TiffResolutionUnits;
import com.belvovio.viewer.internal.c.a.ps.fileformats.tiff.enums.TiffTags;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.GenericDictionary;
import com.belvovio.viewer.internal.c.a.ps.internal.factory.ByteTagFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.factory.LongTagFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.factory.RationalTagFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.factory.ShortTagFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.tagfactory.TagFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.tifffields.TiffAsciiField;
import com.belvovio.viewer.internal.c.a.ps.internal.tifffields.TiffByteField;
import com.belvovio.viewer.internal.c.a.ps.internal.tifffields.TiffLongTag;
import com.belvovio.viewer.internal.c.a.ps.internal.tifffields.TiffRationalArrayField;
import com.belvovio.viewer.internal.c.a.ps.internal.tifffields.TiffShortField;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffvalidation.BaseImageValidator;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffvalidation.BaselineValidator;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffvalidation.ImageValidator;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffvalidation.LowBitDepthValidator;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffvalidation.RgbEqualBitsCheck;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffvalidation.RgbEqualBitsValidator;
import com.belvovio.viewer.internal.c.a.ps.system.EnumBase;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream;
import com.belvovio.viewer.internal.xmp5.XmpMetadata;

import java.util.Arrays;

public class ImageData extends ImageOptionsBase {
    /**
     * Id-to-tag lookup, kept in step with tagList by addTag, removeTag and setTags, which change
     * both collections while holding both locks.
     */
    private final GenericDictionary<TiffTag> tagsById = new GenericDictionary<>();
    /**
     * Same tags as tagsById, in insertion order; getTags returns them in this order.
     */
    private final EntryIterable<TiffTag> tagList = new EntryIterable<>();
    /**
     * Arrays already returned by getCachedLongValues, keyed by tag id; resetCache empties it on
     * every addTag.
     */
    private final GenericDictionary<long[]> longArrayCache = new GenericDictionary<>();
    /**
     * Initial byte order; the two-argument constructor replaces it, the copy constructor copies
     * it, and the tag-array constructor keeps it.
     */
    private int byteOrder = 18761;
    /**
     * Passed into the palette built by createPalette; setPalette takes it from the palette it is
     * given.
     */
    private boolean compactPalette;
    private boolean premultiplyComponents = false;
    /**
     * Owned instance: setKnownColors and the copy constructor copy values into it rather than
     * replacing the reference.
     */
    private final Color2 knownColors = Color2.getKnownColor164();
    private int bufferSize = 104857600;
    /**
     * Chooses the validator in createValidator: 0 selects the baseline validator, and any other
     * value selects by compression and photometric.
     */
    private int decodeMode;
    /**
     * One validity flag covers the whole cache rather than one flag per entry; see
     * getCachedLongValues.
     */
    private boolean tagCacheValid = false;
    private int quality;

    /**
     * Starts from photometric 0 and then applies the preset for the format code. Codes not listed,
     * such as 13, leave compression unset, so getCompression reports its default 1. Presets that
     * call setBitsPerSample also set samples per pixel to the array length, for example {8,8,8,8}
     * gives 4. Quality starts at 75.
     */
    public ImageData(int imageFormat, int fileOrder) {
        this.decodeMode = 1;
        this.setPhotometric(0);
        switch (imageFormat) {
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
                this.setAlphaStorage(2);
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
            case 15:
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]{8, 8, 8, 8});
                this.setAlphaStorage(2);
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
            case 14:
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]{8, 8, 8});
        }

        this.byteOrder = fileOrder;
        this.setQuality(75);
    }

    public ImageData(int imageFormat) {
        // Uses the same byte order value as the field initializer.
        this(imageFormat, 18761);
    }

    /**
     * Tags are deep-cloned, so edits to the copy's tags don't reach src. XMP data, by contrast, is
     * shared by reference.
     */
    public ImageData(ImageData src) {
        super(src);
        this.decodeMode = 1;
        if (src.tagList != null) {
            this.copyTags(src.tagList.toArray(new TiffTag[0]));
        }

        this.byteOrder = src.byteOrder;
        this.compactPalette = src.compactPalette;
        this.premultiplyComponents = src.premultiplyComponents;
        src.knownColors.copyTo(this.knownColors);
        this.bufferSize = src.bufferSize;
        this.decodeMode = src.decodeMode;
        // The flag is copied but the cache map is not, so the first getCachedLongValues call on
        // the copy misses and reloads the array.
        this.tagCacheValid = src.tagCacheValid;
        if (src.getSource() != null) {
            this.setSource(src.getSource());
        }

        if (src.getResolutionSettings() != null) {
            // Runs after copyTags, so the setResolutionSettings override rewrites the resolution
            // tags from the settings' double values.
            this.setResolutionSettings(src.getResolutionSettings());
        }

        if (src.getVectorRasterizationOptions() != null) {
            this.setVectorRasterizationOptions(src.getVectorRasterizationOptions());
        }

        if (src.getMultiPageOptions() != null) {
            this.setMultiPageOptions(src.getMultiPageOptions());
        }

        this.xmpData = src.xmpData;
        // Goes through the range check; src.quality is within 1 to 100, because every constructor
        // here sets quality through setQuality.
        this.setQuality(src.quality);
    }

    /**
     * A null array throws before any tag is copied. Each tag is deep-cloned and added in order, so
     * a repeated id keeps the first list position but holds the last tag's content.
     */
    public ImageData(TiffTag[] tiffTags) {
        this.decodeMode = 1;
        if (tiffTags == null) {
            throw new ArgumentNullException("tags");
        } else {
            this.copyTags(tiffTags);
            this.setQuality(75);
        }
    }

    /**
     * Decode mode 0 always gets the baseline validator. Otherwise a specialised validator is
     * chosen only for compression 7 with photometric 1, 2 or 6. For example, compression 7 with
     * photometric 5, or compression 5 with any photometric, falls through to BaseImageValidator.
     */
    static ImageValidator createValidator(ImageData data) {
        if (data.decodeMode == 0) {
            return new BaselineValidator(data);
        } else {
            if (data.getCompression() == 7) {
                switch (data.getPhotometric()) {
                    case 1:
                        return new LowBitDepthValidator(data);
                    case 2:
                        return new RgbEqualBitsValidator(data);
                    case 6:
                        return new RgbEqualBitsCheck(data);
                }
            }

            return new BaseImageValidator(data);
        }
    }

    public int getDecodeMode() {
        return this.decodeMode;
    }

    public boolean getPremultiplyComponents() {
        return this.premultiplyComponents;
    }

    public void setPremultiplyComponents(boolean value) {
        this.premultiplyComponents = value;
    }

    public Color2 getKnownColors() {
        return this.knownColors;
    }

    public void setKnownColors(Color2 value) {
        value.copyTo(this.knownColors);
    }

    @Override
    public XmpMetadata getXmpData() {
        return this.xmpData;
    }

    @Override
    public void setXmpData(XmpMetadata value) {
        this.xmpData = value;
    }

    /**
     * A missing tag defaults to {2,2}. Both entries, read as 16-bit unsigned, must be 1, 2 or 4,
     * and the second must not exceed the first. So {4,2} is returned, {2,4} fails the order check,
     * {3,1} fails the value check, and a one-element array fails the length check.
     */
    public int[] getYCbCrSubsampling() {
        int[] yCbCrSubsamplingTagValue = this.getShortArray(530);
        if (yCbCrSubsamplingTagValue == null) {
            yCbCrSubsamplingTagValue = new int[]{2, 2};
        }

        int[] subsampling = yCbCrSubsamplingTagValue;
        if (subsampling.length != 2) {
            throw new TiffImageException("Invalid field length. YCbCrSubsampling field must consist of two values.");
        } else if (((subsampling[0] & '\uffff') == 1 || (subsampling[0] & '\uffff') == 2 || (subsampling[0] & '\uffff') == 4) && ((subsampling[1] & '\uffff') == 1 || (subsampling[1] & '\uffff') == 2 || (subsampling[1] & '\uffff') == 4)) {
            if ((subsampling[1] & '\uffff') > (subsampling[0] & '\uffff')) {
                throw new TiffImageException(StringFormatter.format("YCbCrSubsampleVert={0} shall always be less than or equal to YCbCrSubsampleHoriz={1}", new Object[]{subsampling[1], subsampling[0]}));
            } else {
                return subsampling;
            }
        } else {
            throw new TiffImageException(StringFormatter.format("Invalid YCbCrSubsampling value [{0},{1}]", new Object[]{subsampling[0], subsampling[1]}));
        }
    }

    /**
     * Stored without range checks; the rules are enforced only when getYCbCrSubsampling reads the
     * tag back.
     */
    public void setYCbCrSubsampling(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else {
            this.setShortTag(530, value);
        }
    }

    /**
     * Returns null for any photometric other than 6. For 6, a stored array must hold exactly three
     * rationals; without the tag the defaults 299/1000, 587/1000 and 114/1000 are returned.
     */
    public UnsignedRational[] getYCbCrCoefficients() {
        if (this.getPhotometric() == 6) {
            UnsignedRational[] lumaCoefficientsTagValue = this.getRationalArray(529);
            if (lumaCoefficientsTagValue != null) {
                if (lumaCoefficientsTagValue.length != 3) {
                    throw new TiffImageException("Invalid count of rational coefficient values. Must be equal to 3.");
                } else {
                    return lumaCoefficientsTagValue;
                }
            } else {
                return new UnsignedRational[]{new UnsignedRational(299L, 1000L), new UnsignedRational(587L, 1000L), new UnsignedRational(114L, 1000L)};
            }
        } else {
            return null;
        }
    }

    /**
     * All four tags 322 to 325 must exist, and the values of both 322 and 323 must cast to a
     * non-empty int[]. A missing tag, a null cast result or an empty array each yields false.
     */
    public boolean isTiled() {
        if (this.isTagPresent(324) && this.isTagPresent(325) && this.isTagPresent(322) && this.isTagPresent(323)) {
            int[] tileWidthTagValue = TypeHelper.castAs(this.getTag(322).getValue(), int[].class);
            int[] tileLengthTagValue;

            if (tileWidthTagValue == null || tileWidthTagValue.length == 0) {
                return false;
            } else {
                tileLengthTagValue = TypeHelper.castAs(this.getTag(323).getValue(), int[].class);
                return tileLengthTagValue != null && tileLengthTagValue.length != 0;
            }
        } else {
            return false;
        }
    }

    /**
     * Locks only the map, like getTag.
     */
    public boolean isTagPresent(int tagId) {
        synchronized (this.tagsById) {
            return this.tagsById.containsKey(tagId);
        }
    }

    public int getByteOrder() {
        return this.byteOrder;
    }

    public void setByteOrder(int value) {
        this.byteOrder = value;
    }

    /**
     * Builds a new stream over the bytes of tag 34675 on each call. Returns null when the tag is
     * absent or its value is not an Array2.
     */
    public ByteArrayStream getIccProfile() {
        ByteArrayStream iccProfile = null;

        byte[] value = this.getByteArray(34675);
        if (value != null)
            iccProfile = new ByteArrayStream(value);


        return iccProfile;
    }

    /**
     * Defaults to {1} when the tag is absent. If the stored array is shorter than samples per
     * pixel and photometric is 2 or 6, it is widened. Stored entries are copied, the last N slots
     * become 8, where N is the count of tag 338 values, and any other new slot stays 0. Example:
     * {8,8,8} with 4 samples and one extra sample gives {8,8,8,8}; with no extra-samples tag it
     * gives {8,8,8,0}.
     */
    public int[] getBitsPerSample() {
        int[] bitsPerSampleTagValue = this.getShortArray(258);
        if (bitsPerSampleTagValue == null) {
            bitsPerSampleTagValue = new int[]{1};
        } else if (bitsPerSampleTagValue.length < (this.getSamplesPerPixel() & '\uffff') && (this.getPhotometric() == 2 || this.getPhotometric() == 6)) {
            int[] newBitsPerSampleTagValue = new int[this.getSamplesPerPixel() & '\uffff'];
            System.arraycopy(bitsPerSampleTagValue, 0, newBitsPerSampleTagValue, 0, bitsPerSampleTagValue.length);
            TiffTag extraSamplesTag = this.getTag(338);
            int extraSamplesCount = 0;
            TiffShortField extraSamplesTagValue;

            // A tag 338 stored as any field type other than a short field counts as no extra
            // samples.
            if (!TypeHelper.is(extraSamplesTag, TiffShortField.class)) {
                extraSamplesCount = 0;
            } else {
                extraSamplesTagValue = TypeHelper.castAs(extraSamplesTag, TiffShortField.class);
                if (extraSamplesTagValue.getValues() != null) {
                    extraSamplesCount = extraSamplesTagValue.getValues().length;
                }
            }

            // The trailing entries of extra samples are assumed to be 8 bits wide.
            for (int extraSample = extraSamplesCount; extraSample > 0; --extraSample) {
                newBitsPerSampleTagValue[newBitsPerSampleTagValue.length - extraSample] = 8;
            }

            bitsPerSampleTagValue = newBitsPerSampleTagValue;
        }

        return bitsPerSampleTagValue;
    }

    /**
     * Also writes samples per pixel as the array length, with no enum check on that value, so
     * callers need not set it separately.
     */
    public void setBitsPerSample(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if (value.length == 0) {
            throw new ArgumentOutOfRangeException("value", "At least single array value must be specified.");
        } else {
            this.setShortTag(258, value);
            this.setShortValue(277, null, value.length & '\uffff');
        }
    }

    /**
     * Uses the tag's own count; returns 0 when tag 338 is absent.
     */
    public final long getExtraSamplesCount() {
        long length = this.getTagCount(338);
        return length;
    }

    /**
     * An absent or non-short tag yields 1; the first value is read as 16-bit unsigned.
     */
    public int getCompression() {
        return this.getShortValue(259, 1) & '\uffff';
    }

    /**
     * Throws ArgumentOutOfRangeException when the value is not defined in TiffCompressions.
     */
    public void setCompression(int value) {
        this.setShortValue(259, TypeHelper.typeOf(TiffCompressions.class), value);
    }

    public final int getQuality() {
        return this.quality;
    }

    /**
     * Accepts 1 to 100 inclusive; 0 or 101 throws and leaves the old quality in place.
     */
    public final void setQuality(int value) {
        if (value > 100 || value < 1)
            throw new ArgumentOutOfRangeException("Quality must be between 1 and 100.");
        this.quality = value;
    }

    /**
     * Returns null when the tag is absent or is not a short field.
     */
    public int[] getColorMap() {
        return this.getShortArray(320);
    }

    /**
     * Requires samples per pixel to be 1 and a non-zero bit depth, so BitsPerSample must be set
     * first. The length must be 3 * 2^bits: 8 bits needs 768 entries, and 4 bits needs 48.
     */
    public void setColorMap(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if ((this.getSamplesPerPixel() & '\uffff') != 1) {
            throw new TiffImageException("The color map may be defined for samples per pixel equal to 1 only.");
        } else {
            int bitsPerPixel = this.getBitsPerPixel();
            if (bitsPerPixel == 0) {
                throw new TiffImageException("The bits per sample are not defined.");
            } else {
                int length = TypeHelper.castToInt(3.0D * MathUtils.pow(2.0D, (double) bitsPerPixel));
                if (value.length != length) {
                    throw new ArgumentOutOfRangeException("value", "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
                } else {
                    this.setShortTag(320, value);
                }
            }
        }
    }

    /**
     * Builds a new palette from the color map on each call, so changes made to the returned object
     * are not stored back.
     */
    @Override
    public ColorPalette2 getPalette() {
        return this.createPalette();
    }

    /**
     * A null or empty palette removes the color map. Otherwise the map is sized for the current
     * bit depth: 4 bits gives 16 slots per channel, 48 entries in all. Entries past the palette's
     * count stay 0, and colors past slot 16 are dropped. compactPalette changes only after
     * setColorMap's checks pass.
     */
    @Override
    public void setPalette(ColorPalette2 value) {
        if (value != null && value.getEntriesCount() != 0) {
            int[] colors = value.getArgb32Entries();
            int count = value.getEntriesCount();
            int bitsPerPixel = this.getBitsPerPixel();
            if (bitsPerPixel == 0) {
                throw new TiffImageException("The bits per sample are not defined. Please specify the BitsPerSample first.");
            } else {
                int paletteLength = TypeHelper.castToInt(MathUtils.pow(2.0D, (double) bitsPerPixel));
                int[] colorMap = new int[3 * paletteLength];
                int length = MathUtils.min(count, paletteLength);

                // The color map stores all red values, then all green values, then all blue values.
                for (int i = 0; i < length; ++i) {
                    int color = colors[i];
                    // Example with a 16-slot map: 0xFF336699 puts red 0x33 at i, green 0x66 at
                    // i+16 and blue 0x99 at i+32; the alpha byte is not stored.
                    int r = color >> 16 & 255;
                    int g = color >> 8 & 255;
                    int b = color & 255;
                    colorMap[i] = (byte) r & 255;
                    colorMap[i + paletteLength] = (byte) g & 255;
                    colorMap[i + paletteLength * 2] = (byte) b & 255;
                }

                this.setColorMap(colorMap);
                this.compactPalette = value.isCompactPalette();
            }
        } else {
            this.removeTag(320);
        }
    }

    /**
     * Reads the same tag 338 that holds the extra samples; the default is 0.
     */
    public int getAlphaStorage() {
        return this.getShortValue(338, 0) & '\uffff';
    }

    public void setAlphaStorage(int value) {
        this.setShortValue(338, TypeHelper.typeOf(TiffAlphaStorages.class), value);
    }

    /**
     * 0xFFFF marks an absent tag here, so a stored first value of 65535 also reads as no alpha
     * storage.
     */
    public boolean hasAlphaStorage() {
        return '\uffff' != (this.getShortValue(338, '\uffff') & '\uffff');
    }

    public int getFillOrder() {
        return this.getShortValue(266, 1) & '\uffff';
    }

    public String getInkNames() {
        return this.getAsciiValue(333);
    }

    /**
     * 0xFFFF stands for an absent tag; in that case the photometric is derived from bits per
     * sample.
     */
    public int getPhotometric() {
        int photometric = this.getShortValue(262, '\uffff') & '\uffff';
        return photometric != '\uffff' ? photometric : this.getDefaultPhotometric();
    }

    public void setPhotometric(int value) {
        this.setShortValue(262, TypeHelper.typeOf(TiffPhotometrics.class), value);
    }

    public int getPlanarConfiguration() {
        return this.getShortValue(284, 1) & '\uffff';
    }

    public void setPlanarConfiguration(int value) {
        this.setShortValue(284, TypeHelper.typeOf(TiffPlanarConfigs.class), value);
    }

    public int getResolutionUnit() {
        return this.getShortValue(296, 2) & '\uffff';
    }

    public void setResolutionUnit(int value) {
        this.setShortValue(296, TypeHelper.typeOf(TiffResolutionUnits.class), value);
    }

    /**
     * Defaults to 4294967295, the largest unsigned 32-bit value, when the tag is absent.
     */
    public long getRowsPerStrip() {
        long rowsPerStrip = this.getUnsignedValue(278, 4294967295L);
        return rowsPerStrip;
    }

    /**
     * Goes through setUnsignedValues, so the field type follows the size of the value.
     */
    public void setRowsPerStrip(long value) {
        this.setUnsignedValues(278, new long[]{value}, false);
    }

    /**
     * An absent tag gives one entry per sample, each 1; for example, 3 samples gives {1,1,1}.
     * Stored values are masked to 16 bits.
     */
    public int[] getSampleFormat() {
        int[] sampleFormatTagValue = this.getShortArray(339);
        int[] sampleFormat;

        if (sampleFormatTagValue == null) {
            sampleFormat = new int[this.getSamplesPerPixel()];
            Arrays.fill(sampleFormat, 1);
        } else {
            sampleFormat = new int[sampleFormatTagValue.length];

            for (int i = 0; i < sampleFormatTagValue.length; ++i) {
                sampleFormat[i] = sampleFormatTagValue[i] & 65535;
            }
        }

        return sampleFormat;
    }

    /**
     * The first value is returned unmasked; the default is 1.
     */
    public int getSamplesPerPixel() {
        int samplesPerPixel = this.getShortValue(277, 1);
        return samplesPerPixel;
    }

    /**
     * Converted again on every call; getCachedLongValues is the cached alternative.
     */
    public long[] getStripByteCounts() {
        long[] stripByteCounts = this.getLongArray(279);
        return stripByteCounts;
    }

    public void setStripByteCounts(long[] value) {
        this.setUnsignedValues(279, value, false);
    }

    public long[] getStripOffsets() {
        long[] stripOffsets = this.getLongArray(273);
        return stripOffsets;
    }

    public void setStripOffsets(long[] value) {
        this.setUnsignedValues(273, value, false);
    }

    @Override
    public ResolutionSettings getResolutionSettings() {
        return super.getResolutionSettings();
    }

    /**
     * Y is written before X because setXResolution pushes the current X and Y into the resolution
     * settings, so the new Y must already be stored. With null, both tags are stored as single
     * null entries, and updateResolutionSettings leaves the settings alone.
     */
    @Override
    public void setResolutionSettings(ResolutionSettings value) {
        super.setResolutionSettings(value);
        if (value != null) {
            this.setYResolution(UnsignedRational.fromDouble(value.getVerticalResolution()));
            this.setXResolution(UnsignedRational.fromDouble(value.getHorizontalResolution()));
        } else {
            this.setXResolution((UnsignedRational) null);
            this.setYResolution((UnsignedRational) null);
        }

    }

    /**
     * Returns null when the tag is absent, is not a rational field, or its first entry is null.
     */
    public UnsignedRational getXResolution() {
        UnsignedRational xResolutionTagValue = this.getRational(282);
        return xResolutionTagValue;
    }

    /**
     * Also updates the resolution settings, but only when both X and Y are non-null.
     */
    public void setXResolution(UnsignedRational value) {
        this.setRationalValue(282, TypeHelper.typeOf(TiffTags.class), value);
        this.updateResolutionSettings(value, this.getYResolution());
    }

    public UnsignedRational getYResolution() {
        UnsignedRational yResolutionTagValue = this.getRational(283);
        return yResolutionTagValue;
    }

    /**
     * Unlike setXResolution, this does not update the resolution settings.
     */
    public void setYResolution(UnsignedRational value) {
        this.setRationalValue(283, TypeHelper.typeOf(TiffTags.class), value);
    }

    /**
     * Read only from a long field, so a short field gives the default 0; the value is masked to 32
     * bits.
     */
    public long getFaxT4Options() {
        long faxT4OptionsTagValue = this.getLongValue(292, 0L) & 4294967295L;
        return faxT4OptionsTagValue;
    }

    /**
     * Defaults to 1 when the tag is absent.
     */
    public int getPredictor() {
        int predictorTagValue = this.getShortValue(317, 1) & '\uffff';
        return predictorTagValue;
    }

    /**
     * Returns 0 when the tag is absent; works with any Array2-valued field, whether short or long.
     */
    public long getImageLength() {
        long imageLengthTagValue = this.getUnsignedValue(257, 0L);
        return imageLengthTagValue;
    }

    public void setImageLength(long value) {
        this.setUnsignedValues(257, new long[]{value}, false);
    }

    public long getImageWidth() {
        long imageWidthTagValue = this.getUnsignedValue(256, 0L);
        return imageWidthTagValue;
    }

    /**
     * A width of 640 is stored as a short field, and 70000 as a long field.
     */
    public void setImageWidth(long value) {
        this.setUnsignedValues(256, new long[]{value}, false);
    }

    public TiffTag[] getTags() {
        synchronized (this.tagList) {
            return this.tagList.toArray(new TiffTag[0]);
        }
    }

    /**
     * Clears both collections and rebuilds them through addTag, so a duplicate id keeps the first
     * position with the last tag. Null leaves no tags. Tags are stored as given, not cloned,
     * unlike in the tag-array constructor.
     */
    public void setTags(TiffTag[] tiffTags) {
        synchronized (this.tagList) {
            synchronized (this.tagsById) {
                this.tagList.clear();
                this.tagsById.clear();
                if (tiffTags != null) {
                    for (TiffTag tag : tiffTags) {
                        this.addTag(tag);
                    }
                }

            }
        }
    }

    /**
     * Sums the 16-bit bits-per-sample entries, so {8,8,8} gives 24. With no tag, the default {1}
     * gives 1; 0 arises only when the entries sum to zero, such as for an empty stored array.
     */
    public int getBitsPerPixel() {
        int[] bps = this.getBitsPerSample();
        int bitCount = 0;
        if (bps != null) {
            for (int bp : bps) {
                bitCount += bp & '\uffff';
            }
        }

        return bitCount;
    }

    /**
     * Returns false when the id is absent. Takes the list lock and then the map lock, the same
     * order used by addTag, setTags and getOrCreateTag.
     */
    public boolean removeTag(int tagId) {
        synchronized (this.tagList) {
            synchronized (this.tagsById) {
                if (this.tagsById.containsKey(tagId)) {
                    TiffTag tag = this.tagsById.get(tagId);
                    this.tagsById.remove(tagId);
                    this.tagList.removeItem(tag);
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Uses the validator chosen by createValidator; the boolean result is discarded here.
     */
    public void validate() {
        this.runValidation(false);
    }

    public void addTag(TiffTag tiffTag) {
        // The cache is cleared even when the argument is null and the call then throws.
        this.resetCache();
        if (tiffTag == null) {
            throw new ArgumentNullException("tagToAdd");
        } else {
            synchronized (this.tagList) {
                synchronized (this.tagsById) {
                    // An id already present is not appended again, so the list keeps one entry per
                    // id in first-insertion order. The list entry and the map both point at the tag
                    // passed last.
                    if (!this.tagsById.containsKey(tiffTag.getTagId())) {
                        this.tagList.addItem(tiffTag);
                    } else {
                        TiffTag old = this.tagsById.get(tiffTag.getTagId());
                        if (old != tiffTag) {
                            TiffTag[] items = this.tagList.toArray(new TiffTag[0]);
                            this.tagList.clear();
                            for (TiffTag item : items) {
                                this.tagList.addItem(item == old ? tiffTag : item);
                            }
                        }
                    }

                    this.tagsById.put(tiffTag.getTagId(), tiffTag);
                }
            }
        }
    }


    public TiffTag getTag(int tagId) {
        TiffTag tiffTag = null;
        synchronized (this.tagsById) {
            if (this.tagsById.containsKey(tagId)) {
                tiffTag = this.tagsById.get(tagId);
            }
        }
        return tiffTag;
    }

    /**
     * On a hit, returns the stored array. On a miss, reads through getLongArray, whose result may
     * be null, and caches that null too. Any addTag clears both the flag and the map, so the next
     * call for any id reloads.
     */
    public long[] getCachedLongValues(int tagId) {
        synchronized (this.longArrayCache) {
            long[] result;

            if (this.tagCacheValid && this.longArrayCache.containsKey(tagId)) {
                result = this.longArrayCache.get(tagId);
            } else {
                result = this.getLongArray(tagId);
                this.tagCacheValid = true;
                this.longArrayCache.put(tagId, result);
            }

            return result;
        }
    }

    private void resetCache() {
        synchronized (this.longArrayCache) {
            this.tagCacheValid = false;
            this.longArrayCache.clear();
        }
    }

    /**
     * Returns null when there is no color map or it has fewer than three entries. Each entry gets
     * full alpha, with red, green and blue taken from the three thirds of the map.
     */
    private ColorPalette2 createPalette() {
        ArgbPalette tiffPalette = null;
        int[] colorMap = this.getColorMap();
        if (colorMap == null) {
            return tiffPalette;
        } else {
            boolean shouldCorrect = false;

            for (int mapValue : colorMap) {
                if ((mapValue & '\uffff') > 255) {
                    shouldCorrect = true;
                    break;
                }
            }

            // 16-bit color map entries are reduced to their high byte.
            if (shouldCorrect) {
                int[] newColorMap = new int[colorMap.length];

                // Example: 0xFFFF becomes 255, and 0x8000 becomes 128.
                for (int i = 0; i < newColorMap.length; ++i) {
                    newColorMap[i] = ((colorMap[i] & '\uffff') >> 8) & 255 & '\uffff';
                }

                colorMap = newColorMap;
            }

            int paletteEntriesCount = colorMap.length / 3;
            if (paletteEntriesCount > 0) {
                int[] paletteEntries = new int[paletteEntriesCount];

                for (int i = 0; i < paletteEntries.length; ++i) {
                    // With n entries, index i reads red at i, green at i + n and blue at i + 2n.
                    paletteEntries[i] = -16777216 | ((byte) colorMap[i] & 255) << 16 | ((byte) colorMap[i + paletteEntriesCount] & 255) << 8 | (byte) colorMap[i + (paletteEntriesCount << 1)] & 255;
                }

                tiffPalette = new ArgbPalette(paletteEntries, this.compactPalette);
            }

            return tiffPalette;
        }
    }

    /**
     * Returns null when the tag is absent or its value is not an Array2; each element is converted
     * through DoubleBytes.toLong.
     */
    private long[] getLongArray(int tagId)
 {
        TiffTag tag = this.getTag(tagId);
        long[] result = null;

        if (tag != null && TypeHelper.is(tag.getValue(), Array2.class)) {
            Array2 values = TypeHelper.castAs(tag.getValue(), Array2.class);
            int count = values.getLength();
            result = new long[count];

            for (int i = 0; i < count; ++i) {
                result[i] = DoubleBytes.toLong(values.getValue(i));
            }
        }

        return result;
    }

    /**
     * Returns null when the tag is absent or its value is not an Array2; each element is converted
     * through DoubleBytes.toByte.
     */
    private byte[] getByteArray(int tagId) {
        TiffTag tag = this.getTag(tagId);
        byte[] result = null;

        if (tag != null && TypeHelper.is(tag.getValue(), Array2.class)) {
            Array2 values = TypeHelper.castAs(tag.getValue(), Array2.class);
            result = new byte[values.getLength()];

            for (int i = 0; i < values.getLength(); ++i) {
                result[i] = DoubleBytes.toByte(values.getValue(i));
            }
        }

        return result;
    }

    /**
     * Uses the tag's own count, or 0 when the tag is absent.
     */
    private long getTagCount(int tagId) {
        TiffTag tag = this.getTag(tagId);
        if (tag == null) {
            return 0L;
        } else {
            return tag.getCount();
        }
    }

    // Stores the values in the smallest field type that can hold the largest of them.
    private void setUnsignedValues(int tagId, long[] value, boolean allowByte) {
        // Compares values as unsigned 32-bit. Every caller here passes allowByte as false, so
        // values up to 65535 become a short field and larger ones a long field. An empty array
        // leaves the maximum at 0 and yields an empty short field.
        long maxValue = 0L;

        for (long item : value) {
            if ((item & 4294967295L) > (maxValue & 4294967295L)) {
                maxValue = item;
            }
        }

        if (allowByte && (maxValue & 4294967295L) <= 255L) {
            byte[] newValue = new byte[value.length];

            for (int i = 0; i < value.length; ++i) {
                newValue[i] = (byte) ((int) value[i]);
            }

            // A tag of another field type is dropped first, so the new tag is appended at the end
            // of the tag list instead of keeping the old position.
            TiffTag tag = this.getTag(tagId);
            if (tag != null && tag.getTagType() != 1) {
                this.removeTag(tagId);
            }

            this.setByteTag(tagId, newValue);
        } else if ((maxValue & 4294967295L) <= 65535L) {
            int[] newValue = new int[value.length];

            for (int i = 0; i < value.length; ++i) {
                newValue[i] = (int) (value[i] & 4294967295L);
            }

            TiffTag tag = this.getTag(tagId);
            if (tag != null && tag.getTagType() != 3) {
                this.removeTag(tagId);
            }

            this.setShortTag(tagId, newValue);
        } else {
            TiffTag tag = this.getTag(tagId);
            if (tag != null && tag.getTagType() != 4) {
                this.removeTag(tagId);
            }

            this.setLongTag(tagId, value);
        }

    }

    /**
     * Deep-clones each tag before adding it, so the caller's tags are never shared.
     */
    private void copyTags(TiffTag[] tiffTags) {
        for (TiffTag tiffTag : tiffTags) {
            this.addTag(tiffTag.deepClone());
        }

    }

    /**
     * getOrCreateTag returns either the existing field of this type, which is then filled in
     * place, or a new one. addTag registers it and keeps the list position when it is the same
     * instance.
     */
    private void setByteTag(int tagId, byte[] value) {
        TiffByteField tag = (TiffByteField) this.getOrCreateTag(tagId, new ByteTagFactory());
        tag.setValues(value);
        this.addTag(tag);
    }

    private void setShortTag(int tagId, int[] value) {
        TiffShortField tag = (TiffShortField) this.getOrCreateTag(tagId, new ShortTagFactory());
        tag.setValues(value);
        this.addTag(tag);
    }

    private void setLongTag(int tagId, long[] value) {
        TiffLongTag tag = (TiffLongTag) this.getOrCreateTag(tagId, new LongTagFactory());
        tag.setValues(value);
        this.addTag(tag);
    }

    private void setRationalTag(int tagId, UnsignedRational[] value) {
        TiffRationalArrayField tag = (TiffRationalArrayField) this.getOrCreateTag(tagId, new RationalTagFactory());
        tag.setValues(value);
        this.addTag(tag);
    }

    /**
     * A null enumType skips the check, as setBitsPerSample does for samples per pixel.
     */
    private void setShortValue(int tagId, ClrType enumType, int value) {
        if (enumType != null && !EnumBase.isDefined(enumType, value)) {
            throw new ArgumentOutOfRangeException("value", "The value is not defined.");
        } else {
            this.setShortTag(tagId, new int[]{value});
        }
    }

    // The tag id, not the rational value, is checked against the enum type.
    private void setRationalValue(int tagId, ClrType enumType, UnsignedRational value) {
        if (enumType != null && !EnumBase.isDefined(enumType, tagId)) {
            throw new ArgumentOutOfRangeException("value", "The value is not defined.");
        } else {
            this.setRationalTag(tagId, new UnsignedRational[]{value});
        }
    }

    /**
     * Returns null when the tag is absent or is stored as another field type.
     */
    private int[] getShortArray(int tagId) {
        TiffShortField tiffTag = TypeHelper.castAs(this.getTag(tagId), TiffShortField.class);
        int[] result = null;
        if (tiffTag != null) {
            result = tiffTag.getValues();
        }

        return result;
    }

    /**
     * The first value is returned as stored; callers mask it to 16 bits where needed.
     */
    private int getShortValue(int tagId, int defaultValue) {
        TiffShortField tiffTag = TypeHelper.castAs(this.getTag(tagId), TiffShortField.class);
        int result = defaultValue;
        if (tiffTag != null && tiffTag.getValues() != null && tiffTag.getValues().length > 0)
            result = tiffTag.getValues()[0];

        return result;
    }

    private long getLongValue(int tagId, long defaultValue) {
        TiffLongTag tiffTag = TypeHelper.castAs(this.getTag(tagId), TiffLongTag.class);
        long result = defaultValue;
        if (tiffTag != null && tiffTag.getValues() != null && tiffTag.getValues().length > 0)
            result = tiffTag.getValues()[0];

        return result;
    }

    /**
     * Accepts any field whose value is an Array2, so short and long fields both work. This matters
     * because setUnsignedValues picks the field type by value size.
     */
    private long getUnsignedValue(int tagId, long defaultValue) {
        long result = defaultValue;
        TiffTag tiffTag = this.getTag(tagId);

        if (tiffTag != null &&
                tiffTag.getValue() != null &&
                TypeHelper.is(tiffTag.getValue(), Array2.class) &&
                TypeHelper.castAs(tiffTag.getValue(), Array2.class).getLength() > 0) {

            result = DoubleBytes.toLong((Object) TypeHelper.castAs(tiffTag.getValue(), Array2.class).getValue(0));
        }
        return result;
    }

    private UnsignedRational getRational(int tagId) {
        TiffRationalArrayField tiffTag = TypeHelper.castAs(this.getTag(tagId), TiffRationalArrayField.class);
        UnsignedRational result = null;
        if (tiffTag != null && tiffTag.getValues() != null && tiffTag.getValues().length > 0) {
            result = tiffTag.getValues()[0];
        }

        return result;
    }

    /**
     * Returns a new array holding the same elements. Returns null when the tag is absent, of
     * another type, or empty.
     */
    private UnsignedRational[] getRationalArray(int tagId) {
        TiffRationalArrayField tiffTag = TypeHelper.castAs(this.getTag(tagId), TiffRationalArrayField.class);
        UnsignedRational[] result = null;
        if (tiffTag != null) {
            UnsignedRational[] tagValue = tiffTag.getValues();
            if (tagValue != null && tagValue.length > 0) {
                result = new UnsignedRational[tagValue.length];
                System.arraycopy(tagValue, 0, result, 0, tagValue.length);
            }
        }

        return result;
    }

    private String getAsciiValue(int tagId) {
        TiffAsciiField tiffTag = TypeHelper.castAs(this.getTag(tagId), TiffAsciiField.class);
        String result = null;
        if (tiffTag != null) {
            result = tiffTag.getValue();
        }

        return result;
    }

    // Reuses the existing tag when its type matches the one the factory creates.
    private TiffTag getOrCreateTag(int tagId, TagFactory tagFactory) {
        // The factory creates a tag on every call, even when an existing one is reused, so the
        // field types can be compared. On a mismatch the old tag is removed here, and the new one
        // is added only by the caller's addTag.
        TiffTag tagToAdd = tagFactory.createTag(tagId);
        TiffTag result = null;
        synchronized (this.tagList) {
            synchronized (this.tagsById) {
                if (this.tagsById.containsKey(tagId)) {
                    result = this.tagsById.get(tagId);
                    if (result.getTagType() != tagToAdd.getTagType()) {
                        this.removeTag(tagId);
                        result = null;
                    }
                }
            }
        }

        if (result == null) {
            result = tagToAdd;
        }

        return result;
    }

    /**
     * Passes the flag straight to the validator; validate always passes false.
     */
    private boolean runValidation(boolean workingWithInputStream) {
        return createValidator(this).validate(workingWithInputStream);
    }

    @Override
    protected Object memberwiseClone() {
        return new ImageData(this);
    }

    /**
     * Returns 2 when there is more than one bits-per-sample entry, otherwise 0; with no tag, the
     * default {1} gives 0.
     */
    private int getDefaultPhotometric() {
        return this.getBitsPerSample().length > 1 ? 2 : 0;
    }

    /**
     * Does nothing unless both values are non-null. New settings are created through the
     * superclass setter, so the override does not write the resolution tags back. Existing
     * settings are updated in place.
     */
    private void updateResolutionSettings(UnsignedRational horResolution, UnsignedRational verResolution) {
        if (horResolution != null && verResolution != null) {
            ResolutionSettings resolution = this.getResolutionSettings();
            if (resolution == null) {
                super.setResolutionSettings(new ResolutionSettings(horResolution.getValueD(), verResolution.getValueD()));
            } else {
                resolution.setHorizontalResolution(horResolution.getValueD());
                resolution.setVerticalResolution(verResolution.getValueD());
            }
        }
    }
}
