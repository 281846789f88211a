/*
 * Picks and prepares a ColorConverter2 that converts pixels from one PixelFormat2 to another.
 * convert first handles two special cases: a CustomColorConverter when transformations is 2 and a
 * BlockCopier is supplied, and a RowCopier when both formats share a color space and isDirectCopy
 * allows a plain copy. Otherwise it asks findConverter, which reads a static table filled once by
 * the static initializer. That table maps a key built from the source and destination color space
 * types to an ordered list of rules, and the first rule whose matches test accepts the two formats
 * supplies the converter. Whichever converter wins, convert calls configure on it with every
 * argument before returning it.
 */
package com.belvovio.viewer.internal.embedded.imaging.lib.core.pixelconvert;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.raster3.CachedPalette;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;
import com.belvovio.viewer.internal.embedded.imaging.lib.core.raster.BlockCopier;
import com.belvovio.viewer.internal.embedded.imaging.lib.core.raster.FilterApplier;
import com.belvovio.viewer.internal.embedded.imaging.lib.core.raster.ImageSource;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.embedded.imaging.lib.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.embedded.imaging.lib.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.embedded.imaging.lib.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

/**
 * Holds only static members. After class initialization the rule table is only read, because
 * bucketFor and the register methods are called from the static initializer alone.
 */
public class Comment2 {
    // Conversion rules grouped by the (source, destination) color space pair.
    private static final Dictionary2<Long, ItemList<ConversionRule>> converterTable = new Dictionary2<Long, ItemList<ConversionRule>>();

    /**
     * Returns a configured converter or throws. ArgumentNullException3 comes from isDirectCopy
     * when it runs with transformations 1 and a side of 8 bits or fewer has no palette.
     * ArgumentOutOfRangeException2 comes for a fallback index too large for the destination, and
     * NotSupportedException2 when no table rule matches.
     */
    public static ColorConverter2 convert(int originX, int originY, int count, ImageSource sourcePalette,
            PixelFormat2 sourceFormat, IntRect square, ImageSource destinationPalette, PixelFormat2 destinationFormat,
            int destinationRow, int transformations, FilterApplier filter, BlockCopier blockCopier, int fallbackIndex,
            Object transformData) {
        int sourceBits;
        int destinationBits;
        // Total bit counts drive both the direct-copy test and the palette capacity check below.
        sourceBits = sourceFormat.getTotalBits();
        destinationBits = destinationFormat.getTotalBits();
        ColorConverter2 c = null;
        // This branch ignores the formats entirely. With transformations 2 but a null blockCopier
        // it is skipped, and isDirectCopy then returns false for transformations 2, so the choice
        // falls through to the table.
        if (transformations == 2 && blockCopier != null) {
            c = new CustomColorConverter();
        } else if (sourceFormat.getColorSpaceType() == destinationFormat.getColorSpaceType()
                && isDirectCopy(sourcePalette, destinationPalette, transformations, sourceBits, destinationBits)) {
            // A direct copy needs equal color space types plus equal bit counts, and with
            // transformations 1 it also needs matching palettes.
            c = new RowCopier();
        } else if (sourceFormat.getColorSpaceType() == 1) {
            if (destinationFormat.getColorSpaceType() == 1
                    && isDirectCopy(sourcePalette, destinationPalette, transformations, sourceBits, destinationBits)) {
                c = new RowCopier();
            } else if (transformations != 2 && destinationBits <= 8
                    && fallbackIndex >= TypeUtil.toInt(MathUtils.pow(2.0d, destinationBits), 14)) {
                throw new ArgumentOutOfRangeException2("fallbackIndex",
                        StringUtil.concat(
                                new Object[] { "Cannot use fallback index since the index value is out of range for the ",
                                        destinationFormat, " format." }));
            }
        }
        // Also reached after the type-1 branch passes its range check, since that branch only
        // assigns c for a direct copy.
        if (c == null) {
            c = findConverter(sourceFormat, destinationFormat);
        }
        // A null here means findConverter had no bucket for the type pair, or no rule in it
        // matched.
        if (c == null) {
            throw new NotSupportedException2(StringUtil.format(
                    "Cannot perform conversion from{0} to {1} format.", new Object[] { sourceFormat, destinationFormat }));
        }
        // Every converter is configured the same way whichever path chose it. It receives the
        // result of square.copy() rather than the caller's rectangle object.
        c.configure(originX, originY, count, sourcePalette, sourceFormat, square.copy(), destinationPalette,
                destinationFormat, destinationRow, transformations, filter, blockCopier, fallbackIndex, transformData);
        return c;
    }

    /**
     * The third parameter receives convert's transformations value. Value 1 compares palettes,
     * value 2 always yields false, and any other value needs only equal bit counts.
     */
    private static boolean isDirectCopy(ImageSource sourcePalette, ImageSource destinationColorPalette, int pixelscount,
            int sourceBits, int destinationBits) {
        boolean flag = false;
        if (pixelscount == 1) {
            // Palettes are required whenever a side has 8 bits or fewer. Because these checks run
            // first, palettesMatch can read both palettes whenever bit counts are equal and at
            // most 8.
            if (sourceBits <= 8 && sourcePalette == null) {
                throw
                        new ArgumentNullException3("sourcePalette", "The source palette must exist for bits count <= 8.");
            }
            if (destinationBits <= 8 && destinationColorPalette == null) {
                throw new ArgumentNullException3("destinationColorPalette",
                        "The destination palette must exist for bits count <= 8.");
            }
            flag = palettesMatch(sourcePalette, destinationColorPalette, sourceBits, destinationBits);
        } else {
            // Example: 24-bit to 24-bit with transformations 0 gives true, while the same formats
            // with transformations 2 give false.
            flag = sourceBits == destinationBits && pixelscount != 2;
        }
        return flag;
    }

    /**
     * True when bit counts match and, for 8 bits or fewer, the palettes are the same object or
     * every usable source entry finds its own index in the destination palette. Above 8 bits,
     * equal counts alone decide.
     */
    private static boolean palettesMatch(ImageSource src, ImageSource dest, int sourceBits, int destinationBits) {
        boolean flag = sourceBits == destinationBits;
        if (flag && sourceBits <= 8) {
            // The same palette object trivially matches and skips the per-entry scan.
            flag = ObjectUtils.referenceEquals(src, dest);
            if (flag) {
                return flag;
            }
            flag = true;
            int[] sourceItems = src.getPalette();
            int[] destinationItems = dest.getPalette();
            // Capacity is the number of indices the bit count can address, for example 256 for 8
            // bits. Palette entries beyond it are ignored.
            int sourceCapacity = TypeUtil.toInt(MathUtils.pow((double) 2, (double) sourceBits), 14);
            int destinationCapacity = TypeUtil.toInt(MathUtils.pow((double) 2, (double) destinationBits), 14);
            // Worked example: a 4-bit source with 20 entries uses min(20, 16) = 16. A 4-bit
            // destination with 10 entries gives 10, which is less than 16, so the match fails.
            int cpl1 = MathUtils.minInt(sourceItems.length, sourceCapacity);
            int cpl2 = MathUtils.minInt(destinationItems.length, destinationCapacity);
            if (cpl2 >= cpl1) {
                CachedPalette palette = new CachedPalette(dest);
                // Since cpl2 >= cpl1 here, count equals cpl1, so every usable source entry is
                // checked.
                int count = MathUtils.minInt(cpl1, cpl2);
                int i = 0;
                while (i < count) {
                    // Each source color is looked up through the CachedPalette built from the
                    // destination. Any result other than i ends the match at once with false.
                    if (palette.getRowOffset(sourceItems[i]) != i) {
                        return false;
                    }
                    i++;
                }
                return flag;
            }
            // The destination addresses fewer entries than the source uses, so some source indices
            // could have no counterpart.
            flag = false;
        }
        return flag;
    }

    /**
     * Returns the rule list for the type pair, creating and storing an empty one on first use, so
     * every register call for the same pair appends to one shared list.
     */
    private static ItemList<ConversionRule> bucketFor(int sourceType, int dictionaryKey) {
        ItemList<ConversionRule> rules;
        long key = compositeKey(sourceType, dictionaryKey);
        if (converterTable.containsKey(key)) {
            rules = (ItemList<ConversionRule>) converterTable.get_Item(Long.valueOf(key));
        } else {
            rules = new ItemList<ConversionRule>();
            converterTable.set_Item(Long.valueOf(key), rules);
        }
        return rules;
    }

    /**
     * DepthRule stores the destination type that is also part of its bucket key, so inside that
     * bucket it matches every destination format.
     */
    private static <T extends ColorConverter2> void registerDepth(Class<T> cls, int sourceType, int destinationType) {
        bucketFor(sourceType, destinationType).addItem(new DepthRule<>(cls, destinationType));
    }

    /**
     * IndexRule accepts any destination in the bucket whose total bits equal bits, whatever the
     * source bits.
     */
    private static <T extends ColorConverter2> void registerIndex(Class<T> cls, int sourceType, int destinationType,
            int bits) {
        bucketFor(sourceType, destinationType).addItem(new IndexRule<>(cls, bits));
    }

    /**
     * The bucket uses the format's color space type. FormatRule then also requires equal total
     * bits, ignoring the source's bits.
     */
    private static <T extends ColorConverter2> void registerFormat(Class<T> cls, int sourceType, PixelFormat2 format) {
        bucketFor(sourceType, format.getColorSpaceType()).addItem(new FormatRule<>(cls, format));
    }

    /**
     * PaletteIndexRule adds a source total-bits test to FormatRule's checks, so the same class can
     * be registered for several source depths.
     */
    private static <T extends ColorConverter2> void registerFormatIndex(Class<T> cls, int sourceType, int sourceBits,
            PixelFormat2 format) {
        bucketFor(sourceType, format.getColorSpaceType()).addItem(new PaletteIndexRule<>(cls, format, sourceBits));
    }

    static {
        // Registration order is lookup order within each bucket, so moving a line can change which
        // converter findConverter returns. Registering the same class again adds a separate rule
        // rather than replacing one.
        registerFormatIndex(GrayToBgrConverter.class, 0, 12, PixelFormat2.getRgb24BppRgb());
        registerFormatIndex(YCbCrConverter2.class, 3, 36, PixelFormat2.getRgb24BppRgb());
        registerFormatIndex(PlanarToInterleaved.class, 2, 36, PixelFormat2.getRgb24BppRgb());
        registerDepth(RgbToCmyk.class, 0, 4);
        registerFormat(GrayToGrayAlpha.class, 0, PixelFormat2.getGrayscaleAlpha16Bpp());
        registerFormatIndex(GrayToYuvConverter.class, 0, 8, PixelFormat2.getYCbCr());
        registerFormatIndex(GrayToBgrConverter.class, 0, 8, PixelFormat2.getRgb24Bpp());
        registerFormatIndex(GrayToBgrConverter.class, 0, 8, PixelFormat2.getRgb24BppRgb());
        registerFormatIndex(GrayToRgba.class, 0, 8, PixelFormat2.getRgb32Bpp());
        registerFormatIndex(GrayToBgraConverter.class, 0, 8, PixelFormat2.getRgba32Bpp());
        registerFormatIndex(YToYCbCrConverter.class, 0, 16, PixelFormat2.getYCbCr());
        registerFormatIndex(Gray16ToRgb.class, 0, 16, PixelFormat2.getRgb24Bpp());
        registerFormatIndex(GrayAlphaToRgba.class, 0, 16, PixelFormat2.getRgb32Bpp());
        registerFormatIndex(RgbToRgb555.class, 0, 16, PixelFormat2.getRgb16Bpp555());
        registerFormatIndex(GrayToRgba32Converter.class, 0, 16, PixelFormat2.getRgba32Bpp());
        registerFormatIndex(GrayToRgb.class, 0, 16, PixelFormat2.getRgb24BppRgb());
        registerFormatIndex(SampleSkipConverter.class, 0, 16, PixelFormat2.getGrayscaleFormat());
        // These FormatRule entries for source type 3 accept any source bit count. They sit behind
        // any earlier rule in the same bucket, such as the 36-bit PaletteIndexRule registered at
        // the top.
        registerFormat(YCbCrConverter2.class, 3, PixelFormat2.getRgb24BppRgb());
        registerFormat(LookupToRgba.class, 3, PixelFormat2.getRgba32Bpp());
        registerFormat(PaletteToBgrConverter.class, 3, PixelFormat2.getRgb24Bpp());
        registerFormat(ResamplerFactory.class, 3, PixelFormat2.getRgb16Bpp555());
        registerFormat(YuvToRgba.class, 3, PixelFormat2.getRgb32Bpp());
        registerFormat(YcckToCmyk.class, 3, PixelFormat2.getCmyk());
        registerFormat(Rgb24ToChannel0.class, 3, PixelFormat2.getGrayscaleFormat());
        registerFormat(RgbToGrayAlphaConverter.class, 3, PixelFormat2.getGrayscaleAlpha16Bpp());
        // Same class and 8 total bits for destination types 2, 1, 4, 0, 3 and 5. Each IndexRule
        // sits behind rules already registered in its bucket.
        registerIndex(PackedPaletteConverter.class, 3, 2, 8);
        registerIndex(PackedPaletteConverter.class, 3, 1, 8);
        registerIndex(PackedPaletteConverter.class, 3, 4, 8);
        registerIndex(PackedPaletteConverter.class, 3, 0, 8);
        registerIndex(PackedPaletteConverter.class, 3, 3, 8);
        registerIndex(PackedPaletteConverter.class, 3, 5, 8);
        // Source type 4 rules choose by destination total bits alone: type 1 at 24, 16 or 32 bits,
        // type 2 at 32 or 24, and type 0 at 16 or 8.
        registerIndex(CmykToRgbConverter.class, 4, 1, 24);
        registerIndex(CoordinateIndexer.class, 4, 1, 16);
        registerIndex(CmykToRgba32Converter.class, 4, 1, 32);
        registerIndex(CmykToRgbaConverter.class, 4, 2, 32);
        registerIndex(ChartSeriesData.class, 4, 2, 24);
        registerIndex(CmykToGray2.class, 4, 0, 16);
        registerIndex(CmykToGray.class, 4, 0, 8);
        // DepthRule entries match any destination of their type pair, here source 4 to type 3 and,
        // next, source 5 to type 4.
        registerDepth(CmykToRgbLutConverter.class, 4, 3);
        registerDepth(YcckToCmykConverter.class, 5, 4);
        registerFormatIndex(GradientSpec.class, 2, 24, PixelFormat2.getRgb16Bpp555());
        registerFormatIndex(Rect2.class, 1, 16, PixelFormat2.getRgb24BppRgb());
        registerFormatIndex(RgbToBgrConverter2.class, 2, 24, PixelFormat2.getRgb24Bpp());
        registerFormatIndex(ConverterFactory.class, 2, 24, PixelFormat2.getRgb32Bpp());
        registerFormatIndex(BgrToBgraConverter.class, 2, 24, PixelFormat2.getRgba32Bpp());
        registerFormatIndex(CmykToRgb.class, 2, 24, PixelFormat2.getCmyk());
        registerFormatIndex(GrayscaleConverter.class, 2, 24, PixelFormat2.getGrayscaleFormat());
        registerFormatIndex(LuminanceConverter2.class, 2, 24, PixelFormat2.getGrayscaleAlpha16Bpp());
        registerFormatIndex(YccLookupConverter.class, 2, 24, PixelFormat2.getYCbCr());
        registerFormatIndex(RgbToMonochrome.class, 2, 32, PixelFormat2.getRgbIndexed8Bpp());
        registerFormatIndex(Rgb32ToRgb555Converter.class, 2, 32, PixelFormat2.getRgb16Bpp555());
        registerFormatIndex(RgbToBgrConverter.class, 2, 32, PixelFormat2.getRgb24Bpp());
        registerFormatIndex(BgraToRgba.class, 2, 32, PixelFormat2.getRgb32Bpp());
        registerFormatIndex(Rgba32ToRgb24Converter.class, 2, 32, PixelFormat2.getRgb24BppRgb());
        registerFormatIndex(ColorConvertingConverter.class, 2, 32, PixelFormat2.getCmyk());
        registerFormatIndex(ArrayBase.class, 2, 32, PixelFormat2.getGrayscaleFormat());
        registerFormatIndex(BgraToGrayAlpha.class, 2, 32, PixelFormat2.getGrayscaleAlpha16Bpp());
        registerFormatIndex(YCbCrToRgb.class, 2, 32, PixelFormat2.getYCbCr());
        // Same class and source depth for four destination formats; each call adds its own
        // PaletteIndexRule.
        registerFormatIndex(Rgb555ToMonochrome.class, 1, 16, PixelFormat2.getRgbIndexed1Bpp());
        registerFormatIndex(Rgb555ToMonochrome.class, 1, 16, PixelFormat2.getRgbIndexed2Bpp());
        registerFormatIndex(Rgb555ToMonochrome.class, 1, 16, PixelFormat2.getRgbIndexed4Bpp());
        registerFormatIndex(Rgb555ToMonochrome.class, 1, 16, PixelFormat2.getRgbIndexed8Bpp());
        registerFormatIndex(Rgb555Converter.class, 1, 16, PixelFormat2.getRgb24Bpp());
        registerFormatIndex(Rgb16Converter.class, 1, 16, PixelFormat2.getRgb32Bpp());
        registerFormatIndex(Rgb555ToCmykConverter.class, 1, 16, PixelFormat2.getCmyk());
        registerFormatIndex(PaletteIndexPacker.class, 1, 24, PixelFormat2.getRgbIndexed1Bpp());
        registerFormatIndex(PaletteIndexPacker.class, 1, 24, PixelFormat2.getRgbIndexed2Bpp());
        registerFormatIndex(PaletteIndexPacker.class, 1, 24, PixelFormat2.getRgbIndexed4Bpp());
        registerFormatIndex(PaletteIndexPacker.class, 1, 24, PixelFormat2.getRgbIndexed8Bpp());
        registerFormatIndex(Rgb24To16Packer.class, 1, 24, PixelFormat2.getRgb16Bpp555());
        registerFormatIndex(RgbToRgba.class, 1, 24, PixelFormat2.getRgb32Bpp());
        registerFormatIndex(Section.class, 1, 24, PixelFormat2.getYCbCr());
        registerFormatIndex(RgbaToCmykConverter.class, 1, 24, PixelFormat2.getCmyk());
        registerFormatIndex(RgbToGrayConverter.class, 1, 24, PixelFormat2.getGrayscaleFormat());
        registerFormatIndex(BgrConverter.class, 1, 24, PixelFormat2.getRgb24BppRgb());
        registerFormatIndex(BgrToRgba.class, 1, 24, PixelFormat2.getRgba32Bpp());
        registerFormatIndex(MonochromePacker.class, 1, 32, PixelFormat2.getRgbIndexed1Bpp());
        registerFormatIndex(MonochromePacker.class, 1, 32, PixelFormat2.getRgbIndexed2Bpp());
        registerFormatIndex(MonochromePacker.class, 1, 32, PixelFormat2.getRgbIndexed4Bpp());
        registerFormatIndex(MonochromePacker.class, 1, 32, PixelFormat2.getRgbIndexed8Bpp());
        registerFormatIndex(Rgb32To16Packer.class, 1, 32, PixelFormat2.getRgb16Bpp555());
        registerFormatIndex(Rgbx32ToRgb24Converter.class, 1, 32, PixelFormat2.getRgb24Bpp());
        registerFormatIndex(BgrxToRgbLutConverter.class, 1, 32, PixelFormat2.getYCbCr());
        registerFormatIndex(RgbaToCmykConverter.class, 1, 32, PixelFormat2.getCmyk());
        registerFormatIndex(LuminanceConverter.class, 1, 32, PixelFormat2.getGrayscaleFormat());
        registerFormatIndex(RgbToBgrConverter.class, 1, 32, PixelFormat2.getRgb24BppRgb());
        registerFormatIndex(BgraToRgba.class, 1, 32, PixelFormat2.getRgba32Bpp());
        // Here the source bit argument varies while the class stays fixed, giving one rule per
        // source depth and destination format pair.
        registerFormatIndex(PaletteToPackedConverter.class, 1, 8, PixelFormat2.getRgbIndexed8Bpp());
        registerFormatIndex(PaletteToPackedConverter.class, 1, 4, PixelFormat2.getRgbIndexed4Bpp());
        registerFormatIndex(PaletteToPackedConverter.class, 1, 2, PixelFormat2.getRgbIndexed2Bpp());
        registerFormatIndex(PaletteToPackedConverter.class, 1, 1, PixelFormat2.getRgbIndexed1Bpp());
        registerFormatIndex(NodeWriter.class, 1, 8, PixelFormat2.getRgbIndexed4Bpp());
        registerFormatIndex(NodeWriter.class, 1, 8, PixelFormat2.getRgbIndexed2Bpp());
        registerFormatIndex(NodeWriter.class, 1, 8, PixelFormat2.getRgbIndexed1Bpp());
        registerFormatIndex(NodeWriter.class, 1, 4, PixelFormat2.getRgbIndexed2Bpp());
        registerFormatIndex(NodeWriter.class, 1, 4, PixelFormat2.getRgbIndexed1Bpp());
        registerFormatIndex(NodeWriter.class, 1, 2, PixelFormat2.getRgbIndexed1Bpp());
        registerFormatIndex(XPathNode.class, 1, 1, PixelFormat2.getRgbIndexed2Bpp());
        registerFormatIndex(XPathNode.class, 1, 1, PixelFormat2.getRgbIndexed4Bpp());
        registerFormatIndex(XPathNode.class, 1, 1, PixelFormat2.getRgbIndexed8Bpp());
        registerFormatIndex(XPathNode.class, 1, 2, PixelFormat2.getRgbIndexed4Bpp());
        registerFormatIndex(XPathNode.class, 1, 2, PixelFormat2.getRgbIndexed8Bpp());
        registerFormatIndex(XPathNode.class, 1, 4, PixelFormat2.getRgbIndexed8Bpp());
        registerFormatIndex(PaletteToGrayscaleConverter.class, 1, 1, PixelFormat2.getGrayscaleAlpha16Bpp());
        registerFormatIndex(PaletteToGrayscaleConverter.class, 1, 2, PixelFormat2.getGrayscaleAlpha16Bpp());
        registerFormatIndex(PaletteToGrayscaleConverter.class, 1, 4, PixelFormat2.getGrayscaleAlpha16Bpp());
        registerFormatIndex(PaletteToGrayscaleConverter.class, 1, 8, PixelFormat2.getGrayscaleAlpha16Bpp());
        registerFormatIndex(Container2.class, 1, 1, PixelFormat2.getRgb16Bpp555());
        registerFormatIndex(Container2.class, 1, 2, PixelFormat2.getRgb16Bpp555());
        registerFormatIndex(Container2.class, 1, 4, PixelFormat2.getRgb16Bpp555());
        registerFormatIndex(Container2.class, 1, 8, PixelFormat2.getRgb16Bpp555());
        registerFormatIndex(PackedToRgb24Converter.class, 1, 1, PixelFormat2.getRgb24Bpp());
        registerFormatIndex(PackedToRgb24Converter.class, 1, 2, PixelFormat2.getRgb24Bpp());
        registerFormatIndex(PackedToRgb24Converter.class, 1, 4, PixelFormat2.getRgb24Bpp());
        registerFormatIndex(PackedToRgb24Converter.class, 1, 8, PixelFormat2.getRgb24Bpp());
        registerFormatIndex(PaletteToRgb24Converter.class, 1, 1, PixelFormat2.getRgb24BppRgb());
        registerFormatIndex(PaletteToRgb24Converter.class, 1, 2, PixelFormat2.getRgb24BppRgb());
        registerFormatIndex(PaletteToRgb24Converter.class, 1, 4, PixelFormat2.getRgb24BppRgb());
        registerFormatIndex(PaletteToRgb24Converter.class, 1, 8, PixelFormat2.getRgb24BppRgb());
        registerFormatIndex(ColorLookupTableBuilder.class, 1, 1, PixelFormat2.getRgb32Bpp());
        registerFormatIndex(ColorLookupTableBuilder.class, 1, 2, PixelFormat2.getRgb32Bpp());
        registerFormatIndex(ColorLookupTableBuilder.class, 1, 4, PixelFormat2.getRgb32Bpp());
        registerFormatIndex(ColorLookupTableBuilder.class, 1, 8, PixelFormat2.getRgb32Bpp());
        registerFormatIndex(PaletteToRgba32Converter.class, 1, 1, PixelFormat2.getRgba32Bpp());
        registerFormatIndex(PaletteToRgba32Converter.class, 1, 2, PixelFormat2.getRgba32Bpp());
        registerFormatIndex(PaletteToRgba32Converter.class, 1, 4, PixelFormat2.getRgba32Bpp());
        registerFormatIndex(PaletteToRgba32Converter.class, 1, 8, PixelFormat2.getRgba32Bpp());
        // Last in its bucket, so it is tried only after every earlier rule for the same type pair,
        // including the 36-bit rule for this class.
        registerFormatIndex(PlanarToInterleaved.class, 2, 24, PixelFormat2.getRgb24BppRgb());
    }

    // Packs the source type into the high 32 bits and the destination type into the low bits.
    private static long compositeKey(int left, int right) {
        // Example: compositeKey(1, 3) gives 0x100000003 = 4294967299. The right value is
        // sign-extended by the cast, so only non-negative types keep the two halves apart.
        return (((long) left) << 32) | ((long) right);
    }

    // The first registered rule that matches the formats supplies the converter.
    private static ColorConverter2 findConverter(PixelFormat2 sourceFormat, PixelFormat2 destinationFormat) {
        ColorConverter2 converter = null;
        // The key uses color space types only; bit counts are left to each rule's matches test.
        long key = compositeKey(sourceFormat.getColorSpaceType(), destinationFormat.getColorSpaceType());
        if (converterTable.containsKey(Long.valueOf(key))) {
            ItemList<ConversionRule> rules = (ItemList) converterTable.get_Item(Long.valueOf(key));
            // Iteration follows registration order, and the break below stops at the first
            // accepting rule.
            Iterator iterator = rules.createIterator();
            try {
                while (iterator.hasNext()) {
                    ConversionRule rule = (ConversionRule) iterator.next();
                    // Both formats are passed, but of the four rule kinds only PaletteIndexRule
                    // reads the source format.
                    if (rule.matches(sourceFormat, destinationFormat)) {
                        converter = rule.newConverter();
                        break;
                    }
                }
            } finally {
                // The finally block disposes the iterator when it implements Disposable. This also
                // happens when matches or newConverter throws or the loop breaks early.
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        // Null when the pair has no bucket or no rule matched; convert turns that into
        // NotSupportedException2.
        return converter;
    }

    /**
     * Base for the table's rules. matches decides whether a rule fits a format pair already
     * narrowed to its bucket, and newConverter supplies the converter.
     */
    private static abstract class ConversionRule {
        /**
         * The private constructor means only classes nested in this file can extend it.
         */
        private ConversionRule() {
        }

        public abstract boolean matches(PixelFormat2 sourceFormat, PixelFormat2 destinationFormat);

        public abstract ColorConverter2 newConverter();
    }

    /**
     * Matches on destination total bits only; index holds that bit count.
     */
    private static class IndexRule<T extends ColorConverter2> extends ConversionRule {
        private final int index;
        private Class<T> targetType;

        public IndexRule(Class<T> targetType, int index) {
            super();
            this.targetType = targetType;
            this.index = index;
        }

        @Override
        public boolean matches(PixelFormat2 sourceFormat, PixelFormat2 destinationFormat) {
            return destinationFormat.getTotalBits() == this.index;
        }

        @Override
        public ColorConverter2 newConverter() {
            // The rule keeps only the class, so the converter comes from TypeUtil.createInstance
            // at lookup time and no instance is stored in the rule.
            return TypeUtil.createInstance(this.targetType);
        }
    }

    /**
     * Matches a destination with the same color space type and total bits as the stored format;
     * the source is ignored.
     */
    private static class FormatRule<T extends ColorConverter2> extends ConversionRule {
        private final PixelFormat2 format;
        private Class<T> targetType;

        public FormatRule(Class<T> targetType, PixelFormat2 format) {
            super();
            this.targetType = targetType;
            this.format = format;
        }

        @Override
        public boolean matches(PixelFormat2 sourceFormat, PixelFormat2 destinationFormat) {
            return destinationFormat.getColorSpaceType() == this.format.getColorSpaceType()
                    && destinationFormat.getTotalBits() == this.format.getTotalBits();
        }

        @Override
        public ColorConverter2 newConverter() {
            return TypeUtil.createInstance(this.targetType);
        }
    }

    /**
     * depth holds a color space type, not a bit count, and matches compares it with the
     * destination's type.
     */
    private static class DepthRule<T extends ColorConverter2> extends ConversionRule {
        private final int depth;
        private Class<T> targetType;

        public DepthRule(Class<T> targetType, int depth) {
            super();
            this.targetType = targetType;
            this.depth = depth;
        }

        @Override
        public boolean matches(PixelFormat2 sourceFormat, PixelFormat2 destinationFormat) {
            return destinationFormat.getColorSpaceType() == this.depth;
        }

        @Override
        public ColorConverter2 newConverter() {
            return TypeUtil.createInstance(this.targetType);
        }
    }

    /**
     * index holds the required source total bits. The destination must also match the stored
     * format's color space type and total bits.
     */
    private static class PaletteIndexRule<T extends ColorConverter2> extends ConversionRule {
        private final PixelFormat2 format;
        private final int index;
        private Class<T> targetType;

        public PaletteIndexRule(Class<T> targetType, PixelFormat2 format, int index) {
            super();
            this.targetType = targetType;
            this.format = format;
            this.index = index;
        }

        @Override
        public boolean matches(PixelFormat2 sourceFormat, PixelFormat2 destinationFormat) {
            return destinationFormat.getColorSpaceType() == this.format.getColorSpaceType()
                    && destinationFormat.getTotalBits() == this.format.getTotalBits()
                    && this.index == sourceFormat.getTotalBits();
        }

        @Override
        public ColorConverter2 newConverter() {
            return TypeUtil.createInstance(this.targetType);
        }
    }
}
