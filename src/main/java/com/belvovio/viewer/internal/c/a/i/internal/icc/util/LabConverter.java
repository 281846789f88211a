package com.belvovio.viewer.internal.c.a.i.internal.icc.util;

/**
 * Converter between scaled Lab and CIE XYZ values.
 */
public class LabConverter
{
    /**
     * D50 whitepoint.
     */
    private static final float[] WHITE_POINT_D50 = new float[]{0.9642f, 1.0f, 0.8249f};
    /**
     * True while the buffer holds Lab in the legacy scaling that encodeScale and decodeScale move
     * between.
     */
    private boolean enabled;
    private long currentSpace = 1061109567L;

    /**
     * Create disabled converter instance.
     */
    public LabConverter()
    {
        enabled = false;
    }

    /**
     * Set current colour space and enable conversion state.
     */
    public void setSpace(long space, boolean legacy)
    {
        // Enabled only for a PCS space combined with legacy adaptation.
        enabled = IccMath.isPcsSpace(space) && legacy;
        currentSpace = space;
    }

    /**
     * Convert pixel values to next stage colour space if needed.
     */
    public void convert(float[] f, com.belvovio.viewer.internal.c.a.i.internal.colortransform.ProfileTransform t)
    {
        long space = t.getSourceColorSpace();

        boolean legacy = t.isLegacyAdaptation();
        // 1281450528 is 'Lab ', 1482250784 is 'XYZ '
        boolean vlegacy = legacy && space == 1281450528L;

        // Legacy-scaled Lab is going to a stage that does not take it. It is rescaled with
        // encodeScale, then converted to XYZ if the stage takes XYZ.
        if (enabled && !vlegacy)
        {
            encodeScale(f, true);

            if (space == 1482250784L)
            {
                labToXyzScaled(f, true);
            }
        }
        else if (!enabled && vlegacy)
        {
            // The stage takes legacy Lab. XYZ is first turned into Lab, then decodeScale applies
            // the legacy scaling.
            if (currentSpace == 1482250784L)
            {
                xyzToLabScaled(f, true);
            }

            decodeScale(f, true);
        }
        else
        {
            // Otherwise only a Lab/XYZ switch is made, and equal spaces pass unchanged.
            if (currentSpace == 1482250784L && space == 1281450528L)
            {
                xyzToLabScaled(f, true);
            }
            else if (currentSpace == 1281450528L && space == 1482250784L)
            {
                labToXyzScaled(f, true);
            }
        }

        // The state now describes this stage's output, ready for the next stage or the final
        // convert.
        currentSpace = t.getTargetColorSpace();
        enabled = legacy && currentSpace == 1281450528L;
    }

    /**
     * Convert final pixel values to resulting output space if needed.
     */
    public void convert(float[] f, long space)
    {
        if (enabled)
        {
            encodeScale(f, true);

            if (space == 1482250784L)
            {
                labToXyzScaled(f, true);
            }
        }
        else
        {
            if (currentSpace == 1482250784L && space == 1281450528L)
            {
                xyzToLabScaled(f, true);
            }
            else if (currentSpace == 1281450528L && space == 1482250784L)
            {
                labToXyzScaled(f, true);
            }
        }
    }

    /**
     * Convert in-place from scaled Lab to CIE XYZ.
     */
    public static void labToXyzScaled(float[] component, boolean clamp)
    {
        LabConverter.scaleUnitToLab(component);
        LabConverter.labToXyzInPlace(component);
        // XYZ leaves scaled by 32768/65535. For example, Y = 1.0 becomes about 0.500008.
        LabConverter.encodeComponents(component);

        if (clamp)
        {
            IccMath.clampRgb(component);
        }
    }

    /**
     * Convert Lab vector with explicit whitepoint to scaled CIE XYZ.
     */
    public static void labToXyzWithWhite(float[] c, boolean clamp, float[] w)
    {
        LabConverter.scaleUnitToLab(c);
        LabConverter.labToXyz(c, w);
        LabConverter.encodeComponents(c);

        if (clamp)
        {
            IccMath.clampRgb(c);
        }
    }

    /**
     * Convert in-place from scaled CIE XYZ to Lab.
     */
    public static void xyzToLabScaled(float[] component, boolean clamp)
    {
        if (clamp)
        {
            // Clamped before and after, so both the input and the result are limited.
            IccMath.clampRgb(component);
        }

        LabConverter.decodeComponents(component);
        LabConverter.xyzToLabInPlace(component);
        LabConverter.scaleLabToUnit(component);

        if (clamp)
        {
            IccMath.clampRgb(component);
        }
    }

    /**
     * Convert scaled XYZ vector with explicit whitepoint to Lab.
     */
    public static void xyzToLabWithWhite(float[] c, boolean clamp, float[] w)
    {
        if (clamp)
        {
            IccMath.clampRgb(c);
        }

        LabConverter.decodeComponents(c);
        LabConverter.xyzToLab(c, w);
        LabConverter.scaleLabToUnit(c);

        if (clamp)
        {
            IccMath.clampRgb(c);
        }
    }

    /**
     * Encode and convert Lab to XYZ using custom whitepoint.
     */
    public static void encodeAndLabToXyz(float[] c, boolean clamp, float[] w)
    {
        LabConverter.encodeScale(c, clamp);
        LabConverter.labToXyzWithWhite(c, clamp, w);
    }

    /**
     * Encode and convert Lab to XYZ.
     */
    public static void encodeAndLabToXyz(float[] c, boolean clamp)
    {
        LabConverter.encodeScale(c, clamp);
        LabConverter.labToXyzScaled(c, clamp);
    }

    /**
     * Convert XYZ to Lab using custom whitepoint and decode the scale.
     */
    public static void decodeAndXyzToLab(float[] c, boolean clamp, float[] w)
    {
        LabConverter.xyzToLabWithWhite(c, clamp, w);
        LabConverter.decodeScale(c, clamp);
    }

    /**
     * Convert XYZ to Lab and decode the scale.
     */
    public static void decodeAndXyzToLab(float[] c, boolean clamp)
    {
        LabConverter.xyzToLabScaled(c, clamp);
        LabConverter.decodeScale(c, clamp);
    }

    /**
     * Scale encoded floats by 0xFFFF / 0xFF00.
     */
    public static void encodeScale(float[] c, boolean clamp)
    {
        // The factor 65535/65280 is about 1.0039, so 0.5 becomes about 0.50195. Clamping happens
        // only if requested.
        c[0] = c[0] * 65535.0F / 65280.0F;
        c[1] = c[1] * 65535.0F / 65280.0F;
        c[2] = c[2] * 65535.0F / 65280.0F;

        if (clamp)
        {
            IccMath.clampRgb(c);
        }
    }

    /**
     * Scale floats back by 0xFF00 / 0xFFFF.
     */
    public static void decodeScale(float[] c, boolean clamp)
    {
        // Exact inverse of encodeScale. It never clamps, whatever clamp is passed.
        c[0] = c[0] * 65280.0F / 65535.0F;
        c[1] = c[1] * 65280.0F / 65535.0F;
        c[2] = c[2] * 65280.0F / 65535.0F;
    }
    // Scale components of Lab profiles float [0..1] for legacy mode:
    // L* [0..100] is encoded as L [0..1], where L = L* / 100
    // a* [-128..127] is encoded as a [0..1], where a = (a* + 128) / 255
    // b* [-128..127] is encoded as b [0..1], where b = (b* + 128) / 255

    /**
     * Scale Lab components to the unit range.
     */
    public static void scaleLabToUnit(float[] c)
    {
        // For example, L* 50, a* 0, b* 0 becomes 0.5, 0.50196, 0.50196.
        c[0] /= 100.0F;
        c[1] = (c[1] + 128.0F) / 255.0F;
        c[2] = (c[2] + 128.0F) / 255.0F;
    }
    // Scale the unit components of Lab profiles:
    // l [0..1] is scaled to L*, where L* = l * 100
    // a [0..1] is scaled to a*, where a* = a * 255 - 128
    // b [0..1] is scaled to b*, where b* = b * 255 - 128

    /**
     * Scale unit range components to Lab.
     */
    public static void scaleUnitToLab(float[] c)
    {
        c[0] *= 100.0F;
        c[1] = c[1] * 255.0F - 128.0F;
        c[2] = c[2] * 255.0F - 128.0F;
    }

    /**
     * Convert Lab to CLch (luminance, chroma, hue), specified in degrees.
     */
    public static float[] labToLch(float[] component)
    {
        float[] res = new float[3];
        float chroma = (float) Math.sqrt(component[1] * component[1] + component[2] * component[2]);
        float hue = (float) (StrictMath.atan2(component[2], component[1]) * 180.0 / Math.PI);
        // atan2 never returns below -180, so one pass of the loop suffices. For example, a* 0, b*
        // -1 gives -90, which is stored as 270.
        while (hue < 0.0)
        {
            hue += 360.0F;
        }

        res[0] = component[0];
        res[1] = chroma;
        res[2] = hue;
        return res;
    }

    /**
     * Convert CLch (degrees) back to Lab.
     */
    public static float[] lchToLab(float[] component)
    {
        float[] res = new float[3];
        res[0] = component[0];
        res[1] = (float) (component[1] * Math.cos(component[2] * Math.PI / 180.0));
        res[2] = (float) (component[1] * Math.sin(component[2] * Math.PI / 180.0));
        return res;
    }

    /**
     * Encode one component into ICC 16-bit domain.
     */
    public static float encodeComponent(float component)
    {
        // For example, 1.0 becomes about 0.500008, and decodeComponent reverses it.
        return component * 32768.0F / 65535.0F;
    }

    /**
     * Decode one component from ICC 16-bit domain.
     */
    public static float decodeComponent(float component)
    {
        return component * 65535.0F / 32768.0F;
    }

    /**
     * Encode all components in place.
     */
    public static void encodeComponents(float[] components)
    {
        for (int i = 0; i < 3; i++)
        {
            components[i] = encodeComponent(components[i]);
        }
    }

    /**
     * Decode all components in place.
     */
    public static void decodeComponents(float[] components)
    {
        for (int i = 0; i < 3; i++)
        {
            components[i] = decodeComponent(components[i]);
        }
    }

    /**
     * Convert Lab in-place to XYZ.
     */
    public static void labToXyzInPlace(float[] component)
    {
        // For example, L* 100, a* 0, b* 0 gives fy = 1 and the D50 white point 0.9642, 1.0,
        // 0.8249.
        float fy = (component[0] + 16.0F) / 116.0F;

        component[0] = inverseCompand(component[1] / 500.0F + fy) * WHITE_POINT_D50[0];
        component[1] = inverseCompand(fy) * WHITE_POINT_D50[1];
        component[2] = inverseCompand(fy - component[2] / 200.0F) * WHITE_POINT_D50[2];
    }

    /**
     * Convert XYZ in-place to Lab.
     */
    public static void xyzToLabInPlace(float[] component)
    {
        float fx = forwardCompand(component[0] / WHITE_POINT_D50[0]);
        float fy = forwardCompand(component[1] / WHITE_POINT_D50[1]);
        float fz = forwardCompand(component[2] / WHITE_POINT_D50[2]);

        component[0] = 116.0F * fy - 16.0F;
        component[1] = 500.0F * (fx - fy);
        component[2] = 200.0F * (fy - fz);
    }

    /**
     * Convert Lab vector with optional custom whitepoint.
     */
    public static void labToXyz(float[] component, float[] w)
    {
        // A null whitepoint falls back to D50.
        float[] n = w == null ? WHITE_POINT_D50 : w;
        float fy = (component[0] + 16.0F) / 116.0F;

        component[0] = inverseCompand(component[1] / 500.0F + fy) * n[0];
        component[1] = inverseCompand(fy) * n[1];
        component[2] = inverseCompand(fy - component[2] / 200.0F) * n[2];
    }

    /**
     * Convert XYZ vector with optional custom whitepoint.
     */
    public static void xyzToLab(float[] component, float[] w)
    {
        float[] n = w == null ? WHITE_POINT_D50 : w;
        float fx = forwardCompand(component[0] / n[0]);
        float fy = forwardCompand(component[1] / n[1]);
        float fz = forwardCompand(component[2] / n[2]);

        component[0] = 116.0F * fy - 16.0F;
        component[1] = 500.0F * (fx - fy);
        component[2] = 200.0F * (fy - fz);
    }

    /**
     * Non-linear forward Lab companding function.
     */
    private static float forwardCompand(float t)
    {
        // CIE Lab threshold of (6/29)^3. Below it, the linear segment 7.787·t + 4/29 replaces the
        // cube root, whose slope is infinite at zero.
        if (t > 0.008856451679)
        {
            return (float) com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper.Pow(t, 0.3333333333333333);
        }
        else
        {
            return (float) (7.787037037037037 * t + 0.13793103448275862);
        }
    }

    /**
     * Non-linear inverse Lab companding function.
     */
    private static float inverseCompand(float t)
    {
        if (t > 0.20689655172413793)
        {
            return t * t * t;
        }
        else
        {
            return (float) ((t - 0.13793103448275862) * 0.128418459346);
        }
    }
}
