/*
 * Adjusts pixel values between adjacent stages of a color chain and supplies the Lab and XYZ
 * arithmetic for it. An instance tracks the space leaving the previous stage and whether the
 * values are in the Lab stage encoding that scaleUp16 and scaleDown16 convert. Call setSpace
 * first, then applyStage before each stage and applyStageInSpace after the last. The static
 * helpers work in place on the first three array entries, use normalized Lab (L/100, (a+128)/255,
 * (b+128)/255) and fall back to defaultWhitePoint when no white point is given.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colortransform;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.transforms.AdaptiveResampler;

public class LabConverter {

    /**
     * White point used by the XYZ/Lab formulas when none is passed; Y is 1, so Y passes through
     * unscaled.
     */
    private static final float[] defaultWhitePoint = {0.9642F, 1.0F, 0.8249F};
    /**
     * True when the held values are Lab in the stage encoding that scaleUp16 undoes.
     */
    private boolean labActive;
    private long lastSpace;

    public LabConverter() {
        lastSpace = 1061109567L;
        labActive = false;
    }

    /**
     * isLab describes the first stage; labActive is set only when the space is also a Lab space.
     */
    public void setSpace(long space, boolean isLab) {
        labActive = IccUtil.isLabSpace(space) && isLab;
        lastSpace = space;
    }

    // 1281450528L is the 'Lab ' color space signature, 1482250784L is 'XYZ '
    public void applyStage(float[] values, AdaptiveResampler stage) {
        // A stage that does not take the Lab stage encoding gets the values scaled up, plus a
        // conversion to XYZ if it wants XYZ. A stage that does take it gets a conversion from XYZ
        // if needed, then a scale-down. Otherwise only a plain XYZ/Lab switch is applied. Example:
        // the last stage output XYZ and this stage takes encoded Lab, so pcsToLab runs and then
        // scaleDown16.
        long stageInputSpace = stage.getInputSpace();
        boolean stageIsLab = stage.usesLabEncoding();
        boolean stageIsLab16 = stageIsLab && stageInputSpace == 1281450528L;
        boolean normalized = true;

        if (labActive && !stageIsLab16) {
            scaleUp16(values, normalized);
            if (stageInputSpace == 1482250784L) {
                labToPcs(values, normalized);
            }
        } else if (!labActive && stageIsLab16) {
            if (lastSpace == 1482250784L) {
                pcsToLab(values, normalized);
            }
            scaleDown16(values, normalized);
        } else if (lastSpace == 1482250784L && stageInputSpace == 1281450528L) {
            pcsToLab(values, normalized);
        } else if (lastSpace == 1281450528L && stageInputSpace == 1482250784L) {
            labToPcs(values, normalized);
        }

        // Records this stage's output so the next stage, or applyStageInSpace, compares against
        // it.
        lastSpace = stage.getOutputSpace();
        labActive = stageIsLab && lastSpace == 1281450528L;
    }

    /**
     * Leaves the values untouched when they are not in the Lab stage encoding and no XYZ/Lab
     * switch is needed.
     */
    public void applyStageInSpace(float[] values, long targetSpace) {
        boolean normalized = true;
        if (labActive) {
            scaleUp16(values, normalized);
            if (targetSpace == 1482250784L) {
                labToPcs(values, normalized);
            }
        } else if (lastSpace == 1482250784L && targetSpace == 1281450528L) {
            pcsToLab(values, normalized);
        } else if (lastSpace == 1281450528L && targetSpace == 1482250784L) {
            labToPcs(values, normalized);
        }
    }

    /**
     * Expands normalized Lab, applies the inverse Lab formula and encodes each channel. Example:
     * (1, 128/255, 128/255) becomes L=100, a=b=0, giving X=0.9642, Y=1, Z=0.8249, and encoded Y is
     * 32768/65535, about 0.5.
     */
    public static void labToPcs(float[] values, boolean doNotNormalize) {
        denormalizeLab(values);
        xyzFromLab(values);
        encodeChannels(values);
        if (doNotNormalize) {
            IccUtil.clamp(values);
        }
    }

    public static void labToPcsWithWhite(float[] values, boolean doNotNormalize, float[] whitePoint) {
        denormalizeLab(values);
        labToXyzWithWhite(values, whitePoint);
        encodeChannels(values);
        if (doNotNormalize) {
            IccUtil.clamp(values);
        }
    }

    /**
     * Clamps both before decoding and after normalizing.
     */
    public static void pcsToLab(float[] values, boolean doNotNormalize) {
        if (doNotNormalize) {
            IccUtil.clamp(values);
        }
        decodeChannels(values);
        labFromXyz(values);
        normalizeLab(values);
        if (doNotNormalize) {
            IccUtil.clamp(values);
        }
    }

    public static void pcsToLabWithWhite(float[] values, boolean doNotNormalize, float[] whitePoint) {
        if (doNotNormalize) {
            IccUtil.clamp(values);
        }
        decodeChannels(values);
        xyzToLabWithWhite(values, whitePoint);
        normalizeLab(values);
        if (doNotNormalize) {
            IccUtil.clamp(values);
        }
    }

    public static void roundTripLab(float[] values, boolean doNotNormalize) {
        scaleUp16(values, doNotNormalize);
        labToPcs(values, doNotNormalize);
    }

    public static void roundTripLabWithWhite(float[] values, boolean doNotNormalize, float[] whitePoint) {
        scaleUp16(values, doNotNormalize);
        labToPcsWithWhite(values, doNotNormalize, whitePoint);
    }

    public static void roundTripPcs(float[] values, boolean doNotNormalize) {
        pcsToLab(values, doNotNormalize);
        scaleDown16(values, doNotNormalize);
    }

    public static void roundTripPcsWithWhite(float[] values, boolean doNotNormalize, float[] whitePoint) {
        pcsToLabWithWhite(values, doNotNormalize, whitePoint);
        scaleDown16(values, doNotNormalize);
    }

    /**
     * Multiplies by 65535/65280, so about 0.99611 maps to 1.0; scaleDown16 reverses it, up to
     * float rounding, and does not clamp.
     */
    public static void scaleUp16(float[] values, boolean doNotNormalize) {
        values[0] = (values[0] * 65535F / 65280F);
        values[1] = (values[1] * 65535F / 65280F);
        values[2] = (values[2] * 65535F / 65280F);
        if (doNotNormalize) {
            IccUtil.clamp(values);
        }
    }

    public static void scaleDown16(float[] values, boolean doNotNormalize) {
        values[0] = (values[0] * 65280F / 65535F);
        values[1] = (values[1] * 65280F / 65535F);
        values[2] = (values[2] * 65280F / 65535F);
    }

    /**
     * Example: Lab (50, 0, 0) becomes (0.5, about 0.502, about 0.502).
     */
    public static void normalizeLab(float[] values) {
        values[0] /= 100.0F;
        values[1] = (values[1] + 128.0F) / 255.0F;
        values[2] = (values[2] + 128.0F) / 255.0F;
    }

    public static void denormalizeLab(float[] values) {
        values[0] *= 100.0F;
        values[1] = values[1] * 255.0F - 128.0F;
        values[2] = values[2] * 255.0F - 128.0F;
    }

    /**
     * Returns a new array; the hue is atan2(b, a) in degrees, moved into [0, 360). Example: a=0,
     * b=-1 gives -90, then 270.
     */
    public static float[] labToLch(float[] values) {
        float[] lch = new float[3];
        float chroma = (float) Math.sqrt(values[1] * values[1] + values[2] * values[2]);
        float hue = (float) (StrictMath.atan2(values[2], values[1]) * 180 / Math.PI);
        while (hue < 0) {
            hue = hue + 360;
        }

        lch[0] = values[0];
        lch[1] = chroma;
        lch[2] = hue;
        return lch;
    }

    /**
     * Inverse of labToLch; it returns a new array and takes the hue in degrees.
     */
    public static float[] lchToLab(float[] values) {
        float[] lab = new float[3];
        lab[0] = values[0];
        lab[1] = (float) (values[1] * Math.cos(values[2] * Math.PI / 180));
        lab[2] = (float) (values[1] * Math.sin(values[2] * Math.PI / 180));
        return lab;
    }

    /**
     * Example: 1.0 encodes to about 0.500008; decodeChannel16 is the inverse.
     */
    public static float encodeChannel16(float v) {
        return 32768F * v / 65535F;
    }

    public static float decodeChannel16(float v) {
        return 65535F * v / 32768F;
    }

    public static void encodeChannels(float[] values) {
        for (int i = 0; i < 3; i++) {
            values[i] = encodeChannel16(values[i]);
        }
    }

    public static void decodeChannels(float[] values) {
        for (int i = 0; i < 3; i++) {
            values[i] = decodeChannel16(values[i]);
        }
    }

    /**
     * fy is computed before values[0] is overwritten, and Z still reads values[2] as b because
     * only X and Y have been replaced by then.
     */
    public static void xyzFromLab(float[] values) {
        float fy = (values[0] + 16.0F) / 116.0F;
        values[0] = (defaultWhitePoint[0] * labCube(values[1] / 500.0F + fy));
        values[1] = (defaultWhitePoint[1] * labCube(fy));
        values[2] = (defaultWhitePoint[2] * labCube(fy - values[2] / 200.0F));
    }

    /**
     * All three f terms are computed before any entry is overwritten, because each output mixes
     * several inputs.
     */
    public static void labFromXyz(float[] values) {
        float fx = labCbrt(values[0] / defaultWhitePoint[0]);
        float fy = labCbrt(values[1] / defaultWhitePoint[1]);
        float fz = labCbrt(values[2] / defaultWhitePoint[2]);
        values[0] = (116F * fy - 16F);
        values[1] = (500F * (fx - fy));
        values[2] = (200F * (fy - fz));
    }

    /**
     * A null white point falls back to defaultWhitePoint.
     */
    public static void labToXyzWithWhite(float[] values, float[] resolvedWhitePoint) {
        float[] whitePoint = resolvedWhitePoint;
        if (whitePoint == null) {
            whitePoint = defaultWhitePoint;
        }

        float fy = (values[0] + 16.0F) / 116.0F;
        values[0] = (whitePoint[0] * labCube(values[1] / 500.0F + fy));
        values[1] = (whitePoint[1] * labCube(fy));
        values[2] = (whitePoint[2] * labCube(fy - values[2] / 200.0F));
    }

    public static void xyzToLabWithWhite(float[] values, float[] resolvedWhitePoint) {
        float[] whitePoint = resolvedWhitePoint;
        if (whitePoint == null) {
            whitePoint = defaultWhitePoint;
        }

        float fx = labCbrt(values[0] / whitePoint[0]);
        float fy = labCbrt(values[1] / whitePoint[1]);
        float fz = labCbrt(values[2] / whitePoint[2]);
        values[0] = (116F * fy - 16F);
        values[1] = (500F * (fx - fy));
        values[2] = (200F * (fy - fz));
    }

    /**
     * Uses the cube root above the threshold and a linear segment below it; at t=0 the result is
     * 0.137931, so L = 116*0.137931 - 16 = 0 for black.
     */
    private static float labCbrt(float t) {
        if (t > 0.008856451679) {
            return (float) MathUtils.pow(t, 0.3333333333333333);
        }
        return (float) (7.787037037037037 * t + 0.13793103448275862);
    }

    /**
     * Inverse of labCbrt: the threshold 0.2069 cubed is about 0.008856, and 0.128418 is 1/7.787,
     * which undoes the linear segment.
     */
    private static float labCube(float t) {
        if (t > 0.20689655172413793) {
            return t * t * t;
        }
        return (float) ((t - 0.13793103448275862) * 0.128418459346);
    }
}
