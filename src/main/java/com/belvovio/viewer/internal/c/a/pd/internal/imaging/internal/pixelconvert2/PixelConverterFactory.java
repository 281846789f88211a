/*
 * Picks the PixelConverter that turns rows of one pixel format into another. The choice rests on
 * the source and destination color mode numbers, bits per pixel, step type and palettes.
 * createConverter tests its cases in a fixed order: a supplied ColorConverter2 under step type 2,
 * then a plain row copy when the modes match and requiresPaletteConversion returns true, then one
 * branch per source color mode that narrows by destination mode and depth.
 * requiresPaletteConversion checks palettes for step type 1 and defers to isPaletteEquivalent,
 * which compares palettes index by index. Any unsupported pair ends in NotImplementedException,
 * and the class keeps no state between calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.colorconversion.ColorConverter2;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.colorconversion.ColorConversionContext;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.colorconversion.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * Has no fields, so each call builds a new converter from its arguments alone and nothing here is
 * carried from one call to the next.
 */
public class PixelConverterFactory {

    /**
     * Width, height and stepCount pass through unchanged, and every format-specific converter gets
     * sourceBounds.getStride() as its source stride beside destinationStride. Only the indexed
     * paths also receive a palette, transparentColorIndex, the step type or conversionContext. The
     * first matching test wins, so an earlier, broader test shadows a later one, and reordering
     * the branches changes which class is built for the same pair of formats. Unsupported pairs
     * throw NotImplementedException; missing palettes or an out-of-range fallback index throw
     * argument exceptions.
     */
    public static PixelConverter createConverter(int width, int height, int stepCount, ColorPalette2 sourceColorPalette, PixelFormat2 sourceFormat, Rectangle2 sourceBounds, ColorPalette2 destinationColorPalette, PixelFormat2 destinationFormat, int destinationStride, int stepType, ColorConversionContext conversionContext, ColorConverter2 colorConverter, int transparentColorIndex
    ) {
        // Left without an initial value, so the compiler checks that every path that does not
        // throw assigns it.
        PixelConverter converter;
        // Both depths are read once because requiresPaletteConversion and the branch for source
        // color mode 1 compare them many times.
        int sourceBpp = sourceFormat.getBitsPerPixel(), destinationBpp = destinationFormat.getBitsPerPixel();
        // First priority: step type 2 plus a ColorConverter2 skips all mode and depth tests. If
        // step type is 2 but colorConverter is null, selection goes on below.
        // requiresPaletteConversion then returns false for that step type, so the same-mode row
        // copy is not chosen either.
        if (stepType == 2 && colorConverter != null) {
            // The supplied converter takes every mode and depth pair on this path. The factory
            // rejects no pair here, so NotImplementedException cannot come from this branch.
            converter = new ColorConvertingPixelConverter(
                    width, height, stepCount,
                    sourceFormat, sourceBounds.getStride(),
                    destinationFormat, destinationStride,
                    colorConverter
            );
        } else if (sourceFormat.getColorMode() == destinationFormat.getColorMode() && requiresPaletteConversion(sourceColorPalette, destinationColorPalette, stepType, sourceBpp, destinationBpp)) {
            // Reached when both color modes are equal and requiresPaletteConversion returned true.
            // For example, mode 2 at 24 bits to mode 2 at 24 bits with step type 0 gives true and
            // picks this copier, which gets only the two strides and the source format. Because &&
            // short-circuits, requiresPaletteConversion runs here only for same-mode pairs, so its
            // palette checks cannot throw at this point for a mixed-mode pair.
            converter = new BitPackedRowCopier(
                    width, height, stepCount,
                    sourceBounds.getStride(), destinationStride,
                    sourceFormat
            );
        } else if (sourceFormat.getColorMode() == 0) {
            if (destinationFormat.getColorMode() == 4) {
                // Neither the destination depth nor the source depth is checked for destination
                // mode 4.
                converter = new RgbNormalizeConverter(
                        width, height, stepCount,
                        sourceFormat, sourceBounds.getStride(),
                        destinationFormat, destinationStride
                );
            } else if (destinationFormat.getColorMode() == 0 && destinationFormat.getBitsPerPixel() == 16) {
                // Matched before any source-depth test, so an 8-bit mode-0 source with a 16-bit
                // mode-0 destination uses this converter. A 16-bit to 16-bit mode-0 pair gets here
                // only when the row copy above was not chosen.
                converter = new GrayAlphaToRgbaConverter(
                        width, height, stepCount,
                        sourceFormat, sourceBounds.getStride(),
                        destinationFormat, destinationStride
                );
            } else if (destinationFormat.getColorMode() == 3
                    && sourceFormat.getBitsPerPixel() == 8) {
                // Only 8-bit sources take this path for destination mode 3. A 16-bit source with
                // destination mode 3 falls through to Gray16ToYCbCrConverter in the 16-bit
                // sub-branch.
                converter = new GrayToYCbCrConverter(
                        width, height, stepCount,
                        sourceFormat, sourceBounds.getStride(),
                        destinationFormat, destinationStride
                );
            } else if (destinationFormat.getBitsPerPixel() == 24 && (destinationFormat.getColorMode() == 1 || destinationFormat.getColorMode() == 2) && sourceFormat.getBitsPerPixel() == 8) {
                // At 24 bits, destination modes 1 and 2 share one converter when the source has 8
                // bits per pixel. At 32 bits only mode 1 goes to GrayToRgbPaddedConverter, and
                // mode 2 at 32 bits is matched by the next test.
                converter = new GrayToRgbConverter(
                        width, height, stepCount,
                        sourceFormat, sourceBounds.getStride(),
                        destinationFormat, destinationStride
                );
            } else if (destinationFormat.getBitsPerPixel() == 32 && destinationFormat.getColorMode() == 1 && sourceFormat.getBitsPerPixel() == 8) {
                converter = new GrayToRgbPaddedConverter(
                        width, height, stepCount,
                        sourceFormat, sourceBounds.getStride(),
                        destinationFormat, destinationStride
                );
            } else if (destinationFormat.getColorMode() == 2
                    && destinationFormat.getBitsPerPixel() == 32) {
                converter = new GrayToRgbaConverter(
                        width, height, stepCount,
                        sourceFormat, sourceBounds.getStride(),
                        destinationFormat, destinationStride
                );
            } else if (sourceFormat.getBitsPerPixel() == 16) {
                // Inside here the source has exactly 16 bits per pixel. Any other mode-0 source
                // depth that none of the tests above matched ends in the NotImplementedException
                // below.
                if (destinationFormat.getColorMode() == 3) {
                    converter = new Gray16ToYCbCrConverter(
                            width, height, stepCount,
                            sourceFormat, sourceBounds.getStride(),
                            destinationFormat, destinationStride
                    );
                } else if (destinationFormat.getBitsPerPixel() == 24 && destinationFormat.getColorMode() == 1) {
                    converter = new Gray16ToRgbConverter(
                            width, height, stepCount,
                            sourceFormat, sourceBounds.getStride(),
                            destinationFormat, destinationStride
                    );
                } else if (destinationFormat.getBitsPerPixel() == 32 && destinationFormat.getColorMode() == 1) {
                    converter = new Gray16ToArgbConverter(
                            width, height, stepCount,
                            sourceFormat, sourceBounds.getStride(),
                            destinationFormat, destinationStride
                    );
                } else if (destinationFormat.getBitsPerPixel() == 16 && destinationFormat.getColorMode() == 1) {
                    // A 16-bit mode-1 destination gets its own converter. A 16-bit mode-0
                    // destination never reaches this sub-branch because the earlier mode-0, 16-bit
                    // test takes it first.
                    converter = new Gray16ToRgb555Converter(
                            width, height, stepCount,
                            sourceFormat, sourceBounds.getStride(),
                            destinationFormat, destinationStride
                    );
                } else if (destinationFormat.getColorMode() == 2
                        && destinationFormat.getBitsPerPixel() == 32) {
                    converter = new Gray16ToRgbaConverter(
                            width, height, stepCount,
                            sourceFormat, sourceBounds.getStride(),
                            destinationFormat, destinationStride
                    );
                } else if (destinationFormat.getColorMode() == 2
                        && destinationFormat.getBitsPerPixel() == 24) {
                    converter = new Gray16SkipToRgbConverter(
                            width, height, stepCount,
                            sourceFormat, sourceBounds.getStride(),
                            destinationFormat, destinationStride
                    );
                } else if (destinationFormat.getBitsPerPixel() == 8) {
                    // Any 8-bit destination left over, whatever its color mode, lands here. For
                    // example, a 16-bit mode-0 source with an 8-bit mode-0 destination arrives
                    // because the row copy above needs equal depths. Under step type 1 the
                    // destination palette must still be non-null, or requiresPaletteConversion
                    // throws ArgumentNullException before this point.
                    converter = new HighByteExtractor(
                            width, height, stepCount,
                            sourceFormat, sourceBounds.getStride(),
                            destinationFormat, destinationStride
                    );
                } else {
                    // StringUtils.format fills {0} and {1} with the two formats. Every
                    // unsupported-pair exit in this method uses the same message text.
                    throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
                }
            } else {
                // Reached for a mode-0 source whose depth is neither 8 nor 16. It is also reached
                // for an 8-bit source whose destination matched none of the tests above, such as
                // mode 0 at 8 bits when no row copy was chosen, or mode 1 at 16 bits.
                throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
            }
        } else if (sourceFormat.getColorMode() == 3) {
            // Source color mode 3. Every test in this branch looks only at the destination, so the
            // source depth is not checked anywhere in it.
            if (destinationFormat.getBitsPerPixel() == 24 && destinationFormat.getColorMode() == 2) {
                converter = new IndexedToBgr24Converter(
                        width, height, stepCount,
                        sourceFormat, sourceBounds.getStride(),
                        destinationFormat, destinationStride
                );
            } else if (destinationFormat.getBitsPerPixel() == 32 && destinationFormat.getColorMode() == 2) {
                converter = new IndexedToBgr32Converter(
                        width, height, stepCount,
                        sourceFormat, sourceBounds.getStride(),
                        destinationFormat, destinationStride
                );
            } else if (destinationFormat.getBitsPerPixel() == 24 && destinationFormat.getColorMode() == 1) {
                converter = new IndexedToRgb24Converter(
                        width, height, stepCount,
                        sourceFormat, sourceBounds.getStride(),
                        destinationFormat, destinationStride
                );
            } else if (destinationFormat.getBitsPerPixel() == 16 && destinationFormat.getColorMode() == 1) {
                converter = new IndexedToRgb555Converter(
                        width, height, stepCount,
                        sourceFormat, sourceBounds.getStride(),
                        destinationFormat, destinationStride
                );
            } else if (destinationFormat.getBitsPerPixel() == 32 && destinationFormat.getColorMode() == 1) {
                converter = new IndexedToRgb32Converter(
                        width, height, stepCount,
                        sourceFormat, sourceBounds.getStride(),
                        destinationFormat, destinationStride
                );
            } else if (destinationFormat.getColorMode() == 4) {
                // Destination mode 4 is accepted at any depth.
                converter = new YCbCrToCmykConverter(
                        width, height, stepCount,
                        sourceFormat, sourceBounds.getStride(),
                        destinationFormat, destinationStride
                );
            } else if (destinationFormat.getColorMode() == 0 && destinationFormat.getBitsPerPixel() == 8) {
                converter = new IndexedToGray8Converter(
                        width, height, stepCount,
                        sourceFormat, sourceBounds.getStride(),
                        destinationFormat, destinationStride
                );
            } else if (destinationFormat.getColorMode() == 0 && destinationFormat.getBitsPerPixel() == 16) {
                converter = new IndexedToGray16Converter(
                        width, height, stepCount,
                        sourceFormat, sourceBounds.getStride(),
                        destinationFormat, destinationStride
                );
            } else if (destinationFormat.getBitsPerPixel() == 8) {
                // Catches any other 8-bit destination, for instance mode 1 at 8 bits. It is the
                // only converter in this branch that receives the destination palette and
                // transparentColorIndex.
                converter = new IndexedToIndex8Converter(
                        width, height, stepCount,
                        sourceFormat, sourceBounds.getStride(),
                        destinationFormat, destinationStride,
                        destinationColorPalette, transparentColorIndex
                );
            } else {
                // Reached for destinations such as mode 0 at 32 bits, or mode 3 at 24 bits when
                // the pair was not copied as rows.
                throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
            }
        } else if (sourceFormat.getColorMode() == 4) {
            // Source color mode 4. Destination mode 1 is split by 24, 16 and 32 bits, mode 2 by 32
            // and 24 bits, and mode 0 by 16 and 8 bits. Mode 3 is accepted at any depth.
            if (destinationFormat.getColorMode() == 1
                    && destinationFormat.getBitsPerPixel() == 24) {
                converter = new CmykToRgbConverter2(
                        width, height, stepCount,
                        sourceFormat, sourceBounds.getStride(),
                        destinationFormat, destinationStride
                );
            } else if (destinationFormat.getColorMode() == 1 && destinationFormat.getBitsPerPixel() == 16) {
                converter = new CmykToRgb555Converter(
                        width, height, stepCount,
                        sourceFormat, sourceBounds.getStride(),
                        destinationFormat, destinationStride
                );
            } else if (destinationFormat.getColorMode() == 1
                    && destinationFormat.getBitsPerPixel() == 32) {
                converter = new CmykToBgraConverter(
                        width, height, stepCount,
                        sourceFormat, sourceBounds.getStride(),
                        destinationFormat, destinationStride
                );
            } else if (destinationFormat.getColorMode() == 2
                    && destinationFormat.getBitsPerPixel() == 32) {
                converter = new CmykToBgraStridedConverter(
                        width, height, stepCount,
                        sourceFormat, sourceBounds.getStride(),
                        destinationFormat, destinationStride
                );
            } else if (destinationFormat.getColorMode() == 2
                    && destinationFormat.getBitsPerPixel() == 24) {
                converter = new CmykToBgrConverter(
                        width, height, stepCount,
                        sourceFormat, sourceBounds.getStride(),
                        destinationFormat, destinationStride
                );
            } else if (destinationFormat.getColorMode() == 0 && destinationFormat.getBitsPerPixel() == 16) {
                converter = new CmykToRgbaConverter2(
                        width, height, stepCount,
                        sourceFormat, sourceBounds.getStride(),
                        destinationFormat, destinationStride
                );
            } else if (destinationFormat.getColorMode() == 0 && destinationFormat.getBitsPerPixel() == 8) {
                converter = new CmykToGrayConverter(
                        width, height, stepCount,
                        sourceFormat, sourceBounds.getStride(),
                        destinationFormat, destinationStride
                );
            } else if (destinationFormat.getColorMode() == 3) {
                // Destination mode 3 is taken at any depth from a mode-4 source.
                converter = new CmykToYccConverter(
                        width, height, stepCount,
                        sourceFormat, sourceBounds.getStride(),
                        destinationFormat, destinationStride
                );
            } else {
                // Also reached for a mode-4 destination, since a same-mode pair that was not
                // copied as rows has no converter in this branch, and for any mode-5 destination.
                throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
            }
        } else if (sourceFormat.getColorMode() == 0) {
            if ((destinationFormat.getColorMode() == 1 || destinationFormat.getColorMode() == 2)
                    && destinationFormat.getBitsPerPixel() == 24) {
                converter = new GrayToRgbConverter(
                        width, height, stepCount,
                        sourceFormat, sourceBounds.getStride(),
                        destinationFormat, destinationStride
                );
            } else if ((destinationFormat.getColorMode() == 1 || destinationFormat.getColorMode() == 2)
                    && destinationFormat.getBitsPerPixel() == 32) {
                converter = new GrayToRgbPaddedConverter(
                        width, height, stepCount,
                        sourceFormat, sourceBounds.getStride(),
                        destinationFormat, destinationStride
                );
            } else if (destinationFormat.getColorMode() == 3) {
                converter = new GrayToYCbCrConverter(
                        width, height, stepCount,
                        sourceFormat, sourceBounds.getStride(),
                        destinationFormat, destinationStride
                );
            } else {
                throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
            }
        } else if (sourceFormat.getColorMode() == 5) {
            // Source color mode 5 converts only to destination mode 4, at any destination depth.
            // Every other pair that reaches this branch throws.
            if (destinationFormat.getColorMode() == 4) {
                converter = new YcckToCmykConverter(
                        width, height, stepCount,
                        sourceFormat, sourceBounds.getStride(),
                        destinationFormat, destinationStride
                );
            } else {
                throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
            }
        } else if (sourceFormat.getColorMode() == 2) {
            // Source color mode 2. The outer switch accepts only 24 and 32 bits per pixel, and the
            // inner switches pick by destination mode and then, where needed, by destination
            // depth. Each case either breaks after assigning converter or throws, so converter is
            // set whenever the switch completes.
            switch (sourceFormat.getBitsPerPixel()) {
                case 24:
                    switch (destinationFormat.getColorMode()) {
                        case 0:
                            // A 24-bit source to destination mode 0 needs 8 or 16 destination
                            // bits; other depths throw.
                            switch (destinationFormat.getBitsPerPixel()) {
                                case 8:
                                    converter = new RgbToGrayOpaqueConverter(
                                            width, height, stepCount,
                                            sourceFormat, sourceBounds.getStride(),
                                            destinationFormat, destinationStride
                                    );
                                    break;
                                case 16:
                                    converter = new RgbToGrayConverter(
                                            width, height, stepCount,
                                            sourceFormat, sourceBounds.getStride(),
                                            destinationFormat, destinationStride
                                    );
                                    break;
                                default:
                                    throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
                            }
                            break;
                        case 4:
                            // Destination mode 4 is accepted at any depth from a 24-bit source, as
                            // is mode 3 below.
                            converter = new CmykToRgbaConverter(
                                    width, height, stepCount,
                                    sourceFormat, sourceBounds.getStride(),
                                    destinationFormat, destinationStride
                            );
                            break;
                        case 3:
                            converter = new RgbToYCbCrConverter(
                                    width, height, stepCount,
                                    sourceFormat, sourceBounds.getStride(),
                                    destinationFormat, destinationStride
                            );
                            break;
                        case 1:
                            switch (destinationFormat.getBitsPerPixel()) {
                                case 16:
                                    converter = new RgbToRgb555Converter(
                                            width, height, stepCount,
                                            sourceFormat, sourceBounds.getStride(),
                                            destinationFormat, destinationStride
                                    );
                                    break;
                                case 32:
                                    converter = new RgbToBgrxConverter(
                                            width, height, stepCount,
                                            sourceFormat, sourceBounds.getStride(),
                                            destinationFormat, destinationStride
                                    );
                                    break;
                                case 24:
                                    converter = new BgrToRgbConverter(
                                            width, height, stepCount,
                                            sourceFormat, sourceBounds.getStride(),
                                            destinationFormat, destinationStride
                                    );
                                    break;
                                default:
                                    throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
                            }
                            break;
                        case 2:
                            // From a 24-bit source, mode 2 supports only a 32-bit destination. A
                            // 24-bit mode-2 destination is normally taken as a row copy earlier.
                            // It arrives here only when that copy was not chosen, as with step
                            // type 2 and no ColorConverter2, and then throws.
                            if (destinationFormat.getBitsPerPixel() == 32) {
                                converter = new RgbToRgbaConverter(
                                        width, height, stepCount,
                                        sourceFormat, sourceBounds.getStride(),
                                        destinationFormat, destinationStride
                                );
                            } else {
                                throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
                            }
                            break;
                        default:
                            throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
                    }
                    break;
                case 32:
                    // The destination-mode split follows the 24-bit case, with three differences.
                    // Mode 1 gains an 8-bit entry. Mode 2 takes 24 bits rather than 32. Each case
                    // uses its own 32-bit source classes.
                    switch (destinationFormat.getColorMode()) {
                        case 0:
                            switch (destinationFormat.getBitsPerPixel()) {
                                case 16:
                                    converter = new RgbaToGrayAlphaConverter2(
                                            width, height, stepCount,
                                            sourceFormat, sourceBounds.getStride(),
                                            destinationFormat, destinationStride
                                    );
                                    break;
                                case 8:
                                    converter = new RgbToGrayConverter2(
                                            width, height, stepCount,
                                            sourceFormat, sourceBounds.getStride(),
                                            destinationFormat, destinationStride
                                    );
                                    break;
                                default:
                                    throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
                            }
                            break;
                        case 4:
                            converter = new CmykToRgbConverter(
                                    width, height, stepCount,
                                    sourceFormat, sourceBounds.getStride(),
                                    destinationFormat, destinationStride
                            );
                            break;
                        case 3:
                            converter = new Rgb32ToYCbCrConverter(
                                    width, height, stepCount,
                                    sourceFormat, sourceBounds.getStride(),
                                    destinationFormat, destinationStride
                            );
                            break;
                        case 1:
                            switch (destinationFormat.getBitsPerPixel()) {
                                case 8:
                                    // The only mode-2 path that receives the destination palette
                                    // and transparentColorIndex. A 24-bit source has no 8-bit
                                    // mode-1 entry and throws in that case instead.
                                    converter = new PaletteIndexConverter(
                                            width, height, stepCount,
                                            sourceFormat, sourceBounds.getStride(),
                                            destinationFormat, destinationStride,
                                            destinationColorPalette,
                                            transparentColorIndex
                                    );
                                    break;
                                case 16:
                                    converter = new Rgb555Converter(
                                            width, height, stepCount,
                                            sourceFormat, sourceBounds.getStride(),
                                            destinationFormat, destinationStride
                                    );
                                    break;
                                case 32:
                                    converter = new BgraToRgbaConverter(
                                            width, height, stepCount,
                                            sourceFormat, sourceBounds.getStride(),
                                            destinationFormat, destinationStride
                                    );
                                    break;
                                case 24:
                                    converter = new BgrToRgbConverter2(
                                            width, height, stepCount,
                                            sourceFormat, sourceBounds.getStride(),
                                            destinationFormat, destinationStride
                                    );
                                    break;
                                default:
                                    throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
                            }
                            break;
                        case 2:
                            // From a 32-bit source, mode 2 supports only a 24-bit destination. A
                            // 32-bit mode-2 destination is served only by the earlier row copy and
                            // otherwise throws here.
                            if (destinationFormat.getBitsPerPixel() == 24) {
                                converter = new RgbaToRgbConverter(
                                        width, height, stepCount,
                                        sourceFormat, sourceBounds.getStride(),
                                        destinationFormat, destinationStride
                                );
                            } else {
                                throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
                            }
                            break;
                        default:
                            throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
                    }
                    break;
                // Source mode 2 at any depth other than 24 or 32, such as 48, is rejected here
                // whatever the destination is.
                default:
                    throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
            }
        } else if (sourceFormat.getColorMode() == 1) {

            if (requiresPaletteConversion(sourceColorPalette, destinationColorPalette, stepType, sourceBpp, destinationBpp) && destinationFormat.getColorMode() == 1) {
                converter = new BitPackedRowCopier(
                        width, height, stepCount,
                        sourceBounds.getStride(), destinationStride,
                        sourceFormat
                );
            } else {
                // The fallback index has to fit into the destination palette.
                if (stepType != 2 && destinationBpp <= 8 && transparentColorIndex >= (int) MathUtils.pow(2.0, destinationBpp)) {
                    // Thrown before any converter is built. For a 4-bit destination the limit is
                    // 2^4 = 16, so index 16 throws while 15 passes. Step type 2 and destinations
                    // above 8 bits skip the check, and a negative index passes it.
                    throw new ArgumentOutOfRangeException("fallbackIndex", StringUtils.concat(new Object[]{"Cannot use fallback index since the index value is out of range for the ",
                            destinationFormat, " format."}));
                }

                // From here the source depth picks a sub-branch: 16, 24, 32, then every other
                // depth, including those of 8 bits and below.
                if (sourceBpp == 16) {
                    // A 16-bit source ignores the destination color mode. Destinations of 8 bits
                    // or fewer get an indexed converter given the destination palette and fallback
                    // index. A 24-bit destination gets Gray16ToRgb24Converter, and any other
                    // depth, such as 16 or 32, gets Gray16ToHighDepthConverter.
                    if (destinationBpp <= 8) {
                        converter = new Gray16ToIndexedConverter(
                                width, height, stepCount,
                                sourceFormat, sourceBounds.getStride(),
                                destinationFormat, destinationStride,
                                destinationColorPalette,
                                transparentColorIndex
                        );
                    } else if (destinationBpp == 24) {
                        // Exactly 24 bits; the destination mode is not tested, so mode 2 at 24
                        // bits is treated the same as mode 1.
                        converter = new Gray16ToRgb24Converter(
                                width, height, stepCount,
                                sourceFormat, sourceBounds.getStride(),
                                destinationFormat, destinationStride
                        );
                    } else {
                        converter = new Gray16ToHighDepthConverter(
                                width, height, stepCount,
                                sourceFormat, sourceBounds.getStride(),
                                destinationFormat, destinationStride
                        );
                    }
                } else if (sourceBpp == 24) {
                    // Mode-1 destinations are tested first by depth: 8 or fewer, 16, then 32 bits.
                    // A 24-bit mode-1 destination is left to the earlier row copy, so if it gets
                    // here it falls into the switch and throws.
                    if (destinationBpp <= 8 && destinationFormat.getColorMode() == 1) {
                        // Gets the destination palette and transparentColorIndex. The range check
                        // above has already required that index to be below 2^destinationBpp
                        // unless step type is 2.
                        converter = new BitPackingConverter(
                                width, height, stepCount,
                                sourceFormat, sourceBounds.getStride(),
                                destinationFormat, destinationStride,
                                destinationColorPalette,
                                transparentColorIndex
                        );
                    } else if (destinationBpp == 16 && destinationFormat.getColorMode() == 1) {
                        converter = new RgbToRgb555Converter2(
                                width, height, stepCount,
                                sourceFormat, sourceBounds.getStride(),
                                destinationFormat, destinationStride
                        );
                    } else if (destinationBpp == 32 && destinationFormat.getColorMode() == 1) {
                        converter = new Rgb24ToRgb32Converter(
                                width, height, stepCount,
                                sourceFormat, sourceBounds.getStride(),
                                destinationFormat, destinationStride
                        );
                    } else {
                        // The remaining destinations are picked by color mode. Modes 0, 3 and 4
                        // accept any depth, mode 2 needs 24 or 32 bits, and mode 1 or any other
                        // mode throws.
                        switch (destinationFormat.getColorMode()) {
                            case 0:
                                converter = new RgbToGrayscaleConverter(
                                        width, height, stepCount,
                                        sourceFormat, sourceBounds.getStride(),
                                        destinationFormat, destinationStride
                                );
                                break;
                            case 3:
                                converter = new YCbCrToRgbConverter(
                                        width, height, stepCount,
                                        sourceFormat, sourceBounds.getStride(),
                                        destinationFormat, destinationStride
                                );
                                break;
                            case 2:
                                if (destinationFormat.getBitsPerPixel() == 24) {
                                    converter = new RgbToBgrConverter(
                                            width, height, stepCount,
                                            sourceFormat, sourceBounds.getStride(),
                                            destinationFormat, destinationStride
                                    );
                                } else if (destinationFormat.getBitsPerPixel() == 32) {
                                    converter = new Bgr24ToRgb32Converter(
                                            width, height, stepCount,
                                            sourceFormat, sourceBounds.getStride(),
                                            destinationFormat, destinationStride
                                    );
                                } else {
                                    throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
                                }
                                break;
                            case 4:
                                converter = new RgbToCmykConverter(
                                        width, height, stepCount,
                                        sourceFormat, sourceBounds.getStride(),
                                        destinationFormat, destinationStride
                                );
                                break;
                            default:
                                throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
                        }
                    }
                } else if (sourceBpp == 32) {

                    // Follows the 24-bit layout but differs in its mode-1 cases. A 24-bit
                    // destination uses Rgba32CopyConverter. A 32-bit mode-1 destination is not
                    // matched by these tests, so it falls into the switch and throws unless the
                    // earlier row copy took it.
                    if (destinationBpp <= 8 && destinationFormat.getColorMode() == 1) {
                        // Like the 24-bit packing path, it receives the destination palette and
                        // fallback index.
                        converter = new BitonalPackingConverter(
                                width, height, stepCount,
                                sourceFormat, sourceBounds.getStride(),
                                destinationFormat, destinationStride,
                                destinationColorPalette,
                                transparentColorIndex
                        );
                    } else if (destinationBpp == 16 && destinationFormat.getColorMode() == 1) {
                        converter = new Rgb32ToRgb555Converter(
                                width, height, stepCount,
                                sourceFormat, sourceBounds.getStride(),
                                destinationFormat, destinationStride
                        );
                    } else if (destinationBpp == 24 && destinationFormat.getColorMode() == 1) {
                        converter = new Rgba32CopyConverter(
                                width, height, stepCount,
                                sourceFormat, sourceBounds.getStride(),
                                destinationFormat, destinationStride
                        );
                    } else {
                        // Here modes 0, 3 and 4 accept any destination depth, mode 2 needs 24 or
                        // 32 bits, and everything else throws.
                        switch (destinationFormat.getColorMode()) {
                            case 3:
                                converter = new YCbCrToRgb24Converter(
                                        width, height, stepCount,
                                        sourceFormat, sourceBounds.getStride(),
                                        destinationFormat, destinationStride
                                );
                                break;
                            case 2:
                                if (destinationFormat.getBitsPerPixel() == 24) {
                                    converter = new BgrToRgbConverter2(
                                            width, height, stepCount,
                                            sourceFormat, sourceBounds.getStride(),
                                            destinationFormat, destinationStride
                                    );
                                } else if (destinationFormat.getBitsPerPixel() == 32) {
                                    converter = new BgraToRgbaConverter(
                                            width, height, stepCount,
                                            sourceFormat, sourceBounds.getStride(),
                                            destinationFormat, destinationStride
                                    );
                                } else {
                                    throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
                                }
                                break;
                            case 0:
                                converter = new RgbaToGray8Converter(
                                        width, height, stepCount,
                                        sourceFormat, sourceBounds.getStride(),
                                        destinationFormat, destinationStride
                                );
                                break;
                            case 4:
                                converter = new CmykToRgb32Converter(
                                        width, height, stepCount,
                                        sourceFormat, sourceBounds.getStride(),
                                        destinationFormat, destinationStride
                                );
                                break;
                            default:
                                throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
                        }
                    }
                } else  //source bits per pixel is not 16/24/32
                {
                    // Equal depths, such as 8 to 8 or 4 to 4, where the row copy above was not
                    // chosen. IndexedConverter2 receives both palettes, the step type,
                    // conversionContext and the fallback index. The destination color mode is not
                    // checked here.
                    if (sourceBpp == destinationBpp) {
                        converter = new IndexedConverter2(
                                width, height, stepCount,
                                sourceColorPalette,
                                sourceFormat, sourceBounds.getStride(),
                                destinationStride,
                                destinationColorPalette,
                                stepType,
                                conversionContext,
                                transparentColorIndex
                        );
                    } else if (sourceBpp > destinationBpp) {
                        // Source deeper than destination, such as 8 bits to 4 or 4 bits to 1.
                        // Unlike IndexedConverter2, this converter and IndexedFallbackConverter
                        // are also handed destinationFormat.
                        converter = new IndexedDownscaleConverter(
                                width, height, stepCount,
                                sourceColorPalette,
                                sourceFormat, sourceBounds.getStride(),
                                destinationStride,
                                destinationColorPalette, destinationFormat, stepType, conversionContext, transparentColorIndex);
                    } else {
                        // Source shallower than destination. When both depths are 8 or below, as
                        // with 1 bit to 8 bits, IndexedFallbackConverter is used. Otherwise the
                        // destination depth and mode choose a converter that is given only the
                        // source palette.
                        if (sourceBpp <= 8 && destinationBpp <= 8) {
                            converter = new IndexedFallbackConverter(
                                    width, height, stepCount,
                                    sourceColorPalette,
                                    sourceFormat, sourceBounds.getStride(),
                                    destinationStride,
                                    destinationColorPalette, destinationFormat, stepType, conversionContext, transparentColorIndex);
                        } else if (destinationBpp == 16) {
                            // A 16-bit destination accepts only modes 1 and 0. For example, an
                            // 8-bit source to a 16-bit mode-1 destination uses
                            // Rgb555PaletteLoader.
                            switch (destinationFormat.getColorMode()) {
                                case 1:
                                    converter = new Rgb555PaletteLoader(
                                            width, height, stepCount,
                                            sourceFormat, sourceBounds.getStride(),
                                            destinationFormat, destinationStride,
                                            sourceColorPalette
                                    );
                                    break;
                                case 0:
                                    converter = new GrayPaletteLoader(
                                            width, height, stepCount,
                                            sourceFormat, sourceBounds.getStride(),
                                            destinationFormat, destinationStride,
                                            sourceColorPalette
                                    );
                                    break;
                                default:
                                    throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
                            }
                        } else if (destinationBpp == 24) {
                            switch (destinationFormat.getColorMode()) {
                                case 1:
                                    converter = new PlanarPaletteConverter(
                                            width, height, stepCount,
                                            sourceFormat, sourceBounds.getStride(),
                                            destinationFormat, destinationStride,
                                            sourceColorPalette
                                    );
                                    break;
                                case 2:
                                    converter = new PaletteLookupBuilder(
                                            width, height, stepCount,
                                            sourceFormat, sourceBounds.getStride(),
                                            destinationFormat, destinationStride,
                                            sourceColorPalette
                                    );
                                    break;
                                default:
                                    throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
                            }
                        } else {
                            // Any other wider destination, such as 32 or 48 bits, is split by
                            // modes 1 and 2 alone; its depth is not checked again.
                            switch (destinationFormat.getColorMode()) {
                                case 1:
                                    converter = new PaletteExpander(
                                            width, height, stepCount,
                                            sourceFormat, sourceBounds.getStride(),
                                            destinationFormat, destinationStride,
                                            sourceColorPalette
                                    );
                                    break;
                                case 2:
                                    converter = new IndexedPaletteConverter(
                                            width, height, stepCount,
                                            sourceFormat, sourceBounds.getStride(),
                                            destinationFormat, destinationStride,
                                            sourceColorPalette
                                    );
                                    break;
                                default:
                                    throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
                            }
                        }
                    }
                }
            }
        } else {
            // Reached for any source color mode number outside 0 through 5.
            throw new NotImplementedException(StringUtils.format("Cannot perform conversion from{0} to {1} format.", new Object[]{sourceFormat, destinationFormat}));
        }

        // Every unsupported path has already thrown, so converter is assigned here.
        return converter;
    }

    /**
     * Returns true when the caller picks the direct row copy. Under step type 1 it first checks
     * that palettes exist for sides of 8 bits or fewer, then defers to isPaletteEquivalent. Under
     * any other step type it needs only equal depths and a step type other than 2. For example,
     * step type 0 with 8 bits to 8 bits gives true without looking at the palettes, while step
     * type 1 compares them.
     */
    private static boolean requiresPaletteConversion(ColorPalette2 sourceColorPalette, ColorPalette2 destinationColorPalette, int interactionType, int sourceBpp, int destinationBpp
    ) {
        boolean isPaletteConversionRequired;
        // The caller passes stepType in as interactionType; only the value 1 inspects palettes.
        if (interactionType == 1) {

            // A palette is required only on a side of 8 bits or fewer, so a 24-bit side may pass
            // null. These checks also ensure isPaletteEquivalent gets non-null palettes whenever
            // it reads colors, because it reads them only when both depths are 8 or below.
            if (sourceBpp <= 8 && sourceColorPalette == null) {
                throw new ArgumentNullException("sourcePalette", "The source palette must exist for bits count <= 8.");
            }

            if (destinationBpp <= 8 && destinationColorPalette == null) {
                throw new ArgumentNullException("destinationColorPalette", "The destination palette must exist for bits count <= 8.");
            }

            isPaletteConversionRequired = isPaletteEquivalent(sourceColorPalette, destinationColorPalette, sourceBpp, destinationBpp);
        } else {
            // Step type 2 always yields false here, so the same-mode row copy is never chosen for
            // it. Other step types need only equal depths and never look at the palettes.
            isPaletteConversionRequired = sourceBpp == destinationBpp && interactionType != 2;
        }

        return isPaletteConversionRequired;
    }


    /**
     * Two formats count as equivalent only at equal depths. Above 8 bits nothing more is compared.
     * At 8 bits or fewer, the palettes must be equal, or each usable source entry must sit at the
     * same index in the destination.
     */
    private static boolean isPaletteEquivalent(ColorPalette2 sourceColorPalette, ColorPalette2 destinationColorPalette, int sourceBpp, int destinationBpp
    ) {
        boolean isEquivalent = sourceBpp == destinationBpp;
        if (isEquivalent && sourceBpp <= 8) {
            // ObjectUtils.areEqual is the quick path; when it fails, the palettes are compared
            // entry by entry below.
            isEquivalent = ObjectUtils.areEqual(sourceColorPalette, destinationColorPalette);
            if (!isEquivalent) {
                isEquivalent = true;
                int[] sourceColors = sourceColorPalette.getColors();
                int[] destinationColors = destinationColorPalette.getColors();
                // Usable entries are capped at 2^bpp. With 2 bits at most 4 entries count, so a
                // 10-color palette is treated as 4 and its extra colors are ignored.
                int sourceCount = (int) MathUtils.pow(2.0, sourceBpp);
                int destinationCount = (int) MathUtils.pow(2.0, destinationBpp);
                int sourceActualMax = MathUtils.min(sourceColors.length, sourceCount);
                int destinationActualMax = MathUtils.min(destinationColors.length, destinationCount);
                // The destination must have at least as many usable entries as the source, or some
                // source index would have no slot.
                if (destinationActualMax >= sourceActualMax) {
                    // Since destinationActualMax is at least sourceActualMax here, actualMax
                    // equals sourceActualMax, so exactly the usable source entries are checked.
                    int actualMax = MathUtils.min(sourceActualMax, destinationActualMax);
                    // Every source color has to keep its index in the destination palette.
                    for (int j = 0; j < actualMax; j++) {
                        // Example with 2-bit palettes: source [A, B, C, D] and destination [A, C,
                        // B, D] fail at j = 1 because B sits at index 2. indexOf returns a single
                        // index per color, so a source palette that repeats a color within its
                        // usable entries can never pass this loop.
                        if (destinationColorPalette.indexOf(sourceColors[j]) != j) {
                            return false;
                        }
                    }
                } else {
                    // Example at 4 bits: a 16-color source and a 12-color destination give 12 <
                    // 16, so the result is false.
                    isEquivalent = false;
                }
            }
        }

        // True means matching depths above 8 bits, equal palettes, or a full index-for-index
        // match.
        return isEquivalent;
    }
}
