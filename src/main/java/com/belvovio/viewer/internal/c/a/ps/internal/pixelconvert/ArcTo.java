/*
 * Chooses and builds the PixelConverter subclass that rewrites rows of pixels from one
 * ColorSpaceSpec into another. create first reads the bits per pixel of both specs and then tests
 * in a fixed order. A conversionMode of 2 with a ColorConverter goes to the ColorConverter route.
 * Matching color models that isPassThrough accepts get a raw byte copy. Every other case passes
 * through one branch per source color model, keyed on the destination's model and depth.
 * isPassThrough consults palettes, through samePalettes, only when conversionMode is 1. Format
 * pairs that no branch accepts end in a NotImplementedException naming both specs.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.color.ColorConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.color.ColorPalette2;
import com.belvovio.viewer.internal.c.a.ps.internal.color.ColorTransform;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.CompositeMode;

/**
 * Holds no state: both helpers are static, and each call to create builds a new converter from its
 * arguments alone.
 */
public class ArcTo
{
    // Selects the converter matching the source and destination color models and bit depths.
    public static PixelConverter create(final int width, final int height, final int sourceLineSize, final ColorPalette2 sourceColorPalette, final ColorSpaceSpec sourceColorSpace, final CompositeMode compositeMode, final ColorPalette2 colorPalette, final ColorSpaceSpec colorSpaceSpec, final int destinationLineSize, final int conversionMode, final ColorTransform colorTransform, final ColorConverter colorConverter, final int fallbackIndex) {
        // These two depths are read once and then used by isPassThrough, the fallback range check
        // and the model 1 branch, while the per-model tests below call getBitsPerPixel directly.
        final int sourceBits = sourceColorSpace.getBitsPerPixel();
        final int destinationBits = colorSpaceSpec.getBitsPerPixel();
        // This test comes before every format test, so in this mode even identical formats go
        // through the ColorConverter. With mode 2 and a null colorConverter, control falls
        // through, and isPassThrough then answers false for any depths, so no raw copy is chosen
        // in that mode either.
        if (conversionMode == 2 && colorConverter != null) {
            // Only the two specs, the line sizes and the converter are handed on; both palettes,
            // colorTransform and fallbackIndex play no part on this route.
            return new GraphicsState(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize, colorConverter);
        }
        // A raw copy needs equal color models plus isPassThrough's approval. For example, two
        // 24-bit specs of one model pass in mode 0, and also in mode 1 because samePalettes
        // ignores palettes above 8 bits. Two 8-bit specs in mode 1 pass only if their palettes
        // line up. isPassThrough can throw ArgumentNullException here before any other branch is
        // tried.
        if (sourceColorSpace.getColorModel() == colorSpaceSpec.getColorModel() && isPassThrough(sourceColorPalette, colorPalette, conversionMode, sourceBits, destinationBits)) {
            // The copier receives sourceColorSpace alone, because with a pass-through both sides
            // are treated as having that layout.
            return new ConverterUtil(width, height, sourceLineSize, compositeMode.copy(), destinationLineSize, sourceColorSpace);
        }
        // Model 0 source: the tests run in order and the first one that fits wins. The model 4
        // test and the 16-bit model 0 test do not look at the source depth, so any model 0 source
        // depth reaches those two converters.
        if (sourceColorSpace.getColorModel() == 0) {
            if (colorSpaceSpec.getColorModel() == 4) {
                return new Model0ToModel4Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
            }
            if (colorSpaceSpec.getColorModel() == 0 && colorSpaceSpec.getBitsPerPixel() == 16) {
                return new Model0ToModel0Bits16Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
            }
            // This test and the three that follow require an 8-bit source. A 16-bit source skips
            // them and is handled by the block below.
            if (colorSpaceSpec.getColorModel() == 3 && sourceColorSpace.getBitsPerPixel() == 8) {
                return new Model0ToModel3Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
            }
            // An 8-bit source going to a 24-bit destination of model 1 or 2 shares one converter,
            // while 32-bit destinations split by model into the next two tests.
            if (colorSpaceSpec.getBitsPerPixel() == 24 && (colorSpaceSpec.getColorModel() == 1 || colorSpaceSpec.getColorModel() == 2) && sourceColorSpace.getBitsPerPixel() == 8) {
                return new Model0Bits8ToBits24Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
            }
            if (colorSpaceSpec.getBitsPerPixel() == 32 && colorSpaceSpec.getColorModel() == 1 && sourceColorSpace.getBitsPerPixel() == 8) {
                return new Model0Bits8ToBits32Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
            }
            if (colorSpaceSpec.getColorModel() == 2 && colorSpaceSpec.getBitsPerPixel() == 32 && sourceColorSpace.getBitsPerPixel() == 8) {
                return new Model0Bits8ToModel2Bits32Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
            }
            // Only a 16-bit source gets here. For example, going to 24-bit model 1 gives
            // ItemCollection3, going to 16-bit model 1 gives Countable, and going to 32-bit model
            // 1 gives Model0Bits16ToModel1Bits32Converter.
            if (sourceColorSpace.getBitsPerPixel() == 16) {
                if (colorSpaceSpec.getColorModel() == 3) {
                    return new Model0Bits16ToModel3Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                }
                if (colorSpaceSpec.getBitsPerPixel() == 24 && colorSpaceSpec.getColorModel() == 1) {
                    return new ItemCollection3(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                }
                if (colorSpaceSpec.getBitsPerPixel() == 32 && colorSpaceSpec.getColorModel() == 1) {
                    return new Model0Bits16ToModel1Bits32Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                }
                if (colorSpaceSpec.getBitsPerPixel() == 16 && colorSpaceSpec.getColorModel() == 1) {
                    return new Countable(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                }
                if (colorSpaceSpec.getColorModel() == 2 && colorSpaceSpec.getBitsPerPixel() == 32) {
                    return new Model0Bits16ToModel2Bits32Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                }
                if (colorSpaceSpec.getColorModel() == 2 && colorSpaceSpec.getBitsPerPixel() == 24) {
                    return new Model0Bits16ToModel2Bits24Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                }
                // Any 8-bit destination not caught above, whatever its model, lands in this
                // converter.
                if (colorSpaceSpec.getBitsPerPixel() == 8) {
                    return new Model0Bits16ToBits8Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                }
            }
            // Reached by any model 0 source whose depth and destination matched no test. For
            // example, a 4-bit source going to a 24-bit model 1 destination fails every test above
            // and throws here; StringFormatter fills {0} and {1} with the two specs.
            throw new NotImplementedException(StringFormatter.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourceColorSpace, colorSpaceSpec }));
        }
        if (sourceColorSpace.getColorModel() == 3) {
            // Model 3 source: these tests look only at the destination, never at the source depth.
            // Model 1 and 2 destinations are keyed on their depth, and model 4 is accepted at any
            // depth. Model 0 is accepted at 8 or 16 bits.
            if (colorSpaceSpec.getBitsPerPixel() == 24 && colorSpaceSpec.getColorModel() == 2) {
                return new Model3ToModel2Bits24Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
            }
            if (colorSpaceSpec.getBitsPerPixel() == 32 && colorSpaceSpec.getColorModel() == 2) {
                return new Model3ToModel2Bits32Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
            }
            if (colorSpaceSpec.getBitsPerPixel() == 24 && colorSpaceSpec.getColorModel() == 1) {
                return new Model3ToModel1Bits24Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
            }
            if (colorSpaceSpec.getBitsPerPixel() == 16 && colorSpaceSpec.getColorModel() == 1) {
                return new Model3ToModel1Bits16Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
            }
            if (colorSpaceSpec.getBitsPerPixel() == 32 && colorSpaceSpec.getColorModel() == 1) {
                return new Model3ToModel1Bits32Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
            }
            if (colorSpaceSpec.getColorModel() == 4) {
                return new Model3ToModel4Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
            }
            if (colorSpaceSpec.getColorModel() == 0 && colorSpaceSpec.getBitsPerPixel() == 8) {
                return new Model3ToModel0Bits8Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
            }
            if (colorSpaceSpec.getColorModel() == 0 && colorSpaceSpec.getBitsPerPixel() == 16) {
                return new Model3ToModel0Bits16Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
            }
            // This catches 8-bit destinations of models other than 0 and 4, because those were
            // taken by earlier tests; it is the one model 3 converter given the destination
            // palette and fallbackIndex.
            if (colorSpaceSpec.getBitsPerPixel() == 8) {
                return new Model3ToBits8Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize, colorPalette, fallbackIndex);
            }
            // For example, a model 3 source going to a 32-bit model 0 destination, or to a model 5
            // destination, ends here.
            throw new NotImplementedException(StringFormatter.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourceColorSpace, colorSpaceSpec }));
        }
        else if (sourceColorSpace.getColorModel() == 4) {
            // Model 4 source: model 1 destinations are accepted at 16, 24 or 32 bits, model 2 at
            // 24 or 32, model 0 at 8 or 16, and model 3 at any depth. An 8-bit model 1 destination
            // or a model 5 destination therefore falls through and throws.
            if (colorSpaceSpec.getColorModel() == 1 && colorSpaceSpec.getBitsPerPixel() == 24) {
                return new Model4ToModel1Bits24Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
            }
            if (colorSpaceSpec.getColorModel() == 1 && colorSpaceSpec.getBitsPerPixel() == 16) {
                return new Model4ToModel1Bits16Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
            }
            if (colorSpaceSpec.getColorModel() == 1 && colorSpaceSpec.getBitsPerPixel() == 32) {
                return new Model4ToModel1Bits32Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
            }
            if (colorSpaceSpec.getColorModel() == 2 && colorSpaceSpec.getBitsPerPixel() == 32) {
                return new Model4ToModel2Bits32Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
            }
            if (colorSpaceSpec.getColorModel() == 2 && colorSpaceSpec.getBitsPerPixel() == 24) {
                return new Model4ToModel2Bits24Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
            }
            if (colorSpaceSpec.getColorModel() == 0 && colorSpaceSpec.getBitsPerPixel() == 16) {
                return new Model4ToModel0Bits16Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
            }
            if (colorSpaceSpec.getColorModel() == 0 && colorSpaceSpec.getBitsPerPixel() == 8) {
                return new Model4ToModel0Bits8Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
            }
            if (colorSpaceSpec.getColorModel() == 3) {
                return new Model4ToModel3Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
            }
            throw new NotImplementedException(StringFormatter.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourceColorSpace, colorSpaceSpec }));
        }
        else if (sourceColorSpace.getColorModel() == 0) {
            if ((colorSpaceSpec.getColorModel() == 1 || colorSpaceSpec.getColorModel() == 2) && colorSpaceSpec.getBitsPerPixel() == 24) {
                return new Model0Bits8ToBits24Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
            }
            if ((colorSpaceSpec.getColorModel() == 1 || colorSpaceSpec.getColorModel() == 2) && colorSpaceSpec.getBitsPerPixel() == 32) {
                return new Model0Bits8ToBits32Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
            }
            if (colorSpaceSpec.getColorModel() == 3) {
                return new Model0ToModel3Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
            }
            throw new NotImplementedException(StringFormatter.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourceColorSpace, colorSpaceSpec }));
        }
        else {
            // A model 5 source converts only to model 4, and every other destination throws.
            if (sourceColorSpace.getColorModel() == 5) {
                if (colorSpaceSpec.getColorModel() == 4) {
                    return new Model5ToModel4Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                }
                throw new NotImplementedException(StringFormatter.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourceColorSpace, colorSpaceSpec }));
            }
            else if (sourceColorSpace.getColorModel() == 2) {
                // Model 2 source: only 24 and 32 bits per pixel are handled, and any other source
                // depth throws at the default case. Within each depth, the destination model is
                // switched first and then its depth.
                switch (sourceColorSpace.getBitsPerPixel()) {
                    case 24: {
                        switch (colorSpaceSpec.getColorModel()) {
                            // No case needs a break: every path in these nested switches either
                            // returns or throws, so control never falls into the next case.
                            case 0: {
                                switch (colorSpaceSpec.getBitsPerPixel()) {
                                    case 8: {
                                        return new Model2Bits24ToModel0Bits8Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                                    }
                                    case 16: {
                                        return new Model2Bits24ToModel0Bits16Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                                    }
                                    default: {
                                        throw new NotImplementedException(StringFormatter.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourceColorSpace, colorSpaceSpec }));
                                    }
                                }
                            }
                            case 1: {
                                switch (colorSpaceSpec.getBitsPerPixel()) {
                                    case 16: {
                                        return new Model2Bits24ToModel1Bits16Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                                    }
                                    case 24: {
                                        return new Model2Bits24ToModel1Bits24Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                                    }
                                    case 32: {
                                        return new Model2Bits24ToModel1Bits32Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                                    }
                                    default: {
                                        throw new NotImplementedException(StringFormatter.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourceColorSpace, colorSpaceSpec }));
                                    }
                                }
                            }
                            case 3: {
                                return new Model2Bits24ToModel3Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                            }
                            // A same-depth model 2 pair reaches this case only in mode 2 with a
                            // null converter, because in any other mode the pass-through test
                            // above accepts it. In that situation a 24-bit pair throws here.
                            case 2: {
                                if (colorSpaceSpec.getBitsPerPixel() == 32) {
                                    return new Model2Bits24ToModel2Bits32Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                                }
                                throw new NotImplementedException(StringFormatter.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourceColorSpace, colorSpaceSpec }));
                            }
                            case 4: {
                                return new Model2Bits24ToModel4Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                            }
                            default: {
                                throw new NotImplementedException(StringFormatter.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourceColorSpace, colorSpaceSpec }));
                            }
                        }
                    }
                    // The 32-bit table mirrors the 24-bit one. It adds 8-bit model 1 destinations,
                    // the one case in the model 2 branch given colorPalette and fallbackIndex. 24-
                    // and 32-bit model 1 destinations use Bits32ToBits24Converter and
                    // Bits32ToBits32Converter, which the 32-bit model 1 source also uses for model
                    // 2 destinations.
                    case 32: {
                        switch (colorSpaceSpec.getColorModel()) {
                            case 1: {
                                switch (colorSpaceSpec.getBitsPerPixel()) {
                                    case 8: {
                                        return new Model2Bits32ToModel1Bits8Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize, colorPalette, fallbackIndex);
                                    }
                                    case 16: {
                                        return new Model2Bits32ToModel1Bits16Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                                    }
                                    case 24: {
                                        return new Bits32ToBits24Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                                    }
                                    case 32: {
                                        return new Bits32ToBits32Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                                    }
                                    default: {
                                        throw new NotImplementedException(StringFormatter.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourceColorSpace, colorSpaceSpec }));
                                    }
                                }
                            }
                            case 0: {
                                switch (colorSpaceSpec.getBitsPerPixel()) {
                                    case 8: {
                                        return new Model2Bits32ToModel0Bits8Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                                    }
                                    case 16: {
                                        return new Model2Bits32ToModel0Bits16Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                                    }
                                    default: {
                                        throw new NotImplementedException(StringFormatter.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourceColorSpace, colorSpaceSpec }));
                                    }
                                }
                            }
                            case 3: {
                                return new Model2Bits32ToModel3Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                            }
                            case 2: {
                                if (colorSpaceSpec.getBitsPerPixel() == 24) {
                                    return new Model2Bits32ToModel2Bits24Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                                }
                                throw new NotImplementedException(StringFormatter.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourceColorSpace, colorSpaceSpec }));
                            }
                            case 4: {
                                return new Model2Bits32ToModel4Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                            }
                            default: {
                                throw new NotImplementedException(StringFormatter.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourceColorSpace, colorSpaceSpec }));
                            }
                        }
                    }
                    default: {
                        throw new NotImplementedException(StringFormatter.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourceColorSpace, colorSpaceSpec }));
                    }
                }
            }
            else {
                // Model 1 source: the tests below split first on the source depth. 16, 24 and 32
                // bits get fixed converter sets, and all remaining depths are handled by comparing
                // source and destination depth.
                if (sourceColorSpace.getColorModel() == 1) {
                    if (isPassThrough(sourceColorPalette, colorPalette, conversionMode, sourceBits, destinationBits) && colorSpaceSpec.getColorModel() == 1) {
                        return new ConverterUtil(width, height, sourceLineSize, compositeMode.copy(), destinationLineSize, sourceColorSpace);
                    }
                    // Unless conversionMode is 2, a destination of 8 bits or fewer must be able to
                    // hold fallbackIndex. For example, with 4 destination bits MathUtils.pow(2.0,
                    // 4) gives 16, so a fallbackIndex of 16 or more throws while 15 passes. The
                    // check runs before the depth tests, so it applies to every converter chosen
                    // below, including those that never receive fallbackIndex.
                    if (conversionMode != 2 && destinationBits <= 8 && fallbackIndex >= (int)MathUtils.pow(2.0, destinationBits)) {
                        throw new ArgumentOutOfRangeException("fallbackIndex", StringFormatter.concat(new Object[] { "Cannot use fallback index since the index value is out of range for the ", colorSpaceSpec, " format." }));
                    }
                    // 16-bit source: a destination of 8 bits or fewer, of any model, gets the
                    // converter that receives the destination palette. 24 bits has its own
                    // converter. Every other destination depth, such as 16 or 32, goes to
                    // Model1Bits16ToOtherBitsConverter whatever its model.
                    if (sourceBits == 16) {
                        if (destinationBits <= 8) {
                            return new Model1Bits16ToIndexedConverter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize, colorPalette, fallbackIndex);
                        }
                        if (destinationBits == 24) {
                            return new Model1Bits16ToBits24Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                        }
                        return new Model1Bits16ToOtherBitsConverter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                    }
                    else if (sourceBits == 24) {
                        // 24-bit source: destinations of 8 bits or fewer, 16 bits and 32 bits are
                        // served directly only for model 1. Other models are switched below, where
                        // model 0 takes one converter at any depth and model 2 accepts only 24 or
                        // 32 bits. A 24-bit model 1 destination left over from the pass-through
                        // test hits the default and throws.
                        if (destinationBits <= 8 && colorSpaceSpec.getColorModel() == 1) {
                            return new Model1Bits24ToIndexedConverter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize, colorPalette, fallbackIndex);
                        }
                        if (destinationBits == 16 && colorSpaceSpec.getColorModel() == 1) {
                            return new Model1Bits24ToModel1Bits16Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                        }
                        if (destinationBits == 32 && colorSpaceSpec.getColorModel() == 1) {
                            return new Model1Bits24ToModel1Bits32Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                        }
                        switch (colorSpaceSpec.getColorModel()) {
                            case 0: {
                                return new Model1Bits24ToModel0Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                            }
                            case 2: {
                                if (colorSpaceSpec.getBitsPerPixel() == 24) {
                                    return new Model1Bits24ToModel2Bits24Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                                }
                                if (colorSpaceSpec.getBitsPerPixel() == 32) {
                                    return new Model1Bits24ToModel2Bits32Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                                }
                                throw new NotImplementedException(StringFormatter.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourceColorSpace, colorSpaceSpec }));
                            }
                            case 3: {
                                return new Model1Bits24ToModel3Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                            }
                            case 4: {
                                return new Model1Bits24ToModel4Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                            }
                            default: {
                                throw new NotImplementedException(StringFormatter.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourceColorSpace, colorSpaceSpec }));
                            }
                        }
                    }
                    else if (sourceBits == 32) {
                        // 32-bit source: follows the same pattern as the 24-bit branch. Model 2
                        // destinations are routed to Bits32ToBits24Converter or
                        // Bits32ToBits32Converter by depth.
                        if (destinationBits <= 8 && colorSpaceSpec.getColorModel() == 1) {
                            return new Model1Bits32ToIndexedConverter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize, colorPalette, fallbackIndex);
                        }
                        if (destinationBits == 16 && colorSpaceSpec.getColorModel() == 1) {
                            return new Model1Bits32ToModel1Bits16Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                        }
                        if (destinationBits == 24 && colorSpaceSpec.getColorModel() == 1) {
                            return new Model1Bits32ToModel1Bits24Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                        }
                        switch (colorSpaceSpec.getColorModel()) {
                            case 0: {
                                return new Model1Bits32ToModel0Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                            }
                            case 2: {
                                if (colorSpaceSpec.getBitsPerPixel() == 24) {
                                    return new Bits32ToBits24Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                                }
                                if (colorSpaceSpec.getBitsPerPixel() == 32) {
                                    return new Bits32ToBits32Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                                }
                                throw new NotImplementedException(StringFormatter.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourceColorSpace, colorSpaceSpec }));
                            }
                            case 3: {
                                return new Model1Bits32ToModel3Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                            }
                            case 4: {
                                return new Model1Bits32ToModel4Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize);
                            }
                            default: {
                                throw new NotImplementedException(StringFormatter.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourceColorSpace, colorSpaceSpec }));
                            }
                        }
                    }
                    else if (sourceBits == destinationBits) {
                        // Source depths other than 16, 24 and 32 with an equal destination depth
                        // get this converter. Unlike most converters here, it receives both
                        // palettes, conversionMode, colorTransform and fallbackIndex, but no
                        // destination spec.
                        return new IndexedSameBitsConverter(width, height, sourceLineSize, sourceColorPalette, sourceColorSpace, compositeMode.copy(), destinationLineSize, colorPalette, conversionMode, colorTransform, fallbackIndex);
                    }
                    else if (sourceBits <= destinationBits) {
                        // A deeper destination where either depth exceeds 8 is split by
                        // destination depth into 16, 24 or any other depth, then by model, with
                        // each converter given the source palette. When both depths are 8 or
                        // fewer, for example 4 to 8 bits, IndexedToMoreBitsConverter gets both
                        // palettes instead.
                        if (sourceBits > 8 || destinationBits > 8) {
                            if (destinationBits == 16) {
                                switch (colorSpaceSpec.getColorModel()) {
                                    case 1: {
                                        return new IndexedToModel1Bits16Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize, sourceColorPalette);
                                    }
                                    case 0: {
                                        return new IndexedToModel0Bits16Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize, sourceColorPalette);
                                    }
                                    default: {
                                        throw new NotImplementedException(StringFormatter.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourceColorSpace, colorSpaceSpec }));
                                    }
                                }
                            }
                            else if (destinationBits == 24) {
                                switch (colorSpaceSpec.getColorModel()) {
                                    case 1: {
                                        return new IndexedToModel1Bits24Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize, sourceColorPalette);
                                    }
                                    case 2: {
                                        return new IndexedToModel2Bits24Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize, sourceColorPalette);
                                    }
                                    default: {
                                        throw new NotImplementedException(StringFormatter.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourceColorSpace, colorSpaceSpec }));
                                    }
                                }
                            }
                            else {
                                // Every deeper destination depth other than 16 and 24, such as 32,
                                // is routed here by model alone.
                                switch (colorSpaceSpec.getColorModel()) {
                                    case 1: {
                                        return new IndexedToModel1Bits32Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize, sourceColorPalette);
                                    }
                                    case 2: {
                                        return new IndexedToModel2Bits32Converter(width, height, sourceLineSize, sourceColorSpace, compositeMode.copy(), colorSpaceSpec, destinationLineSize, sourceColorPalette);
                                    }
                                    default: {
                                        throw new NotImplementedException(StringFormatter.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourceColorSpace, colorSpaceSpec }));
                                    }
                                }
                            }
                        }
                        else {
                            return new IndexedToMoreBitsConverter(width, height, sourceLineSize, sourceColorPalette, sourceColorSpace, compositeMode.copy(), destinationLineSize, colorPalette, colorSpaceSpec, conversionMode, colorTransform, fallbackIndex);
                        }
                    }
                    else {
                        // A source deeper than the destination, for example 8 bits to 4 or 12 bits
                        // to 8, gets both palettes, the destination spec, conversionMode,
                        // colorTransform and fallbackIndex.
                        return new IndexedToFewerBitsConverter(width, height, sourceLineSize, sourceColorPalette, sourceColorSpace, compositeMode.copy(), destinationLineSize, colorPalette, colorSpaceSpec, conversionMode, colorTransform, fallbackIndex);
                    }
                }
                else {
                    // Source models other than 0 to 5 reach this throw.
                    throw new NotImplementedException(StringFormatter.format("Cannot perform conversion from{0} to {1} format.", new Object[] { sourceColorSpace, colorSpaceSpec }));
                }
            }
        }
    }
    
    // Tells whether the pixel data can be copied without conversion.
    private static boolean isPassThrough(final ColorPalette2 sourcePalette, final ColorPalette2 destinationPalette, final int conversionMode, final int sourceBits, final int destinationBits) {
        boolean samePalettes;
        // Mode 1 is the only mode that consults palettes. Any side of 8 bits or fewer must have a
        // palette, so an 8-bit source with a null source palette throws ArgumentNullException
        // before any comparison is made.
        if (conversionMode == 1) {
            if (sourceBits <= 8 && sourcePalette == null) {
                throw new ArgumentNullException("sourcePalette", "The source palette must exist for bits count <= 8.");
            }
            if (destinationBits <= 8 && destinationPalette == null) {
                throw new ArgumentNullException("destinationColorPalette", "The destination palette must exist for bits count <= 8.");
            }
            // Because of the null checks above, samePalettes only ever sees non-null palettes for
            // depths of 8 or fewer, so it can read their entries directly.
            samePalettes = samePalettes(sourcePalette, destinationPalette, sourceBits, destinationBits);
        }
        else {
            // Outside mode 1, only equal depths matter, and mode 2 always converts. For example, 8
            // bits to 8 bits in mode 0 gives true even when the two palettes differ or are null.
            samePalettes = (sourceBits == destinationBits && conversionMode != 2);
        }
        return samePalettes;
    }
    
    // For indexed formats, every used source entry must map to the same index in the destination palette.
    private static boolean samePalettes(final ColorPalette2 sourcePalette, final ColorPalette2 destinationPalette, final int sourceBits, final int destinationBits) {
        // Unequal depths never match, and equal depths above 8 match without the palettes being
        // looked at.
        boolean equal = sourceBits == destinationBits;
        if (equal && sourceBits <= 8) {
            // A positive ObjectUtil.areEqual result settles the answer; otherwise the entries are
            // compared one by one below.
            equal = ObjectUtil.areEqual(sourcePalette, destinationPalette);
            if (!equal) {
                equal = true;
                final int[] sourceEntries = sourcePalette.getEntries();
                final int[] destinationEntries = destinationPalette.getEntries();
                // Counts are capped at the number of entries the depth can address. For example,
                // two 4-bit palettes of 20 entries each are compared over 16 entries.
                final int sourceColorCount = (int)MathUtils.pow(2.0, sourceBits);
                final int destinationColorCount = (int)MathUtils.pow(2.0, destinationBits);
                final int sourceCount = MathUtils.min(sourceEntries.length, sourceColorCount);
                final int destinationCount = MathUtils.min(destinationEntries.length, destinationColorCount);
                // With equal depths, the two counts differ only through palette length, so a
                // shorter destination palette cannot cover every source index.
                if (destinationCount < sourceCount) {
                    return false;
                }
                final int count = MathUtils.min(sourceCount, destinationCount);
                // Each source entry i must be reported by destinationPalette.indexOf at exactly
                // position i. If the destination holds the same two colors at indices 0 and 1 but
                // swapped, the first lookup gives 1 and the result is false.
                for (int i = 0; i < count; ++i) {
                    if (destinationPalette.indexOf(sourceEntries[i]) != i) {
                        return false;
                    }
                }
            }
        }
        return equal;
    }
}
