/*
 * Computes black point compensation for one ICC profile: convert estimates the profile's black
 * point and turns its Y into one scale shared by three channels plus a per-channel XYZ offset.
 * blackPoint rejects intent 3 and 'link' or 'abst' profiles, then computeByIntent uses
 * computeCurveColor for inverse forms and computeFitted otherwise. computeCurveColor runs fixed
 * device values through the profile. computeFitted, given a 'B2A0' tag and a GRAY, RGB or CMYK
 * space, samples lightness through a ColorConverter2 from createEvaluator, and either takes the
 * curve black directly or fits a quadratic to the dark range with sumPowerProduct and solveRoot.
 * toPcs and fromPcs move values between Lab and the profile's PCS encoding.
 */
package com.belvovio.viewer.internal.shaded.imaging.core.graphics.transforms;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.shaded.imaging.core.graphics.colors.ColorConverter2;
import com.belvovio.viewer.internal.shaded.imaging.core.graphics.colors.ColorSpaceUtils;
import com.belvovio.viewer.internal.shaded.imaging.core.graphics.colors.PcsConversions;
import com.belvovio.viewer.internal.core.imaging.color.engine.errors.InvalidDataException2;
import com.belvovio.viewer.internal.shaded.imaging.core.graphics.profiles.IccProfile;
import com.belvovio.viewer.internal.shaded.imaging.core.graphics.settings.ColorTransformForm;
import com.belvovio.viewer.internal.shaded.imaging.core.system.ArgumentNullException3;
import com.belvovio.viewer.internal.shaded.imaging.core.system.NotSupportedException2;

/**
 * Black point compensation for an ICC color profile.
 */
public class ProfileColorTransform implements ColorTransform {
    private final IccProfile profile;
    private final ColorTransformForm form;

    /**
     * Creates a transform used to convert colors.
     *
     * @param profile source ICC profile
     * @param form    color transform form (intent, pcs, params)
     */
    public ProfileColorTransform(IccProfile profile, ColorTransformForm form) {
        // A null profile throws ArgumentNullException3 first, then a null form, each naming its
        // argument.
        this.profile = profile;
        this.form = form;
        if (this.profile == null) {
            throw new ArgumentNullException3("profile");
        }

        if (this.form == null) {
            throw new ArgumentNullException3("form");
        }
    }

    /**
     * Computes the black point compensation scale into {@code source} and the offset into {@code dest}.
     *
     * @param source receives the scale for each channel
     * @param dest   receives the offset for each channel
     */
    @Override
    public final void convert(float[] source, float[] dest) {
        // Every call recomputes the black point, so it can throw NotSupportedException2 from
        // blackPoint or InvalidDataException2 from computeFitted.
        float[] blackPoint = blackPoint();

        if (form.isInverse()) {
            // Both arrays are outputs, and whatever source held on entry is overwritten. For a
            // black point Y of 0.1 the forward scale is about 0.9031 and the inverse scale about
            // 1.1073.
            source[0] = (float) (0.9965268999803811 / (1.0 - blackPoint[1]));
        } else {
            source[0] = (float) ((1.0 - blackPoint[1]) / 0.9965268999803811);
        }

        source[1] = source[0];
        source[2] = source[0];

        // D50 white point
        dest[0] = (float) ((1.0 - source[0]) * 0.9642f);
        dest[1] = (float) ((1.0 - source[1]) * 1.0);
        dest[2] = (float) ((1.0 - source[2]) * 0.8249f);

        PcsConversions.encodeXyz(dest);
    }

    /**
     * Returns calculated black point.
     */
    public final float[] blackPoint() {
        if (form.getIntent() == 3) {
            throw new NotSupportedException2("Black point compensation not supported for absolute colorimetric");
        }

        float[] blackpoint = new float[3];

        // 'link' and 'abst' profile classes
        if (profile.getHeader().classSignature == 1818848875L || profile.getHeader().classSignature == 1633842036L) {
            throw new NotSupportedException2("The LinkClass and AbstractClass profile classes are not supported");
        }

        // Both paths end in labToXyz, so the returned black point is XYZ under the form's white
        // point values.
        computeByIntent(blackpoint);

        return blackpoint;
    }

    /**
     * Converts Lab values to the profile's PCS.
     */
    private void toPcs(float[] values) {
        // Other PCS signatures leave the values unchanged.
        switch ((int) profile.getHeader().pcsSignature) {
            case 1281450528: // 'Lab '
                PcsConversions.encodeLab(values);
                break;
            case 1482250784: // 'XYZ '
                PcsConversions.labToXyz(values, form.getWhitePointValues());
                PcsConversions.encodeXyz(values);
                break;
        }
    }

    /**
     * Converts values in the profile's PCS back to Lab.
     */
    private void fromPcs(float[] values) {
        // As in toPcs, other PCS signatures pass through unchanged; an XYZ PCS is decoded and then
        // converted to Lab with the form's white point.
        switch ((int) profile.getHeader().pcsSignature) {
            case 1281450528: // 'Lab '
                PcsConversions.decodeLab(values);
                break;
            case 1482250784: // 'XYZ '
                PcsConversions.decodeXyz(values);
                PcsConversions.xyzToLab(values, form.getWhitePointValues());
                break;
        }
    }

    /**
     * Returns the sum over the first n points of x^i · y^j, dropping the factor of a zero
     * exponent. With both exponents 0 it returns n; for x {1, 2}, i 2 and j 0 give 5.
     */
    private float sumPowerProduct(float[] x, float[] y, int n, int i, int j) {
        float sum = 0;
        if (i != 0 && j != 0) {
            for (int k = 0; k < n; k++) {
                sum += (float) (MathHelper.pow(x[k], i) * MathHelper.pow(y[k], j));
            }
        } else if (i != 0) {
            for (int k = 0; k < n; k++) {
                sum += (float) MathHelper.pow(x[k], i);
            }
        } else if (j != 0) {
            for (int k = 0; k < n; k++) {
                sum += (float) MathHelper.pow(y[k], j);
            }
        } else {
            sum = n;
        }
        return sum;
    }

    /**
     * Builds the normal equations of a least-squares quadratic fit of y on x and returns the x
     * where the fitted curve is zero. Rows and columns 1 to 3 of a hold sums of x^0 to x^4, row
     * and column 0 stay zero, and b holds the sums of y, x·y and x²·y. Three points or fewer
     * return 0.
     */
    private float solveRoot(float[] x, float[] y, int count) {
        float root = 0;

        if (count > 3) {
            double[][] a = new double[4][4];

            a[1][1] = count;
            a[1][2] = sumPowerProduct(x, y, count, 1, 0);
            a[1][3] = sumPowerProduct(x, y, count, 2, 0);

            a[2][1] = sumPowerProduct(x, y, count, 1, 0);
            a[2][2] = sumPowerProduct(x, y, count, 2, 0);
            a[2][3] = sumPowerProduct(x, y, count, 3, 0);

            a[3][1] = sumPowerProduct(x, y, count, 2, 0);
            a[3][2] = sumPowerProduct(x, y, count, 3, 0);
            a[3][3] = sumPowerProduct(x, y, count, 4, 0);

            double[][] a1 = ColorSpaceUtils.invert(a);

            double[] b = {
                    sumPowerProduct(x, y, count, 0, 1),
                    sumPowerProduct(x, y, count, 1, 1),
                    sumPowerProduct(x, y, count, 2, 1)};

            double sq_r0_r1_r2;
            // Rows 1 to 3 of the inverse times b are taken as the constant, linear and quadratic
            // coefficients, in that order.
            sq_r0_r1_r2 = a1[1][1] * b[0] + a1[1][2] * b[1] + a1[1][3] * b[2];
            double r1_r2 = a1[2][1] * b[0] + a1[2][2] * b[1] + a1[2][3] * b[2];
            double r2 = a1[3][1] * b[0] + a1[3][2] * b[1] + a1[3][3] * b[2];

            // Applies the quadratic formula with the + square root and r2 as the squared term's
            // coefficient. A NaN or infinite result, such as from r2 of 0, becomes 0.
            root = (float) ((-1 * r1_r2 + MathHelper.sqrt(r1_r2 * r1_r2 - 4 * r2 * sq_r0_r1_r2)) / (2 * r2));
            if (Float.isNaN(root) || Float.isInfinite(root)) {
                root = 0;
            }
        }

        return root;
    }

    /**
     * Reads css and writes src, so callers pass the output first; each call builds a fresh
     * converter around the profile with intent ri.
     */
    private void applyCurve(float[] src, float[] css, boolean inverse, int ri, long space) {
        ColorConverter2 eval = new ColorConverter2(inverse, space, 1061109567L); // '????'

        eval.appendProfile(profile, ri, false, false);
        eval.evaluate(css, src);
    }

    /**
     * Computes pcs from device values using current intent (PCS).
     *
     * @param rgb computed PCS values
     */
    private void computeCurveColor(float[] rgb) {
        // Sixteen zeros remain the device input when the color space is none of the cases below.
        float[] src = new float[16];

        // 'CMYK' color space of a 'prtr' class profile
        if (profile.getHeader().colorSpaceSignature == 1129142603L && profile.getHeader().classSignature == 1886549106L) {
            // Printer CMYK profiles start from Lab 0, 0, 0 in PCS form and map it through intent 0
            // into src; the shared call below maps those device values back with the form's
            // intent.
            boolean inverse = !ColorSpaceUtils.isPcsSpace(profile.getHeader().pcsSignature);
            src = new float[4];

            rgb[0] = 0;
            rgb[1] = 0;
            rgb[2] = 0;

            toPcs(rgb);

            applyCurve(src, rgb, inverse, 0, profile.getHeader().pcsSignature);
        } else {
            switch ((int) profile.getHeader().colorSpaceSignature) {
                case 1129142603: // 'CMYK'
                    src = new float[4];
                    // Every channel reported for 'CMYK' is set to 1, while GRAY and RGB start at
                    // 0.
                    int channels = ColorSpaceUtils.getChannelCount(1129142603L) & 255;
                    for (int k = 0; k < channels; k++) {
                        src[k] = 1;
                    }
                    break;
                case 1196573017: // 'GRAY'
                    src = new float[1];
                    src[0] = 0;
                    break;
                case 1380401696: // 'RGB '
                    src = new float[3];
                    src[0] = 0;
                    src[1] = 0;
                    src[2] = 0;
                    break;
            }
        }

        applyCurve(rgb, src, !ColorSpaceUtils.isPcsSpace(profile.getHeader().colorSpaceSignature), form.getIntent(), profile.getHeader().colorSpaceSignature);

        fromPcs(rgb);

        // Values are Lab after fromPcs. CMYK results drop a and b, and lightness is capped at 50
        // before conversion to XYZ, so L 62 becomes 50.
        if (profile.getHeader().colorSpaceSignature == 1129142603L) {
            rgb[1] = 0;
            rgb[2] = 0;
        }

        rgb[0] = MathHelper.min(50, rgb[0]);
        PcsConversions.labToXyz(rgb, form.getWhitePointValues());
    }

    private void computeFitted(float[] rgb) {
        int ri = form.getIntent();

        float[] css = new float[3];
        float[] lab = new float[3];

        // 'B2A0' tag with a 'GRAY', 'RGB ' or 'CMYK' color space
        if (profile.getTag(1110589744) != null && (profile.getHeader().colorSpaceSignature == 1196573017L || profile.getHeader().colorSpaceSignature == 1380401696L || profile.getHeader().colorSpaceSignature == 1129142603L)) {
            ColorConverter2 eval = createEvaluator(ri);

            // For intents other than 1, curveBlack stays 0, 0, 0, so every sample below uses a and
            // b of 0.
            float[] curveBlack = new float[]{0, 0, 0};

            // relative colorimetric
            if (ri == 1) {
                computeCurveColor(curveBlack);

                PcsConversions.xyzToLab(curveBlack, form.getWhitePointValues());
            }

            lab[0] = 0;
            lab[1] = curveBlack[1];
            lab[2] = curveBlack[2];

            toPcs(lab);

            eval.evaluate(lab, css);
            fromPcs(css);

            // wx and wy are the lightness the evaluator returns for L 0 and L 100, the ends used
            // to normalise later samples.
            float wx = css[0];

            lab[0] = 100;
            lab[1] = curveBlack[1];
            lab[2] = curveBlack[2];

            toPcs(lab);

            eval.evaluate(lab, css);
            fromPcs(css);

            float wy = css[0];

            boolean linear = false;

            if (ri == 1) {
                computeCurveColor(curveBlack);

                PcsConversions.xyzToLab(curveBlack, form.getWhitePointValues());

                linear = true;
                // Samples L 0 to 100 in steps of 1. The curve counts as linear unless a sample
                // lies above the lowest 20% of the wx to wy range and differs from its input L by
                // more than 4: with wx 0 and wy 100, L 25 returning 30 breaks it. Only intent 1
                // runs this scan, so other intents always fit.
                for (float lx = 0; lx < 100.1; lx += 1.0f) {
                    lab[0] = lx;
                    lab[1] = curveBlack[1];
                    lab[2] = curveBlack[2];

                    toPcs(lab);

                    eval.evaluate(lab, css);
                    fromPcs(css);

                    float cy = css[0];

                    if (cy > wx + 0.2 * (wy - wx) && MathHelper.abs(cy - lx) > 4) {
                        linear = false;
                        break;
                    }
                }
            }

            if (linear) {
                rgb[0] = curveBlack[0];
                rgb[1] = curveBlack[1];
                rgb[2] = curveBlack[2];

                PcsConversions.labToXyz(rgb, form.getWhitePointValues());
            } else {
                // Fits only the dark part of the normalised curve, where y maps wx to 0 and wy to
                // 1. Points with y in [0.03, 0.25), or [0.1, 0.5) for intent 1, are compacted to
                // the front of x and y; wx 2, wy 98 and lightness 26 give y 0.25, which is
                // excluded.
                float[] x = new float[101];
                float[] y = new float[101];

                float minRoot = 0.03f;
                float maxRoot = 0.25f;

                if (ri == 1) {
                    minRoot = 0.1f;
                    maxRoot = 0.5f;
                }

                for (int i = 0; i < x.length; i++) {
                    x[i] = i;

                    lab[0] = x[i];
                    lab[1] = curveBlack[1];
                    lab[2] = curveBlack[2];

                    toPcs(lab);

                    eval.evaluate(lab, css);
                    fromPcs(css);

                    y[i] = (css[0] - wx) / (wy - wx);
                }

                int count = 0;
                for (int i = 0; i < y.length; i++) {
                    if (y[i] >= minRoot && y[i] < maxRoot) {
                        x[count] = x[i];
                        y[count] = y[i];

                        count++;
                    }
                }

                if (count == 0) {
                    throw new InvalidDataException2("There should be at least one point in range.");
                }

                // The fitted zero crossing becomes the black lightness, floored at 0, and keeps
                // curveBlack's a and b.
                rgb[0] = solveRoot(x, y, count);

                if (rgb[0] < 0.0) {
                    rgb[0] = 0;
                }

                rgb[1] = curveBlack[1];
                rgb[2] = curveBlack[2];

                PcsConversions.labToXyz(rgb, form.getWhitePointValues());
            }
        } else {
            // Without a 'B2A0' tag, or for other color spaces, the curve result is used as is.
            computeCurveColor(rgb);
        }
    }

    /**
     * Computes rgb values for corresponding intent and storage (PCS or device).
     *
     * @param rgb computed pcs values for a forced rendering intent
     */
    private void computeByIntent(float[] rgb) {
        if (form.isInverse()) {
            computeCurveColor(rgb);
        } else {
            computeFitted(rgb);
        }
    }

    private ColorConverter2 createEvaluator(int ri) {
        // Appends the profile twice, first with the requested intent and then with intent 1, on a
        // converter set up with the profile's PCS signature.
        ColorConverter2 eval = new ColorConverter2(false, profile.getHeader().pcsSignature, 1061109567L);

        eval.appendProfile(profile, ri, false, false);
        eval.appendProfile(profile, 1, false, false);

        return eval;
    }
}
