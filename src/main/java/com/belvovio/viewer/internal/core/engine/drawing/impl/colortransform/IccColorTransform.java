/*
 * Computes black point compensation scales and encoded offsets from an ICC profile and transform
 * settings. transform asks computeBlackPoint for a black point, which rejects intent 3 and two
 * profile classes. In reverse mode computeDirect sends the profile's darkest device value through
 * the profile. Otherwise computeRelative probes a lightness ramp through a two-stage transform for
 * some profiles, fitting a quadratic unless an intent-1 check accepts the direct estimate. Lab
 * values move in and out of the connection-space encoding through applyForward and applyInverse.
 */
package com.belvovio.viewer.internal.core.engine.drawing.impl.colortransform;

import com.belvovio.viewer.internal.core.engine.drawing.impl.colorconversion.ColorMath;
import com.belvovio.viewer.internal.core.engine.drawing.impl.colorconversion.IccTransform;
import com.belvovio.viewer.internal.color.icc.LabColorConverter;
import com.belvovio.viewer.internal.core.shared.graphics.imaging.iccexceptions.InvalidProfileException;
import com.belvovio.viewer.internal.core.engine.drawing.impl.colorsettings.TransformSettings;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.ported.graphics.drawing.support.profile.IccProfileReader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

/**
 * Black point compensation based on an ICC profile.
 */
public class IccColorTransform implements ColorTransform {
    private IccProfileReader profile;
    private TransformSettings form;

    public IccColorTransform(IccProfileReader profile, TransformSettings form) {
        this.profile = profile;
        this.form = form;
        if (this.profile == null) {
            throw new ArgumentNullException2("profile");
        }
        if (this.form == null) {
            throw new ArgumentNullException2("form");
        }
    }

    @Override
    public void transform(float[] gradient, float[] predominantColorValue) {
        // Only component 1 of the black point drives the scale, and reverse mode takes the
        // reciprocal of the forward ratio. Example: a component of 0.1 gives a forward scale of
        // 0.9 / 0.99653 ≈ 0.903.
        float[] blackPoint = computeBlackPoint();
        if (form.isReverse()) {
            gradient[0] = (float) (0.9965268999803811 / (1.0 - blackPoint[1]));
        } else {
            gradient[0] = (float) ((1.0 - blackPoint[1]) / 0.9965268999803811);
        }
        // All three channels share one scale.
        gradient[1] = gradient[0];
        gradient[2] = gradient[0];
        // Each offset is (1 - scale) times a fixed per-channel factor and is then encoded in
        // place. With scale 0.903 the first offset is 0.097 * 0.9642 ≈ 0.0934 before encoding.
        predominantColorValue[0] = (float) ((1.0 - gradient[0]) * 0.9642000198364258);
        predominantColorValue[1] = (float) ((1.0 - gradient[1]) * 1.0);
        predominantColorValue[2] = (float) ((1.0 - gradient[2]) * 0.8248999714851379);
        LabColorConverter.encodeArray(predominantColorValue);
    }

    public float[] computeBlackPoint() {
        if (form.getIntent() == 3) {
            throw new NotSupportedException2(
                    "Black point compensation not supported for absolute colorimetric");
        }
        if ((profile.getHeader().deviceClass == 1818848875L) || (profile.getHeader().deviceClass == 1633842036L)) {
            throw new NotSupportedException2(
                    "The LinkClass and AbstractClass profile classes are not supported");
        }
        // Starts at zero; computeColor fills it in place.
        float[] blackPoint = new float[3];
        computeColor(blackPoint);
        return blackPoint;
    }

    /**
     * Converts a Lab triple in place into the connection-space encoding. One connection-space
     * value goes through labToXyzWhite with the settings' white point and then encodeArray,
     * another through normalizeLab, and any other value is left unchanged.
     */
    private void applyForward(float[] lab) {
        switch ((int) profile.getHeader().connectionSpace) {
            default:
                break;
            case 1482250784:
                LabColorConverter.labToXyzWhite(lab, form.getWhitePoint());
                LabColorConverter.encodeArray(lab);
                break;
            case 1281450528:
                LabColorConverter.normalizeLab(lab);
                break;
        }
    }

    /**
     * For the same two connection-space values, runs the counterparts of applyForward's steps in
     * reverse order; other values pass through unchanged.
     */
    private void applyInverse(float[] lab) {
        switch ((int) profile.getHeader().connectionSpace) {
            default:
                break;
            case 1482250784:
                LabColorConverter.decodeArray(lab);
                LabColorConverter.xyzToLabWhite(lab, form.getWhitePoint());
                break;
            case 1281450528:
                LabColorConverter.denormalizeLab(lab);
                break;
        }
    }

    /**
     * Returns the sum over the first count entries of values1[i]^power1 * values2[i]^power2,
     * leaving out any factor whose power is 0. With both powers 0 it returns count, as x^0 = 1.
     * Example: values1 {1,2} with power1 2 and power2 0 gives 1 + 4 = 5.
     */
    private float sumPowers(float[] values1, float[] values2, int count, int power1, int power2) {
        float result = 0.0F;
        if ((power1 != 0) && (power2 != 0)) {
            for (int i = 0; i < count; i++) {
                result += (float) (MathOps.pow(values1[i], power1) * MathOps.pow(values2[i], power2));
            }
        } else if (power1 != 0) {
            for (int i = 0; i < count; i++) {
                result += (float) MathOps.pow(values1[i], power1);
            }
        } else if (power2 != 0) {
            for (int i = 0; i < count; i++) {
                result += (float) MathOps.pow(values2[i], power2);
            }
        } else {
            result = count;
        }
        return result;
    }

    // Least-squares quadratic fit; returns a root of the fitted curve.
    private float solveCoefficient(float[] values, float[] ratios, int count) {
        float result = 0.0F;
        // With three points or fewer no fit is made, and the result stays 0.
        if (count > 3) {
            // Row and column 0 are unused; the matrix is indexed from 1.
            double[][] matrix = new double[4][4];
            // Normal equations for y = c0 + c1*x + c2*x^2, with x taken from values and y from
            // ratios; entry [i][j] is the sum of x^(i+j-2).
            matrix[1][1] = count;
            matrix[1][2] = sumPowers(values, ratios, count, 1, 0);
            matrix[1][3] = sumPowers(values, ratios, count, 2, 0);
            matrix[2][1] = sumPowers(values, ratios, count, 1, 0);
            matrix[2][2] = sumPowers(values, ratios, count, 2, 0);
            matrix[2][3] = sumPowers(values, ratios, count, 3, 0);
            matrix[3][1] = sumPowers(values, ratios, count, 2, 0);
            matrix[3][2] = sumPowers(values, ratios, count, 3, 0);
            matrix[3][3] = sumPowers(values, ratios, count, 4, 0);
            double[][] invertedMatrix = ColorMath.invertMatrix(matrix);
            double[] engagedMatrix = {sumPowers(values, ratios, count, 0, 1),
                    sumPowers(values, ratios, count, 1, 1), sumPowers(values, ratios, count, 2, 1)};
            double c0 = (invertedMatrix[1][1] * engagedMatrix[0]) + (invertedMatrix[1][2] * engagedMatrix[1])
                    + (invertedMatrix[1][3] * engagedMatrix[2]);
            double c1 = (invertedMatrix[2][1] * engagedMatrix[0]) + (invertedMatrix[2][2] * engagedMatrix[1])
                    + (invertedMatrix[2][3] * engagedMatrix[2]);
            double c2 = (invertedMatrix[3][1] * engagedMatrix[0]) + (invertedMatrix[3][2] * engagedMatrix[1])
                    + (invertedMatrix[3][3] * engagedMatrix[2]);
            // Takes the root of c2*x^2 + c1*x + c0 = 0 with the plus sign. Non-finite results,
            // such as those from a zero c2, become 0.
            double discriminant = ((-1.0 * c1) + MathOps.sqrt((c1 * c1) - (4.0 * c2 * c0)))
                    / (2.0 * c2);
            result = (float) discriminant;
            if (Float.isNaN(result) || Float.isInfinite(result)) {
                result = 0;
            }
        }
        return result;
    }

    private void transformWith(float[] target, float[] source, boolean reverse, int intent,
                               long descriptor) {
        // Each call builds a new transform holding only this profile with the given intent and
        // converts source into target.
        IccTransform transform = new IccTransform(reverse, descriptor, 1061109567L);
        transform.addProfileWithIntent(profile, intent, false, false);
        transform.transformFloats(source, target);
    }

    private void computeDirect(float[] lab) {
        float[] source = new float[16];
        // For this colour space and device class pair, the darkest device value is looked up
        // rather than assumed. Lab 0,0,0 is encoded and sent through the profile with intent 0,
        // and the four channels it yields become the source for the conversion below.
        if ((profile.getHeader().colorSpace == 0x434D594BL) && (profile.getHeader().deviceClass == 0x70727472L)) {
            boolean reversedTransformation = !ColorMath.isReversible(profile.getHeader().connectionSpace);
            source = new float[4];
            lab[2] = 0.0F;
            lab[1] = 0.0F;
            lab[0] = 0.0F;
            applyForward(lab);
            float[] gradient = source;
            long descriptor = profile.getHeader().connectionSpace;
            transformWith(gradient, lab, reversedTransformation, 0, descriptor);
        } else {
            // Otherwise a fixed darkest device value is chosen by colour space: one zero, three
            // zeros, or four slots with the first getChannelInfo-count set to 1.0. Any other
            // colour space keeps the 16 zeros allocated above.
            switch ((int) profile.getHeader().colorSpace) {
                case 0x47524159:
                    source = new float[1];
                    source[0] = 0.0F;
                    break;
                case 0x52474220:
                    source = new float[3];
                    source[0] = 0.0F;
                    source[1] = 0.0F;
                    source[2] = 0.0F;
                    break;
                case 0x434D594B: {
                    source = new float[4];
                    int numberOfChannels = ColorMath.getChannelInfo(0x434D594BL) & 0xff;
                    for (int i = 0; i < numberOfChannels; i++) {
                        source[i] = 1.0F;
                    }
                    break;
                }
                default:
                    break;
            }
        }
        float[] blackPoint = lab;
        float[] gradient = source;
        // The device value goes through the profile with the settings' intent into lab, and
        // applyInverse then brings it back out of the connection-space encoding.
        boolean reverse = !ColorMath.isReversible(profile.getHeader().colorSpace);
        long descriptor = profile.getHeader().colorSpace;
        int intent = form.getIntent();
        transformWith(blackPoint, gradient, reverse, intent, descriptor);
        applyInverse(lab);
        // For this colour space, indexes 1 and 2 are zeroed and only lightness is kept.
        if (profile.getHeader().colorSpace == 0x434D594BL) {
            lab[1] = 0.0F;
            lab[2] = 0.0F;
        }
        // Lightness is capped at 50 before conversion with the white point, so a lighter profile
        // result still yields at most 50.
        lab[0] = MathOps.min(50.0F, lab[0]);
        LabColorConverter.labToXyzWhite(lab, form.getWhitePoint());
    }

    private void computeRelative(float[] lab) {
        int intent = form.getIntent();
        float[] outPoint = new float[3];
        float[] source = new float[3];
        // The ramp path runs only when the profile has this tag and one of the three colour spaces
        // handled in computeDirect; every other profile falls back to computeDirect.
        if ((profile.findTag(0x42324130) != null) &&
                ((profile.getHeader().colorSpace == 0x47524159L) || (profile.getHeader().colorSpace == 0x52474220L) ||
                        (profile.getHeader().colorSpace == 0x434D594BL))) {
            // Chains the profile twice, first with the chosen intent and then with intent 1; each
            // probe below sends one encoded Lab point through this chain.
            IccTransform indexedTransform = createTransform(intent);
            float[] initialLab = new float[] {0.0F, 0.0F, 0.0F};
            // For intent 1 the a and b values of every probe come from the direct estimate;
            // otherwise they stay 0.
            if (intent == 1) {
                computeDirect(initialLab);
                LabColorConverter.xyzToLabWhite(initialLab, this.form.getWhitePoint());
            }
            // Probing L=0 and L=100 gives the output range minL to maxL, which later readings are
            // normalised against.
            source[0] = 0.0F;
            source[1] = initialLab[1];
            source[2] = initialLab[2];
            applyForward(source);
            indexedTransform.transformFloats(source, outPoint);
            applyInverse(outPoint);
            float minL = outPoint[0];
            source[0] = 100.0F;
            source[1] = initialLab[1];
            source[2] = initialLab[2];
            applyForward(source);
            indexedTransform.transformFloats(source, outPoint);
            applyInverse(outPoint);
            float maxL = outPoint[0];
            boolean isValid = false;
            if (intent == 1) {
                computeDirect(initialLab);
                LabColorConverter.xyzToLabWhite(initialLab, this.form.getWhitePoint());
                isValid = true;
                // Steps L from 0 to 100 inclusive. The direct estimate is rejected as soon as a
                // step whose output lies above the lowest 20% of the range differs from its input
                // by more than 4. Example: with minL 2 and maxL 98 the threshold is 21.2.
                for (float testL = 0.0F; testL < 100.1; testL += 1.0F) {
                    source[0] = testL;
                    source[1] = initialLab[1];
                    source[2] = initialLab[2];
                    applyForward(source);
                    indexedTransform.transformFloats(source, outPoint);
                    applyInverse(outPoint);
                    float L = outPoint[0];
                    if (L > minL + 0.2 * (maxL - minL) && MathOps.abs(L - testL) > 4.0) {
                        isValid = false;
                        break;
                    }
                }
            }
            // isValid is set only for intent 1, so every other intent goes on to the curve fit.
            if (isValid) {
                lab[0] = initialLab[0];
                lab[1] = initialLab[1];
                lab[2] = initialLab[2];
                LabColorConverter.labToXyzWhite(lab, form.getWhitePoint());
                return;
            }
            float[] lightness = new float[101];
            float[] ratios = new float[101];
            // Only ramp points whose normalised output falls in [from, to) are fitted: 0.03 to
            // 0.25 by default, or 0.1 to 0.5 for intent 1.
            float from = 0.03f;
            float to = 0.25f;
            if (intent == 1) {
                from = 0.1f;
                to = 0.5f;
            }
            for (int i = 0; i < lightness.length; i++) {
                lightness[i] = i;
                source[0] = lightness[i];
                source[1] = initialLab[1];
                source[2] = initialLab[2];
                applyForward(source);
                indexedTransform.transformFloats(source, outPoint);
                applyInverse(outPoint);
                // The ratio is 0 at minL and 1 at maxL; with minL 2 and maxL 98, an output of 26
                // gives (26 - 2) / 96 = 0.25.
                ratios[i] = (outPoint[0] - minL) / (maxL - minL);
            }
            int pointsCount = 0;
            // Compacts in-range points to the front of both arrays in place; writes never overtake
            // reads because pointsCount never exceeds i.
            for (int i = 0; i < ratios.length; i++) {
                if (ratios[i] >= from && ratios[i] < to) {
                    lightness[pointsCount] = lightness[i];
                    ratios[pointsCount] = ratios[i];
                    pointsCount++;
                }
            }
            if (pointsCount == 0) {
                throw new InvalidProfileException("There should be at least one point in range.");
            }
            // The fitted root becomes the black point lightness, clamped at 0; with 1 to 3 points
            // solveCoefficient returns 0, so lightness is 0.
            lab[0] = solveCoefficient(lightness, ratios, pointsCount);
            if (lab[0] < 0.0) {
                lab[0] = 0.0F;
            }
            lab[1] = initialLab[1];
            lab[2] = initialLab[2];
            LabColorConverter.labToXyzWhite(lab, form.getWhitePoint());
        } else {
            computeDirect(lab);
        }
    }

    /**
     * Reverse mode always takes the direct estimate; otherwise computeRelative decides which
     * method to use.
     */
    private void computeColor(float[] lab) {
        if (this.form.isReverse()) {
            computeDirect(lab);
        } else {
            computeRelative(lab);
        }
    }

    private IccTransform createTransform(int intent) {
        long descriptor = profile.getHeader().connectionSpace;
        IccTransform transform = new IccTransform(false, descriptor, 1061109567L);
        transform.addProfileWithIntent(profile, intent, false, false);
        transform.addProfileWithIntent(profile, 1, false, false);
        return transform;
    }
}
