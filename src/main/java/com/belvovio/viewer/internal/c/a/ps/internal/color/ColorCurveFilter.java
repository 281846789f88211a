/*
 * Recolours a buffer of packed 0xRRGGBB pixels in place by running each pixel through a fixed
 * chain of curve adjustments taken from a map of ColorCurveSettings. process unpacks each pixel
 * into three doubles in 0–255 and hands them to adjustColor. adjustColor looks up nine integer
 * keys in order and gives each step two things: the original colour, which decides whether the
 * step applies and sets its range, and the previous step's output, which is the value it moves.
 * Each step works per channel through a compute method that shifts the value by the curve's
 * per-channel value and strength, then clamps it between an upper bound A and a lower bound B. A
 * null curve makes its step return the previous result unchanged.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.color;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PaintOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Triple;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.adjustments.curves.ColorCurveSettings;

/**
 * Holds the pixel buffer, the curve map and the amount; process overwrites pixels, so calling it
 * twice adjusts already adjusted pixels.
 */
@SuppressWarnings({"java:S107", "java:S3776", "WeakerAccess"})
public class ColorCurveFilter implements PaintOperation {

    // Packed pixels with red in bits 16–23, green in 8–15 and blue in 0–7; the top byte is ignored
    // on read and written back as 0xFF.
    private int[] pixels;
    // Curves keyed by step: 7 base, 6 bright, 8 dark, 0/2/4 first/second/third channel dominant,
    // and 3/5/1 first/second/third channel minimum.
    private Dictionary2<Integer, ColorCurveSettings> curves;
    // Passed as the mode argument of every compute method, where only the value 1 selects the
    // alternative formula.
    private int amount;

    // Leaves pixels and curves null; process and adjustColor dereference both.
    public ColorCurveFilter() {
    }

    // Keeps the caller's array reference, so the caller sees the adjusted pixels once process
    // returns.
    public ColorCurveFilter(int[] pixels, Dictionary2<Integer, ColorCurveSettings> curves, int amount) {
        this.pixels = pixels;
        this.curves = curves;
        this.amount = amount;
    }

    // Treats pixels as rows of exactly getWidth() entries starting at index 0 and reads only the
    // rectangle's width and height, so the buffer must hold at least width × height ints.
    @Override
    final public void process(Rectangle2 areaToProcess) {
        for (int i = 0; i < areaToProcess.getHeight(); i++) {
            for (int j = 0; j < areaToProcess.getWidth(); j++) {
                // Each channel is cast to a signed byte here and masked back to 0–255 before
                // widening, so 200 stays 200 rather than becoming -56.
                byte r = (byte) ((pixels[i * areaToProcess.getWidth() + j] >> 16) & 0xFF);
                byte g = (byte) ((pixels[i * areaToProcess.getWidth() + j] >> 8) & 0xFF);
                byte b = (byte) (pixels[i * areaToProcess.getWidth() + j] & 0xFF);
                Triple<Byte, Byte, Byte> colors = adjustColor(new Triple<>((double) (r & 0xFF), (double) (g & 0xFF), (double) (b & 0xFF)));
                // Alpha is forced to opaque whatever the input's top byte held.
                pixels[i * areaToProcess.getWidth() + j] =
                        0xFF000000
                                | (((colors.getFirst() & 0xFF)) << 16)
                                | ((colors.getSecond() & 0xFF) << 8)
                                | (colors.getThird() & 0xFF);
            }
        }
    }

    // Runs the nine steps in a fixed order. Bright and dark exclude each other, since one needs
    // all channels above 127 and the other all channels below 128. At most one dominant step fires
    // because each needs a strict maximum, and at most one minimum step fires for the same reason.
    // For (200, 200, 50) no dominant step fires and only key 1 applies.
    public final Triple<Byte, Byte, Byte> adjustColor(Triple<Double, Double, Double> color) {
        double first;
        double second;
        double third;
        // One-element array used as the out-parameter of tryGetValue and reused for every lookup.
        ColorCurveSettings[] stg1 = {null};
        this.curves.tryGetValue(7, stg1);
        // The base step receives the input colour as its previous step, so it starts from the raw
        // values.
        Triple<Double, Double, Double> step1 = applyBaseCurve(color, stg1[0], this.amount);


        this.curves.tryGetValue(6, stg1);
        // This and every later step return prevStep unchanged when its curve is null or its
        // condition on color fails.
        Triple<Double, Double, Double> step2 = applyBrightCurve(color, step1, stg1[0], this.amount);


        this.curves.tryGetValue(8, stg1);
        Triple<Double, Double, Double> step3 = applyDarkCurve(color, step2, stg1[0], this.amount);


        this.curves.tryGetValue(0, stg1);
        // The channel steps run first, second, third dominant, then first, second, third minimum,
        // which is keys 0, 2, 4, 3, 5, 1.
        Triple<Double, Double, Double> step4 = applyFirstChannelDominant(color, step3, stg1[0], this.amount);


        this.curves.tryGetValue(2, stg1);
        Triple<Double, Double, Double> step5 = applySecondChannelDominant(color, step4, stg1[0], this.amount);


        this.curves.tryGetValue(4, stg1);
        Triple<Double, Double, Double> step6 = applyThirdChannelDominant(color, step5, stg1[0], this.amount);


        this.curves.tryGetValue(3, stg1);
        Triple<Double, Double, Double> step7 = applyFirstChannelMinimum(color, step6, stg1[0], this.amount);


        this.curves.tryGetValue(5, stg1);
        Triple<Double, Double, Double> step8 = applySecondChannelMinimum(color, step7, stg1[0], this.amount);


        this.curves.tryGetValue(1, stg1);
        Triple<Double, Double, Double> finalSteep = applyThirdChannelMinimum(color, step8, stg1[0], this.amount);


        // Round each channel to a whole number before narrowing it to a byte.
        first = finalSteep.getFirst();
        byte r = TypeHelper.toByte(MathUtils.round(first, 0, (short) 1));


        second = finalSteep.getSecond();
        byte g = TypeHelper.toByte(MathUtils.round(second, 0, (short) 1));


        third = finalSteep.getThird();
        byte b = TypeHelper.toByte(MathUtils.round(third, 0, (short) 1));

        return new Triple<>(r, g, b);
    }

    // Finds the largest and smallest channel and moves every channel through computeCurveValue.
    // The curve's per-channel value arrives as strength, getStrength as intensity and the filter
    // amount as mode. It has no colour condition, so any non-null curve under key 7 changes every
    // pixel.
    public final Triple<Double, Double, Double> applyBaseCurve(Triple<Double, Double, Double> prevStep, ColorCurveSettings curve, int amount) {
        if (curve == null) {
            return prevStep;
        }
        // Maximum of three: compare first with third, then compare the larger side with second.
        double maxVal = 0;
        if (prevStep.getFirst() > prevStep.getThird())
            maxVal = prevStep.getFirst() > prevStep.getSecond() ? prevStep.getFirst() : prevStep.getSecond();
        else maxVal = prevStep.getThird() > prevStep.getSecond() ? prevStep.getThird() : prevStep.getSecond();
        double minVal = 0;
        if (prevStep.getFirst() < prevStep.getThird())
            minVal = prevStep.getFirst() < prevStep.getSecond() ? prevStep.getFirst() : prevStep.getSecond();
        else minVal = prevStep.getThird() < prevStep.getSecond() ? prevStep.getThird() : prevStep.getSecond();

        double first, second, third;
        first = computeCurveValue(maxVal, prevStep.getFirst(), minVal, curve.getFirstValue(), curve.getStrength(), amount);
        second = computeCurveValue(maxVal, prevStep.getSecond(), minVal, curve.getSecondValue(), curve.getStrength(), amount);
        third = computeCurveValue(maxVal, prevStep.getThird(), minVal, curve.getThirdValue(), curve.getStrength(), amount);
        return new Triple<>(first, second, third);
    }

    // Applies only when every original channel exceeds 127. minVal is the smallest of them, so for
    // whole-number channels 2·minVal - 255 is at least 1 and B stays below A.
    public final Triple<Double, Double, Double> applyBrightCurve(Triple<Double, Double, Double> color, Triple<Double, Double, Double> prevStep, ColorCurveSettings curve, int amount) {
        if (curve == null) {
            return prevStep;
        }
        if (!(color.getFirst() > 127 && color.getSecond() > 127 && color.getThird() > 127)) {
            return prevStep;
        }
        double minVal = 0;
        if (color.getFirst() < color.getThird())
            minVal = color.getFirst() < color.getSecond() ? color.getFirst() : color.getSecond();
        else minVal = color.getThird() < color.getSecond() ? color.getThird() : color.getSecond();

        double first, second, third;
        first = computeLightnessValue(color.getFirst(), minVal, prevStep.getFirst(), curve.getFirstValue(), curve.getStrength(), amount);
        second = computeLightnessValue(color.getSecond(), minVal, prevStep.getSecond(), curve.getSecondValue(), curve.getStrength(), amount);
        third = computeLightnessValue(color.getThird(), minVal, prevStep.getThird(), curve.getThirdValue(), curve.getStrength(), amount);
        return new Triple<>(first, second, third);
    }

    // Applies only when every original channel is below 128. maxVal is the largest of them, so for
    // whole-number channels 2·maxVal - 255 is at most -1 and B stays below A.
    public final Triple<Double, Double, Double> applyDarkCurve(Triple<Double, Double, Double> color, Triple<Double, Double, Double> prevStep, ColorCurveSettings curve, int amount) {
        if (curve == null) {
            return prevStep;
        }
        if ((color.getFirst() < 128 && color.getSecond() < 128 && color.getThird() < 128) == false) {
            return prevStep;
        }
        double maxVal = 0;
        if (color.getFirst() > color.getThird())
            maxVal = color.getFirst() > color.getSecond() ? color.getFirst() : color.getSecond();
        else maxVal = color.getThird() > color.getSecond() ? color.getThird() : color.getSecond();

        double first, second, third;
        first = computeDarknessValue(color.getFirst(), maxVal, prevStep.getFirst(), curve.getFirstValue(), curve.getStrength(), amount);
        second = computeDarknessValue(color.getSecond(), maxVal, prevStep.getSecond(), curve.getSecondValue(), curve.getStrength(), amount);
        third = computeDarknessValue(color.getThird(), maxVal, prevStep.getThird(), curve.getThirdValue(), curve.getStrength(), amount);
        return new Triple<>(first, second, third);
    }

    // Fires when first is strictly the largest channel. The range runs from the middle channel
    // (the larger of the other two) up to first, so (200, 100, 50) gives maxVal 200 and minVal
    // 100.
    public final Triple<Double, Double, Double> applyFirstChannelDominant(Triple<Double, Double, Double> color, Triple<Double, Double, Double> prevStep, ColorCurveSettings curve, int amount) {
        if (curve == null) {
            return prevStep;
        }
        Triple<Double, Double, Double> res;
        if (color.getFirst() > color.getSecond() && color.getFirst() > color.getThird()) {
            double minVal = color.getSecond() > color.getThird() ? color.getSecond() : color.getThird();
            double maxVal = color.getFirst();
            res = applyChannelCurves(color, prevStep, maxVal, minVal, curve, amount);
        } else {
            res = prevStep;
        }
        return res;
    }

    // Same as the first-dominant step but requires second to be strictly largest.
    public final Triple<Double, Double, Double> applySecondChannelDominant(Triple<Double, Double, Double> color, Triple<Double, Double, Double> prevStep, ColorCurveSettings curve, int amount) {
        if (curve == null) {
            return prevStep;
        }
        Triple<Double, Double, Double> res;
        if (color.getSecond() > color.getFirst() && color.getSecond() > color.getThird()) {
            double minVal = color.getThird() > color.getFirst() ? color.getThird() : color.getFirst();
            double maxVal = color.getSecond();
            res = applyChannelCurves(color, prevStep, maxVal, minVal, curve, amount);
        } else {
            res = prevStep;
        }
        return res;
    }

    // Same as the first-dominant step but requires third to be strictly largest.
    public final Triple<Double, Double, Double> applyThirdChannelDominant(Triple<Double, Double, Double> color, Triple<Double, Double, Double> prevStep, ColorCurveSettings curve, int amount) {
        if (curve == null) {
            return prevStep;
        }
        Triple<Double, Double, Double> res;
        if (color.getThird() > color.getFirst() && color.getThird() > color.getSecond()) {
            double minVal = color.getSecond() > color.getFirst() ? color.getSecond() : color.getFirst();
            double maxVal = color.getThird();
            res = applyChannelCurves(color, prevStep, maxVal, minVal, curve, amount);
        } else {
            res = prevStep;
        }
        return res;
    }

    // Fires when first is strictly the smallest channel. The range runs from first up to the
    // middle channel (the smaller of the other two), so (50, 100, 200) gives minVal 50 and maxVal
    // 100.
    public final Triple<Double, Double, Double> applyFirstChannelMinimum(Triple<Double, Double, Double> color, Triple<Double, Double, Double> prevStep, ColorCurveSettings curve, int amount) {
        if (curve == null) {
            return prevStep;
        }
        Triple<Double, Double, Double> res;
        if (color.getSecond() > color.getFirst() && color.getThird() > color.getFirst()) {
            double maxVal = color.getSecond() < color.getThird() ? color.getSecond() : color.getThird();
            double minVal = color.getFirst();
            res = applyChannelCurves(color, prevStep, maxVal, minVal, curve, amount);
        } else {
            res = prevStep;
        }
        return res;
    }

    // Same as the first-minimum step but requires second to be strictly smallest.
    public final Triple<Double, Double, Double> applySecondChannelMinimum(Triple<Double, Double, Double> color, Triple<Double, Double, Double> prevStep, ColorCurveSettings curve, int amount) {
        if (curve == null) {
            return prevStep;
        }
        Triple<Double, Double, Double> res;
        if (color.getFirst() > color.getSecond() && color.getThird() > color.getSecond()) {
            double maxVal = color.getFirst() < color.getThird() ? color.getFirst() : color.getThird();
            double minVal = color.getSecond();
            res = applyChannelCurves(color, prevStep, maxVal, minVal, curve, amount);
        } else {
            res = prevStep;
        }
        return res;
    }

    // Same as the first-minimum step but requires third to be strictly smallest.
    public final Triple<Double, Double, Double> applyThirdChannelMinimum(Triple<Double, Double, Double> color, Triple<Double, Double, Double> prevStep, ColorCurveSettings curve, int amount) {
        if (curve == null) {
            return prevStep;
        }
        Triple<Double, Double, Double> res;
        if (color.getFirst() > color.getThird() && color.getSecond() > color.getThird()) {
            double maxVal = color.getFirst() < color.getSecond() ? color.getFirst() : color.getSecond();
            double minVal = color.getThird();
            res = applyChannelCurves(color, prevStep, maxVal, minVal, curve, amount);
        } else {
            res = prevStep;
        }
        return res;
    }

    // All three channels share maxVal and minVal, while each keeps its own colour, previous value
    // and curve value.
    public final Triple<Double, Double, Double> applyChannelCurves(Triple<Double, Double, Double> color, Triple<Double, Double, Double> prevStep, double maxVal, double minVal, ColorCurveSettings curve, int amount) {
        double first, second, third;
        first = computeChannelValue(maxVal, color.getFirst(), minVal, prevStep.getFirst(), curve.getFirstValue(), curve.getStrength(), amount);
        second = computeChannelValue(maxVal, color.getSecond(), minVal, prevStep.getSecond(), curve.getSecondValue(), curve.getStrength(), amount);
        third = computeChannelValue(maxVal, color.getThird(), minVal, prevStep.getThird(), curve.getThirdValue(), curve.getStrength(), amount);
        return new Triple<>(first, second, third);
    }

    // With d = maxVal - minVal, A scales colorVal by (255 - d)/255, adds d and subtracts what
    // earlier steps already moved (colorVal - stepVal); B sits d below A. Example: (200, 100, 50)
    // under the first-dominant step, channel one unchanged, strength 50, intensity 0, mode 0. Then
    // d = 100, A ≈ 121.57 + 100 = 221.57, the narrowed branch gives B ≈ 178.43, and result = 200 +
    // (200 - 221.57)·0.5 ≈ 189.22, which lies inside the bounds.
    public final double computeChannelValue(double maxVal, double colorVal, double minVal, double stepVal, int strength, int intensity, int mode) {
        double result = stepVal;
        // A and B are the upper and lower bounds of the result.
        double A = (255 - (maxVal - minVal)) / 255d * colorVal + maxVal - minVal - (colorVal - stepVal);
        double B = A - (maxVal - minVal);
        if (mode == 1) {
            // minVal - maxVal is never positive for the ranges the channel steps pass, so a
            // positive strength lowers the value by that share of the range.
            double brightness = minVal - maxVal;
            result = stepVal + brightness * strength * 0.01;
            result = result + (brightness - (stepVal - result)) * (double) intensity * 0.01;
        } else {
            // Both branches move result identically and differ only in B. The narrowed case is the
            // channel equal to maxVal when maxVal > 127 and intensity <= 0: there B is only d·(255
            // - maxVal)/127.5 below A, e.g. 43.14 instead of 100 for maxVal 200 and d 100.
            if (maxVal != colorVal || maxVal <= 127 || intensity > 0) {
                result = result + (stepVal - A) * 0.01 * (double) strength;
                result = result + (stepVal - A - (stepVal - result)) * 0.01 * (double) intensity;
            } else {
                B = A - (maxVal - minVal) * (255 - maxVal) / 127.5;
                result = result + (stepVal - A) * 0.01 * (double) strength;
                result = result + (stepVal - A - (stepVal - result)) * 0.01 * (double) intensity;
            }
        }
        // The upper clamp runs first and the lower second, so if B ever exceeded A the result
        // would end at B.
        if (result > A) {
            result = A;
        }
        if (result < B) {
            result = B;
        }
        return result;
    }

    // Folds maxVal and minVal to their distance from the nearer end of 0–255 (128 or more becomes
    // 255 - v), then uses their sum s: A = (255 - s)/255·colorVal + s and B = A - s. Example: max
    // 200 and min 50 fold to 55 and 50, so s = 105. For colorVal 200, A ≈ 222.65 and B ≈ 117.65,
    // and with strength 50, intensity 0, mode 0 the result is 200 - 11.32 ≈ 188.68.
    public final double computeCurveValue(double maxVal, double colorVal, double minVal, int strength, int intensity, int mode) {
        double result, A, B;
        maxVal = (maxVal < 128) ? maxVal : 255 - maxVal;
        minVal = (minVal < 128) ? minVal : 255 - minVal;
        A = maxVal + minVal;
        A = ((255 - A) / 255) * colorVal + A;
        B = A - (minVal + maxVal);
        if (mode == 1) {
            result = -(minVal + maxVal) * strength * 0.01 + colorVal;
            // Only this mode rounds partway through, before the intensity term is added.
            result = MathUtils.round(result, 0, (short) 1);
            result = result + (-(maxVal + minVal) - colorVal + result) * (double) intensity * 0.01;
        } else {
            result = colorVal + (colorVal - A) * 0.01 * (double) strength;
            // colorVal - A - colorVal + result reduces to result - A, so intensity scales the
            // remaining gap to the upper bound.
            result = result + (colorVal - A - colorVal + result) * 0.01 * (double) intensity;
        }
        if (result > A) {
            result = A;
        }
        if (result < B) {
            result = B;
        }
        return result;
    }

    // Both ways of computing A agree when colorVal equals stepVal: the general form ((255 -
    // minVal)/127.5 - 1)·colorVal + (2·minVal - 255) + stepVal reduces to the first. B lies
    // 2·minVal - 255 below A. Example: colorVal = stepVal = 200 and minVal 150 give A ≈ 164.71 +
    // 45 = 209.71 and B ≈ 164.71.
    public final double computeLightnessValue(double colorVal, double minVal, double stepVal, int strength, int intensity, int mode) {
        double A = 0;
        double B = 0;
        if (colorVal == stepVal) {
            A = (255 - minVal) / 127.5 * colorVal;
            A = A + (2 * minVal - 255);
        } else {
            A = ((255 - minVal) / 127.5 - 1) * colorVal;
            A = A + (2 * minVal - 255) + stepVal;
        }
        B = A - (2 * minVal - 255);
        double result = stepVal;
        if (mode == 1) {
            // 255 - 2·minVal is negative once minVal exceeds 127.5, which holds for whole-number
            // channels above 127, so a positive strength lowers the value.
            result = stepVal + ((255 - 2 * minVal) * strength * 0.01);
            result = result + ((255 - 2 * minVal) - stepVal + result) * (double) intensity * 0.01;
        } else {
            result = stepVal + (stepVal - A) * 0.01 * (double) strength;
            result = result + (stepVal - A - (stepVal - result)) * 0.01 * (double) intensity;
        }
        if (result > A) {
            result = A;
        }
        if (result < B) {
            result = B;
        }
        return result;
    }

    // Mirrors computeLightnessValue around maxVal: A adds 255 - 2·maxVal to the scaled colour, and
    // B lies that far below A. Example: colorVal = stepVal = maxVal = 100 gives A ≈ 78.43 + 55 =
    // 133.43 and B ≈ 78.43, and strength 50, intensity 0, mode 0 gives 100 + (100 - 133.43)·0.5 ≈
    // 83.28.
    public final double computeDarknessValue(double colorVal, double maxVal, double stepVal, int strength, int intensity, int mode) {
        double A = 0;
        double B = 0;
        if (colorVal == stepVal) {
            A = maxVal / 127.5 * colorVal;
            A = A - (2 * maxVal - 255);
        } else {
            A = (maxVal / 127.5 - 1) * colorVal;
            A = A - (2 * maxVal - 255) + stepVal;
        }
        B = A + (2 * maxVal - 255);
        double result = stepVal;
        if (mode == 1) {
            // 2·maxVal - 255 is negative for whole-number channels below 128, so in mode 1 a
            // positive strength lowers the value here too.
            result = stepVal + ((2 * maxVal - 255) * strength * 0.01);
            result = result + ((2 * maxVal - 255) - stepVal + result) * (double) intensity * 0.01;
        } else {
            result = stepVal + (stepVal - A) * 0.01 * (double) strength;
            result = result + (stepVal - A - (stepVal - result)) * 0.01 * (double) intensity;
        }
        if (result > A) {
            result = A;
        }
        if (result < B) {
            result = B;
        }
        return result;
    }
}
