/*
 * Holds TIFF export settings as a set of tag objects keyed by numeric tag id, with typed getters
 * and setters that read and write those tags. The tags live in two structures kept in step: a
 * dictionary for lookup by id and a list that keeps insertion order, and every change locks the
 * list before the dictionary. Setters go through getOrCreateTag, which reuses an existing tag of
 * the same type or drops one of another type, and then through addTag, which also clears the
 * long-array cache. Getters fall back to fixed defaults when a tag is absent. createCodec picks a
 * validator from the encoding mode, compression and photometric values, and validate runs it
 * against the current tags.
 */
package com.belvovio.viewer.internal.core.api.imaging.options;

import com.belvovio.viewer.internal.drawing3.ImageResolution;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.tiff.image.TiffDataType2;
import com.belvovio.viewer.internal.tiff.image.LongRational;
import com.belvovio.viewer.internal.core.api.imaging.tiff.image.enums.TiffAlphaStorages;
import com.belvovio.viewer.internal.core.api.imaging.tiff.image.enums.TiffCompressions;
import com.belvovio.viewer.internal.core.api.imaging.tiff.image.enums.TiffPhotometrics;
import com.belvovio.viewer.internal.core.api.imaging.tiff.image.enums.TiffResolutionUnits;
import com.belvovio.viewer.internal.core.api.imaging.tiff.image.factories.TagCreator;
import com.belvovio.viewer.internal.core.api.imaging.tiff.image.tags.AsciiTag;
import com.belvovio.viewer.internal.core.api.imaging.tiff.image.tags.ByteArrayTag;
import com.belvovio.viewer.internal.c.a.i.h.v.tagvalues.RationalArrayTag;
import com.belvovio.viewer.internal.c.a.i.h.v.tagvalues.UInt32ArrayTag;
import com.belvovio.viewer.internal.c.a.i.h.v.tagvalues.UShortArrayTag;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.core.api.imaging.internal.collections.IntDictionary;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.tiffvalidation.BaseTiffValidator;
import com.belvovio.viewer.internal.c.a.i.internal.tiffvalidation.BaselineTiffValidator;
import com.belvovio.viewer.internal.c.a.i.internal.tiffvalidation.JpegTiffValidator;
import com.belvovio.viewer.internal.c.a.i.internal.tiffvalidation.RgbBitsTiffValidator;
import com.belvovio.viewer.internal.c.a.i.internal.tiffvalidation.RgbBitsTiffValidatorAlt;
import com.belvovio.viewer.internal.c.a.i.internal.tiffvalidation.TiffValidator;
import com.belvovio.viewer.internal.core.api.imaging.internal.creators.ByteArrayTagCreator;
import com.belvovio.viewer.internal.core.api.imaging.internal.creators.RationalArrayTagCreator;
import com.belvovio.viewer.internal.core.api.imaging.internal.creators.UInt32ArrayTagCreator;
import com.belvovio.viewer.internal.core.api.imaging.internal.creators.UShortArrayTagCreator;
import com.belvovio.viewer.internal.drawing3.ColorPalette2;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.core.api.imaging.sync.collections.generic.GenericList;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.core.api.imaging.exceptions.formats.DecodeException;
import com.belvovio.viewer.internal.xmp3.XmpMetadata;

import java.util.Arrays;

/**
 * Besides the tag set, a few settings are plain fields (byte order, quality, premultiply, legacy
 * mode), and they are not stored as tags.
 */
public class TiffImageOptions extends ExportOptions {
    /**
     * Lookup index for the tags in tagList; each id maps to the one instance that tagList holds,
     * and addTag, removeTag, removeTags and setTags keep the two in step.
     */
    private final IntDictionary<TiffDataType2> tagsById = new IntDictionary<>();
    /**
     * Tags in insertion order; getTags returns a snapshot array in this order, and a replaced tag
     * keeps its old position.
     */
    private final GenericList<TiffDataType2> tagList = new GenericList<>();
    /**
     * Per-tag results of getCachedLongArray; addTag empties it through clearCache, so any tag
     * write drops every cached array.
     */
    private final IntDictionary<long[]> cachedLongArrays = new IntDictionary<>();
    /**
     * Used as-is by the one-argument template constructor; the two-argument constructor and
     * setByteOrder replace it.
     */
    private int byteOrder = 18761;
    private boolean compactPalette;
    private boolean premultiplyComponents = false;
    /**
     * Final reference: copyTemplateTo and the copy constructor write into this object through
     * copyTo rather than replacing it.
     */
    private final Color2 defaultTemplate = Color2.getKnownColorId164();
    private int memoryLimit = 104857600;
    /**
     * createCodec chooses the baseline validator only when this is 0; the copy constructor carries
     * it over.
     */
    private int encodingMode = 1;
    /**
     * True once getCachedLongArray has stored a result since the last clearCache.
     */
    private boolean cacheValid = false;
    /**
     * Kept within 1 to 100 by setQuality; both the template and the tag-array constructors set it
     * to 75.
     */
    private int quality;
    private boolean legacyMode = false;

    /**
     * Uses the default byte order value 18761, the same value the field starts with.
     */
    public TiffImageOptions(int template) {
        this(template, 18761);
    }

    public TiffImageOptions(int template, int byteOrder) {
        // Set before the switch so presets that never touch photometric still carry an explicit
        // value of 0 instead of the bits-derived default from getDefaultPhotometric.
        this.setPhotometric(0);
        // Each template preset selects compression, photometric and sample layout
        switch (template) {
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
                // setBitsPerSample has already written samples per pixel as 4, so the alpha
                // storage value describes the fourth sample.
                this.setAlphaStorage(2);
                break;
            case 4:
                this.setCompression(5);
                this.setPhotometric(5);
                this.setBitsPerSample(new int[]{8, 8, 8, 8});
                break;
            case 5:
                this.setCompression(5);
                this.setPhotometric(5);
                this.setBitsPerSample(new int[]{8, 8, 8, 8, 8});
                this.setAlphaStorage(2);
                break;
            case 6:
                this.setCompression(3);
                break;
            case 7:
                this.setCompression(4);
                break;
            case 8:
                this.setCompression(8);
                break;
            case 9:
                this.setCompression(8);
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 10:
                this.setCompression(8);
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]{8, 8, 8, 8});
                this.setAlphaStorage(2);
                break;
            case 11:
                this.setCompression(8);
                this.setPhotometric(5);
                this.setBitsPerSample(new int[]{8, 8, 8, 8});
                break;
            case 12:
                this.setCompression(8);
                this.setPhotometric(5);
                this.setBitsPerSample(new int[]{8, 8, 8, 8, 8});
                this.setAlphaStorage(2);
                break;
            case 13:
                this.setCompression(2);
                break;
            case 14:
                this.setCompression(7);
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 15:
                this.setCompression(7);
                this.setPhotometric(6);
                this.setBitsPerSample(new int[]{8, 8, 8});
                break;
            // Template 16 and any unknown number add no compression tag, so getCompression reports
            // its default of 1, and photometric stays 0.
            case 16:
            default:
                break;
            case 17:
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]{8, 8, 8});
                break;
            case 18:
                this.setPhotometric(2);
                this.setBitsPerSample(new int[]{8, 8, 8, 8});
                this.setAlphaStorage(2);
                break;
            case 19:
                this.setPhotometric(5);
                this.setBitsPerSample(new int[]{8, 8, 8, 8});
                break;
            case 20:
                this.setPhotometric(5);
                this.setBitsPerSample(new int[]{8, 8, 8, 8, 8});
                this.setAlphaStorage(2);
        }

        // Assigned after the switch; no preset step reads the byte order.
        this.byteOrder = byteOrder;
        // Routed through setQuality, so 75 passes its 1 to 100 range check.
        this.setQuality(75);
    }

    /**
     * Copy constructor: each source tag is passed through deepClone before being added, so tag
     * objects are not shared with the source, while xmpData and the base-class settings objects
     * are passed by reference.
     */
    public TiffImageOptions(TiffImageOptions source) {
        super(source);
        if (!source.tagList.isEmpty()) {
            // addTags goes through addTag, which clears the cache and sets cacheValid to false
            // before the source's flag is copied below.
            this.addTags(source.tagList.toArray(new TiffDataType2[0]));
        }

        this.byteOrder = source.byteOrder;
        this.compactPalette = source.compactPalette;
        this.premultiplyComponents = source.premultiplyComponents;
        // Copies the source colour into this instance's own final template object.
        source.defaultTemplate.copyTo(this.defaultTemplate);
        this.memoryLimit = source.memoryLimit;
        this.encodingMode = source.encodingMode;
        this.cacheValid = source.cacheValid;
        if (source.getSource() != null) {
            this.setSource(source.getSource());
        }

        if (source.getResolutionSettings() != null) {
            // The override also rewrites both resolution tags from the settings' double values,
            // replacing the cloned rational tags with converted ones.
            this.setResolutionSettings(source.getResolutionSettings());
        }

        if (source.getVectorRasterizationOptions() != null) {
            this.setVectorRasterizationOptions(source.getVectorRasterizationOptions());
        }

        if (source.getMultiPageOptions() != null) {
            this.setMultiPageOptions(source.getMultiPageOptions());
        }

        // Same XmpMetadata instance as the source, not a copy.
        this.xmpData = source.xmpData;
        this.quality = source.quality;
        this.legacyMode = source.legacyMode;
    }

    /**
     * No template preset is applied, so photometric, compression and the other values come only
     * from the given tags or from the getters' defaults.
     */
    public TiffImageOptions(TiffDataType2[] tags) {
        if (tags == null) {
            throw new ArgumentNullException("tags");
        } else {
            // Each element is passed through deepClone before being stored.
            this.addTags(tags);
            this.setQuality(75);
        }
    }

    /**
     * Chooses the validator: encoding mode 0 always gives the baseline one; otherwise only
     * compression 7 with photometric 1, 2 or 6 gets a dedicated validator, and every other
     * combination (for example compression 7 with photometric 3, or any other compression) falls
     * back to BaseTiffValidator.
     */
    static TiffValidator createCodec(TiffImageOptions options) {
        if (options.encodingMode == 0) {
            return new BaselineTiffValidator(options);
        } else {
            if (options.getCompression() == 7) {
                switch (options.getPhotometric()) {
                    case 1:
                        return new JpegTiffValidator(options);
                    case 2:
                        return new RgbBitsTiffValidator(options);
                    case 3:
                    case 4:
                    case 5:
                    default:
                        break;
                    case 6:
                        return new RgbBitsTiffValidatorAlt(options);
                }
            }

            return new BaseTiffValidator(options);
        }
    }

    public int getEncodingMode() {
        return this.encodingMode;
    }

    public boolean getPremultiplyComponents() {
        return this.premultiplyComponents;
    }

    public void setPremultiplyComponents(boolean value) {
        this.premultiplyComponents = value;
    }

    public Color2 getDefaultTemplate() {
        return this.defaultTemplate;
    }

    public void copyTemplateTo(Color2 template) {
        template.copyTo(this.defaultTemplate);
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
     * Returns the stored pair or {2, 2} when the tag is absent, then checks it. Each value, masked
     * to 16 bits, must be 1, 2 or 4, and the second may not exceed the first: {4, 2} passes, {2,
     * 4} and {3, 1} throw DecodeException, and a stored array whose length is not 2 also throws.
     */
    public int[] getYCbCrSubsampling() {
        int[] values = this.getIntArrayTag(530);
        if (values == null) {
            values = new int[]{2, 2};
        }

        if (values.length != 2) {
            throw new DecodeException("Invalid field length. YCbCrSubsampling field must consist of two values.");
        } else if ((values[0] & '\uffff') != 1 && (values[0] & '\uffff') != 2 && (values[0] & '\uffff') != 4 || (values[1] & '\uffff') != 1 && (values[1] & '\uffff') != 2 && (values[1] & '\uffff') != 4) {
            throw new DecodeException(StringHelper.format("Invalid YCbCrSubsampling value [{0},{1}]", new Object[]{values[0], values[1]}));
        } else if ((values[1] & '\uffff') > (values[0] & '\uffff')) {
            throw new DecodeException(StringHelper.format("YCbCrSubsampleVert={0} shall always be less than or equal to YCbCrSubsampleHoriz={1}", new Object[]{values[1], values[0]}));
        } else {
            return values;
        }
    }

    /**
     * Stores the array without range checks; getYCbCrSubsampling checks the values only when they
     * are read back.
     */
    public void setYCbCrSubsampling(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else {
            this.setIntArrayTag(530, value);
        }
    }

    /**
     * Yields coefficients only when photometric is 6, and returns null for any other photometric
     * even if the tag is stored. A stored array must hold exactly 3 values; when absent, the fixed
     * triple 299/1000, 587/1000, 114/1000 is returned as new objects on each call.
     */
    public LongRational[] getYCbCrCoefficients() {
        if (this.getPhotometric() == 6) {
            LongRational[] values = this.getRationalArrayTag(529);
            if (values != null) {
                if (values.length != 3) {
                    throw new DecodeException("Invalid count of rational coefficient values. Must be equal to 3.");
                }

                return values;
            }

            values = new LongRational[]{new LongRational(299L, 1000L), new LongRational(587L, 1000L), new LongRational(114L, 1000L)};
            return values;
        }

        return null;
    }

    /**
     * True only when both tile dimension tags written by setTileWidth and setTileLength exist; the
     * strip and tile setters below check it before writing.
     */
    public boolean isTiled() {
        return this.isTagPresent(322) && this.isTagPresent(323);
    }

    /**
     * Locks only the dictionary, which is enough for a single lookup.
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
     * Builds a new stream over a fresh byte array on every call; null when the tag is absent or
     * its value is not an Array2.
     */
    public MemoryStream2 getIccProfile() {
        MemoryStream2 stream = null;
        byte[] profile = this.getByteArrayTag(34675);
        if (profile != null) {
            stream = new MemoryStream2(profile);
        }

        return stream;
    }

    public final boolean isLegacyMode() {
        return this.legacyMode;
    }

    public final void setLegacyMode(boolean value) {
        this.legacyMode = value;
    }

    /**
     * Falls back to {1} when the tag is absent. When fewer values are stored than samples per
     * pixel, the array is padded by repeating its first value: stored {8} with 3 samples per pixel
     * yields {8, 8, 8}. A longer stored array is returned unchanged.
     */
    public int[] getBitsPerSample() {
        int[] bps = this.getIntArrayTag(258);
        if (bps == null) {
            return new int[]{1};
        } else {
            int count = this.getSamplesPerPixel() & '\uffff';
            // Repeat the first value for samples that have no explicit entry
            if (bps.length < (count & '\uffff')) {
                bps = Arrays.copyOf(bps, count);
                Arrays.fill(bps, 1, bps.length, bps[0]);
            }

            return bps;
        }
    }

    /**
     * Also writes samples per pixel as the array length, for example {8, 8, 8, 8} gives 4; that
     * write passes a null enum type, so setCheckedTag does no range check on it.
     */
    public void setBitsPerSample(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if (value.length == 0) {
            throw new ArgumentOutOfRangeException("value", "At least single array value must be specified.");
        } else {
            this.setIntArrayTag(258, value);
            // The length is masked to 16 bits, so this value matches what getBitsPerSample later
            // compares against.
            this.setCheckedTag(277, null, value.length & '\uffff');
        }
    }

    /**
     * Reports the element count of the tag that getAlphaStorage reads, widened as an unsigned
     * 32-bit value; 0 when absent.
     */
    public final long getExtraSamplesCount() {
        return this.getCount(338) & 4294967295L;
    }

    /**
     * Defaults to 1 when no compression tag exists, which is the case for template 16 and unknown
     * templates.
     */
    public int getCompression() {
        return this.getIntTag(259, 1) & '\uffff';
    }

    /**
     * Rejects values not defined in TiffCompressions with ArgumentOutOfRangeException.
     */
    public void setCompression(int value) {
        this.setCheckedTag(259, TypeHelper.typeOf(TiffCompressions.class), value);
    }

    public final int getQuality() {
        return this.quality;
    }

    /**
     * Accepts 1 through 100 inclusive; 0 or 101 throws ArgumentOutOfRangeException and leaves the
     * old value.
     */
    public final void setQuality(int value) {
        if (value <= 100 && value >= 1) {
            this.quality = value;
        } else {
            throw new ArgumentOutOfRangeException("Quality must be between 1 and 100.");
        }
    }

    public int[] getColorMap() {
        return this.getIntArrayTag(320);
    }

    /**
     * Requires exactly one sample per pixel and a length of 3 * 2^bitsPerPixel: 8 bits need 768
     * values and 4 bits need 48. Bits per pixel comes from getBitsPerSample, which defaults to
     * {1}, so the zero check fires only when the stored bit counts add up to 0.
     */
    public void setColorMap(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if ((this.getSamplesPerPixel() & '\uffff') != 1) {
            throw new DecodeException("The color map may be defined for samples per pixel equal to 1 only.");
        } else {
            int bpp = this.getBitsPerPixel();
            if (bpp == 0) {
                throw new DecodeException("The bits per sample are not defined.");
            } else {
                // The power is computed in doubles and then cast, which is exact for the small bit
                // counts used here.
                int requiredSize = TypeHelper.castToInt(3.0D * MathHelper.pow(2.0D, (double) bpp));
                if (value.length != requiredSize) {
                    throw new ArgumentOutOfRangeException("value", "The array length must correspond to the following formula: 3 * (2**BitsPerSample).");
                } else {
                    this.setIntArrayTag(320, value);
                }
            }
        }
    }

    @Override
    public Palette getPalette() {
        return this.createColorPalette();
    }

    /**
     * A null or empty palette removes the colour map tag. Otherwise the map is sized from bits per
     * pixel: 2 bits give 4 slots and a 12-value map, and entry 1 lands at index 1 for red, 5 for
     * green and 9 for blue. Palette entries past the slot count are dropped and unused slots stay
     * 0. The alpha byte of each ARGB entry is discarded.
     */
    @Override
    public void setPalette(Palette value) {
        if (value != null && value.getEntriesCount() != 0) {
            int[] entriesRgb = value.getArgb32Entries();
            int entriesCount = value.getEntriesCount();
            int bitsPerPixel = this.getBitsPerPixel();
            if (bitsPerPixel == 0) {
                throw new DecodeException("The bits per sample are not defined. Please specify the BitsPerSample first.");
            } else {
                int colorMapCount = TypeHelper.castToInt(MathHelper.pow(2.0D, (double) bitsPerPixel));
                int[] colorMap = new int[3 * colorMapCount];
                int count = MathHelper.min(entriesCount, colorMapCount);

                // The color map stores all red values, then all green, then all blue
                for (int i = 0; i < count; ++i) {
                    int c = entriesRgb[i];
                    int r = (c >> 16) & 255;
                    int g = (c >> 8) & 255;
                    int b = c & 255;
                    // The byte cast followed by masking with 255 gives back r unchanged, in the
                    // range 0 to 255.
                    colorMap[i] = (byte) r & 255;
                    colorMap[i + colorMapCount] = (byte) g & 255;
                    colorMap[i + colorMapCount * 2] = (byte) b & 255;
                }

                // setColorMap repeats its checks, so a samples-per-pixel value other than 1 throws
                // here, and compactPalette is updated only after the map is stored.
                this.setColorMap(colorMap);
                this.compactPalette = value.isCompactPalette();
            }
        } else {
            this.removeTag(320);
        }
    }

    /**
     * Defaults to 0 when the extra-samples tag is absent.
     */
    public int getAlphaStorage() {
        return this.getIntTag(338, 0) & '\uffff';
    }

    public void setAlphaStorage(int value) {
        this.setCheckedTag(338, TypeHelper.typeOf(TiffAlphaStorages.class), value);
    }

    /**
     * 65535 serves as the missing-value marker, so this is true only when the tag holds a first
     * value other than 65535; an absent tag or one with no values gives false.
     */
    public boolean hasExtraSamples() {
        return '\uffff' != (this.getIntTag(338, '\uffff') & '\uffff');
    }

    public int getFillOrder() {
        return this.getIntTag(266, 1) & '\uffff';
    }

    public String getInkNames() {
        return this.getAsciiTag(333);
    }

    /**
     * 65535 marks "not stored", in which case the value is derived from the bit layout; the
     * template constructors always store photometric, so only the tag-array constructor or setTags
     * can reach the fallback.
     */
    public int getPhotometric() {
        int value = this.getIntTag(262, '\uffff') & '\uffff';
        return value != '\uffff' ? value : this.getDefaultPhotometric();
    }

    public void setPhotometric(int value) {
        this.setCheckedTag(262, TypeHelper.typeOf(TiffPhotometrics.class), value);
    }

    public int getPlanarConfiguration() {
        return this.getIntTag(284, 1) & '\uffff';
    }

    public int getResolutionUnit() {
        return this.getIntTag(296, 2) & '\uffff';
    }

    public void setResolutionUnit(int value) {
        this.setCheckedTag(296, TypeHelper.typeOf(TiffResolutionUnits.class), value);
    }

    /**
     * Read through getLongTagOrDefault so the value is found whether setLongArrayTagSized stored
     * it as a 16-bit or a 32-bit tag.
     */
    public long getRowsPerStrip() {
        return this.getLongTagOrDefault(278, 0L);
    }

    /**
     * Strips and tiles are exclusive layouts: this removes both tile dimension tags and the tile
     * offset and byte-count tags, so isTiled turns false.
     */
    public void setRowsPerStrip(long value) {
        this.removeTags(322, 323, 324, 325);
        this.setLongArrayTagSized(278, new long[]{value}, false);
    }

    public long getTileWidth() {
        return this.getLongTagOrDefault(322, 0L);
    }

    /**
     * Removes the strip tags; tiling counts only after setTileLength is also called, since isTiled
     * needs both dimensions.
     */
    public void setTileWidth(long value) {
        this.removeTags(278, 273, 279);
        this.setLongArrayTagSized(322, new long[]{value}, false);
    }

    public long getTileLength() {
        return this.getLongTagOrDefault(323, 0L);
    }

    public void setTileLength(long value) {
        this.removeTags(278, 273, 279);
        this.setLongArrayTagSized(323, new long[]{value}, false);
    }

    /**
     * When the tag is absent, returns one value of 1 per sample, sized by getSamplesPerPixel. When
     * it is present, returns a masked copy whose length follows the stored array, which need not
     * match samples per pixel.
     */
    public int[] getSampleFormat() {
        int[] sampleFormats = this.getIntArrayTag(339);
        int[] value;
        int i;
        if (sampleFormats == null) {
            value = new int[this.getSamplesPerPixel()];
            Arrays.fill(value, 1);
        } else {
            value = new int[sampleFormats.length];

            for (i = 0; i < sampleFormats.length; ++i) {
                value[i] = sampleFormats[i] & '\uffff';
            }
        }

        return value;
    }

    /**
     * Returned unmasked; callers such as getBitsPerSample and setColorMap apply the 16-bit mask
     * themselves.
     */
    public int getSamplesPerPixel() {
        return this.getIntTag(277, 1);
    }

    public long[] getStripByteCounts() {
        return this.getLongArrayTag(279);
    }

    /**
     * Does nothing when the layout is tiled; otherwise it also removes any tile offset and
     * byte-count tags before storing.
     */
    public void setStripByteCounts(long[] value) {
        if (!this.isTiled()) {
            this.removeTags(324, 325);
            this.setLongArrayTagSized(279, value, false);
        }

    }

    public long[] getStripOffsets() {
        return this.getLongArrayTag(273);
    }

    /**
     * Same rule as setStripByteCounts: ignored when tiled, and tile offset data is removed first.
     */
    public void setStripOffsets(long[] value) {
        if (!this.isTiled()) {
            this.removeTags(324, 325);
            this.setLongArrayTagSized(273, value, false);
        }

    }

    /**
     * Only takes effect after both tile dimensions are set, so setTileWidth and setTileLength must
     * come first; the strip offset and byte-count tags are removed.
     */
    public void setTileByteCounts(long[] value) {
        if (this.isTiled()) {
            this.removeTags(273, 279);
            this.setLongArrayTagSized(325, value, false);
        }

    }

    /**
     * Same call order as setTileByteCounts: without both tile dimension tags the offsets are
     * silently dropped.
     */
    public void setTileOffsets(long[] value) {
        if (this.isTiled()) {
            this.removeTags(273, 279);
            this.setLongArrayTagSized(324, value, false);
        }

    }

    @Override
    public ImageResolution getResolutionSettings() {
        return super.getResolutionSettings();
    }

    /**
     * Stores the settings and then mirrors them into the rational resolution tags. Passing null
     * stores a single null value in each tag, so the tags stay present while getXResolution and
     * getYResolution return null.
     */
    @Override
    public void setResolutionSettings(ImageResolution value) {
        super.setResolutionSettings(value);
        if (value != null) {
            // setXResolution runs setResolutionValues while the Y tag still holds its previous
            // value; the following setYResolution call writes the final pair into the settings.
            this.setXResolution(LongRational.fromDouble(value.getHorizontalResolution()));
            this.setYResolution(LongRational.fromDouble(value.getVerticalResolution()));
        } else {
            this.setXResolution(null);
            this.setYResolution(null);
        }

    }

    public LongRational getXResolution() {
        return this.getRationalTag(282);
    }

    /**
     * The settings object is updated only when both X and Y values are non-null after the write.
     */
    public void setXResolution(LongRational value) {
        this.setRationalTag(282, value);
        this.setResolutionValues(value, this.getYResolution());
    }

    public LongRational getYResolution() {
        return this.getRationalTag(283);
    }

    public void setYResolution(LongRational value) {
        this.setRationalTag(283, value);
        this.setResolutionValues(this.getXResolution(), value);
    }

    /**
     * Read only when stored as a UInt32ArrayTag, and masked to an unsigned 32-bit value; 0
     * otherwise.
     */
    public long getFaxT4Options() {
        return this.getLongTag(292, 0L) & 4294967295L;
    }

    public int getPredictor() {
        return this.getIntTag(317, 1) & '\uffff';
    }

    public long getImageLength() {
        return this.getLongTagOrDefault(257, 0L);
    }

    /**
     * Stored at the smallest size that fits: 1000 becomes a 16-bit tag and 70000 a 32-bit tag.
     */
    public void setImageLength(long value) {
        this.setLongArrayTagSized(257, new long[]{value}, false);
    }

    public long getImageWidth() {
        return this.getLongTagOrDefault(256, 0L);
    }

    public void setImageWidth(long value) {
        this.setLongArrayTagSized(256, new long[]{value}, false);
    }

    /**
     * Returns a new array, so the caller's changes to its order or length do not reach the stored
     * list.
     */
    public TiffDataType2[] getTags() {
        synchronized (this.tagList) {
            return this.tagList.toArray(new TiffDataType2[0]);
        }
    }

    /**
     * Replaces all tags, taking the locks in the same list-then-dictionary order as the other
     * writers. The tags are added as given, without deepClone, unlike the copy constructor. A null
     * array leaves the set empty, and a null element makes addTag throw after the earlier elements
     * have been added.
     */
    public void setTags(TiffDataType2[] value) {
        synchronized (this.tagList) {
            synchronized (this.tagsById) {
                this.tagList.clear();
                this.tagsById.clear();
                if (value != null) {
                    TiffDataType2[] tags = value;
                    int length = value.length;

                    for (int index = 0; index < length; ++index) {
                        TiffDataType2 tag = tags[index];
                        this.addTag(tag);
                    }

                }
            }
        }
    }

    /**
     * Sums the masked bits per sample, so {8, 8, 8, 8} gives 32 and the default {1} gives 1.
     */
    public int getBitsPerPixel() {
        int[] bps = this.getBitsPerSample();
        int total = 0;
        if (bps != null) {
            int[] samples = bps;
            int length = bps.length;

            for (int index = 0; index < length; ++index) {
                int bitsPerSample = samples[index];
                total += bitsPerSample & '\uffff';
            }
        }

        return total;
    }

    /**
     * Returns false when the id is absent. It does not clear the long-array cache.
     */
    public boolean removeTag(int tagId) {
        synchronized (this.tagList) {
            synchronized (this.tagsById) {
                if (this.tagsById.containsKey(tagId)) {
                    TiffDataType2 tag = this.tagsById.get(tagId);
                    this.tagsById.remove(tagId);
                    this.tagList.removeItem(tag);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns true when at least one listed id was removed, found by comparing dictionary sizes
     * before and after; a repeated or absent id changes nothing.
     */
    public final boolean removeTags(int... tags) {
        synchronized (this.tagList) {
            synchronized (this.tagsById) {
                int count = this.tagsById.size();
                int[] tagIds = tags;
                int length = tags.length;

                for (int index = 0; index < length; ++index) {
                    int tagId = tagIds[index];
                    if (this.tagsById.containsKey(tagId)) {
                        TiffDataType2 tag = this.tagsById.get(tagId);
                        this.tagsById.remove(tagId);
                        this.tagList.removeItem(tag);
                    }
                }

                return this.tagsById.size() < count;
            }
        }
    }

    /**
     * Builds a fresh validator from the current tags, and the boolean result of the check is
     * discarded.
     */
    public void validate() {
        this.runValidation(false);
    }

    /**
     * The cache is cleared before the null check, so even a call that throws invalidates cached
     * long arrays.
     */
    public void addTag(TiffDataType2 tagToAdd) {
        this.clearCache();
        if (tagToAdd == null) {
            throw new ArgumentNullException("tagToAdd");
        } else {
            synchronized (this.tagList) {
                synchronized (this.tagsById) {
                    // An id already present is not appended to the list again; the given tag takes
                    // the old one's place in the list, and its map entry is replaced.
                    if (!this.tagsById.containsKey(tagToAdd.getTagId())) {
                        this.tagList.addItem(tagToAdd);
                    } else {
                        TiffDataType2 old = this.tagsById.get(tagToAdd.getTagId());
                        // Rebuilding the list swaps the new tag into the old one's slot: [A(256),
                        // B(257)] plus B'(257) becomes [A, B']. Re-adding the same instance, as
                        // the set-array helpers do when getOrCreateTag returned an existing tag,
                        // leaves the list untouched.
                        if (old != tagToAdd) {
                            TiffDataType2[] items = this.tagList.toArray(new TiffDataType2[0]);
                            this.tagList.clear();
                            for (TiffDataType2 item : items) {
                                this.tagList.addItem(item == old ? tagToAdd : item);
                            }
                        }
                    }

                    this.tagsById.put(tagToAdd.getTagId(), tagToAdd);
                }
            }
        }
    }

    /**
     * Null when no tag has this id.
     */
    public TiffDataType2 getTag(int tagId) {
        synchronized (this.tagsById) {
            return this.tagsById.containsKey(tagId) ? this.tagsById.get(tagId) : null;
        }
    }

    /**
     * After any addTag the next call reads the tag and stores the result. Once cacheValid is true,
     * later ids still missing from the map are read and stored on demand, and stored ids are
     * served from the map until the next addTag.
     */
    public long[] getCachedLongArray(int tagId) {
        synchronized (this.cachedLongArrays) {
            long[] result;
            if (this.cacheValid && this.cachedLongArrays.containsKey(tagId)) {
                result = this.cachedLongArrays.get(tagId);
            } else {
                result = this.getLongArrayTag(tagId);
                this.cacheValid = true;
                this.cachedLongArrays.put(tagId, result);
            }

            return result;
        }
    }

    /**
     * Cloning goes through the copy constructor, so tags are passed through deepClone while the
     * XMP data is shared.
     */
    @Override
    protected Object memberwiseClone() {
        return new TiffImageOptions(this);
    }

    private void clearCache() {
        synchronized (this.cachedLongArrays) {
            this.cacheValid = false;
            this.cachedLongArrays.clear();
        }
    }

    /**
     * Rebuilds a palette from the planar colour map on every call; null when there is no map or it
     * holds fewer than 3 values. Trailing values beyond a multiple of 3 are ignored: a 768-value
     * map gives 256 entries.
     */
    private Palette createColorPalette() {
        ColorPalette2 palette = null;
        int[] colorMap = this.getColorMap();
        if (colorMap != null) {
            boolean has16BitValues = false;
            int[] values = colorMap;
            int length = colorMap.length;

            for (int index = 0; index < length; ++index) {
                int value = values[index];
                // A single value above 255 makes the whole map count as 16-bit.
                if ((value & '\uffff') > 255) {
                    has16BitValues = true;
                    break;
                }
            }

            // 16-bit color map entries are reduced to their high byte
            if (has16BitValues) {
                int[] scaled = new int[colorMap.length];

                for (int i = 0; i < scaled.length; ++i) {
                    // Keeps the high byte: 65535 becomes 255 and 32768 becomes 128.
                    scaled[i] = (colorMap[i] & '\uffff') >> 8 & 255 & '\uffff';
                }

                colorMap = scaled;
            }

            int entriesCount = colorMap.length / 3;
            if (entriesCount > 0) {
                int[] entriesRgb = new int[entriesCount];

                for (int index = 0; index < entriesRgb.length; ++index) {
                    // Red, green and blue are read from the three planes at the same index, and
                    // -16777216 sets the top byte to all ones, so every entry is fully opaque.
                    entriesRgb[index] = -16777216 | (colorMap[index] & 255) << 16 | (colorMap[index + entriesCount] & 255) << 8 | colorMap[index + (entriesCount << 1)] & 255;
                }

                palette = new ColorPalette2(entriesRgb, this.compactPalette);
            }
        }

        return palette;
    }

    /**
     * Uses the larger of the stored bits-per-sample count and samples per pixel: {8, 8, 8} gives 3
     * bands and photometric 2, while an absent tag with one sample gives 0.
     */
    private int getDefaultPhotometric() {
        int[] bps = this.getIntArrayTag(258);
        int bandsCount = Math.max(bps == null ? 1 : bps.length, this.getSamplesPerPixel() & '\uffff');
        return bandsCount > 1 ? 2 : 0;
    }

    /**
     * Accepts any tag whose value is an Array2 and converts each element to an unsigned 32-bit
     * long, so byte, 16-bit and 32-bit storage all read the same way; null when absent.
     */
    private long[] getLongArrayTag(int tagId) {
        TiffDataType2 tag = this.getTag(tagId);
        long[] value = null;
        if (tag != null && TypeHelper.isInstanceOf(tag.getValue(), Array2.class)) {
            Array2 values = TypeHelper.tryCast(tag.getValue(), Array2.class);
            value = new long[values.getLength()];

            for (int i = 0; i < value.length; ++i) {
                value[i] = Convert2.toUInt32(values.getValueChecked(i));
            }
        }

        return value;
    }

    /**
     * Same conversion pattern as getLongArrayTag, but each element is narrowed to a byte.
     */
    private byte[] getByteArrayTag(int tagId) {
        TiffDataType2 tag = this.getTag(tagId);
        byte[] value = null;
        if (tag != null && TypeHelper.isInstanceOf(tag.getValue(), Array2.class)) {
            Array2 values = TypeHelper.tryCast(tag.getValue(), Array2.class);
            value = new byte[values.getLength()];

            for (int i = 0; i < values.getLength(); ++i) {
                value[i] = Convert2.toByte(values.getValueChecked(i));
            }
        }

        return value;
    }

    /**
     * 0 when the tag is absent, otherwise the count the tag itself reports.
     */
    private long getCount(int tagId) {
        TiffDataType2 tag = this.getTag(tagId);
        return tag == null ? 0L : tag.getCount();
    }

    // Stores the values in the smallest tag type that holds the largest value
    private void setLongArrayTagSized(int tagId, long[] value, boolean isByte) {
        // The maximum is found with unsigned 32-bit comparisons: {100, 300} gives 300 and a 16-bit
        // tag, {100, 70000} gives 70000 and a 32-bit tag, and an empty array gives 0 and an empty
        // 16-bit tag.
        long maxValue = 0L;
        long[] values = value;
        int length = value.length;

        for (int index = 0; index < length; ++index) {
            long l = values[index];
            if ((l & 4294967295L) > (maxValue & 4294967295L)) {
                maxValue = l;
            }
        }

        TiffDataType2 tag;
        // The byte branch runs only when isByte is true, and every call in this class passes
        // false.
        if (isByte && (maxValue & 4294967295L) <= 255L) {
            byte[] bytes = new byte[value.length];

            for (int i = 0; i < value.length; ++i) {
                bytes[i] = (byte) ((int) value[i]);
            }

            tag = this.getTag(tagId);
            // An existing tag with a different type code is removed first, so the byte-array
            // helper creates a new tag rather than reusing one of the wrong kind.
            if (tag != null && tag.getTagType() != 1) {
                this.removeTag(tagId);
            }

            this.setByteArrayTag(tagId, bytes);
        } else if ((maxValue & 4294967295L) <= 65535L) {
            int[] ints = new int[value.length];

            for (int i = 0; i < value.length; ++i) {
                ints[i] = (int) (value[i] & 4294967295L);
            }

            tag = this.getTag(tagId);
            if (tag != null && tag.getTagType() != 3) {
                this.removeTag(tagId);
            }

            this.setIntArrayTag(tagId, ints);
        } else {
            tag = this.getTag(tagId);
            if (tag != null && tag.getTagType() != 4) {
                this.removeTag(tagId);
            }

            this.setLongArrayTag(tagId, value);
        }

    }

    /**
     * Passes each tag through deepClone so the copy constructor does not share tag objects with
     * its source.
     */
    private void addTags(TiffDataType2[] tags) {
        TiffDataType2[] source = tags;
        int length = tags.length;

        for (int index = 0; index < length; ++index) {
            TiffDataType2 tag = source[index];
            this.addTag(tag.deepClone());
        }

    }

    /**
     * A new validator is created on each call, so it always sees the current tag values.
     */
    private boolean runValidation(boolean throwIfInvalid) {
        TiffValidator codec = createCodec(this);
        return codec.validate(throwIfInvalid);
    }

    /**
     * Fetch-or-create, fill, then addTag; for a reused tag, addTag keeps its list position but
     * still clears the cache.
     */
    private void setByteArrayTag(int tagId, byte[] value) {
        ByteArrayTag tag = (ByteArrayTag) this.getOrCreateTag(tagId, new ByteArrayTagCreator());
        tag.setValues(value);
        this.addTag(tag);
    }

    private void setIntArrayTag(int tagId, int[] value) {
        UShortArrayTag tag = (UShortArrayTag) this.getOrCreateTag(tagId, new UShortArrayTagCreator());
        tag.setValues(value);
        this.addTag(tag);
    }

    private void setLongArrayTag(int tagId, long[] value) {
        UInt32ArrayTag tag = (UInt32ArrayTag) this.getOrCreateTag(tagId, new UInt32ArrayTagCreator());
        tag.setValues(value);
        this.addTag(tag);
    }

    private void setRationalArrayTag(int tagId, LongRational[] value) {
        RationalArrayTag tag = (RationalArrayTag) this.getOrCreateTag(tagId, new RationalArrayTagCreator());
        tag.setValues(value);
        this.addTag(tag);
    }

    /**
     * A null enum type skips the definition check, which setBitsPerSample relies on when it writes
     * samples per pixel.
     */
    private void setCheckedTag(int tagId, RuntimeType enumType, int value) {
        if (enumType != null && !EnumBase.isDefined(enumType, value)) {
            throw new ArgumentOutOfRangeException("value", "The value is not defined.");
        } else {
            this.setIntArrayTag(tagId, new int[]{value});
        }
    }

    /**
     * Stores a one-element array, so a null value gives a present tag whose only value is null.
     */
    private void setRationalTag(int tagId, LongRational value) {
        this.setRationalArrayTag(tagId, new LongRational[]{value});
    }

    /**
     * Reads only through the UShortArrayTag view; values stored at 32-bit size are read through
     * getLongArrayTag or getLongTagOrDefault instead.
     */
    private int[] getIntArrayTag(int tagId) {
        UShortArrayTag tag = TypeHelper.tryCast(this.getTag(tagId), UShortArrayTag.class);
        return tag != null ? tag.getValues() : null;
    }

    /**
     * Returns the first value unmasked, or the default when the tag is absent or empty; callers
     * apply the 16-bit mask.
     */
    private int getIntTag(int tagId, int defaultValue) {
        int value = defaultValue;
        UShortArrayTag tag = TypeHelper.tryCast(this.getTag(tagId), UShortArrayTag.class);
        if (tag != null && tag.getValues() != null && tag.getValues().length > 0) {
            value = tag.getValues()[0];
        }

        return value;
    }

    private long getLongTag(int tagId, long defaultValue) {
        long value = defaultValue;
        UInt32ArrayTag tag = TypeHelper.tryCast(this.getTag(tagId), UInt32ArrayTag.class);
        if (tag != null && tag.getValues() != null && tag.getValues().length > 0) {
            value = tag.getValues()[0];
        }

        return value;
    }

    /**
     * Works for any Array2-valued tag and converts the first element to an unsigned 32-bit long,
     * so sized tags of either width are read correctly.
     */
    private long getLongTagOrDefault(int tagId, long defaultValue) {
        long value = defaultValue;
        TiffDataType2 tag = this.getTag(tagId);
        if (tag != null && tag.getValue() != null && TypeHelper.isInstanceOf(tag.getValue(), Array2.class) && TypeHelper.tryCast(tag.getValue(), Array2.class).getLength() > 0) {
            value = Convert2.toUInt32((Object) TypeHelper.tryCast(tag.getValue(), Array2.class).getValueChecked(0));
        }

        return value;
    }

    private LongRational getRationalTag(int tagId) {
        LongRational value = null;
        RationalArrayTag tag = TypeHelper.tryCast(this.getTag(tagId), RationalArrayTag.class);
        if (tag != null && tag.getValues() != null && tag.getValues().length > 0) {
            value = tag.getValues()[0];
        }

        return value;
    }

    /**
     * Returns a new array holding the same LongRational references, so resizing or reordering it
     * does not affect the stored tag; null when absent or empty.
     */
    private LongRational[] getRationalArrayTag(int tagId) {
        LongRational[] values = null;
        RationalArrayTag tag = TypeHelper.tryCast(this.getTag(tagId), RationalArrayTag.class);
        if (tag != null) {
            LongRational[] tagValues = tag.getValues();
            if (tagValues != null && tagValues.length > 0) {
                values = new LongRational[tagValues.length];
                System.arraycopy(tagValues, 0, values, 0, tagValues.length);
            }
        }

        return values;
    }

    private String getAsciiTag(int tagId) {
        String value = null;
        AsciiTag tag = TypeHelper.tryCast(this.getTag(tagId), AsciiTag.class);
        if (tag != null) {
            value = tag.getText();
        }

        return value;
    }

    // Reuses the existing tag unless its type differs from the requested one
    private TiffDataType2 getOrCreateTag(int tagId, TagCreator factory) {
        // The factory instance is created on every call and is discarded when a matching tag
        // already exists.
        TiffDataType2 instance = factory.createInstance(tagId);
        TiffDataType2 tag = null;
        synchronized (this.tagList) {
            synchronized (this.tagsById) {
                if (this.tagsById.containsKey(tagId)) {
                    tag = this.tagsById.get(tagId);
                    if (tag.getTagType() != instance.getTagType()) {
                        // removeTag takes the same locks this thread already holds, which Java
                        // monitors allow because they are reentrant.
                        this.removeTag(tagId);
                        tag = null;
                    }
                }
            }
        }

        // A new instance is not in the collections until the caller passes it to addTag.
        return tag == null ? instance : tag;
    }

    /**
     * Does nothing unless both values are non-null. It updates the existing settings object in
     * place, or creates one through the superclass setter so that this class's override, which
     * rewrites both resolution tags, is not entered again.
     */
    private void setResolutionValues(LongRational x, LongRational y) {
        if (x != null && y != null) {
            ImageResolution resolution = this.getResolutionSettings();
            if (resolution == null) {
                super.setResolutionSettings(new ImageResolution(x.getValueD(), y.getValueD()));
            } else {
                resolution.setHorizontalResolution(x.getValueD());
                resolution.setVerticalResolution(y.getValueD());
            }
        }

    }
}
