/*
 * Converts color values between the Lab and XYZ connection-space encodings used by consecutive
 * transform steps, and provides the underlying Lab/XYZ math. An instance tracks which space the
 * buffered values are in and whether they carry the LUT Lab scaling (65280/65535); applyTransform
 * adapts values to what the next step expects and then records that step's output, and
 * applyTransformStep performs the final conversion. The static helpers chain denormalization, the
 * CIE formulas against a D50 or supplied white, and the 32768/65535 unit encoding, so decode and
 * encode paths are mirror images of each other.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.icc;

import com.belvovio.viewer.internal.pd.internal.imaging.internal.colortransform.ColorTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

public class LabConverter {
    /**
     * D50 reference white (X, Y, Z) used by the fixed conversions and whenever a null white is
     * passed.
     */
    private static final float[] D50WhitePoint = new float[] { 0.9642F, 1.0F, 0.8249F };

    /**
     * True while the buffered values are Lab in the LUT-scaled encoding.
     */
    private boolean scaled;
    /**
     * Color-space signature of the values currently in the buffer.
     */
    private long whitePoint = 0x3F3F3F3F;

    public LabConverter() {
        scaled = false;
    }

    public void setWhitePoint(long whitePoint, boolean isLabEncoded) {
        // Values count as scaled only if the input space is Lab and the first step reads
        // LUT-encoded Lab.
        scaled = ColorSpaceHelper.isLab(whitePoint) && isLabEncoded;
        this.whitePoint = whitePoint;
    }

    // 0x4C616220 is the 'Lab ' signature, 0x58595A20 is 'XYZ '
    public void applyTransform(float[] values, ColorTransform tr) {
        long source = tr.getInputColorSpace();
        boolean isLutSource = tr.isLabEncoded();
        // Nonzero only when the step reads LUT-encoded Lab.
        long sourceLab = (isLutSource && source == 0x4C616220) ? source : 0;

        // Scaled Lab going into a step that does not take LUT Lab: undo the scaling, then convert
        // to XYZ if the step wants XYZ.
        if (scaled && sourceLab == 0) {
            scaleUp(values, true);

            if (source == 0x58595A20) {
                labToXyzPcs(values, true);
            }
        } else if (!scaled && sourceLab != 0) {
            if (whitePoint == 0x58595A20) {
                xyzToLabPcs(values, true);
            }

            scaleDown(values, true);
        } else {
            if (whitePoint == 0x58595A20 && source == 0x4C616220) {
                xyzToLabPcs(values, true);
            } else if (whitePoint == 0x4C616220 && source == 0x58595A20) {
                labToXyzPcs(values, true);
            }
        }
        // Records the step's output so the next call knows what the buffer will hold.
        whitePoint = tr.getOutputColorSpace();
        scaled = isLutSource && whitePoint == 0x4C616220;
    }

    /**
     * Same reconciliation as applyTransform but against a target space instead of a step, so
     * scaled Lab is always unscaled here.
     */
    public void applyTransformStep(float[] destValues, long whitePoint) {
        if (scaled) {
            scaleUp(destValues, true);

            if (whitePoint == 0x58595A20) {
                labToXyzPcs(destValues, true);
            }

        } else {
            if (this.whitePoint == 0x58595A20 && whitePoint == 0x4C616220) {
                xyzToLabPcs(destValues, true);
            } else if (this.whitePoint == 0x4C616220 && whitePoint == 0x58595A20) {
                labToXyzPcs(destValues, true);
            }
        }
    }

    /**
     * Example: normalized (1, 128/255, 128/255) becomes L=100, a=b=0, then D50 (0.9642, 1,
     * 0.8249), then about (0.4821, 0.5000, 0.4125) after unit encoding, and is finally clamped.
     */
    public static void labToXyzPcs(float[] values, boolean clampInput) {
        denormalizeLab(values);
        labToXyz(values);
        encodeUnitArray(values);
        if (clampInput) {
            ColorSpaceHelper.clamp(values);
        }
    }

    public static void labToXyzPcsWithWhite(float[] values, boolean clampInput, float[] whitePoint) {
        denormalizeLab(values);
        labToXyzWithWhite(values, whitePoint);
        encodeUnitArray(values);
        if (clampInput) {
            ColorSpaceHelper.clamp(values);
        }
    }

    /**
     * Mirror of labToXyzPcs; clamps both before decoding and after normalizing when checkRange is
     * set.
     */
    public static void xyzToLabPcs(float[] values, boolean checkRange) {
        if (checkRange) {
            ColorSpaceHelper.clamp(values);
        }
        decodeUnitArray(values);
        xyzToLab(values);
        normalizeLab(values);
        if (checkRange) {
            ColorSpaceHelper.clamp(values);
        }
    }

    public static void xyzToLabPcsWithWhite(float[] values, boolean checkRange, float[] whitePoint) {
        if (checkRange) {
            ColorSpaceHelper.clamp(values);
        }
        decodeUnitArray(values);
        xyzToLabWithWhite(values, whitePoint);
        normalizeLab(values);
        if (checkRange) {
            ColorSpaceHelper.clamp(values);
        }
    }

    /**
     * LUT-scaled Lab in, encoded XYZ out.
     */
    public static void decodeLab(float[] values, boolean checkRange) {
        scaleUp(values, checkRange);
        labToXyzPcs(values, checkRange);
    }

    public static void decodeLabWithWhite(float[] values, boolean checkRange, float[] whitePoint) {
        scaleUp(values, checkRange);
        labToXyzPcsWithWhite(values, checkRange, whitePoint);
    }

    /**
     * Encoded XYZ in, LUT-scaled Lab out.
     */
    public static void encodeLab(float[] values, boolean checkRange) {
        xyzToLabPcs(values, checkRange);
        scaleDown(values, checkRange);
    }

    public static void encodeLabWithWhite(float[] values, boolean checkRange, float[] whitePoint) {
        xyzToLabPcsWithWhite(values, checkRange, whitePoint);
        scaleDown(values, checkRange);
    }

    /**
     * Multiplies by about 1.0039, e.g. 0.5 becomes about 0.50195.
     */
    public static void scaleUp(float[] values, boolean checkRange) {
        values[0] = values[0] * 65535.0F / 65280.0F;
        values[1] = values[1] * 65535.0F / 65280.0F;
        values[2] = values[2] * 65535.0F / 65280.0F;
        if (checkRange) {
            ColorSpaceHelper.clamp(values);
        }
    }

    public static void scaleDown(float[] values, boolean checkRange) {
        values[0] = values[0] * 65280.0F / 65535.0F;
        values[1] = values[1] * 65280.0F / 65535.0F;
        values[2] = values[2] * 65280.0F / 65535.0F;
    }

    /**
     * Maps L from 0..100 and a, b from -128..127 onto 0..1; e.g. a=0 becomes 128/255, about 0.502.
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
     * Chroma is the length of (a, b) and hue is in degrees; atan2 gives at most -180, so the loop
     * adds 360 at most once, e.g. a=0, b=-10 gives h=270.
     */
    public static float[] labToLch(float[] values) {
        float[] lch = new float[3];

        float c = (float) Math.sqrt(values[1] * values[1] + values[2] * values[2]);
        float h = (float) (StrictMath.atan2(values[2], values[1]) * 180.0 / Math.PI);

        for ( ; h < 0.0F; h += 360.0F) {
        }

        lch[0] = values[0];
        lch[1] = c;
        lch[2] = h;

        return lch;
    }

    /**
     * Inverse of labToLch: hue degrees back to radians, then a = C cos h and b = C sin h.
     */
    public static float[] lchToLab(float[] values) {
        float[] lab = new float[3];

        lab[0] = values[0];
        lab[1] = (float) (values[1] * Math.cos((double) values[2] * Math.PI / 180.0D));
        lab[2] = (float) (values[1] * Math.sin((double) values[2] * Math.PI / 180.0D));

        return lab;
    }

    /**
     * Factor of about 0.5, e.g. 1.0 becomes about 0.50001; decodeUnit reverses it.
     */
    public static float encodeUnit(float component) {
        return component * 32768.0F / 65535.0F;
    }

    public static float decodeUnit(float component) {
        return component * 65535.0F / 32768.0F;
    }

    public static void encodeUnitArray(float[] values) {
        for (int i = 0; i < 3; i++) {
            values[i] = encodeUnit(values[i]);
        }
    }

    public static void decodeUnitArray(float[] values) {
        for (int i = 0; i < 3; i++) {
            values[i] = decodeUnit(values[i]);
        }
    }

    /**
     * Example: L=100, a=b=0 gives lInverse=1, so XYZ equals the D50 white.
     */
    public static void labToXyz(float[] values) {
        float lInverse = (values[0] + 16.0F) / 116.0F;

        values[0] = labInverseComponent(lInverse + values[1] / 500.0F) * D50WhitePoint[0];
        values[1] = labInverseComponent(lInverse) * D50WhitePoint[1];
        values[2] = labInverseComponent(lInverse - values[2] / 200.0F) * D50WhitePoint[2];
    }


    /**
     * Standard CIE formulas relative to D50; Y alone determines L.
     */
    public static void xyzToLab(float[] values) {
        float f0 = xyzComponent(values[0] / D50WhitePoint[0]);
        float f1 = xyzComponent(values[1] / D50WhitePoint[1]);
        float f2 = xyzComponent(values[2] / D50WhitePoint[2]);

        values[0] = 116.0F * f1 - 16.0F;
        values[1] = 500.0F * (f0 - f1);
        values[2] = 200.0F * (f1 - f2);
    }

    /**
     * A null white falls back to D50, making this identical to labToXyz.
     */
    public static void labToXyzWithWhite(float[] values, float[] whiteCurrent) {
        if (whiteCurrent == null) {
            whiteCurrent = D50WhitePoint;
        }

        float lInverse = (values[0] + 16.0F) / 116.0F;

        values[0] = labInverseComponent(lInverse + values[1] / 500.0F) * whiteCurrent[0];
        values[1] = labInverseComponent(lInverse) * whiteCurrent[1];
        values[2] = labInverseComponent(lInverse - values[2] / 200.0F) * whiteCurrent[2];
    }

    public static void xyzToLabWithWhite(float[] values, float[] whiteCurrent) {
        if (whiteCurrent == null) {
            whiteCurrent = D50WhitePoint;
        }

        float f0 = xyzComponent(values[0] / whiteCurrent[0]);
        float f1 = xyzComponent(values[1] / whiteCurrent[1]);
        float f2 = xyzComponent(values[2] / whiteCurrent[2]);

        values[0] = 116.0F * f1 - 16.0F;
        values[1] = 500.0F * (f0 - f1);
        values[2] = 200.0F * (f1 - f2);
    }


    // cube root above the CIE threshold, linear segment below it
    private static float xyzComponent(float component) {
        // Example: 1.0 gives 1, while 0.001 falls on the linear segment and gives about 0.1457.
        if (component > 0.008856451679) {
            return (float) MathUtils.power(component, 1.0D / 3.0D);
        }

        return (float) (7.787037037037037 * component + 0.13793103448275862);
    }

    private static float labInverseComponent(float t) {
        // Inverse of xyzComponent: cube above 6/29, otherwise the linear segment undone, so t=1
        // gives 1.
        if (t > 0.20689655172413793)
            return t* t * t;
        return (float) ((t - 0.13793103448275862) * 0.128418459346);
    }
}
