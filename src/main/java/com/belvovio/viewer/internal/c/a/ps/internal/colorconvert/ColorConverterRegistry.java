/*
 * Picks and prepares the object that converts pixel rows from one pixel format to another. A
 * static table is filled once when the class loads. It maps a long key, built from the source and
 * destination format ids, to a list of entries, and each entry pairs a converter class with a test
 * on the two formats. createConverter first tries a custom wrapper or a direct copy and, for
 * source id 1, checks the fallback palette index; otherwise it asks findConverter for the first
 * matching entry under the key. The chosen converter is configured with every argument of the call
 * before it is returned, and when nothing fits the call ends in NotImplementedException.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.CustomColorConverter;
import com.belvovio.viewer.internal.drawing7.IndexedColorConverter;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.QuantizedPalette;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.PairOperands;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.EntryIterable;

import java.util.Iterator;

/**
 * Holds only static members. The private constructor keeps it from being instantiated, and the
 * lookup table is built in the static block further down.
 */
public final class ColorConverterRegistry {

    /**
     * Creates specific instance that used to conversion.
     *
     * @param width                Width of the pixel data.
     * @param yCount               Count of scanlines that should be converted.
     * @param sourcePalette        the color palette containing the entries of the source format.
     * @param pixelFormat          The source pixel format.
     * @param bounds               The clipping rectangle.
     * @param destinationPalette   The color palette containing the entries of the destination format.
     * @param destinationFormat    The destination pixel format.
     * @param conversionFlags      The conversion flags.
     * @param paletteOptimization  Specifies palette requirements for destination format.
     * @param indexedColorConverter Optional instance with interface for converting colors into palette index.
     * @param customConverter      Optional custom color converter.
     * @param fallbackIndex        Palette index to be used for unmatched colors.
     * @param fastDitheringOptions Additional conversion options.
     */
    public static ColorConverterBase createConverter(int width, int yCount, int rowSize, ColorPalette2 sourcePalette, PixelFormat2 pixelFormat, Rectangle2 bounds, ColorPalette2 destinationPalette, PixelFormat2 destinationFormat, int conversionFlags, int paletteOptimization, IndexedColorConverter indexedColorConverter, CustomColorConverter customConverter, int fallbackIndex, Object fastDitheringOptions) {
        // Both bit depths are read up front because every branch below works from them: the
        // palette checks in isDirectConversion and the fallback-index range test both use them.
        int bitsPerPixel = pixelFormat.getBitsPerPixel();
        int destinationBitsPerPixel = destinationFormat.getBitsPerPixel();
        // Stays null until a branch picks a converter; a null that survives every branch is what
        // triggers NotImplementedException below.
        ColorConverterBase converter = null;
        // A custom converter takes precedence only when paletteOptimization is 2. With value 2 and
        // a null customConverter the code falls through, and isDirectConversion then refuses a
        // direct copy, since outside mode 1 it requires paletteOptimization != 2.
        if (paletteOptimization == 2 && customConverter != null) {
            converter = new CustomConverterWrapper();
        } else if (pixelFormat.getPixelFormat() == destinationFormat.getPixelFormat() && isDirectConversion(sourcePalette, destinationPalette, paletteOptimization, bitsPerPixel, destinationBitsPerPixel)) {
            converter = new DirectCopyConverter();
        } else {
            // Extra handling applies only to source format id 1.
            if (pixelFormat.getPixelFormat() == 1) {
                if (destinationFormat.getPixelFormat() == 1 && isDirectConversion(sourcePalette, destinationPalette, paletteOptimization, bitsPerPixel, destinationBitsPerPixel)) {
                    converter = new DirectCopyConverter();
                } else if (paletteOptimization != 2 && destinationBitsPerPixel <= 8 && fallbackIndex >= 1 << destinationBitsPerPixel) {
                    throw new ArgumentOutOfRangeException("fallbackIndex", StringFormatter.concat(new Object[]{"Cannot use fallback index since the index value is out of range for the ", destinationFormat, " format."}));
                }
            }

            // Reached for other source ids, and for id 1 when neither the direct copy nor the
            // exception applied. The registry is consulted only here, so a registered converter
            // never overrides a custom wrapper or a direct copy.
            if (converter == null) {
                converter = findConverter(pixelFormat, destinationFormat);
            }

        }

        // No branch and no registry entry fitted this pair of formats.
        if (converter == null) {
            throw new NotImplementedException(StringFormatter.format("Cannot perform conversion from {0} to {1} format.", new Object[]{pixelFormat, destinationFormat}));
        } else {
            // Each converter comes fresh from a constructor or from a registry entry's create, so
            // configure sets up an instance that no other call holds. It receives every argument,
            // rowSize included, before the converter is returned.
            converter.configure(width, yCount, rowSize, sourcePalette, pixelFormat, bounds, destinationPalette, destinationFormat, conversionFlags, paletteOptimization, indexedColorConverter, customConverter, fallbackIndex, fastDitheringOptions);
            return converter;
        }
    }

    /**
     * Decides whether pixels can be copied unchanged. In mode 1 the palettes matter: a missing
     * palette at a depth of 8 bits or less is an error, and the answer comes from
     * isPaletteCompatible. In any other mode only equal bit depths count, and mode 2 always
     * answers false.
     */
    private static boolean isDirectConversion(ColorPalette2 sourcePalette, ColorPalette2 destinationPalette, int paletteOptimization, int bitsPerPixel, int destinationBitsPerPixel) {
        boolean canPerformDirectPixelCopy;
        if (paletteOptimization == 1) {
            if (bitsPerPixel <= 8 && sourcePalette == null) {
                throw new ArgumentNullException("sourcePalette", "The source palette must exist for bits count <= 8.");
            }

            if (destinationBitsPerPixel <= 8 && destinationPalette == null) {
                throw new ArgumentNullException("destinationColorPalette", "The destination palette must exist for bits count <= 8.");
            }

            canPerformDirectPixelCopy = isPaletteCompatible(sourcePalette, destinationPalette, bitsPerPixel, destinationBitsPerPixel);
        } else {
            // Example: 24 bits to 24 bits in mode 0 gives true, while 8 bits to 24 bits, or any
            // depths in mode 2, gives false.
            canPerformDirectPixelCopy = bitsPerPixel == destinationBitsPerPixel && paletteOptimization != 2;
        }
        return canPerformDirectPixelCopy;
    }

    /**
     * Returns true when the depths are equal and, for 8 bits or less, every usable source palette
     * entry maps to the destination entry with the same index. Above 8 bits only equal depths are
     * needed, so the palettes are never read there and may be null.
     */
    private static boolean isPaletteCompatible(ColorPalette2 sourcePalette, ColorPalette2 destinationPalette, int bitsPerPixel, int destinationBitsPerPixel) {
        boolean result = bitsPerPixel == destinationBitsPerPixel;
        if (result && bitsPerPixel <= 8) {
            // Palettes that ObjectUtil.areEqual judges equal settle the case without the per-entry
            // scan.
            result = ObjectUtil.areEqual(sourcePalette, destinationPalette);
            if (!result) {
                result = true;
                int[] sourceEntries = sourcePalette.getArgb32Entries();
                int[] destinationEntries = destinationPalette.getArgb32Entries();
                // A pixel can address only the first 1 << bits entries, so longer palettes are cut
                // to that length. Both limits are the same here because the depths already
                // matched.
                int entriesNeeded = 1 << bitsPerPixel;
                int destEntriesNeeded = 1 << destinationBitsPerPixel;
                int entriesAvailable = MathUtils.min(sourceEntries.length, entriesNeeded);
                int availableEntries = MathUtils.min(destinationEntries.length, destEntriesNeeded);
                // The destination must offer at least as many usable entries as the source.
                // Example at 2 bits, where 4 entries are addressable: a 3-entry source and a
                // 5-entry destination give 3 and 4, so the first 3 source colors are checked. A
                // 2-entry destination fails at once.
                if (availableEntries >= entriesAvailable) {
                    int sourceCount = MathUtils.min(entriesAvailable, availableEntries);
                    // A single QuantizedPalette over the destination answers all the nearest-color
                    // queries in the scan below.
                    QuantizedPalette palette = new QuantizedPalette(destinationPalette);

                    for (int i = 0; i < sourceCount; ++i) {
                        // Each source color must find its own index as its nearest destination
                        // entry. One mismatch means the raw indices cannot be copied as they are,
                        // so the direct copy is refused.
                        int closestEntry = palette.getNearestColorIndex(sourceEntries[i]);
                        if (closestEntry != i) {
                            result = false;
                            break;
                        }
                    }
                } else {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Returns the list for a source and destination id pair, creating and storing an empty one on
     * first use, so registration can append without checking first.
     */
    private static EntryIterable<ConverterEntry> getConverterList(int pixelFormat, int destinationFormat) {
        EntryIterable<ConverterEntry> list;
        // the key combines the source and destination pixel format ids
        long key = ((long) pixelFormat << 32) | destinationFormat;
        // Example: source id 1 and destination id 4 give key 0x0000000100000004. The source id
        // fills the upper 32 bits and the destination id the lower ones, the same layout
        // findConverter rebuilds.
        if (converterRegistry.containsKey(key)) {
            list = converterRegistry.get(key);
        } else {
            list = new EntryIterable<>();
            converterRegistry.put(key, list);
        }
        return list;
    }

    /**
     * Registers an entry that matches on the destination format id alone. The stored id is the
     * same destination id used for the list key, so every lookup that reaches this list passes the
     * test.
     */
    private static <T extends ColorConverterBase> void registerByBits(Class<T> cls, int pixelFormat, int destinationFormat) {
        ConverterEntry converterEntry = new PixelFormatIdConverter<T>(cls, destinationFormat);
        getConverterList(pixelFormat, destinationFormat).addItem(converterEntry);
    }

    /**
     * Registers an entry that, within the list for this id pair, accepts any destination whose
     * bits per pixel equal the given depth, whatever the source's layout.
     */
    private static <T extends ColorConverterBase> void registerByDepth(Class<T> cls, int pixelFormat, int destinationFormat, int bitsPerPixel) {
        ConverterEntry converterEntry = new BitsPerPixelConverter<T>(cls, bitsPerPixel);
        getConverterList(pixelFormat, destinationFormat).addItem(converterEntry);
    }

    /**
     * Registers an entry under the destination's own id. It matches when the requested destination
     * has the same id and bits per pixel; the source is examined only through its id in the key.
     */
    private static <T extends ColorConverterBase> void registerByFormat(Class<T> cls, int pixelFormat, PixelFormat2 destinationFormat) {
        ConverterEntry converterEntry = new PixelFormatConverter2<T>(cls, destinationFormat);
        getConverterList(pixelFormat, destinationFormat.getPixelFormat()).addItem(converterEntry);
    }

    /**
     * Registers the strictest kind of entry. The destination id and depth must match
     * destinationFormat, and the source's channel bit widths must equal channelBitCounts element
     * by element.
     */
    private static <T extends ColorConverterBase> void registerByChannels(Class<T> cls, int pixelFormat, int[] channelBitCounts, PixelFormat2 destinationFormat) {
        ConverterEntry converterEntry = new ChannelBitsConverter<T>(cls, destinationFormat, channelBitCounts);
        getConverterList(pixelFormat, destinationFormat.getPixelFormat()).addItem(converterEntry);
    }

    /**
     * Looks entries up but never creates them: an unknown key, or a list with no matching entry,
     * yields null, which createConverter turns into NotImplementedException. The first entry from
     * the list's iterator whose matches accepts the formats wins, so the order of entries decides
     * between candidates.
     */
    private static ColorConverterBase findConverter(PixelFormat2 pixelFormat, PixelFormat2 destinationFormat) {
        ColorConverterBase converter = null;
        long key = ((long) pixelFormat.getPixelFormat() << 32) | destinationFormat.getPixelFormat();
        if (converterRegistry.containsKey(key)) {
            Iterator<ConverterEntry> iterator = converterRegistry.get(key).iterator();

            try {
                while (iterator.hasNext()) {
                    ConverterEntry entry = iterator.next();
                    if (entry.matches(pixelFormat, destinationFormat)) {
                        converter = entry.create();
                        break;
                    }
                }
            } finally {
                // Runs after a break, after a normal end and when create throws, so a disposable
                // iterator is released in every case once it has been obtained.
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }

            }
        }
        return converter;
    }

    private ColorConverterRegistry() {
    }

    /**
     * Maps the combined long key of the source and destination format ids to the entries
     * registered for that pair. It is declared above the static block because Java runs static
     * initializers top to bottom; placed below the block, it would still be null when the register
     * calls run.
     */
    private static final PairOperands<EntryIterable<ColorConverterRegistry.ConverterEntry>> converterRegistry = new PairOperands<EntryIterable<ConverterEntry>>();

    static {
        // Fills the table once, when the class is initialized. Each call appends one entry to the
        // list for its source and destination id pair, and when several entries share a pair
        // findConverter takes the first one that matches. The channel arrays give the source's
        // expected per-channel bit widths, whose sum must equal the source's bits per pixel.
        registerByChannels(RgbPerLineConverter.class, 0, new int[]{12}, PixelFormat2.getRgb24BppInterleaved());
        // This class is registered here by channel layout and again further down by destination
        // format alone, both under source id 3 and the same destination, so both entries sit in
        // one list.
        registerByChannels(YCbCrToArgb24InterleavedConverter.class, 3, new int[]{12, 12, 12}, PixelFormat2.getRgb24BppInterleaved());
        registerByChannels(Gray12ToRgb24Converter.class, 2, new int[]{12, 12, 12}, PixelFormat2.getRgb24BppInterleaved());
        registerByChannels(RgbaToCmyk32Converter.class, 0, new int[]{8}, PixelFormat2.getCmyk());
        registerByChannels(Gray16ToGrayAlpha32Converter.class, 0, new int[]{8}, PixelFormat2.getGrayscaleAlpha16Bpp());
        registerByChannels(Rgb24ToRgbFloatConverter.class, 0, new int[]{8}, PixelFormat2.getGrayscaleFloat32Bpp());
        registerByChannels(BgraToYCbCrConverter.class, 0, new int[]{8}, PixelFormat2.getYCbCr());
        registerByChannels(RgbPerLineConverter.class, 0, new int[]{8}, PixelFormat2.getRgb24BppPlain());
        registerByChannels(RgbPerLineConverter.class, 0, new int[]{8}, PixelFormat2.getRgb24BppInterleaved());
        registerByChannels(Gray16ToGray32FloatConverter.class, 0, new int[]{8}, PixelFormat2.getRgb32Bpp());
        registerByChannels(Gray16ToArgb64Converter.class, 0, new int[]{8}, PixelFormat2.getRgba32Bpp());
        registerByChannels(YCbCrConverter.class, 0, new int[]{8, 8}, PixelFormat2.getYCbCr());
        registerByChannels(YCbCrAToArgb64Converter.class, 0, new int[]{8, 8}, PixelFormat2.getRgb24BppPlain());
        registerByChannels(YCbCrToArgb32Converter.class, 0, new int[]{8, 8}, PixelFormat2.getRgb32Bpp());
        registerByChannels(YCbCrATo16BppGrayAlphaConverter.class, 0, new int[]{8, 8}, PixelFormat2.getRgb16Bpp555());
        registerByChannels(YCbCrA64ToArgb64Converter.class, 0, new int[]{8, 8}, PixelFormat2.getRgba32Bpp());
        registerByChannels(BgraToRgba32Converter.class, 0, new int[]{8, 8}, PixelFormat2.getRgb24BppInterleaved());
        registerByChannels(RgbToGrayscaleConverter.class, 0, new int[]{8, 8}, PixelFormat2.getGrayscale());
        registerByChannels(Gray8ToGray16AlphaConverter.class, 0, new int[]{32}, PixelFormat2.getGrayscale());
        registerByChannels(GrayFloatToRgb24Converter.class, 0, new int[]{32}, PixelFormat2.getRgb24BppPlain());
        registerByChannels(GrayFloatToRgb24Converter.class, 0, new int[]{32}, PixelFormat2.getRgb24BppInterleaved());
        registerByChannels(Gray32FloatToArgb32Converter.class, 0, new int[]{32}, PixelFormat2.getRgb32Bpp());
        registerByChannels(Gray32FloatToArgb32Converter.class, 0, new int[]{32}, PixelFormat2.getRgba32Bpp());
        registerByChannels(Rgba32FloatToCmyk32Converter.class, 0, new int[]{32}, PixelFormat2.getCmyk());
        registerByChannels(Rgb24FloatToArgb32Converter.class, 0, new int[]{32}, PixelFormat2.getYCbCr());
        // Format-only entries for source id 3. Each matches when the destination id and bits per
        // pixel equal those of the given format, whatever channel widths the source reports.
        registerByFormat(YCbCrToArgb24InterleavedConverter.class, 3, PixelFormat2.getRgb24BppInterleaved());
        registerByFormat(YCbCrToArgb32PaletteConverter.class, 3, PixelFormat2.getRgba32Bpp());
        registerByFormat(YCbCrToBgr24PlainWithPaletteConverter.class, 3, PixelFormat2.getRgb24BppPlain());
        registerByFormat(YCbCrToBgr565Converter.class, 3, PixelFormat2.getRgb16Bpp555());
        registerByFormat(YCbCrToRgb32Converter.class, 3, PixelFormat2.getRgb32Bpp());
        registerByFormat(YCbCrToCmykConverter.class, 3, PixelFormat2.getCmyk());
        registerByFormat(YCbCrToGrayscaleConverter.class, 3, PixelFormat2.getGrayscale());
        registerByFormat(YCbCrToArgb32IndexedConverter.class, 3, PixelFormat2.getGrayscaleAlpha16Bpp());
        // One class serves six destination ids for source id 3. Each entry accepts only
        // destinations with 8 bits per pixel, so a destination of another depth under these keys
        // finds no match among them.
        registerByDepth(CieLabToRgb24FloatConverter.class, 3, 2, 8);
        registerByDepth(CieLabToRgb24FloatConverter.class, 3, 1, 8);
        registerByDepth(CieLabToRgb24FloatConverter.class, 3, 4, 8);
        registerByDepth(CieLabToRgb24FloatConverter.class, 3, 0, 8);
        registerByDepth(CieLabToRgb24FloatConverter.class, 3, 3, 8);
        registerByDepth(CieLabToRgb24FloatConverter.class, 3, 5, 8);
        // Source id 4 entries expect four 8-bit channels, 32 bits in total. A source with other
        // widths is not matched here, even when they add up to the same total.
        registerByChannels(CmykToInvertedBgrConverter.class, 4, new int[]{8, 8, 8, 8}, PixelFormat2.getRgb24BppPlain());
        registerByChannels(CmykToBgr565Converter.class, 4, new int[]{8, 8, 8, 8}, PixelFormat2.getRgb16Bpp555());
        registerByChannels(CmykToArgb32Converter.class, 4, new int[]{8, 8, 8, 8}, PixelFormat2.getRgb32Bpp());
        registerByChannels(Argb32ToCmykConverter.class, 4, new int[]{8, 8, 8, 8}, PixelFormat2.getRgba32Bpp());
        registerByChannels(CmykToBgrConverter.class, 4, new int[]{8, 8, 8, 8}, PixelFormat2.getRgb24BppInterleaved());
        registerByChannels(CmykToGrayAlphaConverter.class, 4, new int[]{8, 8, 8, 8}, PixelFormat2.getGrayscaleAlpha16Bpp());
        registerByChannels(CmykToGrayConverter.class, 4, new int[]{8, 8, 8, 8}, PixelFormat2.getGrayscale());
        registerByChannels(CmykToInvertedCmykDirectConverter.class, 4, new int[]{8, 8, 8, 8}, PixelFormat2.getYCbCr());
        // Matches every destination with id 4 for source id 5, whatever its bits per pixel or
        // channels.
        registerByBits(Format5ToCmykConverter.class, 5, 4);
        registerByChannels(Rgb16To565PackedConverter.class, 2, new int[]{8, 8, 8}, PixelFormat2.getRgb16Bpp555());
        // Two 16-bit layouts map to the same class. [5,5,5,1] and [5,6,5] both sum to 16 but
        // differ in length and at index 1, so each needs its own entry.
        registerByChannels(Rgb16ToBgr24InterleavedConverter.class, 1, new int[]{5, 5, 5, 1}, PixelFormat2.getRgb24BppInterleaved());
        registerByChannels(Rgb16ToBgr24InterleavedConverter.class, 1, new int[]{5, 6, 5}, PixelFormat2.getRgb24BppInterleaved());
        registerByChannels(Argb32ToPlainBgr24Converter.class, 2, new int[]{8, 8, 8}, PixelFormat2.getRgb24BppPlain());
        registerByChannels(Rgb48ToArgb32Converter.class, 2, new int[]{8, 8, 8}, PixelFormat2.getRgb32Bpp());
        registerByChannels(BlendingConverter.class, 2, new int[]{8, 8, 8}, PixelFormat2.getRgba32Bpp());
        registerByChannels(ArgbToYCbCr24Converter.class, 2, new int[]{8, 8, 8}, PixelFormat2.getCmyk());
        registerByChannels(ArgbRgb24ToGrayscaleConverter.class, 2, new int[]{8, 8, 8}, PixelFormat2.getGrayscale());
        registerByChannels(Rgb24ToGrayAlphaConverter.class, 2, new int[]{8, 8, 8}, PixelFormat2.getGrayscaleAlpha16Bpp());
        registerByChannels(Rgb24ToRgbFloatConverterWithPreloadedPalette.class, 2, new int[]{8, 8, 8}, PixelFormat2.getGrayscaleFloat32Bpp());
        registerByChannels(ArgbToBgraConverter.class, 2, new int[]{8, 8, 8}, PixelFormat2.getYCbCr());
        // Source id 2 with four 8-bit channels. Because totalBits must equal the source depth, the
        // three-channel entries above match only 24-bit sources and these only 32-bit ones.
        registerByChannels(ArgbToRgba32IndexedConverter.class, 2, new int[]{8, 8, 8, 8}, PixelFormat2.getRgbIndexed8Bpp());
        registerByChannels(ArgbupToBgr565Converter.class, 2, new int[]{8, 8, 8, 8}, PixelFormat2.getRgb16Bpp555());
        registerByChannels(Argb32PaletteToPlainBgr24Converter.class, 2, new int[]{8, 8, 8, 8}, PixelFormat2.getRgb24BppPlain());
        registerByChannels(Argb32ToRgb32Converter.class, 2, new int[]{8, 8, 8, 8}, PixelFormat2.getRgb32Bpp());
        registerByChannels(ArgbToRgba48Converter.class, 2, new int[]{8, 8, 8, 8}, PixelFormat2.getRgb24BppInterleaved());
        registerByChannels(ArgbToBgraForYccConverter.class, 2, new int[]{8, 8, 8, 8}, PixelFormat2.getCmyk());
        registerByChannels(Argb32ToGrayscaleConverter.class, 2, new int[]{8, 8, 8, 8}, PixelFormat2.getGrayscale());
        registerByChannels(Argb32ToGrayAlphaConverter.class, 2, new int[]{8, 8, 8, 8}, PixelFormat2.getGrayscaleAlpha16Bpp());
        registerByChannels(Rgb32ToRgbFloatConverter.class, 2, new int[]{8, 8, 8, 8}, PixelFormat2.getGrayscaleFloat32Bpp());
        registerByChannels(Cmyk32ToYcck8Converter.class, 2, new int[]{8, 8, 8, 8}, PixelFormat2.getYCbCr());
        // The same class is added once per indexed destination and per 16-bit layout: eight
        // entries cover four destination formats times two layouts.
        registerByChannels(Rgb16PackedToBgr24Converter.class, 1, new int[]{5, 5, 5, 1}, PixelFormat2.getRgbIndexed1Bpp());
        registerByChannels(Rgb16PackedToBgr24Converter.class, 1, new int[]{5, 6, 5}, PixelFormat2.getRgbIndexed1Bpp());
        registerByChannels(Rgb16PackedToBgr24Converter.class, 1, new int[]{5, 5, 5, 1}, PixelFormat2.getRgbIndexed2Bpp());
        registerByChannels(Rgb16PackedToBgr24Converter.class, 1, new int[]{5, 6, 5}, PixelFormat2.getRgbIndexed2Bpp());
        registerByChannels(Rgb16PackedToBgr24Converter.class, 1, new int[]{5, 5, 5, 1}, PixelFormat2.getRgbIndexed4Bpp());
        registerByChannels(Rgb16PackedToBgr24Converter.class, 1, new int[]{5, 6, 5}, PixelFormat2.getRgbIndexed4Bpp());
        registerByChannels(Rgb16PackedToBgr24Converter.class, 1, new int[]{5, 5, 5, 1}, PixelFormat2.getRgbIndexed8Bpp());
        registerByChannels(Rgb16PackedToBgr24Converter.class, 1, new int[]{5, 6, 5}, PixelFormat2.getRgbIndexed8Bpp());
        registerByChannels(Rgb16ToRgb24PlainConverter.class, 1, new int[]{5, 5, 5, 1}, PixelFormat2.getRgb24BppPlain());
        registerByChannels(Rgb16ToRgb24PlainConverter.class, 1, new int[]{5, 6, 5}, PixelFormat2.getRgb24BppPlain());
        registerByChannels(Rgb16ToRgb32Converter.class, 1, new int[]{5, 5, 5, 1}, PixelFormat2.getRgb32Bpp());
        registerByChannels(Rgb16ToRgb32Converter.class, 1, new int[]{5, 6, 5}, PixelFormat2.getRgb32Bpp());
        registerByChannels(Rgb16ToCmykConverter.class, 1, new int[]{5, 5, 5, 1}, PixelFormat2.getCmyk());
        registerByChannels(Rgb16ToCmykConverter.class, 1, new int[]{5, 6, 5}, PixelFormat2.getCmyk());
        registerByChannels(Argb32ToChunkyConverter.class, 1, new int[]{8, 8, 8}, PixelFormat2.getRgbIndexed1Bpp());
        registerByChannels(Argb32ToChunkyConverter.class, 1, new int[]{8, 8, 8}, PixelFormat2.getRgbIndexed2Bpp());
        registerByChannels(Argb32ToChunkyConverter.class, 1, new int[]{8, 8, 8}, PixelFormat2.getRgbIndexed4Bpp());
        registerByChannels(Argb32ToChunkyConverter.class, 1, new int[]{8, 8, 8}, PixelFormat2.getRgbIndexed8Bpp());
        registerByChannels(Rgb24ToRgb16Converter.class, 1, new int[]{8, 8, 8}, PixelFormat2.getRgb16Bpp555());
        registerByChannels(Rgb24ToRgb32Converter.class, 1, new int[]{8, 8, 8}, PixelFormat2.getRgb32Bpp());
        registerByChannels(Rgb24ToYCbCrConverter.class, 1, new int[]{8, 8, 8}, PixelFormat2.getYCbCr());
        registerByChannels(RgbToCmykConverter.class, 1, new int[]{8, 8, 8}, PixelFormat2.getCmyk());
        registerByChannels(Rgb24ToGrayscaleConverter.class, 1, new int[]{8, 8, 8}, PixelFormat2.getGrayscale());
        registerByChannels(Rgb24ToGrayFloatConverter.class, 1, new int[]{8, 8, 8}, PixelFormat2.getGrayscaleFloat32Bpp());
        registerByChannels(Rgb24ToRgb24InterleavedConverter.class, 1, new int[]{8, 8, 8}, PixelFormat2.getRgb24BppInterleaved());
        registerByChannels(Rgb24ToRgba32Converter.class, 1, new int[]{8, 8, 8}, PixelFormat2.getRgba32Bpp());
        registerByChannels(Rgba32ToIndexedConverter.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.getRgbIndexed1Bpp());
        registerByChannels(Rgba32ToIndexedConverter.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.getRgbIndexed2Bpp());
        registerByChannels(Rgba32ToIndexedConverter.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.getRgbIndexed4Bpp());
        registerByChannels(Rgba32ToIndexedConverter.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.getRgbIndexed8Bpp());
        registerByChannels(Rgba32ToRgb16Converter.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.getRgb16Bpp555());
        registerByChannels(Rgba32ToRgb24PlainConverter.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.getRgb24BppPlain());
        registerByChannels(Rgba32ToYCbCrConverter.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.getYCbCr());
        registerByChannels(RgbToCmykConverter.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.getCmyk());
        registerByChannels(Rgba32ToGrayscaleConverter.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.getGrayscale());
        registerByChannels(Rgba32ToGrayFloatConverter.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.getGrayscaleFloat32Bpp());
        registerByChannels(Argb32PaletteToPlainBgr24Converter.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.getRgb24BppInterleaved());
        registerByChannels(Argb32ToRgb32Converter.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.getRgba32Bpp());
        // Single-channel entries: the one width in each array must equal the source's whole bits
        // per pixel, so {4} matches only a 4-bit single-channel source.
        registerByChannels(IndexedToRgbaConverter.class, 1, new int[]{8}, PixelFormat2.getRgbIndexed8Bpp());
        registerByChannels(IndexedToRgbaConverter.class, 1, new int[]{4}, PixelFormat2.getRgbIndexed4Bpp());
        registerByChannels(IndexedToRgbaConverter.class, 1, new int[]{2}, PixelFormat2.getRgbIndexed2Bpp());
        registerByChannels(IndexedToRgbaConverter.class, 1, new int[]{1}, PixelFormat2.getRgbIndexed1Bpp());
        // These pair a wider source with a narrower indexed destination, such as 8 source bits to
        // a 4-bit indexed destination.
        registerByChannels(IndexedToRgba32Converter.class, 1, new int[]{8}, PixelFormat2.getRgbIndexed4Bpp());
        registerByChannels(IndexedToRgba32Converter.class, 1, new int[]{8}, PixelFormat2.getRgbIndexed2Bpp());
        registerByChannels(IndexedToRgba32Converter.class, 1, new int[]{8}, PixelFormat2.getRgbIndexed1Bpp());
        registerByChannels(IndexedToRgba32Converter.class, 1, new int[]{4}, PixelFormat2.getRgbIndexed2Bpp());
        registerByChannels(IndexedToRgba32Converter.class, 1, new int[]{4}, PixelFormat2.getRgbIndexed1Bpp());
        registerByChannels(IndexedToRgba32Converter.class, 1, new int[]{2}, PixelFormat2.getRgbIndexed1Bpp());
        // These go the other way, from a narrower source to a wider indexed destination: 1-bit
        // sources to 2, 4 and 8 bits, 2-bit to 4 and 8, and 4-bit to 8.
        registerByChannels(Gray16ToGrayAlpha16Converter.class, 1, new int[]{1}, PixelFormat2.getRgbIndexed2Bpp());
        registerByChannels(Gray16ToGrayAlpha16Converter.class, 1, new int[]{1}, PixelFormat2.getRgbIndexed4Bpp());
        registerByChannels(Gray16ToGrayAlpha16Converter.class, 1, new int[]{1}, PixelFormat2.getRgbIndexed8Bpp());
        registerByChannels(Gray16ToGrayAlpha16Converter.class, 1, new int[]{2}, PixelFormat2.getRgbIndexed4Bpp());
        registerByChannels(Gray16ToGrayAlpha16Converter.class, 1, new int[]{2}, PixelFormat2.getRgbIndexed8Bpp());
        registerByChannels(Gray16ToGrayAlpha16Converter.class, 1, new int[]{4}, PixelFormat2.getRgbIndexed8Bpp());
        registerByChannels(Gray8ToGrayAlphaConverter.class, 1, new int[]{1}, PixelFormat2.getGrayscaleAlpha16Bpp());
        registerByChannels(Gray8ToGrayAlphaConverter.class, 1, new int[]{2}, PixelFormat2.getGrayscaleAlpha16Bpp());
        registerByChannels(Gray8ToGrayAlphaConverter.class, 1, new int[]{4}, PixelFormat2.getGrayscaleAlpha16Bpp());
        registerByChannels(Gray8ToGrayAlphaConverter.class, 1, new int[]{8}, PixelFormat2.getGrayscaleAlpha16Bpp());
        registerByChannels(Gray32FloatToGrayAlphaConverter.class, 1, new int[]{1}, PixelFormat2.getRgb16Bpp555());
        registerByChannels(Gray32FloatToGrayAlphaConverter.class, 1, new int[]{2}, PixelFormat2.getRgb16Bpp555());
        registerByChannels(Gray32FloatToGrayAlphaConverter.class, 1, new int[]{4}, PixelFormat2.getRgb16Bpp555());
        registerByChannels(Gray32FloatToGrayAlphaConverter.class, 1, new int[]{8}, PixelFormat2.getRgb16Bpp555());
        registerByChannels(IndexedToBgr24Converter.class, 1, new int[]{1}, PixelFormat2.getRgb24BppPlain());
        registerByChannels(IndexedToBgr24Converter.class, 1, new int[]{2}, PixelFormat2.getRgb24BppPlain());
        registerByChannels(IndexedToBgr24Converter.class, 1, new int[]{4}, PixelFormat2.getRgb24BppPlain());
        registerByChannels(IndexedToBgr24Converter.class, 1, new int[]{8}, PixelFormat2.getRgb24BppPlain());
        registerByChannels(Rgb24FloatToBgr24InterleavedConverter.class, 1, new int[]{1}, PixelFormat2.getRgb24BppInterleaved());
        registerByChannels(Rgb24FloatToBgr24InterleavedConverter.class, 1, new int[]{2}, PixelFormat2.getRgb24BppInterleaved());
        registerByChannels(Rgb24FloatToBgr24InterleavedConverter.class, 1, new int[]{4}, PixelFormat2.getRgb24BppInterleaved());
        registerByChannels(Rgb24FloatToBgr24InterleavedConverter.class, 1, new int[]{8}, PixelFormat2.getRgb24BppInterleaved());
        registerByChannels(Gray64BppFloatToGrayFloatConverter.class, 1, new int[]{1}, PixelFormat2.getRgb32Bpp());
        registerByChannels(Gray64BppFloatToGrayFloatConverter.class, 1, new int[]{2}, PixelFormat2.getRgb32Bpp());
        registerByChannels(Gray64BppFloatToGrayFloatConverter.class, 1, new int[]{4}, PixelFormat2.getRgb32Bpp());
        registerByChannels(Gray64BppFloatToGrayFloatConverter.class, 1, new int[]{8}, PixelFormat2.getRgb32Bpp());
        registerByChannels(IndexedToArgb32Converter.class, 1, new int[]{1}, PixelFormat2.getRgba32Bpp());
        registerByChannels(IndexedToArgb32Converter.class, 1, new int[]{2}, PixelFormat2.getRgba32Bpp());
        registerByChannels(IndexedToArgb32Converter.class, 1, new int[]{4}, PixelFormat2.getRgba32Bpp());
        registerByChannels(IndexedToArgb32Converter.class, 1, new int[]{8}, PixelFormat2.getRgba32Bpp());
        // Adds a three-channel 8-bit entry for this class beside its three-channel 12-bit one
        // under the same source id 2 and destination, so either a 24-bit or a 36-bit source can
        // reach it.
        registerByChannels(Gray12ToRgb24Converter.class, 2, new int[]{8, 8, 8}, PixelFormat2.getRgb24BppInterleaved());
        registerByChannels(Rgb16ToRgba32Converter.class, 1, new int[]{5, 5, 5, 1}, PixelFormat2.getRgba32Bpp());
        registerByChannels(Rgb16ToRgba32Converter.class, 1, new int[]{5, 6, 5}, PixelFormat2.getRgba32Bpp());
    }

    /**
     * Entry that checks the destination id, the destination depth, the total source bits and each
     * source channel width. totalBits is summed once in the constructor, so matches can reject a
     * wrong depth before comparing arrays; for {5,6,5} it is 16.
     */
    private static class ChannelBitsConverter<T extends ColorConverterBase> extends ConverterEntry {
        private final Class<T> targetClass;
        private final PixelFormat2 pixelFormat;
        private final int[] channelBits;
        private final int totalBits;

        public ChannelBitsConverter(Class<T> cls, PixelFormat2 pixelFormat, int[] channelBits) {
            this.targetClass = cls;
            this.pixelFormat = pixelFormat;
            this.channelBits = channelBits;
            int total = 0;

            for (int channelWidth : channelBits) {
                total += channelWidth;
            }

            this.totalBits = total;
        }

        @Override
        public boolean matches(PixelFormat2 pixelFormat, PixelFormat2 destinationFormat) {
            // The pixelFormat parameter is the requested source, while this.pixelFormat is the
            // registered destination. The checks run cheapest first, and matchesChannelBits is
            // reached only after the destination matches and the source depth equals totalBits.
            // Example: for {5,6,5}, a 16-bit source reporting [5,5,5,1] fails on length, four
            // against three.
            return destinationFormat.getPixelFormat() == this.pixelFormat.getPixelFormat() && destinationFormat.getBitsPerPixel() == this.pixelFormat.getBitsPerPixel() && this.totalBits == pixelFormat.getBitsPerPixel() && this.matchesChannelBits(pixelFormat.getChannelBits());
        }

        @Override
        public ColorConverterBase create() {
            ColorConverterBase converter;
            try {
                // Each call builds a new instance through the class's no-argument constructor,
                // which must be accessible. Any failure, whether reflective or thrown by that
                // constructor, surfaces as ImageException2 carrying only the original message.
                converter = this.targetClass.newInstance();
            } catch (Exception e) {
                throw new ImageException2(e.getMessage());
            }
            return converter;
        }

        /**
         * Compares lengths first, then widths in order, so the same widths in a different order,
         * such as [6,5,5] against [5,6,5], do not match.
         */
        private boolean matchesChannelBits(int[] channelBits) {
            boolean result;
            if (channelBits.length != this.channelBits.length) {
                result = false;
            } else {
                result = true;

                for (int i = 0; i < this.channelBits.length; ++i) {
                    if (channelBits[i] != this.channelBits[i]) {
                        result = false;
                        break;
                    }
                }
            }
            return result;
        }
    }

    /**
     * Entry that matches on the destination's id and bits per pixel only; the source parameter is
     * not read.
     */
    private static class PixelFormatConverter2<T extends ColorConverterBase> extends ConverterEntry {
        private final Class<T> targetClass;
        private final PixelFormat2 pixelFormat;

        public PixelFormatConverter2(Class<T> cls, PixelFormat2 pixelFormat) {
            this.targetClass = cls;
            this.pixelFormat = pixelFormat;
        }

        @Override
        public boolean matches(PixelFormat2 pixelFormat, PixelFormat2 destinationFormat) {
            return destinationFormat.getPixelFormat() == this.pixelFormat.getPixelFormat() && destinationFormat.getBitsPerPixel() == this.pixelFormat.getBitsPerPixel();
        }

        @Override
        public ColorConverterBase create() {
            ColorConverterBase converter;
            try {
                converter = this.targetClass.newInstance();
            } catch (Exception e) {
                throw new ImageException2(e.getMessage());
            }
            return converter;
        }
    }

    /**
     * Entry whose only test is the destination's bits per pixel. Neither format id is read, so all
     * id filtering comes from the key of the list that holds it.
     */
    private static class BitsPerPixelConverter<T extends ColorConverterBase> extends ConverterEntry {
        private final int bitsPerPixel;
        private final Class<T> targetClass;

        public BitsPerPixelConverter(Class<T> cls, int bitsPerPixel) {
            this.bitsPerPixel = bitsPerPixel;
            this.targetClass = cls;
        }

        @Override
        public boolean matches(PixelFormat2 pixelFormat2, PixelFormat2 destinationFormat) {
            return destinationFormat.getBitsPerPixel() == this.bitsPerPixel;
        }

        @Override
        public ColorConverterBase create() {
            ColorConverterBase converter;
            try {
                converter = this.targetClass.newInstance();
            } catch (Exception e) {
                throw new ImageException2(e.getMessage());
            }
            return converter;
        }
    }

    /**
     * Entry that compares only the destination's format id with the stored one.
     */
    private static class PixelFormatIdConverter<T extends ColorConverterBase> extends ConverterEntry {
        private final int pixelFormat;
        private final Class<T> targetClass;

        public PixelFormatIdConverter(Class<T> cls, int pixelFormat) {
            this.targetClass = cls;
            this.pixelFormat = pixelFormat;
        }

        @Override
        public boolean matches(PixelFormat2 pixelFormat, PixelFormat2 destinationFormat) {
            return destinationFormat.getPixelFormat() == this.pixelFormat;
        }

        @Override
        public ColorConverterBase create() {
            ColorConverterBase converter;
            try {
                converter = this.targetClass.newInstance();
            } catch (Exception e) {
                throw new ImageException2(e.getMessage());
            }
            return converter;
        }
    }

    /**
     * Common shape of a registry entry: matches decides whether the entry fits a requested pair of
     * formats, and create returns a new converter. findConverter calls create only after matches
     * has returned true.
     */
    private abstract static class ConverterEntry {
        public abstract boolean matches(PixelFormat2 sourceFormat, PixelFormat2 destinationFormat);

        public abstract ColorConverterBase create();
    }
}
