/*
 * Converts three-float pixels between CIEXYZ and CIELAB in place, and remembers between calls
 * which color space a pixel is in and whether it is in the compacted encoded form. setSourceSpace
 * seeds that state. Each apply call first reshapes the pixel to suit the transform's source space,
 * by expanding or compacting the encoding or converting XYZ to or from Lab, then records the
 * transform's target space as the new state. convertToSpace uses that state for a last conversion.
 * The static helpers are the steps these use: Lab normalization to 0..1, the 32768/65535 XYZ
 * scaling, the 65280/65535 compaction, white-point-based XYZ/Lab math and Lab/LCh conversion.
 */
package com.belvovio.viewer.internal.vendor.imaging.rendering.graphics.colortransform;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.color.transform2.ColorTransform;

public class ColorSpaceConverter {
    // D50 white point in CIEXYZ [0..1]³
    private static float[] whitePoint = new float[] { 0.9642F, 1F, 0.8249F };
    // 1482250784L is the XYZ and 1281450528L the Lab color space signature
    private boolean encodedInput = false;
    /**
     * Starts as a value that is neither the XYZ nor the Lab signature, so without setSourceSpace
     * the first apply or convertToSpace does no XYZ/Lab conversion.
     */
    private long sourceSpace = 1061109567L;

    public ColorSpaceConverter() {
        this.encodedInput = false;
        this.sourceSpace = 1061109567L;
    }

    public final void setSourceSpace(long space, boolean encoded) {
        // The encoded flag is kept only for the XYZ or Lab signatures; e.g. setSourceSpace with
        // any other space and encoded true still leaves encodedInput false.
        this.encodedInput = ColorUtils.isXyzOrLab(space) && encoded;
        this.sourceSpace = space;
    }

    public final void apply(float[] pixel, ColorTransform transform) {
        long into = transform.getSourceColorSpace();
        boolean isLinearTransform = transform.isLinear();
        // True when the transform is linear and reads Lab, which is the one case where this method
        // arranges compacted input.
        boolean versionIofXyzInAndOut = isLinearTransform && into == 1281450528L;
        // Rebase Xyz if encoded and vice versa
        if (this.encodedInput && !versionIofXyzInAndOut) {
            // Encoded input the transform does not want: the compaction is undone, and the values
            // are turned into XYZ only if the transform reads XYZ; for any other source space the
            // expanded values pass on as they are.
            ColorSpaceConverter.expandEncoding(pixel, true);
            if (into == 1482250784L) {
                ColorSpaceConverter.decodeLabToXyz(pixel, true);
            }
        }
        else if (!this.encodedInput && versionIofXyzInAndOut) {
            // Plain input for a linear Lab transform: XYZ is converted to Lab first, and the
            // compaction below runs whatever the source space, so non-XYZ values are compacted
            // unchanged.
            if (this.sourceSpace == 1482250784L) {
                ColorSpaceConverter.encodeXyzToLab(pixel, true);
            }

            ColorSpaceConverter.compactEncoding(pixel, true);
        }
        else if (this.sourceSpace != into) {
            // The encoding already matches what the transform wants, so only a direct XYZ/Lab swap
            // is needed when the spaces differ.
            if (this.sourceSpace == 1482250784L && into == 1281450528L) {
                ColorSpaceConverter.encodeXyzToLab(pixel, true);
            }
            else if (this.sourceSpace == 1281450528L && into == 1482250784L) {
                ColorSpaceConverter.decodeLabToXyz(pixel, true);
            }
            // Other color spaces are left unchanged.
        }
        // The pixel now belongs to the transform's target space; it is marked encoded only when a
        // linear transform produced Lab, which is what makes the next apply or convertToSpace
        // expand it.
        this.sourceSpace = transform.getTargetColorSpace();
        this.encodedInput = isLinearTransform && (this.sourceSpace == 1281450528L);
    }

    public final void convertToSpace(float[] pixel, long target) {
        // Encoded values are expanded whatever the target; they become XYZ only when XYZ is
        // requested, otherwise they stay in expanded form.
        if (this.encodedInput) {
            ColorSpaceConverter.expandEncoding(pixel, true);
            if (target == 1482250784L) {
                ColorSpaceConverter.decodeLabToXyz(pixel, true);
            }
        }
        else if (this.sourceSpace == target) {
                // Do nothing
        }
        else if (this.sourceSpace == 1482250784L) {
            if (target == 1281450528L) {
                ColorSpaceConverter.encodeXyzToLab(pixel, true);
            }
        }
        else if (this.sourceSpace == 1281450528L) {
            if (target == 1482250784L) {
                ColorSpaceConverter.decodeLabToXyz(pixel, true);
            }
        }
        // Other color spaces are not converted.
    }

    // when decoding/encoding Lab to/from Xyz - always apply to arrays of 3 floats values (xyz, lab resp.)

    public static void decodeLabToXyz(float[] xyz, boolean clamp) {
        // Order matters: normalized Lab is scaled back to L 0..100 and a, b −128..127, converted
        // with the default white point, then scaled by 32768/65535. E.g. (1, 128/255, 128/255) →
        // Lab (100, 0, 0) → XYZ (0.9642, 1, 0.8249) → about (0.4821, 0.5000, 0.4125), which the
        // clamp leaves as it is.
        ColorSpaceConverter.decodeLabValues(xyz);
        ColorSpaceConverter.labToXyz(xyz);
        ColorSpaceConverter.toEncoded16Array(xyz);
        if (clamp) {
            ColorUtils.clampAll(xyz);
        }
    }

    public static void decodeLabToXyzWithWhite(float[] xyz, boolean clamp, float[] white) {
        // Same steps as decodeLabToXyz, but with the given white point; null selects the default
        // inside labToXyzWithWhite.
        ColorSpaceConverter.decodeLabValues(xyz);
        ColorSpaceConverter.labToXyzWithWhite(xyz, white);
        ColorSpaceConverter.toEncoded16Array(xyz);
        if (clamp) {
            ColorUtils.clampAll(xyz);
        }
    }

    public static void encodeXyzToLab(float[] xyz, boolean clamp) {
        // The input is clamped to 0..1 before the ×65535/32768 expansion, and the normalized Lab
        // result is clamped again. E.g. about (0.4821, 0.5, 0.4124) expands to the white point,
        // giving Lab (100, 0, 0) and normalized (1, 128/255, 128/255).
        if (clamp) {
            ColorUtils.clampAll(xyz);
        }

        ColorSpaceConverter.fromEncoded16Array(xyz);
        ColorSpaceConverter.xyzToLab(xyz);
        ColorSpaceConverter.encodeLabValues(xyz);
        if (clamp) {
            ColorUtils.clampAll(xyz);
        }
    }

    public static void encodeXyzToLabWithWhite(float[] xyz, boolean clamp, float[] white) {
        // White-point variant of encodeXyzToLab; a null white uses the default.
        if (clamp) {
            ColorUtils.clampAll(xyz);
        }
        ColorSpaceConverter.fromEncoded16Array(xyz);
        ColorSpaceConverter.xyzToLabWithWhite(xyz, white);
        ColorSpaceConverter.encodeLabValues(xyz);
        if (clamp) {
            ColorUtils.clampAll(xyz);
        }

    }

    public static void decodeEncodedWithWhite(float[] xyz, boolean clamp, float[] white) {
        // The compaction is undone first, so decodeLabToXyzWithWhite sees the full 0..1 normalized
        // range.
        ColorSpaceConverter.expandEncoding(xyz, clamp);
        ColorSpaceConverter.decodeLabToXyzWithWhite(xyz, clamp, white);
    }

    public static void encodeWithWhite(float[] xyz, boolean clamp, float[] white) {
        // Mirrors decodeEncodedWithWhite in reverse order: convert to normalized Lab, then compact
        // by 65280/65535.
        ColorSpaceConverter.encodeXyzToLabWithWhite(xyz, clamp, white);
        ColorSpaceConverter.compactEncoding(xyz, clamp);
    }

    // This assumes we actually have encoded values within the 16bit range

    public static void expandEncoding(float[] pixel, boolean clamp) {
        // Scales by 65535/65280 (about 1.0039), undoing compactEncoding; e.g. 0.5 becomes about
        // 0.50195, and 1.0 would exceed 1, so the optional clamp brings it back to 1.
        pixel[0] = pixel[0] * 65535F / 65280F;
        pixel[1] = pixel[1] * 65535F / 65280F;
        pixel[2] = pixel[2] * 65535F / 65280F;
        if (clamp) {
            ColorUtils.clampAll(pixel);
        }
    }

    public static void compactEncoding(float[] pixel, boolean clamp) {
        // 1.0 becomes 65280/65535, about 0.99611, so full-scale values land slightly below 1;
        // expandEncoding reverses this.
        pixel[0] = pixel[0] * 65280F / 65535F;
        pixel[1] = pixel[1] * 65280F / 65535F;
        pixel[2] = pixel[2] * 65280F / 65535F;
    }

    public static void encodeLabValues(float[] lab) {
        // Maps L 0..100 and a, b −128..127 onto 0..1, e.g. L 50 → 0.5, a −128 → 0, a 127 → 1;
        // values outside those ranges are not clamped.
        lab[0] = lab[0] / 100F;
        lab[1] = (lab[1] + 128F) / 255F;
        lab[2] = (lab[2] + 128F) / 255F;
    }

    public static void decodeLabValues(float[] lab) {
        // Reverses encodeLabValues; e.g. 0.5 gives L 50 and a = 127.5 − 128 = −0.5.
        lab[0] = lab[0] * 100F;
        lab[1] = (lab[1] * 255F) - 128F;
        lab[2] = (lab[2] * 255F) - 128F;
    }

    public static float[] labToLch(float[] lab) {
        // Returns a new array and leaves lab unchanged. Chroma is the length of (a, b) and hue is
        // the atan2 angle in degrees, moved into 0..360; e.g. a 0, b −10 gives C 10 and H −90 +
        // 360 = 270.
        float[] lch = new float[3];
        // L = L*.. it stays the same either way
        float C = (float) MathUtils.sqrt((lab[1] * lab[1] + lab[2] * lab[2]));
        float H = (float) (MathUtils.atan2(lab[2], lab[1]) * 180.0 / Math.PI);
        while (H < 0F) {
            H = H + 360F;
        }

        lch[0] = lab[0];
        lch[1] = C;
        lch[2] = H;
        return lch;
    }

    public static float[] lchToLab(float[] lch) {
        // Reverses labToLch into a new array; e.g. C 10, H 270 gives a ≈ 0 and b = −10.
        float[] lab = new float[3];
        lab[0] = lch[0];
        lab[1] = (float) (lch[1] * MathUtils.cos(lch[2] * Math.PI / 180D));
        lab[2] = (float) (lch[1] * MathUtils.sin(lch[2] * Math.PI / 180D));
        return lab;
    }

    // used when decoding encoded

    public static float toEncoded16(float flt) {
        // Multiplies by 32768/65535, about 0.500008, so 1.0 becomes roughly 0.5; fromEncoded16
        // multiplies by the reciprocal.
        float d = flt * 32768F / 65535F;
        return d;
    }

    public static float fromEncoded16(float flt) {
        float d = flt * 65535F / 32768F;
        return d;
    }

    public static void toEncoded16Array(float[] xyz) {
        for (int i = 0; i < 3; i++) {
            xyz[i] = ColorSpaceConverter.toEncoded16(xyz[i]);
        }
    }

    public static void fromEncoded16Array(float[] xyz) {
        for (int i = 0; i < 3; i++) {
            xyz[i] = ColorSpaceConverter.fromEncoded16(xyz[i]);
        }
    }

    /**
     * Converts CIELAB values into CIEXYZ in place, using the default white point.
     */
    public static void labToXyz(float[] lab) {
        // E.g. L 100, a 0, b 0 gives fy = fx = fz = 1, whose inverse is 1, so the result is
        // exactly the white point.
        float fy = (lab[0] + 16F) / 116F;
        float fx = (lab[1] / 500F) + fy;
        float fz = fy - (lab[2] / 200F);

        lab[0] = ColorSpaceConverter.inverseLabFunction(fx) * ColorSpaceConverter.whitePoint[0];
        lab[1] = ColorSpaceConverter.inverseLabFunction(fy) * ColorSpaceConverter.whitePoint[1];
        lab[2] = ColorSpaceConverter.inverseLabFunction(fz) * ColorSpaceConverter.whitePoint[2];
    }

    /**
     * Converts CIEXYZ values into CIELAB in place, using the default white point.
     */
    public static void xyzToLab(float[] xyz) {
        // Each axis is divided by the white point first, so XYZ equal to the white point gives f =
        // 1 on every axis and Lab (100, 0, 0).
        float fx = ColorSpaceConverter.forwardLabFunction(xyz[0] / ColorSpaceConverter.whitePoint[0]);
        float fy = ColorSpaceConverter.forwardLabFunction(xyz[1] / ColorSpaceConverter.whitePoint[1]);
        float fz = ColorSpaceConverter.forwardLabFunction(xyz[2] / ColorSpaceConverter.whitePoint[2]);

        xyz[0] = 116F * fy - 16F;
        xyz[1] = 500F * (fx - fy);
        xyz[2] = 200F * (fy - fz);
    }

    /**
     * Converts CIELAB values into CIEXYZ in place; a null white point means the default one.
     */
    public static void labToXyzWithWhite(float[] lab, float[] white) {
        if (white == null) {
            white = ColorSpaceConverter.whitePoint;
        }

        float fy = (lab[0] + 16F) / 116F;
        float fx = (lab[1] / 500F) + fy;
        float fz = fy - (lab[2] / 200F);

        lab[0] = ColorSpaceConverter.inverseLabFunction(fx) * white[0];
        lab[1] = ColorSpaceConverter.inverseLabFunction(fy) * white[1];
        lab[2] = ColorSpaceConverter.inverseLabFunction(fz) * white[2];
    }

    /**
     * Converts CIEXYZ values into CIELAB in place; a null white point means the default one.
     */
    public static void xyzToLabWithWhite(float[] xyz, float[] pt) {
        if (pt == null) {
            pt = ColorSpaceConverter.whitePoint;
        }

        float fx = ColorSpaceConverter.forwardLabFunction(xyz[0] / pt[0]);
        float fy = ColorSpaceConverter.forwardLabFunction(xyz[1] / pt[1]);
        float fz = ColorSpaceConverter.forwardLabFunction(xyz[2] / pt[2]);

        xyz[0] = 116F * fy - 16F;
        xyz[1] = 500F * (fx - fy);
        xyz[2] = 200F * (fy - fz);
    }

    // CIELAB companding function f()

    private static float forwardLabFunction(float t) {
        // Above (6/29)³ the cube root is used, and below it a line with slope (29/6)²/3 and offset
        // 4/29; both give 6/29 at the threshold, so the curve is continuous.
        if (t > 0.008856451679) {
            return (float) MathUtils.pow(t, 0.3333333333333333);
        }
        else {
            return (float) (7.787037037037037 * t + 0.13793103448275862);
        }
    }

    private static float inverseLabFunction(float t) {
        // Cubes above 6/29, otherwise undoes the linear part by subtracting 4/29 and multiplying
        // by 3·(6/29)²; e.g. t = 4/29 gives 0.
        if (t > 0.20689655172413793) {
            return t * t * t;
        }
        else {
            return (float) ((t - 0.13793103448275862) * 0.128418459346);
        }
    }
}
