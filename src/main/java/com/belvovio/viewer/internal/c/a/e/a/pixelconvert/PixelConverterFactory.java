/*
 * Picks a PixelConverter for turning rows of one PixelFormat2 into another by testing colour model
 * numbers and bits per pixel in a fixed order, returning the first converter whose conditions
 * hold. A custom PixelTransform in mode 2 is tried first, then a direct copy when the colour
 * models match and IsCompatible agrees, then one branch per source colour model. Each converter
 * gets its own rectangle.copy(), and palette converters also receive a QuantTable and
 * fallbackIndex. A pair that no branch accepts raises NotSupportedException2.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.jpeg.decoder2.ColorConverter2;
import com.belvovio.viewer.internal.jpeg.decoder2.PixelTransform;
import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.external.vendor.graphics.common.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.external.vendor.graphics.common.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.external.vendor.graphics.common.exceptions.NotSupportedException2;

public class PixelConverterFactory {
    /**
     * In this method convertPixelsMode is compared only with 1 and 2. Mode 2 enables the custom
     * transform and turns off both the equal-depth copy and the fallbackIndex range check, while
     * mode 1 makes compatibility depend on the palettes. colorConverter reaches only the three
     * repackers for colour model 1 sources, and pixelTransform reaches only the custom converter.
     * Besides NotSupportedException2, the method can throw ArgumentNullException2 or
     * ArgumentOutOfRangeException2 depending on mode.
     */
    public static PixelConverter create(int width, int height, int sourceStride, QuantTable sourceColorPalette,
                                  PixelFormat2 sourcePixelFormat, Rectangle2 rectangle, QuantTable destinationColorPalette,
                                  PixelFormat2 destinationPixelFormat, int destinationStride, int convertPixelsMode,
                                  ColorConverter2 colorConverter, PixelTransform pixelTransform, int fallbackIndex) {
        PixelConverter converter;
        // These depths are read once and used by IsCompatible and the colour model 1 branch; the
        // other branches call getBitsPerPixel() again directly.
        int sourceBpp = sourcePixelFormat.getBitsPerPixel();
        int destBpp = destinationPixelFormat.getBitsPerPixel();

        // A custom transform beats every other rule, including direct copy. In mode 2 with a null
        // pixelTransform, control falls through, and because IsCompatible returns false in mode 2,
        // the direct copy below is skipped as well.
        if (convertPixelsMode == 2 && pixelTransform != null) {
            converter = new CustomColorPixelConverter(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride, pixelTransform);
            return converter;
        }
        // IsCompatible runs only when the colour model numbers are equal, so at this call its mode
        // 1 palette check cannot throw for pairs from different models. Example: colour model 0 at
        // 8 bpp on both sides in mode 0 gives a DirectCopyPixelConverter, while the same pair in
        // mode 2 without a transform skips this and ends with NotSupportedException2 at the end of
        // the colour model 0 branch.
        if (sourcePixelFormat.getColorModel() == destinationPixelFormat.getColorModel() && IsCompatible(sourceColorPalette, destinationColorPalette, convertPixelsMode, sourceBpp, destBpp)) {
            // DirectCopyPixelConverter takes a single format and uses it for both sides, so
            // destinationPixelFormat itself is not passed.
            converter = new DirectCopyPixelConverter(width, height, sourceStride, rectangle.copy(), destinationStride, sourcePixelFormat);
            return converter;
        }
        // Colour model 0 sources: destination tests run in order and the first match wins, so any
        // colour model 4 destination is taken by the first test whatever the depths.
        if (sourcePixelFormat.getColorModel() == 0) {
            if (destinationPixelFormat.getColorModel() == 4) {
                converter = new Rgb24ToCmyk(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                return converter;
            }
            // This matches any source depth, so a 16 bpp colour model 0 source headed for a 16 bpp
            // colour model 0 destination that failed the direct-copy check ends here, before the
            // 16 bpp sub-branch.
            if (destinationPixelFormat.getColorModel() == 0 && destinationPixelFormat.getBitsPerPixel() == 16) {
                converter = new Gray8ToGrayAlpha(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                return converter;
            }
            // This test and the next three require an 8 bpp source, so a 16 bpp source skips all
            // four and reaches the sub-branch below.
            if (destinationPixelFormat.getColorModel() == 3 && sourcePixelFormat.getBitsPerPixel() == 8) {
                converter = new GrayToYuv(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                return converter;
            }
            // At 24 bpp, destination colour models 1 and 2 share one converter. At 32 bpp they
            // split: model 1 takes the next test and model 2 the one after.
            if (destinationPixelFormat.getBitsPerPixel() == 24 && (destinationPixelFormat.getColorModel() == 1 || destinationPixelFormat.getColorModel() == 2) && sourcePixelFormat.getBitsPerPixel() == 8) {
                converter = new Gray8ToRgb24(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                return converter;
            }
            if (destinationPixelFormat.getBitsPerPixel() == 32 && destinationPixelFormat.getColorModel() == 1 && sourcePixelFormat.getBitsPerPixel() == 8) {
                converter = new Gray8ToRgb32Padded(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                return converter;
            }
            if (destinationPixelFormat.getColorModel() == 2 && destinationPixelFormat.getBitsPerPixel() == 32 && sourcePixelFormat.getBitsPerPixel() == 8) {
                converter = new GrayToRgba(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                return converter;
            }
            // For 16 bpp colour model 0 sources, colour model 3 is tested before any depth, so
            // every colour model 3 destination takes the first converter.
            if (sourcePixelFormat.getBitsPerPixel() == 16) {
                if (destinationPixelFormat.getColorModel() == 3) {
                    converter = new Gray8ToYuv444(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                    return converter;
                }
                if (destinationPixelFormat.getBitsPerPixel() == 24 && destinationPixelFormat.getColorModel() == 1) {
                    converter = new Gray16ToRgb24(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                    return converter;
                }
                if (destinationPixelFormat.getBitsPerPixel() == 32 && destinationPixelFormat.getColorModel() == 1) {
                    converter = new Gray16ToRgba32Copy(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                    return converter;
                }
                // A 16 bpp colour model 0 destination never arrives here, having been taken
                // earlier by the test that ignores source depth.
                if (destinationPixelFormat.getBitsPerPixel() == 16 && destinationPixelFormat.getColorModel() == 1) {
                    converter = new Gray8ToRgb555(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                    return converter;
                }
                if (destinationPixelFormat.getColorModel() == 2 && destinationPixelFormat.getBitsPerPixel() == 32) {
                    converter = new Gray16ToRgba32(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                    return converter;
                }
                if (destinationPixelFormat.getColorModel() == 2 && destinationPixelFormat.getBitsPerPixel() == 24) {
                    converter = new Gray16ToRgb24Alt(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                    return converter;
                }
                // This catches any remaining 8 bpp destination whatever its colour model, for
                // example an 8 bpp colour model 1 destination.
                if (destinationPixelFormat.getBitsPerPixel() == 8) {
                    converter = new Gray16ToGray8(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                    return converter;
                }
                // A 16 bpp source ends here when no test above accepts the destination, for
                // example a 24 bpp colour model 0 destination.
                throw new NotSupportedException2(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourcePixelFormat, destinationPixelFormat}));
            }
            // This is reached by 8 bpp sources whose destination matched no test above. It is also
            // reached by sources of any other depth whose destination was neither colour model 4
            // nor a 16 bpp colour model 0 format.
            throw new NotSupportedException2(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourcePixelFormat, destinationPixelFormat}));
        } else if (sourcePixelFormat.getColorModel() == 3) {
            if (destinationPixelFormat.getBitsPerPixel() == 24 && destinationPixelFormat.getColorModel() == 2) {
                converter = new YCbCrToRgb2(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                return converter;
            }
            if (destinationPixelFormat.getBitsPerPixel() == 32 && destinationPixelFormat.getColorModel() == 2) {
                converter = new YCbCrToRgbaUtil(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                return converter;
            }
            if (destinationPixelFormat.getBitsPerPixel() == 24 && destinationPixelFormat.getColorModel() == 1) {
                converter = new YCbCrToRgb(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                return converter;
            }
            if (destinationPixelFormat.getBitsPerPixel() == 16 && destinationPixelFormat.getColorModel() == 1) {
                converter = new YCbCrToRgb555(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                return converter;
            }
            if (destinationPixelFormat.getBitsPerPixel() == 32 && destinationPixelFormat.getColorModel() == 1) {
                converter = new YCbCrToRgba(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                return converter;
            }
            // Any colour model 4 destination is accepted, whatever its depth.
            if (destinationPixelFormat.getColorModel() == 4) {
                converter = new YCbCrToCmyk(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                return converter;
            }
            if (destinationPixelFormat.getColorModel() == 0 && destinationPixelFormat.getBitsPerPixel() == 8) {
                converter = new RgbToGray8(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                return converter;
            }
            if (destinationPixelFormat.getColorModel() == 0 && destinationPixelFormat.getBitsPerPixel() == 16) {
                converter = new RgbToGrayAlpha(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                return converter;
            }
            // This is reached by an 8 bpp destination outside colour models 0 and 4, such as
            // colour model 1 or 2, or colour model 3 when the direct copy was refused. It is the
            // only converter in this branch that receives the destination palette and
            // fallbackIndex.
            if (destinationPixelFormat.getBitsPerPixel() == 8) {
                converter = new YCbCrToPalette(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride, destinationColorPalette, fallbackIndex);
                return converter;
            }
            // Anything else ends here, for example a 16 bpp colour model 2 destination.
            throw new NotSupportedException2(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourcePixelFormat, destinationPixelFormat}));
        } else if (sourcePixelFormat.getColorModel() == 4) {
            if (destinationPixelFormat.getColorModel() == 1 && destinationPixelFormat.getBitsPerPixel() == 24) {
                converter = new CmykToBgr(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                return converter;
            }
            if (destinationPixelFormat.getColorModel() == 1 && destinationPixelFormat.getBitsPerPixel() == 16) {
                converter = new CmykToRgb555(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                return converter;
            }
            if (destinationPixelFormat.getColorModel() == 1 && destinationPixelFormat.getBitsPerPixel() == 32) {
                converter = new CmykToRgba32(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                return converter;
            }
            if (destinationPixelFormat.getColorModel() == 2 && destinationPixelFormat.getBitsPerPixel() == 32) {
                converter = new CmykToBgra32(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                return converter;
            }
            if (destinationPixelFormat.getColorModel() == 2 && destinationPixelFormat.getBitsPerPixel() == 24) {
                converter = new CmykToRgb24(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                return converter;
            }
            if (destinationPixelFormat.getColorModel() == 0 && destinationPixelFormat.getBitsPerPixel() == 16) {
                converter = new CmykToGrayAlpha(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                return converter;
            }
            if (destinationPixelFormat.getColorModel() == 0 && destinationPixelFormat.getBitsPerPixel() == 8) {
                converter = new CmykToGray(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                return converter;
            }
            if (destinationPixelFormat.getColorModel() == 3) {
                converter = new CmykToRgbConverter(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                return converter;
            }
            throw new NotSupportedException2(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourcePixelFormat, destinationPixelFormat}));
        } else if (sourcePixelFormat.getColorModel() == 0) {
            if ((destinationPixelFormat.getColorModel() == 1 || destinationPixelFormat.getColorModel() == 2) && destinationPixelFormat.getBitsPerPixel() == 24) {
                converter = new Gray8ToRgb24(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                return converter;
            }
            if ((destinationPixelFormat.getColorModel() == 1 || destinationPixelFormat.getColorModel() == 2) && destinationPixelFormat.getBitsPerPixel() == 32) {
                converter = new Gray8ToRgb32Padded(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                return converter;
            }
            if (destinationPixelFormat.getColorModel() == 3) {
                converter = new GrayToYuv(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                return converter;
            }
            throw new NotSupportedException2(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourcePixelFormat, destinationPixelFormat}));
        } else if (sourcePixelFormat.getColorModel() == 5) {
            if (destinationPixelFormat.getColorModel() == 4) {
                converter = new YcckToCmyk(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                return converter;
            }
            throw new NotSupportedException2(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourcePixelFormat, destinationPixelFormat}));
        } else if (sourcePixelFormat.getColorModel() == 2) {
            switch (sourcePixelFormat.getBitsPerPixel()) {
                case 24:
                    // Every path under case 24 returns or throws, so control never falls through
                    // into case 32.
                    switch (destinationPixelFormat.getColorModel()) {
                        case 3:
                            converter = new RgbToYcbcrConverter(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                            return converter;
                        // Only a 32 bpp destination is handled here. A 24 to 24 pair is left to
                        // the direct-copy check, so it throws here in mode 2 without a transform,
                        // as does any other depth.
                        case 2:
                            if (destinationPixelFormat.getBitsPerPixel() == 32) {
                                converter = new Rgb24ToRgba32Converter(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                                return converter;
                            }
                            throw new NotSupportedException2(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourcePixelFormat, destinationPixelFormat}));
                        case 0:
                            // Colour model 0 destinations are chosen by depth, and only 16 and 8
                            // bpp have converters.
                            switch (destinationPixelFormat.getBitsPerPixel()) {
                                case 16:
                                    converter = new RgbGrayAlphaConverter(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                                    return converter;
                                case 8:
                                    converter = new RgbGrayConverter(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                                    return converter;
                                default:
                                    throw new NotSupportedException2(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourcePixelFormat, destinationPixelFormat}));
                            }
                        case 1:
                            switch (destinationPixelFormat.getBitsPerPixel()) {
                                case 32:
                                    converter = new BgraSwapConverter(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                                    return converter;
                                case 16:
                                    converter = new BgrRgb555Converter(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                                    return converter;
                                case 24:
                                    converter = new BgrSwapConverter(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                                    return converter;
                                default:
                                    throw new NotSupportedException2(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourcePixelFormat, destinationPixelFormat}));
                            }
                        // Any colour model 4 destination is accepted, whatever its depth.
                        case 4:
                            converter = new Rgb24ToCmykConverter(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                            return converter;
                        default:
                            throw new NotSupportedException2(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourcePixelFormat, destinationPixelFormat}));
                    }

                // 32 bpp sources mirror the 24 bpp case, except that a colour model 2 destination
                // needs 24 bpp and a colour model 1 destination also accepts 8 bpp.
                case 32:
                    switch (destinationPixelFormat.getColorModel()) {
                        case 3:
                            converter = new RgbToYCbCr(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                            return converter;
                        case 2:
                            if (destinationPixelFormat.getBitsPerPixel() == 24) {
                                converter = new RgbaDropAlphaConverter(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                                return converter;
                            }
                            throw new NotSupportedException2(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourcePixelFormat, destinationPixelFormat}));
                        case 1:
                            switch (destinationPixelFormat.getBitsPerPixel()) {
                                case 32:
                                    converter = new BgraToRgba(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                                    return converter;
                                case 16:
                                    converter = new RgbToRgb555(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                                    return converter;
                                case 24:
                                    converter = new Rgba32ToRgb24(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                                    return converter;
                                // In the colour model 2 branch, this is the only converter given
                                // the destination palette and fallbackIndex.
                                case 8:
                                    converter = new PalettedPacker(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride, destinationColorPalette, fallbackIndex);
                                    return converter;
                                default:
                                    throw new NotSupportedException2(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourcePixelFormat, destinationPixelFormat}));
                            }
                        case 4:
                            converter = new RgbaToCmykConverter(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                            return converter;
                        case 0:
                            switch (destinationPixelFormat.getBitsPerPixel()) {
                                case 16:
                                    converter = new RgbaToGrayscaleAlphaConverter(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                                    return converter;
                                case 8:
                                    converter = new RgbToGray(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                                    return converter;
                                default:
                                    throw new NotSupportedException2(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourcePixelFormat, destinationPixelFormat}));
                            }
                        default:
                            throw new NotSupportedException2(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourcePixelFormat, destinationPixelFormat}));
                    }
            }
            // This is reached when a colour model 2 source is neither 24 nor 32 bpp.
            throw new NotSupportedException2(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourcePixelFormat, destinationPixelFormat}));
        } else if (sourcePixelFormat.getColorModel() == 1) {
            // Here IsCompatible is evaluated before the destination model is tested. In mode 1, a
            // side of 8 bpp or less without a palette therefore throws ArgumentNullException2 even
            // when the destination is in another colour model.
            if (IsCompatible(sourceColorPalette, destinationColorPalette, convertPixelsMode, sourceBpp, destBpp) && destinationPixelFormat.getColorModel() == 1) {
                converter = new DirectCopyPixelConverter(width, height, sourceStride, rectangle.copy(), destinationStride, sourcePixelFormat);
                return converter;
            }

            // In any mode other than 2, a destination of 8 bpp or less needs fallbackIndex below 2
            // to the power destBpp. Example: destBpp 4 gives 16 indices, so 16 throws
            // ArgumentOutOfRangeException2 and 15 passes; at 8 bpp the limit is 256. The check
            // runs before the source depth is examined, so it covers every converter below.
            if ((convertPixelsMode != 2 && destBpp <= 8) && (fallbackIndex >= (int) MathUtils.pow(2.0, destBpp))) {
                throw new ArgumentOutOfRangeException2("fallbackIndex",
                        StringHelper.concatObjects(new Object[]{"Cannot use fallback index since the index value is out of range for the ", destinationPixelFormat, " format."}));
            }

            // For 16 bpp sources, a destination of 8 bpp or less takes the palette converter
            // whatever its colour model, and 24 bpp takes the second converter. Every other depth,
            // with no colour model test, takes the last one.
            if (sourceBpp == 16) {
                if (destBpp <= 8) {
                    converter = new Rgb555IndexedConverter(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride, destinationColorPalette, fallbackIndex);
                    return converter;
                }
                if (destBpp == 24) {
                    converter = new Rgb555BgrConverter(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                    return converter;
                }
                converter = new Rgb555BgraConverter(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                return converter;
            }
            // For 24 bpp sources, colour model 1 destinations of 8 bpp or less, 16 bpp and 32 bpp
            // are tested first. A 24 bpp colour model 1 destination is not among them and the
            // switch has no case 1, so it throws unless the direct-copy check accepted it, as
            // happens outside modes 1 and 2.
            if (sourceBpp == 24) {
                if (destBpp <= 8 && destinationPixelFormat.getColorModel() == 1) {
                    converter = new Rgb24ToGrayscaleConverter(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride, destinationColorPalette, fallbackIndex);
                    return converter;
                }
                if (destBpp == 16 && destinationPixelFormat.getColorModel() == 1) {
                    converter = new Rgb24ToRgb555Converter(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                    return converter;
                }
                if (destBpp == 32 && destinationPixelFormat.getColorModel() == 1) {
                    converter = new RgbToRgba(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                    return converter;
                }
                // Colour models 4, 0 and 3 are accepted at any destination depth, while colour
                // model 2 needs 24 or 32 bpp.
                switch (destinationPixelFormat.getColorModel()) {
                    case 2:
                        if (destinationPixelFormat.getBitsPerPixel() == 24) {
                            converter = new BgrToRgbConverter(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                            return converter;
                        }
                        if (destinationPixelFormat.getBitsPerPixel() == 32) {
                            converter = new BgrToRgbaConverter(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                            return converter;
                        }
                        throw new NotSupportedException2(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourcePixelFormat, destinationPixelFormat}));
                    case 4:
                        converter = new CmykToRgbaConverter(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                        return converter;
                    case 0:
                        converter = new RgbToGrayscaleConverter(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                        return converter;
                    case 3:
                        converter = new RgbToYccConverter(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                        return converter;
                    default:
                        throw new NotSupportedException2(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourcePixelFormat, destinationPixelFormat}));
                }
            }
            // 32 bpp sources follow the same layout as 24 bpp sources. A 32 bpp colour model 1
            // destination has no case, so it throws unless the direct-copy check took it.
            if (sourceBpp == 32) {
                if (destBpp <= 8 && destinationPixelFormat.getColorModel() == 1) {
                    converter = new PackedIndexedConverter(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride, destinationColorPalette, fallbackIndex);
                    return converter;
                }
                if (destBpp == 16 && destinationPixelFormat.getColorModel() == 1) {
                    converter = new RgbToRgb555Converter(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                    return converter;
                }
                if (destBpp == 24 && destinationPixelFormat.getColorModel() == 1) {

                    converter = new RgbaToRgbConverter(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                    return converter;
                }
                switch (destinationPixelFormat.getColorModel()) {
                    case 2:
                        if (destinationPixelFormat.getBitsPerPixel() == 24) {
                            converter = new Rgba32ToRgb24(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                            return converter;
                        }
                        if (destinationPixelFormat.getBitsPerPixel() == 32) {
                            converter = new BgraToRgba(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                            return converter;
                        }
                        throw new NotSupportedException2(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourcePixelFormat, destinationPixelFormat}));
                    case 4:
                        converter = new BgraToCmykConverter(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                        return converter;
                    case 0:
                        converter = new BgraToGrayConverter(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                        return converter;
                    case 3:
                        converter = new RgbaToYccConverter(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride);
                        return converter;
                    default:
                        throw new NotSupportedException2(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourcePixelFormat, destinationPixelFormat}));
                }
            }
            // The sources left here have any other depth, such as 1, 4 or 8 bpp, and are routed by
            // comparing depths before any colour model. Equal depths go to this repacker, which
            // gets the source format only, both palettes, the mode, colorConverter and
            // fallbackIndex.
            if (sourceBpp == destinationPixelFormat.getBitsPerPixel()) {
                converter = new IndexedPaletteRepacker(width, height, sourceStride, sourceColorPalette, sourcePixelFormat, rectangle.copy(), destinationStride, destinationColorPalette, convertPixelsMode, colorConverter, fallbackIndex);
                return converter;
            }
            // A source deeper than the destination, for example 8 to 4 or 4 to 1 bpp, goes here
            // whatever the destination colour model.
            if (sourceBpp > destBpp) {
                converter = new PendingByteRepacker(width, height, sourceStride, sourceColorPalette, sourcePixelFormat, rectangle.copy(), destinationStride, destinationColorPalette, destinationPixelFormat, convertPixelsMode, colorConverter, fallbackIndex);
                return converter;
            }
            // From here on the destination is deeper than the source. When both depths are at most
            // 8, as in 1 to 4 or 4 to 8, both palettes go to this packer.
            if (sourceBpp <= 8 && destBpp <= 8) {
                converter = new PalettePacker(width, height, sourceStride, sourceColorPalette, sourcePixelFormat, rectangle.copy(), destinationStride, destinationColorPalette, destinationPixelFormat, convertPixelsMode, colorConverter, fallbackIndex);
                return converter;
            }
            // Wider destinations receive sourceColorPalette but neither the destination palette
            // nor fallbackIndex. At 16 bpp only colour models 1 and 0 are accepted.
            if (destBpp == 16) {
                switch (destinationPixelFormat.getColorModel()) {
                    case 1:
                        converter = new PaletteToRgb555(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride, sourceColorPalette);
                        return converter;
                    case 0:
                        converter = new PaletteToGray24(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride, sourceColorPalette);
                        return converter;
                    default:
                        throw new NotSupportedException2(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourcePixelFormat, destinationPixelFormat}));
                }
            }
            // At 24 bpp only colour models 2 and 1 are accepted.
            if (destBpp == 24) {
                switch (destinationPixelFormat.getColorModel()) {
                    case 2:
                        converter = new PaletteToRgb24(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride, sourceColorPalette);
                        return converter;
                    case 1:
                        converter = new PaletteToBgr24(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride, sourceColorPalette);
                        return converter;
                    default:
                        throw new NotSupportedException2(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourcePixelFormat, destinationPixelFormat}));
                }
            }
            // Any other destination depth, which must be above 8 and above the source depth, lands
            // in this switch, not only 32 bpp.
            switch (destinationPixelFormat.getColorModel()) {
                case 2:
                    converter = new PaletteToRgba32(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride, sourceColorPalette);
                    return converter;
                case 1:
                    converter = new PaletteToBgra32(width, height, sourceStride, sourcePixelFormat, rectangle.copy(), destinationPixelFormat, destinationStride, sourceColorPalette);
                    return converter;
                default:
                    throw new NotSupportedException2(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourcePixelFormat, destinationPixelFormat}));
            }
        } else {
            // Source colour models outside 0 to 5 have no converter.
            throw new NotSupportedException2(StringHelper.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourcePixelFormat, destinationPixelFormat}));
        }
    }

    /**
     * Decides whether bytes may be copied unchanged. Mode 1 compares the palettes and throws
     * ArgumentNullException2 when a side of 8 bpp or less lacks one. Mode 2 always yields false,
     * and any other mode accepts equal depths while ignoring the palettes. Example: mode 0 with 8
     * and 8 bpp gives true even when the two palettes differ.
     */
    private static boolean IsCompatible(QuantTable sourceColorPalette, QuantTable destinationColorPalette, int convertPixelsMode,
                                        int sourceBpp, int destinationBpp) {
        boolean areEqual = false;
        if (convertPixelsMode == 1) {
            // Both null checks run before any comparison, so a missing palette throws even when
            // the depths differ and the answer would have been false.
            if (sourceBpp <= 8 && sourceColorPalette == null) {
                throw new ArgumentNullException2("sourcePalette", "The source palette must exist for bits count <= 8.");
            }
            if (destinationBpp <= 8 && destinationColorPalette == null) {
                throw new ArgumentNullException2("destinationColorPalette", "The destination palette must exist for bits count <= 8.");
            }
            areEqual = PalettesMatch(sourceColorPalette, destinationColorPalette, sourceBpp, destinationBpp);
        } else {
            if (sourceBpp == destinationBpp && convertPixelsMode != 2) {
                areEqual = true;
            }
        }
        return areEqual;
    }

    // Palettes match when each source entry is found at its own index in the destination palette.
    private static boolean PalettesMatch(QuantTable sourceColorPalette, QuantTable destinationColorPalette, int sourceBpp, int destinationBpp) {
        // Unequal depths never match. Above 8 bpp, equal depths are enough and the palettes are
        // not read, so they may be null there.
        boolean result = sourceBpp == destinationBpp;
        if (!result || sourceBpp > 8) {
            return result;
        }
        // The same palette object matches itself without any entry being examined.
        result = ObjectHelper.referenceEquals(sourceColorPalette, destinationColorPalette);
        if (!result) {
            result = true;
            int[] sourceEntries = sourceColorPalette.getValues();
            int[] destEntries = destinationColorPalette.getValues();
            // Each palette is limited to the indices its depth can address, 2 to the power bpp,
            // and the limits are equal because the depths are. Example: at 2 bpp the limit is 4,
            // so a 6-entry source palette counts as 4.
            int sourcePaletteIndexCount = (int) MathUtils.pow(2.0, sourceBpp);
            int destPaletteIndexCount = (int) MathUtils.pow(2.0, destinationBpp);
            int sourceEntryCount = MathUtils.min(sourceEntries.length, sourcePaletteIndexCount);
            int destEntryCount = MathUtils.min(destEntries.length, destPaletteIndexCount);
            // The destination must offer at least as many usable entries as the source. Example:
            // at 2 bpp, 3 source entries against 2 destination entries give false.
            if (destEntryCount >= sourceEntryCount) {
                // Because of the check above, count here always equals sourceEntryCount.
                int count = MathUtils.min(sourceEntryCount, destEntryCount);
                for (int i = 0; i < count; i++) {
                    // Returns false at the first source entry whose destination lookup gives an
                    // index other than its own. An empty source palette passes with no lookups.
                    if (destinationColorPalette.lookup(sourceEntries[i]) != i) {
                        return false;
                    }
                }
            } else {
                result = false;
            }
        }
        return result;
    }
}
