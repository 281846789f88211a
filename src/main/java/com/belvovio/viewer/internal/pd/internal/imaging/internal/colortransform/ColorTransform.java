/*
 * Converts pixel values between a profile's device colour space and its connection space (PCS)
 * using ICC profile tags. The static create picks a concrete subclass from the intent-specific LUT
 * tag and the header signatures, or falls back to a gray or matrix transform, and then init stores
 * the profile, direction and intent. Callers then run prepare, which fills the shared scale and
 * offset arrays for the perceptual or absolute intent and runs any pending correction callback,
 * before calling transform on float pixel arrays. Subclass transform methods wrap their work in
 * applyIfBackward and applyIfForward, so the scale-offset correction acts on PCS values.
 * applyPipeline separately undoes a 'chad' adaptation with a Bradford step.
 */
package com.belvovio.viewer.internal.pd.internal.imaging.internal.colortransform;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ColorProfileException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.MissingTagException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.CurveValuesTag;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.LookupTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.ProfileTag;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.TransferCurve;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.XyzTag;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.iccprofile.ColorProfile;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.iccprofile.ProfileHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.iccprofile.XyzValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.icc.ColorSpaceHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.icc.LabConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.correction.CorrectionCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.correction.CorrectionTask;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

public abstract class ColorTransform {
    /**
     * For each channel, the fixed perceptual scales in prepare equal 1 minus black point over
     * white: for X, 1 - 0.00336 / 0.9642 ≈ 0.9965153, and for Y, 1 - 0.0034731 / 1.0 = 0.9965269.
     */
    protected static final float BLACK_POINT_X = 0.00336f;
    protected static final float BLACK_POINT_Y = 0.0034731f;
    protected static final float BLACK_POINT_Z = 0.00287f;
    protected static final float WHITE_X = 0.9642f;
    protected static final float WHITE_Y = 1.0f;
    protected static final float WHITE_Z = 0.8249f;
    /**
     * Per-channel multiplier used by applyScaleOffset as value * scale + offset. prepare or the
     * correction callback fills it, and it takes effect only once initialized is true.
     */
    private final float[] scale = new float[3];
    private final float[] offset = new float[3];
    /**
     * When this is true at init, a CorrectionTask is queued, and prepare runs it once at its end.
     */
    protected boolean needsRefresh = true;
    /**
     * getSize returns this array itself rather than a copy, so callers share it.
     */
    protected float[] size = new float[3];
    private ColorProfile profile;
    private boolean forward;
    private int intent;
    /**
     * Gates applyIfForward and applyIfBackward. It is set only when prepare actually produced
     * scale and offset values.
     */
    private boolean initialized = false;
    /**
     * init sets this to the fixed default white, and it is the reference white passed to the Lab
     * conversions here.
     */
    private float[] whitePoint = null;
    /**
     * Non-null only between an init with needsRefresh and the first prepare, which runs it and
     * then clears it.
     */
    private CorrectionCallback correctionCallback;

    /**
     * Selection order is the intent-specific LUT tag, then the intent-0 LUT tag, then a gray (6)
     * or matrix (0) fallback when no LUT exists. Unknown signatures throw NotSupportedException or
     * ColorProfileException. Example: forward with intent 2 looks up 1093812784 + 2 and falls back
     * to 1093812784 if that tag is absent.
     */
    public static ColorTransform create(ColorProfile profile, boolean forward, int intent, boolean needsRefresh, boolean withIntentGamut) {
        // absolute colorimetric intent uses the relative colorimetric tables
        int tagIntent = intent;
        // Only the tag lookup is remapped. The stored intent stays 3, so prepare still applies the
        // media-white scaling for it.
        if (tagIntent == 3) {
            tagIntent = 1;
        }

        // 'rig0' tag
        ProfileTag gamutTag = withIntentGamut ? profile.getTag(1919510320) : null;
        ProfileTag lutTag = null;
        ColorTransform transform;
        if (forward) {
            // 'A2B0' + intent, falling back to 'A2B0'
            lutTag = profile.getTag((int)(1093812784L + (long)tagIntent));
            if (lutTag == null) {
                lutTag = profile.getTag(1093812784);
            }

            // Forward LUTs accept the listed device colour spaces. Factory types 1 and 2 both
            // yield a CurveMatrixTransform built from the LUT and the optional gamut tag.
            if (lutTag != null) {
                long colorSpace = profile.getHeader().getColorSpace();
                switch((int)colorSpace) {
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
                        transform = ColorTransformFactory.create(1, lutTag, gamutTag);
                        break;
                    case 876825682:
                    case 1129142603:
                        transform = ColorTransformFactory.create(2, lutTag, gamutTag);
                        break;
                    default:
                        throw new NotSupportedException(StringUtils.format("Not supported ColorSpace: {0}", new Object[]{colorSpace}));
                }
            } else {
                transform = null;
            }
        } else {
            // 'B2A0' + intent, falling back to 'B2A0'
            lutTag = profile.getTag((int)(1110589744L + (long)tagIntent));
            if (lutTag == null) {
                lutTag = profile.getTag(1110589744);
            }

            // Backward LUTs are checked against the PCS signature rather than the device colour
            // space, because data flows from PCS to device.
            if (lutTag != null) {
                long pcs = profile.getHeader().getPcs();
                switch((int)pcs) {
                    case 1281450528:
                    case 1482250784:
                        transform = ColorTransformFactory.create(1, lutTag, gamutTag);
                        break;
                    default:
                        throw new NotSupportedException(StringUtils.format("Wrong ColorSpace: {0}", new Object[]{pcs}));
                }
            } else {
                transform = null;
            }
        }

        // Reached in either direction when no LUT tag exists. The fallback class depends on the
        // device colour space alone, so the same gray or matrix class serves both directions.
        if (lutTag == null) {
            switch((int)profile.getHeader().getColorSpace()) {
                case 1196573017:
                    transform = ColorTransformFactory.create(6, (ProfileTag)null, gamutTag);
                    break;
                case 1380401696:
                    transform = ColorTransformFactory.create(0, (ProfileTag)null, gamutTag);
                    break;
                default:
                    throw new ColorProfileException();
            }
        }

        // Without init here, prepare and transform would find no profile, direction or white
        // point.
        transform.init(profile, forward, intent, needsRefresh);
        return transform;
    }

    /**
     * Must run before transform; the subclasses call it first and then load their curves. Only
     * intents 0 and 3 set scale and offset here. Intents 1 and 2 leave initialized false unless a
     * correction callback runs.
     */
    public void prepare() {
        ProfileHeader header = this.profile.getHeader();
        switch(this.intent) {
            case 0:
                // profiles older than version 4 get the perceptual black point correction
                if ((header.getSize() & 4294967295L) < 67108864L && ColorSpaceHelper.isSupportedPcs(header.getPcs()) && header.getDeviceClass() != 1633842036L) {
                    this.initialized = true;
                    this.scale[0] = 0.9965153f;
                    this.scale[1] = 0.9965269f;
                    this.scale[2] = 0.9965208f;
                    this.offset[0] = 0.0016800256f;
                    this.offset[1] = 0.0017365766f;
                    this.offset[2] = 0.0014350219f;
                    // Backward inverts y = x*s + o into x = y*(1/s) + (-o/s). For example, the X
                    // scale becomes ≈1.0034969 and the X offset ≈ -0.0016859.
                    if (!this.forward) {
                        this.scale[0] = 1.0f / this.scale[0];
                        this.scale[1] = 1.0f / this.scale[1];
                        this.scale[2] = 1.0f / this.scale[2];
                        this.offset[0] = -this.offset[0] * this.scale[0];
                        this.offset[1] = -this.offset[1] * this.scale[1];
                        this.offset[2] = -this.offset[2] * this.scale[2];
                    }
                }
                break;
            case 3:
                // 'wtpt' media white point tag
                ProfileTag tag = this.profile.getTag(2004119668);
                // A missing or non-XYZ media white tag is fatal for the absolute intent, even
                // before the code checks whether any scaling is needed.
                if (tag == null || !TypeHelper.isOfType(tag, XyzTag.class)) {
                    throw new MissingTagException();
                }

                XyzTag mediaWhite = (XyzTag)tag;
                XyzValue illuminant = header.getIlluminant();
                // Scaling happens only when the media white differs from the illuminant. For
                // example, a media white X of 0.95 against an illuminant X of 0.9642 gives a scale
                // of ≈0.9853 forward and ≈1.0149 backward.
                if (XyzValue.areNotEqual(mediaWhite.getValue(), illuminant)) {
                    if (ColorSpaceHelper.isSupportedPcs(header.getPcs())) {
                        this.initialized = true;
                        this.scale[0] = mediaWhite.getValue().getXValue() / illuminant.getXValue();
                        this.scale[1] = mediaWhite.getValue().getYValue() / illuminant.getYValue();
                        this.scale[2] = mediaWhite.getValue().getZValue() / illuminant.getZValue();
                        if (!this.forward) {
                            this.scale[0] = 1.0f / this.scale[0];
                            this.scale[1] = 1.0f / this.scale[1];
                            this.scale[2] = 1.0f / this.scale[2];
                        }

                        // Absolute scaling is purely multiplicative, so the offsets are zero.
                        this.offset[0] = 0.0f;
                        this.offset[1] = 0.0f;
                        this.offset[2] = 0.0f;
                    }
                }
        }

        // Runs after the intent branch, so the callback receives those values and may adjust them;
        // it gets zero-filled arrays if no branch set them. Clearing it means later prepare calls
        // skip it.
        if (this.correctionCallback != null) {
            this.correctionCallback.apply(this.scale, this.offset);
            this.correctionCallback = null;
            this.initialized = true;
        }

    }

    public abstract void transform(float[] pixel);

    /**
     * This and transformIfBackward run the chad pipeline only when the transform's direction
     * matches.
     */
    public void transformIfForward(float[] pixel) {
        if (this.forward) {
            this.applyPipeline(pixel);
        }

    }

    public void transformIfBackward(float[] pixel) {
        if (!this.forward) {
            this.applyPipeline(pixel);
        }

    }

    /**
     * Does nothing without a 'chad' tag. Otherwise, Lab input (PCS 1281450528) is decoded to XYZ,
     * multiplied by the inverse chad matrix, adapted from the media white to the illuminant with
     * Bradford, and re-encoded. The Lab conversions here do not clip, unlike those in
     * applyScaleOffset.
     */
    public void applyPipeline(float[] pixel) {
        // 'chad' chromatic adaptation tag
        ProfileTag tag = this.profile.getTag(1667785060);
        if (tag != null) {
            // Matrices are 4x4 with row and column 0 left zero, and only indices 1..3 are used.
            // The cast below throws ClassCastException for another tag type, and nine values are
            // read row by row.
            float[][] chad = new float[4][4];
            CurveValuesTag chadTag = (CurveValuesTag)tag;
            float[] values = chadTag.getValues();
            chad[1][1] = values[0];
            chad[1][2] = values[1];
            chad[1][3] = values[2];
            chad[2][1] = values[3];
            chad[2][2] = values[4];
            chad[2][3] = values[5];
            chad[3][1] = values[6];
            chad[3][2] = values[7];
            chad[3][3] = values[8];
            float[][] inverseChad = ColorSpaceHelper.invertMatrix(chad);
            // The media white comes from the illuminant mapped through the inverse chad matrix
            // only when no 'wtpt' tag exists.
            float[] mediaWhite = this.computeWhitePoint(inverseChad);
            float[] illuminant = new float[]{this.profile.getHeader().getIlluminant().getXValue(), this.profile.getHeader().getIlluminant().getYValue(), this.profile.getHeader().getIlluminant().getZValue()};
            boolean clip = false;
            if (this.profile.getHeader().getPcs() == 1281450528L) {
                if (this.usesAlternateEncoding()) {
                    LabConverter.decodeLabWithWhite(pixel, clip, this.getWhitePoint());
                } else {
                    LabConverter.labToXyzPcsWithWhite(pixel, clip, this.getWhitePoint());
                }
            }

            float x = pixel[0];
            float y = pixel[1];
            float z = pixel[2];
            pixel[0] = inverseChad[1][1] * x + inverseChad[1][2] * y + inverseChad[1][3] * z;
            pixel[1] = inverseChad[2][1] * x + inverseChad[2][2] * y + inverseChad[2][3] * z;
            pixel[2] = inverseChad[3][1] * x + inverseChad[3][2] * y + inverseChad[3][3] * z;
            float[][] bradford = getBradfordMatrix();
            float[][] inverseBradford = ColorSpaceHelper.invertMatrix(bradford);
            float[][] adaptation = new float[4][4];
            // The source and target cone responses are the Bradford matrix times the media white
            // and times the illuminant.
            float sourceRho = bradford[1][1] * mediaWhite[0] + bradford[1][2] * mediaWhite[1] + bradford[1][3] * mediaWhite[2];
            float sourceGamma = bradford[2][1] * mediaWhite[0] + bradford[2][2] * mediaWhite[1] + bradford[2][3] * mediaWhite[2];
            float sourceBeta = bradford[3][1] * mediaWhite[0] + bradford[3][2] * mediaWhite[1] + bradford[3][3] * mediaWhite[2];
            float targetRho = bradford[1][1] * illuminant[0] + bradford[1][2] * illuminant[1] + bradford[1][3] * illuminant[2];
            float targetGamma = bradford[2][1] * illuminant[0] + bradford[2][2] * illuminant[1] + bradford[2][3] * illuminant[2];
            float targetBeta = bradford[3][1] * illuminant[0] + bradford[3][2] * illuminant[1] + bradford[3][3] * illuminant[2];
            // Von Kries scaling puts target/source per cone on the diagonal, and the full matrix
            // is inverseBradford * diag * bradford. If the media white equals the illuminant,
            // every ratio is 1 and the adaptation is the identity.
            adaptation[1][1] = targetRho / sourceRho;
            adaptation[2][2] = targetGamma / sourceGamma;
            adaptation[3][3] = targetBeta / sourceBeta;
            adaptation = ColorSpaceHelper.multiplyMatrices(inverseBradford, adaptation);
            adaptation = ColorSpaceHelper.multiplyMatrices(adaptation, bradford);
            x = pixel[0];
            y = pixel[1];
            z = pixel[2];
            pixel[0] = adaptation[1][1] * x + adaptation[1][2] * y + adaptation[1][3] * z;
            pixel[1] = adaptation[2][1] * x + adaptation[2][2] * y + adaptation[2][3] * z;
            pixel[2] = adaptation[3][1] * x + adaptation[3][2] * y + adaptation[3][3] * z;
            if (this.profile.getHeader().getPcs() == 1281450528L) {
                if (this.usesAlternateEncoding()) {
                    LabConverter.encodeLabWithWhite(pixel, clip, this.getWhitePoint());
                } else {
                    LabConverter.xyzToLabPcsWithWhite(pixel, clip, this.getWhitePoint());
                }
            }
        }

    }

    /**
     * Forward runs from device to PCS and backward from PCS to device; getTargetColorSpace mirrors
     * this.
     */
    public long getSourceColorSpace() {
        return this.forward ? this.profile.getHeader().getColorSpace() : this.profile.getHeader().getPcs();
    }

    public long getTargetColorSpace() {
        return this.forward ? this.profile.getHeader().getPcs() : this.profile.getHeader().getColorSpace();
    }

    /**
     * Throws MissingTagException both when the tag is absent and when it is not a TransferCurve.
     */
    public TransferCurve getCurve(int signature) {
        ProfileTag tag = this.profile.getTag(signature);
        if (tag != null && TypeHelper.isOfType(tag, TransferCurve.class)) {
            return (TransferCurve)tag;
        } else {
            throw new MissingTagException();
        }
    }

    /**
     * Samples the curve at 2048 evenly spaced inputs from 0 to 1 inclusive (i / 2047) into a
     * LookupTable. For example, entry 1023 holds evaluate(≈0.49976). A missing or mistyped tag
     * throws through getCurve.
     */
    public TransferCurve buildLookupTable(int signature) {
        TransferCurve curve = this.getCurve(signature);
        curve.initialize();
        LookupTable table;
        table = new LookupTable();
        float[] values = new float[2048];
        table.setValues(values);

        for(int i = 0; i < 2048; ++i) {
            values[i] = curve.evaluate((float)i / 2047.0f);
        }

        return table;
    }

    /**
     * Called once by create, before returning. A CorrectionTask is queued only when needsRefresh
     * is true.
     */
    private void init(ColorProfile profile, boolean forward, int intent, boolean needsRefresh) {
        this.profile = profile;
        this.forward = forward;
        this.intent = intent;
        this.needsRefresh = needsRefresh;
        this.whitePoint = getDefaultWhitePoint(profile);
        if (needsRefresh) {
            this.correctionCallback = new CorrectionTask(this.profile, this);
        }
    }

    /**
     * Prefers the 'wtpt' tag. Otherwise it maps the illuminant through the inverse chad matrix,
     * returning a new array in both cases.
     */
    private float[] computeWhitePoint(float[][] inverseChad) {
        float[] white = new float[]{this.profile.getHeader().getIlluminant().getXValue(), this.profile.getHeader().getIlluminant().getYValue(), this.profile.getHeader().getIlluminant().getZValue()};
        // 'wtpt' media white point tag
        ProfileTag tag = this.profile.getTag(2004119668);
        if (tag != null && TypeHelper.isOfType(tag, XyzTag.class)) {
            XyzTag mediaWhite = (XyzTag)tag;
            white[0] = mediaWhite.getValue().getXValue();
            white[1] = mediaWhite.getValue().getYValue();
            white[2] = mediaWhite.getValue().getZValue();
            return white;
        } else {
            float x = white[0];
            float y = white[1];
            float z = white[2];
            white[0] = inverseChad[1][1] * x + inverseChad[1][2] * y + inverseChad[1][3] * z;
            white[1] = inverseChad[2][1] * x + inverseChad[2][2] * y + inverseChad[2][3] * z;
            white[2] = inverseChad[3][1] * x + inverseChad[3][2] * y + inverseChad[3][3] * z;
            return white;
        }
    }

    /**
     * Lab pixels are decoded to XYZ with clipping, scaled and offset per channel, clamped with
     * clampUnit, then re-encoded. For example, X 0.5 with the forward perceptual values gives 0.5
     * * 0.9965153 + 0.00168 ≈ 0.4999377.
     */
    private void applyScaleOffset(float[] pixel) {
        boolean clip = true;
        long pcs = this.profile.getHeader().getPcs();
        if (pcs == 1281450528L) {
            if (this.usesAlternateEncoding()) {
                LabConverter.decodeLabWithWhite(pixel, clip, this.getWhitePoint());
            } else {
                LabConverter.labToXyzPcsWithWhite(pixel, clip, this.getWhitePoint());
            }
        }

        pixel[0] = ColorSpaceHelper.clampUnit(pixel[0] * this.scale[0] + this.offset[0]);
        pixel[1] = ColorSpaceHelper.clampUnit(pixel[1] * this.scale[1] + this.offset[1]);
        pixel[2] = ColorSpaceHelper.clampUnit(pixel[2] * this.scale[2] + this.offset[2]);
        if (pcs == 1281450528L) {
            if (this.usesAlternateEncoding()) {
                LabConverter.encodeLabWithWhite(pixel, clip, this.getWhitePoint());
            } else {
                LabConverter.xyzToLabPcsWithWhite(pixel, clip, this.getWhitePoint());
            }
        }

    }

    /**
     * Returns a new array on each call, so each transform owns its own white point.
     */
    private static float[] getDefaultWhitePoint(ColorProfile profile) {
        float[] white = new float[3];
        white[0] = 0.9642F;
        white[1] = 1.0F;
        white[2] = 0.8249F;
        return white;
    }

    /**
     * Subclasses call this before their own work, so backward PCS input is corrected first.
     * applyIfForward is called afterwards to correct the forward PCS output.
     */
    protected void applyIfBackward(float[] pixel) {
        if (this.initialized && !this.forward) {
            this.applyScaleOffset(pixel);
        }

    }

    protected void applyIfForward(float[] pixel) {
        if (this.initialized && this.forward) {
            this.applyScaleOffset(pixel);
        }

    }

    public ColorProfile getProfile() {
        return this.profile;
    }

    public boolean isForward() {
        return this.forward;
    }

    public int getIntent() {
        return this.intent;
    }

    /**
     * Returns the internal array, so changing it alters the later Lab conversions.
     */
    public float[] getWhitePoint() {
        return this.whitePoint;
    }

    /**
     * Returns false here, so the Lab paths use labToXyzPcsWithWhite and xyzToLabPcsWithWhite
     * unless a subclass overrides it.
     */
    public boolean usesAlternateEncoding() {
        return false;
    }

    public float[] getSize() {
        return this.size;
    }

    /**
     * The standard Bradford cone-response matrix, stored at indices 1..3 of a 4x4 array as
     * applyPipeline reads it.
     */
    private static float[][] getBradfordMatrix() {
        float[][] matrix = new float[4][4];
        matrix[1][1] = 0.8951F;
        matrix[1][2] = 0.2664F;
        matrix[1][3] = -0.1614F;
        matrix[2][1] = -0.7502F;
        matrix[2][2] = 1.7135F;
        matrix[2][3] = 0.0367F;
        matrix[3][1] = 0.0389F;
        matrix[3][2] = -0.0685F;
        matrix[3][3] = 1.0296F;
        return matrix;
    }
}
