/*
 * Computes a profile's black point and a scale derived from it. getBlackPoint rejects one
 * rendering intent and two device classes, then chooseBlackPoint uses computeBlack for inverse
 * forms and searchBlackPoint otherwise. computeBlack pushes a device black through a
 * ColorTransform that holds only this profile. searchBlackPoint chains the profile twice, samples
 * the output lightness along an input ramp from 0 to 100, and either accepts a linear response or
 * fits a quadratic by least squares to estimate where the output reaches black. applyTrc and
 * applyInverseTrc move values between Lab and the profile's normalized PCS encoding.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.icc;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;

class IccColorTransform implements ColorTransformer {

    private final IccProfile profile;
    private final ColorTransform3 form;

    private final static float WHITE_POINT_X = 0.9642f;
    private final static float WHITE_POINT_Y = 1.0f;
    private final static float WHITE_POINT_Z = 0.8249f;

    private final static float CURVE_A = 0.00336f;
    private final static float CURVE_B = 0.0034731f;
    private final static float CURVE_C = 0.00287f;

    /**
     * Both fields are assigned before the checks, which throw ArgumentNullException2 for a null
     * profile or form.
     */
    public IccColorTransform(IccProfile profile, ColorTransform3 form) {
        this.profile = profile;
        this.form = form;

        if (this.profile == null) {
            throw new ArgumentNullException2("profile");
        }

        if (form == null) {
            throw new ArgumentNullException2("form");
        }
    }

    /**
     * Calls getBlackPoint, so it throws the same NotSupportedException3 cases; xyz must hold three
     * values and receives one factor in all channels.
     */
    public void toXyz(float[] xyz, float[] pcs) {
        float[] black = this.getBlackPoint();

        if (form.isInverse()) {
            // The factor is built from the black point's Y: inverse forms divide the constant by
            // (1 - Y), forward forms take the reciprocal. For Y = 0.1 the forward factor is 0.9 /
            // 0.99653 ≈ 0.9031.
            xyz[0] = TypeHelper.castToFloat(0.9965268999803811 / (1.0 - (double) black[1]), 14);
        } else {
            xyz[0] = TypeHelper.castToFloat((1.0 - (double) black[1]) / 0.9965268999803811, 14);
        }
        xyz[1] = xyz[0];
        xyz[2] = xyz[0];

        // Each PCS channel is (1 - factor) times its white point component; with factor 0.9031,
        // pcs[0] = 0.0969 * 0.9642 ≈ 0.0934, and the triple is then normalized.
        pcs[0] = TypeHelper.castToFloat((1.0 - (double) xyz[0]) * IccColorTransform.WHITE_POINT_X, 14);
        pcs[1] = TypeHelper.castToFloat((1.0 - (double) xyz[1]) * IccColorTransform.WHITE_POINT_Y, 14);
        pcs[2] = TypeHelper.castToFloat((1.0 - (double) xyz[2]) * IccColorTransform.WHITE_POINT_Z, 14);
        ColorTransform2.xyzToNormalized(pcs);
    }

    /**
     * On success a fresh three-element XYZ black point is returned; the intent and device-class
     * checks run before any profile work.
     */
    public float[] getBlackPoint() {
        if (form.getRenderingIntent() == 3) {
            throw new NotSupportedException3("Black point compensation not supported for absolute colorimetric");
        }
        if ((profile.getHeader().deviceClass == 1818848875L)
                || (profile.getHeader().deviceClass == 1633842036L)) {
            throw new NotSupportedException3("The LinkClass and AbstractClass profile classes are not supported");
        }
        float[] p = new float[3];
        this.chooseBlackPoint(p);
        return p;
    }

    /**
     * Takes a Lab value and encodes it for the profile's PCS: one PCS value normalizes the Lab
     * directly, the other first converts Lab to XYZ against the form's white point, and any other
     * PCS leaves color untouched.
     */
    private void applyTrc(float[] color) {
        switch (profile.getHeader().pcs) {
            case 1281450528:
                ColorTransform2.labToNormalized(color);
                break;
            case 1482250784:
                ColorTransform2.labToXyzCoreWhite(color, form.getWhitePoint());
                ColorTransform2.xyzToNormalized(color);
                break;
            default:
                break;
        }
    }

    /**
     * The reverse of applyTrc, so callers can read lightness from index 0 after a transform.
     */
    private void applyInverseTrc(float[] color) {
        switch (profile.getHeader().pcs) {
            case 1281450528:
                ColorTransform2.normalizedToLab(color);
                break;
            case 1482250784:
                ColorTransform2.normalizedToXyz(color);
                ColorTransform2.xyzToLabCoreWhite(color, form.getWhitePoint());
                break;
            default:
                break;
        }
    }

    /**
     * Sums x^momentX * y^momentY over the first n samples, dropping a factor whose moment is zero;
     * with both moments zero the sum is n. For x = {1, 2}, y = {3, 4} and moments (1, 1) the
     * result is 3 + 8 = 11.
     */
    private float sumMoments(float[] x, float[] y, int n, int momentX, int momentY) {
        float sum = 0.0f;
        if ((momentX != 0) && (momentY != 0)) {
            for (int i = 0; i < n; i++) {
                sum += TypeHelper.castToFloat(
                        MathHelper.pow(x[i], momentX) * MathHelper.pow(y[i], momentY),
                        14);
            }
        } else if (momentX != 0) {
            for (int i = 0; i < n; i++) {
                sum += TypeHelper.castToFloat(MathHelper.pow(x[i], momentX), 14);
            }
        } else if (momentY != 0) {
            for (int i = 0; i < n; i++) {
                sum += TypeHelper.castToFloat(MathHelper.pow(y[i], momentY), 14);
            }
        } else {
            sum = (float) n;
        }

        return sum;
    }

    // Least-squares quadratic fit of the samples, returning the positive root
    private float solveRoot(float[] x, float[] y, int n) {
        float root = 0.0f;
        // More than three samples are needed; with three or fewer the root stays 0. Index 0 of the
        // matrix is left unused and only rows and columns 1 to 3 are filled.
        if (n > 3) {
            // These are the normal equations for y = a x^2 + b x + c: the matrix holds sums of x^0
            // to x^4 and v holds sums of y, x y and x^2 y, so the inverse times v yields c, b and
            // a in that order.
            double[][] mat = new double[3 + 1][3 + 1];
            mat[1][1] = n;
            mat[1][2] = (double) this.sumMoments(x, y, n, 1, 0);
            mat[1][3] = (double) this.sumMoments(x, y, n, 2, 0);
            mat[2][1] = (double) this.sumMoments(x, y, n, 1, 0);
            mat[2][2] = (double) this.sumMoments(x, y, n, 2, 0);
            mat[2][3] = (double) this.sumMoments(x, y, n, 3, 0);
            mat[3][1] = (double) this.sumMoments(x, y, n, 2, 0);
            mat[3][2] = (double) this.sumMoments(x, y, n, 3, 0);
            mat[3][3] = (double) this.sumMoments(x, y, n, 4, 0);
            mat = MatrixMath.invert(mat);
            double[] v = {
                    sumMoments(x, y, n, 0, 1),
                    sumMoments(x, y, n, 1, 1),
                    sumMoments(x, y, n, 2, 1)};
            double c = mat[1][1] * v[0] + mat[1][2] * v[1] + mat[1][3] * v[2];
            double b = mat[2][1] * v[0] + mat[2][2] * v[1] + mat[2][3] * v[2];
            double a = mat[3][1] * v[0] + mat[3][2] * v[1] + mat[3][3] * v[2];
            // The root is (-b + sqrt(b^2 - 4ac)) / 2a; for a = 1, b = 2, c = -3 it is (-2 + 4) / 2
            // = 1. A negative discriminant (NaN) or a = 0 (infinite) falls back to 0.
            root = TypeHelper.castToFloat((-1.0 * b + MathHelper.sqrt(b * b - 4.0 * a * c)) / (2.0 * a), 14);
            if (Float.isNaN(root) || Float.isInfinite(root)) {
                root = 0.0f;
            }
        }

        return root;
    }

    /**
     * in2 is read and in is written, matching how t.transform(lab, alt) is used in
     * searchBlackPoint; a new single-profile transform is built on each call.
     */
    private void applyCurve(float[] in, float[] in2, boolean lut1st, int profileIndex, long intent) {
        ColorTransform colorDict = new ColorTransform(lut1st, intent, 1061109567L);
        colorDict.addProfile(profile, profileIndex, false, false);
        colorDict.transform(in2, in);
    }

    /**
     * For one colorSpace and deviceClass pair, black starts at zero, is encoded with applyTrc and
     * run through the profile into alt. Otherwise alt is a fixed device black chosen by color
     * space. Either way alt then runs through the profile with the form's intent into black, is
     * decoded to Lab and converted to XYZ.
     */
    private void computeBlack(float[] black) {
        boolean isTransformColor = false;

        // The 16-element buffer is kept only for color spaces that no branch below replaces.
        float[] alt = new float[4 * 4];
        if ((profile.getHeader().colorSpace == 1129142603)
                && (profile.getHeader().deviceClass == 1886549106L)) {
            isTransformColor = !MatrixMath.isPcsColorSpace(profile.getHeader().pcs);
            alt = new float[4];
            black[2] = 0.0f;
            black[1] = 0.0f;
            black[0] = 0.0f;
            applyTrc(black);
            applyCurve(alt, black, isTransformColor, 0, profile.getHeader().pcs);
        } else {
            switch (profile.getHeader().colorSpace) {
                case 1129142603:
                    alt = new float[4];
                    int n = TypeHelper.castToInt(MatrixMath.getChannelCount(1129142603L), 6);
                    for (int i = 0; i < n; i++) {
                        alt[i] = 1;
                    }
                    break;
                case 1196573017:
                    alt = new float[1];
                    alt[0] = 0;
                    break;
                case 1380401696:
                    alt = new float[3];
                    alt[0] = 0;
                    alt[1] = 0;
                    alt[2] = 0;
                    break;
                default:
                    break;
            }
        }

        // The direction flag is true when the profile's colorSpace is not a PCS color space.
        applyCurve(black, alt, !MatrixMath.isPcsColorSpace(profile.getHeader().colorSpace), form.getRenderingIntent(),
                profile.getHeader().colorSpace);
        applyInverseTrc(black);
        // For that color space a and b are zeroed, which makes the black point neutral.
        if (profile.getHeader().colorSpace == 1129142603) {
            black[1] = 0.0f;
            black[2] = 0.0f;
        }

        // Lightness is capped at 50, so a decoded L of 62 becomes 50 before conversion to XYZ.
        black[0] = MathHelper.min(50.0f, black[0]);
        ColorTransform2.labToXyzCoreWhite(black, form.getWhitePoint());
    }

    /**
     * Falls back to computeBlack when tag 1110589744 is absent or colorSpace is none of the three
     * handled values. Otherwise it measures the chained transform's output lightness for input L 0
     * and L 100 (blackY and whiteY) with a and b taken from in.
     */
    private void searchBlackPoint(float[] black) {
        ColorTransform t;
        int intent = form.getRenderingIntent();
        float[] alt = new float[3];
        float[] lab = new float[3];

        if ((profile.getTag(1110589744) == null)
            || ((profile.getHeader().colorSpace != 1196573017)
                && (profile.getHeader().colorSpace != 1380401696)
                && (profile.getHeader().colorSpace != 1129142603))) {
            this.computeBlack(black);
        } else {

            int i;
            float blackY;
            float whiteY;
            boolean linearColor;
            float fracLow;
            float fracHigh;
            float[] in = new float[]{0.0f, 0.0f, 0.0f};

            t = createTransform(intent);
            // For intent 1, in is replaced by computeBlack's point in Lab, and its a and b are
            // reused for every sample; other intents keep a and b at 0.
            if (intent == 1) {
                this.computeBlack(in);
                ColorTransform2.xyzToLabCoreWhite(in, form.getWhitePoint());
            }

            lab[0] = 0.0f;
            lab[1] = in[1];
            lab[2] = in[2];
            this.applyTrc(lab);
            t.transform(lab, alt);
            this.applyInverseTrc(alt);
            blackY = alt[0];
            lab[0] = 100.0f;
            lab[1] = in[1];
            lab[2] = in[2];
            this.applyTrc(lab);
            t.transform(lab, alt);
            this.applyInverseTrc(alt);
            whiteY = alt[0];
            linearColor = false;
            // For intent 1 the response counts as linear unless some input L maps above blackY +
            // 20% of the range while differing from L by more than 4; with blackY 2 and whiteY 98
            // that threshold is 21.2. A linear response returns computeBlack's point.
            if (intent == 1) {
                this.computeBlack(in);
                ColorTransform2.xyzToLabCoreWhite(in, form.getWhitePoint());
                linearColor = true;
                // The bound 100.1 makes L = 100 the last value visited, for 101 samples.
                for (i = 0; i < 100.1; i += 1) {
                    int l = i;
                    lab[0] = (float) l;
                    lab[1] = in[1];
                    lab[2] = in[2];
                    this.applyTrc(lab);
                    t.transform(lab, alt);
                    this.applyInverseTrc(alt);
                    if ((alt[0] > blackY + 0.2 * (whiteY - blackY))
                        && (MathHelper.abs(alt[0] - l) > 4)) {
                        linearColor = false;
                        break;
                    }
                }
            }

            if (linearColor) {
                black[0] = in[0];
                black[1] = in[1];
                black[2] = in[2];
                ColorTransform2.labToXyzCoreWhite(black, form.getWhitePoint());
                return;
            }

            // Each output lightness is rescaled so blackY maps to 0 and whiteY to 1.
            float[] xs = new float[101];
            float[] ys = new float[101];
            // Only samples with a rescaled response in [fracLow, fracHigh) are fitted: 3% to 25%
            // by default, 10% to 50% for intent 1.
            fracLow = 0.03f;
            fracHigh = 0.25f;
            if (intent == 1) {
                fracLow = 0.1f;
                fracHigh = 0.5f;
            }

            for (i = 0; i < xs.length; i += 1) {
                xs[i] = TypeHelper.castToFloat(i, 9);
                lab[0] = xs[i];
                lab[1] = in[1];
                lab[2] = in[2];

                this.applyTrc(lab);
                t.transform(lab, alt);
                this.applyInverseTrc(alt);
                ys[i] = (alt[0] - blackY) / (whiteY - blackY);
            }

            // Accepted samples are packed to the front of xs and ys in place; the write index n
            // never passes the read index k.
            int n = 0;
            for (int k = 0; k < ys.length; k += 1) {
                if ((ys[k] >= fracLow)
                    && (ys[k] < fracHigh)) {
                    xs[n] = xs[k];
                    ys[n] = ys[k];
                    n += 1;
                }

            }

            // With no sample in range PointRangeException is thrown; with one to three samples
            // solveRoot returns 0.
            if (n == 0) {
                throw new PointRangeException("There should be at least one point in range.");
            }

            // The fitted root, clamped at 0, becomes the black lightness; a and b come from in
            // before conversion to XYZ.
            blackY = this.solveRoot(xs, ys, n);
            black[0] = blackY;
            if (blackY < 0.0) {
                black[0] = 0.0f;
            }

            black[1] = in[1];
            black[2] = in[2];
            ColorTransform2.labToXyzCoreWhite(black, form.getWhitePoint());
        }
    }

    /**
     * Inverse forms use computeBlack directly; forward forms use the sampling search.
     */
    private void chooseBlackPoint(float[] black) {
        if (form.isInverse()) {
            this.computeBlack(black);
        } else {
            this.searchBlackPoint(black);
        }

    }

    /**
     * The profile is added twice, first with the given intent and then with intent 1, and the
     * transform is constructed with the header's PCS value.
     */
    private ColorTransform createTransform(int start) {
        ColorTransform colorDict = new ColorTransform(false, profile.getHeader().pcs, 1061109567L);
        colorDict.addProfile(profile, start, false, false);
        colorDict.addProfile(profile, 1, false, false);

        return colorDict;
    }
}
