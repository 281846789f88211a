/*
 * Estimates the black point of an ICC profile and turns it into a per-channel scale (x) and offset
 * (y) through ColorTransform. getBlackPoint rejects rendering intent 3 and two profile classes. It
 * then either runs fixed device values through the profile, or samples a ramp of the first
 * component through a round-trip converter and fits a parabola to the low end to find where it
 * meets zero. convertToXyz and convertFromXyz bracket each converter call to match the profile's
 * connection space. No result is cached, so each call recomputes from the profile header and from
 * form's intent and white point.
 */
package com.belvovio.viewer.internal.lib.imaging.engine.core.colortransform;

import com.belvovio.viewer.internal.c.a.a.c.icc.IccProfile;
import com.belvovio.viewer.internal.c.a.a.c.icc2.ColorConverter2;
import com.belvovio.viewer.internal.lib.imaging.engine.core.icc2.ColorUtils;
import com.belvovio.viewer.internal.c.a.a.c.icc2.IccMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.imaging.errors.ImageException2;
import com.belvovio.viewer.internal.transform.ColorSpaceConverter;

public class BlackPointCompensation implements ColorTransform {
    private final IccProfile profile;
    private final ColorSpaceConverter form;

    public BlackPointCompensation(IccProfile iccProfile, ColorSpaceConverter colorSpace) {
        profile = iccProfile;
        form = colorSpace;
        if (profile == null) {
            throw new ArgumentNullException2("profile");
        }
        if (form == null) {
            throw new ArgumentNullException2("form");
        }
    }

    /**
     * Only the second component of the black point is used. Example: with blackPoint[1] = 0.1 and
     * no inverse, x ≈ 0.9/0.99653 ≈ 0.9031 on all three channels, y[1] ≈ 0.0969, y[0] ≈ 0.0934 and
     * y[2] ≈ 0.0799, before clamping to the unit range. Both arrays need at least three elements.
     */
    public final void transform(float[] x, float[] y) {
        float[] fArray = getBlackPoint();
        if (form.isInverse()) {
            x[0] = (float)(0.9965268999803811d / (1d - fArray[1]));
        }
        else {
            x[0] = (float)((1d - fArray[1]) / 0.9965268999803811d);
        }
        x[1] = x[0];
        x[2] = x[0];
        y[0] = (float)((1.0d - x[0]) * 0.9642000198364258d);
        y[1] = (float)((1.0d - x[1]) * 1.0d);
        y[2] = (float)((1.0d - x[2]) * 0.8248999714851379d);
        ColorUtils.clampToUnit(y);
    }

    /**
     * Each call returns a new array, and the unsupported cases throw before any converter is
     * built.
     */
    public final float[] getBlackPoint() {
        if (form.getRenderingIntent() == 3) {
            throw new NotSupportedException2("Black point compensation not supported for absolute colorimetric");
        }
        if (profile.getHeader().profileClass == 1818848875L || profile.getHeader().profileClass == 1633842036L) {
            throw new NotSupportedException2("The LinkClass and AbstractClass profile classes are not supported");
        }
        float[] result = new float[3];
        computeBlackPoint(result);
        return result;
    }

    private void convertToXyz(float[] value) {
        // Any connection-space signature other than the two listed leaves the values unchanged.
        switch ((int)profile.getHeader().pcs) {
            case 1281450528: {
                ColorUtils.normalizeLab(value);
                break;
            }
            case 1482250784: {
                ColorUtils.adaptWhitePoint(value, form.getWhitePoint());
                ColorUtils.clampToUnit(value);
                break;
            }
        }

    }

    /**
     * Undoes convertToXyz, with the two steps in reverse order for the second signature.
     */
    private void convertFromXyz(float[] value) {
        switch ((int)profile.getHeader().pcs) {
            case 1281450528: {
                ColorUtils.denormalizeLab(value);
                break;
            }
            case 1482250784: {
                ColorUtils.scaleToUnit(value);
                ColorUtils.adaptWhitePointInverse(value, form.getWhitePoint());
                break;
            }
        }

    }

    /**
     * Solves the least-squares normal equations for a parabola through the points. The 4x4 matrix
     * is used from index 1, so row and column 0 stay unused. It returns 0 when there are three
     * points or fewer, and also when the result is NaN or infinite, as with a negative
     * discriminant or a zero quadratic term.
     */
    private float computeRoot(float[] x, float[] y, int numPoints) {
        float squaredError = 0.0f;
        //
        //  Solve the system:
        //  A + B*x[i] + C*x[i]^2 = y[i]
        //  A*numPoints + B*sum(x[i]) + C*sum(x[i]^2) = sum(y[i])
        //  A*sum(x[i]) + B*sum(x[i]^2) + C*sum(x[i]^3) = sum(x[i]*y[i])
        //  a*sum(x[i]^2) + B*sum(x[i]^3) + c*sum(x[i]^4) = sum(x[i]^2*y[i])
        //  
        if (numPoints > 3) {
            double[][] ss = new double[4][4];
            ss[1][1] = numPoints;
            ss[1][2] = sumPowers(x, y, numPoints, 1, 0); //sum(x[i])
            ss[1][3] = sumPowers(x, y, numPoints, 2, 0); //sum(x[i]^2)
            ss[2][1] = sumPowers(x, y, numPoints, 1, 0); //sum(x[i])
            ss[2][2] = sumPowers(x, y, numPoints, 2, 0); //sum(x[i]^2)
            ss[2][3] = sumPowers(x, y, numPoints, 3, 0); //sum(x[i]^3)
            ss[3][1] = sumPowers(x, y, numPoints, 2, 0); //sum(x[i]^2)
            ss[3][2] = sumPowers(x, y, numPoints, 3, 0); //sum(x[i]^3)
            ss[3][3] = sumPowers(x, y, numPoints, 4, 0); //sum(x[i]^4)

            ss = IccMath.invertMatrix4(ss);
            //guaranteed to be symmetric

            double[] b = {
                    sumPowers(x, y, numPoints, 0, 1), //sum(y[i])
                    sumPowers(x, y, numPoints, 1, 1), //sum(x[i]*y[i])
                    sumPowers(x, y, numPoints, 2, 1) //sum(x[i]^2*y[i])
			};

            // Coefficients of the fitted parabola, then its root
            double c = (ss[1][1] * b[0] + ss[1][2] * b[1] + ss[1][3] * b[2]);
            double bb = (ss[2][1] * b[0] + ss[2][2] * b[1] + ss[2][3] * b[2]);
            double aa = (ss[3][1] * b[0] + ss[3][2] * b[1] + ss[3][3] * b[2]);
            // Takes the root with the plus sign; for y = x² − 4 (c = −4, bb = 0, aa = 1) this
            // gives (0 + √16) / 2 = 2.
            squaredError = (float)((-1 * bb + DoubleMath.sqrt(bb * bb - 4 * aa * c)) / (2 * aa));
            if (Float.isNaN(squaredError) || Float.isInfinite(squaredError)) {
                squaredError = 0;
            }
        }
        return squaredError;
    }

    /**
     * Sums x[i]^xPower · y[i]^yPower over the first numPoints points, adding in float; when both
     * powers are zero the result is just numPoints.
     */
    private float sumPowers(float[] x, float[] y, int numPoints, int xPower, int yPower) {
        float value = 0.0f;

        if (xPower != 0 && yPower != 0) {
            for (int i = 0; i < numPoints; i++) {
                value += (float)(DoubleMath.power(x[i], xPower) * DoubleMath.power(y[i], yPower));
            }
        }
        else {
            if (xPower != 0) {
                for (int i = 0; i < numPoints; i++) {
                    value += (float)DoubleMath.power(x[i], xPower);
                }
            }
            else {
                if (yPower != 0) {
                    for (int i = 0; i < numPoints; i++) {
                        value += (float)DoubleMath.power(y[i], yPower);
                    }
                }
                else {
                    value = (float)numPoints;
                }
            }
        }
        return value;
    }

    /**
     * A new converter is built and initialized on each call, so calls share no converter state.
     */
    private void applyTransform(float[] output, float[] input, boolean inputInPcs, int renderingIntent, long colorSpace) {
        ColorConverter2 transform = new ColorConverter2(inputInPcs, colorSpace, 1061109567L);

        transform.initialize(profile, renderingIntent, false, false);
        transform.convert(input, output);
    }

    /**
     * For the color space and profile class pair tested first, zeros are sent from the connection
     * side to get device values, which are then converted back. Otherwise fixed device values are
     * used: all channels 1.0 for the first color space in the switch, and zeros for the other two.
     * An unlisted color space keeps the 16-element zero array.
     */
    private void computeBlackPointLinear(float[] blackPoint) {
        float[] xyz = new float[16];
        if (profile.getHeader().colorSpace == 1129142603L && profile.getHeader().profileClass == 1886549106L) {
            boolean inputInPcs = !IccMath.isXyzOrLabSpace(profile.getHeader().pcs);
            xyz = new float[4];

            blackPoint[2] = 0;
            blackPoint[1] = 0;
            blackPoint[0] = 0;

            convertToXyz(blackPoint);
            applyTransform(xyz, blackPoint, inputInPcs, 0, profile.getHeader().pcs);
        }
        else {
            switch ((int)profile.getHeader().colorSpace) {
                case 1129142603: {
                    xyz = new float[4];
                    // The channel count is read as an unsigned byte.
                    int channels = IccMath.colorSpaceChannels(1129142603L) & 0xFF;
                    for (int i = 0; i < channels; i++) {
                        xyz[i] = 1.0f;
                    }
                    break;
                }
                case 1196573017: {
                    xyz = new float[1];
                    xyz[0] = 0; //Monochrome
                    break;
                }
                case 1380401696: {
                    xyz = new float[3];
                    xyz[0] = 0; //RGB
                    xyz[1] = 0;
                    xyz[2] = 0;
                    break;
                }
            }
        }
        boolean fInputInPcs = !IccMath.isXyzOrLabSpace(profile.getHeader().colorSpace);
        applyTransform(blackPoint, xyz, fInputInPcs, form.getRenderingIntent(), profile.getHeader().colorSpace);
        convertFromXyz(blackPoint);

        if (profile.getHeader().colorSpace == 1129142603L) //CMYK
        {
            blackPoint[1] = 0; // force the second and third components to zero
            blackPoint[2] = 0;
        }

        // Caps the first component at 50 before the white point adaptation.
        blackPoint[0] = DoubleMath.min(50.0f, blackPoint[0]);
        ColorUtils.adaptWhitePoint(blackPoint, form.getWhitePoint());
    }

    /**
     * Falls back to the linear estimate when the profile lacks the tested tag or its color space
     * is not one of the three handled. Otherwise the round trip at first-component values 0 and
     * 100 sets fMin and fMax. For intent 1, if the whole ramp stays close to its input, the linear
     * estimate is kept. In all other cases 101 samples are normalized to fMin..fMax and a parabola
     * is fitted over a window.
     */
    private void computeBlackPointSearch(float[] blackPoint) {
        int nInt = form.getRenderingIntent();
        float[] fBuffer1 = new float[3];
        float[] fBuffer2 = new float[3];
        if (profile.getTag(1110589744) == null || (profile.getHeader().colorSpace != 1196573017L &&
                profile.getHeader().colorSpace != 1380401696L &&
                profile.getHeader().colorSpace != 1129142603L)) {
            computeBlackPointLinear(blackPoint);
            return;
        }

        ColorConverter2 transform = createTransform(nInt);

        float[] initBlackPoint = {0.0f, 0.0f, 0.0f};
        if (nInt == 1) {
            computeBlackPointLinear(initBlackPoint);
            ColorUtils.adaptWhitePointInverse(initBlackPoint, form.getWhitePoint());
        }

        fBuffer2[0] = 0;
        fBuffer2[1] = initBlackPoint[1];
        fBuffer2[2] = initBlackPoint[2];

        convertToXyz(fBuffer2);
        transform.convert(fBuffer2, fBuffer1);
        convertFromXyz(fBuffer1);
        final float fMin = fBuffer1[0];
        fBuffer2[0] = 100;
        fBuffer2[1] = initBlackPoint[1];
        fBuffer2[2] = initBlackPoint[2];

        convertToXyz(fBuffer2);
        transform.convert(fBuffer2, fBuffer1);
        convertFromXyz(fBuffer1);
        float fMax = fBuffer1[0];

        // Sample the first component from 0 to 100 and check whether the
        // round trip stays close to the input above the lower range.
        boolean isDeviceLinear = false;
        if (nInt == 1) {
            computeBlackPointLinear(initBlackPoint);
            ColorUtils.adaptWhitePointInverse(initBlackPoint, form.getWhitePoint());
            isDeviceLinear = true;
            // The bound 100.1 makes sure the step to 100 runs even if float steps drift slightly.
            for (float fEscalator = 0.0f; fEscalator < (100.0f + 0.1f); fEscalator += 1.0f) {
                fBuffer2[0] = fEscalator;
                fBuffer2[1] = initBlackPoint[1];
                fBuffer2[2] = initBlackPoint[2];

                convertToXyz(fBuffer2);
                transform.convert(fBuffer2, fBuffer1);

                convertFromXyz(fBuffer1);
                float fNormedEscalator = fBuffer1[0];
                // Only outputs above the lower fifth of the range are checked; with fMin 2 and
                // fMax 98, values above 21.2 that differ from the input by more than 4 mark the
                // curve as nonlinear.
                if (fNormedEscalator > (fMin + 0.2 * (fMax - fMin)) &&
                        DoubleMath.abs(fNormedEscalator - fEscalator) > 4) {
                    isDeviceLinear = false;
                    break;
                }
            }
        }
        if (isDeviceLinear) {
            blackPoint[0] = initBlackPoint[0];
            blackPoint[1] = initBlackPoint[1];
            blackPoint[2] = initBlackPoint[2];
            ColorUtils.adaptWhitePoint(blackPoint, form.getWhitePoint());
            return;
        }

        final int numPoints = 101;
        float[] x = new float[numPoints];
        float[] y = new float[numPoints];

        // Samples whose normalized output lies in [0.03, 0.25), or in [0.1, 0.5) for intent 1,
        // feed the fit.
        float fLowMatch = 0.03f;
        float fHighMatch = 0.25f;
        if (nInt == 1) {
            fLowMatch = 0.1f;
            fHighMatch = 0.5f;
        }
        for (int i = 0; i < x.length; i++) {
            x[i] = i;
            fBuffer2[0] = x[i];
            fBuffer2[1] = initBlackPoint[1];
            fBuffer2[2] = initBlackPoint[2];

            convertToXyz(fBuffer2);
            transform.convert(fBuffer2, fBuffer1);

            convertFromXyz(fBuffer1);

            // If fMax equals fMin, every value here is NaN or infinite and fails the window test
            // below.
            y[i] = (fBuffer1[0] - fMin) / (fMax - fMin);
        }

        //compact range
        int nPoint = 0;
        // Compacting in place is sound because nPoint never exceeds i.
        for (int i = 0; i < y.length; i++) {
            if (y[i] >= fLowMatch && y[i] < fHighMatch) {
                x[nPoint] = x[i];
                y[nPoint] = y[i];
                nPoint += 1;
            }
        }

        // Even with points present, computeRoot returns 0 for three points or fewer.
        if (nPoint == 0) {
            throw new ImageException2("There should be at least one point in range.");
        }

        blackPoint[0] = computeRoot(x, y, nPoint);
        // A negative root is clamped to 0 so the black point never goes below zero.
        if (blackPoint[0] < 0) {
            blackPoint[0] = 0;
        }

        //Copy the channel
        blackPoint[1] = initBlackPoint[1];
        blackPoint[2] = initBlackPoint[2];

        ColorUtils.adaptWhitePoint(blackPoint, form.getWhitePoint());
    }

    /**
     * Inverse converters always use the linear estimate and never the ramp search.
     */
    private void computeBlackPoint(float[] blackPoint) {
        if (form.isInverse()) {
            computeBlackPointLinear(blackPoint);
        }
        else {
            computeBlackPointSearch(blackPoint);
        }
    }

    /**
     * Builds the round-trip converter for the search. The last initialize call passes intent 1
     * whatever intent is given.
     */
    private ColorConverter2 createTransform(int intent) {
        ColorConverter2 transform = new ColorConverter2(false, profile.getHeader().pcs, 1061109567L);
        transform.initialize(profile, intent, false, false);
        transform.initialize(profile, 1, false, false);
        return transform;
    }

}
