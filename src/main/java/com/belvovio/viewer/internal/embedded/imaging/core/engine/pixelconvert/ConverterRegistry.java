/*
 * Keeps a static table of pixel converter classes keyed by source and destination format kinds,
 * and builds an initialized converter for a requested pair of color spaces. The static block fills
 * converterCache through four register overloads, each adding a different Entry subclass that
 * decides by its own fields whether it accepts a given source and destination. createConverter
 * first tries special cases: a custom converter when a transformer is given, or a bit copier when
 * formats and palettes line up. Only then does it fall back to findConverter, which scans the
 * matching bucket for the first accepting entry. The chosen converter is initialized with every
 * request parameter before it is returned.
 */
package com.belvovio.viewer.internal.embedded.imaging.core.engine.pixelconvert;

import java.util.Iterator;

import com.belvovio.viewer.internal.embedded.imaging.core.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.embedded.imaging.core.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.embedded.imaging.core.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.embedded.imaging.core.engine.system.StringHelper;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorMatcher;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.BlockDecoder;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.PixelSource;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.Transformer2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.VersionedList;

/**
 * Used only through static members; the table is built once when the class initializes and is only
 * read by later lookups.
 */
public class ConverterRegistry {

    /**
     * Maps a packed (source kind, destination kind) key to the list of candidate entries for that
     * pair; getBucket fills it and findConverter reads it.
     */
    private static final Dictionary2<Long, VersionedList<Entry>> converterCache = new Dictionary2<>();

    static {

        // The overload picks the entry type: (class, kind, ColorSpace2) gives a PairEntry, (class,
        // kind, int, ColorSpace2) an IndexedEntry whose int is a source bit count (12 here),
        // (class, kind, int) a DepthEntry, and (class, kind, int, int) an IndexEntry.
        register(GrayToRgbConverter.class, 0, 12, ColorSpace2.rgb24());
        register(YCbCrToRgbConverter.class, 3, 36, ColorSpace2.rgb24());
        register(PlanarToChunkyConverter.class, 2, 36, ColorSpace2.rgb24());

        // A DepthEntry stored under (0, 4); it accepts any destination of kind 4, whatever the bit
        // counts.
        register(GrayToCmykConverter.class, 0, 4);

        // A PairEntry, so it applies to any source bit depth as long as the destination kind and
        // bits per pixel equal those of grayAlpha().
        register(GrayToGrayAlphaConverter.class, 0, ColorSpace2.grayAlpha());
        register(ChromaNeutralExpander.class, 0, 8, ColorSpace2.yCbCr());
        register(GrayToRgbConverter.class, 0, 8, ColorSpace2.bgr24());
        register(GrayToRgbConverter.class, 0, 8, ColorSpace2.rgb24());
        register(GrayToRgbaConverter.class, 0, 8, ColorSpace2.bgra32());
        register(GrayToArgbConverter.class, 0, 8, ColorSpace2.rgba32());

        register(GrayToYCbCrConverter.class, 0, 16, ColorSpace2.yCbCr());
        register(GrayAlphaToRgbConverter.class, 0, 16, ColorSpace2.bgr24());
        register(GrayAlphaToArgbConverter.class, 0, 16, ColorSpace2.bgra32());
        register(GrayToRgb555Converter.class, 0, 16, ColorSpace2.rgb555());
        register(GrayAlphaToRgbaConverter.class, 0, 16, ColorSpace2.rgba32());
        register(GrayAlphaDropConverter.class, 0, 16, ColorSpace2.rgb24());
        register(EvenByteExtractor.class, 0, 16, ColorSpace2.gray8());


        // Shares a bucket with the 36-bit entry above but accepts any source depth; because the
        // first match wins, the more specific entry must come earlier to be tried first.
        register(YCbCrToRgbConverter.class, 3, ColorSpace2.rgb24());
        register(PaletteToRgbaConverter.class, 3, ColorSpace2.rgba32());
        register(YCbCrToRgb24Converter.class, 3, ColorSpace2.bgr24());
        register(YCbCrToRgb555Converter.class, 3, ColorSpace2.rgb555());
        register(YCbCrToRgbaConverter.class, 3, ColorSpace2.bgra32());
        register(YcbcrToCmykConverter.class, 3, ColorSpace2.cmyk32());
        register(YCbCrToGrayConverter.class, 3, ColorSpace2.gray8());
        register(GrayAlphaConverter.class, 3, ColorSpace2.grayAlpha());


        // IndexEntry: the bucket is (source kind 3, destination kind 2) and the entry accepts only
        // destinations with 8 bits per pixel.
        register(PaletteDitherConverter.class, 3, 2, 8);
        register(PaletteDitherConverter.class, 3, 1, 8);
        register(PaletteDitherConverter.class, 3, 4, 8);
        register(PaletteDitherConverter.class, 3, 0, 8);
        register(PaletteDitherConverter.class, 3, 3, 8);
        register(PaletteDitherConverter.class, 3, 5, 8);

        // Source kind 4, destination kind 1, destination depth 24 bits per pixel.
        register(CmykToRgbConverter.class, 4, 1, 24);
        register(CmykToRgb555Converter.class, 4, 1, 16);
        register(CmykaToRgbaConverter.class, 4, 1, 32);
        register(InterleavedCmykaToRgbaConverter.class, 4, 2, 32);
        register(CmykaToRgbClampedConverter.class, 4, 2, 24);
        register(CmykToGrayConverter.class, 4, 0, 16);
        register(CmykToGray.class, 4, 0, 8);
        register(CmykToRgbConverter2.class, 4, 3);

        register(YcckaToCmykaConverter.class, 5, 4);


        register(Rgb24ToRgb555.class, 2, 24, ColorSpace2.rgb555());
        register(Rgb16ToRgb.class, 1, 16, ColorSpace2.rgb24());
        register(RgbToBgr.class, 2, 24, ColorSpace2.bgr24());
        register(RgbToBgra.class, 2, 24, ColorSpace2.bgra32());
        register(Rgb24ToRgba32.class, 2, 24, ColorSpace2.rgba32());
        register(RgbToCmyk.class, 2, 24, ColorSpace2.cmyk32());
        register(RgbToGray2.class, 2, 24, ColorSpace2.gray8());
        register(RgbToGrayAlpha.class, 2, 24, ColorSpace2.grayAlpha());
        register(RgbToYCbCr.class, 2, 24, ColorSpace2.yCbCr());
        register(BitPackingConverter.class, 2, 32, ColorSpace2.indexed8());
        register(RgbToRgb555Converter.class, 2, 32, ColorSpace2.rgb555());
        register(BgrxToRgbConverter.class, 2, 32, ColorSpace2.bgr24());
        register(BgraToRgbaConverter.class, 2, 32, ColorSpace2.bgra32());
        register(RgbxToRgbConverter.class, 2, 32, ColorSpace2.rgb24());
        register(RgbxToCmykConverter.class, 2, 32, ColorSpace2.cmyk32());
        register(RgbxToGrayConverter.class, 2, 32, ColorSpace2.gray8());
        register(RgbxToGrayAlphaConverter.class, 2, 32, ColorSpace2.grayAlpha());
        register(RgbxToYCbCrConverter.class, 2, 32, ColorSpace2.yCbCr());

        register(Rgb555ToPaletteIndex.class, 1, 16, ColorSpace2.indexed1());
        register(Rgb555ToPaletteIndex.class, 1, 16, ColorSpace2.indexed2());
        register(Rgb555ToPaletteIndex.class, 1, 16, ColorSpace2.indexed4());
        register(Rgb555ToPaletteIndex.class, 1, 16, ColorSpace2.indexed8());

        register(Rgb555ToBgr.class, 1, 16, ColorSpace2.bgr24());
        register(Rgb16ToRgba.class, 1, 16, ColorSpace2.bgra32());
        register(Rgb555AlphaToRgba.class, 1, 16, ColorSpace2.cmyk32());

        register(PalettePacker.class, 1, 24, ColorSpace2.indexed1());
        register(PalettePacker.class, 1, 24, ColorSpace2.indexed2());
        register(PalettePacker.class, 1, 24, ColorSpace2.indexed4());
        register(PalettePacker.class, 1, 24, ColorSpace2.indexed8());
        register(Bgr24ToRgb555.class, 1, 24, ColorSpace2.rgb555());
        register(Rgb24StridedToRgba32.class, 1, 24, ColorSpace2.bgra32());
        register(Rgb24StridedToYCbCr.class, 1, 24, ColorSpace2.yCbCr());
        register(CmykToRgba32.class, 1, 24, ColorSpace2.cmyk32());
        register(RgbToGray.class, 1, 24, ColorSpace2.gray8());
        register(Rgb24Swap.class, 1, 24, ColorSpace2.rgb24());
        register(Rgb24ToBgra32.class, 1, 24, ColorSpace2.rgba32());

        register(PaletteReversePacker.class, 1, 32, ColorSpace2.indexed1());
        register(PaletteReversePacker.class, 1, 32, ColorSpace2.indexed2());
        register(PaletteReversePacker.class, 1, 32, ColorSpace2.indexed4());
        register(PaletteReversePacker.class, 1, 32, ColorSpace2.indexed8());
        register(Rgba32ToRgb555.class, 1, 32, ColorSpace2.rgb555());
        register(Rgba32ToRgb24.class, 1, 32, ColorSpace2.bgr24());
        register(Rgba32ToYCbCr.class, 1, 32, ColorSpace2.yCbCr());
        register(CmykToRgba32.class, 1, 32, ColorSpace2.cmyk32());
        register(Rgba32ToGray.class, 1, 32, ColorSpace2.gray8());
        register(BgrxToRgbConverter.class, 1, 32, ColorSpace2.rgb24());
        register(BgraToRgbaConverter.class, 1, 32, ColorSpace2.rgba32());

        register(PaletteLookupConverter.class, 1, 8, ColorSpace2.indexed8());
        register(PaletteLookupConverter.class, 1, 4, ColorSpace2.indexed4());
        register(PaletteLookupConverter.class, 1, 2, ColorSpace2.indexed2());
        register(PaletteLookupConverter.class, 1, 1, ColorSpace2.indexed1());

        register(PaletteBitPacker.class, 1, 8, ColorSpace2.indexed4());
        register(PaletteBitPacker.class, 1, 8, ColorSpace2.indexed2());
        register(PaletteBitPacker.class, 1, 8, ColorSpace2.indexed1());
        register(PaletteBitPacker.class, 1, 4, ColorSpace2.indexed2());
        register(PaletteBitPacker.class, 1, 4, ColorSpace2.indexed1());
        register(PaletteBitPacker.class, 1, 2, ColorSpace2.indexed1());

        register(MultiTablePaletteConverter.class, 1, 1, ColorSpace2.indexed2());
        register(MultiTablePaletteConverter.class, 1, 1, ColorSpace2.indexed4());
        register(MultiTablePaletteConverter.class, 1, 1, ColorSpace2.indexed8());
        register(MultiTablePaletteConverter.class, 1, 2, ColorSpace2.indexed4());
        register(MultiTablePaletteConverter.class, 1, 2, ColorSpace2.indexed8());
        register(MultiTablePaletteConverter.class, 1, 4, ColorSpace2.indexed8());

        register(GrayPaletteBuilder.class, 1, 1, ColorSpace2.grayAlpha());
        register(GrayPaletteBuilder.class, 1, 2, ColorSpace2.grayAlpha());
        register(GrayPaletteBuilder.class, 1, 4, ColorSpace2.grayAlpha());
        register(GrayPaletteBuilder.class, 1, 8, ColorSpace2.grayAlpha());

        register(Rgb555PaletteBuilder.class, 1, 1, ColorSpace2.rgb555());
        register(Rgb555PaletteBuilder.class, 1, 2, ColorSpace2.rgb555());
        register(Rgb555PaletteBuilder.class, 1, 4, ColorSpace2.rgb555());
        register(Rgb555PaletteBuilder.class, 1, 8, ColorSpace2.rgb555());

        register(BgrPaletteBuilder.class, 1, 1, ColorSpace2.bgr24());
        register(BgrPaletteBuilder.class, 1, 2, ColorSpace2.bgr24());
        register(BgrPaletteBuilder.class, 1, 4, ColorSpace2.bgr24());
        register(BgrPaletteBuilder.class, 1, 8, ColorSpace2.bgr24());

        register(RgbPaletteBuilder.class, 1, 1, ColorSpace2.rgb24());
        register(RgbPaletteBuilder.class, 1, 2, ColorSpace2.rgb24());
        register(RgbPaletteBuilder.class, 1, 4, ColorSpace2.rgb24());
        register(RgbPaletteBuilder.class, 1, 8, ColorSpace2.rgb24());

        register(ArgbPaletteBuilder.class, 1, 1, ColorSpace2.bgra32());
        register(ArgbPaletteBuilder.class, 1, 2, ColorSpace2.bgra32());
        register(ArgbPaletteBuilder.class, 1, 4, ColorSpace2.bgra32());
        register(ArgbPaletteBuilder.class, 1, 8, ColorSpace2.bgra32());

        register(RgbaPaletteBuilder.class, 1, 1, ColorSpace2.rgba32());
        register(RgbaPaletteBuilder.class, 1, 2, ColorSpace2.rgba32());
        register(RgbaPaletteBuilder.class, 1, 4, ColorSpace2.rgba32());
        register(RgbaPaletteBuilder.class, 1, 8, ColorSpace2.rgba32());

        // This IndexedEntry accepts only 24-bit sources, so its late place in the table matters
        // only if another entry in the same bucket also accepts a 24-bit source.
        register(PlanarToChunkyConverter.class, 2, 24, ColorSpace2.rgb24());
    }

    /**
     * Resolves a converter in priority order (custom transformer, direct copy, table lookup),
     * throws NotImplementedException2 when nothing fits, then initializes it. Both color spaces
     * and crop must be non-null because they are dereferenced unconditionally.
     */
    public static ColorConverter2 createConverter(int sourceBit,
                                                  int sourceRowBytes,
                                                  int width,
                                                  PixelSource sourcePalette, ColorSpace2 sourceColorSpace,
                                                  IntRectangle crop,
                                                  PixelSource destinationColorPalette, ColorSpace2 destinationColorSpace,
                                                  int targetBit,
                                                  int converterAffinity,
                                                  BlockDecoder blockDecoder,
                                                  Transformer2 transformer,
                                                  int fallbackIndex,
                                                  Object state) {


        // These bit counts drive the direct-copy test and the fallback index range check below.
        int sourceBitCount = sourceColorSpace.getBitsPerPixel();
        int destinationBitCount = destinationColorSpace.getBitsPerPixel();

        ColorConverter2 converter = null;

        // Affinity 2 with a transformer short-circuits everything else; with affinity 2 and no
        // transformer, canCopyDirectly returns false, so the request goes to the table lookup.
        if (converterAffinity == 2 && transformer != null) {
            converter = new CustomColorConverter();
        } else if (sourceColorSpace.getFormatKind() == destinationColorSpace.getFormatKind() && canCopyDirectly(sourcePalette, destinationColorPalette, converterAffinity, sourceBitCount, destinationBitCount)) {
            converter = new PackedBitCopier();
        } else if (sourceColorSpace.getFormatKind() == 1) {
            if (destinationColorSpace.getFormatKind() == 1 && canCopyDirectly(sourcePalette, destinationColorPalette, converterAffinity, sourceBitCount, destinationBitCount)) {
                converter = new PackedBitCopier();
            } else {
                if (converterAffinity != 2) {
                    // The index must fit the destination palette of 2 to the power
                    // destinationBitCount entries; for a 4-bit destination that is 16, so
                    // fallbackIndex 15 passes and 16 throws. Destinations above 8 bits and
                    // affinity 2 skip the check.
                    boolean useFallbackColor = (destinationBitCount <= 8) && (fallbackIndex >= TypeHelper.toInt(Double.valueOf(MathHelper.pow(2.0, destinationBitCount)), 14));
                    if (useFallbackColor)
                        throw new ArgumentOutOfRangeException2("fallbackIndex", StringHelper.concatObjects(new Object[]{"Cannot use fallback index since the index value is out of range for the ", destinationColorSpace, " format."}));
                }
            }
        }

        // Any request not settled by the special cases above is resolved from the registered
        // table.
        if (converter == null)
            converter = findConverter(sourceColorSpace, destinationColorSpace);

        // Both the missing bucket and the no-match case arrive here as null.
        if (converter == null) {
            throw new NotImplementedException2(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceColorSpace, destinationColorSpace}));
        }

        // The converter receives crop.copy() rather than the caller's rectangle, together with
        // every other request argument unchanged.
        converter.initialize(sourceBit, sourceRowBytes, width,
                             sourcePalette, sourceColorSpace,
                             crop.copy(),
                             destinationColorPalette, destinationColorSpace,
                             targetBit, converterAffinity, blockDecoder, transformer, fallbackIndex, state);

        return converter;
    }

    /**
     * Decides whether pixels can be moved without conversion. Under affinity 1 this depends on
     * palette content; otherwise only equal bit counts matter, and affinity 2 always refuses.
     */
    private static boolean canCopyDirectly(PixelSource sourcePalette, PixelSource destinationColorPalette, int converterAffinity, int sourceBitCount, int destinationBitCount) {
        boolean canCopyDirectly;

        if (converterAffinity == 1) {
            // Palettes are required for indexed depths under affinity 1, so a missing one throws
            // instead of returning false.
            if (sourceBitCount <= 8 && sourcePalette == null)
                throw new ArgumentNullException3("sourcePalette", "The source palette must exist for bits count <= 8.");

            if (destinationBitCount <= 8 && destinationColorPalette == null)
                throw new ArgumentNullException3("destinationColorPalette", "The destination palette must exist for bits count <= 8.");

            canCopyDirectly = palettesEquivalent(sourcePalette, destinationColorPalette, sourceBitCount, destinationBitCount);
        } else {
            // Palettes are ignored here; for example 8 bits to 8 bits with affinity 0 copies
            // directly even if the palettes differ.
            canCopyDirectly = (sourceBitCount == destinationBitCount) && (converterAffinity != 2);
        }
        return canCopyDirectly;
    }

    /**
     * Treats two palettes as interchangeable when the bit counts match and, for 8 bits or fewer,
     * every usable source color is found at the same index in the destination.
     */
    private static boolean palettesEquivalent(PixelSource sourcePalette, PixelSource destinationColorPalette, int sourceBitCount, int destinationBitCount) {
        boolean equals = sourceBitCount == destinationBitCount;

        // For depths above 8 bits, equal counts alone give true and neither palette is read.
        if (equals && sourceBitCount <= 8) {

            // The same palette instance is accepted without comparing entries.
            equals = ObjectUtils.referenceEquals(sourcePalette, destinationColorPalette);


            if (equals == false) {
                equals = true;

                /* this code block is intended for the cases when an indexed palette is created with a different instance
                 * of the underlying values array but it still contains exactly the same values */
                int[] sourceValues = sourcePalette.getValues();
                int[] destinationValues = destinationColorPalette.getValues();

                // Usable entries are capped by what the bit depth can address: with 2 bits at most
                // 4 colors count, even if the values array holds 256.
                int numberOfColors1 = TypeHelper.toInt(Double.valueOf(MathHelper.pow(2.0, sourceBitCount)), 14);
                int numberOfColors2 = TypeHelper.toInt(Double.valueOf(MathHelper.pow(2.0, destinationBitCount)), 14);

                int allowedSourceColors = MathHelper.min(sourceValues.length, numberOfColors1);
                int allowedDestinationColors = MathHelper.min(destinationValues.length, numberOfColors2);

                // The destination must offer at least as many usable colors as the source,
                // otherwise some source index could not be represented.
                equals = (allowedDestinationColors >= allowedSourceColors);

                if (equals) {
                    int minColors = MathHelper.min(allowedSourceColors, allowedDestinationColors);

                    // Each source color is looked up in the destination palette instead of
                    // comparing arrays element by element.
                    ColorMatcher matcher = new ColorMatcher(destinationColorPalette);

                    for (int i = 0; i < minColors; i++) {
                        // Source entry i must resolve to destination index i; for example, a red
                        // at source index 3 found at destination index 5 makes the palettes
                        // unequal.
                        if (matcher.findIndex(sourceValues[i]) != i) {
                            equals = false;
                            break;
                        }
                    }
                }
            }
        }
        return equals;
    }

    /**
     * Returns the list for a key, creating and storing an empty one on first use so that
     * successive register calls for the same pair append to the same list.
     */
    private static VersionedList<Entry> getBucket(int sourceBit, int destinationBit) {
        // source format kind in the high 32 bits, destination in the low 32 bits
        long key = ((long) sourceBit << 32) | destinationBit;
        VersionedList<Entry> list;
        // Example key: source 1 and destination 2 give 0x0000000100000002.
        if (converterCache.containsKey(key))
            list = converterCache.get_Item(key);
        else {
            list = new VersionedList<Entry>();
            converterCache.set_Item(key, list);
        }

        return list;
    }

    /**
     * Files a DepthEntry under (sourceBit, destinationBit); the entry then tests the destination
     * kind against destinationBit.
     */
    private static <T extends ColorConverter2> void register(final Class<T> tClass, int sourceBit, int destinationBit) {
        VersionedList<Entry> bucket = getBucket(sourceBit, destinationBit);
        bucket.addItem(new DepthEntry<T>(tClass, destinationBit));
    }

    /**
     * Files an IndexEntry under (sourceBit, destinationBit), where destinationBit acts as the
     * destination kind and destinationIndex is the required destination bits per pixel.
     */
    private static <T extends ColorConverter2> void register(final Class<T> tClass, int sourceBit, int destinationBit, int destinationIndex) {
        VersionedList<Entry> bucket = getBucket(sourceBit, destinationBit);
        bucket.addItem(new IndexEntry<T>(tClass, destinationIndex));
    }

    /**
     * Files a PairEntry under the destination space's format kind.
     */
    private static <T extends ColorConverter2> void register(final Class<T> tClass, int sourceBit, ColorSpace2 destinationColorSpace) {
        VersionedList<Entry> bucket = getBucket(sourceBit, destinationColorSpace.getFormatKind());
        bucket.addItem(new PairEntry<T>(tClass, destinationColorSpace));
    }

    /**
     * Files an IndexedEntry under the destination space's format kind; destinationBit is later
     * compared to the source's bits per pixel.
     */
    private static <T extends ColorConverter2> void register(final Class<T> tClass, int sourceBit, int destinationBit, ColorSpace2 destinationColorSpace) {
        VersionedList<Entry> bucket = getBucket(sourceBit, destinationColorSpace.getFormatKind());
        bucket.addItem(new IndexedEntry<T>(tClass, destinationColorSpace, destinationBit));
    }

    /**
     * Builds the same packed key as getBucket from both format kinds and returns the converter of
     * the first entry that accepts the pair, or null.
     */
    private static ColorConverter2 findConverter(ColorSpace2 sourceColorSpace, ColorSpace2 destinationColorSpace) {
        int sourceBit = sourceColorSpace.getFormatKind();
        int destinationBit = destinationColorSpace.getFormatKind();
        long key = ((long) sourceBit << 32) | destinationBit;

        ColorConverter2 result = null;

        // An unregistered kind pair yields null without creating a bucket, unlike getBucket.
        if (converterCache.containsKey(key)) {
            VersionedList<Entry> collection = converterCache.get_Item(key);
            Iterator<Entry> iterator = collection.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    Entry entry = iterator.next();
                    // Stops at the first accepting entry in the list's enumeration order, so table
                    // order resolves overlaps.
                    if (entry.matches(sourceColorSpace, destinationColorSpace)) {
                        result = entry.create();
                        break;
                    }
                }
            } finally {
                // The finally block disposes closeable iterators even when matching or creation
                // throws.
                if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                    ((CloseableIterator) iterator).dispose();
                }
            }
        }
        return result;
    }

    /**
     * Base of the table entries: matches filters a source and destination pair, and create
     * supplies the converter for an accepted pair.
     */
    private abstract static class Entry {
        public abstract boolean matches(ColorSpace2 sourceColorSpace, ColorSpace2 destinationColorSpace);

        public abstract ColorConverter2 create();
    }

    /**
     * Matches on destination format kind only, ignoring all bit counts.
     */
    private static class DepthEntry<T extends ColorConverter2> extends Entry {
        private final int depth;
        private Class<T> converterType;

        public DepthEntry(Class<T> tClass, int depth) {
            converterType = tClass;
            this.depth = depth;
        }

        @Override
        public boolean matches(ColorSpace2 sourceColorSpace, ColorSpace2 destinationColorSpace) {
            // Because register files this entry under a key whose low half is depth and lookups
            // put the destination kind in that same half, the test passes for every lookup that
            // reaches the bucket.
            return destinationColorSpace.getFormatKind() == depth;
        }

        @Override
        public ColorConverter2 create() {
            // Returns whatever TypeHelper.defaultValue yields for the stored class; the other
            // entry types create converters the same way.
            return TypeHelper.defaultValue(converterType);
        }
    }

    /**
     * Matches on destination format kind plus destination bits per pixel, ignoring the source
     * depth.
     */
    private static class PairEntry<T extends ColorConverter2> extends Entry {

        private Class<T> converterType;
        private final ColorSpace2 pair;

        public PairEntry(Class<T> tClass, ColorSpace2 destinationColorSpace) {
            converterType = tClass;
            pair = destinationColorSpace;
        }

        @Override
        public boolean matches(ColorSpace2 sourceColorSpace, ColorSpace2 destinationColorSpace) {
            // Both values come from the color space given at registration, e.g. rgb24() versus
            // bgr24() are told apart here even if they share a bucket.
            return destinationColorSpace.getFormatKind() == pair.getFormatKind() && destinationColorSpace.getBitsPerPixel() == pair.getBitsPerPixel();
        }

        @Override
        public ColorConverter2 create() {
            return TypeHelper.defaultValue(converterType);
        }
    }

    /**
     * Matches on destination bits per pixel alone; the bucket key already fixes both format kinds.
     */
    private static class IndexEntry<T extends ColorConverter2> extends Entry {

        private Class<T> converterType;
        private final int destIndex;

        public IndexEntry(Class<T> tClass, int destinationIndex) {
            converterType = tClass;
            destIndex = destinationIndex;
        }

        @Override
        public boolean matches(ColorSpace2 sourceColorSpace, ColorSpace2 destinationColorSpace) {
            // For the entry registered as (4, 1, 24), a kind-1 destination with 32 bits per pixel
            // is rejected.
            return destinationColorSpace.getBitsPerPixel() == destIndex;
        }

        @Override
        public ColorConverter2 create() {
            return TypeHelper.defaultValue(converterType);
        }
    }

    /**
     * The strictest entry: destination kind and bits per pixel must match the registered space,
     * and the source bits per pixel must equal index.
     */
    private static class IndexedEntry<T extends ColorConverter2> extends Entry {

        private Class<T> converterType;
        private final ColorSpace2 pair;
        private final int index;

        public IndexedEntry(Class<T> tClass, ColorSpace2 destinationColorSpace, int destinationBit) {
            converterType = tClass;
            pair = destinationColorSpace;
            index = destinationBit;
        }

        @Override
        public boolean matches(ColorSpace2 sourceColorSpace, ColorSpace2 destinationColorSpace) {
            // Despite being stored from the destinationBit argument, index is compared with the
            // source depth: GrayToRgbConverter registered with 12 accepts only 12-bit gray
            // sources.
            return destinationColorSpace.getFormatKind() == pair.getFormatKind() && destinationColorSpace.getBitsPerPixel() == pair.getBitsPerPixel() && index == sourceColorSpace.getBitsPerPixel();
        }

        @Override
        public ColorConverter2 create() {
            return TypeHelper.defaultValue(converterType);
        }
    }
}
