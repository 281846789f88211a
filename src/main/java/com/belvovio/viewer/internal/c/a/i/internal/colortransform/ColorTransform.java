/*
 * Converts three-component colors between a profile's device color space and its profile
 * connection space (PCS). The static create method picks a concrete subclass from the profile's
 * tags and header. It then calls init, which stores the profile, direction and intent. The caller
 * must still call prepare before any transform; the gray and matrix subclasses extend prepare by
 * calling super.prepare and then loading their curves. prepare fills the shared scale and offset
 * arrays and the initialized flag, which preProcess and postProcess read to apply a per-channel
 * linear correction on the PCS side. applyChromaticAdaptation separately adapts PCS values from
 * the media white to the PCS illuminant.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colortransform;

import com.belvovio.viewer.internal.common.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.icc.util.InvalidHeaderException;
import com.belvovio.viewer.internal.c.a.i.internal.icc.util.LabConverter;
import com.belvovio.viewer.internal.c.a.i.internal.icc.util.MissingTagException;
import com.belvovio.viewer.internal.c.a.i.internal.icc.util.IccMath;
import com.belvovio.viewer.internal.c.a.i.internal.icc.tags.CurveTag;
import com.belvovio.viewer.internal.c.a.i.internal.icc.tags.ToneCurve;
import com.belvovio.viewer.internal.c.a.i.internal.icc.tags.XyzTag;
import com.belvovio.viewer.internal.c.a.i.internal.icc.tags.IccTag;
import com.belvovio.viewer.internal.c.a.i.internal.icc.tags.MatrixTag;
import com.belvovio.viewer.internal.c.a.i.internal.icc.XyzColor;
import com.belvovio.viewer.internal.c.a.i.internal.icc.ProfileHeader;
import com.belvovio.viewer.internal.c.a.i.internal.icc.IccProfile;
import com.belvovio.viewer.internal.colorimetry.TransformCallback;
import com.belvovio.viewer.internal.colorimetry.BlackPointCompensator;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Base class for color transform.
 */
public abstract class ColorTransform {

    /**
     * Black point constants.
     */
    protected static final float CIE_CONST_A = 0.00336F;
    protected static final float CIE_CONST_B = 0.0034731F;
    protected static final float CIE_CONST_C = 0.00287F;

    /**
     * Default white point.
     */
    protected static final float WHITE_X = 0.9642f;
    protected static final float WHITE_Y = 1.0f;
    protected static final float WHITE_Z = 0.8249f;

    /**
     * Per-channel multiplier for applyScale, filled by prepare for intents 0 and 3 or passed to
     * the black point callback; it is read only once initialized is true.
     */
    private final float[] scale = new float[3];
    /**
     * Per-channel addend paired with scale, applied as value * scale + offset before clamping.
     */
    private final float[] offset = new float[3];
    private IccProfile profile;
    private boolean inverse;
    private int renderingIntent;
    /**
     * Set by prepare when a PCS-side correction applies; preProcess and postProcess check it, so
     * without a correction values pass through them untouched.
     */
    private boolean initialized = false;
    /**
     * Reference white passed to every Lab/XYZ conversion in this class; init assigns a fresh
     * array, so each instance holds its own.
     */
    private float[] whitePoint = null;

    /**
     * Callback.
     */
    protected boolean hasCallback = true;
    /**
     * Black point compensator created by init when hasCallback is set; prepare hands it the scale
     * and offset arrays once and then drops it.
     */
    private TransformCallback callback;

    /**
     * Temporary values.
     */
    protected float[] values = new float[3];

    /**
     * Initializes transform.
     *
     * @param profile          Profile.
     * @param inverse          Inverse-flag.
     * @param renderingIntent  Rendering intent.
     * @param hasCallback      Whether to build the black point compensation callback.
     * @param withAuxTag       Whether to load the auxiliary tag.
     * @return Transformation.
     */
    public static ColorTransform create(IccProfile profile, boolean inverse, int renderingIntent, boolean hasCallback, boolean withAuxTag) {
        int transformationType;
        IccTag tag;

        // Every path below either assigns a transform or throws, so init never receives null.
        ColorTransform transform = null;

        // Rendering intent 3 uses the tags of rendering intent 1.
        int tagIntent = renderingIntent;
        // Intent 3 borrows intent 1's lookup tag; for example, requesting intent 3 looks up the
        // base signature plus 1.
        if (tagIntent == 3) {
            tagIntent = 1;
        }

        // Aux tag
        IccTag auxTag = withAuxTag ? profile.getTag(1919510320) : null;

        // Default lookup table
        if (inverse) {
            // A2B
            tag = profile.getTag(1093812784 + tagIntent);
            // Falls back to the base signature, the intent-0 tag, when the intent-specific tag is
            // absent.
            if (tag == null) {
                tag = profile.getTag(1093812784);
            }
            if (tag != null) {
                // In the inverse direction the source is the device space, so the device color
                // space picks the pipeline type. Type 1 and type 2 both reach the same pipeline
                // class through the factory.
                long colorSpace = profile.getHeader().getColorSpace();
                switch ((int) colorSpace) {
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
                        transformationType = 1;
                        transform = ColorTransformFactory.create(transformationType, tag, auxTag);
                        break;
                    case 876825682:
                    case 1129142603:
                        transformationType = 2;
                        transform = ColorTransformFactory.create(transformationType, tag, auxTag);
                        break;
                    default:
                        throw new NotSupportedException(StringHelper.format("Not supported ColorSpace: {0}",
                                new Object[]{colorSpace}));
                }
            }
        } else {
            // B2A
            tag = profile.getTag(1110589744 + tagIntent);
            // Same fallback to the base signature as in the inverse branch.
            if (tag == null) {
                tag = profile.getTag(1110589744);
            }
            if (tag != null) {
                // The forward direction starts from the PCS, so only the two listed PCS values are
                // accepted and anything else throws.
                long pcs = profile.getHeader().getPcs();
                switch ((int) pcs) {
                    case 1281450528:
                    case 1482250784:
                        transformationType = 1;
                        transform = ColorTransformFactory.create(transformationType, tag, auxTag);
                        break;
                    default:
                        throw new NotSupportedException(StringHelper.format("Wrong ColorSpace: {0}", new Object[]{pcs}));
                }
            }
        }

        // No lookup table: gray or matrix transformation
        if (tag == null) {
            // Without a lookup tag the device color space alone decides: one value gives the gray
            // transform (type 6), another the matrix transform (type 0), and any other header
            // throws InvalidHeaderException.
            switch ((int) profile.getHeader().getColorSpace()) {
                case 1196573017:
                    transformationType = 6;
                    transform = ColorTransformFactory.create(transformationType, null, auxTag);
                    break;
                case 1380401696:
                    transformationType = 0;
                    transform = ColorTransformFactory.create(transformationType, null, auxTag);
                    break;
                default:
                    throw new InvalidHeaderException();
            }
        }

        // init stores the settings but does not prepare the transform; the caller must call
        // prepare before transform.
        transform.init(profile, inverse, renderingIntent, hasCallback);
        return transform;
    }

    /**
     * Prepares linear transformation.
     */
    public void prepare() {
        // Reads header fields that decide whether intents 0 and 3 need a PCS-side correction; init
        // must already have set the profile.
        ProfileHeader header = this.profile.getHeader();
        IccTag tag;
        XyzColor background;
        XyzTag mediaWhitePoint;
        XyzColor mediaWhite;

        // Only intents 0 and 3 set a correction here; other intents leave scale, offset and
        // initialized unchanged unless the callback below runs.
        switch (this.renderingIntent) {
            case 0:
                // Black point scaling for older, non-abstract profiles.
                if ((header.getVersion() & 0xffffffffL) < 67108864L && IccMath.isPcsSpace(header.getPcs())
                    && header.getDeviceClass() != 1633842036L) {
                    // Applies only when the version, read as unsigned 32 bits, is below 67108864,
                    // the PCS passes isPcsSpace, and the device class is not the excluded one.
                    this.initialized = true;

                    // These fixed coefficients describe the inverse-direction mapping, value *
                    // scale + offset.
                    this.scale[0] = 0.9965153F;
                    this.scale[1] = 0.9965269F;
                    this.scale[2] = 0.9965208F;
                    this.offset[0] = 0.0016800256F;
                    this.offset[1] = 0.0017365766F;
                    this.offset[2] = 0.0014350219F;

                    if (!this.inverse) {
                        // Reverses the transform
                        this.scale[0] = 1.0f / this.scale[0];
                        // The forward direction uses the algebraic inverse, y * (1 / scale) -
                        // offset / scale; for example, channel 0 gets scale 1 / 0.9965153 ≈
                        // 1.003497.
                        this.scale[1] = 1.0f / this.scale[1];
                        this.scale[2] = 1.0f / this.scale[2];

                        // Must run after the scale is inverted, because the offset multiplies by
                        // the new reciprocal; channel 0 becomes -0.0016800256 * 1.003497 ≈
                        // -0.0016859.
                        this.offset[0] = -this.offset[0] * this.scale[0];
                        this.offset[1] = -this.offset[1] * this.scale[1];
                        this.offset[2] = -this.offset[2] * this.scale[2];
                    }
                }
                break;
            case 3:
                // Scales the media white point to the illuminant of the profile.
                tag = this.profile.getTag(2004119668);
                // Intent 3 requires a media white tag of XyzTag type; a missing tag or one of
                // another type throws instead of skipping the correction.
                if (tag == null || !TypeHelper.isInstance(tag, XyzTag.class)) {
                    throw new MissingTagException();
                }
                mediaWhitePoint = (XyzTag) tag;
                background = header.getIlluminant();
                mediaWhite = mediaWhitePoint.getXyz();
                // A correction is set only when the media white differs from the header
                // illuminant. For example, a media white X of 0.95 over an illuminant X of 0.9642
                // gives scale ≈ 0.9853 inverse, or ≈ 1.0149 forward.
                if (XyzColor.areNotEqual(mediaWhite, background) && IccMath.isPcsSpace(header.getPcs())) {
                    this.initialized = true;
                    this.scale[0] = mediaWhite.getX() / background.getX();
                    this.scale[1] = mediaWhite.getY() / background.getY();
                    this.scale[2] = mediaWhite.getZ() / background.getZ();
                    if (!this.inverse) {
                        this.scale[0] = 1.0f / this.scale[0];
                        this.scale[1] = 1.0f / this.scale[1];
                        this.scale[2] = 1.0f / this.scale[2];
                    }
                    // Offsets are reset to zero because this intent is a pure scale.
                    this.offset[0] = 0.0f;
                    this.offset[1] = 0.0f;
                    this.offset[2] = 0.0f;
                }
                break;
            default:
                break;
        }

        // Sets callback
        if (this.callback != null) {
            // Passes the live scale and offset arrays, so whatever the callback writes into them
            // is what applyScale uses later.
            this.callback.prepare(this.scale, this.offset);
            // Clearing the reference makes the callback run at most once, even if prepare is
            // called again. initialized is forced true so the PCS-side scaling runs from then on.
            this.callback = null;
            this.initialized = true;
        }
    }

    /**
     * Transforms specified values in transform-space.
     *
     * @param values Values.
     */
    public abstract void transform(float[] values);

    /**
     * Applies chromatic adaptation if this instance is inversed.
     */
    public void applyIfInverse(float[] values) {
        // Runs only in the inverse direction, whose target is the PCS according to
        // getTargetColorSpace.
        if (this.inverse) {
            applyChromaticAdaptation(values);
        }
    }

    /**
     * Applies chromatic adaptation if this instance is forward.
     */
    public void applyIfForward(float[] values) {
        // Runs only in the forward direction, whose source is the PCS.
        if (!this.inverse) {
            applyChromaticAdaptation(values);
        }
    }

    /**
     * Applies chromatic adaptation.
     *
     * @param values Values.
     */
    public void applyChromaticAdaptation(float[] values) {
        // Without the adaptation tag, the values are left unchanged.
        IccTag tag = this.profile.getTag(1667785060);
        if (tag == null) {
            return;
        }

        MatrixTag mediaWhitePointAdaptationTag = (MatrixTag) tag;
        // Matrices here are 4x4 with the 3x3 data in indices 1 to 3 and row and column 0 left
        // zero, the same layout bradfordMatrix uses.
        float[][] mInverse = new float[4][4];
        float[] matrix = mediaWhitePointAdaptationTag.getMatrix();

        // The tag's nine entries are read row-major into rows 1 to 3 and columns 1 to 3.
        mInverse[1][1] = matrix[0];
        mInverse[1][2] = matrix[1];
        mInverse[1][3] = matrix[2];
        mInverse[2][1] = matrix[3];
        mInverse[2][2] = matrix[4];
        mInverse[2][3] = matrix[5];
        mInverse[3][1] = matrix[6];
        mInverse[3][2] = matrix[7];
        mInverse[3][3] = matrix[8];
        // The inverse both undoes the adaptation already contained in the PCS values and, in
        // computeWhitePoint, derives a media white when no media white tag exists.
        mInverse = IccMath.invert4x4(mInverse);

        // Loads media white point.
        float[] wpMediaWhite = computeWhitePoint(mInverse);

        // Loads PCS white point.
        float[] wpPcsWhite = new float[]{
            this.profile.getHeader().getIlluminant().getX(),
            this.profile.getHeader().getIlluminant().getY(),
            this.profile.getHeader().getIlluminant().getZ()
        };

        float a;
        float b;
        float c;
        float[][] matrix1;

        // Undoes Lab conversion.
        if (this.profile.getHeader().getPcs() == 1281450528L) {
            // Lab PCS values are first turned into XYZ because the matrices below operate on XYZ;
            // isLegacyAdaptation chooses which converter pair is used.
            if (isLegacyAdaptation()) {
                LabConverter.encodeAndLabToXyz(values, false, getWhitePoint());
            } else {
                LabConverter.labToXyzWithWhite(values, false, getWhitePoint());
            }
        }

        // Applies media white point adaptation.
        a = mInverse[1][1] * values[0] + mInverse[1][2] * values[1] + mInverse[1][3] * values[2];
        // Multiplying by the inverted adaptation matrix gives values relative to the media white.
        b = mInverse[2][1] * values[0] + mInverse[2][2] * values[1] + mInverse[2][3] * values[2];
        c = mInverse[3][1] * values[0] + mInverse[3][2] * values[1] + mInverse[3][3] * values[2];

        // All three sums are computed before any element is overwritten, because each sum reads
        // all three original inputs.
        values[0] = a;
        values[1] = b;
        values[2] = c;

        // Loads Bradford matrix and inverse.
        float[][] mb = bradfordMatrix();
        // The inverse is used to return from cone space after the per-channel scaling.
        float[][] mbInverse = IccMath.invert4x4(mb);

        // Loads chromatic adaptation source.

        a = mb[1][1] * wpMediaWhite[0] + mb[1][2] * wpMediaWhite[1] + mb[1][3] * wpMediaWhite[2];
        // The media white in Bradford cone space is the adaptation source.
        b = mb[2][1] * wpMediaWhite[0] + mb[2][2] * wpMediaWhite[1] + mb[2][3] * wpMediaWhite[2];
        c = mb[3][1] * wpMediaWhite[0] + mb[3][2] * wpMediaWhite[1] + mb[3][3] * wpMediaWhite[2];
        wpMediaWhite[0] = a;
        wpMediaWhite[1] = b;
        wpMediaWhite[2] = c;

        // Loads chromatic adaptation destination.
        a = mb[1][1] * wpPcsWhite[0] + mb[1][2] * wpPcsWhite[1] + mb[1][3] * wpPcsWhite[2];
        // The PCS illuminant in cone space is the adaptation destination.
        b = mb[2][1] * wpPcsWhite[0] + mb[2][2] * wpPcsWhite[1] + mb[2][3] * wpPcsWhite[2];
        c = mb[3][1] * wpPcsWhite[0] + mb[3][2] * wpPcsWhite[1] + mb[3][3] * wpPcsWhite[2];
        wpPcsWhite[0] = a;
        wpPcsWhite[1] = b;
        wpPcsWhite[2] = c;

        // Loads scale matrix.
        matrix1 = new float[4][4];
        // Diagonal scale of destination over source per cone channel; for example, 0.96 over 0.95
        // multiplies that channel by about 1.0105. The composite Mb⁻¹ · S · Mb then adapts XYZ
        // values in one matrix step.
        matrix1[1][1] = wpPcsWhite[0] / wpMediaWhite[0];
        matrix1[2][2] = wpPcsWhite[1] / wpMediaWhite[1];
        matrix1[3][3] = wpPcsWhite[2] / wpMediaWhite[2];

        // Loads final matrix.
        float[][] m = IccMath.multiply4x4(IccMath.multiply4x4(mbInverse, matrix1), mb);

        // Applies matrix.
        a = m[1][1] * values[0] + m[1][2] * values[1] + m[1][3] * values[2];
        b = m[2][1] * values[0] + m[2][2] * values[1] + m[2][3] * values[2];
        c = m[3][1] * values[0] + m[3][2] * values[1] + m[3][3] * values[2];
        values[0] = a;
        values[1] = b;
        values[2] = c;

        // Undoes temporary Lab conversion.
        if (this.profile.getHeader().getPcs() == 1281450528L) {
            // Converts back to Lab so the caller receives values in the same encoding it passed
            // in.
            if (isLegacyAdaptation()) {
                LabConverter.decodeAndXyzToLab(values, false, getWhitePoint());
            } else {
                LabConverter.xyzToLabWithWhite(values, false, getWhitePoint());
            }
        }
    }

    /**
     * Returns color space used from this instance.
     *
     * @return Color space.
     */
    public long getSourceColorSpace() {
        // In the inverse direction the source is the device space and the target is the PCS; the
        // forward direction swaps them.
        return this.inverse ? this.profile.getHeader().getColorSpace() : this.profile.getHeader().getPcs();
    }

    /**
     * Returns target color space.
     *
     * @return Color space.
     */
    public long getTargetColorSpace() {
        return this.inverse ? this.profile.getHeader().getPcs() : this.profile.getHeader().getColorSpace();
    }

    /**
     * Gets curve.
     *
     * @param signature Signature.
     * @return Tone curve.
     */
    public ToneCurve getCurveTag(int signature) {
        IccTag tag = this.profile.getTag(signature);
        // Both a missing tag and a tag that is not a ToneCurve throw MissingTagException.
        if (tag == null || !TypeHelper.isInstance(tag, ToneCurve.class)) {
            throw new MissingTagException();
        }

        ToneCurve toneCurve = (ToneCurve) tag;
        return toneCurve;
    }

    /**
     * Builds lookup table.
     *
     * @param signature Signature.
     * @return Lookup table.
     */
    public ToneCurve buildLookupTable(int signature) {
        // Creates precomputed lookup tag.
        ToneCurve source = getCurveTag(signature);
        source.reset();

        CurveTag curveTag = new CurveTag();
        float[] curveValues = new float[2048];
        curveTag.setTable(curveValues);
        // Samples the curve's inverse at 2048 evenly spaced inputs from 0 to 1 inclusive; for
        // example, index 1 samples 1/2047 ≈ 0.000489 and index 2047 samples 1.0. The subclasses
        // use this table for the forward, PCS-to-device direction.
        for (int i = 0; i < 2048; ++i) {
            curveValues[i] = source.inverse(i / 2047.0F);
        }
        return curveTag;
    }

    /**
     * Initializes transform.
     *
     * @param profile         Profile.
     * @param inverse         Inverse-flag.
     * @param renderingIntent Rendering intent.
     * @param hasCallback     Whether to build the black point compensation callback.
     */
    private void init(IccProfile profile, boolean inverse, int renderingIntent, boolean hasCallback) {
        this.profile = profile;
        this.inverse = inverse;
        this.renderingIntent = renderingIntent;
        // hasCallback is kept in the protected field even when false, so subclasses can read the
        // choice.
        this.hasCallback = hasCallback;

        // Initializes default values.
        this.whitePoint = defaultWhitePoint(profile);

        // Builds black point compensation callback, if needed.
        if (hasCallback) {
            // The compensator receives this transform itself, so it is created only after the
            // profile, direction and intent are stored.
            this.callback = new BlackPointCompensator(this.profile, this);
        }
    }

    /**
     * Evaluates and loads media white point.
     *
     * @param matrix Matrix.
     * @return White point.
     */
    private float[] computeWhitePoint(float[][] matrix) {
        // The header illuminant is the starting value and fallback.
        float[] whitePoint = new float[]{
            this.profile.getHeader().getIlluminant().getX(),
            this.profile.getHeader().getIlluminant().getY(),
            this.profile.getHeader().getIlluminant().getZ(),
        };

        IccTag tag = this.profile.getTag(2004119668);
        // A media white tag of XyzTag type wins. Otherwise the illuminant is passed through the
        // given matrix, which applyChromaticAdaptation supplies as the inverted adaptation matrix.
        if (tag != null && TypeHelper.isInstance(tag, XyzTag.class)) {
            XyzTag xyzTag = (XyzTag) tag;
            whitePoint[0] = xyzTag.getXyz().getX();
            whitePoint[1] = xyzTag.getXyz().getY();
            whitePoint[2] = xyzTag.getXyz().getZ();
        } else {
            float a = matrix[1][1] * whitePoint[0] + matrix[1][2] * whitePoint[1] + matrix[1][3] * whitePoint[2];
            float b = matrix[2][1] * whitePoint[0] + matrix[2][2] * whitePoint[1] + matrix[2][3] * whitePoint[2];
            float c = matrix[3][1] * whitePoint[0] + matrix[3][2] * whitePoint[1] + matrix[3][3] * whitePoint[2];
            whitePoint[0] = a;
            whitePoint[1] = b;
            whitePoint[2] = c;
        }
        return whitePoint;
    }

    /**
     * Applies current scale and offset.
     *
     * @param values Values.
     */
    private void applyScale(float[] values) {
        long pcsSpace = this.profile.getHeader().getPcs();

        // Lab PCS values are converted to XYZ so that the scale and offset act on linear XYZ.
        if (pcsSpace == 1281450528L) {
            if (isLegacyAdaptation()) {
                LabConverter.encodeAndLabToXyz(values, true, getWhitePoint());
            } else {
                LabConverter.labToXyzWithWhite(values, true, getWhitePoint());
            }
        }

        // Negative results are clamped to zero; for example, forward intent 0 with a channel value
        // of 0 gives 0 * 1.0035 - 0.00169, which becomes 0.
        values[0] = IccMath.clampNonNegative(values[0] * this.scale[0] + this.offset[0]);
        values[1] = IccMath.clampNonNegative(values[1] * this.scale[1] + this.offset[1]);
        values[2] = IccMath.clampNonNegative(values[2] * this.scale[2] + this.offset[2]);

        if (pcsSpace == 1281450528L) {
            if (isLegacyAdaptation()) {
                LabConverter.decodeAndXyzToLab(values, true, getWhitePoint());
            } else {
                LabConverter.xyzToLabWithWhite(values, true, getWhitePoint());
            }
        }
    }

    /**
     * Returns default white point.
     *
     * @param profile Profile.
     * @return White point.
     */
    private static float[] defaultWhitePoint(IccProfile profile) {
        // Returns the fixed default constants as a new array on each call; the profile argument
        // does not affect the result.
        return new float[]{WHITE_X, WHITE_Y, WHITE_Z};
    }

    /**
     * Prepares input values.
     *
     * @param values Values.
     */
    protected void preProcess(float[] values) {
        // Forward input is PCS, so the correction runs before the subclass's own conversion.
        if (this.initialized && !this.inverse) {
            applyScale(values);
        }
    }

    /**
     * Postprocesses output values.
     *
     * @param values Values.
     */
    protected void postProcess(float[] values) {
        // Inverse output is PCS, so the correction runs after the subclass's own conversion.
        if (this.initialized && this.inverse) {
            applyScale(values);
        }
    }

    /**
     * Returns profile.
     *
     * @return Profile.
     */
    public IccProfile getProfile() {
        return profile;
    }

    /**
     * Returns inverse-flag.
     *
     * @return Inverse-flag.
     */
    public boolean isInverse() {
        return inverse;
    }

    /**
     * Returns rendering intent.
     *
     * @return Rendering intent.
     */
    public int getRenderingIntent() {
        return renderingIntent;
    }

    /**
     * Returns white point.
     *
     * @return White point.
     */
    public float[] getWhitePoint() {
        // Returns the stored array itself, so a caller that modifies it changes the white used by
        // later conversions.
        return whitePoint;
    }

    /**
     * Returns a value indicating legacy adaptation mode used in transforming colors.
     *
     * @return {@code true} if legacy adaptation mode is in use.
     */
    public boolean isLegacyAdaptation() {
        // The base class selects the non-legacy LabConverter pair; subclasses may override this
        // method to select the other pair.
        return false;
    }

    /**
     * Returns temporary values.
     *
     * @return Temporary values.
     */
    public float[] getValues() {
        // Returns the shared scratch array itself, not a copy.
        return values;
    }

    /**
     * Bradford cone-response matrix in the 4x4 layout used here, with row and column 0 left zero.
     */
    private static float[][] bradfordMatrix() {
        // Constructs bradford matrix.
        float[][] m = new float[4][4];
        m[1][1] = 0.8951f;
        m[1][2] = 0.2664f;
        m[1][3] = -0.1614f;
        m[2][1] = -0.7502f;
        m[2][2] = 1.7135f;
        m[2][3] = 0.0367f;
        m[3][1] = 0.0389f;
        m[3][2] = -0.0685f;
        m[3][3] = 1.0296f;

        return m;
    }
}
