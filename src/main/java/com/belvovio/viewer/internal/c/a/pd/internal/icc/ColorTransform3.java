/*
 * Builds and runs a colour transform between a profile's device colour space and its profile
 * connection space, with subclasses supplying transform(). The static create picks a tag by
 * direction and intent, chooses a subclass through TransformFactory, then initialize stores the
 * profile, direction, intent and black-compensation flag. prepare() must run before applyForward
 * or applyInverse have any effect: it fills the shared scale and offset arrays for intents 0 and 3
 * and runs the pending black-compensation step once. applyProfile separately re-maps a colour
 * through the inverted colorant matrix with a white-point adaptation, converting through XYZ when
 * the header PCS equals the value that triggers the Lab/XYZ conversions.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.icc;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

abstract class ColorTransform3 {
    private IccProfile profile;
    /**
     * Holds the forwardTransformation flag given to create; when true the source is the profile's
     * colour space and the target its PCS, and the inverse-named paths are the active ones.
     */
    private boolean inverse;
    private int renderingIntent;
    /**
     * Set only by prepare(); while false, applyForward and applyInverse leave colours untouched.
     */
    private boolean prepared = false;
    protected boolean blackCompensation = true;
    private float[] whitePoint = null;

    /**
     * Created in initialize only when black compensation is requested; prepare() hands it the
     * scale and offset arrays and then clears it, so the adjustment runs at most once per object.
     */
    private ColorTransformer pendingStep;
    /**
     * Per-channel XYZ multipliers and addends set by prepare and applied by applyScaleOffset; both
     * start at zero and are final so pendingStep can adjust them in place.
     */
    private final float[] scale = new float[3];
    private final float[] offset = new float[3];

    protected static final float SEGMENT_SLOPE_1 = 0.00336f;
    protected static final float SEGMENT_SLOPE_2 = 0.0034731f;
    protected static final float SEGMENT_SLOPE_3 = 0.00287f;

    protected static final float WHITE_X = 0.9642f;
    protected static final float WHITE_Y = 1.0000f;
    protected static final float WHITE_Z = 0.8249f;

    protected float[] colorValues = new float[3];

    public static ColorTransform3 create(IccProfile profile, boolean forwardTransformation, int intent, boolean bpc, boolean checkTransformSet) {
        ColorTransform3 result = null;

        // Tag lookup treats intent 3 like intent 1, but initialize below still receives the
        // original intent, so prepare can act on intent 3.
        int targetIntent = intent;
        if (targetIntent == 3) {
            targetIntent = 1;
        }

        TagRegistry toneCurve = null;
        TagRegistry bCurve = null;

        if (checkTransformSet) {
            toneCurve = profile.getTag(1919510320);
        }

        if (forwardTransformation) {
            // The intent is added to a base tag signature in 64-bit arithmetic and narrowed back
            // to int; intent 2 looks up base + 2, and intent 3 looks up base + 1.
            bCurve = profile.getTag(com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper.castToInt32(com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper.castToInt64(1093812784L, 10) + (com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper.castToInt64(targetIntent, 10)), 10));
            // Falls back to the base tag itself, the intent-0 slot, when the intent-specific tag
            // is absent.
            if (bCurve == null) {
                bCurve = profile.getTag(1093812784);
            }

            if (bCurve != null) {
                // The colour-space value selects transform type 1 or 2; any other value throws
                // NotSupportedException3 rather than reaching the fallback below.
                switch (profile.getHeader().colorSpace) {
                    case 860048466:
                    case 1129142560:
                    case 1212961568:
                    case 1213421088:
                    case 1281450528:
                    case 1282766368:
                    case 1380401696:
                    case 1482250784:
                    case 1497588338:
                    case 1501067552:
                        // The lookup tag goes in as the factory's second argument and the optional
                        // tag read above as its third.
                        result = TransformFactory.createTransform(1, bCurve, toneCurve);
                        break;
                    case 876825682:
                    case 1129142603:
                        result = TransformFactory.createTransform(2, bCurve, toneCurve);
                        break;
                    default:
                        throw new NotSupportedException3(StringHelper.format("Not supported ColorSpace: {0}", new Object[]{com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper.box(profile.getHeader().colorSpace)}));
                }
            }
        } else {
            bCurve = profile.getTag(com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper.castToInt32(com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper.castToInt64(1110589744L, 10) + (com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper.castToInt64(targetIntent, 10)), 10));
            if (bCurve == null) {
                bCurve = profile.getTag(1110589744);
            }
            if (bCurve != null) {
                // In this direction the PCS, not the colour space, decides, and only two PCS
                // values are accepted.
                switch (profile.getHeader().pcs) {
                    case 1281450528:
                    case 1482250784:
                        result = TransformFactory.createTransform(1, bCurve, toneCurve);
                        break;
                    default:
                        throw new NotSupportedException3(StringHelper.format("Wrong ColorSpace: {0}", new Object[]{com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper.box(profile.getHeader().pcs)}));
                }
            }
        }

        // Without a lookup tag in either direction only two colour spaces are handled, by types 6
        // and 0 with no lookup tag; every other profile is rejected as invalid.
        if (bCurve == null) {
            switch (profile.getHeader().colorSpace) {
                case 1196573017:
                    result = TransformFactory.createTransform(6, null, toneCurve);
                    break;
                case 1380401696:
                    result = TransformFactory.createTransform(0, null, toneCurve);
                    break;
                default:
                    throw new InvalidProfileException();
            }
        }
        if (result == null) {
            throw new TransformCreationException();
        }
        // initialize is private, so transforms get their profile, direction and intent only
        // through this path.
        result.initialize(profile, forwardTransformation, intent, bpc);
        return result;
    }

    public void prepare() {
        switch (renderingIntent) {
            case 0:
                // Intent 0 adjusts only profiles whose header version is below 0x04000000, whose
                // PCS passes isPcs and whose class differs from 1633842036.
                if ((com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper.castToInt64(profile.getHeader().version, 10)) < 0x04000000L &&
                        (MatrixMath.isPcs((profile.getHeader().pcs)) &&
                                (profile.getHeader().profileClass != 1633842036L))) {

                    prepared = true;
                    scale[0] = 0.9965153f;
                    scale[1] = 0.9965269f;
                    scale[2] = 0.9965208f;

                    offset[0] = 0.0016800256f;
                    offset[1] = 0.0017365766f;
                    offset[2] = 0.0014350219f;

                    // The stored pair maps x to x*s+o; when not inverse it is replaced by its
                    // exact inverse y*(1/s) - o/s, which for channel 0 gives about 1.003497 and
                    // -0.001686.
                    if (!inverse) {
                        scale[0] = 1.0f / scale[0];
                        scale[1] = 1.0f / scale[1];
                        scale[2] = 1.0f / scale[2];
                        offset[0] = -offset[0] * scale[0];
                        offset[1] = -offset[1] * scale[1];
                        offset[2] = -offset[2] * scale[2];
                    }
                }
                break;
            case 3:
                TagRegistry mediaWhitePoint = profile.getTag(2004119668);
                // Intent 3 requires an XYZ media white point tag and throws MissingTagException
                // without one, even when no adjustment would follow.
                if (mediaWhitePoint == null || !com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper.isInstanceOf(mediaWhitePoint, XyzTag.class)) {
                    throw new MissingTagException();
                }

                if ((XyzColor.notEquals(((XyzTag) mediaWhitePoint).getXyz(), profile.getHeader().illuminant))
                        && (MatrixMath.isPcs((profile.getHeader().pcs)))) {

                    prepared = true;
                    // Each scale is media white over header illuminant; 0.95 over 0.9642 gives
                    // about 0.9853, inverted to about 1.0149 in the non-inverse direction, with
                    // offsets zero.
                    scale[0] = ((XyzTag) mediaWhitePoint).getXyz().x / profile.getHeader().illuminant.x;
                    scale[1] = ((XyzTag) mediaWhitePoint).getXyz().y / profile.getHeader().illuminant.y;
                    scale[2] = ((XyzTag) mediaWhitePoint).getXyz().z / profile.getHeader().illuminant.z;

                    if (!inverse) {
                        scale[0] = 1.0f / scale[0];
                        scale[1] = 1.0f / scale[1];
                        scale[2] = 1.0f / scale[2];
                    }

                    offset[0] = 0.0f;
                    offset[1] = 0.0f;
                    offset[2] = 0.0f;
                }
                break;
        }

        // Runs after the intent step so the adjustment sees its values, or the zero-initialised
        // arrays when no intent case set them; prepared is then set even if the intent did
        // nothing.
        if (pendingStep != null) {
            pendingStep.adjust(scale, offset);
            pendingStep = null;

            prepared = true;
        }
    }

    public abstract void transform(float[] src);

    /**
     * Each direction wrapper calls applyProfile only when the stored direction matches and
     * otherwise leaves the colour unchanged.
     */
    public void transformInverse(float[] pcsColor) {
        if (inverse) {
            applyProfile(pcsColor);
        }
    }

    public void transformForward(float[] pcsColor) {
        if (!inverse) {
            applyProfile(pcsColor);
        }
    }

    /**
     * Modifies pcsColor in place and does nothing when the profile lacks tag 1667785060; a tag of
     * another type fails the cast.
     */
    public void applyProfile(float[] pcsColor) {
        TagRegistry tr = profile.getTag(1667785060);
        if (tr != null) {
            MatrixTag tag = ((MatrixTag) tr);

            // Matrices use indices 1 to 3 inside 4x4 arrays with row and column 0 left at zero,
            // the layout passed to MatrixMath.invert and multiply throughout this class.
            float[][] pcsColorants = new float[4][4];
            float[] values = tag.getMatrix();
            pcsColorants[1][1] = values[0];
            pcsColorants[1][2] = values[1];
            pcsColorants[1][3] = values[2];
            pcsColorants[2][1] = values[3];
            pcsColorants[2][2] = values[4];
            pcsColorants[2][3] = values[5];
            pcsColorants[3][1] = values[6];
            pcsColorants[3][2] = values[7];
            pcsColorants[3][3] = values[8];

            float[][] matr = MatrixMath.invert(pcsColorants);

            // The inverted matrix is only used by computeWhitePoint when the profile has no XYZ
            // media white point.
            float[] srcWp = this.computeWhitePoint(matr);
            float[] dstWp = {profile.getHeader().illuminant.x, profile.getHeader().illuminant.y, profile.getHeader().illuminant.z};
            boolean pcs32bit = false;
            // For this PCS value the colour is first converted to XYZ against the default white
            // point, using the normalised variant when isLutBased, and converted back at the end.
            if (profile.getHeader().pcs == 1281450528) {
                if (isLutBased()) {
                    ColorTransform2.labToXyzNormalizedWithWhite(pcsColor, pcs32bit, getWhitePoint());
                } else {
                    ColorTransform2.labToXyzWithWhite(pcsColor, pcs32bit, getWhitePoint());
                }
            }

            float[] p = new float[3];
            p[0] = matr[1][1] * pcsColor[0] + matr[1][2] * pcsColor[1] + matr[1][3] * pcsColor[2];
            p[1] = matr[2][1] * pcsColor[0] + matr[2][2] * pcsColor[1] + matr[2][3] * pcsColor[2];
            p[2] = matr[3][1] * pcsColor[0] + matr[3][2] * pcsColor[1] + matr[3][3] * pcsColor[2];

            // Both white points are mapped through the fixed matrix; the diagonal ratios
            // destination over source, wrapped by the matrix inverse and the matrix, form the
            // adaptation. When the white points match each ratio is 1 and the colour leaves as
            // matr times the input; a zero source response gives infinity or NaN by float
            // division.
            float[][] bradaptinv = getAdaptationMatrix();
            float[][] Ms = MatrixMath.invert(bradaptinv);
            float w1 = bradaptinv[1][1] * srcWp[0] + bradaptinv[1][2] * srcWp[1] + bradaptinv[1][3] * srcWp[2];
            float w2 = bradaptinv[2][1] * srcWp[0] + bradaptinv[2][2] * srcWp[1] + bradaptinv[2][3] * srcWp[2];
            float w3 = bradaptinv[3][1] * srcWp[0] + bradaptinv[3][2] * srcWp[1] + bradaptinv[3][3] * srcWp[2];
            float x1 = bradaptinv[1][1] * dstWp[0] + bradaptinv[1][2] * dstWp[1] + bradaptinv[1][3] * dstWp[2];
            float x2 = bradaptinv[2][1] * dstWp[0] + bradaptinv[2][2] * dstWp[1] + bradaptinv[2][3] * dstWp[2];
            float x3 = bradaptinv[3][1] * dstWp[0] + bradaptinv[3][2] * dstWp[1] + bradaptinv[3][3] * dstWp[2];
            float[][] Md = new float[4][4];
            Md[1][1] = x1 / w1;
            Md[2][2] = x2 / w2;
            Md[3][3] = x3 / w3;
            float[][] colorantModification = MatrixMath.multiply(MatrixMath.multiply(Ms, Md), bradaptinv);

            pcsColor[0] = colorantModification[1][1] * p[0] + colorantModification[1][2] * p[1] + colorantModification[1][3] * p[2];
            pcsColor[1] = colorantModification[2][1] * p[0] + colorantModification[2][2] * p[1] + colorantModification[2][3] * p[2];
            pcsColor[2] = colorantModification[3][1] * p[0] + colorantModification[3][2] * p[1] + colorantModification[3][3] * p[2];

            if (profile.getHeader().pcs == 1281450528) {
                if (isLutBased()) {
                    ColorTransform2.xyzToLabNormalizedWithWhite(pcsColor, pcs32bit, getWhitePoint());
                } else {
                    ColorTransform2.xyzToLabWithWhite(pcsColor, pcs32bit, getWhitePoint());
                }
            }
        }
    }

    /**
     * Direction swaps source and target: with inverse true, conversion runs from the colour space
     * to the PCS.
     */
    public long getSourceSpace() {
        return inverse ? profile.getHeader().colorSpace : profile.getHeader().pcs;
    }

    public long getTargetSpace() {
        return inverse ? profile.getHeader().pcs : profile.getHeader().colorSpace;
    }

    /**
     * Returns the tag only when it is a TransferFunction; a missing or differently typed tag
     * throws MissingTagException.
     */
    public TransferFunction getCurve(int signature) {
        TagRegistry curveTag = profile.getTag(signature);
        if ((curveTag != null) && (com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper.isInstanceOf(curveTag, TransferFunction.class))) {
            return (TransferFunction) curveTag;
        }

        throw new MissingTagException();
    }

    /**
     * Resets the stored curve, then samples its invert at 2048 evenly spaced inputs i/2047 from 0
     * to 1 (entry 1023 uses about 0.49976) into a new ToneCurve, which evaluate then interpolates.
     */
    public TransferFunction createCurve(int signature) {
        TransferFunction curve = getCurve(signature);
        curve.reset();
        ToneCurve lutCurve = new ToneCurve();
        lutCurve.setParams(new float[2048]);
        for (int i = 0; i < 2048; i++) {
            lutCurve.getParams()[i] = curve.invert(i / 2047.0f);
        }
        return lutCurve;
    }

    private void initialize(IccProfile profile, boolean inverse, int renderingIntent, boolean bpc) {
        this.profile = profile;
        this.inverse = inverse;
        this.renderingIntent = renderingIntent;
        this.blackCompensation = bpc;

        // defaultWhitePoint returns a new array of the three constants whatever the profile, and
        // getWhitePoint hands out this same array.
        this.whitePoint = defaultWhitePoint(profile);

        if (bpc) {
            this.pendingStep = new IccColorTransform(this.profile, this);
        }
    }

    /**
     * Prefers the XYZ media white point tag; otherwise the header illuminant multiplied by the
     * given matrix is used.
     */
    private float[] computeWhitePoint(float[][] pcsColorants) {
        float[] srcWp = {profile.getHeader().illuminant.x, profile.getHeader().illuminant.y, profile.getHeader().illuminant.z};
        TagRegistry mediaWhitePoint = profile.getTag(2004119668);
        if ((mediaWhitePoint != null)
                && (com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper.isInstanceOf(mediaWhitePoint, XyzTag.class))) {
            srcWp[0] = ((XyzTag) mediaWhitePoint).getXyz().x;
            srcWp[1] = ((XyzTag) mediaWhitePoint).getXyz().y;
            srcWp[2] = ((XyzTag) mediaWhitePoint).getXyz().z;
        } else {
            float[] p = new float[3];
            p[0] = pcsColorants[1][1] * srcWp[0] + pcsColorants[1][2] * srcWp[1] + pcsColorants[1][3] * srcWp[2];
            p[1] = pcsColorants[2][1] * srcWp[0] + pcsColorants[2][2] * srcWp[1] + pcsColorants[2][3] * srcWp[2];
            p[2] = pcsColorants[3][1] * srcWp[0] + pcsColorants[3][2] * srcWp[1] + pcsColorants[3][3] * srcWp[2];
            srcWp = p;
        }

        return srcWp;
    }

    /**
     * Applies the per-channel scale and offset in XYZ, clamping each result with clampPcsValue,
     * and round-trips through XYZ for the Lab-handling PCS value as applyProfile does.
     */
    private void applyScaleOffset(float[] pcsColor) {
        boolean pcs32bit = false;

        if (profile.getHeader().pcs == 1281450528) {
            if (isLutBased()) {
                ColorTransform2.labToXyzNormalizedWithWhite(pcsColor, pcs32bit, getWhitePoint());
            } else {
                ColorTransform2.labToXyzWithWhite(pcsColor, pcs32bit, getWhitePoint());
            }
        }

        pcsColor[0] = MatrixMath.clampPcsValue(pcsColor[0] * scale[0] + offset[0]);
        pcsColor[1] = MatrixMath.clampPcsValue(pcsColor[1] * scale[1] + offset[1]);
        pcsColor[2] = MatrixMath.clampPcsValue(pcsColor[2] * scale[2] + offset[2]);

        if (profile.getHeader().pcs == 1281450528) {
            if (isLutBased()) {
                ColorTransform2.xyzToLabNormalizedWithWhite(pcsColor, pcs32bit, getWhitePoint());
            } else {
                ColorTransform2.xyzToLabWithWhite(pcsColor, pcs32bit, getWhitePoint());
            }
        }
    }

    private float[] defaultWhitePoint(IccProfile profile) {
        return new float[]{WHITE_X, WHITE_Y, WHITE_Z};
    }

    /**
     * Both gates need prepare() to have set prepared plus the matching direction: applyForward
     * acts when not inverse, applyInverse when inverse.
     */
    protected void applyForward(float[] pcsColor) {
        if (prepared) {
            if (!inverse) {
                applyScaleOffset(pcsColor);
            }
        }
    }

    protected void applyInverse(float[] pcsColor) {
        if (prepared) {
            if (inverse) {
                applyScaleOffset(pcsColor);
            }
        }
    }

    public IccProfile getProfile() {
        return profile;
    }

    public boolean isInverse() {
        return inverse;
    }

    public int getRenderingIntent() {
        return renderingIntent;
    }

    public float[] getWhitePoint() {
        return whitePoint;
    }

    /**
     * Subclasses can override this to select the normalised Lab/XYZ conversions used in
     * applyProfile and applyScaleOffset.
     */
    public boolean isLutBased() {
        return false;
    }

    public float[] getColorValues() {
        return colorValues;
    }

    /**
     * Returns a fresh 1-based 3x3 constant matrix each call, so callers may invert and multiply it
     * without sharing state.
     */
    private float[][] getAdaptationMatrix() {
        float[][] bradapt = new float[4][4];
        bradapt[1][1] = 0.8951f;
        bradapt[1][2] = 0.2664f;
        bradapt[1][3] = -0.1614f;
        bradapt[2][1] = -0.7502f;
        bradapt[2][2] = 1.7135f;
        bradapt[2][3] = 0.0367f;
        bradapt[3][1] = 0.0389f;
        bradapt[3][2] = -0.0685f;
        bradapt[3][3] = 1.0296f;
        return bradapt;
    }
}
