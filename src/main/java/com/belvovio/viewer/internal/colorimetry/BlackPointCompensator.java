/*
 * Estimates the black point of an ICC profile and turns it into the scale and offset values used
 * for black point compensation. prepare rejects intent 3 and link or abstract profiles, then
 * preProcess chooses how to estimate. An inverse form uses applyIfForward, which pushes a fixed
 * device value through the profile and decodes the result. Otherwise applyChromaticAdaptation, for
 * gray, RGB or CMYK profiles with a B2A0 tag, sweeps L from 0 to 100 through the chain from
 * createTransform and fits a quadratic to part of the response. transform and applyIfInverse
 * encode and decode triples for the profile's PCS around each pipeline call. Nothing is cached, so
 * compensate reruns the whole estimate on every call.
 */
package com.belvovio.viewer.internal.colorimetry;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.colortransform.ColorTransform;
import com.belvovio.viewer.internal.c.a.i.internal.icc.IccProfile;
import com.belvovio.viewer.internal.c.a.i.internal.icc.ProfileHeader;
import com.belvovio.viewer.internal.c.a.i.internal.iccutil.ColorRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.icc.util.IccMath;
import com.belvovio.viewer.internal.c.a.i.internal.icc.util.LabConverter;
import com.belvovio.viewer.internal.c.a.i.internal.iccutil.ProfileTransform;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * An ICC color profile black point compensator.
 */
public class BlackPointCompensator implements TransformCallback {
    /// <summary>
    /// D50 white point X coordinate.
    /// </summary>
    private static final float WHITE_X2 = 0.9642F;
    /// <summary>
    /// D50 white point Y coordinate.
    /// </summary>
    private static final float WHITE_Y2 = 1.0F;
    /// <summary>
    /// D50 white point Z coordinate.
    /// </summary>
    private static final float WHITE_Z2 = 0.8249F;
    /**
     * Used only in compensate, where it is set against index 1 of the estimate to form the channel
     * ratio.
     */
    private static final float SCALE_A = 0.0034731F;

    private final IccProfile profile2;
    private final ColorTransform form;

    /**
     * Initializes a new instance of the {@link BlackPointCompensator} class.
     *
     * @param profile The profile.
     * @param form    The form.
     */
    public BlackPointCompensator(IccProfile profile, ColorTransform form) {
        this.profile2 = profile;
        this.form = form;
        // The fields are assigned before these checks, but the exception stops construction, so no
        // instance escapes with a null.
        if (profile2 == null) {
            throw new ArgumentNullException("profile");
        }
        if (this.form == null) {
            throw new ArgumentNullException("form");
        }
    }

    /**
     * Builds a single ratio p from index 1 of the estimate and copies it into all three channels.
     * Forward forms divide (1 - p) by (1 - SCALE_A); inverse forms take the reciprocal, so p equal
     * to 1 divides by zero and gives infinity. For p = 0, forward, the ratio is about 1.0034852,
     * and lab becomes about -0.0033604, -0.0034852 and -0.0028750 before encoding. If p equals
     * SCALE_A, the ratio is 1 and the offset is all zero.
     */
    @Override
    public void compensate(float[] input/*Color*/, float[] lab) {
        float[] computerWhrPnt = prepare();
        if (!this.form.isInverse()) {
            input[0] = (float) ((1.0 - computerWhrPnt[1]) / (1.0 - SCALE_A));
        } else {
            input[0] = (float) ((1.0 - SCALE_A) / (1.0 - computerWhrPnt[1]));
        }
        input[1] = input[0];
        input[2] = input[0];
        lab[0] = (float) ((1.0 - input[0]) * WHITE_X2);
        lab[1] = (float) ((1.0 - input[1]) * WHITE_Y2);
        lab[2] = (float) ((1.0 - input[2]) * WHITE_Z2);
        LabConverter.encodeComponents(lab);
    }

    /**
     * Validation runs on every call. A new three-element array is then filled by preProcess and
     * returned.
     */
    @Override
    public float[] prepare() {
        if (this.form.getRenderingIntent() == 3)
            throw new NotSupportedException("Black point compensation not supported for absolute colorimetric");
        // 'link' and 'abst' device classes
        if (this.profile2.getHeader().getDeviceClass() == 0x6C696E6B || this.profile2.getHeader().getDeviceClass() == 0x61627374)
            throw new NotSupportedException("The LinkClass and AbstractClass profile classes are not supported");
        float[] toCompute = new float[3];
        preProcess(toCompute);
        return toCompute;
    }

    /**
     * Encodes an L, a, b triple into the profile's PCS form. A Lab PCS goes through
     * scaleLabToUnit; an XYZ PCS is converted with the form's white point and then encoded. Any
     * other PCS leaves the values untouched.
     */
    private void transform(float[] lab) {
        switch ((int) this.profile2.getHeader().getPcs()) {
            case 0x4C616220: // 'Lab '
                LabConverter.scaleLabToUnit(lab);
                break;
            case 0x58595A20: // 'XYZ '
                LabConverter
                        .convert
                                (
                                        lab,
                                        this.form.getWhitePoint()
                                );
                LabConverter.encodeComponents(lab);
                break;
        }
    }

    /**
     * Undoes transform on pipeline output. For an XYZ PCS it decodes first and then converts back
     * with the white point, the opposite order to transform.
     */
    private void applyIfInverse(float[] toCompute) {
        switch ((int) this.profile2.getHeader().getPcs()) {
            case 0x4C616220: // 'Lab '
                LabConverter.scaleUnitToLab(toCompute);
                break;
            case 0x58595A20: // 'XYZ '
                LabConverter.decodeComponents(toCompute);
                LabConverter
                        .convertInverse
                                (
                                        toCompute,
                                        this.form.getWhitePoint()
                                );
                break;
        }
    }

    /**
     * Sums x^n times y^m over the first count points, leaving out a factor whose exponent is zero;
     * n = m = 0 gives count. For example, x = {1, 2}, y = {3, 4}, n = m = 1 gives 3 + 8 = 11.
     */
    private static float sumMoments(float[] x, float[] y, int count, int n, int m) {
        float sum = 0;
        if (n == 0 || m == 0) {
            if (n != 0) {
                for (int i = 0; i < count; i++) {
                    sum += (float) MathHelper.Pow(x[i], n);
                }
            } else if (m != 0) {
                for (int i = 0; i < count; i++) {
                    sum += (float) MathHelper.Pow(y[i], m);
                }
            } else sum = count;
        } else
            for (int i = 0; i < count; i++) {
                sum += (float) (MathHelper.Pow(x[i], n) * MathHelper.Pow(y[i], m));
            }
        return sum;
    }

    /**
     * Builds the least-squares normal equations for y = a + b x + c x^2 at indices 1 to 3 of a 4x4
     * array and solves them through IccMath.invert4x4. It then returns (-b + sqrt(b^2 - 4ac)) /
     * (2c). For example, a = -1, b = 0, c = 1 gives 1. Fewer than four points return 0.
     */
    private static float solveCurveRoot(float[] x, float[] y, int count) {
        float root = 0;
        if (count > 3) {
            double[] b = new double[4];
            final double[][] a = new double[4][4];
            a[1][1] = count;
            a[1][2] = sumMoments(x, y, count, 1, 0);
            a[1][3] = sumMoments(x, y, count, 2, 0);

            a[2][1] = sumMoments(x, y, count, 1, 0);
            a[2][2] = sumMoments(x, y, count, 2, 0);
            a[2][3] = sumMoments(x, y, count, 3, 0);

            a[3][1] = sumMoments(x, y, count, 2, 0);
            a[3][2] = sumMoments(x, y, count, 3, 0);
            a[3][3] = sumMoments(x, y, count, 4, 0);

            final double[][] na = IccMath.invert4x4(a);

            b[0] = sumMoments(x, y, count, 0, 1);
            b[1] = sumMoments(x, y, count, 1, 1);
            b[2] = sumMoments(x, y, count, 2, 1);

            final double coa = na[1][1] * b[0] + na[1][2] * b[1] + na[1][3] * b[2];
            final double cob = na[2][1] * b[0] + na[2][2] * b[1] + na[2][3] * b[2];
            final double coc = na[3][1] * b[0] + na[3][2] * b[1] + na[3][3] * b[2];

            root = (float) ((-1.0 * cob + MathHelper.Sqrt((cob * cob) - (4 * coc * coa))) / (2 * coc));
            // A zero c divides by zero in double arithmetic; any NaN or infinite root is reported
            // as 0.
            if (Float.isNaN(root) || Float.isInfinite(root)) {
                root = 0;
            }
        }
        return root;
    }

    /**
     * Builds a one-profile ProfileTransform and writes the transform of its second argument into
     * its first.
     */
    private void runPipeline(float[] buffer, float[] toCompute, boolean inverse, int renderingIntent, long colorSpace) {
        ProfileTransform pipeline = new ProfileTransform
                (
                        inverse,
                        colorSpace,
                        0x3F3F3F3FL
                );
        pipeline.addProfile(this.profile2, renderingIntent, false, false);
        pipeline.transform(toCompute, buffer);
    }

    /**
     * Picks a device start value: 0 for gray, three zeros for RGB, or CMYK channels set to 1.
     * Other spaces keep a 16-slot zero buffer. A CMYK printer profile instead gets its start by
     * running the zeroed PCS point through the profile at intent 0. The start then passes through
     * the profile at the form's intent and is decoded by applyIfInverse.
     */
    private void applyIfForward(float[] toCompute) {
        // do forward
        float[] buffer = new float[16];
        ProfileHeader header = this.profile2.getHeader();
        long colorSpace = header.getColorSpace();
        // 'CMYK' color space with 'prtr' device class
        if (colorSpace != 0x434D594BL || header.getDeviceClass() != 0x70727472L) {
            switch ((int) colorSpace) {
                case 0x47524159: // 'GRAY'
                    buffer = new float[1];
                    buffer[0] = 0;
                    break;

                case 0x52474220: // 'RGB '
                    buffer = new float[3];
                    buffer[0] = 0;
                    buffer[1] = 0;
                    buffer[2] = 0;
                    break;

                case 0x434D594B: // 'CMYK'
                    buffer = new float[4];
                    int count = IccMath.channelCount(0x434D594BL) & 0xff;

                    for (int i = 0; i < count; i++) {
                        buffer[i] = 1;
                    }
                    break;
            }
        } else {
            boolean inverse = !IccMath.isPcsSpace(header.getPcs());
            buffer = new float[4];
            toCompute[2] = 0;
            toCompute[1] = 0;
            toCompute[0] = 0;
            transform(toCompute);
            runPipeline(buffer, toCompute, inverse, 0, header.getPcs());
        }

        runPipeline
                (
                        toCompute,
                        buffer,
                        !IccMath.isPcsSpace(colorSpace),
                        this.form.getRenderingIntent(),
                        colorSpace
                );

        applyIfInverse(toCompute);
        // For CMYK, only index 0 survives; indices 1 and 2 become 0.
        if (colorSpace == 0x434D594BL) {
            toCompute[1] = 0;
            toCompute[2] = 0;
        }
        // Index 0 is capped at 50 for every space; for example, 62.3 becomes 50.
        toCompute[0] = MathHelper.Min(50, toCompute[0]);
        LabConverter.convert
                (
                        toCompute,
                        this.form.getWhitePoint()
                );
    }

    private void applyChromaticAdaptation(float[] toCompute) {
        final int origintent = this.form.getRenderingIntent();
        float[] ib = new float[3];
        float[] tb = new float[3];
        final long colorSpace = this.profile2.getHeader().getColorSpace();
        // 'B2A0' tag; 'RGB ', 'CMYK' and 'GRAY' color spaces
        if (this.profile2.getTag(0x42324130) == null || colorSpace != 0x52474220L && colorSpace != 0x434D594BL && colorSpace != 0x47524159L) {
            applyIfForward(toCompute);
        } else {
            float bpl, bpu;
            ProfileTransform xform = createTransform(origintent);
            // Except under intent 1, the a and b of every probe stay 0; intent 1 takes them from
            // the forward estimate after convertInverse.
            float[] toCompute2 = new float[]{0, 0, 0};
            if (origintent == 1) {
                applyIfForward(toCompute2);
                LabConverter.convertInverse
                        (
                                toCompute2,
                                this.form.getWhitePoint()
                        );
            }
            // The outputs for L = 0 and L = 100 become bpl and bpu, the ends used to normalize the
            // sweep.
            tb[0] = 0;
            tb[1] = toCompute2[1];
            tb[2] = toCompute2[2];
            transform(tb);
            xform.transform(tb, ib);
            applyIfInverse(ib);
            bpl = ib[0];
            tb[0] = 100;
            tb[1] = toCompute2[1];
            tb[2] = toCompute2[2];
            transform(tb);
            xform.transform(tb, ib);
            applyIfInverse(ib);
            bpu = ib[0];
            boolean failed = false;
            // Under intent 1, L runs over 0 to 100 in steps of 1, looking for an output above 20%
            // of the bpl-to-bpu range that also differs from L by more than 4. For example, bpl =
            // 2 and bpu = 98 give a threshold of 21.2, so an output of 30 at L = 25 passes.
            if (origintent == 1) {
                applyIfForward(toCompute2);
                LabConverter.convertInverse
                        (
                                toCompute2,
                                this.form.getWhitePoint()
                        );
                failed = true;
                for (float L = 0; L < 100.1; L += 1) {
                    tb[0] = L;
                    tb[1] = toCompute2[1];
                    tb[2] = toCompute2[2];
                    transform(tb);
                    xform.transform(tb, ib);
                    applyIfInverse(ib);
                    float l2 = ib[0];
                    final float minsq = 4;
                    final double v = 0.2;
                    if (l2 > (bpl + v * (bpu - bpl)) && MathHelper.Abs(l2 - L) > minsq) {
                        failed = false;
                        break;
                    }
                }
            }
            // If no L passed both tests, the forward estimate is returned after conversion with
            // the white point.
            if (failed) {
                toCompute[0] = toCompute2[0];
                toCompute[1] = toCompute2[1];
                toCompute[2] = toCompute2[2];
                LabConverter.convert
                        (
                                toCompute,
                                this.form.getWhitePoint()
                        );
                return;
            }
            // Takes 101 samples, with outputs normalized so that bpl maps to 0 and bpu to 1. If
            // bpu equals bpl, every y is NaN or infinite and no point falls in the window.
            final int ng = 100;
            float[] x = new float[ng + 1];
            float[] y = new float[ng + 1];
            float y2 = 0.03F;
            float y3 = 0.25F;
            // The fit keeps normalized outputs in [0.03, 0.25), or in [0.1, 0.5) under intent 1.
            if (origintent == 1) {
                y2 = 0.1F;
                y3 = 0.5F;
            }
            for (int i = 0; i <= ng; i++) {
                x[i] = i;
                tb[0] = x[i];
                tb[1] = toCompute2[1];
                tb[2] = toCompute2[2];
                transform(tb);
                xform.transform(tb, ib);
                applyIfInverse(ib);
                y[i] = (ib[0] - bpl) / (bpu - bpl);
            }
            int iCount = 0;
            // Kept points are packed to the front of x and y in place; only the first iCount
            // entries count afterwards.
            for (int i = 0; i <= ng; i++) {
                if (!(y[i] >= y2 && y[i] < y3)) continue;
                x[iCount] = x[i];
                y[iCount] = y[i];
                iCount++;
            }
            if (iCount == 0)
                throw new ColorRangeException("There should be at least one point in range.");
            // With one to three points, no fit is made and L is 0; a negative root is also clamped
            // to 0.
            float l3 = solveCurveRoot(x, y, iCount);
            if (l3 < 0)
                l3 = 0;
            toCompute[0] = l3;
            toCompute[1] = toCompute2[1];
            toCompute[2] = toCompute2[2];
            LabConverter.convert
                    (
                            toCompute,
                            this.form.getWhitePoint()
                    );
        }
    }

    /**
     * An inverse form always takes the forward estimate; otherwise the refined path runs, which
     * may itself fall back to the forward estimate.
     */
    private void preProcess(float[] toCompute) {
        if (form.isInverse()) {
            applyIfForward(toCompute);
        } else {
            applyChromaticAdaptation(toCompute);
        }
    }

    /**
     * Creates the transformation.
     *
     * @param renderingIntent The rendering intent.
     * @return The form.
     */
    private ProfileTransform createTransform(int renderingIntent) {
        // Runs from the profile's PCS through the profile at the requested intent and then again
        // at intent 1; bpl, bpu and the sweep all measure this chain.
        ProfileTransform xform = new ProfileTransform
                (
                        false,
                        this.profile2.getHeader().getPcs(),
                        0x3F3F3F3FL
                );

        xform.addProfile(this.profile2, renderingIntent, false, false);
        xform.addProfile(this.profile2, 1, false, false);
        return xform;
    }
}
