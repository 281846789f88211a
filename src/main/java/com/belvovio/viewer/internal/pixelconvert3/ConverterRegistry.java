/*
 * Chooses and sets up a pixel converter for a source and a destination pixel layout, each
 * described by a ColorSpace2. A static initializer fills a map keyed by the pair of source and
 * destination colour models. Each key holds a list of entries, and each entry names a converter
 * class and a rule for whether that class fits the exact bit layouts. createConverter first tries
 * a custom copier and then a direct copy, and checks the fallback index for Bgr-model sources.
 * Otherwise findConverter creates an instance from the first matching entry of the list, and the
 * result receives every createConverter argument through configure before it is returned.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.thirdparty.imaging.codepages.ItemCollection3;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.PixelFormat2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.thirdparty.imaging.codepages.exceptions.DataLengthException;
import com.belvovio.viewer.internal.thirdparty.imaging.codepages.system.dictionaries.DiagonalPaintContext;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BlockCopier;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteTransform;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.NearestColorPalette;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.thirdparty.imaging.codepages.system.reflection2.DisposableResource;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * Holds only static state and static methods, so all registrations are shared by every caller of
 * createConverter.
 */
public final class ConverterRegistry {

    /**
     * The key packs the source colour-model ordinal into the high 32 bits and the destination
     * ordinal into the low 32 bits, and the value lists the candidate entries for that pair. In
     * the shown code only the add methods write to it, all from the static initializer, and
     * findConverter reads it.
     */
    private static final DiagonalPaintContext<ItemList<ConverterEntry>> converters;

    static {
        // The map has to exist before the first add call, because getConverterList reads from it
        // and stores new lists in it.
        converters = new DiagonalPaintContext<ItemList<ConverterEntry>>();
        // Each addConverterByBits call files a BitDepthEntry under the key (input model, model of
        // the target ColorSpace2). The int array lists the per-channel bit widths, and the
        // source's getChannelBits must equal it in length and in order, so {12} here covers a
        // one-channel 12-bit grayscale source and nothing else.
        addConverterByBits(GrayToRgbConverter.class, PixelFormat2.Grayscale, new int[] { 12 }, ColorSpace2.getRgb24Bpp());
        addConverterByBits(YccToRgbConverter.class, PixelFormat2.YCbCr, new int[] { 12, 12, 12 },
                ColorSpace2.getRgb24Bpp());
        addConverterByBits(RawPixelConverter.class, PixelFormat2.Rgb, new int[] { 12, 12, 12 },
                ColorSpace2.getRgb24Bpp());
        addConverterByBits(CmykDoubleConverter.class, PixelFormat2.Grayscale, new int[] { 8 },
                ColorSpace2.getCmyk32Bpp());
        addConverterByBits(GrayToGrayAlphaConverter.class, PixelFormat2.Grayscale, new int[] { 8 },
                ColorSpace2.getGrayscaleAlpha16Bpp());
        addConverterByBits(ByteToFloatConverter.class, PixelFormat2.Grayscale, new int[] { 8 },
                ColorSpace2.getGrayscaleFloat32Bpp());
        addConverterByBits(ByteToYuvConverter.class, PixelFormat2.Grayscale, new int[] { 8 },
                ColorSpace2.getYCbCr());
        addConverterByBits(GrayToRgbConverter.class, PixelFormat2.Grayscale, new int[] { 8 },
                ColorSpace2.getBgr24Bpp());
        addConverterByBits(GrayToRgbConverter.class, PixelFormat2.Grayscale, new int[] { 8 },
                ColorSpace2.getRgb24Bpp());
        addConverterByBits(GrayToRgbaConverter.class, PixelFormat2.Grayscale, new int[] { 8 },
                ColorSpace2.getBgr32Bpp());
        addConverterByBits(GrayToRgbOpaqueConverter.class, PixelFormat2.Grayscale, new int[] { 8 },
                ColorSpace2.getRgba32Bpp());
        // These {8, 8} entries differ from the {8} ones above only by the source channel array. A
        // two-channel 16-bit grayscale source never matches a one-channel entry, even for the same
        // destination, because matches compares both the total and each width.
        addConverterByBits(GrayToYuvConverter.class, PixelFormat2.Grayscale, new int[] { 8, 8 },
                ColorSpace2.getYCbCr());
        addConverterByBits(Gray8ToBgrConverter.class, PixelFormat2.Grayscale, new int[] { 8, 8 },
                ColorSpace2.getBgr24Bpp());
        addConverterByBits(Gray8AlphaToBgraConverter.class, PixelFormat2.Grayscale, new int[] { 8, 8 },
                ColorSpace2.getBgr32Bpp());
        addConverterByBits(Gray8ToBgr565Converter.class, PixelFormat2.Grayscale, new int[] { 8, 8 },
                ColorSpace2.getBgr16Bpp555());
        addConverterByBits(Gray8ToBgraConverter.class, PixelFormat2.Grayscale, new int[] { 8, 8 },
                ColorSpace2.getRgba32Bpp());
        addConverterByBits(GrayAlphaToRgb.class, PixelFormat2.Grayscale, new int[] { 8, 8 },
                ColorSpace2.getRgb24Bpp());
        addConverterByBits(DownsampleConverter.class, PixelFormat2.Grayscale, new int[] { 8, 8 },
                ColorSpace2.getGrayscale8Bpp());
        addConverterByBits(Float32ToGrayConverter.class, PixelFormat2.Grayscale, new int[] { 32 },
                ColorSpace2.getGrayscale8Bpp());
        addConverterByBits(Float32ToBgrConverter.class, PixelFormat2.Grayscale, new int[] { 32 },
                ColorSpace2.getBgr24Bpp());
        addConverterByBits(Float32ToBgrConverter.class, PixelFormat2.Grayscale, new int[] { 32 },
                ColorSpace2.getRgb24Bpp());
        addConverterByBits(Float32ToBgraConverter.class, PixelFormat2.Grayscale, new int[] { 32 },
                ColorSpace2.getBgr32Bpp());
        addConverterByBits(Float32ToBgraConverter.class, PixelFormat2.Grayscale, new int[] { 32 },
                ColorSpace2.getRgba32Bpp());
        addConverterByBits(Float32ToRgbaConverter.class, PixelFormat2.Grayscale, new int[] { 32 },
                ColorSpace2.getCmyk32Bpp());
        addConverterByBits(Float32ToYuvConverter.class, PixelFormat2.Grayscale, new int[] { 32 },
                ColorSpace2.getYCbCr());
        // addConverterByInfo entries check only the destination's colour model and total bits, so
        // every YCbCr source layout reaches the same converter for a given target such as Rgb24.
        addConverterByInfo(YccToRgbConverter.class, PixelFormat2.YCbCr, ColorSpace2.getRgb24Bpp());
        addConverterByInfo(LookupRgbaConverter.class, PixelFormat2.YCbCr, ColorSpace2.getRgba32Bpp());
        addConverterByInfo(YccToBgrConverter.class, PixelFormat2.YCbCr, ColorSpace2.getBgr24Bpp());
        addConverterByInfo(YccToRgb555Converter.class, PixelFormat2.YCbCr, ColorSpace2.getBgr16Bpp555());
        addConverterByInfo(PaletteTableConverter.class, PixelFormat2.YCbCr, ColorSpace2.getBgr32Bpp());
        addConverterByInfo(CmykConverter2.class, PixelFormat2.YCbCr, ColorSpace2.getCmyk32Bpp());
        addConverterByInfo(RgbToGray.class, PixelFormat2.YCbCr, ColorSpace2.getGrayscale8Bpp());
        addConverterByInfo(RgbToGrayAlpha.class, PixelFormat2.YCbCr, ColorSpace2.getGrayscaleAlpha16Bpp());
        // addConverterByCount entries are filed under the destination model given as the third
        // argument, and they accept any destination of exactly 8 total bits. For example, a YCbCr
        // source with an 8-bit Rgb destination searches the (YCbCr, Rgb) list and can reach
        // PaletteDitherConverter if no entry visited before it matched.
        addConverterByCount(PaletteDitherConverter.class, PixelFormat2.YCbCr, PixelFormat2.Rgb, 8);
        addConverterByCount(PaletteDitherConverter.class, PixelFormat2.YCbCr, PixelFormat2.Bgr, 8);
        addConverterByCount(PaletteDitherConverter.class, PixelFormat2.YCbCr, PixelFormat2.Cmyk, 8);
        addConverterByCount(PaletteDitherConverter.class, PixelFormat2.YCbCr, PixelFormat2.Grayscale, 8);
        addConverterByCount(PaletteDitherConverter.class, PixelFormat2.YCbCr, PixelFormat2.YCbCr, 8);
        addConverterByCount(PaletteDitherConverter.class, PixelFormat2.YCbCr, PixelFormat2.Ycck, 8);
        // Each four-channel 8-bit Cmyk source registration pairs one converter with one target
        // layout; the key's destination model comes from that target.
        addConverterByBits(BgrConverter.class, PixelFormat2.Cmyk, new int[] { 8, 8, 8, 8 },
                ColorSpace2.getBgr24Bpp());
        addConverterByBits(Rgb565Converter.class, PixelFormat2.Cmyk, new int[] { 8, 8, 8, 8 },
                ColorSpace2.getBgr16Bpp555());
        addConverterByBits(BgraConverter.class, PixelFormat2.Cmyk, new int[] { 8, 8, 8, 8 },
                ColorSpace2.getBgr32Bpp());
        addConverterByBits(RgbaConverter.class, PixelFormat2.Cmyk, new int[] { 8, 8, 8, 8 },
                ColorSpace2.getRgba32Bpp());
        addConverterByBits(RgbConverter.class, PixelFormat2.Cmyk, new int[] { 8, 8, 8, 8 },
                ColorSpace2.getRgb24Bpp());
        addConverterByBits(GrayscaleInvertConverter.class, PixelFormat2.Cmyk, new int[] { 8, 8, 8, 8 },
                ColorSpace2.getGrayscaleAlpha16Bpp());
        addConverterByBits(LuminanceConverter2.class, PixelFormat2.Cmyk, new int[] { 8, 8, 8, 8 },
                ColorSpace2.getGrayscale8Bpp());
        addConverterByBits(LookupTableConverter2.class, PixelFormat2.Cmyk, new int[] { 8, 8, 8, 8 },
                ColorSpace2.getYCbCr());
        // The ColorModelEntry stored here accepts any destination whose model is Cmyk, and every
        // lookup that reaches the (Ycck, Cmyk) list already meets that condition, so any Ycck
        // source with a Cmyk destination gets YcckToCmykConverter.
        addConverterByFormats(YcckToCmykConverter.class, PixelFormat2.Ycck, PixelFormat2.Cmyk);
        addConverterByBits(BgrToRgb16.class, PixelFormat2.Rgb, new int[] { 8, 8, 8 }, ColorSpace2.getBgr16Bpp555());
        // The 16-bit layouts {5,5,5,1} and {5,6,5} have the same total, so only the per-channel
        // comparison in matchesBits tells them apart. Each layout therefore needs its own
        // registration, as here and in the next call.
        addConverterByBits(Rgb16ToBgrDecoded.class, PixelFormat2.Bgr, new int[] { 5, 5, 5, 1 },
                ColorSpace2.getRgb24Bpp());
        addConverterByBits(Rgb16ToBgrDecoded.class, PixelFormat2.Bgr, new int[] { 5, 6, 5 }, ColorSpace2.getRgb24Bpp());
        addConverterByBits(PaletteDitherPacker.class, PixelFormat2.Rgb, new int[] { 8, 8, 8 },
                ColorSpace2.getBgr24Bpp());
        addConverterByBits(Rgb24ToBgr32Converter.class, PixelFormat2.Rgb, new int[] { 8, 8, 8 },
                ColorSpace2.getBgr32Bpp());
        addConverterByBits(RgbToRgbaOpaque.class, PixelFormat2.Rgb, new int[] { 8, 8, 8 }, ColorSpace2.getRgba32Bpp());
        addConverterByBits(RgbToCmyk.class, PixelFormat2.Rgb, new int[] { 8, 8, 8 }, ColorSpace2.getCmyk32Bpp());
        addConverterByBits(BgrToGray8Alpha.class, PixelFormat2.Rgb, new int[] { 8, 8, 8 },
                ColorSpace2.getGrayscale8Bpp());
        addConverterByBits(RgbToGray8.class, PixelFormat2.Rgb, new int[] { 8, 8, 8 },
                ColorSpace2.getGrayscaleAlpha16Bpp());
        addConverterByBits(RgbToGrayFloat.class, PixelFormat2.Rgb, new int[] { 8, 8, 8 },
                ColorSpace2.getGrayscaleFloat32Bpp());
        addConverterByBits(RgbToYcc.class, PixelFormat2.Rgb, new int[] { 8, 8, 8 }, ColorSpace2.getYCbCr());
        addConverterByBits(Rgba32ToIndexedConverter.class, PixelFormat2.Rgb, new int[] { 8, 8, 8, 8 },
                ColorSpace2.getIndexed8Bpp());
        addConverterByBits(Rgba32ToBgr555Converter.class, PixelFormat2.Rgb, new int[] { 8, 8, 8, 8 },
                ColorSpace2.getBgr16Bpp555());
        addConverterByBits(ChannelSwap32To24Converter.class, PixelFormat2.Rgb, new int[] { 8, 8, 8, 8 },
                ColorSpace2.getBgr24Bpp());
        addConverterByBits(ChannelSwap32Converter.class, PixelFormat2.Rgb, new int[] { 8, 8, 8, 8 },
                ColorSpace2.getBgr32Bpp());
        addConverterByBits(Rgba32ToRgb24Converter.class, PixelFormat2.Rgb, new int[] { 8, 8, 8, 8 },
                ColorSpace2.getRgb24Bpp());
        addConverterByBits(Rgba32ToCmykConverter.class, PixelFormat2.Rgb, new int[] { 8, 8, 8, 8 },
                ColorSpace2.getCmyk32Bpp());
        addConverterByBits(Rgba32ToGray8Converter.class, PixelFormat2.Rgb, new int[] { 8, 8, 8, 8 },
                ColorSpace2.getGrayscale8Bpp());
        addConverterByBits(Rgba32ToGrayAlphaConverter.class, PixelFormat2.Rgb, new int[] { 8, 8, 8, 8 },
                ColorSpace2.getGrayscaleAlpha16Bpp());
        addConverterByBits(Rgba32ToGrayFloatConverter.class, PixelFormat2.Rgb, new int[] { 8, 8, 8, 8 },
                ColorSpace2.getGrayscaleFloat32Bpp());
        addConverterByBits(Rgba32ToYccConverter.class, PixelFormat2.Rgb, new int[] { 8, 8, 8, 8 },
                ColorSpace2.getYCbCr());
        // The same converter class is registered once per source layout and once per indexed
        // target, so two 16-bit layouts and four targets take eight calls.
        addConverterByBits(Rgb16ToIndexedConverter.class, PixelFormat2.Bgr, new int[] { 5, 5, 5, 1 },
                ColorSpace2.getIndexed1Bpp());
        addConverterByBits(Rgb16ToIndexedConverter.class, PixelFormat2.Bgr, new int[] { 5, 6, 5 },
                ColorSpace2.getIndexed1Bpp());
        addConverterByBits(Rgb16ToIndexedConverter.class, PixelFormat2.Bgr, new int[] { 5, 5, 5, 1 },
                ColorSpace2.getIndexed2Bpp());
        addConverterByBits(Rgb16ToIndexedConverter.class, PixelFormat2.Bgr, new int[] { 5, 6, 5 },
                ColorSpace2.getIndexed2Bpp());
        addConverterByBits(Rgb16ToIndexedConverter.class, PixelFormat2.Bgr, new int[] { 5, 5, 5, 1 },
                ColorSpace2.getIndexed4Bpp());
        addConverterByBits(Rgb16ToIndexedConverter.class, PixelFormat2.Bgr, new int[] { 5, 6, 5 },
                ColorSpace2.getIndexed4Bpp());
        addConverterByBits(Rgb16ToIndexedConverter.class, PixelFormat2.Bgr, new int[] { 5, 5, 5, 1 },
                ColorSpace2.getIndexed8Bpp());
        addConverterByBits(Rgb16ToIndexedConverter.class, PixelFormat2.Bgr, new int[] { 5, 6, 5 },
                ColorSpace2.getIndexed8Bpp());
        addConverterByBits(Rgb16ToBgr.class, PixelFormat2.Bgr, new int[] { 5, 5, 5, 1 }, ColorSpace2.getBgr24Bpp());
        addConverterByBits(Rgb16ToBgr.class, PixelFormat2.Bgr, new int[] { 5, 6, 5 }, ColorSpace2.getBgr24Bpp());
        addConverterByBits(Bgr16ToBgr32Converter.class, PixelFormat2.Bgr, new int[] { 5, 5, 5, 1 },
                ColorSpace2.getBgr32Bpp());
        addConverterByBits(Bgr16ToBgr32Converter.class, PixelFormat2.Bgr, new int[] { 5, 6, 5 },
                ColorSpace2.getBgr32Bpp());
        addConverterByBits(Bgr16ToCmykConverter.class, PixelFormat2.Bgr, new int[] { 5, 5, 5, 1 },
                ColorSpace2.getCmyk32Bpp());
        addConverterByBits(Bgr16ToCmykConverter.class, PixelFormat2.Bgr, new int[] { 5, 6, 5 },
                ColorSpace2.getCmyk32Bpp());
        addConverterByBits(Bgr24ToIndexedConverter.class, PixelFormat2.Bgr, new int[] { 8, 8, 8 },
                ColorSpace2.getIndexed1Bpp());
        addConverterByBits(Bgr24ToIndexedConverter.class, PixelFormat2.Bgr, new int[] { 8, 8, 8 },
                ColorSpace2.getIndexed2Bpp());
        addConverterByBits(Bgr24ToIndexedConverter.class, PixelFormat2.Bgr, new int[] { 8, 8, 8 },
                ColorSpace2.getIndexed4Bpp());
        addConverterByBits(Bgr24ToIndexedConverter.class, PixelFormat2.Bgr, new int[] { 8, 8, 8 },
                ColorSpace2.getIndexed8Bpp());
        addConverterByBits(Bgr24ToBgr555Converter.class, PixelFormat2.Bgr, new int[] { 8, 8, 8 },
                ColorSpace2.getBgr16Bpp555());
        addConverterByBits(BgrReorder.class, PixelFormat2.Bgr, new int[] { 8, 8, 8 }, ColorSpace2.getBgr32Bpp());
        addConverterByBits(Bgr24ToYccConverter.class, PixelFormat2.Bgr, new int[] { 8, 8, 8 }, ColorSpace2.getYCbCr());
        addConverterByBits(BgrToCmykConverter.class, PixelFormat2.Bgr, new int[] { 8, 8, 8 },
                ColorSpace2.getCmyk32Bpp());
        addConverterByBits(Bgr24ToGray8Converter.class, PixelFormat2.Bgr, new int[] { 8, 8, 8 },
                ColorSpace2.getGrayscale8Bpp());
        addConverterByBits(Bgr24ToGrayFloatConverter.class, PixelFormat2.Bgr, new int[] { 8, 8, 8 },
                ColorSpace2.getGrayscaleFloat32Bpp());
        addConverterByBits(Bgr24ToRgb24Converter.class, PixelFormat2.Bgr, new int[] { 8, 8, 8 },
                ColorSpace2.getRgb24Bpp());
        addConverterByBits(Bgr24ToRgba32Converter.class, PixelFormat2.Bgr, new int[] { 8, 8, 8 },
                ColorSpace2.getRgba32Bpp());
        addConverterByBits(Bgr32ToIndexedConverter.class, PixelFormat2.Bgr, new int[] { 8, 8, 8, 8 },
                ColorSpace2.getIndexed1Bpp());
        addConverterByBits(Bgr32ToIndexedConverter.class, PixelFormat2.Bgr, new int[] { 8, 8, 8, 8 },
                ColorSpace2.getIndexed2Bpp());
        addConverterByBits(Bgr32ToIndexedConverter.class, PixelFormat2.Bgr, new int[] { 8, 8, 8, 8 },
                ColorSpace2.getIndexed4Bpp());
        addConverterByBits(Bgr32ToIndexedConverter.class, PixelFormat2.Bgr, new int[] { 8, 8, 8, 8 },
                ColorSpace2.getIndexed8Bpp());
        addConverterByBits(Bgr32ToBgr555Converter.class, PixelFormat2.Bgr, new int[] { 8, 8, 8, 8 },
                ColorSpace2.getBgr16Bpp555());
        addConverterByBits(Bgr32ToBgr24Converter.class, PixelFormat2.Bgr, new int[] { 8, 8, 8, 8 },
                ColorSpace2.getBgr24Bpp());
        addConverterByBits(Bgr32ToYccConverter.class, PixelFormat2.Bgr, new int[] { 8, 8, 8, 8 },
                ColorSpace2.getYCbCr());
        addConverterByBits(BgrToCmykConverter.class, PixelFormat2.Bgr, new int[] { 8, 8, 8, 8 },
                ColorSpace2.getCmyk32Bpp());
        addConverterByBits(Bgr32ToGray8Converter.class, PixelFormat2.Bgr, new int[] { 8, 8, 8, 8 },
                ColorSpace2.getGrayscale8Bpp());
        addConverterByBits(Bgr32ToGrayFloatConverter.class, PixelFormat2.Bgr, new int[] { 8, 8, 8, 8 },
                ColorSpace2.getGrayscaleFloat32Bpp());
        addConverterByBits(ChannelSwap32To24Converter.class, PixelFormat2.Bgr, new int[] { 8, 8, 8, 8 },
                ColorSpace2.getRgb24Bpp());
        addConverterByBits(ChannelSwap32Converter.class, PixelFormat2.Bgr, new int[] { 8, 8, 8, 8 },
                ColorSpace2.getRgba32Bpp());
        // From here on, single-channel Bgr sources of 1, 2, 4 and 8 bits are registered against
        // indexed and direct-colour targets. Because the source width is part of the match, each
        // width needs its own line.
        addConverterByBits(SameDepthIndexedConverter.class, PixelFormat2.Bgr, new int[] { 8 },
                ColorSpace2.getIndexed8Bpp());
        addConverterByBits(SameDepthIndexedConverter.class, PixelFormat2.Bgr, new int[] { 4 },
                ColorSpace2.getIndexed4Bpp());
        addConverterByBits(SameDepthIndexedConverter.class, PixelFormat2.Bgr, new int[] { 2 },
                ColorSpace2.getIndexed2Bpp());
        addConverterByBits(SameDepthIndexedConverter.class, PixelFormat2.Bgr, new int[] { 1 },
                ColorSpace2.getIndexed1Bpp());
        // The downscale and upscale groups list each ordered pair of source width and indexed
        // target explicitly; a pair that is not listed here is not found by findConverter.
        addConverterByBits(IndexedDownscaleConverter.class, PixelFormat2.Bgr, new int[] { 8 },
                ColorSpace2.getIndexed4Bpp());
        addConverterByBits(IndexedDownscaleConverter.class, PixelFormat2.Bgr, new int[] { 8 },
                ColorSpace2.getIndexed2Bpp());
        addConverterByBits(IndexedDownscaleConverter.class, PixelFormat2.Bgr, new int[] { 8 },
                ColorSpace2.getIndexed1Bpp());
        addConverterByBits(IndexedDownscaleConverter.class, PixelFormat2.Bgr, new int[] { 4 },
                ColorSpace2.getIndexed2Bpp());
        addConverterByBits(IndexedDownscaleConverter.class, PixelFormat2.Bgr, new int[] { 4 },
                ColorSpace2.getIndexed1Bpp());
        addConverterByBits(IndexedDownscaleConverter.class, PixelFormat2.Bgr, new int[] { 2 },
                ColorSpace2.getIndexed1Bpp());
        addConverterByBits(IndexedUpscaleConverter.class, PixelFormat2.Bgr, new int[] { 1 },
                ColorSpace2.getIndexed2Bpp());
        addConverterByBits(IndexedUpscaleConverter.class, PixelFormat2.Bgr, new int[] { 1 },
                ColorSpace2.getIndexed4Bpp());
        addConverterByBits(IndexedUpscaleConverter.class, PixelFormat2.Bgr, new int[] { 1 },
                ColorSpace2.getIndexed8Bpp());
        addConverterByBits(IndexedUpscaleConverter.class, PixelFormat2.Bgr, new int[] { 2 },
                ColorSpace2.getIndexed4Bpp());
        addConverterByBits(IndexedUpscaleConverter.class, PixelFormat2.Bgr, new int[] { 2 },
                ColorSpace2.getIndexed8Bpp());
        addConverterByBits(IndexedUpscaleConverter.class, PixelFormat2.Bgr, new int[] { 4 },
                ColorSpace2.getIndexed8Bpp());
        addConverterByBits(IndexedToGrayAlphaConverter.class, PixelFormat2.Bgr, new int[] { 1 },
                ColorSpace2.getGrayscaleAlpha16Bpp());
        addConverterByBits(IndexedToGrayAlphaConverter.class, PixelFormat2.Bgr, new int[] { 2 },
                ColorSpace2.getGrayscaleAlpha16Bpp());
        addConverterByBits(IndexedToGrayAlphaConverter.class, PixelFormat2.Bgr, new int[] { 4 },
                ColorSpace2.getGrayscaleAlpha16Bpp());
        addConverterByBits(IndexedToGrayAlphaConverter.class, PixelFormat2.Bgr, new int[] { 8 },
                ColorSpace2.getGrayscaleAlpha16Bpp());
        addConverterByBits(IndexedToBgr555Converter.class, PixelFormat2.Bgr, new int[] { 1 },
                ColorSpace2.getBgr16Bpp555());
        addConverterByBits(IndexedToBgr555Converter.class, PixelFormat2.Bgr, new int[] { 2 },
                ColorSpace2.getBgr16Bpp555());
        addConverterByBits(IndexedToBgr555Converter.class, PixelFormat2.Bgr, new int[] { 4 },
                ColorSpace2.getBgr16Bpp555());
        addConverterByBits(IndexedToBgr555Converter.class, PixelFormat2.Bgr, new int[] { 8 },
                ColorSpace2.getBgr16Bpp555());
        addConverterByBits(IndexedToBgr24Converter.class, PixelFormat2.Bgr, new int[] { 1 },
                ColorSpace2.getBgr24Bpp());
        addConverterByBits(IndexedToBgr24Converter.class, PixelFormat2.Bgr, new int[] { 2 },
                ColorSpace2.getBgr24Bpp());
        addConverterByBits(IndexedToBgr24Converter.class, PixelFormat2.Bgr, new int[] { 4 },
                ColorSpace2.getBgr24Bpp());
        addConverterByBits(IndexedToBgr24Converter.class, PixelFormat2.Bgr, new int[] { 8 },
                ColorSpace2.getBgr24Bpp());
        addConverterByBits(IndexedToRgb24Converter.class, PixelFormat2.Bgr, new int[] { 1 },
                ColorSpace2.getRgb24Bpp());
        addConverterByBits(IndexedToRgb24Converter.class, PixelFormat2.Bgr, new int[] { 2 },
                ColorSpace2.getRgb24Bpp());
        addConverterByBits(IndexedToRgb24Converter.class, PixelFormat2.Bgr, new int[] { 4 },
                ColorSpace2.getRgb24Bpp());
        addConverterByBits(IndexedToRgb24Converter.class, PixelFormat2.Bgr, new int[] { 8 },
                ColorSpace2.getRgb24Bpp());
        addConverterByBits(IndexedToBgr32Converter.class, PixelFormat2.Bgr, new int[] { 1 },
                ColorSpace2.getBgr32Bpp());
        addConverterByBits(IndexedToBgr32Converter.class, PixelFormat2.Bgr, new int[] { 2 },
                ColorSpace2.getBgr32Bpp());
        addConverterByBits(IndexedToBgr32Converter.class, PixelFormat2.Bgr, new int[] { 4 },
                ColorSpace2.getBgr32Bpp());
        addConverterByBits(IndexedToBgr32Converter.class, PixelFormat2.Bgr, new int[] { 8 },
                ColorSpace2.getBgr32Bpp());
        addConverterByBits(IndexedToRgba32Converter.class, PixelFormat2.Bgr, new int[] { 1 },
                ColorSpace2.getRgba32Bpp());
        addConverterByBits(IndexedToRgba32Converter.class, PixelFormat2.Bgr, new int[] { 2 },
                ColorSpace2.getRgba32Bpp());
        addConverterByBits(IndexedToRgba32Converter.class, PixelFormat2.Bgr, new int[] { 4 },
                ColorSpace2.getRgba32Bpp());
        addConverterByBits(IndexedToRgba32Converter.class, PixelFormat2.Bgr, new int[] { 8 },
                ColorSpace2.getRgba32Bpp());
        // RawPixelConverter also serves the Rgb {12,12,12} to Rgb24 case registered near the
        // start; both layouts share the class but need separate entries, because the channel
        // arrays differ.
        addConverterByBits(RawPixelConverter.class, PixelFormat2.Rgb, new int[] { 8, 8, 8 }, ColorSpace2.getRgb24Bpp());
    }

    /**
     * dataProvider describes the source layout, converter describes the destination layout, and
     * provider is the conversion mode compared against ItemCollection3 constants. Throws
     * ArgumentOutOfRangeException2 for a fallback index out of range on a Bgr-model source. Throws
     * ArgumentNullException2 from canCopyDirectly when palette conversion lacks a palette it
     * needs, and NotImplementedException2 when nothing fits.
     */
    public static PixelConverter createConverter(final int width, final int height, final int stride,
                                                 final Palette palette, final ColorSpace2 dataProvider, Rectangle2 limit,
                                                 Palette destinationColorPalette, ColorSpace2 converter, int outputStride,
                                                 ItemCollection3 provider, ByteTransform customConverter,
                                                 BlockCopier copier, int fallbackIndex, Object state) {
        // Both the direct-copy test and the fallback-index range check use these totals; for
        // example, a target reporting 4 total bits gives outputBits 4.
        int inputBits = dataProvider.getTotalBits();
        int outputBits = converter.getTotalBits();
        PixelConverter result = null;
        // A custom copier comes before every other path, but only when the mode is CustomConverter
        // and a copier is supplied. With a null copier, the custom mode falls through to the later
        // branches and the registry.
        if (provider == ItemCollection3.CustomConverter && copier != null) {
            result = new CustomPixelConverter();
        } else if (dataProvider.getColorModel() == converter.getColorModel() && canCopyDirectly(palette,
                destinationColorPalette, provider, inputBits, outputBits)) {
            // Pixels with the same colour model that pass canCopyDirectly can be moved without
            // recoding, so the registry is skipped.
            result = new IndexedCopyConverter();
        } else if (dataProvider.getColorModel() == PixelFormat2.Bgr) {
            if (converter.getColorModel() == PixelFormat2.Bgr && canCopyDirectly(palette, destinationColorPalette,
                    provider, inputBits, outputBits)) {
                result = new IndexedCopyConverter();
            } else if (provider != ItemCollection3.CustomConverter) {
                // For a destination of 8 bits or fewer, the index must fit in outputBits bits.
                // With outputBits 4 the limit is 1 << 4 = 16, so 15 passes and 16 throws.
                // Destinations wider than 8 bits skip this check, which also keeps the shift
                // small.
                if (outputBits <= 8 && fallbackIndex >= 1 << outputBits) {
                    throw new ArgumentOutOfRangeException2("fallbackIndex",
                            Strings.concat(new Object[] {
                                    "Cannot use fallback index since the index value is out of range for the ",
                                    converter, " format." }));
                }
            }
        }
        // A null result here means no special path chose a converter, including the Bgr branch
        // where only the range check ran.
        if (result == null) {
            result = findConverter(dataProvider, converter);
        }
        // findConverter also returns null when the pair key was never registered, not only when
        // every entry in the list rejected the layouts.
        if (result == null) {
            throw new NotImplementedException2(
                    Strings.format("Cannot perform conversion from {0} to {1} format.",
                            new Object[] { dataProvider, converter }));
        }
        // Every path creates a new instance, so the per-call settings passed to configure are
        // never shared between two createConverter results.
        result.configure(width, height, stride, palette, dataProvider, limit, destinationColorPalette, converter,
                outputStride, provider, customConverter, copier, fallbackIndex, state);
        return result;
    }

    /**
     * Decides whether source data can be taken as it is. In palette-conversion mode, layouts of 8
     * bits or fewer need both palettes, and the palettes must agree entry for entry. In every
     * other mode, equal total bit counts are enough, except in the custom mode, which never copies
     * directly.
     */
    private static boolean canCopyDirectly(Palette sourcePalette, Palette destinationPalette,
                                           ItemCollection3 converter, int inputBits, int outputBits) {
        boolean canCopy;
        if (converter == ItemCollection3.PaletteConversion) {
            // Palettes are required only for layouts of 8 bits or fewer; a 24-bit source may pass
            // a null source palette and still reach isSamePalette.
            if (inputBits <= 8 && sourcePalette == null) {
                throw new ArgumentNullException2("sourcePalette", "The source palette must exist for bits count <= 8.");
            }
            if (outputBits <= 8 && destinationPalette == null) {
                throw new ArgumentNullException2("destinationColorPalette",
                        "The destination palette must exist for bits count <= 8.");
            }
            // For two layouts wider than 8 bits with equal totals, isSamePalette returns true
            // without reading either palette.
            canCopy = isSamePalette(sourcePalette, destinationPalette, inputBits, outputBits);
        } else {
            // For example, 24 and 24 bits in a normal mode give true, 24 and 32 give false, and
            // any totals give false in the custom mode.
            canCopy = inputBits == outputBits && converter != ItemCollection3.CustomConverter;
        }
        return canCopy;
    }

    /**
     * Equal bit counts come first, and above 8 bits they decide the result on their own. At 8 bits
     * or fewer, either DelegateUtils.areSame accepts the two palettes, or the destination must
     * resolve each used source colour back to its own index.
     */
    private static boolean isSamePalette(Palette sourcePalette, Palette destinationPalette, int inputBits,
                                         int outputBits) {
        boolean canCopy = inputBits == outputBits;
        // The palette checks run only for indexed-sized layouts, and canCopyDirectly has already
        // rejected null palettes there in palette mode.
        if (canCopy && inputBits <= 8) {
            canCopy = DelegateUtils.areSame(sourcePalette, destinationPalette);
            if (!canCopy) {
                // From here, the result starts as true and can only be cleared by the size test or
                // by the per-entry loop.
                canCopy = true;
                int[] inputEntries = sourcePalette.getArgb32Entries();
                int[] destEntries = destinationPalette.getArgb32Entries();
                // Both sizes are capped by the nominal index range and by the real palette length.
                // With 4 bits and a 10-entry source palette, inputSize becomes min(10, 16) = 10.
                int inputSize = 1 << inputBits;
                int destSize = 1 << outputBits;
                inputSize = MathOps.min(inputEntries.length, inputSize);
                destSize = MathOps.min(destEntries.length, destSize);
                // A destination palette shorter than the used source range cannot hold every
                // source index, so the copy is refused; a source of 16 entries against a
                // destination of 12 gives 12 < 16 and false.
                if (destSize >= inputSize) {
                    // Within this branch destSize is at least inputSize, so count equals
                    // inputSize.
                    int count = MathOps.min(inputSize, destSize);
                    // Each source colour is looked up in the destination palette by nearest-colour
                    // search. A copy is allowed only if every entry comes back at its own
                    // position; for example, source entry 3 must resolve to index 3.
                    NearestColorPalette finder = new NearestColorPalette(destinationPalette);
                    // every source entry must map onto the same index in the destination palette
                    for (int i = 0; i < count; i++) {
                        if (finder.getNearestColorIndex(inputEntries[i]) != i) {
                            canCopy = false;
                            break;
                        }
                    }
                } else {
                    canCopy = false;
                }
            }
        }
        return canCopy;
    }

    /**
     * Returns the list for a pair, creating and storing an empty one on first use, so repeated
     * registrations for the same pair append to one shared list.
     */
    private static ItemList<ConverterEntry> getConverterList(PixelFormat2 inputFormat,
                                                             PixelFormat2 outputFormat) {
        // source color model in the high 32 bits, destination color model in the low 32 bits
        long index = inputFormat.ordinal();
        // The ordinal is widened to long before the shift, so nothing overflows, and non-negative
        // ordinals keep the two halves apart. For example, input ordinal 2 and output ordinal 5
        // give 2 << 32 | 5 = 8589934597.
        index <<= 32;
        index |= outputFormat.ordinal();
        ItemList<ConverterEntry> result;
        // Only the first registration for a pair stores a new list; later ones reuse it.
        if (converters.containsKey(index)) {
            result = converters.get(index);
        } else {
            result = new ItemList<ConverterEntry>();
            converters.add(index, result);
        }
        return result;
    }

    /**
     * Files a ColorModelEntry under the given pair; the entry checks the destination colour model
     * alone.
     */
    private static <T extends PixelConverter> void addConverterByFormats(Class<T> clazz,
                                                                         PixelFormat2 inputFormat, PixelFormat2 outputFormat) {
        ItemList<ConverterEntry> converterList = getConverterList(inputFormat, outputFormat);
        converterList.addItem(new ColorModelEntry<T>(clazz, outputFormat));
    }

    /**
     * The key uses the explicit outputFormat, and the entry accepts any destination whose total
     * bit count equals outputBits.
     */
    private static <T extends PixelConverter> void addConverterByCount(Class<T> clazz,
                                                                       PixelFormat2 inputFormat, PixelFormat2 outputFormat, int outputBits) {
        ItemList<ConverterEntry> converterList = getConverterList(inputFormat, outputFormat);
        converterList.addItem(new BitCountEntry<T>(clazz, outputBits));
    }

    /**
     * The key's destination model is taken from outputInfo, so the entry lands in the list that
     * lookups for that target model search.
     */
    private static <T extends PixelConverter> void addConverterByInfo(
            Class<T> clazz, PixelFormat2 inputFormat, ColorSpace2 outputInfo) {
        ItemList<ConverterEntry> converterList = getConverterList(inputFormat, outputInfo.getColorModel());
        converterList.addItem(new FormatEntry<T>(clazz, outputInfo));
    }

    /**
     * Keyed like addConverterByInfo, but the entry also records the source channel widths, which
     * must match exactly.
     */
    private static <T extends PixelConverter> void addConverterByBits(
            Class<T> clazz, PixelFormat2 inputFormat, int[] channelBits, ColorSpace2 outputInfo) {
        ItemList<ConverterEntry> converterList = getConverterList(inputFormat, outputInfo.getColorModel());
        converterList.addItem(new BitDepthEntry<T>(clazz, outputInfo, channelBits));
    }

    /**
     * Builds the same key as getConverterList from the two colour models, walks that list, and
     * creates an instance from the first entry whose matches accepts the layouts. Returns null
     * when the key is absent or when no entry matches.
     */
    private static PixelConverter findConverter(ColorSpace2 inputInfo, ColorSpace2 outputInfo) {
        long index = inputInfo.getColorModel().ordinal();
        index <<= 32;
        index |= outputInfo.getColorModel().ordinal();
        PixelConverter result = null;
        if (converters.containsKey(index)) {
            ItemList<ConverterEntry> converterList = converters.get(index);
            Iterator<ConverterEntry> iterator = converterList.iterator();
            try {
                ConverterEntry converterInfo;
                while (iterator.hasNext()) {
                    converterInfo = iterator.next();
                    if (converterInfo.matches(inputInfo, outputInfo)) {
                        // The break stops at the first match, so the order in which entries are
                        // visited decides between overlapping ones, such as a FormatEntry and a
                        // BitCountEntry in the same list.
                        result = converterInfo.create();
                        break;
                    }
                }
            } finally {
                // The iterator is disposed when it is a DisposableResource, whether the loop
                // finishes, breaks, or matches or create throws.
                if (TypeHelper.isInstanceOf(iterator, DisposableResource.class)) {
                    ((DisposableResource) iterator).dispose();
                }
            }
        }
        return result;
    }

    /**
     * One registration: a test over the source and destination layouts, plus a factory for the
     * converter class.
     */
    private abstract static class ConverterEntry {

        /**
         * inputInfo is the source layout and outputInfo the destination; findConverter only calls
         * this on entries whose key matches both colour models.
         */
        public abstract boolean matches(ColorSpace2 inputInfo, ColorSpace2 outputInfo);

        /**
         * Each implementation here creates a new object per call, which createConverter then
         * configures.
         */
        public abstract PixelConverter create();
    }

    /**
     * The strictest rule: the destination's colour model and total bits must equal those of the
     * target ColorSpace2, and the source must have exactly the registered channel widths.
     */
    private static class BitDepthEntry<T extends PixelConverter>
            extends ConverterEntry {

        private final int[] bitDepths;
        /**
         * The sum of bitDepths, cached so matches can reject a source by its total before
         * comparing channels; {5,6,5} gives 16.
         */
        private final int totalBits;
        private ColorSpace2 targetInfo;
        private Class<T> converterClass;

        public BitDepthEntry(Class<T> klass, ColorSpace2 info, int[] channelBits) {
            converterClass = klass;
            targetInfo = info;
            bitDepths = channelBits;
            int dev = 0;
            // Sums the widths once at registration; {8,8,8,8} gives 32.
            for (int num : channelBits) {
                dev += num;
            }
            totalBits = dev;
        }

        @Override
        public boolean matches(ColorSpace2 inputInfo, ColorSpace2 outputInfo) {
            // The total check runs before matchesBits, so a Bgr source of {8,8,8} (24 bits) fails
            // against an entry for {8,8,8,8} (32 bits) without entering the channel loop.
            return outputInfo.getColorModel() == targetInfo.getColorModel() &&
                    outputInfo.getTotalBits() == targetInfo.getTotalBits() &&
                    totalBits == inputInfo.getTotalBits() &&
                    matchesBits(inputInfo.getChannelBits());
        }

        @Override
        public PixelConverter create() {
            PixelConverter result;
            try {
                // Class.newInstance needs an accessible no-argument constructor on the registered
                // class.
                result = converterClass.newInstance();
            } catch (Exception e) {
                // Any failure, including one thrown by the constructor itself, is rethrown as
                // DataLengthException, and only the original message is passed on.
                throw new DataLengthException(e.getMessage());
            }
            return result;
        }

        private boolean matchesBits(int[] channelBits) {
            // Arrays of different lengths never match, so {5,5,5,1} against {5,6,5} fails on
            // length alone. {5,6,5} against {5,5,6} has the same total but fails at the second
            // channel.
            boolean result = channelBits.length == bitDepths.length;
            if (result) {
                int i = 0;
                for (int num : channelBits) {
                    // i advances with the enhanced for loop, so source channel k is compared with
                    // registered width k.
                    if (num != bitDepths[i++]) {
                        result = false;
                        break;
                    }
                }
            }
            return result;
        }
    }

    /**
     * Checks only the destination's colour model and total bits and ignores the source layout, so
     * it accepts every source of its key's input model.
     */
    private static class FormatEntry<T extends PixelConverter>
            extends ConverterEntry {

        private ColorSpace2 targetInfo;
        private Class<T> converterClass;

        public FormatEntry(Class<T> klass, ColorSpace2 info) {
            converterClass = klass;
            targetInfo = info;
        }

        @Override
        public boolean matches(ColorSpace2 inputInfo, ColorSpace2 outputInfo) {
            // A destination with the right model but a different bit total than the registered
            // ColorSpace2 is rejected here.
            return outputInfo.getColorModel() == targetInfo.getColorModel() &&
                    outputInfo.getTotalBits() == targetInfo.getTotalBits();
        }

        @Override
        public PixelConverter create() {
            PixelConverter result;
            try {
                // Same reflective creation and exception wrapping as BitDepthEntry.create.
                result = converterClass.newInstance();
            } catch (Exception e) {
                throw new DataLengthException(e.getMessage());
            }
            return result;
        }
    }

    /**
     * Checks only the destination's total bit count; colour models are not compared here because
     * the list key already fixed them.
     */
    private static class BitCountEntry<T extends PixelConverter>
            extends ConverterEntry {

        private final int bitCount;
        private Class<T> converterClass;

        public BitCountEntry(Class<T> klass, int count) {
            bitCount = count;
            converterClass = klass;
        }

        @Override
        public boolean matches(ColorSpace2 inputInfo, ColorSpace2 outputInfo) {
            // With bitCount 8, any 8-bit destination of the key's model is accepted, whatever the
            // source layout.
            return outputInfo.getTotalBits() == bitCount;
        }

        @Override
        public PixelConverter create() {
            PixelConverter result;
            try {
                // Needs an accessible no-argument constructor; failures surface as
                // DataLengthException with the original message.
                result = converterClass.newInstance();
            } catch (Exception e) {
                throw new DataLengthException(e.getMessage());
            }
            return result;
        }
    }

    /**
     * Matches on the destination colour model only. Since addConverterByFormats files it under a
     * key whose destination model equals colorModel, it accepts every lookup that reaches its
     * list.
     */
    private static class ColorModelEntry<T extends PixelConverter>
            extends ConverterEntry {

        private final PixelFormat2 colorModel;
        private Class<T> converterClass;

        public ColorModelEntry(Class<T> klass, PixelFormat2 model) {
            converterClass = klass;
            colorModel = model;
        }

        @Override
        public boolean matches(ColorSpace2 inputInfo, ColorSpace2 outputInfo) {
            // For the (Ycck, Cmyk) registration, this comparison is Cmyk against Cmyk for every
            // lookup that reaches the list.
            return outputInfo.getColorModel() == colorModel;
        }

        @Override
        public PixelConverter create() {
            PixelConverter result;
            try {
                // Same reflective creation and exception wrapping as the other entry types.
                result = converterClass.newInstance();
            } catch (Exception e) {
                throw new DataLengthException(e.getMessage());
            }
            return result;
        }
    }
}
