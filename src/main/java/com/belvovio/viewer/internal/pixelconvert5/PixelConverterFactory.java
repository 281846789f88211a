/*
 * Chooses and builds the PixelConverter that turns rows of one pixel format into another, using
 * the two formats' color models and bits per pixel, the conversion method and the palettes.
 * createConverter tests its cases in a fixed order. A block decoder under conversion method 2 wins
 * outright. Next comes a direct copy when both color models match and needsDirectCopy agrees, then
 * one branch per source color model that narrows by destination model and depth. needsDirectCopy
 * validates palettes for conversion method 1 and delegates to isSamePalette, which compares the
 * tables entry by entry. Every unsupported pairing ends in NotImplementedException.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.BlockDecoder;
import com.belvovio.viewer.internal.imaging.common.runtime.internal.colors.ColorConversionHandler;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotImplementedException;

/**
 * Holds no state. Each call builds a new converter from its arguments alone, so calls do not
 * affect one another.
 */
public class PixelConverterFactory {
    /**
     * Every converter receives sourceRectangle.duplicate() rather than the caller's rectangle
     * object. Most branches pass only size, resolution, formats, rectangle and destination line
     * size. imageConvert and conversionMethod reach only SameDepthConverter, NarrowingConverter
     * and SmallDepthConverter. The first matching test wins, so reordering branches changes which
     * class handles a given format pair.
     */
    public static PixelConverter createConverter(int width, int height, int verticalResolution, ColorTable sourcePalette,
                                                 PixelFormat2 sourceColorFormat, Rectangle2 sourceRectangle,
                                                 ColorTable destinationColorPalette, PixelFormat2 destinationColorFormat,
                                                 int destinationLineSize, int conversionMethod,
                                                 ColorConversionHandler imageConvert,
                                                 BlockDecoder blockDecoder, int defaultTransparentColorIndex) {
        PixelConverter pixelConverter;
        // Depths are read once here for needsDirectCopy and the color model 1 branch. The other
        // branches call getBitsPerPixel again directly.
        int sourceColorDepth = sourceColorFormat.getBitsPerPixel();
        int destinationColorDepth = destinationColorFormat.getBitsPerPixel();

        // With a decoder, conversion method 2 skips every format test, so even identical formats
        // go through the decoder and no palette is checked. With method 2 and a null decoder
        // control falls through. needsDirectCopy then answers false, so no direct copy is chosen
        // and the per-model branches decide.
        if (conversionMethod == 2 && blockDecoder != null) {
            pixelConverter = new ColorMappingPixelConverter(
                    width,
                    height,
                    verticalResolution,
                    sourceColorFormat,
                    sourceRectangle.duplicate(),
                    destinationColorFormat,
                    destinationLineSize,
                    blockDecoder);
        } else if (sourceColorFormat.getColorModel() == destinationColorFormat.getColorModel() &&
                needsDirectCopy(sourcePalette, destinationColorPalette, conversionMethod, sourceColorDepth, destinationColorDepth)) {
            // Reached only when both color models are equal, because && skips needsDirectCopy
            // otherwise. needsDirectCopy answers true only for equal depths, so both formats agree
            // on model and bits per pixel, and the converter is built from the source format
            // alone.
            pixelConverter = new DirectCopyPixelConverter(
                    width,
                    height,
                    verticalResolution,
                    sourceRectangle.duplicate(),
                    destinationLineSize,
                    sourceColorFormat);
        } else if (sourceColorFormat.getColorModel() == 0) {
            // Source color model 0. Tests run top to bottom and the first match wins. A model 4
            // destination therefore takes RgbToCmyk at any source depth. A model 0 16-bit
            // destination takes GrayToGrayAlpha before the 16-bit source tests further down are
            // ever consulted.
            if (destinationColorFormat.getColorModel() == 4) {
                pixelConverter = new RgbToCmyk(
                        width,
                        height,
                        verticalResolution,
                        sourceColorFormat,
                        sourceRectangle.duplicate(),
                        destinationColorFormat,
                        destinationLineSize);
            } else if (destinationColorFormat.getColorModel() == 0 && destinationColorFormat.getBitsPerPixel() == 16) {
                // Any source depth lands here. That includes a 16-bit model 0 source whose
                // identical destination failed needsDirectCopy, for example under conversion
                // method 2 without a decoder.
                pixelConverter = new GrayToGrayAlpha(
                        width,
                        height,
                        verticalResolution,
                        sourceColorFormat,
                        sourceRectangle.duplicate(),
                        destinationColorFormat,
                        destinationLineSize);
            } else if (destinationColorFormat.getColorModel() == 3 && sourceColorFormat.getBitsPerPixel() == 8) {
                // Needs an 8-bit source. A 16-bit source with a model 3 destination skips this and
                // reaches GrayToRgbPadded below, and a 1-bit source ends in the exception at the
                // end of this branch.
                pixelConverter = new GrayToYCbCrConverter(
                        width,
                        height,
                        verticalResolution,
                        sourceColorFormat,
                        sourceRectangle.duplicate(),
                        destinationColorFormat,
                        destinationLineSize);
            } else if (destinationColorFormat.getBitsPerPixel() == 24 && (destinationColorFormat.getColorModel() == 1 || destinationColorFormat.getColorModel() == 2) && sourceColorFormat.getBitsPerPixel() == 8) {
                // Destination models 1 and 2 at 24 bits share one class. At 32 bits the model
                // decides between Gray8ToRgbSkip for model 1 and GrayToRgbaConverter for model 2.
                pixelConverter = new Gray8ToRgb(
                        width,
                        height,
                        verticalResolution,
                        sourceColorFormat,
                        sourceRectangle.duplicate(),
                        destinationColorFormat,
                        destinationLineSize);
            } else if (destinationColorFormat.getBitsPerPixel() == 32 && destinationColorFormat.getColorModel() == 1 && sourceColorFormat.getBitsPerPixel() == 8) {
                pixelConverter = new Gray8ToRgbSkip(
                        width,
                        height,
                        verticalResolution,
                        sourceColorFormat,
                        sourceRectangle.duplicate(),
                        destinationColorFormat,
                        destinationLineSize);
            } else if (destinationColorFormat.getColorModel() == 2 && destinationColorFormat.getBitsPerPixel() == 32 && sourceColorFormat.getBitsPerPixel() == 8) {
                // Last 8-bit case. An 8-bit source with a destination matched by none of these
                // tests, such as model 0 at 24 bits, fails the 16-bit test below and throws.
                pixelConverter = new GrayToRgbaConverter(
                        width,
                        height,
                        verticalResolution,
                        sourceColorFormat,
                        sourceRectangle.duplicate(),
                        destinationColorFormat,
                        destinationLineSize);
            } else if (sourceColorFormat.getBitsPerPixel() == 16) {
                // Only 16-bit sources reach this nested group. Model 4 and model 0 16-bit
                // destinations were taken earlier. Model 3 is tested first here and accepts any
                // destination depth.
                if (destinationColorFormat.getColorModel() == 3) {
                    pixelConverter = new GrayToRgbPadded(
                            width,
                            height,
                            verticalResolution,
                            sourceColorFormat,
                            sourceRectangle.duplicate(),
                            destinationColorFormat,
                            destinationLineSize);
                } else if (destinationColorFormat.getBitsPerPixel() == 24 && destinationColorFormat.getColorModel() == 1) {
                    // Model 1 destinations are split by depth into 24, 32 and 16 bits. A model 1
                    // 8-bit destination skips all three and is caught by the 8-bit test that
                    // builds Gray16ToGray8.
                    pixelConverter = new Gray16ToRgb(
                            width,
                            height,
                            verticalResolution,
                            sourceColorFormat,
                            sourceRectangle.duplicate(),
                            destinationColorFormat,
                            destinationLineSize);
                } else if (destinationColorFormat.getBitsPerPixel() == 32 && destinationColorFormat.getColorModel() == 1) {
                    pixelConverter = new Gray16ToRgbaAlt(
                            width,
                            height,
                            verticalResolution,
                            sourceColorFormat,
                            sourceRectangle.duplicate(),
                            destinationColorFormat,
                            destinationLineSize);
                } else if (destinationColorFormat.getBitsPerPixel() == 16 && destinationColorFormat.getColorModel() == 1) {
                    pixelConverter = new GrayToRgb555(
                            width,
                            height,
                            verticalResolution,
                            sourceColorFormat,
                            sourceRectangle.duplicate(),
                            destinationColorFormat,
                            destinationLineSize);
                } else if (destinationColorFormat.getColorModel() == 2 && destinationColorFormat.getBitsPerPixel() == 32) {
                    // Model 2 destinations are split into 32 and 24 bits. Any other model 2 depth
                    // falls through to the 8-bit test and, failing that, to the exception.
                    pixelConverter = new Gray16ToRgba(
                            width,
                            height,
                            verticalResolution,
                            sourceColorFormat,
                            sourceRectangle.duplicate(),
                            destinationColorFormat,
                            destinationLineSize);
                } else if (destinationColorFormat.getColorModel() == 2 && destinationColorFormat.getBitsPerPixel() == 24) {
                    pixelConverter = new Gray16ToRgbSkip(
                            width,
                            height,
                            verticalResolution,
                            sourceColorFormat,
                            sourceRectangle.duplicate(),
                            destinationColorFormat,
                            destinationLineSize);
                } else if (destinationColorFormat.getBitsPerPixel() == 8) {
                    // Catches every remaining 8-bit destination whatever its model, for example
                    // model 0 or model 2 at 8 bits.
                    pixelConverter = new Gray16ToGray8(
                            width,
                            height,
                            verticalResolution,
                            sourceColorFormat,
                            sourceRectangle.duplicate(),
                            destinationColorFormat,
                            destinationLineSize);
                } else {
                    // Reached by a 16-bit source whose destination no test above accepts, for
                    // example model 0 at 24 bits.
                    throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceColorFormat, destinationColorFormat}));
                }
            } else {
                // Reached by source depths other than 8 and 16 for any destination not taken by
                // the model 4 or model 0 16-bit tests. Example: a 1-bit source to a model 1 24-bit
                // destination.
                throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceColorFormat, destinationColorFormat}));
            }
        } else if (sourceColorFormat.getColorModel() == 3) {
            // Source color model 3. This branch never tests the source depth; only the
            // destination's model and depth choose the converter. Model 2 is split by 24 or 32
            // bits, and model 1 by 24, 16 or 32 bits.
            if (destinationColorFormat.getBitsPerPixel() == 24 && destinationColorFormat.getColorModel() == 2) {
                pixelConverter = new YCbCrToRgbConverter(
                        width,
                        height,
                        verticalResolution,
                        sourceColorFormat,
                        sourceRectangle.duplicate(),
                        destinationColorFormat,
                        destinationLineSize);
            } else if (destinationColorFormat.getBitsPerPixel() == 32 && destinationColorFormat.getColorModel() == 2) {
                pixelConverter = new YCbCrToRgbaConverter(
                        width,
                        height,
                        verticalResolution,
                        sourceColorFormat,
                        sourceRectangle.duplicate(),
                        destinationColorFormat,
                        destinationLineSize);
            } else if (destinationColorFormat.getBitsPerPixel() == 24 && destinationColorFormat.getColorModel() == 1) {
                pixelConverter = new YCbCrToBgrConverter(
                        width,
                        height,
                        verticalResolution,
                        sourceColorFormat,
                        sourceRectangle.duplicate(),
                        destinationColorFormat,
                        destinationLineSize);
            } else if (destinationColorFormat.getBitsPerPixel() == 16 && destinationColorFormat.getColorModel() == 1) {
                // The model 1 16-bit case sits between the 24-bit and 32-bit ones. Because each
                // test pairs a depth with a model, their order does not change the result.
                pixelConverter = new YCbCrToRgb565Converter(
                        width,
                        height,
                        verticalResolution,
                        sourceColorFormat,
                        sourceRectangle.duplicate(),
                        destinationColorFormat,
                        destinationLineSize);
            } else if (destinationColorFormat.getBitsPerPixel() == 32 && destinationColorFormat.getColorModel() == 1) {
                pixelConverter = new YCbCrToBgraConverter(
                        width,
                        height,
                        verticalResolution,
                        sourceColorFormat,
                        sourceRectangle.duplicate(),
                        destinationColorFormat,
                        destinationLineSize);
            } else if (destinationColorFormat.getColorModel() == 4) {
                // Any model 4 destination goes here regardless of its depth.
                pixelConverter = new YcckToCmykConverter(
                        width,
                        height,
                        verticalResolution,
                        sourceColorFormat,
                        sourceRectangle.duplicate(),
                        destinationColorFormat,
                        destinationLineSize);
            } else if (destinationColorFormat.getColorModel() == 0 && destinationColorFormat.getBitsPerPixel() == 8) {
                // Model 0 destinations accept only 8 or 16 bits. For example, model 0 at 24 bits
                // fails every test in this branch and throws.
                pixelConverter = new ChannelExtractConverter(
                        width,
                        height,
                        verticalResolution,
                        sourceColorFormat,
                        sourceRectangle.duplicate(),
                        destinationColorFormat,
                        destinationLineSize);
            } else if (destinationColorFormat.getColorModel() == 0 && destinationColorFormat.getBitsPerPixel() == 16) {
                pixelConverter = new GrayAlphaPadConverter(
                        width,
                        height,
                        verticalResolution,
                        sourceColorFormat,
                        sourceRectangle.duplicate(),
                        destinationColorFormat,
                        destinationLineSize);
            } else if (destinationColorFormat.getBitsPerPixel() == 8) {
                // Catches any 8-bit destination whose model is not 0 or 4, such as model 1 or
                // model 2 at 8 bits. It is the only case in this branch given
                // destinationColorPalette and defaultTransparentColorIndex, which are passed
                // exactly as received.
                pixelConverter = new PackedIndexedConverter(
                        width,
                        height,
                        verticalResolution,
                        sourceColorFormat,
                        sourceRectangle.duplicate(),
                        destinationColorFormat,
                        destinationLineSize,
                        destinationColorPalette,
                        defaultTransparentColorIndex);
            } else {
                // Reached, for example, by a model 2 destination of 16 bits, which matches no
                // depth and model pair above.
                throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceColorFormat, destinationColorFormat}));
            }
        } else if (sourceColorFormat.getColorModel() == 4) {
            // Source color model 4. As with model 3, only the destination's model and depth are
            // tested. Model 1 is split by 24, 16 and 32 bits, and model 2 by 32 and 24 bits.
            if (destinationColorFormat.getColorModel() == 1 && destinationColorFormat.getBitsPerPixel() == 24) {
                pixelConverter = new CmykToBgrConverter(
                        width,
                        height,
                        verticalResolution,
                        sourceColorFormat,
                        sourceRectangle.duplicate(),
                        destinationColorFormat,
                        destinationLineSize);
            } else if (destinationColorFormat.getColorModel() == 1 && destinationColorFormat.getBitsPerPixel() == 16) {
                pixelConverter = new CmykToRgb565Converter(
                        width,
                        height,
                        verticalResolution,
                        sourceColorFormat,
                        sourceRectangle.duplicate(),
                        destinationColorFormat,
                        destinationLineSize);
            } else if (destinationColorFormat.getColorModel() == 1 && destinationColorFormat.getBitsPerPixel() == 32) {
                pixelConverter = new CmykToRgbaConverter(
                        width,
                        height,
                        verticalResolution,
                        sourceColorFormat,
                        sourceRectangle.duplicate(),
                        destinationColorFormat,
                        destinationLineSize);
            } else if (destinationColorFormat.getColorModel() == 2 && destinationColorFormat.getBitsPerPixel() == 32) {
                pixelConverter = new CmykToRgbaStridedConverter(
                        width,
                        height,
                        verticalResolution,
                        sourceColorFormat,
                        sourceRectangle.duplicate(),
                        destinationColorFormat,
                        destinationLineSize);
            } else if (destinationColorFormat.getColorModel() == 2 && destinationColorFormat.getBitsPerPixel() == 24) {
                pixelConverter = new CmykToRgbConverter2(
                        width,
                        height,
                        verticalResolution,
                        sourceColorFormat,
                        sourceRectangle.duplicate(),
                        destinationColorFormat,
                        destinationLineSize);
            } else if (destinationColorFormat.getColorModel() == 0 && destinationColorFormat.getBitsPerPixel() == 16) {
                // Model 0 destinations are split into 16 and 8 bits. Other model 0 depths throw.
                pixelConverter = new CmykToGrayAlphaConverter(
                        width,
                        height,
                        verticalResolution,
                        sourceColorFormat,
                        sourceRectangle.duplicate(),
                        destinationColorFormat,
                        destinationLineSize);
            } else if (destinationColorFormat.getColorModel() == 0 && destinationColorFormat.getBitsPerPixel() == 8) {
                pixelConverter = new CmykToGrayscaleConverter(
                        width,
                        height,
                        verticalResolution,
                        sourceColorFormat,
                        sourceRectangle.duplicate(),
                        destinationColorFormat,
                        destinationLineSize);
            } else if (destinationColorFormat.getColorModel() == 3) {
                // Any model 3 destination, at any depth, goes to YcckToRgbConverter.
                pixelConverter = new YcckToRgbConverter(
                        width,
                        height,
                        verticalResolution,
                        sourceColorFormat,
                        sourceRectangle.duplicate(),
                        destinationColorFormat,
                        destinationLineSize);
            } else {
                // Unlike the model 3 branch, this one has no catch-all for 8-bit destinations, so
                // a model 1 8-bit destination ends here.
                throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceColorFormat, destinationColorFormat}));
            }
        } else if (sourceColorFormat.getColorModel() == 0) {
            // Never reached: color model 0 is already handled by the first branch.
            if ((destinationColorFormat.getColorModel() == 1 || destinationColorFormat.getColorModel() == 2) &&
                    destinationColorFormat.getBitsPerPixel() == 24) {
                pixelConverter = new Gray8ToRgb(
                        width,
                        height,
                        verticalResolution,
                        sourceColorFormat,
                        sourceRectangle.duplicate(),
                        destinationColorFormat,
                        destinationLineSize);
            } else if ((destinationColorFormat.getColorModel() == 1 || destinationColorFormat.getColorModel() == 2) &&
                    destinationColorFormat.getBitsPerPixel() == 32) {
                pixelConverter = new Gray8ToRgbSkip(
                        width,
                        height,
                        verticalResolution,
                        sourceColorFormat,
                        sourceRectangle.duplicate(),
                        destinationColorFormat,
                        destinationLineSize);
            } else if (destinationColorFormat.getColorModel() == 3) {
                pixelConverter = new GrayToYCbCrConverter(
                        width,
                        height,
                        verticalResolution,
                        sourceColorFormat,
                        sourceRectangle.duplicate(),
                        destinationColorFormat,
                        destinationLineSize);
            } else {
                throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceColorFormat, destinationColorFormat}));
            }
        } else if (sourceColorFormat.getColorModel() == 5) {
            // Source color model 5 accepts only a model 4 destination, at any depth. Every other
            // destination throws.
            if (destinationColorFormat.getColorModel() == 4) {
                pixelConverter = new CmykToRgbConverter(
                        width,
                        height,
                        verticalResolution,
                        sourceColorFormat,
                        sourceRectangle.duplicate(),
                        destinationColorFormat,
                        destinationLineSize);
            } else {
                throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceColorFormat, destinationColorFormat}));
            }
        } else if (sourceColorFormat.getColorModel() == 2) {
            // Source color model 2 is split by source depth first. Only 24 and 32 bits are
            // accepted; any other depth throws at the default case.
            switch (sourceColorFormat.getBitsPerPixel()) {
                case 24:
                    // For a 24-bit source, each destination model has its own depth rule. Model 0
                    // needs 8 or 16 bits, model 1 needs 16, 24 or 32, and model 2 only 32. Models
                    // 3 and 4 accept any depth.
                    switch (destinationColorFormat.getColorModel()) {
                        case 0:
                            switch (destinationColorFormat.getBitsPerPixel()) {
                                case 8:
                                    pixelConverter = new RgbToGray8(
                                            width,
                                            height,
                                            verticalResolution,
                                            sourceColorFormat,
                                            sourceRectangle.duplicate(),
                                            destinationColorFormat,
                                            destinationLineSize);
                                    break;
                                case 16:
                                    pixelConverter = new RgbToGrayAlpha(
                                            width,
                                            height,
                                            verticalResolution,
                                            sourceColorFormat,
                                            sourceRectangle.duplicate(),
                                            destinationColorFormat,
                                            destinationLineSize);
                                    break;
                                default:
                                    throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceColorFormat, destinationColorFormat}));
                            }
                            // This break leaves the destination-model switch; the inner breaks
                            // only leave the depth switch. Without it, control would fall into
                            // case 1 and overwrite pixelConverter or throw. The same holds for the
                            // break after each nested switch.
                            break;
                        case 1:
                            switch (destinationColorFormat.getBitsPerPixel()) {
                                case 16:
                                    pixelConverter = new Type24To16Bit1Converter(
                                            width,
                                            height,
                                            verticalResolution,
                                            sourceColorFormat,
                                            sourceRectangle.duplicate(),
                                            destinationColorFormat,
                                            destinationLineSize);
                                    break;
                                case 24:
                                    pixelConverter = new Type24To24Bit1PaletteConverter(
                                            width,
                                            height,
                                            verticalResolution,
                                            sourceColorFormat,
                                            sourceRectangle.duplicate(),
                                            destinationColorFormat,
                                            destinationLineSize);
                                    break;
                                case 32:
                                    pixelConverter = new Type24To32Bit1PaletteConverter(
                                            width,
                                            height,
                                            verticalResolution,
                                            sourceColorFormat,
                                            sourceRectangle.duplicate(),
                                            destinationColorFormat,
                                            destinationLineSize);
                                    break;
                                default:
                                    throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceColorFormat, destinationColorFormat}));
                            }

                            break;
                        case 2:
                            // A 24-bit model 2 destination repeats the source format and is
                            // normally taken by the direct copy. Under conversion method 2 without
                            // a decoder, needsDirectCopy answers false, so that pair arrives here
                            // and throws.
                            if (destinationColorFormat.getBitsPerPixel() == 32) {
                                pixelConverter = new RgbToRgba(
                                        width,
                                        height,
                                        verticalResolution,
                                        sourceColorFormat,
                                        sourceRectangle.duplicate(),
                                        destinationColorFormat,
                                        destinationLineSize);
                            } else {
                                throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceColorFormat, destinationColorFormat}));
                            }
                            break;
                        case 3:
                            // Models 3 and 4 do not test the destination depth, so every depth of
                            // these models gets the same class.
                            pixelConverter = new RgbToYcc(
                                    width,
                                    height,
                                    verticalResolution,
                                    sourceColorFormat,
                                    sourceRectangle.duplicate(),
                                    destinationColorFormat,
                                    destinationLineSize);
                            break;
                        case 4:
                            pixelConverter =
                                    new Type24To4Converter(
                                            width,
                                            height,
                                            verticalResolution,
                                            sourceColorFormat,
                                            sourceRectangle.duplicate(),
                                            destinationColorFormat,
                                            destinationLineSize);
                            break;
                        default:
                            throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceColorFormat, destinationColorFormat}));
                    }
                    break;
                // For a 32-bit source the switch mirrors the 24-bit one, with two differences.
                // Model 1 also accepts 8 bits, and model 2 accepts only 24 bits.
                case 32:
                    switch (destinationColorFormat.getColorModel()) {
                        case 0:
                            switch (destinationColorFormat.getBitsPerPixel()) {
                                case 8:
                                    pixelConverter = new RgbaToGray8Converter(
                                            width,
                                            height,
                                            verticalResolution,
                                            sourceColorFormat,
                                            sourceRectangle.duplicate(),
                                            destinationColorFormat,
                                            destinationLineSize);
                                    break;
                                case 16:
                                    pixelConverter = new RgbaToGrayAlphaConverter(
                                            width,
                                            height,
                                            verticalResolution,
                                            sourceColorFormat,
                                            sourceRectangle.duplicate(),
                                            destinationColorFormat,
                                            destinationLineSize);
                                    break;
                                default:
                                    throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceColorFormat, destinationColorFormat}));
                            }
                            break;
                        case 1:
                            switch (destinationColorFormat.getBitsPerPixel()) {
                                case 8:
                                    // The only case for a model 2 source that passes
                                    // destinationColorPalette and defaultTransparentColorIndex.
                                    // The model 1 16, 24 and 32-bit cases receive neither.
                                    pixelConverter = new IndexedRowConverter(
                                            width,
                                            height,
                                            verticalResolution,
                                            sourceColorFormat,
                                            sourceRectangle.duplicate(),
                                            destinationColorFormat,
                                            destinationLineSize,
                                            destinationColorPalette,
                                            defaultTransparentColorIndex);
                                    break;
                                case 16:
                                    pixelConverter = new Rgba32ToRgb565Converter(
                                            width,
                                            height,
                                            verticalResolution,
                                            sourceColorFormat,
                                            sourceRectangle.duplicate(),
                                            destinationColorFormat,
                                            destinationLineSize);
                                    break;
                                case 24:
                                    // The same Bgr24Converter and Bgra32Converter classes are
                                    // built again further down, for a model 1 32-bit source with a
                                    // model 2 destination of 24 or 32 bits.
                                    pixelConverter = new Bgr24Converter(
                                            width,
                                            height,
                                            verticalResolution,
                                            sourceColorFormat,
                                            sourceRectangle.duplicate(),
                                            destinationColorFormat,
                                            destinationLineSize);
                                    break;
                                case 32:
                                    pixelConverter = new Bgra32Converter(
                                            width,
                                            height,
                                            verticalResolution,
                                            sourceColorFormat,
                                            sourceRectangle.duplicate(),
                                            destinationColorFormat,
                                            destinationLineSize);
                                    break;
                                default:
                                    throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceColorFormat, destinationColorFormat}));
                            }
                            break;
                        case 2:
                            // A 32-bit model 2 destination repeats the source format and is
                            // normally taken by the direct copy. Here only 24 bits is accepted.
                            if (destinationColorFormat.getBitsPerPixel() == 24) {
                                pixelConverter = new Rgba32Converter(
                                        width,
                                        height,
                                        verticalResolution,
                                        sourceColorFormat,
                                        sourceRectangle.duplicate(),
                                        destinationColorFormat,
                                        destinationLineSize);
                            } else {
                                throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceColorFormat, destinationColorFormat}));
                            }
                            break;
                        case 3:
                            // Models 3 and 4 again ignore the destination depth.
                            pixelConverter = new YCbCrTableConverter(
                                    width,
                                    height,
                                    verticalResolution,
                                    sourceColorFormat,
                                    sourceRectangle.duplicate(),
                                    destinationColorFormat,
                                    destinationLineSize);
                            break;
                        case 4:
                            pixelConverter = new CmykConverter(
                                    width,
                                    height,
                                    verticalResolution,
                                    sourceColorFormat,
                                    sourceRectangle.duplicate(),
                                    destinationColorFormat,
                                    destinationLineSize);
                            break;
                        default:
                            throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceColorFormat, destinationColorFormat}));
                    }
                    break;
                default:
                    // Source model 2 at depths such as 8 or 16 bits has no converter.
                    throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceColorFormat, destinationColorFormat}));
            }
        } else {
            // Every source model other than 0, 2, 3, 4 and 5 is rejected here. From this point the
            // method handles source color model 1 only.
            if (sourceColorFormat.getColorModel() != 1) {
                throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceColorFormat, destinationColorFormat}));
            }

            // needsDirectCopy runs before the model test. Under conversion method 1 its palette
            // null checks can therefore throw here even when the destination model is not 1.
            if (needsDirectCopy(sourcePalette, destinationColorPalette, conversionMethod, sourceColorDepth, destinationColorDepth) &&
                    destinationColorFormat.getColorModel() == 1) {
                pixelConverter = new DirectCopyPixelConverter(
                        width,
                        height,
                        verticalResolution,
                        sourceRectangle.duplicate(),
                        destinationLineSize,
                        sourceColorFormat);
            } else {
                // Outside conversion method 2, a destination of 8 bits or fewer needs a
                // transparent index below 2 to the power of its depth. At 4 bits, 15 passes and 16
                // throws. Only this upper bound is tested. Because the check runs before any
                // converter is chosen, it applies to every branch below, including those that
                // never receive the index.
                if (conversionMethod != 2 && destinationColorDepth <= 8 && defaultTransparentColorIndex >= (int) MathUtils.pow(2.0D, destinationColorDepth)) {
                    throw new ArgumentOutOfRangeException("fallbackIndex", StringUtils.concat(new Object[]{"Cannot use fallback index since the index value is out of range for the ", destinationColorFormat, " format."}));
                }

                // Source model 1 is dispatched by source depth. 16, 24 and 32 bits have dedicated
                // groups, and any other depth is handled by comparing it with the destination
                // depth.
                if (sourceColorDepth == 16) {
                    if (destinationColorDepth <= 8) {
                        // Destinations of 8 bits or fewer take the palette and transparent index
                        // here, whatever their color model.
                        pixelConverter = new Type16ToSmallConverter(
                                width,
                                height,
                                verticalResolution,
                                sourceColorFormat,
                                sourceRectangle.duplicate(),
                                destinationColorFormat,
                                destinationLineSize,
                                destinationColorPalette,
                                defaultTransparentColorIndex);
                    } else if (destinationColorDepth == 24) {
                        pixelConverter = new Type16To24Converter(
                                width,
                                height,
                                verticalResolution,
                                sourceColorFormat,
                                sourceRectangle.duplicate(),
                                destinationColorFormat,
                                destinationLineSize);
                    } else {
                        // Every other destination depth and model goes here. Examples are 32 bits,
                        // or a 16-bit destination of model 0.
                        pixelConverter = new Type16ToLargeConverter(
                                width,
                                height,
                                verticalResolution,
                                sourceColorFormat,
                                sourceRectangle.duplicate(),
                                destinationColorFormat,
                                destinationLineSize);
                    }
                } else if (sourceColorDepth == 24) {
                    // For 24-bit sources, model 1 destinations are split by depth first. A model 1
                    // 24-bit destination is not among them; it falls to the switch, which has no
                    // case 1, and throws unless the direct copy took it earlier.
                    if (destinationColorDepth <= 8 && destinationColorFormat.getColorModel() == 1) {
                        pixelConverter = new RgbToIndexed(
                                width,
                                height,
                                verticalResolution,
                                sourceColorFormat,
                                sourceRectangle.duplicate(),
                                destinationColorFormat,
                                destinationLineSize,
                                destinationColorPalette,
                                defaultTransparentColorIndex);
                    } else if (destinationColorDepth == 16 && destinationColorFormat.getColorModel() == 1) {
                        pixelConverter = new Rgb888ToRgb555(
                                width,
                                height,
                                verticalResolution,
                                sourceColorFormat,
                                sourceRectangle.duplicate(),
                                destinationColorFormat,
                                destinationLineSize);
                    } else if (destinationColorDepth == 32 && destinationColorFormat.getColorModel() == 1) {
                        pixelConverter = new RgbToRgbaConverter(
                                width,
                                height,
                                verticalResolution,
                                sourceColorFormat,
                                sourceRectangle.duplicate(),
                                destinationColorFormat,
                                destinationLineSize);
                    } else {
                        switch (destinationColorFormat.getColorModel()) {
                            case 0:
                                // The model 0 case does not test depth, so a model 0 destination
                                // of any depth gets RgbToGray.
                                pixelConverter = new RgbToGray(
                                        width,
                                        height,
                                        verticalResolution,
                                        sourceColorFormat,
                                        sourceRectangle.duplicate(),
                                        destinationColorFormat,
                                        destinationLineSize);
                                break;
                            case 2:
                                // Model 2 accepts 24 or 32 bits. A model 2 destination of 8 bits,
                                // for example, throws below.
                                if (destinationColorFormat.getBitsPerPixel() == 24) {
                                    pixelConverter = new BgrToRgb(
                                            width,
                                            height,
                                            verticalResolution,
                                            sourceColorFormat,
                                            sourceRectangle.duplicate(),
                                            destinationColorFormat,
                                            destinationLineSize);
                                } else if (destinationColorFormat.getBitsPerPixel() == 32) {
                                    pixelConverter = new BgrToRgbaConverter(
                                            width,
                                            height,
                                            verticalResolution,
                                            sourceColorFormat,
                                            sourceRectangle.duplicate(),
                                            destinationColorFormat,
                                            destinationLineSize);
                                } else {
                                    throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceColorFormat, destinationColorFormat}));
                                }
                                break;
                            case 3:
                                // Models 3 and 4 take any destination depth.
                                pixelConverter = new RgbToYcbcrConverter(
                                        width,
                                        height,
                                        verticalResolution,
                                        sourceColorFormat,
                                        sourceRectangle.duplicate(),
                                        destinationColorFormat,
                                        destinationLineSize);
                                break;
                            case 4:
                                pixelConverter = new RgbToCmyk2(
                                        width,
                                        height,
                                        verticalResolution,
                                        sourceColorFormat,
                                        sourceRectangle.duplicate(),
                                        destinationColorFormat,
                                        destinationLineSize);
                                break;
                            default:
                                throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceColorFormat, destinationColorFormat}));
                        }
                    }
                } else if (sourceColorDepth == 32) {
                    // 32-bit sources follow the 24-bit layout. Model 1 destinations are split into
                    // 8 bits or fewer, 16 and 24, and a switch on the model handles the rest. A
                    // model 1 32-bit destination reaches the switch default and throws unless the
                    // direct copy took it earlier.
                    if (destinationColorDepth <= 8 && destinationColorFormat.getColorModel() == 1) {
                        pixelConverter = new RgbaToIndexedConverter(
                                width,
                                height,
                                verticalResolution,
                                sourceColorFormat,
                                sourceRectangle.duplicate(),
                                destinationColorFormat,
                                destinationLineSize,
                                destinationColorPalette,
                                defaultTransparentColorIndex);
                    } else if (destinationColorDepth == 16 && destinationColorFormat.getColorModel() == 1) {
                        pixelConverter = new Rgba32ToRgb555Converter(
                                width,
                                height,
                                verticalResolution,
                                sourceColorFormat,
                                sourceRectangle.duplicate(),
                                destinationColorFormat,
                                destinationLineSize);
                    } else if (destinationColorDepth == 24 && destinationColorFormat.getColorModel() == 1) {
                        pixelConverter = new Rgba32ToRgb24Converter(
                                width,
                                height,
                                verticalResolution,
                                sourceColorFormat,
                                sourceRectangle.duplicate(),
                                destinationColorFormat,
                                destinationLineSize);
                    } else {
                        switch (destinationColorFormat.getColorModel()) {
                            case 0:
                                // As for 24-bit sources, a model 0 destination of any depth is
                                // accepted here.
                                pixelConverter = new RgbaToGrayConverter(
                                        width,
                                        height,
                                        verticalResolution,
                                        sourceColorFormat,
                                        sourceRectangle.duplicate(),
                                        destinationColorFormat,
                                        destinationLineSize);
                                break;
                            case 2:
                                // Model 2 accepts only 24 or 32 bits; other depths throw below.
                                if (destinationColorFormat.getBitsPerPixel() == 24) {
                                    pixelConverter = new Bgr24Converter(
                                            width,
                                            height,
                                            verticalResolution,
                                            sourceColorFormat,
                                            sourceRectangle.duplicate(),
                                            destinationColorFormat,
                                            destinationLineSize);
                                } else if (destinationColorFormat.getBitsPerPixel() == 32) {
                                    pixelConverter = new Bgra32Converter(
                                            width,
                                            height,
                                            verticalResolution,
                                            sourceColorFormat,
                                            sourceRectangle.duplicate(),
                                            destinationColorFormat,
                                            destinationLineSize);
                                } else {
                                    throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceColorFormat, destinationColorFormat}));
                                }
                                break;
                            case 3:
                                // Models 3 and 4 take any destination depth.
                                pixelConverter = new RgbaToYcbcrConverter(
                                        width,
                                        height,
                                        verticalResolution,
                                        sourceColorFormat,
                                        sourceRectangle.duplicate(),
                                        destinationColorFormat,
                                        destinationLineSize);
                                break;
                            case 4:
                                pixelConverter = new RgbaToCmykConverter(
                                        width,
                                        height,
                                        verticalResolution,
                                        sourceColorFormat,
                                        sourceRectangle.duplicate(),
                                        destinationColorFormat,
                                        destinationLineSize);
                                break;
                            default:
                                throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceColorFormat, destinationColorFormat}));
                        }
                    }
                } else if (sourceColorDepth == destinationColorDepth) {
                    // Handles the other source depths when they equal the destination depth,
                    // whatever the destination model. Example: 8 bits to 8 bits with differing
                    // palettes under conversion method 1. The destination format is not passed, so
                    // the converter receives only the source format.
                    pixelConverter = new SameDepthConverter(
                            width,
                            height,
                            verticalResolution,
                            sourcePalette,
                            sourceColorFormat,
                            sourceRectangle.duplicate(),
                            destinationLineSize,
                            destinationColorPalette,
                            conversionMethod,
                            imageConvert,
                            defaultTransparentColorIndex);
                } else if (sourceColorDepth > destinationColorDepth) {
                    // Source deeper than destination, for example an 8-bit source to a 4-bit or
                    // 1-bit destination.
                    pixelConverter = new NarrowingConverter(
                            width,
                            height,
                            verticalResolution,
                            sourcePalette,
                            sourceColorFormat,
                            sourceRectangle.duplicate(),
                            destinationLineSize,
                            destinationColorPalette,
                            destinationColorFormat,
                            conversionMethod,
                            imageConvert,
                            defaultTransparentColorIndex);
                } else if (sourceColorDepth <= 8 && destinationColorDepth <= 8) {
                    // Equal and narrowing depths were taken above, so here the source is shallower
                    // and both depths are at most 8 bits, for example 4 to 8.
                    pixelConverter = new SmallDepthConverter(
                            width,
                            height,
                            verticalResolution,
                            sourcePalette,
                            sourceColorFormat,
                            sourceRectangle.duplicate(),
                            destinationLineSize,
                            destinationColorPalette,
                            destinationColorFormat,
                            conversionMethod,
                            imageConvert,
                            defaultTransparentColorIndex);
                } else if (destinationColorDepth == 16) {
                    // Widening to 16 bits from a source depth outside the groups above, for
                    // example 8 to 16. Only models 0 and 1 are accepted, and each converter
                    // receives sourcePalette.
                    switch (destinationColorFormat.getColorModel()) {
                        case 0:
                            pixelConverter =
                                    new GrayscalePaletteBuilder(
                                            width,
                                            height,
                                            verticalResolution,
                                            sourceColorFormat,
                                            sourceRectangle.duplicate(),
                                            destinationColorFormat,
                                            destinationLineSize,
                                            sourcePalette);
                            break;
                        case 1:
                            pixelConverter =
                                    new PaletteRgb555Lookup(
                                            width,
                                            height,
                                            verticalResolution,
                                            sourceColorFormat,
                                            sourceRectangle.duplicate(),
                                            destinationColorFormat,
                                            destinationLineSize,
                                            sourcePalette);
                            break;
                        default:
                            throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceColorFormat, destinationColorFormat}));
                    }
                } else if (destinationColorDepth == 24) {
                    // Widening to 24 bits accepts only models 1 and 2, each with the source
                    // palette.
                    switch (destinationColorFormat.getColorModel()) {
                        case 1:
                            pixelConverter =
                                    new PaletteBgrLookup(
                                            width,
                                            height,
                                            verticalResolution,
                                            sourceColorFormat,
                                            sourceRectangle.duplicate(),
                                            destinationColorFormat,
                                            destinationLineSize,
                                            sourcePalette);
                            break;
                        case 2:
                            pixelConverter =
                                    new PaletteRgbLookup(
                                            width,
                                            height,
                                            verticalResolution,
                                            sourceColorFormat,
                                            sourceRectangle.duplicate(),
                                            destinationColorFormat,
                                            destinationLineSize,
                                            sourcePalette);
                            break;
                        default:
                            throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceColorFormat, destinationColorFormat}));
                    }
                } else {
                    // Every remaining widening lands here, for example an 8-bit source to a 32-bit
                    // destination. It is split by model 1 or 2, and other models throw.
                    switch (destinationColorFormat.getColorModel()) {
                        case 1:
                            pixelConverter =
                                    new PaletteArgbLookup(
                                            width,
                                            height,
                                            verticalResolution,
                                            sourceColorFormat,
                                            sourceRectangle.duplicate(),
                                            destinationColorFormat,
                                            destinationLineSize,
                                            sourcePalette);
                            break;
                        case 2:
                            pixelConverter =
                                    new PaletteRgbaLookup(
                                            width,
                                            height,
                                            verticalResolution,
                                            sourceColorFormat,
                                            sourceRectangle.duplicate(),
                                            destinationColorFormat,
                                            destinationLineSize,
                                            sourcePalette);
                            break;

                        default:
                            throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceColorFormat, destinationColorFormat}));
                    }
                }
            }
        }

        // Each path above either assigned a newly constructed converter or threw, so the result is
        // never null.
        return pixelConverter;
    }

    /**
     * Decides whether rows can be copied unchanged. Under conversion method 1 it first requires a
     * palette on each side of 8 bits or fewer, throwing ArgumentNullException if one is missing,
     * then defers to isSamePalette. For other methods only equal depths count, and method 2 never
     * copies. For example, with a method other than 1 or 2, two 8-bit formats answer true without
     * any palette being read.
     */
    private static boolean needsDirectCopy(ColorTable sourcePalette, ColorTable destinationColorPalette, int conversionMethod, int sourceColorDepth, int destinationColorDepth) {
        boolean needsDirectCopy;
        if (conversionMethod == 1) {
            if (sourceColorDepth <= 8 && sourcePalette == null) {
                throw new ArgumentNullException("sourcePalette", "The source palette must exist for bits count <= 8.");
            }

            // Both null checks run before isSamePalette. That method only reads palettes when both
            // depths are equal and at most 8 bits, and both checks have passed by then.
            if (destinationColorDepth <= 8 && destinationColorPalette == null) {
                throw new ArgumentNullException("destinationColorPalette", "The destination palette must exist for bits count <= 8.");
            }

            needsDirectCopy = isSamePalette(sourcePalette, destinationColorPalette, sourceColorDepth, destinationColorDepth);
        } else {
            needsDirectCopy = sourceColorDepth == destinationColorDepth && conversionMethod != 2;
        }

        return needsDirectCopy;
    }

    /**
     * Equal depths above 8 bits count as the same without reading either palette. Different depths
     * never do.
     */
    private static boolean isSamePalette(ColorTable sourcePalette, ColorTable destinationColorPalette, int sourceColorDepth, int destinationColorDepth) {
        boolean isSamePalette = sourceColorDepth == destinationColorDepth;
        if (isSamePalette && sourceColorDepth <= 8) {
            // The same table object on both sides skips the entry comparison.
            isSamePalette = ObjectUtils.referenceEquals(sourcePalette, destinationColorPalette);
            if (!isSamePalette) {
                isSamePalette = true;
                int[] sourcePaletteEntries = sourcePalette.toArray();
                int[] destinationPaletteEntries = destinationColorPalette.toArray();
                // Only the first 2-to-the-depth entries matter. At 4 bits the limit is 16, so a
                // 20-entry source table counts as 16 colors.
                int maximumSourceColors = (int) MathUtils.pow(2.0D, sourceColorDepth);
                int maximumDestinationColors = (int) MathUtils.pow(2.0D, destinationColorDepth);
                int sourceColorCount = MathUtils.minInt(sourcePaletteEntries.length, maximumSourceColors);
                int destinationColorCount = MathUtils.minInt(destinationPaletteEntries.length, maximumDestinationColors);
                // A destination with fewer usable entries than the source cannot match. For
                // example, 12 destination entries against 16 source entries returns false.
                if (destinationColorCount >= sourceColorCount) {
                    // The destination count is at least the source count here, so this always
                    // equals sourceColorCount.
                    int colorsToCheck = MathUtils.minInt(sourceColorCount, destinationColorCount);

                    for (int i = 0; i < colorsToCheck; i += 1) {
                        // Each source entry value passed to the destination table's get must
                        // return its own position i. The first mismatch returns false immediately.
                        if (destinationColorPalette.get(sourcePaletteEntries[i]) != i) {
                            return false;
                        }
                    }
                } else {
                    isSamePalette = false;
                }
            }
        }

        return isSamePalette;
    }
}
