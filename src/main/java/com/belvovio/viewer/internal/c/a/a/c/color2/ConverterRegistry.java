/*
 * Picks and prepares a PixelConverter for a pair of source and destination PixelFormat2 values. A
 * static table, filled once when the class loads, holds lists of ConverterEntry objects, each
 * keyed by a long that packs the source colour mode into the upper 32 bits and a second int into
 * the lower 32. Each entry decides whether it accepts a format pair and creates its converter
 * class on demand. createConverter first tries a CustomColorDelegate or a BitPackedCopier and
 * checks the fallback index for colour-mode-1 sources. Only then does it ask findConverter, which
 * returns the first matching entry in the list for the two colour modes, and the chosen converter
 * is initialized with the call's arguments before it is returned.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import java.util.Iterator;
import com.belvovio.viewer.internal.render.callbacks.BlockTransformer;
import com.belvovio.viewer.internal.render.callbacks.ImageBlockWriter;
import com.belvovio.viewer.internal.render.callbacks.PathShape;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.collections3.Dictionary2;
import com.belvovio.viewer.internal.imaging.color.PaletteLookup;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.shaded.vendor.imaging.core.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.shaded.vendor.imaging.core.misc.Disposable;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

/**
 * All state is static, and it is written only through the private register overloads called from
 * the static initializer. After class loading, createConverter only reads the table.
 */
public class ConverterRegistry {
    /**
     * Each list keeps its entries in registration order, and findConverter scans a list front to
     * back. Lists are created lazily by getBucket, so a key with no registrations has no list at
     * all.
     */
    private static final Dictionary2<Long, ArrayList2<ConverterEntry>> converters = new Dictionary2<Long, ArrayList2<ConverterEntry>>();

    // initialize converters registry
    static {
        // Order matters here: within one list the first entry whose matches() succeeds wins. An
        // entry is reached only if no earlier entry in the same list accepts the same pair of
        // formats.
        register(GrayToRgbConverter.class, 0, 12, PixelFormat2.getRgb24BppStandard());
        register(YCbCrToRgbConverter.class, 3, 36, PixelFormat2.getRgb24BppStandard());
        register(TileCopy.class, 2, 36, PixelFormat2.getRgb24BppStandard());
        // The three-int overload with no depths adds a FormatIdEntry. This one accepts any
        // colour-mode-0 source and any destination of colour mode 4, whatever either bit depth is.
        register(RgbToCmykConverter.class, 0, 4);
        register(GrayToGrayAlpha.class, 0, PixelFormat2.getGrayscaleAlpha16Bpp());
        register(GrayToYuv.class, 0, 8, PixelFormat2.getYCbCr());
        register(GrayToRgbConverter.class, 0, 8, PixelFormat2.getRgb24Bpp());
        register(GrayToRgbConverter.class, 0, 8, PixelFormat2.getRgb24BppStandard());
        register(GrayToRgbaRepeatConverter.class, 0, 8, PixelFormat2.getRgb32Bpp());
        register(GrayToRgbaAlphaConverter.class, 0, 8, PixelFormat2.getRgba32Bpp());
        register(Gray16ToYuv.class, 0, 16, PixelFormat2.getYCbCr());
        register(Rgb16ToRgb24Converter.class, 0, 16, PixelFormat2.getRgb24Bpp());
        register(GrayToRgbaConverter.class, 0, 16, PixelFormat2.getRgb32Bpp());
        register(GrayToRgb555.class, 0, 16, PixelFormat2.getRgb16Bpp555());
        register(Rgb16ToRgba32Converter.class, 0, 16, PixelFormat2.getRgba32Bpp());
        register(Rgb16ToRgb24StandardConverter.class, 0, 16, PixelFormat2.getRgb24BppStandard());
        register(Gray16ToGray8Converter.class, 0, 16, PixelFormat2.getGrayscale());
        // Without a source depth, this entry accepts a colour-mode-3 source of any bit depth whose
        // destination has the mode and depth of Rgb24BppStandard. The earlier entry in the same
        // list covers only 36-bit sources.
        register(YCbCrToRgbConverter.class, 3, PixelFormat2.getRgb24BppStandard());
        register(IndexedPaletteConverter2.class, 3, PixelFormat2.getRgba32Bpp());
        register(LookupBgrConverter.class, 3, PixelFormat2.getRgb24Bpp());
        register(FixedPointRgbConverter.class, 3, PixelFormat2.getRgb16Bpp555());
        register(LookupBgraConverter.class, 3, PixelFormat2.getRgb32Bpp());
        register(YCbCrToCmyk.class, 3, PixelFormat2.getCmyk());
        register(FirstChannelConverter.class, 3, PixelFormat2.getGrayscale());
        register(Rgb24ToGray16Converter.class, 3, PixelFormat2.getGrayscaleAlpha16Bpp());
        // The four-int overload stores its third argument in the key half that findConverter fills
        // with the destination colour mode. So this entry is found for a colour-mode-3 source when
        // the destination colour mode is 2 and the destination depth is 8.
        register(IndexedByteConverter.class, 3, 2, 8);
        register(IndexedByteConverter.class, 3, 1, 8);
        register(IndexedByteConverter.class, 3, 4, 8);
        register(IndexedByteConverter.class, 3, 0, 8);
        register(IndexedByteConverter.class, 3, 3, 8);
        register(IndexedByteConverter.class, 3, 5, 8);
        // Traced: the key is (4, 1) and the IndexEntry checks for depth 24. A colour-mode-4 source
        // written to a colour-mode-1, 24-bit destination therefore gets CmykToRgbConverter2.
        register(CmykToRgbConverter2.class, 4, 1, 24);
        register(CmykToRgb555.class, 4, 1, 16);
        register(CmykToRgbaConverter.class, 4, 1, 32);
        register(CmykIndexedConverter.class, 4, 2, 32);
        register(CmykToRgbConverter3.class, 4, 2, 24);
        register(CmykToLumaConverter.class, 4, 0, 16);
        register(CmykToGrayscale.class, 4, 0, 8);
        // Like the other entries without depths, this accepts every colour-mode-4 source for every
        // destination of colour mode 3.
        register(CmykLutConverter.class, 4, 3);
        register(ReservedModeConverter.class, 5, 4);
        register(Rgb555PackConverter.class, 2, 24, PixelFormat2.getRgb16Bpp555());
        register(Rgb16Converter.class, 1, 16, PixelFormat2.getRgb24BppStandard());
        register(RgbSwapConverter2.class, 2, 24, PixelFormat2.getRgb24Bpp());
        register(BgrToRgba.class, 2, 24, PixelFormat2.getRgb32Bpp());
        register(RgbaCopyConverter.class, 2, 24, PixelFormat2.getRgba32Bpp());
        register(RgbToCmyk.class, 2, 24, PixelFormat2.getCmyk());
        register(RgbToGrayLumaConverter.class, 2, 24, PixelFormat2.getGrayscale());
        register(RgbToLumaAlphaConverter.class, 2, 24, PixelFormat2.getGrayscaleAlpha16Bpp());
        register(RgbToYccConverter.class, 2, 24, PixelFormat2.getYCbCr());
        register(ArgbToPackedIndex.class, 2, 32, PixelFormat2.getRgbIndexed8Bpp());
        register(Rgb555Converter.class, 2, 32, PixelFormat2.getRgb16Bpp555());
        register(BgraToRgbConverter.class, 2, 32, PixelFormat2.getRgb24Bpp());
        register(SwapRedBlue32.class, 2, 32, PixelFormat2.getRgb32Bpp());
        register(RgbaToRgbConverter.class, 2, 32, PixelFormat2.getRgb24BppStandard());
        register(CmykToRgbConverter.class, 2, 32, PixelFormat2.getCmyk());
        register(BgraToGrayscale.class, 2, 32, PixelFormat2.getGrayscale());
        register(BgraToGrayAlpha.class, 2, 32, PixelFormat2.getGrayscaleAlpha16Bpp());
        register(SumLookupRgb.class, 2, 32, PixelFormat2.getYCbCr());
        // Each destination depth needs its own entry, because FormatIndexEntry compares the
        // destination bit depth exactly.
        register(PalettePackConverter.class, 1, 16, PixelFormat2.getRgbIndexed1Bpp());
        register(PalettePackConverter.class, 1, 16, PixelFormat2.getRgbIndexed2Bpp());
        register(PalettePackConverter.class, 1, 16, PixelFormat2.getRgbIndexed4Bpp());
        register(PalettePackConverter.class, 1, 16, PixelFormat2.getRgbIndexed8Bpp());
        register(Rgb555ToBgrConverter.class, 1, 16, PixelFormat2.getRgb24Bpp());
        register(Rgb16Converter2.class, 1, 16, PixelFormat2.getRgb32Bpp());
        register(Rgb555CmykConverter.class, 1, 16, PixelFormat2.getCmyk());
        register(ArgbIndexPackingConverter.class, 1, 24, PixelFormat2.getRgbIndexed1Bpp());
        register(ArgbIndexPackingConverter.class, 1, 24, PixelFormat2.getRgbIndexed2Bpp());
        register(ArgbIndexPackingConverter.class, 1, 24, PixelFormat2.getRgbIndexed4Bpp());
        register(ArgbIndexPackingConverter.class, 1, 24, PixelFormat2.getRgbIndexed8Bpp());
        register(PaletteRgb16Converter.class, 1, 24, PixelFormat2.getRgb16Bpp555());
        register(RgbToRgbaConverter.class, 1, 24, PixelFormat2.getRgb32Bpp());
        register(RgbToYCbCrConverter.class, 1, 24, PixelFormat2.getYCbCr());
        register(CmykToArgbConverter.class, 1, 24, PixelFormat2.getCmyk());
        register(RgbToGrayConverter.class, 1, 24, PixelFormat2.getGrayscale());
        register(RgbSwapConverter.class, 1, 24, PixelFormat2.getRgb24BppStandard());
        register(Bgr24ToRgba32.class, 1, 24, PixelFormat2.getRgba32Bpp());
        register(BitPacker.class, 1, 32, PixelFormat2.getRgbIndexed1Bpp());
        register(BitPacker.class, 1, 32, PixelFormat2.getRgbIndexed2Bpp());
        register(BitPacker.class, 1, 32, PixelFormat2.getRgbIndexed4Bpp());
        register(BitPacker.class, 1, 32, PixelFormat2.getRgbIndexed8Bpp());
        register(Rgb16PaletteConverter.class, 1, 32, PixelFormat2.getRgb16Bpp555());
        register(Rgb24PaletteConverter.class, 1, 32, PixelFormat2.getRgb24Bpp());
        register(BgrLutConverter.class, 1, 32, PixelFormat2.getYCbCr());
        register(CmykToArgbConverter.class, 1, 32, PixelFormat2.getCmyk());
        register(GrayscaleConverter.class, 1, 32, PixelFormat2.getGrayscale());
        register(BgraToRgbConverter.class, 1, 32, PixelFormat2.getRgb24BppStandard());
        register(SwapRedBlue32.class, 1, 32, PixelFormat2.getRgba32Bpp());
        register(IndexedPaletteConverter.class, 1, 8, PixelFormat2.getRgbIndexed8Bpp());
        register(IndexedPaletteConverter.class, 1, 4, PixelFormat2.getRgbIndexed4Bpp());
        register(IndexedPaletteConverter.class, 1, 2, PixelFormat2.getRgbIndexed2Bpp());
        register(IndexedPaletteConverter.class, 1, 1, PixelFormat2.getRgbIndexed1Bpp());
        register(IndexPacker.class, 1, 8, PixelFormat2.getRgbIndexed4Bpp());
        register(IndexPacker.class, 1, 8, PixelFormat2.getRgbIndexed2Bpp());
        register(IndexPacker.class, 1, 8, PixelFormat2.getRgbIndexed1Bpp());
        register(IndexPacker.class, 1, 4, PixelFormat2.getRgbIndexed2Bpp());
        register(IndexPacker.class, 1, 4, PixelFormat2.getRgbIndexed1Bpp());
        register(IndexPacker.class, 1, 2, PixelFormat2.getRgbIndexed1Bpp());
        register(PalettePackingConverter.class, 1, 1, PixelFormat2.getRgbIndexed2Bpp());
        register(PalettePackingConverter.class, 1, 1, PixelFormat2.getRgbIndexed4Bpp());
        register(PalettePackingConverter.class, 1, 1, PixelFormat2.getRgbIndexed8Bpp());
        register(PalettePackingConverter.class, 1, 2, PixelFormat2.getRgbIndexed4Bpp());
        register(PalettePackingConverter.class, 1, 2, PixelFormat2.getRgbIndexed8Bpp());
        register(PalettePackingConverter.class, 1, 4, PixelFormat2.getRgbIndexed8Bpp());
        register(PaletteToGrayLookup.class, 1, 1, PixelFormat2.getGrayscaleAlpha16Bpp());
        register(PaletteToGrayLookup.class, 1, 2, PixelFormat2.getGrayscaleAlpha16Bpp());
        register(PaletteToGrayLookup.class, 1, 4, PixelFormat2.getGrayscaleAlpha16Bpp());
        register(PaletteToGrayLookup.class, 1, 8, PixelFormat2.getGrayscaleAlpha16Bpp());
        register(Rgb16PaletteBuilder.class, 1, 1, PixelFormat2.getRgb16Bpp555());
        register(Rgb16PaletteBuilder.class, 1, 2, PixelFormat2.getRgb16Bpp555());
        register(Rgb16PaletteBuilder.class, 1, 4, PixelFormat2.getRgb16Bpp555());
        register(Rgb16PaletteBuilder.class, 1, 8, PixelFormat2.getRgb16Bpp555());
        register(PaletteToRgbLookup.class, 1, 1, PixelFormat2.getRgb24Bpp());
        register(PaletteToRgbLookup.class, 1, 2, PixelFormat2.getRgb24Bpp());
        register(PaletteToRgbLookup.class, 1, 4, PixelFormat2.getRgb24Bpp());
        register(PaletteToRgbLookup.class, 1, 8, PixelFormat2.getRgb24Bpp());
        register(Rgb24PaletteBuilder.class, 1, 1, PixelFormat2.getRgb24BppStandard());
        register(Rgb24PaletteBuilder.class, 1, 2, PixelFormat2.getRgb24BppStandard());
        register(Rgb24PaletteBuilder.class, 1, 4, PixelFormat2.getRgb24BppStandard());
        register(Rgb24PaletteBuilder.class, 1, 8, PixelFormat2.getRgb24BppStandard());
        register(Rgb32PaletteConverter.class, 1, 1, PixelFormat2.getRgb32Bpp());
        register(Rgb32PaletteConverter.class, 1, 2, PixelFormat2.getRgb32Bpp());
        register(Rgb32PaletteConverter.class, 1, 4, PixelFormat2.getRgb32Bpp());
        register(Rgb32PaletteConverter.class, 1, 8, PixelFormat2.getRgb32Bpp());
        register(Palette256Converter.class, 1, 1, PixelFormat2.getRgba32Bpp());
        register(Palette256Converter.class, 1, 2, PixelFormat2.getRgba32Bpp());
        register(Palette256Converter.class, 1, 4, PixelFormat2.getRgba32Bpp());
        register(Palette256Converter.class, 1, 8, PixelFormat2.getRgba32Bpp());
        register(TileCopy.class, 2, 24, PixelFormat2.getRgb24Bpp());
    }

    /**
     * Requires non-null sourceFormat, destinationFormat and sourceRect, since methods are called
     * on each of them. Returns an initialized converter and creates a new instance on every call.
     * Throws ArgumentNullException2 when mode 1 needs a missing palette, and
     * ArgumentOutOfRangeException2 for a fallback index too large for a destination of at most 8
     * bits. Throws NotImplementedException2 when nothing matches.
     */
    public static PixelConverter createConverter(int width, int height, int stride, PathShape sourcePalette,
                                   PixelFormat2 sourceFormat, Rectangle2 sourceRect, PathShape destinationPalette,
                                   PixelFormat2 destinationFormat, int fallbackIndex, int mode,
                                   ImageBlockWriter blockWriter, BlockTransformer blockTransformer,
                                   int indexLimit, Object userData) {
        // choose a converter depending on the input and output pixel formats
        PixelConverter converter = null;
        // create a custom delegate for the colors
        if (mode == 2 && blockTransformer != null) {
            // This check runs before any format test, so with mode 2 and a transformer no palette
            // or fallbackIndex is inspected and the registry is never consulted.
            converter = new CustomColorDelegate();
        } else if (sourceFormat.getColorMode() == destinationFormat.getColorMode()) {
            // check if we can directly convert the data and skip the conversion
            int srcBits = sourceFormat.getBitsPerPixel();
            int dstBits = destinationFormat.getBitsPerPixel();
            // With equal colour modes a raw copy depends only on depths, palettes and mode. In
            // mode 1 this call can throw when a palette of 8 bits or less is missing.
            if (canCopyPixels(sourcePalette, destinationPalette, mode, srcBits, dstBits)) {
                converter = new BitPackedCopier();
            }
        }

        if (converter == null) {
            // The fallback-index check below applies only to sources of colour mode 1. Other
            // sources go straight to the registry lookup.
            if (sourceFormat.getColorMode() == 1) {
                int srcBits = sourceFormat.getBitsPerPixel();
                int destinationBitsPerPixel = destinationFormat.getBitsPerPixel();
                // source and destination is indexed and the palette is still the same
                if (destinationFormat.getColorMode() == 1
                        && canCopyPixels(sourcePalette, destinationPalette, mode, srcBits, destinationBitsPerPixel)) {
                    converter = new BitPackedCopier();
                } else if (mode != 2) {
                    if (destinationBitsPerPixel <= 8) {
                        // The fallback index is checked only for sources in colour mode 1, when no
                        // plain copy was chosen and mode is not 2. For a destination of at most 8
                        // bits the limit is 2 raised to its depth, e.g. 16 for 4 bpp, and
                        // fallbackIndex must stay below it. This runs before the converter lookup, so
                        // an out-of-range value fails even when a converter exists.
                        int limit = CharFactory.roundToFixed(DoubleMath.pow(2., destinationBitsPerPixel), 14);
                        // For a 1-bit destination the limit is 2, so a fallbackIndex of 2 throws
                        // and 1 passes. Destinations deeper than 8 bits are not checked at all.
                        if (fallbackIndex >= limit) {
                            throw new ArgumentOutOfRangeException2("fallbackIndex",
                                    StringUtils.concat(new Object[]{"Cannot use fallback index since the index value is out of range for the ", destinationFormat, " format."}));
                        }
                    }
                }
            }
        }

        // find a converter that matches the source and destination mode
        if (converter == null) {
            // Reached both when no shortcut applied and after the fallback index passed its check.
            converter = findConverter(sourceFormat, destinationFormat);
        }

        if (converter == null) {
            // Raised when no list exists for the two colour modes, and also when one exists but
            // none of its entries matches.
            throw new NotImplementedException2(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
        }

        // Only the bounds of sourceRect are passed on. Every other argument reaches the converter
        // unchanged, including ones the chosen converter may not use.
        converter.initialize(width, height, stride, sourcePalette, sourceFormat, sourceRect.getBounds(),
                destinationPalette, destinationFormat, fallbackIndex, mode, blockWriter, blockTransformer, indexLimit,
                userData);
        return converter;
    }

    /**
     * Decides whether pixels can be moved without conversion. Mode 2 never copies. In mode 1 the
     * palettes must exist for any side of 8 bits or less and must be equivalent. In any other mode
     * equal bit depths are enough, e.g. 24 and 24 gives true and 24 and 32 gives false.
     */
    private static boolean canCopyPixels(PathShape sourcePalette, PathShape destinationPalette, int mode,
                                         int srcBits, int dstBits) {
        boolean result = false;

        // Both null checks run before the depth comparison in hasSamePalette. A missing 8-bit
        // palette therefore throws even when the depths differ and the answer would have been
        // false.
        if (mode == 1) {
            if (srcBits <= 8) {
                if (sourcePalette == null) {
                    throw new ArgumentNullException2("sourcePalette", "The source palette must exist for bits count <= 8.");
                }
            }

            if (dstBits <= 8) {
                if (destinationPalette == null) {
                    throw new ArgumentNullException2("destinationColorPalette", "The destination palette must exist for bits count <= 8.");
                }
            }

            result = hasSamePalette(sourcePalette, destinationPalette, srcBits, dstBits);
        } else if (srcBits == dstBits && mode != 2) {
            result = true;
        }

        return result;
    }

    /**
     * Returns true when the depths match and, for depths of 8 bits or less, every colour the
     * source can address sits at the same index in the destination palette. Depths above 8 bits
     * never consult the palettes, so null palettes are acceptable there.
     */
    private static boolean hasSamePalette(PathShape sourcePalette, PathShape destinationPalette, int srcBits, int dstBits) {
        // check if the number of bits match
        boolean result = srcBits == dstBits;

        if (result) {
            // check if the raw values match
            if (srcBits <= 8) {
                // When both arguments are the same palette object, the colour scan is skipped.
                result = ObjectUtils.areIdentical(sourcePalette, destinationPalette);

                if (!result) {
                    result = true;
                    int[] sourceColors = sourcePalette.getTypes();
                    int[] destColors = destinationPalette.getTypes();
                    // A palette longer than the depth can address is capped. At 4 bits the cap is
                    // 16, so a 20-entry palette counts as 16 and a 10-entry palette as 10. The two
                    // caps are equal because the depths already matched.
                    int rawColors = CharFactory.roundToFixed(DoubleMath.pow(2., srcBits), 14);
                    int dstRawColors = CharFactory.roundToFixed(DoubleMath.pow(2., dstBits), 14);
                    int srcValidColors = DoubleMath.min(sourceColors.length, rawColors);
                    int dstValidColors = DoubleMath.min(destColors.length, dstRawColors);
                    // The destination must offer at least as many addressable colours as the
                    // source. A 2-bit source with 4 colours fails against a 3-colour destination
                    // but is compared against a 6-colour destination, capped to 4.
                    if (dstValidColors >= srcValidColors) {
                        // Since dstValidColors is at least srcValidColors here, this always equals
                        // srcValidColors.
                        int validColors = DoubleMath.min(srcValidColors, dstValidColors);
                        // compare valid colors only
                        PaletteLookup lookup = new PaletteLookup(destinationPalette);
                        for (int i = 0; i < validColors; i++) {
                            // check if the indices remain the same
                            if (lookup.indexOf(sourceColors[i]) != i) {
                                result = false;
                                break;
                            }
                        }
                    } else {
                        result = false;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns the list for the packed key, creating and storing an empty one on first use.
     * Repeated calls for the same pair therefore append to a single shared list.
     */
    private static ArrayList2<ConverterEntry> getBucket(int srcColorMode, int dstColorMode) {
        // the key combines the source and destination color modes
        long key = (long) srcColorMode << 32 | dstColorMode;
        ArrayList2 bucket;
        if (converters.containsKey(key)) {
            bucket = converters.get(key);
        } else {
            bucket = new ArrayList2();
            converters.add(key, bucket);
        }

        return bucket;
    }

    /**
     * Adds an entry that accepts any destination with this colour mode, regardless of either bit
     * depth.
     */
    private static <T extends PixelConverter> void register(Class<T> converterClass, int srcColorMode, int dstColorMode) {
        getBucket(srcColorMode, dstColorMode).addItem(new FormatIdEntry(converterClass, dstColorMode));
    }

    /**
     * The list is keyed by srcBpp in the destination-mode half, and the entry tests only the
     * destination bit depth. The source bit depth itself is never compared.
     */
    private static <T extends PixelConverter> void register(Class<T> converterClass, int srcColorMode, int srcBpp, int dstBpp) {
        getBucket(srcColorMode, srcBpp).addItem(new IndexEntry(converterClass, dstBpp));
    }

    /**
     * Keys by the destination format's colour mode and accepts any source depth, as long as the
     * destination mode and depth equal those of dstFormat.
     */
    private static <T extends PixelConverter> void register(Class<T> converterClass, int srcColorMode, PixelFormat2 dstFormat) {
        getBucket(srcColorMode, dstFormat.getColorMode()).addItem(new FormatEntry(converterClass, dstFormat));
    }

    /**
     * Same key as the PixelFormat2 overload, but the entry also requires the source depth to equal
     * srcBpp.
     */
    private static <T extends PixelConverter> void register(Class<T> converterClass, int srcColorMode, int srcBpp, PixelFormat2 dstFormat) {
        getBucket(srcColorMode, dstFormat.getColorMode()).addItem(new FormatIndexEntry(converterClass, dstFormat, srcBpp));
    }

    /**
     * Returns null instead of throwing when the key has no list or no entry matches.
     * createConverter turns that null into its NotImplementedException2.
     */
    private static PixelConverter findConverter(PixelFormat2 sourceFormat, PixelFormat2 destinationFormat) {
        PixelConverter result = null;
        // Uses the same packing as getBucket, so entries are found only under keys whose lower
        // half equals the destination colour mode.
        long key = (long) sourceFormat.getColorMode() << 32 | destinationFormat.getColorMode();
        if (converters.containsKey(key)) {
            ArrayList2 bucket = converters.get(key);
            Iterator<ConverterEntry> iterator = bucket.iterator();
            try {
                while (iterator.hasNext()) {
                    ConverterEntry entry = iterator.next();
                    if (entry.matches(sourceFormat, destinationFormat)) {
                        // A new converter is created for each lookup through
                        // CharFactory.newInstance. The loop stops at the first match, so later
                        // matching entries are ignored.
                        result = entry.create();
                        break;
                    }
                }
            } finally {
                // release the iterator if it holds resources
                if (CharFactory.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        return result;
    }

    /**
     * The strictest entry: it requires the destination mode, the destination depth and the source
     * depth to match.
     */
    private static class FormatIndexEntry<T extends PixelConverter> extends ConverterEntry {
        private final PixelFormat2 format;
        private final int index;
        private Class<T> targetClass;

        public FormatIndexEntry(Class<T> converterClass, PixelFormat2 dstFormat, int srcBpp) {
            targetClass = converterClass;
            format = dstFormat;
            index = srcBpp;
        }

        @Override
        public boolean matches(PixelFormat2 sourceFormat, PixelFormat2 destinationFormat) {
            // For an entry built with Rgb24BppStandard and 36, a colour-mode-3 source at 36 bits
            // matches. The same source at 24 bits falls through to later entries.
            return destinationFormat.getColorMode() == format.getColorMode()
                    && destinationFormat.getBitsPerPixel() == format.getBitsPerPixel()
                    && index == sourceFormat.getBitsPerPixel();
        }

        @Override
        public PixelConverter create() {
            return CharFactory.newInstance(targetClass);
        }
    }

    /**
     * Checks destination mode and depth only, so one entry serves sources of every bit depth in
     * its colour mode.
     */
    private static class FormatEntry<T extends PixelConverter> extends ConverterEntry {
        private final PixelFormat2 format;
        private Class<T> targetClass;

        public FormatEntry(Class<T> converterClass, PixelFormat2 dstFormat) {
            targetClass = converterClass;
            format = dstFormat;
        }

        @Override
        public boolean matches(PixelFormat2 sourceFormat, PixelFormat2 destinationFormat) {
            return destinationFormat.getColorMode() == format.getColorMode()
                    && destinationFormat.getBitsPerPixel() == format.getBitsPerPixel();
        }

        @Override
        public PixelConverter create() {
            return CharFactory.newInstance(targetClass);
        }
    }

    /**
     * Checks only the destination depth. The colour modes are implied by the list the entry sits
     * in.
     */
    private static class IndexEntry<T extends PixelConverter> extends ConverterEntry {
        private final int index;
        private Class<T> targetClass;

        public IndexEntry(Class<T> converterClass, int bpp) {
            targetClass = converterClass;
            index = bpp;
        }

        @Override
        public boolean matches(PixelFormat2 sourceFormat, PixelFormat2 destinationFormat) {
            return destinationFormat.getBitsPerPixel() == index;
        }

        @Override
        public PixelConverter create() {
            return CharFactory.newInstance(targetClass);
        }
    }

    /**
     * The loosest entry: any destination with the stored colour mode matches, whatever the depths.
     */
    private static class FormatIdEntry<T extends PixelConverter> extends ConverterEntry {
        private final int formatId;
        private Class<T> targetClass;

        public FormatIdEntry(Class<T> converterClass, int dstColorMode) {
            targetClass = converterClass;
            formatId = dstColorMode;
        }

        @Override
        public boolean matches(PixelFormat2 sourceFormat, PixelFormat2 destinationFormat) {
            return destinationFormat.getColorMode() == formatId;
        }

        @Override
        public PixelConverter create() {
            return CharFactory.newInstance(targetClass);
        }
    }

    /**
     * Contract for table rows: matches() filters a format pair within an already chosen list, and
     * create() supplies the converter that createConverter then initializes.
     */
    private static abstract class ConverterEntry {
        public abstract boolean matches(PixelFormat2 sourceFormat, PixelFormat2 destinationFormat);

        public abstract PixelConverter create();
    }
}
