/*
 * Picks and prepares a pixel converter for a source and destination PixelFormat2 pair. A static
 * initializer fills a shared table whose long keys pack a source pixel-format code into the high
 * 32 bits and a destination code into the low 32 bits. Each key holds an ordered list of entries
 * that test the exact formats and create a converter class by reflection. convertPixels first
 * tries a custom converter, then a pass-through when formats and palettes agree, checks the
 * fallback index for source code 1, and otherwise takes the first matching table entry,
 * initializing whichever converter it chose or throwing NotImplementedException when none fits.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.LongKeyedMap;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorConverter3;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.IndexedColorConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.CachedPalette;

/**
 * Registry for pixel format converter instances.
 * <p>
 * Manages the registration and lookup of pixel converter implementations
 * based on source and destination pixel formats.
 * </p>
 */
public final class ConverterRegistry {
    /**
     * Buckets of entries keyed by (source pixel-format code << 32) | destination code. In the
     * shown code it is written only from the static initializer, through getConverterBucket, and
     * afterwards only read by findConverter; the JVM runs that initializer once per class load.
     * Entry order inside a bucket is registration order, and that order decides which converter
     * wins.
     */
    private static final LongKeyedMap<ItemList<ConverterEntry>> converterTable = new LongKeyedMap<>();

    static {
        // Register 12-bit channel converters
        registerChannelConverter(Rgb24Converter.class, 0, new int[]{12}, PixelFormat2.getRgb24BppPng());
        // The first int of each register call is the source pixel-format code, since findConverter
        // puts the source format's code in the same high bits. This channel entry shares its
        // bucket with the format entry for the same class registered later for source code 3, and
        // it comes first, so a 12,12,12 source matches here before the broader format entry is
        // tried.
        registerChannelConverter(PlanarRgb24PngConverter.class, 3, new int[]{12, 12, 12}, PixelFormat2.getRgb24BppPng());
        registerChannelConverter(PlanarToPackedConverter.class, 2, new int[]{12, 12, 12}, PixelFormat2.getRgb24BppPng());

        // Register channel-based converters
        registerChannelConverter(RgbToCmykConverter.class, 0, new int[]{8}, PixelFormat2.getCmyk());
        registerChannelConverter(GrayscaleAlphaConverter.class, 0, new int[]{8}, PixelFormat2.getGrayscaleAlpha());
        registerChannelConverter(AuxiliaryConverter.class, 0, new int[]{8}, PixelFormat2.getAuxiliary());
        registerChannelConverter(YCbCrConverter.class, 0, new int[]{8}, PixelFormat2.getYCbCr());
        // Registering one class for several destinations adds one entry per call; each entry still
        // compares the destination's code and bits per pixel, so it serves only the destination it
        // was registered with.
        registerChannelConverter(Rgb24Converter.class, 0, new int[]{8}, PixelFormat2.getRgb24Bpp());
        registerChannelConverter(Rgb24Converter.class, 0, new int[]{8}, PixelFormat2.getRgb24BppPng());
        registerChannelConverter(Rgb32Converter.class, 0, new int[]{8}, PixelFormat2.getRgb32Bpp());
        registerChannelConverter(GrayToRgbaConverter.class, 0, new int[]{8}, PixelFormat2.getRgba32Bpp());
        // Two-channel sources must have exactly two 8-bit channels; a source with a single 16-bit
        // channel has the same total but fails channelBitsMatch on channel count.
        registerChannelConverter(YCbCrPairConverter.class, 0, new int[]{8, 8}, PixelFormat2.getYCbCr());
        registerChannelConverter(Gray16ToRgb24Converter.class, 0, new int[]{8, 8}, PixelFormat2.getRgb24Bpp());
        registerChannelConverter(Rgb32PairConverter.class, 0, new int[]{8, 8}, PixelFormat2.getRgb32Bpp());
        registerChannelConverter(Gray8ToRgb16Converter.class, 0, new int[]{8, 8}, PixelFormat2.getRgb16Bpp555());
        registerChannelConverter(Gray16ToRgba32Converter.class, 0, new int[]{8, 8}, PixelFormat2.getRgba32Bpp());
        registerChannelConverter(GrayToRgb24Converter.class, 0, new int[]{8, 8}, PixelFormat2.getRgb24BppPng());
        registerChannelConverter(GrayscalePairConverter.class, 0, new int[]{8, 8}, PixelFormat2.getGrayscale());
        // These single 32-bit channel entries can share buckets with the single 8-bit entries
        // above, but totalBits (32 against 8) keeps them from matching the same source.
        registerChannelConverter(Gray32Converter.class, 0, new int[]{32}, PixelFormat2.getGrayscale());
        registerChannelConverter(Rgb24Int32Converter.class, 0, new int[]{32}, PixelFormat2.getRgb24Bpp());
        registerChannelConverter(Rgb24Int32Converter.class, 0, new int[]{32}, PixelFormat2.getRgb24BppPng());
        registerChannelConverter(Rgb32Int32Converter.class, 0, new int[]{32}, PixelFormat2.getRgb32Bpp());
        registerChannelConverter(Rgb32Int32Converter.class, 0, new int[]{32}, PixelFormat2.getRgba32Bpp());
        registerChannelConverter(Cmyk32Converter.class, 0, new int[]{32}, PixelFormat2.getCmyk());
        registerChannelConverter(YCbCr32Converter.class, 0, new int[]{32}, PixelFormat2.getYCbCr());

        // Register format converters
        registerFormatConverter(PlanarRgb24PngConverter.class, 3, PixelFormat2.getRgb24BppPng());
        registerFormatConverter(YCbCrToRgbaConverter.class, 3, PixelFormat2.getRgba32Bpp());
        registerFormatConverter(PlanarRgb24Converter.class, 3, PixelFormat2.getRgb24Bpp());
        registerFormatConverter(PlanarRgb555Converter.class, 3, PixelFormat2.getRgb16Bpp555());
        registerFormatConverter(YCbCrToBgraPaletteConverter.class, 3, PixelFormat2.getRgb32Bpp());
        registerFormatConverter(YCbCrToCmykRgbaConverter.class, 3, PixelFormat2.getCmyk());
        registerFormatConverter(PlanarGrayscaleConverter.class, 3, PixelFormat2.getGrayscale());
        registerFormatConverter(PlanarGrayscaleAlphaConverter.class, 3, PixelFormat2.getGrayscaleAlpha());

        // Register bits per pixel converters
        registerBitsPerPixelConverter(PlanarBitDepthConverter.class, 3, 2, 8);
        registerBitsPerPixelConverter(PlanarBitDepthConverter.class, 3, 1, 8);
        registerBitsPerPixelConverter(PlanarBitDepthConverter.class, 3, 4, 8);
        registerBitsPerPixelConverter(PlanarBitDepthConverter.class, 3, 0, 8);
        registerBitsPerPixelConverter(PlanarBitDepthConverter.class, 3, 3, 8);
        registerBitsPerPixelConverter(PlanarBitDepthConverter.class, 3, 5, 8);

        // Register quad (4-channel) converters
        registerChannelConverter(QuadRgb24Converter.class, 4, new int[]{8, 8, 8, 8}, PixelFormat2.getRgb24Bpp());
        registerChannelConverter(QuadRgb555Converter.class, 4, new int[]{8, 8, 8, 8}, PixelFormat2.getRgb16Bpp555());
        registerChannelConverter(QuadRgb32Converter.class, 4, new int[]{8, 8, 8, 8}, PixelFormat2.getRgb32Bpp());
        registerChannelConverter(QuadRgba32Converter.class, 4, new int[]{8, 8, 8, 8}, PixelFormat2.getRgba32Bpp());
        registerChannelConverter(QuadRgb24PngConverter.class, 4, new int[]{8, 8, 8, 8}, PixelFormat2.getRgb24BppPng());
        registerChannelConverter(CmykToGrayAlphaConverter.class, 4, new int[]{8, 8, 8, 8}, PixelFormat2.getGrayscaleAlpha());
        registerChannelConverter(QuadGrayscaleConverter.class, 4, new int[]{8, 8, 8, 8}, PixelFormat2.getGrayscale());
        registerChannelConverter(QuadYCbCrConverter.class, 4, new int[]{8, 8, 8, 8}, PixelFormat2.getYCbCr());

        // Matches on the destination code alone, which the bucket key already fixes at 4, so every
        // request with source code 5 and destination code 4 gets PixelFormat4Converter whatever
        // its bit depths or channels.
        registerPixelFormatConverter(PixelFormat4Converter.class, 5, 4);

        // Register converters from source formats 2 and 1
        registerChannelConverter(TripleRgb555Converter.class, 2, new int[]{8, 8, 8}, PixelFormat2.getRgb16Bpp555());
        // The layouts 5,5,5,1 and 5,6,5 both total 16 bits, so totalBits cannot tell them apart;
        // channelBitsMatch separates them by channel count and width, which is why each layout
        // gets its own registration.
        registerChannelConverter(MixedRgb565Converter.class, 1, new int[]{5, 5, 5, 1}, PixelFormat2.getRgb24BppPng());
        registerChannelConverter(MixedRgb565Converter.class, 1, new int[]{5, 6, 5}, PixelFormat2.getRgb24BppPng());
        registerChannelConverter(TripleRgb24Converter.class, 2, new int[]{8, 8, 8}, PixelFormat2.getRgb24Bpp());
        registerChannelConverter(TripleRgb32Converter.class, 2, new int[]{8, 8, 8}, PixelFormat2.getRgb32Bpp());
        registerChannelConverter(TripleRgba32Converter.class, 2, new int[]{8, 8, 8}, PixelFormat2.getRgba32Bpp());
        registerChannelConverter(TripleCmykConverter.class, 2, new int[]{8, 8, 8}, PixelFormat2.getCmyk());
        registerChannelConverter(TripleGrayscaleConverter.class, 2, new int[]{8, 8, 8}, PixelFormat2.getGrayscale());
        registerChannelConverter(TripleGrayscaleAlphaConverter.class, 2, new int[]{8, 8, 8}, PixelFormat2.getGrayscaleAlpha());
        registerChannelConverter(TripleAuxiliaryConverter.class, 2, new int[]{8, 8, 8}, PixelFormat2.getAuxiliary());
        registerChannelConverter(TripleYCbCrConverter.class, 2, new int[]{8, 8, 8}, PixelFormat2.getYCbCr());
        registerChannelConverter(Bucket2Indexed8Converter.class, 2, new int[]{8, 8, 8, 8}, PixelFormat2.getRgbIndexed8Bpp());
        registerChannelConverter(Bucket2Rgb555Converter.class, 2, new int[]{8, 8, 8, 8}, PixelFormat2.getRgb16Bpp555());
        registerChannelConverter(Bucket2Rgb24Converter.class, 2, new int[]{8, 8, 8, 8}, PixelFormat2.getRgb24Bpp());
        registerChannelConverter(Bucket2Rgb32Converter.class, 2, new int[]{8, 8, 8, 8}, PixelFormat2.getRgb32Bpp());
        registerChannelConverter(Bucket2Rgb24PngConverter.class, 2, new int[]{8, 8, 8, 8}, PixelFormat2.getRgb24BppPng());
        registerChannelConverter(Bucket2CmykConverter.class, 2, new int[]{8, 8, 8, 8}, PixelFormat2.getCmyk());
        registerChannelConverter(Bucket2GrayscaleConverter.class, 2, new int[]{8, 8, 8, 8}, PixelFormat2.getGrayscale());
        registerChannelConverter(Bucket2GrayscaleAlphaConverter.class, 2, new int[]{8, 8, 8, 8}, PixelFormat2.getGrayscaleAlpha());
        registerChannelConverter(Bucket2AuxiliaryConverter.class, 2, new int[]{8, 8, 8, 8}, PixelFormat2.getAuxiliary());
        registerChannelConverter(Bucket2YCbCrConverter.class, 2, new int[]{8, 8, 8, 8}, PixelFormat2.getYCbCr());
        // The next eight entries pair each of the two 16-bit layouts with each indexed
        // destination; an entry never serves another destination because matches also compares the
        // destination's bits per pixel.
        registerChannelConverter(Bucket1IndexedConverter.class, 1, new int[]{5, 5, 5, 1}, PixelFormat2.getRgbIndexed1Bpp());
        registerChannelConverter(Bucket1IndexedConverter.class, 1, new int[]{5, 6, 5}, PixelFormat2.getRgbIndexed1Bpp());
        registerChannelConverter(Bucket1IndexedConverter.class, 1, new int[]{5, 5, 5, 1}, PixelFormat2.getRgbIndexed2Bpp());
        registerChannelConverter(Bucket1IndexedConverter.class, 1, new int[]{5, 6, 5}, PixelFormat2.getRgbIndexed2Bpp());
        registerChannelConverter(Bucket1IndexedConverter.class, 1, new int[]{5, 5, 5, 1}, PixelFormat2.getRgbIndexed4Bpp());
        registerChannelConverter(Bucket1IndexedConverter.class, 1, new int[]{5, 6, 5}, PixelFormat2.getRgbIndexed4Bpp());
        registerChannelConverter(Bucket1IndexedConverter.class, 1, new int[]{5, 5, 5, 1}, PixelFormat2.getRgbIndexed8Bpp());
        registerChannelConverter(Bucket1IndexedConverter.class, 1, new int[]{5, 6, 5}, PixelFormat2.getRgbIndexed8Bpp());
        registerChannelConverter(Bucket1Rgb24Converter.class, 1, new int[]{5, 5, 5, 1}, PixelFormat2.getRgb24Bpp());
        registerChannelConverter(Bucket1Rgb24Converter.class, 1, new int[]{5, 6, 5}, PixelFormat2.getRgb24Bpp());
        registerChannelConverter(Rgb16ToRgb32Converter.class, 1, new int[]{5, 5, 5, 1}, PixelFormat2.getRgb32Bpp());
        registerChannelConverter(Rgb16ToRgb32Converter.class, 1, new int[]{5, 6, 5}, PixelFormat2.getRgb32Bpp());
        registerChannelConverter(Rgb16ToCmykConverter.class, 1, new int[]{5, 5, 5, 1}, PixelFormat2.getCmyk());
        registerChannelConverter(Rgb16ToCmykConverter.class, 1, new int[]{5, 6, 5}, PixelFormat2.getCmyk());
        // Under source code 1, three 8-bit channels (24 bits) and four 8-bit channels (32 bits)
        // are different sources even when the destination is the same.
        registerChannelConverter(PaletteBitPackConverter.class, 1, new int[]{8, 8, 8}, PixelFormat2.getRgbIndexed1Bpp());
        registerChannelConverter(PaletteBitPackConverter.class, 1, new int[]{8, 8, 8}, PixelFormat2.getRgbIndexed2Bpp());
        registerChannelConverter(PaletteBitPackConverter.class, 1, new int[]{8, 8, 8}, PixelFormat2.getRgbIndexed4Bpp());
        registerChannelConverter(PaletteBitPackConverter.class, 1, new int[]{8, 8, 8}, PixelFormat2.getRgbIndexed8Bpp());
        registerChannelConverter(Rgb555Converter.class, 1, new int[]{8, 8, 8}, PixelFormat2.getRgb16Bpp555());
        registerChannelConverter(RgbToRgbaConverter.class, 1, new int[]{8, 8, 8}, PixelFormat2.getRgb32Bpp());
        registerChannelConverter(YCbCrLookupToRgbConverter.class, 1, new int[]{8, 8, 8}, PixelFormat2.getYCbCr());
        registerChannelConverter(Bucket1CmykConverter.class, 1, new int[]{8, 8, 8}, PixelFormat2.getCmyk());
        registerChannelConverter(Bucket1GrayscaleConverter.class, 1, new int[]{8, 8, 8}, PixelFormat2.getGrayscale());
        registerChannelConverter(Bucket1AuxiliaryConverter.class, 1, new int[]{8, 8, 8}, PixelFormat2.getAuxiliary());
        registerChannelConverter(BgrToRgbConverter.class, 1, new int[]{8, 8, 8}, PixelFormat2.getRgb24BppPng());
        registerChannelConverter(BgrToRgbaConverter.class, 1, new int[]{8, 8, 8}, PixelFormat2.getRgba32Bpp());
        registerChannelConverter(PaletteIndexPacker.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.getRgbIndexed1Bpp());
        registerChannelConverter(PaletteIndexPacker.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.getRgbIndexed2Bpp());
        registerChannelConverter(PaletteIndexPacker.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.getRgbIndexed4Bpp());
        registerChannelConverter(PaletteIndexPacker.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.getRgbIndexed8Bpp());
        registerChannelConverter(RgbToRgb555Converter.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.getRgb16Bpp555());
        registerChannelConverter(Bucket1QuadRgb24Converter.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.getRgb24Bpp());
        registerChannelConverter(Bucket1QuadYCbCrConverter.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.getYCbCr());
        registerChannelConverter(Bucket1CmykConverter.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.getCmyk());
        registerChannelConverter(RgbaToGrayscale.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.getGrayscale());
        registerChannelConverter(RgbaToGrayscaleConverter.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.getAuxiliary());
        registerChannelConverter(Bucket2Rgb24Converter.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.getRgb24BppPng());
        registerChannelConverter(Bucket2Rgb32Converter.class, 1, new int[]{8, 8, 8, 8}, PixelFormat2.getRgba32Bpp());
        // These four pair a single-channel source with the indexed destination whose getter names
        // the same depth: 8 to 8, 4 to 4, 2 to 2 and 1 to 1.
        registerChannelConverter(Bucket1Indexed8Converter.class, 1, new int[]{8}, PixelFormat2.getRgbIndexed8Bpp());
        registerChannelConverter(Bucket1Indexed8Converter.class, 1, new int[]{4}, PixelFormat2.getRgbIndexed4Bpp());
        registerChannelConverter(Bucket1Indexed8Converter.class, 1, new int[]{2}, PixelFormat2.getRgbIndexed2Bpp());
        registerChannelConverter(Bucket1Indexed8Converter.class, 1, new int[]{1}, PixelFormat2.getRgbIndexed1Bpp());
        // These six pair a deeper single-channel source with a shallower indexed destination, by
        // the depth in the getter's name: 8 to 4, 2 or 1, then 4 to 2 or 1, then 2 to 1.
        registerChannelConverter(IndexedBitPacker.class, 1, new int[]{8}, PixelFormat2.getRgbIndexed4Bpp());
        registerChannelConverter(IndexedBitPacker.class, 1, new int[]{8}, PixelFormat2.getRgbIndexed2Bpp());
        registerChannelConverter(IndexedBitPacker.class, 1, new int[]{8}, PixelFormat2.getRgbIndexed1Bpp());
        registerChannelConverter(IndexedBitPacker.class, 1, new int[]{4}, PixelFormat2.getRgbIndexed2Bpp());
        registerChannelConverter(IndexedBitPacker.class, 1, new int[]{4}, PixelFormat2.getRgbIndexed1Bpp());
        registerChannelConverter(IndexedBitPacker.class, 1, new int[]{2}, PixelFormat2.getRgbIndexed1Bpp());
        // These six cover the opposite direction, a shallower source into a deeper indexed
        // destination: 1 to 2, 4 or 8, then 2 to 4 or 8, then 4 to 8.
        registerChannelConverter(Bucket1Indexed4Converter.class, 1, new int[]{1}, PixelFormat2.getRgbIndexed2Bpp());
        registerChannelConverter(Bucket1Indexed4Converter.class, 1, new int[]{1}, PixelFormat2.getRgbIndexed4Bpp());
        registerChannelConverter(Bucket1Indexed4Converter.class, 1, new int[]{1}, PixelFormat2.getRgbIndexed8Bpp());
        registerChannelConverter(Bucket1Indexed4Converter.class, 1, new int[]{2}, PixelFormat2.getRgbIndexed4Bpp());
        registerChannelConverter(Bucket1Indexed4Converter.class, 1, new int[]{2}, PixelFormat2.getRgbIndexed8Bpp());
        registerChannelConverter(Bucket1Indexed4Converter.class, 1, new int[]{4}, PixelFormat2.getRgbIndexed8Bpp());
        // From here on, each class is registered once per single-channel source depth of 1, 2, 4
        // and 8 for one destination.
        registerChannelConverter(Bucket1GrayscaleAlphaConverter.class, 1, new int[]{1}, PixelFormat2.getGrayscaleAlpha());
        registerChannelConverter(Bucket1GrayscaleAlphaConverter.class, 1, new int[]{2}, PixelFormat2.getGrayscaleAlpha());
        registerChannelConverter(Bucket1GrayscaleAlphaConverter.class, 1, new int[]{4}, PixelFormat2.getGrayscaleAlpha());
        registerChannelConverter(Bucket1GrayscaleAlphaConverter.class, 1, new int[]{8}, PixelFormat2.getGrayscaleAlpha());
        registerChannelConverter(Bucket1Rgb555Converter.class, 1, new int[]{1}, PixelFormat2.getRgb16Bpp555());
        registerChannelConverter(Bucket1Rgb555Converter.class, 1, new int[]{2}, PixelFormat2.getRgb16Bpp555());
        registerChannelConverter(Bucket1Rgb555Converter.class, 1, new int[]{4}, PixelFormat2.getRgb16Bpp555());
        registerChannelConverter(Bucket1Rgb555Converter.class, 1, new int[]{8}, PixelFormat2.getRgb16Bpp555());
        registerChannelConverter(Bucket1Rgb24BppConverter.class, 1, new int[]{1}, PixelFormat2.getRgb24Bpp());
        registerChannelConverter(Bucket1Rgb24BppConverter.class, 1, new int[]{2}, PixelFormat2.getRgb24Bpp());
        registerChannelConverter(Bucket1Rgb24BppConverter.class, 1, new int[]{4}, PixelFormat2.getRgb24Bpp());
        registerChannelConverter(Bucket1Rgb24BppConverter.class, 1, new int[]{8}, PixelFormat2.getRgb24Bpp());
        registerChannelConverter(Bucket1Rgb24PngConverter.class, 1, new int[]{1}, PixelFormat2.getRgb24BppPng());
        registerChannelConverter(Bucket1Rgb24PngConverter.class, 1, new int[]{2}, PixelFormat2.getRgb24BppPng());
        registerChannelConverter(Bucket1Rgb24PngConverter.class, 1, new int[]{4}, PixelFormat2.getRgb24BppPng());
        registerChannelConverter(Bucket1Rgb24PngConverter.class, 1, new int[]{8}, PixelFormat2.getRgb24BppPng());
        registerChannelConverter(Bucket1Rgb32Converter.class, 1, new int[]{1}, PixelFormat2.getRgb32Bpp());
        registerChannelConverter(Bucket1Rgb32Converter.class, 1, new int[]{2}, PixelFormat2.getRgb32Bpp());
        registerChannelConverter(Bucket1Rgb32Converter.class, 1, new int[]{4}, PixelFormat2.getRgb32Bpp());
        registerChannelConverter(Bucket1Rgb32Converter.class, 1, new int[]{8}, PixelFormat2.getRgb32Bpp());
        registerChannelConverter(Bucket1Rgba32Converter.class, 1, new int[]{1}, PixelFormat2.getRgba32Bpp());
        registerChannelConverter(Bucket1Rgba32Converter.class, 1, new int[]{2}, PixelFormat2.getRgba32Bpp());
        registerChannelConverter(Bucket1Rgba32Converter.class, 1, new int[]{4}, PixelFormat2.getRgba32Bpp());
        registerChannelConverter(Bucket1Rgba32Converter.class, 1, new int[]{8}, PixelFormat2.getRgba32Bpp());
        // Same class as the 12,12,12 entry for source code 2; both sit in one bucket with the
        // 8,8,8,8 entry for that destination, and totalBits (24, 36 and 32) keeps them apart.
        registerChannelConverter(PlanarToPackedConverter.class, 2, new int[]{8, 8, 8}, PixelFormat2.getRgb24BppPng());
        registerChannelConverter(Bucket1Rgba32ReducedConverter.class, 1, new int[]{5, 5, 5, 1}, PixelFormat2.getRgba32Bpp());
    }

    /**
     * Private so the class is never instantiated; every member is static.
     */
    private ConverterRegistry() {
    }

    /**
     * Chooses a converter for one request and returns it after handing every argument to its
     * initialize method. Order: mode 2 with a non-null colorConverter gives CustomPixelConverter
     * even for identical formats; then equal pixel-format codes with compatible palettes give
     * PassThroughConverter; otherwise findConverter searches the table. Example: mode 0 with both
     * formats at code 3 and 24 bits per pixel passes through, while 24 bits into 32 bits goes to
     * the table. Throws NotImplementedException when the table has no match.
     */
    public static PixelConverterBase convertPixels(int pixelCount, int rowCount, int rowBytes,
                                                   ColorPalette4 sourcePalette, PixelFormat2 sourceFormat, Rectangle2 sourceRect,
                                                   ColorPalette4 destinationPalette, PixelFormat2 destinationFormat, int destStride,
                                                   int mode, IndexedColorConverter indexedConverter, ColorConverter3 colorConverter,
                                                   int fallbackIndex, Object context) {
        // Read up front because the palette checks and the fallback-index bound both need them; a
        // null sourceFormat or destinationFormat fails here with a NullPointerException.
        int bitsPerPixel = sourceFormat.getBitsPerPixel();
        int destBitsPerPixel = destinationFormat.getBitsPerPixel();
        // Stays null until a branch chooses a converter; still null after the branches means the
        // table lookup decides.
        PixelConverterBase converter = null;

        // Custom converter mode
        if (mode == 2 && colorConverter != null) {
            // Tested first, so a supplied colorConverter in mode 2 beats pass-through and every
            // table entry. With mode 2 and a null colorConverter, hasCompatiblePalette always
            // answers false, so pass-through is never picked and the table is consulted.
            converter = new CustomPixelConverter();
        }
        // Pass-through check for matching formats
        else if (sourceFormat.getPixelFormat() == destinationFormat.getPixelFormat() &&
                hasCompatiblePalette(sourcePalette, destinationPalette, mode, bitsPerPixel, destBitsPerPixel)) {
            // Needs equal pixel-format codes plus hasCompatiblePalette, which in mode 1 can throw
            // ArgumentNullException for a missing palette at 8 bits or fewer.
            converter = new PassThroughConverter();
        }
        // Indexed color handling
        else if (sourceFormat.getPixelFormat() == 1) {
            // Reached for source code 1 only when neither the custom nor the pass-through branch
            // chose a converter.
            if (destinationFormat.getPixelFormat() == 1 &&
                    hasCompatiblePalette(sourcePalette, destinationPalette, mode, bitsPerPixel, destBitsPerPixel)) {
                converter = new PassThroughConverter();
            } else if (mode != 2 && destBitsPerPixel <= 8) {
                // Validate fallback index
                if (fallbackIndex >= TypeHelper.toInt(MathUtils.pow(2.0, destBitsPerPixel))) {
                    // Only checked outside mode 2 and for destinations of at most 8 bits: the
                    // index must stay below 2^destBitsPerPixel, for example below 16 for 4 bits,
                    // so 16 or more throws. This branch sets no converter, so a passing check
                    // still leads to the table lookup.
                    throw new ArgumentOutOfRangeException("fallbackIndex",
                            StringUtils.concat(new Object[]{
                                    "Cannot use fallback index since the index value is out of range for the ",
                                    destinationFormat,
                                    " format."
                            }));
                }
            }
        }

        // Find appropriate converter if not already selected
        if (converter == null) {
            // Runs for every request the custom and pass-through branches did not take, including
            // source code 1 after its fallback check.
            converter = findConverter(sourceFormat, destinationFormat);
        }

        // Throw if no converter found
        if (converter == null) {
            // Also reached by mode 2 without a colorConverter when the table has no match; the
            // message names both formats.
            throw new NotImplementedException(
                    StringUtils.format("Cannot perform conversion from {0} to {1} format.",
                            new Object[]{sourceFormat, destinationFormat}));
        }

        // Initialize and configure the converter
        converter.initialize(pixelCount, rowCount, rowBytes, sourcePalette, sourceFormat,
                sourceRect.Clone(), destinationPalette, destinationFormat, destStride,
                mode, indexedConverter, colorConverter, fallbackIndex, context);

        // The initialize call above receives every request argument unchanged except sourceRect,
        // passed as sourceRect.Clone(); a null sourceRect fails there after a converter was
        // already chosen. Each call returns a freshly constructed instance, never one shared with
        // another request.
        return converter;
    }

    /**
     * Decides whether pass-through is allowed. In mode 1 it requires a palette for each side of at
     * most 8 bits and compares them through isPaletteIdentical; in every other mode only equal
     * bits per pixel count, and mode 2 is never compatible. Example: mode 0 with 8 and 8 bits
     * returns true without looking at either palette, even if both are null.
     */
    private static boolean hasCompatiblePalette(ColorPalette4 sourcePalette, ColorPalette4 destinationPalette,
                                                int mode, int sourceBits, int destBits) {
        boolean result;

        if (mode == 1) {
            // Validate source palette
            if (sourceBits <= 8 && sourcePalette == null) {
                // These null checks also guarantee isPaletteIdentical non-null palettes whenever
                // it reads their entries, because it reads them only for bit counts of 8 or fewer.
                throw new ArgumentNullException("sourcePalette",
                        "The source palette must exist for bits count <= 8.");
            }

            // Validate destination palette
            if (destBits <= 8 && destinationPalette == null) {
                throw new ArgumentNullException("destinationColorPalette",
                        "The destination palette must exist for bits count <= 8.");
            }

            result = isPaletteIdentical(sourcePalette, destinationPalette, sourceBits, destBits);
        } else {
            result = (sourceBits == destBits) && mode != 2;
        }

        return result;
    }

    /**
     * Tells whether the destination palette can stand in for the source palette. Different bit
     * counts never qualify; equal counts above 8 qualify with no palette check. For equal counts
     * of 8 or fewer, palettes that ObjectUtils.areEqual reports equal qualify at once; otherwise
     * each usable source color must map, by nearest-color lookup, back to its own index in the
     * destination.
     */
    private static boolean isPaletteIdentical(ColorPalette4 sourcePalette, ColorPalette4 destinationPalette,
                                              int sourceBits, int destBits) {
        boolean identical = sourceBits == destBits;

        if (identical && sourceBits <= 8) {
            identical = ObjectUtils.areEqual(sourcePalette, destinationPalette);

            if (!identical) {
                identical = true;
                int[] sourceEntries = sourcePalette.getArgb32Entries();
                int[] destEntries = destinationPalette.getArgb32Entries();

                // Calculate actual entry counts based on bits
                int sourceMax = TypeHelper.toInt(MathUtils.pow(2.0, sourceBits));
                int destMax = TypeHelper.toInt(MathUtils.pow(2.0, destBits));
                // Only the first 2^bits entries are usable, so longer palettes are cut down.
                // Example: 4 bits gives 16, so a 20-entry source counts as 16 and a 10-entry
                // destination as 10.
                int sourceCount = MathUtils.min(sourceEntries.length, sourceMax);
                int destCount = MathUtils.min(destEntries.length, destMax);

                // The destination must offer at least as many usable entries as the source; with
                // 16 and 10 from the example this fails and the result is false. Both bit counts
                // are equal here, so the two caps are the same.
                if (destCount >= sourceCount) {
                    // Always equal to sourceCount inside this branch.
                    int commonCount = MathUtils.min(sourceCount, destCount);
                    // Nearest-color lookup over the destination palette
                    CachedPalette cachedPalette = new CachedPalette(destinationPalette);

                    // Compare each color in the palette
                    for (int index = 0; index < commonCount; index++) {
                        // Example: if source entry 2 is nearest to destination entry 5, index 2
                        // would not keep its color under pass-through, so the palettes are not
                        // treated as identical.
                        if (cachedPalette.getNearestColorIndex(sourceEntries[index]) != index) {
                            return false;
                        }
                    }
                    // Every compared source entry mapped back to its own index.
                    return identical;
                }
                // The destination has fewer usable entries than the source.
                identical = false;
            }
        }

        return identical;
    }

    /**
     * Returns the list for a key, creating and storing an empty one on first use so registration
     * can append without its own presence check. The first argument goes into the high 32 bits and
     * the destination code into the low 32, the layout findConverter builds from the source
     * format's code. Example: 3 and 2 give key 0x0000000300000002.
     */
    private static ItemList<ConverterEntry> getConverterBucket(int targetType, int pixelFormat) {
        long key = ((long) targetType << 32) | pixelFormat;
        ItemList<ConverterEntry> entries;

        if (converterTable.containsKey(key)) {
            entries = converterTable.get(key);
        } else {
            entries = new ItemList<>();
            converterTable.put(key, entries);
        }

        return entries;
    }

    /**
     * Adds an entry that matches on destination code alone; since the bucket key already fixes
     * that code, it accepts every request that reaches its bucket.
     */
    private static <T extends PixelConverterBase> void registerPixelFormatConverter(
            Class<T> converterClass, int targetType, int pixelFormat) {
        getConverterBucket(targetType, pixelFormat)
                .addItem(new PixelFormatConverterEntry<>(converterClass, pixelFormat));
    }

    /**
     * Adds an entry that accepts any destination whose bits per pixel equal bitsPerPixel, with no
     * check on the source.
     */
    private static <T extends PixelConverterBase> void registerBitsPerPixelConverter(
            Class<T> converterClass, int targetType, int pixelFormat, int bitsPerPixel) {
        getConverterBucket(targetType, pixelFormat)
                .addItem(new BitsPerPixelConverterEntry<>(converterClass, bitsPerPixel));
    }

    /**
     * Adds an entry under the format's code that matches when the destination's code and bits per
     * pixel both equal those of pixelFormat; the source layout is not checked.
     */
    private static <T extends PixelConverterBase> void registerFormatConverter(
            Class<T> converterClass, int targetType, PixelFormat2 pixelFormat) {
        getConverterBucket(targetType, pixelFormat.getPixelFormat())
                .addItem(new FormatConverterEntry<>(converterClass, pixelFormat));
    }

    /**
     * Adds the most specific kind of entry: the destination's code and bits per pixel must equal
     * pixelFormat's, and the source's channel widths must equal channelBits exactly and in order.
     */
    private static <T extends PixelConverterBase> void registerChannelConverter(
            Class<T> converterClass, int targetType, int[] channelBits, PixelFormat2 pixelFormat) {
        getConverterBucket(targetType, pixelFormat.getPixelFormat())
                .addItem(new ChannelConverterEntry<>(converterClass, pixelFormat, channelBits));
    }

    /**
     * Finds the bucket for the pair of pixel-format codes and returns a new instance from the
     * first entry, in registration order, whose matches accepts the formats; returns null when the
     * bucket is missing or nothing matches. Example: a code 1 source with channels 5,6,5 into the
     * getRgb24BppPng destination skips the 5,5,5,1 entry on channel count and gets
     * MixedRgb565Converter from the 5,6,5 entry.
     */
    private static PixelConverterBase findConverter(PixelFormat2 sourceFormat, PixelFormat2 destinationFormat) {
        long key = ((long) sourceFormat.getPixelFormat() << 32) | destinationFormat.getPixelFormat();
        PixelConverterBase converter = null;

        // containsKey is used instead of getConverterBucket, so a lookup never adds an empty
        // bucket to the shared table.
        if (converterTable.containsKey(key)) {
            for (Object item : converterTable.get(key)) {
                ConverterEntry entry = (ConverterEntry) item;
                if (entry.matches(sourceFormat, destinationFormat)) {
                    // Stops at the first match, so an earlier, broader entry shadows later ones in
                    // the same bucket.
                    converter = entry.createConverter();
                    break;
                }
            }
        }

        return converter;
    }

    /**
     * One rule inside a bucket: matches tests a concrete request and createConverter builds a new
     * converter for it.
     */
    private static abstract class ConverterEntry {
        public abstract boolean matches(PixelFormat2 sourceFormat, PixelFormat2 destinationFormat);

        public abstract PixelConverterBase createConverter();
    }

    /**
     * Accepts any request whose destination code equals the registered one, ignoring bit depths
     * and the source.
     */
    private static class PixelFormatConverterEntry<T extends PixelConverterBase> extends ConverterEntry {
        private final Class<T> targetType;
        private final int pixelFormat;

        public PixelFormatConverterEntry(Class<T> targetType, int pixelFormat) {
            this.targetType = targetType;
            this.pixelFormat = pixelFormat;
        }

        @Override
        public boolean matches(PixelFormat2 sourceFormat, PixelFormat2 destinationFormat) {
            return destinationFormat.getPixelFormat() == pixelFormat;
        }

        @Override
        public PixelConverterBase createConverter() {
            try {
                // Reflective construction through an accessible no-argument constructor; any
                // Exception, including a checked one thrown by that constructor, is rethrown as
                // NotInitializedException with only its message passed on, not the exception
                // itself.
                return targetType.newInstance();
            } catch (Exception e) {
                throw new NotInitializedException(e.getMessage());
            }
        }
    }

    private static class BitsPerPixelConverterEntry<T extends PixelConverterBase> extends ConverterEntry {
        private final Class<T> targetType;
        private final int bitsPerPixel;

        public BitsPerPixelConverterEntry(Class<T> targetType, int bitsPerPixel) {
            this.targetType = targetType;
            this.bitsPerPixel = bitsPerPixel;
        }

        @Override
        public boolean matches(PixelFormat2 sourceFormat, PixelFormat2 destinationFormat) {
            // Ignores the destination's code, which the bucket key already fixes, and the source
            // entirely.
            return destinationFormat.getBitsPerPixel() == bitsPerPixel;
        }

        @Override
        public PixelConverterBase createConverter() {
            try {
                // Same reflective creation and wrapping as in PixelFormatConverterEntry.
                return targetType.newInstance();
            } catch (Exception e) {
                throw new NotInitializedException(e.getMessage());
            }
        }
    }

    private static class FormatConverterEntry<T extends PixelConverterBase> extends ConverterEntry {
        private final Class<T> targetType;
        private final PixelFormat2 pixelFormat;

        public FormatConverterEntry(Class<T> targetType, PixelFormat2 pixelFormat) {
            this.targetType = targetType;
            this.pixelFormat = pixelFormat;
        }

        @Override
        public boolean matches(PixelFormat2 sourceFormat, PixelFormat2 destinationFormat) {
            // Both the destination's code and its bits per pixel must equal the registered
            // format's; nothing about the source is checked.
            return destinationFormat.getPixelFormat() == pixelFormat.getPixelFormat() &&
                    destinationFormat.getBitsPerPixel() == pixelFormat.getBitsPerPixel();
        }

        @Override
        public PixelConverterBase createConverter() {
            try {
                // Same reflective creation and wrapping as in PixelFormatConverterEntry.
                return targetType.newInstance();
            } catch (Exception e) {
                throw new NotInitializedException(e.getMessage());
            }
        }
    }

    private static class ChannelConverterEntry<T extends PixelConverterBase> extends ConverterEntry {
        private final Class<T> targetType;
        private final PixelFormat2 pixelFormat;
        private final int[] channelBits;
        /**
         * Sum of channelBits, computed once so matches can reject a source by total bits before
         * comparing channels; for example 8,8,8 gives 24 and 5,6,5 gives 16.
         */
        private final int totalBits;

        public ChannelConverterEntry(Class<T> targetType, PixelFormat2 pixelFormat, int[] channelBits) {
            this.targetType = targetType;
            this.pixelFormat = pixelFormat;
            this.channelBits = channelBits;

            int total = 0;
            for (int bit : channelBits) {
                total += bit;
            }
            this.totalBits = total;
        }

        @Override
        public boolean matches(PixelFormat2 sourceFormat, PixelFormat2 destinationFormat) {
            // All four tests must hold and run in order, so getChannelBits is read only after the
            // cheaper checks pass; channelBitsMatch then rules out layouts with the same total,
            // such as 5,5,5,1 against 5,6,5.
            return destinationFormat.getPixelFormat() == pixelFormat.getPixelFormat() &&
                    destinationFormat.getBitsPerPixel() == pixelFormat.getBitsPerPixel() &&
                    totalBits == sourceFormat.getBitsPerPixel() &&
                    channelBitsMatch(sourceFormat.getChannelBits());
        }

        @Override
        public PixelConverterBase createConverter() {
            try {
                // Same reflective creation and wrapping as in PixelFormatConverterEntry.
                return targetType.newInstance();
            } catch (Exception e) {
                throw new NotInitializedException(e.getMessage());
            }
        }

        /**
         * Order-sensitive element comparison: 5,6,5 does not match 6,5,5, and a different channel
         * count fails before any element is compared.
         */
        private boolean channelBitsMatch(int[] bits) {
            if (bits.length != channelBits.length) {
                return false;
            }
            for (int i = 0; i < channelBits.length; i++) {
                if (bits[i] != channelBits[i]) {
                    return false;
                }
            }
            return true;
        }
    }
}
