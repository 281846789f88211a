/*
 * Picks the NodeWriter that converts a block of pixels from a source PixelFormat2 to a destination
 * PixelFormat2, or throws NotImplementedException2 when no pair matches. It tries three things in
 * order: a supplied BlockTransform when ditherType is 2, then a plain copy when the colour types
 * match and canCopyDirect agrees, then a dispatch on source colour type, source bits per pixel and
 * destination colour type and bits. Within each branch the first matching test wins, so the order
 * of the tests decides which converter is built. canCopyDirect checks that the palettes exist for
 * ditherType 1 and calls hasEquivalentPalette to compare them.
 */
package com.belvovio.viewer.internal.core.common.imaging.support.pixelconvert2;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.BlockTransform;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ByteTransform;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;

public class ConverterFactory
{
    /**
     * Each call builds a new converter from the dimensions, strides and formats given. Palettes,
     * ditherType, diffuser and fallbackIndex only reach the converters that take them. The
     * colorConverter is used only when ditherType is 2.
     */
    public static NodeWriter createConverter(final int width, final int height, final int stride, final PixelTable sourcePalette, final PixelFormat2 sourceFormat, final ColorModelSource colorModelSource, final PixelTable destinationPalette, final PixelFormat2 destinationFormat, final int destinationStride, int ditherType, final ByteTransform diffuser, final BlockTransform colorConverter, final int fallbackIndex) {
        // Both bit depths are read once here and reused by canCopyDirect and by the palette tests
        // in the colour type 1 branch.
        final int bpp = sourceFormat.getBitsPerPixel();
        final int destinationBitsPerPixel = destinationFormat.getBitsPerPixel();
        // This test comes before the direct-copy check, so with ditherType 2 and a non-null
        // colorConverter even identical formats go through the BlockTransform. With ditherType 2
        // and no converter, canCopyDirect returns false and the type dispatch below decides.
        if (ditherType == 2 && colorConverter != null) {
            return new ColorConvertingConverter(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride, colorConverter);
        }
        // The && short-circuits, so canCopyDirect, which can throw for a missing palette when
        // ditherType is 1, is evaluated here only when both formats share a colour type.
        if (sourceFormat.getColorType() == destinationFormat.getColorType() && canCopyDirect(sourcePalette, destinationPalette, ditherType, bpp, destinationBitsPerPixel)) {
            return new DirectCopyDecoder(width, height, stride, colorModelSource.getColorModel(), destinationStride, sourceFormat);
        }
        if (sourceFormat.getColorType() == 0) {
            if (destinationFormat.getColorType() == 4) {
                return new CmykToRgbaDecoder(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
            }
            if (destinationFormat.getColorType() == 0 && destinationFormat.getBitsPerPixel() == 16) {
                return new Gray8ToGrayAlphaDecoder(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
            }
            // A type 3 destination is handled here only for an 8-bit source. A 16-bit source with
            // a type 3 destination reaches Rgb16ToRgbPaddedDecoder further down.
            if (destinationFormat.getColorType() == 3 && sourceFormat.getBitsPerPixel() == 8) {
                return new GrayToYuvConverter(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
            }
            // A 24-bit destination of colour type 1 or 2 both lead to the same converter when the
            // source has 8 bits per pixel.
            if (destinationFormat.getBitsPerPixel() == 24 && (destinationFormat.getColorType() == 1 || destinationFormat.getColorType() == 2) && sourceFormat.getBitsPerPixel() == 8) {
                return new Rgb8ToRgbDecoder(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
            }
            if (destinationFormat.getBitsPerPixel() == 32 && destinationFormat.getColorType() == 1 && sourceFormat.getBitsPerPixel() == 8) {
                return new Rgb8ToRgbaDecoder(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
            }
            if (destinationFormat.getColorType() == 2 && destinationFormat.getBitsPerPixel() == 32 && sourceFormat.getBitsPerPixel() == 8) {
                return new GrayToBgraConverter(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
            }
            if (sourceFormat.getBitsPerPixel() == 16) {
                if (destinationFormat.getColorType() == 3) {
                    return new Rgb16ToRgbPaddedDecoder(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                }
                if (destinationFormat.getBitsPerPixel() == 24 && destinationFormat.getColorType() == 1) {
                    return new Gray16ToRgbDecoder(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                }
                if (destinationFormat.getBitsPerPixel() == 32 && destinationFormat.getColorType() == 1) {
                    return new Gray16ToBgraDecoder(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                }
                if (destinationFormat.getBitsPerPixel() == 16 && destinationFormat.getColorType()==1) {
                    return new Gray16ToRgb555Decoder(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                }
                if (destinationFormat.getColorType() == 2 && destinationFormat.getBitsPerPixel() == 32) {
                    return new Gray16ToRgbaDecoder(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                }
                if (destinationFormat.getColorType() == 2 && destinationFormat.getBitsPerPixel() == 24) {
                    return new Rgb16ToRgbDecoder(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                }
                // This is the last test for 16-bit sources and accepts any 8-bit destination
                // colour type. A 16-bit source whose destination matches nothing here falls
                // through to the final throw.
                if (destinationFormat.getBitsPerPixel() == 8) {
                    return new AlphaChannelDecoder(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                }
            }
        }
        else if (sourceFormat.getColorType() == 3) {
            if (destinationFormat.getBitsPerPixel() == 24 && destinationFormat.getColorType() == 2) {
                return new YCbCrToRgb16(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
            }
            if (destinationFormat.getBitsPerPixel() == 32 && destinationFormat.getColorType() == 2) {
                return new YCbCrToRgba16(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
            }
            if (destinationFormat.getBitsPerPixel() == 24 && destinationFormat.getColorType() == 1) {
                return new YCbCrToBgr13(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
            }
            if (destinationFormat.getBitsPerPixel() == 16 && destinationFormat.getColorType() ==1) {
                return new YCbCrToRgb555(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
            }
            if (destinationFormat.getBitsPerPixel() == 32 && destinationFormat.getColorType() == 1) {
                return new YCbCrToBgraStrided16(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
            }
            if (destinationFormat.getColorType() == 4) {
                return new YcckToCmyk(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
            }
            if (destinationFormat.getColorType() == 0 && destinationFormat.getBitsPerPixel() == 8) {
                return new Rgb24ToGray(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
            }
            if (destinationFormat.getColorType() == 0 && destinationFormat.getBitsPerPixel() == 16) {
                return new Rgb24ToGrayAlpha(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
            }
            if (destinationFormat.getBitsPerPixel() == 8) {
                return new IndexedBitPacker(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride, destinationPalette, fallbackIndex);
            }
        }
        else if (sourceFormat.getColorType() == 4) {
            if (destinationFormat.getColorType() == 1 && destinationFormat.getBitsPerPixel() == 24) {
                return new Binding(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
            }
            if (destinationFormat.getColorType() == 1 && destinationFormat.getBitsPerPixel() == 16) {
                return new AlphaSpec(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
            }
            if (destinationFormat.getColorType() == 1 && destinationFormat.getBitsPerPixel() == 32) {
                return new Resampler(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
            }
            if (destinationFormat.getColorType() == 2 && destinationFormat.getBitsPerPixel() == 32) {
                return new ResamplerFactory(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
            }
            if (destinationFormat.getColorType() == 2 && destinationFormat.getBitsPerPixel() == 24) {
                return new ChartCategoryData(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
            }
            if (destinationFormat.getColorType() == 0 && destinationFormat.getBitsPerPixel() == 16) {
                return new CmykToRgbConverter(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
            }
            if (destinationFormat.getColorType() == 0 && destinationFormat.getBitsPerPixel() == 8) {
                return new CompositeMode(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
            }
            if (destinationFormat.getColorType() == 3) {
                return new CmykToYCbCr(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
            }
        }
        else if (sourceFormat.getColorType() == 0) {
            if ((destinationFormat.getColorType() == 1 || destinationFormat.getColorType() == 2) && destinationFormat.getBitsPerPixel() == 24) {
                return new Rgb8ToRgbDecoder(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
            }
            if ((destinationFormat.getColorType() == 1 || destinationFormat.getColorType() == 2) && destinationFormat.getBitsPerPixel() == 32) {
                return new Rgb8ToRgbaDecoder(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
            }
            if (destinationFormat.getColorType() == 3) {
                return new GrayToYuvConverter(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
            }
        }
        else if (sourceFormat.getColorType() == 5) {
            // A colour type 5 source has only one supported destination, colour type 4. Any other
            // destination ends at the final throw.
            if (destinationFormat.getColorType() == 4) {
                return new YcckToCmykInverted(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
            }
        }
        else if (sourceFormat.getColorType() == 2) {
            // Only 24-bit and 32-bit sources of colour type 2 are dispatched. Any other source
            // depth leaves the switch and reaches the final throw.
            switch (sourceFormat.getBitsPerPixel()) {
                case 24: {
                    switch (destinationFormat.getColorType()) {
                        case 1: {
                            switch (destinationFormat.getBitsPerPixel()) {
                                case 24:
                                    return new BgrSwapConverter(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                                case 16:
                                    return new BgrToRgb555Converter(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                                case 32:
                                    return new ReverseChannelsToRgba(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                            }
                            // Each break inside these switches leaves the nested switch without
                            // returning, which ends at the NotImplementedException2 at the end of
                            // the method.
                            break;
                        }
                        case 0: {
                            switch (destinationFormat.getBitsPerPixel()) {
                                case 8:
                                    return new BgrToGrayConverter(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                                case 16:
                                    return new BgrToGrayAlphaConverter(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                            }
                            break;
                        }
                        case 2: {
                            if (destinationFormat.getBitsPerPixel() == 32) {
                                return new BgrAlphaExpander(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                            }
                            break;
                        }
                        // Destinations of colour type 4 and 3 are returned for any destination bit
                        // depth. The other destination types list their supported depths
                        // explicitly.
                        case 4: {
                            return new CmykToBgraConverter(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                        }
                        case 3: {
                            return new YCbCrConverter(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                        }
                    }
                    break;
                }
                case 32: {
                    switch (destinationFormat.getColorType()) {
                        case 1: {
                            switch (destinationFormat.getBitsPerPixel()) {
                                case 32:
                                    return new BgraToRgba(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                                case 24:
                                    return new BgrReverseConverter(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                                case 16:
                                    return new Rgb555Converter(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                                case 8:
                                    // An 8-bit type 1 destination here is written through the
                                    // destination palette, with fallbackIndex passed on.
                                    return new PaletteBitPackConverter(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride, destinationPalette, fallbackIndex);
                            }
                            break;
                        }
                        case 2: {
                            if (destinationFormat.getBitsPerPixel() == 24) {
                                return new BgrxToBgr(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                            }
                            break;
                        }
                        case 3: {
                            return new RgbToYCbCr(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                        }
                        case 4: {
                            return new CmykConverter2(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                        }
                        case 0: {
                            switch (destinationFormat.getBitsPerPixel()) {
                                case 8:
                                    return new LumaConverter(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                                case 16:
                                    return new LumaAlphaConverter(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        }
        else if (sourceFormat.getColorType() == 1) {
            // For colour type 1 sources the same canCopyDirect test is applied, together with a
            // type 1 destination, before the fallbackIndex bound is enforced, so a direct copy
            // never reaches that check.
            if (canCopyDirect(sourcePalette, destinationPalette, ditherType, bpp, destinationBitsPerPixel) && destinationFormat.getColorType() == 1) {
                return new DirectCopyDecoder(width, height, stride, colorModelSource.getColorModel(), destinationStride, sourceFormat);
            }
            // The fallback index must fit into the destination palette.
            if (ditherType != 2 && destinationBitsPerPixel <= 8 && fallbackIndex >= (int)MathOps.pow(2.0, destinationBitsPerPixel)) {
                // The bound is 2 to the power of the destination bit depth. With a 4-bit
                // destination that is 16, so fallbackIndex 15 passes and 16 reaches this throw.
                // The check is skipped when ditherType is 2 or the destination has more than 8
                // bits per pixel.
                throw new ArgumentOutOfRangeException2("fallbackIndex", Strings.concat(new Object[] { "Cannot use fallback index since the index value is out of range for the ", destinationFormat, " format." }));
            }
            // A 16-bit source is never rejected here. Destinations of up to 8 bits use the palette
            // converter, a 24-bit destination gets one converter, and any other depth of any
            // colour type gets Rgb555ToBgraConverter.
            if (bpp == 16) {
                if (destinationBitsPerPixel <= 8) {
                    return new Rgb555PaletteConverter(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride, destinationPalette, fallbackIndex);
                }
                if (destinationBitsPerPixel == 24) {
                    return new Rgb555ToBgrConverter(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                }
                return new Rgb555ToBgraConverter(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
            }
            else if (bpp == 24) {
                // For 24-bit sources, type 1 destinations are tested by depth first. The switch
                // below handles other colour types, and only type 2 there checks the depth,
                // accepting 24 or 32 bits.
                if (destinationBitsPerPixel <= 8 && destinationFormat.getColorType() == 1) {
                    return new QuantizedArgbPacker(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride, destinationPalette, fallbackIndex);
                }
                if (destinationBitsPerPixel == 16 && destinationFormat.getColorType() == 1) {
                    return new Rgb555Packer(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                }
                if (destinationBitsPerPixel == 32 && destinationFormat.getColorType() == 1) {
                    return new OpaqueAlphaAppender(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                }
                switch (destinationFormat.getColorType()) {
                    case 2: {
                        if (destinationFormat.getBitsPerPixel() == 24) {
                            return new ChannelSwapper(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                        }
                        if (destinationFormat.getBitsPerPixel() == 32) {
                            return new ChannelSwapAlphaConverter(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                        }
                        break;
                    }
                    case 3: {
                        return new YCbCrReversedConverter(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                    }
                    case 4: {
                        return new CmykConverter(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                    }
                    case 0: {
                        return new GrayscaleConverter(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                    }
                }
            }
            else if (bpp == 32) {
                // The 32-bit case mirrors the 24-bit one. A type 1 destination of up to 8 bits is
                // packed through the destination palette with fallbackIndex, and types 3, 4 and 0
                // are returned for any depth.
                if (destinationBitsPerPixel <= 8 && destinationFormat.getColorType() == 1) {
                    return new QuantizedAbgrPacker(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride, destinationPalette, fallbackIndex);
                }
                if (destinationBitsPerPixel == 16 && destinationFormat.getColorType() ==1) {
                    return new Rgb555StridedPacker(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                }
                if (destinationBitsPerPixel == 24 && destinationFormat.getColorType() == 1) {
                    return new AlphaStripConverter(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                }
                switch (destinationFormat.getColorType()) {
                    case 2: {
                        if (destinationFormat.getBitsPerPixel() == 24) {
                            return new BgrReverseConverter(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                        }
                        if (destinationFormat.getBitsPerPixel() == 32) {
                            return new BgraToRgba(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                        }
                        break;
                    }
                    case 3: {
                        return new YccConverter(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                    }
                    case 4: {
                        return new CmykReversedConverter(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                    }
                    case 0: {
                        return new GrayscaleArgbConverter(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride);
                    }
                }
            }
            else if (bpp == destinationBitsPerPixel) {
                return new PaletteByteConverter(width, height, stride, sourcePalette, sourceFormat, colorModelSource.getColorModel(), destinationStride, destinationPalette, ditherType, diffuser, fallbackIndex);
            }
            else if (bpp > destinationBitsPerPixel) {
                return new PaletteMultiPixelShiftConverter(width, height, stride, sourcePalette, sourceFormat, colorModelSource.getColorModel(), destinationStride, destinationPalette, destinationFormat, ditherType, diffuser, fallbackIndex);
            }
            else if (bpp <= 8 && destinationBitsPerPixel <= 8) {
                return new PaletteMultiPixelConverter(width, height, stride, sourcePalette, sourceFormat, colorModelSource.getColorModel(), destinationStride, destinationPalette, destinationFormat, ditherType, diffuser, fallbackIndex);
            }
            else if (destinationBitsPerPixel == 16) {
                switch (destinationFormat.getColorType()) {
                    case 0: {
                        return new GrayPaletteConverter(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride, sourcePalette);
                    }
                    case 1: {
                        return new PackedPalette555Decoder(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride, sourcePalette);
                    }
                }
            }
            else if (destinationBitsPerPixel == 24) {
                switch (destinationFormat.getColorType()) {
                    case 1: {
                        return new PackedPaletteRgbDecoder(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride, sourcePalette);
                    }
                    case 2: {
                        return new PackedPaletteRgbOrderDecoder(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride, sourcePalette);
                    }
                }
            }
            else {
                switch (destinationFormat.getColorType()) {
                    case 1: {
                        return new PackedPaletteArgbDecoder(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride, sourcePalette);
                    }
                    case 2: {
                        return new PackedPaletteBgraDecoder(width, height, stride, sourceFormat, colorModelSource.getColorModel(), destinationFormat, destinationStride, sourcePalette);
                    }
                }
            }
        }
        // Every unmatched combination ends here. The two formats fill the {0} and {1} placeholders
        // of the message.
        throw new NotImplementedException2(Strings.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourceFormat, destinationFormat }));
    }
    
    /**
     * Decides whether the source bytes can be used unchanged. It returns true only when both bit
     * depths are equal; with ditherType 1, palettes of 8 bits or fewer must also match. It throws
     * ArgumentNullException2 when ditherType is 1 and a required palette is missing.
     */
    private static boolean canCopyDirect(final PixelTable sourcePalette, final PixelTable destinationPalette, final int ditherType, final int bpp, final int destinationBitsPerPixel) {
        // The null checks cover each side separately, so a 24-bit source with a 4-bit destination
        // still needs a destination palette. Because they run first, hasEquivalentPalette only
        // reads palettes that are present whenever both depths are equal and at most 8.
        if (ditherType == 1) {
            if (bpp <= 8 && sourcePalette == null) {
                throw new ArgumentNullException2("sourcePalette", "The source palette must exist for bits count <= 8.");
            }
            if (destinationBitsPerPixel <= 8 && destinationPalette == null) {
                throw new ArgumentNullException2("destinationColorPalette", "The destination palette must exist for bits count <= 8.");
            }
            return hasEquivalentPalette(sourcePalette, destinationPalette, bpp, destinationBitsPerPixel);
        }
        // Without ditherType 1 only the depths are compared, so 24 to 24 with ditherType 0 is a
        // copy. With ditherType 2 the result is always false.
        return bpp == destinationBitsPerPixel && ditherType != 2;
    }
    
    // True when every used source palette entry maps to the same index in the destination palette.
    private static boolean hasEquivalentPalette(final PixelTable sourcePalette, final PixelTable destinationPalette, final int bpp, final int destinationBpp) {
        // Unequal depths return false at once. Equal depths above 8 bits return true without any
        // palette comparison.
        boolean result = bpp == destinationBpp;
        if (result && bpp <= 8) {
            // When areSame reports the two tables as the same, the per-entry comparison below is
            // skipped.
            result = DelegateUtils.areSame(sourcePalette, destinationPalette);
            if (!result) {
                result = true;
                final int[] sourcePalette2 = sourcePalette.getPalette();
                final int[] destinationPalette2 = destinationPalette.getPalette();
                // Only the first 2^bpp entries of each palette are compared. With bpp 4, a
                // 256-entry array contributes only its first 16 entries.
                final int pow = (int)MathOps.pow(2.0, bpp);
                final int destinationPaletteSize = (int)MathOps.pow(2.0, destinationBpp);
                final int sourcePaletteSize = MathOps.min(sourcePalette2.length, pow);
                final int destPaletteSize = MathOps.min(destinationPalette2.length, destinationPaletteSize);
                // A destination with fewer usable entries cannot hold every source index. For
                // example, 12 destination entries against 16 source entries returns false.
                if (destPaletteSize < sourcePaletteSize) {
                    return false;
                }
                // Each source colour is looked up in the destination table, and the index it
                // returns must equal the source index. If the colour at source index 3 is found at
                // destination index 5, the copy is refused.
                for (int side = MathOps.min(sourcePaletteSize, destPaletteSize), i = 0; i < side; ++i) {
                    if (destinationPalette.lookup(sourcePalette2[i]) != i) {
                        return false;
                    }
                }
            }
        }
        // Reaches true only when the depths are equal and either areSame reported a match or every
        // compared index lined up.
        return result;
    }
}
