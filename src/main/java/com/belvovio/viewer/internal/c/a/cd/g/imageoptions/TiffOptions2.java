/*
 * Holds the settings for writing a TIFF page, keeping almost every setting as a TIFF tag object in
 * an id-keyed map plus an insertion-ordered list that are always updated together under their
 * locks. Typed getters read a tag through small helpers that fall back to a default when the tag
 * is absent or has another value type. Setters go through putShorts, putLongs, putRationals or
 * putBytes, which reuse or replace the tag for that id via getOrCreateTag and then register it
 * with addTag. Every add or remove clears the cache behind getLongValuesCached. Changing the
 * resolution tags also updates the base class page settings, and createStrategy picks the
 * validator that applyDefaultStrategy runs over the current values.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageoptions;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.ColorTable;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.Resolution2;
import com.belvovio.viewer.internal.core.api.imaging.common.exceptions.InvalidValueException;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffRational;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.tiff.enums.TiffAlphaStorage;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.tiff.enums.TiffCompressions;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.tiff.enums.TiffExpectedFormat;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.tiff.enums.TiffPhotometrics;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.tiff.enums.TiffPlanarConfigs;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.tiff.enums.TiffResolutionUnits;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.tiff.instancefactory.ITiffTagCreator;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffASCIIType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffByteType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffLongType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffRationalType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffShortType;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.core.api.imaging.impl.tagcreators.ByteTagCreator;
import com.belvovio.viewer.internal.core.api.imaging.impl.tagcreators.LongTagCreator;
import com.belvovio.viewer.internal.core.api.imaging.impl.tagcreators.RationalTagCreator;
import com.belvovio.viewer.internal.core.api.imaging.impl.tagcreators.ShortTagCreator;
import com.belvovio.viewer.internal.c.a.cd.core.validation.BaseTiffValidator;
import com.belvovio.viewer.internal.c.a.cd.core.validation.BaselineTiffValidator;
import com.belvovio.viewer.internal.c.a.cd.core.validation.BitsPerSampleValidator;
import com.belvovio.viewer.internal.c.a.cd.core.validation.ColorBitsPerSampleValidator;
import com.belvovio.viewer.internal.c.a.cd.core.validation.RgbBitsPerSampleValidator;
import com.belvovio.viewer.internal.c.a.cd.core.validation.Validator;
import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.xmp.core.XmpMetadata;

/**
 * Options for exporting a page to TIFF format.
 */
public class TiffOptions2 extends ImageOptionsBase {
    public TiffOptions2(TiffExpectedFormat type, int byteOrder) {
        // Photometric 0 is written first so every format has the tag; the cases below overwrite it
        // only where they need another value, and formats with no compression case keep
        // getCompression's default of 1.
        setPhotometric(0);
        switch (type) {
            case TiffCcittFax3:
                setCompression(3);
                break;
            case TiffCcittFax4:
                setCompression(4);
                break;
            case TiffLzwRgb:
                setCompression(5);
                setPhotometric(2);
                // setBitsPerSample also writes tag 277 with the array length, so this three-entry
                // array gives three samples per pixel.
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            case TiffLzwRgba:
                setCompression(5);
                setPhotometric(2);
                setBitsPerSample(new int[] { 8, 8, 8, 8 });
                // Writing tag 338 marks the fourth sample as extra, which is what makes
                // hasAlphaStorage return true and lets getBitsPerSample pad that sample with 8.
                setAlphaStorage(2);
                break;
            case TiffLzwCmyk:
                setCompression(5);
                setPhotometric(5);
                setBitsPerSample(new int[] { 8, 8, 8, 8 });
                break;
            case TiffLzwBw:
                setCompression(5);
                break;
            case TiffCcitRle:
                setCompression(2);
                break;
            case TiffDeflateRgb:
                setCompression(8);
                setPhotometric(2);
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            case TiffDeflateRgba:
                setCompression(8);
                setPhotometric(2);
                setBitsPerSample(new int[] { 8, 8, 8, 8 });
                setAlphaStorage(2);
                break;
            case TiffDeflateBw:
                setCompression(8);
                break;
            case TiffJpegRgb:
                setCompression(7);
                setPhotometric(2);
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            case TiffJpegYCbCr:
                setCompression(7);
                setPhotometric(6);
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            case TiffNoCompressionRgb:
                setPhotometric(2);
                setBitsPerSample(new int[] { 8, 8, 8 });
                break;
            case TiffNoCompressionRgba:
                setPhotometric(2);
                setBitsPerSample(new int[] { 8, 8, 8, 8 });
                setAlphaStorage(2);
                break;
            default:
                break;
        }

        // Assigned after the switch because none of the cases touch it; 18761 is 0x4949, the same
        // default the field holds.
        this.byteOrder = byteOrder;
        // The quality default of 75 is within the 1 to 100 range that setQuality enforces.
        setQuality(75);
    }

    public TiffOptions2(TiffExpectedFormat type) {
        // Passes 18761, which equals 0x4949, so this constructor matches the two-argument one with
        // the field's default byte order.
        this(type, 18761);
    }

    public TiffOptions2(TiffOptions2 options) {
        // Java requires the base constructor call to come first, so the null check on options can
        // only follow it.
        super(options);

        if (options == null) {
            throw new ArgumentNullException2("options");
        }

        if (options.tagList != null) {
            // Each source tag goes through deepClone before addTag, so the copy holds its own tag
            // objects rather than the source's.
            addTags(options.tagList.toArray(new TiffDataType[0]));
        }

        this.byteOrder = options.byteOrder;
        this.compactPalette = options.compactPalette;
        this.bigTiff = options.isBigTiff();
        // Memory options are pushed into this instance's own Color2 object, which the field
        // initialiser has already created.
        options.memoryOptions.copyTo(this.memoryOptions);
        this.memoryLimit = options.memoryLimit;
        this.pixelType = options.pixelType;
        if (options.getImage() != null) {
            setImage(options.getImage());
        }
        if (options.getPageSettings() != null) {
            // Routed through the overridden setter, so the copy's X and Y resolution tags are
            // rebuilt from the page settings through approximateFraction after the cloned tags
            // were added.
            setPageSettings(options.getPageSettings());
        }
        if (options.getTrackInfo() != null) {
            setTrackInfo(options.getTrackInfo());
        }
        if (options.getFormatInfo() != null) {
            setFormatInfo(options.getFormatInfo());
        }

        viewport = options.viewport;
        // Quality is copied through the setter, so it is checked against the 1 to 100 range again.
        setQuality(options.getQuality());
        setPreferNative(options.isPreferNative());
    }

    public TiffOptions2(TiffDataType[] tags) {
        if (tags == null) {
            throw new ArgumentNullException2("tags");
        }

        // Tags are deep-cloned one by one; when two tags share an id, the later one replaces the
        // earlier in place, as addTag does.
        addTags(tags);

        setQuality(75);
    }

    /**
     * Gets the pixel type; 0 selects the baseline validator.
     */
    public final int getPixelType() {
        return pixelType;
    }

    /**
     * Produce or not bigTiff file.
     */
    public final boolean isBigTiff() {
        return bigTiff;
    }

    public final Color2 getMemoryOptions() {
        return memoryOptions;
    }

    private Color2 memoryOptions = Color2.getDefault().deepClone();

    @Override
    public XmpMetadata getViewport() {
        return this.viewport;
    }

    @Override
    public void setViewport(XmpMetadata value) {
        this.viewport = value;
    }

    /**
     * Gets the chrominance subsampling step values as [SubsampleHoriz, SubsampleVert].
     * Supported values are 1, 2 and 4, and the vertical value must not exceed the horizontal one.
     * The default value is [2,2].
     */
    public final int[] getYCbCrSubsampling() {
        // Reads tag 530; when it is absent the default [2,2] is returned, and that default passes
        // every check below.
        int[] value = getShortValues(530);
        if (value == null) {
            value = new int[] { 2, 2 };
        }

        // The setter stores any array unchecked, so an invalid stored value only fails here, when
        // it is read.
        if (value.length != 2) {
            throw new InvalidValueException("Invalid field length. YCbCrSubsampling field must consist of two values.");
        }

        // Each value is taken as an unsigned 16-bit number and must be 1, 2 or 4; for example
        // [3,1] fails because 3 is not one of them.
        if ((value[0] & 0xFFFF) != 1 && (value[0] & 0xFFFF) != 2 && (value[0] & 0xFFFF) != 4
                || (value[1] & 0xFFFF) != 1 && (value[1] & 0xFFFF) != 2 && (value[1] & 0xFFFF) != 4) {
            throw new InvalidValueException(
                    Strings.format("Invalid YCbCrSubsampling value [{0},{1}]", new Object[] { value[0], value[1] }));
        }

        // For example [2,1] passes, while [1,2] throws because the vertical step 2 is greater than
        // the horizontal step 1.
        if ((value[1] & 0xFFFF) > (value[0] & 0xFFFF)) {
            throw new InvalidValueException(
                    Strings.format("YCbCrSubsampleVert={0} shall always be less than or equal to YCbCrSubsampleHoriz={1}",
                            new Object[] { value[1], value[0] }));
        }

        return value;
    }

    /**
     * Sets the chrominance subsampling step values as [SubsampleHoriz, SubsampleVert].
     */
    public final void setYCbCrSubsampling(int[] value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        putShorts(530, value);
    }

    /**
     * Gets the coefficients for transformation from RGB to YCbCr image data, placed as
     * LumaRed = coefficients[0], LumaGreen = coefficients[1], LumaBlue = coefficients[2].
     * Returns null when the photometric interpretation is not YCbCr.
     *
     * @return Array of coefficient values.
     */
    public final TiffRational[] getYCbCrCoefficients() {
        // Coefficients are only reported when photometric is 6; any other photometric value
        // returns null, even if tag 529 is stored.
        if (getPhotometric() == 6) {
            TiffRational[] value = getRationals(529);
            if (value != null) {
                if (value.length != 3) {
                    throw new InvalidValueException("Invalid count of rational coefficient values. Must be equal to 3.");
                }

                return value;
            }

            // When tag 529 is absent the defaults are 299/1000, 587/1000 and 114/1000, which add
            // up to exactly 1.
            return new TiffRational[] {
                    new TiffRational(299L, 1000L),
                    new TiffRational(587L, 1000L),
                    new TiffRational(114L, 1000L)
            };
        }

        return null;
    }

    /**
     * Indicates tile structure of TIFF.
     */
    public final boolean hasTileData() {
        // All four tags 322 to 325 must be present, but only the values of 322 and 323 are
        // inspected below.
        if (!hasTag(322) ||
                !hasTag(323) ||
                !hasTag(324) ||
                !hasTag(325)) {
            return false;
        }

        // False unless the tag value comes back as an int array that is not null and not empty.
        int[] tileWidth = TypeHelper.asType(getTag(322).getValue(), int[].class);
        if (tileWidth == null || tileWidth.length == 0) {
            return false;
        }

        int[] tileLength = TypeHelper.asType(getTag(323).getValue(), int[].class);
        if (tileLength == null || tileLength.length == 0) {
            return false;
        }

        return true;
    }

    /**
     * Determines if this instance has a tag with the specified TIFF Tag ID.
     *
     * @param tagId TIFF Tag ID.
     * @return True if this instance has a tag with the specified id; otherwise False.
     */
    public final boolean hasTag(int tagId) {
        boolean containsKey;
        // Takes the same lock on tagsById that addTag and removeTag hold while they change the
        // map.
        synchronized (tagsById) {
            containsKey = tagsById.containsKey(tagId);
        }
        return containsKey;
    }

    /**
     * Byte order mark of the TIFF header; 0x4949 ("II") by default.
     */
    public final int getByteOrder() {
        return byteOrder;
    }

    public final void setByteOrder(int value) {
        byteOrder = value;
    }

    /**
     * Gets an ICC profile.
     */
    public final ByteStream getIccProfile() {
        ByteStream retval = null;

        // Null unless tag 34675 holds an array value; each element is converted with
        // HandleConverter.toByte before being wrapped.
        byte[] data = getByteValues(34675); // TiffFieldTags.InterColorProfile
        if (data != null) {
            retval = new ByteStream(data);
        }
        return retval;
    }

    /**
     * Whether native export is preferred.
     */
    public final boolean isPreferNative() {
        return preferNative;
    }

    public final void setPreferNative(boolean value) {
        preferNative = value;
    }

    /**
     * The number of bits for each component of a pixel; defaults to [1].
     * For RGB and YCbCr images with fewer values than samples per pixel, the missing
     * trailing entries for extra samples are filled with 8.
     */
    public final int[] getBitsPerSample() {
        // Tag 258 is read as a short tag; any other value type is treated as absent and gives the
        // default [1].
        int[] value = getShortValues(258);
        if (value == null) {
            value = new int[] { 1 };
        } else if (value.length < (getSamplesPerPixel() & 0xFFFF) &&
                (getPhotometric() == 2 || getPhotometric() == 6)) {
            int[] resultArray = new int[(getSamplesPerPixel() & 0xFFFF)];
            System.arraycopy(value, 0, resultArray, 0, value.length);
            // The number of extra samples is the count of values held in tag 338 when that tag is
            // a short tag, and 0 otherwise.
            int alphaTags = 0;
            TiffDataType bitsTags = getTag(338);
            if (TypeHelper.isType(bitsTags, TiffShortType.class)) {
                TiffShortType bitsItems = TypeHelper.asType(bitsTags, TiffShortType.class);
                if (bitsItems.getValues() != null) {
                    alphaTags = bitsItems.getValues().length;
                }
            }
            // Fills the last alphaTags slots with 8; for example [8,8,8] with four samples and one
            // value in tag 338 becomes [8,8,8,8], while with no tag 338 the fourth slot stays 0.
            for (int i = alphaTags; i > 0; i--) {
                resultArray[resultArray.length - i] = 8;
            }

            value = resultArray;
        }
        return value;
    }

    public final void setBitsPerSample(int[] value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        if (value.length == 0) {
            // An empty array is rejected here, before either tag is written.
            throw new ArgumentOutOfRangeException2("value", "At least single array value must be specified.");
        }

        putShorts(258, value);
        // Tag 277 is kept equal to the number of bit values; passing null as the enum type skips
        // the defined-value check.
        putCheckedShort(277, null, value.length & 0xFFFF);
    }

    /**
     * The number of values of tag 338 (extra samples).
     */
    public final long getTagCount2() {
        // Returns the count reported by tag 338, or 0 when that tag is absent.
        return getTagCount(338);
    }

    /**
     * Type of compression.
     */
    public final int getCompression() {
        // When tag 259 is missing or is not a short tag, the result is 1.
        return getShortOrDefault(259, 1) & 0xFFFF;
    }

    public final void setCompression(int value) {
        // The value is cut to 16 bits before the enum check, so 65541 is checked and stored as 5;
        // an undefined value throws ArgumentOutOfRangeException2 and leaves the tag as it was.
        putCheckedShort(259, TypeHelper.typeOf(TiffCompressions.class), value & 0xFFFF);
    }

    /**
     * Quality factor, between 1 and 100.
     */
    private int quality;
    /**
     * Copied from the palette in setSource and handed to ColorTable when createPalette builds a
     * palette.
     */
    private boolean compactPalette;
    private boolean bigTiff = false;
    /**
     * Defaults to 1, so createStrategy only chooses the baseline validator when this value is 0,
     * for example when copied from options that hold 0.
     */
    private int pixelType = 1;
    /**
     * Tags by id.
     */
    private final Dictionary2<Integer, TiffDataType> tagsById = new Dictionary2<Integer, TiffDataType>();
    /**
     * Keeps tags in the order they were first added; when a tag replaces another with the same id,
     * it takes the earlier tag's position.
     */
    private final ItemList<TiffDataType> tagList = new ItemList<TiffDataType>();
    /**
     * Memoises getLongArrayValues per tag id; only valid while valuesCached is true, and emptied
     * by every add, remove or tag reset.
     */
    private final Dictionary2<Integer, long[]> longValuesCache = new Dictionary2<Integer, long[]>();
    private int byteOrder = 18761;
    private boolean valuesCached = false;
    /**
     * 100 * 1024 * 1024 evaluates to 104,857,600; the constructor that copies other options also
     * copies this value.
     */
    private int memoryLimit = 100 * 1024 * 1024;
    private boolean preferNative = false;

    /**
     * Quality is an indication of image quality. This value will be used when specific codecs are used
     * which have some percentage value indication of the quality of the resulting file
     */
    public final int getQuality() {
        return quality;
    }

    public final void setQuality(int value) {
        // Both ends are inclusive: 1 and 100 are accepted, while 0 or 101 throw before quality
        // changes.
        if (value > 100 || value < 1) {
            throw new ArgumentOutOfRangeException2("Quality must be between 1 and 100.");
        }

        quality = value;
    }

    /**
     * A map to interpreted color indices in single channel images:
     * The number of values in the ColorMap must be equivalent to 3 * (2**BitsPerSample).
     */
    public final int[] getColorMap() {
        // Null when tag 320 is absent or is not a short tag.
        return getShortValues(320);
    }

    public final void setColorMap(int[] value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        // The mask turns the stored short into an unsigned count, which must be exactly 1.
        if ((getSamplesPerPixel() & 0xFFFF) != 1) {
            throw new InvalidValueException("The color map may be defined for samples per pixel equal to 1 only.");
        }

        // Bits come from getBitsPerPixel, which for photometric 3 uses only the first
        // bits-per-sample entry.
        int bitsPerSample = getBitsPerPixel();
        if (bitsPerSample == 0) {
            throw new InvalidValueException("The bits per sample are not defined.");
        }

        // For example 8 bits gives 3 * 256 = 768 entries, and 4 bits gives 48.
        int maxIndex = TypeHelper.castToInt(3.0 * MathOps.pow(2.0, bitsPerSample));
        if (value.length != maxIndex) {
            throw new ArgumentOutOfRangeException2("value",
                    "The array length must correspond to the followign formula: 3 * (2**BitsPerSample).");
        }

        putShorts(320, value);
    }

    /**
     * The palette built from the color map.
     */
    @Override
    public Palette getSource() {
        return createPalette();
    }

    @Override
    public void setSource(Palette value) {
        // A null or empty palette only removes tag 320 and returns, so compactPalette keeps
        // whatever value it had.
        if (value == null || value.getEntriesCount() == 0) {
            removeTag(320);

            return;
        }

        int[] entries = value.getArgb32Entries();
        int entriesLength = value.getEntriesCount();
        // The bits per sample must be set before the palette, because they fix the colour map
        // size.
        int bitsPerSample = getBitsPerPixel();
        if (bitsPerSample == 0) {
            throw new InvalidValueException("The bits per sample are not defined. Please specify the BitsPerSample first.");
        }

        // maxIndex is the number of palette slots; 4 bits gives 16 slots and a 48-entry map.
        int maxIndex = TypeHelper.castToInt(MathOps.pow(2.0, bitsPerSample));

        int[] colorMap = new int[3 * maxIndex];
        // Palette entries past maxIndex are dropped, and slots past the palette's count stay 0.
        int count = MathOps.min(entriesLength, maxIndex);

        int color;
        int red;
        int green;
        int blue;
        // The map is planar: reds fill [0, maxIndex), greens the next maxIndex entries and blues
        // the last; with 16 slots, ARGB 0xFF112233 at index 0 sets map[0]=0x11, map[16]=0x22,
        // map[32]=0x33, and the alpha byte is dropped.
        for (int i = 0; i < count; i++) {
            color = entries[i];
            red = (int)((color >> 16) & 0xFF);
            green = (int)((color >> 8) & 0xFF);
            blue = color & 0xFF;

            colorMap[i] = red & 0xFF;
            colorMap[i + maxIndex] = green & 0xFF;
            colorMap[i + (2 * maxIndex)] = blue & 0xFF;
        }

        // Goes through setColorMap, so samples per pixel must also be 1 or this throws before
        // compactPalette is updated.
        setColorMap(colorMap);

        compactPalette = value.isCompactPalette();
    }

    /**
     * Gets how alpha values are defined.
     */
    public final int getAlphaStorage() {
        // Returns 0 when tag 338 is absent, which is also a value that can be stored, so use
        // hasAlphaStorage to test presence.
        return getShortOrDefault(338, 0) & 0xFFFF;
    }

    public final void setAlphaStorage(int value) {
        putCheckedShort(338, TypeHelper.typeOf(TiffAlphaStorage.class), value & 0xFFFF);
    }

    /**
     * Indicates if tiff image has alpha channel.
     */
    public final boolean hasAlphaStorage() {
        // 65535 is the sentinel for a missing tag, so any stored value, including 0, counts as
        // alpha storage.
        return 65535 != (getShortOrDefault(338, 65535) & 0xFFFF);
    }

    /**
     * The logical order of bits within a byte.
     */
    public final int getFillOrder() {
        // Defaults to 1 when tag 266 is absent or is not a short tag.
        return getShortOrDefault(266, 1) & 0xFFFF;
    }

    /**
     * Null-terminated ASCII string that contains the name of each ink used in a separated image.
     */
    public final String getInkNames() {
        // Null when tag 333 is absent or is not an ASCII tag.
        return getAscii(333);
    }

    /**
     * The color space of the image data.
     */
    public final int getPhotometric() {
        int photometricValue = getShortOrDefault(262, 65535);
        // When tag 262 is absent, the result comes from getDefaultPlanarConfig: 2 if tag 258 holds
        // more than one value, such as [8,8,8], and 0 otherwise.
        return ((photometricValue & 0xFFFF) == 65535) ? (getDefaultPlanarConfig() & 0xFFFF) : (photometricValue & 0xFFFF);
    }

    public final void setPhotometric(int value) {
        putCheckedShort(262, TypeHelper.typeOf(TiffPhotometrics.class), value & 0xFFFF);
    }

    /**
     * How the components of each pixel are stored.
     */
    public final int getPlanarConfig() {
        // Defaults to 1 when tag 284 is absent.
        return getShortOrDefault(284, 1) & 0xFFFF;
    }

    public final void setPlanarConfig(int value) {
        putCheckedShort(284, TypeHelper.typeOf(TiffPlanarConfigs.class), value & 0xFFFF);
    }

    /**
     * The unit of measurement for XResolution and YResolution.
     */
    public final int getResolutionUnit() {
        // Defaults to 2 when tag 296 is absent.
        return getShortOrDefault(296, 2) & 0xFFFF;
    }

    public final void setResolutionUnit(int value) {
        putCheckedShort(296, TypeHelper.typeOf(TiffResolutionUnits.class), value & 0xFFFF);
    }

    /**
     * The number of rows per strip.
     */
    public final long getRowsPerStrip() {
        // Defaults to 0xFFFFFFFF, or 4294967295, when tag 278 is absent; any array-valued tag is
        // read, whether it holds shorts or longs.
        return getLongFromArray(278, 0xFFFFFFFFL);
    }

    public final void setRowsPerStrip(long value) {
        // Without compact mode, putLongs stores values up to 65535 as a short tag and larger ones
        // as a long tag, and the getter reads back either type.
        putLongs(278, new long[] { value }, false);
    }

    public final int[] getSampleFormat() {
        int[] value = getShortValues(339);
        int[] result;

        if (value == null) {
            // With no tag 339, every sample gets format 1; the array length is the unmasked value
            // of getSamplesPerPixel.
            result = new int[getSamplesPerPixel()];
            for (int i = 0; i < result.length; i++) {
                result[i] = 1; // 1 equals to unsigned integer.
            }
        } else {
            result = new int[value.length];
            for (int i = 0; i < value.length; i++) {
                // Stored values are masked to unsigned 16 bits into a new array.
                result[i] = (int)(value[i] & 0xFFFF);
            }
        }

        return result;
    }

    /**
     * The number of components per pixel.
     */
    public final int getSamplesPerPixel() {
        // Returns the first stored value of tag 277 without masking, or 1 when it is absent.
        return getShortOrDefault(277, 1);
    }

    /**
     * For each strip, the number of bytes in the strip after compression.
     */
    public final long[] getStripByteCounts() {
        // Null when tag 279 is absent; each element is read as an unsigned 32-bit value.
        return getLongArrayValues(279);
    }

    public final void setStripByteCounts(long[] value) {
        // The stored type follows the largest value: all values at most 65535 give a short tag,
        // otherwise a long tag.
        putLongs(279, value, false);
    }

    /**
     * For each strip, the byte offset of that strip.
     */
    public final long[] getStripOffsets() {
        return getLongArrayValues(273);
    }

    public final void setStripOffsets(long[] value) {
        putLongs(273, value, false);
    }

    /**
     * Gets the page settings.
     */
    @Override
    public Resolution2 getPageSettings() {
        return super.getPageSettings();
    }

    /**
     * Sets the page settings; also updates the X and Y resolution tags.
     */
    @Override
    public void setPageSettings(Resolution2 value) {
        super.setPageSettings(value);

        if (value != null) {
            // Each double resolution becomes a rational through approximateFraction;
            // setXResolution then pushes the new X and the old Y into the page settings just
            // stored, and setYResolution pushes both new values again.
            setXResolution(TiffRational.approximateFraction(value.getHorizontalResolution()));
            setYResolution(TiffRational.approximateFraction(value.getVerticalResolution()));
        } else {
            // Stores a null rational in each tag; setResolutions skips any pair with a null, so
            // the base page settings remain as just set.
            setXResolution((TiffRational) null);
            setYResolution(null);
        }
    }

    /**
     * The number of pixels per resolution unit in the X direction.
     */
    public final TiffRational getXResolution() {
        return getRational(282);
    }

    public final void setXResolution(TiffRational value) {
        // No enum type is given, so any rational is stored in tag 282.
        putCheckedRational(282, null, value);

        // Update base class.
        setResolutions(value, getYResolution());
    }

    /**
     * The number of pixels per resolution unit in the Y direction.
     */
    public final TiffRational getYResolution() {
        return getRational(283);
    }

    public final void setYResolution(TiffRational value) {
        putCheckedRational(283, null, value);

        // Update base class.
        setResolutions(getXResolution(), value);
    }

    /**
     * T.4 compression options.
     */
    public final long getT4Options() {
        // Only a long tag counts: a tag 292 stored with another type gives 0, and the result is
        // masked to unsigned 32 bits.
        return getLongOrDefault(292, 0L) & 0xFFFFFFFFL;
    }

    /**
     * The predictor used.
     */
    public final int getPredictor() {
        // Defaults to 1 when tag 317 is absent.
        return getShortOrDefault(317, 1) & 0xFFFF;
    }

    /**
     * The length of the image, in pixels.
     */
    public final long getImageLength() {
        // Defaults to 0 when tag 257 is absent or holds an empty array.
        return getLongFromArray(257, 0L);
    }

    public final void setImageLength(long value) {
        // A single value goes through putLongs, so heights up to 65535 are stored as a short tag.
        putLongs(257, new long[] { value }, false);
    }

    /**
     * The width of the image, in pixels.
     */
    public final long getImageWidth() {
        return getLongFromArray(256, 0L);
    }

    public final void setImageWidth(long value) {
        putLongs(256, new long[] { value }, false);
    }

    /**
     * TIFF tags.
     */
    public final TiffDataType[] getTags() {
        synchronized (tagList) {
            // Returns a new array taken under the list lock, so later tag changes do not alter it.
            return tagList.toArray(new TiffDataType[0]);
        }
    }

    public final void setTags(TiffDataType[] value) {
        synchronized (tagList) {
            synchronized (tagsById) {
                // Both collections are cleared under both locks before the new tags go in, so the
                // map and list never disagree.
                tagList.clear();
                tagsById.clear();

                if (value != null) {
                    for (int i = 0; i < value.length; i++) {
                        // Tags are added without cloning; a null element throws part way through
                        // and leaves the earlier tags in place, and a repeated id replaces the
                        // earlier tag in its list position.
                        addTag(value[i]);
                    }
                }
            }
        }

        // Also cleared after the loop, although each addTag call has already cleared it.
        clearLongValuesCache();
    }

    public final int getBitsPerPixel() {
        int totalBits = 0;

        int[] bitsPerSample = getBitsPerSample();
        if (bitsPerSample != null) {
            // With photometric 3 only the first entry counts, so [4] gives 4; otherwise entries
            // are summed, so [8,8,8,8] gives 32.
            if (getPhotometric() == 3) {
                totalBits = bitsPerSample[0] & 0xFFFF;
            } else {
                for (int i = 0; i < bitsPerSample.length; i++) {
                    totalBits += bitsPerSample[i] & 0xFFFF;
                }
            }
        }

        return totalBits;
    }

    /**
     * Removes a tag with the specified TIFF Tag ID, if any.
     *
     * @param tagId TIFF Tag ID.
     * @return True if a tag with the specified id was present and removed successfully.
     */
    public final boolean removeTag(int tagId) {
        boolean success = false;

        synchronized (tagList) {
            synchronized (tagsById) {
                // Returns false and leaves the cache alone when the id is absent.
                if (tagsById.containsKey(tagId)) {
                    TiffDataType tag = tagsById.get_Item(tagId);
                    tagsById.removeItemByKey(tagId);
                    // The same object is removed from the list, keeping the list and the map
                    // matched.
                    tagList.removeItem(tag);
                    clearLongValuesCache();

                    success = true;
                }
            }
        }

        return success;
    }

    public final void applyDefaultStrategy() {
        // Builds a validator through createStrategy and runs it with revalidate false; the boolean
        // result is discarded.
        applyStrategy(false);
    }

    public final void addTag(TiffDataType tagToAdd) {
        // Runs before the null check, so even a call that throws has already emptied the cache.
        clearLongValuesCache();

        if (tagToAdd == null) {
            throw new ArgumentNullException2("tagToAdd");
        }

        synchronized (tagList) {
            synchronized (tagsById) {
                // If the id is already present, the given tag takes the old one's place in the
                // list and the map entry is replaced, so getTags stays in step with getTag.
                if (!tagsById.containsKey(tagToAdd.getTagId())) {
                    tagList.addItem(tagToAdd);
                } else {
                    TiffDataType old = tagsById.get_Item(tagToAdd.getTagId());
                    if (old != tagToAdd) {
                        TiffDataType[] items = tagList.toArray(new TiffDataType[0]);
                        tagList.clear();
                        for (TiffDataType item : items) {
                            tagList.addItem(item == old ? tagToAdd : item);
                        }
                    }
                }

                // Written in both branches so the map always points at the tag now held in the
                // list.
                tagsById.set_Item(tagToAdd.getTagId(), tagToAdd);
            }
        }
    }

    public final TiffDataType getTag(int tagId) {
        TiffDataType value = null;

        synchronized (tagsById) {
            if (tagsById.containsKey(tagId)) {
                // Returns null when the id has no tag.
                value = tagsById.get_Item(tagId);
            }
        }

        return value;
    }

    public final long[] getLongValuesCached(int tagId) {
        synchronized (tagsById) {
            synchronized (longValuesCache) {
                long[] values = null;
                // A cached entry, even a null one for an absent tag, is reused until the next add,
                // remove or tag reset clears the cache.
                if (valuesCached && longValuesCache.containsKey(tagId)) {
                    values = longValuesCache.get_Item(tagId);
                } else {
                    // A miss reads the tag through getLongArrayValues and caches the result under
                    // the id.
                    values = getLongArrayValues(tagId);
                    valuesCached = true;
                    longValuesCache.set_Item(tagId, values);
                }
                return values;
            }
        }
    }

    private void clearLongValuesCache() {
        synchronized (longValuesCache) {
            // Resetting the flag with the map makes the next getLongValuesCached call read the
            // tags again.
            valuesCached = false;
            longValuesCache.clear();
        }
    }

    private Palette createPalette() {
        Palette retval = null;

        int[] colorMap = getColorMap();
        if (colorMap != null) {
            boolean maxValueDectected = false;
            for (int i = 0; i < colorMap.length; i++) {
                // If any entry is above 255, the map is treated as 16-bit and every entry is
                // reduced to its high byte.
                if ((colorMap[i] & 0xFFFF) > 0xFF) {
                    maxValueDectected = true;
                    break;
                }
            }

            int[] cmap = colorMap;
            if (maxValueDectected) {
                cmap = new int[colorMap.length];
                for (int i = 0; i < cmap.length; i++) {
                    // For example 0xFFFF becomes 0xFF and 0x8000 becomes 0x80, while a small value
                    // such as 0x00FF becomes 0.
                    cmap[i] = (int)((colorMap[i] & 0xFFFF) >> 8);
                    cmap[i] = (cmap[i] & 0xFF) & 0xFFFF;
                }
            }

            // The map is planar, so its length divided by 3 gives the colour count; a map shorter
            // than 3 yields a null palette.
            int colors = cmap.length / 3;
            if (colors > 0) {
                int[] table = new int[colors];
                for (int i = 0; i < table.length; i++) {
                    // Alpha is always set to 0xFF; red 0x11, green 0x22 and blue 0x33 give
                    // 0xFF112233.
                    table[i] = (int)(0xFF000000 | ((cmap[i] & 0xFF) << 16) | ((cmap[i + colors] & 0xFF) << 8)
                            | (cmap[i + (colors << 1)] & 0xFF));
                }

                retval = new ColorTable(table, compactPalette);
            }
        }

        return retval;
    }

    private long[] getLongArrayValues(int tagId) {
        long[] result = null;

        TiffDataType tag = getTag(tagId);
        if (tag != null) {
            // Null when the tag is absent or its value is not an ArrayUtils2; each element is read
            // as an unsigned 32-bit number.
            if (TypeHelper.isType(tag.getValue(), ArrayUtils2.class)) {
                ArrayUtils2 array = TypeHelper.asType(tag.getValue(), ArrayUtils2.class);

                result = new long[array.getLength()];
                for (int i = 0; i < array.getLength(); i++) {
                    result[i] = HandleConverter.toUInt32(array.getValue(i));
                }
            }
        }

        return result;
    }

    private byte[] getByteValues(int tagId) {
        byte[] result = null;

        TiffDataType tag = getTag(tagId);
        if (tag != null) {
            if (TypeHelper.isType(tag.getValue(), ArrayUtils2.class)) {
                ArrayUtils2 array = TypeHelper.asType(tag.getValue(), ArrayUtils2.class);

                result = new byte[array.getLength()];
                for (int i = 0; i < array.getLength(); i++) {
                    result[i] = HandleConverter.toByte(array.getValue(i));
                }
            }
        }

        return result;
    }

    private long getTagCount(int tagId) {
        TiffDataType tag = getTag(tagId);
        // A missing tag counts as 0 values.
        return tag == null ? 0 : tag.getCount();
    }

    private void putLongs(int tagId, long[] value, boolean compactMode) {
        long maxValue = 0;
        for (int i = 0; i < value.length; i++) {
            // Values are compared as unsigned 32-bit numbers; for example {300, 70000} gives a
            // maximum of 70000.
            if ((value[i] & 0xFFFFFFFFL) > (maxValue & 0xFFFFFFFFL)) {
                maxValue = value[i];
            }
        }

        // Bytes are only used in compact mode with every value at most 255; otherwise values up to
        // 65535 become shorts, so {300} becomes a short tag and {70000} a long tag.
        if (compactMode && (maxValue & 0xFFFFFFFFL) <= 255) {
            byte[] bytes = new byte[value.length];
            for (int i = 0; i < value.length; i++) {
                bytes[i] = (byte)value[i];
            }

            TiffDataType tag = getTag(tagId);
            // An existing tag of another value type is removed first, so the new tag gets its own
            // list position instead of replacing the old one.
            if (tag != null && tag.getTagType() != 1) {
                // We already have tags with this id.
                removeTag(tagId);
            }

            putBytes(tagId, bytes);
        } else if ((maxValue & 0xFFFFFFFFL) <= 65535) {
            int[] result = new int[value.length];
            for (int i = 0; i < value.length; i++) {
                result[i] = (int)(value[i] & 0xFFFF);
            }

            TiffDataType tag = getTag(tagId);
            if (tag != null && tag.getTagType() != 3) {
                // We already have tags with this id.
                removeTag(tagId);
            }

            putShorts(tagId, result);
        } else {
            TiffDataType tag = getTag(tagId);
            if (tag != null && tag.getTagType() != 4) {
                // We already have tags with this id.
                removeTag(tagId);
            }

            putLongTag(tagId, value);
        }
    }

    private void addTags(TiffDataType[] tagsToAdd) {
        for (TiffDataType tagToAdd : tagsToAdd) {
            // Each tag is deep-cloned before adding; a null element would fail when deepClone is
            // called on it.
            addTag(tagToAdd.deepClone());
        }
    }

    private void putBytes(int tagId, byte[] value) {
        // Reuses an existing byte tag for this id, which keeps its list position, or creates a new
        // one; addTag then registers it and clears the cache.
        TiffByteType tag = (TiffByteType)getOrCreateTag(tagId, new ByteTagCreator());
        tag.setValues(value);

        addTag(tag);
    }

    private void putShorts(int tagId, int[] value) {
        // Setters of single values, such as setCompression, all arrive here; an existing short tag
        // is updated in place and addTag leaves its list position unchanged.
        TiffShortType tag = (TiffShortType)getOrCreateTag(tagId, new ShortTagCreator());
        tag.setValues(value);

        addTag(tag);
    }

    private void putLongTag(int tagId, long[] value) {
        TiffLongType tag = (TiffLongType)getOrCreateTag(tagId, new LongTagCreator());
        tag.setValues(value);

        addTag(tag);
    }

    private void putRationals(int tagId, TiffRational[] value) {
        TiffRationalType tag = (TiffRationalType)getOrCreateTag(tagId, new RationalTagCreator());
        tag.setValues(value);

        addTag(tag);
    }

    private void putCheckedShort(int tagId, TypeDescriptor enumType, int value) {
        // A null enum type skips validation, which setBitsPerSample relies on to write tag 277.
        if (enumType != null && !EnumBase.isDefined(enumType, value)) {
            throw new ArgumentOutOfRangeException2("value", "The value is not defined.");
        }

        putShorts(tagId, new int[] { value });
    }

    private void putCheckedRational(int tagId, TypeDescriptor enumType, TiffRational value) {
        // Both callers pass null, so any rational, including null, is stored.
        if (enumType != null && !EnumBase.isDefined(enumType, value)) {
            throw new ArgumentOutOfRangeException2("value", "The value is not defined.");
        }

        putRationals(tagId, new TiffRational[] { value });
    }

    private int[] getShortValues(int tagId) {
        int[] result = null;

        // Null when the tag is absent or is not a short tag.
        TiffShortType tag = TypeHelper.asType(getTag(tagId), TiffShortType.class);
        if (tag != null) {
            result = tag.getValues();
        }

        return result;
    }

    private int getShortOrDefault(int tagId, int defaultValue) {
        int result = defaultValue;

        TiffShortType tag = TypeHelper.asType(getTag(tagId), TiffShortType.class);
        if (tag != null) {
            if (tag.getValues() != null) {
                if (tag.getValues().length > 0) {
                    // The first value is returned unmasked, so callers apply & 0xFFFF themselves.
                    result = tag.getValues()[0];
                }
            }
        }

        return result;
    }

    private long getLongOrDefault(int tagId, long defaultValue) {
        long result = defaultValue;

        // Only a long tag is read; a short tag with the same id gives the default.
        TiffLongType tag = TypeHelper.asType(getTag(tagId), TiffLongType.class);
        if (tag != null) {
            if (tag.getValues() != null) {
                if (tag.getValues().length > 0) {
                    result = (long)tag.getValues()[0];
                }
            }
        }

        return result;
    }

    private long getLongFromArray(int tagId, long defaultValue) {
        long result = defaultValue;

        TiffDataType tag = getTag(tagId);
        if (tag != null) {
            if (tag.getValue() != null) {
                // Unlike getLongOrDefault, any array value is accepted, so short and long tags
                // both work.
                if (TypeHelper.isType(tag.getValue(), ArrayUtils2.class)
                        && TypeHelper.asType(tag.getValue(), ArrayUtils2.class).getLength() > 0)
                {
                    result = HandleConverter.toUInt32((Object) TypeHelper.asType(tag.getValue(), ArrayUtils2.class).getValue(0));
                }
            }
        }

        return result;
    }

    private TiffRational getRational(int tagId) {
        TiffRational result = null;

        // Returns the first rational, or null when the tag is absent, of another type or empty.
        TiffRationalType tag = TypeHelper.asType(getTag(tagId), TiffRationalType.class);
        if (tag != null) {
            if (tag.getValues() != null) {
                if (tag.getValues().length > 0) {
                    result = tag.getValues()[0];
                }
            }
        }

        return result;
    }

    private TiffRational[] getRationals(int tagId) {
        TiffRational[] values = null;

        TiffRationalType tag = TypeHelper.asType(getTag(tagId), TiffRationalType.class);
        if (tag != null) {
            if (tag.getValues() != null) {
                if (tag.getValues().length > 0) {
                    // An empty array gives null, and a stored array is copied into a new one.
                    values = new TiffRational[tag.getValues().length];
                    ArrayUtils2.copy(tag.getValues(), values, tag.getValues().length);
                }
            }
        }
        return values;
    }

    private String getAscii(int tagId) {
        String value = null;

        // Null when the tag is absent or is not an ASCII tag.
        TiffASCIIType tag = TypeHelper.asType(getTag(tagId), TiffASCIIType.class);
        if (tag != null) {
            value = tag.getText();
        }

        return value;
    }

    private TiffDataType getOrCreateTag(int tagId, ITiffTagCreator instance) {
        int tagIdLo = tagId & 0xFFFF;
        // A new tag is always built for the low 16 bits of the id, but only used when there is no
        // matching existing tag.
        TiffDataType value = instance.createInstance(tagIdLo);

        TiffDataType existingTag = null;

        synchronized (tagList) {
            if (tagsById.containsKey(tagId)) {
                existingTag = tagsById.get_Item(tagId);
                // A stored tag of another value type is removed, so callers receive a new tag
                // rather than converting the old one.
                if (existingTag.getTagType() != value.getTagType()) {
                    removeTag(tagId);
                    existingTag = null;
                }
            }
        }

        if (existingTag == null) {
            existingTag = value;
        }

        return existingTag;
    }

    // Picks the validator by pixel type, then by JPEG compression and photometric interpretation.
    static Validator createStrategy(TiffOptions2 options) {
        Validator validator = null;

        // For example, options built for TiffJpegYCbCr hold compression 7 and photometric 6 and,
        // with pixel type 1, get ColorBitsPerSampleValidator.
        if (options.getPixelType() == 0) {
            validator = new BaselineTiffValidator(options);
        } else if (options.getCompression() == 7) {
            switch (options.getPhotometric()) {
                case 1:
                    validator = new BitsPerSampleValidator(options);
                    break;
                case 2:
                    validator = new RgbBitsPerSampleValidator(options);
                    break;
                case 6:
                    validator = new ColorBitsPerSampleValidator(options);
                    break;
                default:
                    break;
            }
        }

        // Anything not matched above, including JPEG with another photometric, falls back to
        // BaseTiffValidator.
        if (validator == null) {
            validator = new BaseTiffValidator(options);
        }

        return validator;
    }

    private boolean applyStrategy(boolean revalidate) {
        // A new validator is built on every call, so it always sees the current tag values.
        return createStrategy(this).validate(revalidate);
    }

    @Override
    protected Object createCopy() {
        // Copies go through the copy constructor, which deep-clones the tags.
        return new TiffOptions2(this);
    }

    private int getDefaultPlanarConfig() {
        int[] bitsPerSample = getShortValues(258);

        // Only used by getPhotometric when tag 262 is missing: more than one bits-per-sample value
        // gives 2, and anything else, including an absent tag, gives 0.
        return bitsPerSample != null && bitsPerSample.length > 1 ? 2 : 0;
    }

    private void setResolutions(TiffRational xres, TiffRational yres) {
        // Nothing changes unless both rationals are non-null, so one null resolution leaves the
        // page settings untouched.
        if (xres != null && yres != null) {
            if (getPageSettings() == null) {
                // Calls the base setter directly so the resolution tags just written are not
                // recomputed through approximateFraction.
                super.setPageSettings(new Resolution2(xres.getValueD(), yres.getValueD()));
            } else {
                getPageSettings().setHorizontalResolution(xres.getValueD());
                getPageSettings().setVerticalResolution(yres.getValueD());
            }
        }
    }
}
