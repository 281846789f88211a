/*
 * Chooses and prepares a PixelConverter that turns pixels of one PixelFormat2 into another. A
 * static map, filled once in the static initializer, keys each pair of source and destination
 * pixel-format codes to a list of matchers. Each matcher checks the full formats, such as bits per
 * pixel or channel bits, and builds a fresh converter of its registered class by reflection.
 * convert first tries a custom converter, then a direct copy when palettes and bit depths allow,
 * and only then asks findConverter for the first matching entry of the pair. The chosen converter
 * is initialized with all the conversion arguments before it is returned; if nothing matches,
 * NotImplementedException is raised.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.drawing3.CustomColorConverter;
import com.belvovio.viewer.internal.drawing3.IndexedColorConverter;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.imaging.errors.ImagingException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.hashing.LongHashMap;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IndexedPalette;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public final class ConverterRegistry {
    /**
     * Maps a packed long key to the matchers for one format pair: the source pixel-format code
     * sits in the upper 32 bits and the destination code in the lower bits. register and
     * getConverters are private and are called only from the static initializer, so after class
     * initialization findConverter only reads this map.
     */
    private static final LongHashMap<ObjectList<ConverterBase>> converters;

    private ConverterRegistry() {
    }

    /**
     * Returns a newly built, initialized converter on every call. Selection follows a fixed
     * priority: a custom converter when convertByMethod is 2 and one is supplied, then a direct
     * copy when the pixel formats and palettes allow it, then the registered converters for the
     * format pair. srcFormat, dstFormat and interlaceBounds must be non-null, because their
     * methods are called unconditionally.
     */
    public static PixelConverter convert(int stride, int scanCount, int height, Palette srcPal, PixelFormat2 srcFormat,
            Rectangle2 interlaceBounds, Palette dstClrPal, PixelFormat2 dstFormat, int flags, int convertByMethod,
            IndexedColorConverter ct, CustomColorConverter customColorConverter, int fallbackIndex,
            Object firstPixelColor, int alphaOverlap) {
        PixelConverter converter = null;
        // Both depths are read once here and then used by the palette checks and by the fallback
        // range check below.
        int srcBpp = srcFormat.getBitsPerPixel();
        int dstBpp = dstFormat.getBitsPerPixel();
        // Method 2 with a custom converter wins before any format or palette test. With method 2
        // and no custom converter the code falls through, and canConvertPalette then answers
        // false, so no direct copy is chosen.
        if (convertByMethod == 2 && customColorConverter != null) {
            converter = new CustomPixelConverter();
        } else {
            // A direct copy needs the same pixel-format code and approval from canConvertPalette.
            // With method 1, that call throws ArgumentNullException when a palette is missing on a
            // side of 8 bits or less.
            if (srcFormat.getPixelFormat() == dstFormat.getPixelFormat()
                    && canConvertPalette(srcPal, dstClrPal, convertByMethod, srcBpp, dstBpp)) {
                converter = new DirectCopyPixelConverter();
            } else if (srcFormat.getPixelFormat() == 1) {
                if (dstFormat.getPixelFormat() == 1
                        && canConvertPalette(srcPal, dstClrPal, convertByMethod, srcBpp, dstBpp)) {
                    converter = new DirectCopyPixelConverter();
                } else if (convertByMethod != 2 && dstBpp <= 8 && fallbackIndex >= TypeHelper
                        .toInt(MathHelper.Pow(2.0D, (double) dstBpp))) {
                    throw new ArgumentOutOfRangeException("fallbackIndex",
                            StringHelper
                                    .concat(new Object[]{"Cannot use fallback index since the index value is out of range for the ",
                                            dstFormat, " format."}));
                }
            }
        }

        // No custom or direct-copy converter was chosen, so the registry lookup decides, using the
        // first entry of the pair whose matcher accepts both formats.
        if (converter == null) {
            converter = findConverter(srcFormat, dstFormat);
        }

        // Null here means either that the pair has no registered entries or that none of them
        // accepted these exact formats.
        if (converter == null) {
            throw new NotImplementedException(
                    StringHelper.format("Cannot perform conversion from {0} to {1} format.",
                                        new Object[]{srcFormat, dstFormat}));
        }
        // Whichever path chose the converter, it receives every argument unchanged except
        // interlaceBounds, which is passed as the result of its copy().
        converter
                .initialize(stride, scanCount, height, srcPal, srcFormat, interlaceBounds.copy(), dstClrPal, dstFormat,
                            flags, convertByMethod, ct, customColorConverter, fallbackIndex, firstPixelColor,
                            alphaOverlap);
        return converter;
    }

    /**
     * Decides whether a plain copy may replace conversion. For methods other than 1 it compares
     * only the bit depths, and it always rejects method 2. For method 1 it needs a palette on
     * every side of 8 bits or less, then defers to palettesMatch. Example: method 0 with both
     * depths 8 gives true without reading the palettes, while method 1 with srcBpp 8 and a null
     * srcPal throws.
     */
    private static boolean canConvertPalette(Palette srcPal, Palette dstClrPal, int convertByMethod, int srcBpp,
            int dstBpp) {
        boolean canConvert;
        if (convertByMethod != 1) {
            canConvert = srcBpp == dstBpp && convertByMethod != 2;
        } else {
            // These null checks run before palettesMatch because that method reads the entries of
            // both palettes whenever the depth is 8 bits or less. A null palette is accepted only
            // on a side deeper than 8 bits.
            if (srcBpp <= 8 && srcPal == null) {
                throw new ArgumentNullException("sourcePalette",
                                                "The source palette must exist for bits count <= 8.");
            } else if (dstBpp <= 8 && dstClrPal == null) {
                throw new ArgumentNullException("destinationColorPalette",
                                                "The destination palette must exist for bits count <= 8.");
            } else {
                canConvert = palettesMatch(srcPal, dstClrPal, srcBpp, dstBpp);
            }
        }
        return canConvert;
    }

    /**
     * True when both depths are equal and, for depths of 8 bits or less, the palettes are either
     * equal or map every checked source entry to the same index in the destination palette. Depths
     * above 8 bits never look at the palettes.
     */
    private static boolean palettesMatch(Palette srcPal, Palette dstClrPal, int srcBpp, int dstBpp) {
        boolean canConvert = srcBpp == dstBpp;
        if (canConvert && srcBpp <= 8) {
            canConvert = TypeNames.arePalettesEqual(srcPal, dstClrPal);
            if (!canConvert) {
                // Palettes differ: every source entry must map to the same index in the destination palette
                canConvert = true;
                int[] srcArgb32Entries = srcPal.getArgb32Entries();
                int[] dstArgb32Entries = dstClrPal.getArgb32Entries();
                // Both counts are the index range 2^bpp, and since srcBpp equals dstBpp here they
                // are the same number; each is then capped by the real palette length. Example:
                // bpp 4 gives 16, so a 20-entry source palette checks 16 entries and a 10-entry
                // destination palette offers 10.
                int numberOfSrcEntries = TypeHelper.toInt(MathHelper.Pow(2.0D, (double) srcBpp));
                int numberOfDstEntries = TypeHelper.toInt(MathHelper.Pow(2.0D, (double) dstBpp));
                int numberOfSrcEntriesToCheck = MathHelper.Min(srcArgb32Entries.length, numberOfSrcEntries);
                int evaluatedDstNumberOfEntries = MathHelper.Min(dstArgb32Entries.length, numberOfDstEntries);
                // A destination that offers fewer entries than the source needs cannot hold every
                // source index, so the copy is refused. In the example above, 10 < 16 gives false.
                if (evaluatedDstNumberOfEntries < numberOfSrcEntriesToCheck) {
                    canConvert = false;
                    return canConvert;
                }

                // After the check above, this minimum always equals numberOfSrcEntriesToCheck, so
                // every checked source entry is tested.
                int enumerateStartIndex = MathHelper.Min(numberOfSrcEntriesToCheck, evaluatedDstNumberOfEntries);
                IndexedPalette palette = new IndexedPalette(dstClrPal);

                // The loop stops with false at the first source entry whose nearest color in the
                // destination palette has a different index. For example, if source entry 3 is
                // nearest to destination entry 5, copying the pixel value 3 unchanged would show a
                // different color.
                for (int i = 0; i < enumerateStartIndex; ++i) {
                    if (palette.getNearestColorIndex(srcArgb32Entries[i]) != i) {
                        canConvert = false;
                        break;
                    }
                }
            }
        }

        return canConvert;
    }

    /**
     * Returns the matcher list for a format pair. On the first request it creates an empty list,
     * stores it and returns it, so later register calls for the same pair add to that same list.
     * Example: source 1 and destination 3 give the key 0x100000003.
     */
    private static ObjectList<ConverterBase> getConverters(int srcPixelFormat, int dstPixelFormat) {
        ObjectList<ConverterBase> collection = null;
        // Key holds the source pixel format in the high 32 bits and the destination one in the low bits
        long index = (long) srcPixelFormat << 32 | (long) dstPixelFormat;
        if (converters.containsKey(index)) {
            collection = converters.get(index);
        } else {
            collection = new ObjectList<>();
            converters.put(index, collection);
        }

        return collection;
    }

    /**
     * Registers a matcher that accepts any destination with this pixel-format code, ignoring both
     * bit depths and the source channel bits.
     */
    private static <T extends PixelConverter> void register(Class<T> converter, int srcPixelFormat, int dstPixelFormat) {
        getConverters(srcPixelFormat, dstPixelFormat).addItem(new PixelFormatConverter2<>(converter, dstPixelFormat));
    }

    /**
     * Registers a matcher that, within this format pair, checks only the destination bits per
     * pixel. For example, a dstBpp of 8 rejects a destination with 16 bits per pixel.
     */
    private static <T extends PixelConverter> void register(Class<T> converter, int srcPixelFormat, int dstPixelFormat,
            int dstBpp) {
        getConverters(srcPixelFormat, dstPixelFormat).addItem(new BitsPerPixelConverter<>(converter, dstBpp));
    }

    /**
     * Registers a matcher under the pixel-format code of dstFormat that also requires the bits per
     * pixel of dstFormat, while accepting any source bits.
     */
    private static <T extends PixelConverter> void register(Class<T> converter, int srcPixelFormat, PixelFormat2 dstFormat) {
        getConverters(srcPixelFormat, dstFormat.getPixelFormat())
                .addItem(new FormatBitsConverter<>(converter, dstFormat));
    }

    /**
     * Registers the narrowest matcher. It needs the destination code and depth of dstFormat, and
     * the source channel bits must equal channelBitsSum in length, order and value. channelBitsSum
     * holds the per-channel counts; their total is computed by ChannelBitsConverter.
     */
    private static <T extends PixelConverter> void register(Class<T> converter, int srcPixelFormat, int[] channelBitsSum,
            PixelFormat2 dstFormat) {
        getConverters(srcPixelFormat, dstFormat.getPixelFormat())
                .addItem(new ChannelBitsConverter<>(converter, dstFormat, channelBitsSum));
    }

    /**
     * Looks up the list for the exact pair of pixel-format codes. It returns a new converter from
     * the first entry, in the list's iteration order, whose matches accepts both formats, or null
     * when there is no list or no match. Because the first match wins, an entry reached earlier
     * hides any later entry that would also match.
     */
    private static PixelConverter findConverter(PixelFormat2 srcFormat, PixelFormat2 dstFormat) {
        ObjectList<ConverterBase> coll = null;
        PixelConverter converter = null;
        long index = (long) srcFormat.getPixelFormat() << 32 | (long) dstFormat.getPixelFormat();
        if (converters.containsKey(index)) {
            coll = converters.get(index);
            Iterator iterator = coll.iterator();

            while (iterator.hasNext()) {
                // The cast is needed because the iterator is raw; the list holds only
                // ConverterBase entries, since each register overload adds one.
                ConverterBase conv = (ConverterBase) iterator.next();
                if (conv.matches(srcFormat, dstFormat)) {
                    converter = conv.create();
                    break;
                }
            }
        }

        return converter;
    }

    static {
        // The map must exist before the first register call, because every registration reaches it
        // through getConverters.
        converters = new LongHashMap();
        // Channel-bit entries also test the source depth and layout. For source format 0 to Rgb24,
        // a 12-bit source with channel bits [12] and an 8-bit source with [8] each meet their own
        // entry, and both entries build GrayToRgbConverter.
        register(GrayToRgbConverter.class, 0, new int[]{12}, PixelFormat2.getRgb24());
        register(YccToRgbTables.class, 3, new int[]{12, 12, 12}, PixelFormat2.getRgb24());
        register(RawPixelConverter.class, 2, new int[]{12, 12, 12}, PixelFormat2.getRgb24());
        register(CmykToRgbConverter.class, 0, new int[]{8}, PixelFormat2.getCmyk());
        register(GrayToGrayAlpha16Converter.class, 0, new int[]{8}, PixelFormat2.getGrayscaleAlpha16Bpp());
        register(GrayToGrayFloat32Converter.class, 0, new int[]{8}, PixelFormat2.getGrayscaleFloat32Bpp());
        register(GrayToYCbCrConverter.class, 0, new int[]{8}, PixelFormat2.getYCbCr());
        register(GrayToRgbConverter.class, 0, new int[]{8}, PixelFormat2.getRgb24Bpp());
        register(GrayToRgbConverter.class, 0, new int[]{8}, PixelFormat2.getRgb24());
        register(GrayToRgbaConverter.class, 0, new int[]{8}, PixelFormat2.getRgb32Bpp());
        register(GrayToArgbConverter.class, 0, new int[]{8}, PixelFormat2.getRgba32Bpp());
        register(GrayAlphaToYCbCrConverter.class, 0, new int[]{8, 8}, PixelFormat2.getYCbCr());
        register(GrayAlphaToRgbConverter2.class, 0, new int[]{8, 8}, PixelFormat2.getRgb24Bpp());
        register(Gray16ToRgbaConverter.class, 0, new int[]{8, 8}, PixelFormat2.getRgb32Bpp());
        register(Gray16ToRgb565Converter.class, 0, new int[]{8, 8}, PixelFormat2.getRgb16Bpp555());
        register(GrayAlphaToRgbaConverter.class, 0, new int[]{8, 8}, PixelFormat2.getRgba32Bpp());
        register(GrayAlphaToRgbConverter.class, 0, new int[]{8, 8}, PixelFormat2.getRgb24());
        register(GrayAlphaToGrayscaleConverter.class, 0, new int[]{8, 8}, PixelFormat2.grayscale);
        register(Argb32ToGrayConverter.class, 0, new int[]{32}, PixelFormat2.grayscale);
        register(Argb32ToRgbConverter.class, 0, new int[]{32}, PixelFormat2.getRgb24Bpp());
        register(Argb32ToRgbConverter.class, 0, new int[]{32}, PixelFormat2.getRgb24());
        register(Argb32ToRgbaConverter.class, 0, new int[]{32}, PixelFormat2.getRgb32Bpp());
        register(Argb32ToRgbaConverter.class, 0, new int[]{32}, PixelFormat2.getRgba32Bpp());
        register(Rgba32ToGrayAlphaConverter.class, 0, new int[]{32}, PixelFormat2.getCmyk());
        register(Argb32ToYuvConverter.class, 0, new int[]{32}, PixelFormat2.getYCbCr());
        // Format-only entries for source format 3 accept any source bits. The channel-bit entry
        // registered above for the same YccToRgbTables pair builds the same class, so whichever of
        // the two matches, the result is the same converter type.
        register(YccToRgbTables.class, 3, PixelFormat2.getRgb24());
        register(PaletteLookupConverter.class, 3, PixelFormat2.getRgba32Bpp());
        register(Rgb24FormatConverter.class, 3, PixelFormat2.getRgb24Bpp());
        register(Rgb16FormatConverter.class, 3, PixelFormat2.getRgb16Bpp555());
        register(IndexedPaletteConverter.class, 3, PixelFormat2.getRgb32Bpp());
        register(YccToCmykConverter.class, 3, PixelFormat2.getCmyk());
        register(GrayscaleFormatConverter.class, 3, PixelFormat2.grayscale);
        register(GrayAlpha16FormatConverter.class, 3, PixelFormat2.getGrayscaleAlpha16Bpp());
        // Each of these calls registers, for source format 3 and one of the destination codes 2,
        // 1, 4, 0, 3 and 5, an entry that accepts only a destination depth of 8 bits per pixel.
        // Bpp8ToPixelFormatConverter handles all six.
        register(Bpp8ToPixelFormatConverter.class, 3, 2, 8);
        register(Bpp8ToPixelFormatConverter.class, 3, 1, 8);
        register(Bpp8ToPixelFormatConverter.class, 3, 4, 8);
        register(Bpp8ToPixelFormatConverter.class, 3, 0, 8);
        register(Bpp8ToPixelFormatConverter.class, 3, 3, 8);
        register(Bpp8ToPixelFormatConverter.class, 3, 5, 8);
        register(Rgba32ToRgb24BppConverter.class, 4, new int[]{8, 8, 8, 8}, PixelFormat2.getRgb24Bpp());
        register(Rgba32ToRgb16555Converter.class, 4, new int[]{8, 8, 8, 8}, PixelFormat2.getRgb16Bpp555());
        register(Rgba32ToRgb32BppConverter.class, 4, new int[]{8, 8, 8, 8}, PixelFormat2.getRgb32Bpp());
        register(Rgba32ToRgba32Converter.class, 4, new int[]{8, 8, 8, 8}, PixelFormat2.getRgba32Bpp());
        register(Rgba32ToRgb24Converter2.class, 4, new int[]{8, 8, 8, 8}, PixelFormat2.getRgb24());
        register(InvertedGrayConverter.class, 4, new int[]{8, 8, 8, 8}, PixelFormat2.getGrayscaleAlpha16Bpp());
        register(Rgba32ToGrayscaleConverter.class, 4, new int[]{8, 8, 8, 8}, PixelFormat2.grayscale);
        register(Rgba32ToYCbCrConverter2.class, 4, new int[]{8, 8, 8, 8}, PixelFormat2.getYCbCr());
        // Source format 5 to destination format 4 is registered without any depth condition, so
        // any bits on either side are accepted.
        register(CmykToRgbaConverter.class, 5, 4);
        register(Rgb24ToRgb16Converter.class, 2, new int[]{8, 8, 8}, PixelFormat2.getRgb16Bpp555());
        // The layouts {5,5,5,1} and {5,6,5} both sum to 16, so only the per-channel comparison
        // tells them apart, which is why each layout gets its own call.
        register(Rgb16ToBgrConverter.class, 1, new int[]{5, 5, 5, 1}, PixelFormat2.getRgb24());
        register(Rgb16ToBgrConverter.class, 1, new int[]{5, 6, 5}, PixelFormat2.getRgb24());
        register(BgrConverter.class, 2, new int[]{8, 8, 8}, PixelFormat2.getRgb24Bpp());
        register(BgrToBgraConverter.class, 2, new int[]{8, 8, 8}, PixelFormat2.getRgb32Bpp());
        register(RgbToRgbaConverter.class, 2, new int[]{8, 8, 8}, PixelFormat2.getRgba32Bpp());
        register(CmykToRgbConverter2.class, 2, new int[]{8, 8, 8}, PixelFormat2.getCmyk());
        register(GrayscaleConverter.class, 2, new int[]{8, 8, 8}, PixelFormat2.grayscale);
        register(GrayscaleAlphaConverter.class, 2, new int[]{8, 8, 8}, PixelFormat2.getGrayscaleAlpha16Bpp());
        register(BgrToGrayFloatConverter.class, 2, new int[]{8, 8, 8}, PixelFormat2.getGrayscaleFloat32Bpp());
        register(YccToRgbConverter.class, 2, new int[]{8, 8, 8}, PixelFormat2.getYCbCr());
        register(Rgba32ToIndexed8Converter.class, 2, new int[]{8, 8, 8, 8}, PixelFormat2.getRgbIndexed8Bpp());
        register(Rgba32ToRgb16Converter.class, 2, new int[]{8, 8, 8, 8}, PixelFormat2.getRgb16Bpp555());
        register(Rgba32ToRgb24Converter.class, 2, new int[]{8, 8, 8, 8}, PixelFormat2.getRgb24Bpp());
        register(Rgba32ToRgb32Converter.class, 2, new int[]{8, 8, 8, 8}, PixelFormat2.getRgb32Bpp());
        register(Rgba32ToRgb24Alt.class, 2, new int[]{8, 8, 8, 8}, PixelFormat2.getRgb24());
        register(Bgra32ToCmyk.class, 2, new int[]{8, 8, 8, 8}, PixelFormat2.getCmyk());
        register(Bgra32ToGray.class, 2, new int[]{8, 8, 8, 8}, PixelFormat2.grayscale);
        register(Bgra32ToGrayAlpha.class, 2, new int[]{8, 8, 8, 8}, PixelFormat2.getGrayscaleAlpha16Bpp());
        register(Bgra32ToGrayFloat.class, 2, new int[]{8, 8, 8, 8}, PixelFormat2.getGrayscaleFloat32Bpp());
        register(Rgba32ToYCbCrConverter.class, 2, new int[]{8, 8, 8, 8}, PixelFormat2.getYCbCr());
        register(Rgb16IndexedConverter.class, 1, new int[]{5, 5, 5, 1}, PixelFormat2.getRgbIndexed1Bpp());
        register(Rgb16IndexedConverter.class, 1, new int[]{5, 6, 5}, PixelFormat2.getRgbIndexed1Bpp());
        register(Rgb16IndexedConverter.class, 1, new int[]{5, 5, 5, 1}, PixelFormat2.getRgbIndexed2Bpp());
        register(Rgb16IndexedConverter.class, 1, new int[]{5, 6, 5}, PixelFormat2.getRgbIndexed2Bpp());
        register(Rgb16IndexedConverter.class, 1, new int[]{5, 5, 5, 1}, PixelFormat2.getRgbIndexed4Bpp());
        register(Rgb16IndexedConverter.class, 1, new int[]{5, 6, 5}, PixelFormat2.getRgbIndexed4Bpp());
        register(Rgb16IndexedConverter.class, 1, new int[]{5, 5, 5, 1}, PixelFormat2.getRgbIndexed8Bpp());
        register(Rgb16IndexedConverter.class, 1, new int[]{5, 6, 5}, PixelFormat2.getRgbIndexed8Bpp());
        register(Rgb16ToRgbConverter.class, 1, new int[]{5, 5, 5, 1}, PixelFormat2.getRgb24Bpp());
        register(Rgb16ToRgbConverter.class, 1, new int[]{5, 6, 5}, PixelFormat2.getRgb24Bpp());
        register(Rgb16ToBgraConverter.class, 1, new int[]{5, 5, 5, 1}, PixelFormat2.getRgb32Bpp());
        register(Rgb16ToBgraConverter.class, 1, new int[]{5, 6, 5}, PixelFormat2.getRgb32Bpp());
        register(Rgb16ToCmyk.class, 1, new int[]{5, 5, 5, 1}, PixelFormat2.getCmyk());
        register(Rgb16ToCmyk.class, 1, new int[]{5, 6, 5}, PixelFormat2.getCmyk());
        register(Rgb24ToIndexedConverter.class, 1, new int[]{8, 8, 8}, PixelFormat2.getRgbIndexed1Bpp());
        register(Rgb24ToIndexedConverter.class, 1, new int[]{8, 8, 8}, PixelFormat2.getRgbIndexed2Bpp());
        register(Rgb24ToIndexedConverter.class, 1, new int[]{8, 8, 8}, PixelFormat2.getRgbIndexed4Bpp());
        register(Rgb24ToIndexedConverter.class, 1, new int[]{8, 8, 8}, PixelFormat2.getRgbIndexed8Bpp());
        register(Rgb555Packer2.class, 1, new int[]{8, 8, 8}, PixelFormat2.getRgb16Bpp555());
        register(BgrToRgbaConverter.class, 1, new int[]{8, 8, 8}, PixelFormat2.getRgb32Bpp());
        register(YccLookupToRgb.class, 1, new int[]{8, 8, 8}, PixelFormat2.getYCbCr());
        register(Bgr24ToCmyk.class, 1, new int[]{8, 8, 8}, PixelFormat2.getCmyk());
        register(BgrToGrayscaleConverter.class, 1, new int[]{8, 8, 8}, PixelFormat2.grayscale);
        register(RgbToGrayFloatConverter.class, 1, new int[]{8, 8, 8}, PixelFormat2.getGrayscaleFloat32Bpp());
        register(BgrSwapConverter.class, 1, new int[]{8, 8, 8}, PixelFormat2.getRgb24());
        register(RgbToRgbaConverter2.class, 1, new int[]{8, 8, 8}, PixelFormat2.getRgba32Bpp());
        register(PaletteIndexPacker.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.getRgbIndexed1Bpp());
        register(PaletteIndexPacker.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.getRgbIndexed2Bpp());
        register(PaletteIndexPacker.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.getRgbIndexed4Bpp());
        register(PaletteIndexPacker.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.getRgbIndexed8Bpp());
        register(Rgb24ToRgb16.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.getRgb16Bpp555());
        register(Bgra32ToBgr24.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.getRgb24Bpp());
        register(Bgra32ToRgb24Lut.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.getYCbCr());
        register(Bgr24ToCmyk.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.getCmyk());
        register(Bgr24ToGray.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.grayscale);
        register(GrayscaleConverter2.class, 2, new int[]{8, 8, 8, 8}, PixelFormat2.grayscale16Bpp);
        register(GrayscaleConverter2.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.grayscale16Bpp);
        register(GrayFloatConverter.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.getGrayscaleFloat32Bpp());
        register(Rgba32ToRgb24Converter.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.getRgb24());
        register(Rgba32ToRgb32Converter.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.getRgba32Bpp());
        // A channel-bit matcher accepts one exact source layout, so each single-channel source
        // depth used here (1, 2, 4 or 8) is paired with each listed destination by a separate
        // call.
        register(NearestPaletteConverter.class, 1, new int[]{8}, PixelFormat2.getRgbIndexed8Bpp());
        register(NearestPaletteConverter.class, 1, new int[]{4}, PixelFormat2.getRgbIndexed4Bpp());
        register(NearestPaletteConverter.class, 1, new int[]{2}, PixelFormat2.getRgbIndexed2Bpp());
        register(NearestPaletteConverter.class, 1, new int[]{1}, PixelFormat2.getRgbIndexed1Bpp());
        register(PackedPaletteConverter.class, 1, new int[]{8}, PixelFormat2.getRgbIndexed4Bpp());
        register(PackedPaletteConverter.class, 1, new int[]{8}, PixelFormat2.getRgbIndexed2Bpp());
        register(PackedPaletteConverter.class, 1, new int[]{8}, PixelFormat2.getRgbIndexed1Bpp());
        register(PackedPaletteConverter.class, 1, new int[]{4}, PixelFormat2.getRgbIndexed2Bpp());
        register(PackedPaletteConverter.class, 1, new int[]{4}, PixelFormat2.getRgbIndexed1Bpp());
        register(PackedPaletteConverter.class, 1, new int[]{2}, PixelFormat2.getRgbIndexed1Bpp());
        register(IndexedExpandConverter.class, 1, new int[]{1}, PixelFormat2.getRgbIndexed2Bpp());
        register(IndexedExpandConverter.class, 1, new int[]{1}, PixelFormat2.getRgbIndexed4Bpp());
        register(IndexedExpandConverter.class, 1, new int[]{1}, PixelFormat2.getRgbIndexed8Bpp());
        register(IndexedExpandConverter.class, 1, new int[]{2}, PixelFormat2.getRgbIndexed4Bpp());
        register(IndexedExpandConverter.class, 1, new int[]{2}, PixelFormat2.getRgbIndexed8Bpp());
        register(IndexedExpandConverter.class, 1, new int[]{4}, PixelFormat2.getRgbIndexed8Bpp());
        register(GrayLookupTable.class, 1, new int[]{1}, PixelFormat2.getGrayscaleAlpha16Bpp());
        register(GrayLookupTable.class, 1, new int[]{2}, PixelFormat2.getGrayscaleAlpha16Bpp());
        register(GrayLookupTable.class, 1, new int[]{4}, PixelFormat2.getGrayscaleAlpha16Bpp());
        register(GrayLookupTable.class, 1, new int[]{8}, PixelFormat2.getGrayscaleAlpha16Bpp());
        register(Rgb555Packer.class, 1, new int[]{1}, PixelFormat2.getRgb16Bpp555());
        register(Rgb555Packer.class, 1, new int[]{2}, PixelFormat2.getRgb16Bpp555());
        register(Rgb555Packer.class, 1, new int[]{4}, PixelFormat2.getRgb16Bpp555());
        register(Rgb555Packer.class, 1, new int[]{8}, PixelFormat2.getRgb16Bpp555());
        register(Bgr24Packer.class, 1, new int[]{1}, PixelFormat2.getRgb24Bpp());
        register(Bgr24Packer.class, 1, new int[]{2}, PixelFormat2.getRgb24Bpp());
        register(Bgr24Packer.class, 1, new int[]{4}, PixelFormat2.getRgb24Bpp());
        register(Bgr24Packer.class, 1, new int[]{8}, PixelFormat2.getRgb24Bpp());
        register(Rgb24Packer.class, 1, new int[]{1}, PixelFormat2.getRgb24());
        register(Rgb24Packer.class, 1, new int[]{2}, PixelFormat2.getRgb24());
        register(Rgb24Packer.class, 1, new int[]{4}, PixelFormat2.getRgb24());
        register(Rgb24Packer.class, 1, new int[]{8}, PixelFormat2.getRgb24());
        register(Bgra32Packer.class, 1, new int[]{1}, PixelFormat2.getRgb32Bpp());
        register(Bgra32Packer.class, 1, new int[]{2}, PixelFormat2.getRgb32Bpp());
        register(Bgra32Packer.class, 1, new int[]{4}, PixelFormat2.getRgb32Bpp());
        register(Bgra32Packer.class, 1, new int[]{8}, PixelFormat2.getRgb32Bpp());
        register(Rgba32Packer.class, 1, new int[]{1}, PixelFormat2.getRgba32Bpp());
        register(Rgba32Packer.class, 1, new int[]{2}, PixelFormat2.getRgba32Bpp());
        register(Rgba32Packer.class, 1, new int[]{4}, PixelFormat2.getRgba32Bpp());
        register(Rgba32Packer.class, 1, new int[]{8}, PixelFormat2.getRgba32Bpp());
        register(RawPixelConverter.class, 2, new int[]{8, 8, 8}, PixelFormat2.getRgb24());
        register(Rgb16ToRgbaConverter.class, 1, new int[]{5, 5, 5, 1}, PixelFormat2.getRgba32Bpp());
    }

    /**
     * Matcher built by the pixel-format-only register overload. Its matches compares only the
     * destination pixel-format code, because the map key already fixes the source code.
     */
    private static class PixelFormatConverter2<T extends PixelConverter> extends ConverterBase {
        private final int pixelFormat;
        private final Class<T> targetType;

        public PixelFormatConverter2(Class<T> targetType, int pixelFormat) {
            this.targetType = targetType;
            this.pixelFormat = pixelFormat;
        }

        @Override
        public boolean matches(PixelFormat2 srcFormat, PixelFormat2 dstFormat) {
            return dstFormat.getPixelFormat() == this.pixelFormat;
        }

        @Override
        public PixelConverter create() {
            try {
                // Class.newInstance needs an accessible no-argument constructor. Any failure,
                // including an exception thrown by the constructor itself, is rethrown as
                // ImagingException carrying only the original message.
                return this.targetType.newInstance();
            } catch (Exception e) {
                throw new ImagingException(e.getMessage());
            }
        }
    }

    /**
     * Matcher for the PixelFormat2 overload: the destination pixel-format code and bits per pixel
     * must both equal those of the stored format, and the source format is never examined.
     */
    private static class FormatBitsConverter<T extends PixelConverter> extends ConverterBase {
        private final Class<T> targetType;
        private final PixelFormat2 format;

        public FormatBitsConverter(Class<T> targetType, PixelFormat2 format) {
            this.targetType = targetType;
            this.format = format;
        }

        @Override
        public boolean matches(PixelFormat2 srcFormat, PixelFormat2 dstFormat) {
            return dstFormat.getPixelFormat() == this.format.getPixelFormat() &&
                    dstFormat.getBitsPerPixel() == this.format.getBitsPerPixel();
        }

        @Override
        public PixelConverter create() {
            try {
                // Each call builds a new instance, so converters returned by convert are not
                // shared between calls.
                return this.targetType.newInstance();
            } catch (Exception e) {
                throw new ImagingException(e.getMessage());
            }
        }
    }

    /**
     * Narrowest matcher: besides the destination code and depth, it requires the source total bits
     * and the source per-channel bit list to equal the registered list.
     */
    private static class ChannelBitsConverter<T extends PixelConverter> extends ConverterBase {
        private final Class<T> targetType;
        private final PixelFormat2 format;
        private final int[] channelBits;
        /**
         * Sum of channelBits computed once in the constructor, so matches can reject a source by
         * total depth before comparing channels; for example, {8,8,8,8} gives 32.
         */
        private final int totalBits;

        public ChannelBitsConverter(Class<T> targetType, PixelFormat2 format, int[] channelBits) {
            this.targetType = targetType;
            this.format = format;
            // The array is kept as passed rather than copied; every call in the static initializer
            // passes a fresh array literal.
            this.channelBits = channelBits;
            int sum = 0;
            int[] values = channelBits;
            int count = channelBits.length;

            for (int index = 0; index < count; ++index) {
                int value = values[index];
                sum += value;
            }

            this.totalBits = sum;
        }

        @Override
        public boolean matches(PixelFormat2 srcFormat, PixelFormat2 dstFormat) {
            // The cheap integer comparisons run first, and the channel comparison runs only when
            // the destination and the total source depth already agree. Example: a {5,6,5} entry
            // matches a 16-bit source with channel bits [5,6,5] but not one with [5,5,5,1].
            return dstFormat.getPixelFormat() == this.format.getPixelFormat() &&
                    dstFormat.getBitsPerPixel() == this.format.getBitsPerPixel() &&
                    this.totalBits == srcFormat.getBitsPerPixel() &&
                    this.channelBitsMatch(srcFormat.getChannelBits());
        }

        @Override
        public PixelConverter create() {
            try {
                return this.targetType.newInstance();
            } catch (Exception e) {
                throw new ImagingException(e.getMessage());
            }
        }

        /**
         * Compares element by element in order, so [5,6,5] and [5,5,6] differ. A length mismatch
         * returns false before any element is read.
         */
        private boolean channelBitsMatch(int[] bits) {
            if (bits.length != this.channelBits.length) {
                return false;
            } else {
                for (int i = 0; i < this.channelBits.length; ++i) {
                    if (bits[i] != this.channelBits[i]) {
                        return false;
                    }
                }

                return true;
            }
        }
    }

    /**
     * Matcher built by the dstBpp overload. It compares only the destination bits per pixel,
     * because the key already fixes both pixel-format codes.
     */
    private static class BitsPerPixelConverter<T extends PixelConverter> extends ConverterBase {
        private final Class<T> targetType;
        private final int bitsPerPixel;

        public BitsPerPixelConverter(Class<T> targetType, int bitsPerPixel) {
            this.targetType = targetType;
            this.bitsPerPixel = bitsPerPixel;
        }

        @Override
        public boolean matches(PixelFormat2 srcFormat, PixelFormat2 dstFormat) {
            return dstFormat.getBitsPerPixel() == this.bitsPerPixel;
        }

        @Override
        public PixelConverter create() {
            try {
                return this.targetType.newInstance();
            } catch (Exception e) {
                throw new ImagingException(e.getMessage());
            }
        }
    }

    /**
     * Common shape of every registry entry: matches decides whether the entry applies to a
     * concrete pair of formats, and create builds a new converter. The private constructor limits
     * subclasses to classes nested in ConverterRegistry.
     */
    private static abstract class ConverterBase {

        private ConverterBase() {
        }

        public abstract boolean matches(PixelFormat2 srcFormat, PixelFormat2 dstFormat);

        public abstract PixelConverter create();
    }
}
