/*
 * Builds and runs one direction of a profile-driven colour transform over three float channels,
 * changed in place. The static create picks a table tag by intent and direction, asks
 * ColorTransformFactory for a subclass and calls initialize to store the profile, direction,
 * intent and output flag. Callers must then call prepare before transform, because subclasses load
 * their curves or matrix there. The scale and offset that prepare fills drive adaptToWhitePoint.
 * Subclasses reach it through adaptForward at the start of transform and adaptInverse at the end,
 * so the adjustment always lands on the PCS side.
 */
package com.belvovio.viewer.internal.icc.transform;

import com.belvovio.viewer.internal.common.imaging.core.icc.adaptation.ChromaticAdapter;
import com.belvovio.viewer.internal.shaded.imaging.core.graphics.transforms.ProfileColorTransform;
import com.belvovio.viewer.internal.core.imaging.color.engine.errors.EndOfDataException;
import com.belvovio.viewer.internal.core.imaging.color.engine.errors.LimitExceededException;
import com.belvovio.viewer.internal.core.imaging.color.engine.errors.TagMismatchException;
import com.belvovio.viewer.internal.common.imaging.core.icc.math.ColorMath;
import com.belvovio.viewer.internal.common.imaging.core.icc.math.LabConversion;
import com.belvovio.viewer.internal.icc.profile.ColorSpaceSignature;
import com.belvovio.viewer.internal.common.imaging.core.icc.profile.Profile;
import com.belvovio.viewer.internal.common.imaging.core.icc.profile.XyzUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.common.imaging.core.icc.runtime.Strings;
import com.belvovio.viewer.internal.core.imaging.color.engine.tags.CurveTag;
import com.belvovio.viewer.internal.core.imaging.color.engine.tags.InvertibleCurve;
import com.belvovio.viewer.internal.core.imaging.color.engine.tags.Tag;
import com.belvovio.viewer.internal.core.imaging.color.engine.tags.XyzTag;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.common.imaging.core.system.NotSupportedException;

/**
 * Subclasses supply transform, usually extend prepare, and may override usesLab to flip the
 * conversion direction used in adaptToWhitePoint.
 */
public abstract class ColorTransform {

    private Profile profile;
    private boolean forward;
    private int intent;
    /**
     * Set by prepare when an intent branch or the chromatic adapter fills scale and offset; while
     * false, adaptForward and adaptInverse do nothing.
     */
    private boolean adapted = false;
    /**
     * When true, initialize creates a chromatic adapter that prepare folds into scale and offset.
     */
    protected boolean applyOutput = true;
    private float[] whitePoint = null;
    /**
     * Non-null only between initialize and the first prepare; prepare consumes it once and then
     * clears it.
     */
    private ChromaticAdapter chromaticAdapter;
    /**
     * Per-channel multiplier paired with offset as v * scale + offset in adaptToWhitePoint; both
     * stay zero until prepare writes them.
     */
    private final float[] scale = new float[3];
    private final float[] offset = new float[3];
    protected float[] buffer = new float[3];

    /**
     * Throws NotSupportedException for a colour space or PCS with no table mapping, and
     * TagMismatchException when no table exists and the colour space is neither monochrome nor
     * RGB.
     */
    public static ColorTransform create(Profile profile, boolean forward, int intent, boolean applyOutput, boolean useChromaticAdaptation) {
        ColorTransform transform = null;
        // Only selects the table tag; the caller's intent is stored unchanged, so prepare still
        // sees 3.
        int tableIntent = intent;

        // intent 3 shares the tables of intent 1
        if (tableIntent == 3) {
            tableIntent = 1;
        }

        // Only forwarded: for LutTransform its presence alone creates a pipeline, while the
        // factory drops it for the matrix and monochrome types.
        Tag chromaticAdaptationTag = useChromaticAdaptation ? profile.getTag(1919510320) : null;
        Tag tag;

        if (forward) {
            // Adds the intent to the base signature, so intent 2 looks up 0x41324232 and intent 3,
            // remapped to 1, looks up 0x41324231; the sum is made in long and cast back to int.
            tag = profile.getTag((int) (0x41324230L + (tableIntent & 0xffffffffL)));

            if (tag == null) {
                // Falls back to the intent-0 table, since base plus 0 is the plain base signature.
                tag = profile.getTag(0x41324230);
            }

            if (tag != null) {
                // The device colour space chooses the table kind: ten codes map to type 1 and two
                // to type 2, and any other code is rejected even though a table exists.
                switch ((int) profile.getHeader().colorSpace) {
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
                        transform = ColorTransformFactory.createTransform(1, tag, chromaticAdaptationTag);
                        break;
                    case 876825682:
                    case 1129142603:
                        transform = ColorTransformFactory.createTransform(2, tag, chromaticAdaptationTag);
                        break;
                    default:
                        throw new NotSupportedException(Strings.format("Not supported ColorSpace: {0}", new Object[]{EnumFormatter.formatEnum(ColorSpaceSignature.class, profile.getHeader().colorSpace)}));
                }
            }
        } else {
            // Reverse tables use a second base signature, with the same intent offset and the same
            // fallback to intent 0.
            tag = profile.getTag((int) (0x42324130L + (tableIntent & 0xffffffffL)));

            if (tag == null) {
                tag = profile.getTag(0x42324130);
            }

            if (tag != null) {
                // In this direction the PCS, not the device space, picks the type; only two PCS
                // codes are accepted, both as type 1.
                switch ((int) profile.getHeader().pcs) {
                    case 1281450528:
                    case 1482250784:
                        transform = ColorTransformFactory.createTransform(1, tag, chromaticAdaptationTag);
                        break;
                    default:
                        throw new NotSupportedException(Strings.format("Wrong ColorSpace: {0}", new Object[]{EnumFormatter.formatEnum(ColorSpaceSignature.class, profile.getHeader().pcs)}));
                }
            }
        }

        // With no table in the chosen direction, only monochrome and RGB profiles have a tagless
        // fallback: type 6 or type 0.
        if (tag == null) {
            switch ((int) profile.getHeader().colorSpace) {
                case 1196573017: // Monochrome
                    transform = ColorTransformFactory.createTransform(6, null, chromaticAdaptationTag);
                    break;
                case 1380401696: // Rgb
                    transform = ColorTransformFactory.createTransform(0, null, chromaticAdaptationTag);
                    break;
                default:
                    throw new TagMismatchException();
            }
        }


        if (transform == null) throw new EndOfDataException();
        // Must precede prepare, which reads profile, forward and intent.
        transform.initialize(profile, forward, intent, applyOutput);
        return transform;
    }

    /**
     * Fills scale and offset for the stored intent and then applies the chromatic adapter; call
     * once before transform.
     */
    public void prepare() {
        switch (intent) {
            case 0:
                // Applies only to profiles under 67108864 bytes (header size read as unsigned)
                // whose PCS passes isPcsSpace and whose device class is not 1633842036.
                if ((profile.getHeader().size & 0xffffffffL) < 67108864L && ColorMath.isPcsSpace(profile.getHeader().pcs) && profile.getHeader().deviceClass != 1633842036L) {
                    adapted = true;

                    // Fixed per-channel scale and offset
                    scale[0] = 0.9965153F;
                    scale[1] = 0.9965269F;
                    scale[2] = 0.9965208F;
                    offset[0] = 0.0016800256F;
                    offset[1] = 0.0017365766F;
                    offset[2] = 0.0014350219F;

                    // The reverse direction inverts y = s*x + o into x = y/s - o/s; channel 0
                    // becomes scale 1/0.9965153 ≈ 1.003497 and offset ≈ -0.001686.
                    if (!forward) {
                        scale[0] = 1.0F / scale[0];
                        scale[1] = 1.0F / scale[1];
                        scale[2] = 1.0F / scale[2];
                        offset[0] = -offset[0] * scale[0];
                        offset[1] = -offset[1] * scale[1];
                        offset[2] = -offset[2] * scale[2];
                    }
                }

                break;
            case 3:
                // Intent 3 needs an XYZ white-point tag. If it is missing or of another type,
                // LimitExceededException is thrown. Scaling is enabled only when that tag differs
                // from the header illuminant.
                Tag whitePointTag = profile.getTag(0x77747074);

                if (whitePointTag != null && TypeHelper.isInstanceOf(whitePointTag, XyzTag.class)) {
                    XyzTag xyzTag = (XyzTag) whitePointTag;

                    // A white point equal to the header illuminant, or a PCS failing isPcsSpace,
                    // leaves adapted false and the arrays untouched.
                    if (!XyzUtils.isEqual(xyzTag.getXyz(), profile.getHeader().illuminant) && ColorMath.isPcsSpace(profile.getHeader().pcs)) {
                        adapted = true;
                        // Ratio of tag white point to header illuminant per channel, for example
                        // 0.95 / 0.9642 ≈ 0.9853; the reverse direction takes the reciprocal, and
                        // the offsets are zero.
                        scale[0] = xyzTag.getXyz().x / profile.getHeader().illuminant.x;
                        scale[1] = xyzTag.getXyz().y / profile.getHeader().illuminant.y;
                        scale[2] = xyzTag.getXyz().z / profile.getHeader().illuminant.z;

                        if (!forward) {
                            scale[0] = 1.0F / scale[0];
                            scale[1] = 1.0F / scale[1];
                            scale[2] = 1.0F / scale[2];
                        }

                        offset[0] = 0F;
                        offset[1] = 0F;
                        offset[2] = 0F;
                    }
                } else
                    throw new LimitExceededException();

                break;
            default:
                break;
        }

        // Runs for every intent, so when neither branch wrote scale and offset the adapter
        // receives their zero initial values.
        if (chromaticAdapter != null) {
            chromaticAdapter.convert(scale, offset);
            // Cleared so that a second prepare call does not apply the adapter to the same arrays
            // again.
            chromaticAdapter = null;
            adapted = true;
        }
    }

    public abstract void transform(float[] values);

    /**
     * Forward reads the device colour space as input and the PCS as output; getOutputSpace mirrors
     * this.
     */
    public final long getInputSpace() {
        return forward ? profile.getHeader().colorSpace : profile.getHeader().pcs;
    }

    public final long getOutputSpace() {
        return forward ? profile.getHeader().pcs : profile.getHeader().colorSpace;
    }

    /**
     * Throws LimitExceededException when the tag is missing or is not an InvertibleCurve.
     */
    public final InvertibleCurve getCurve(int signature) {
        Tag tag = profile.getTag(signature);
        if (tag != null) {
            if (TypeHelper.isInstanceOf(tag, InvertibleCurve.class)) {
                return (InvertibleCurve) tag;
            }
        }
        throw new LimitExceededException();
    }

    // Samples the inverse of the curve into a lookup table
    public final InvertibleCurve buildCurveTable(int signature) {
        // Entry i samples input i/2047, so entry 0 samples 0.0, entry 1023 about 0.49976 and entry
        // 2047 exactly 1.0.
        final int CurveTableLength = 2048;
        InvertibleCurve curve = getCurve(signature);
        curve.reset();

        CurveTag table = new CurveTag();
        table.setPoints(new float[CurveTableLength]);

        for (int i = 0; i < CurveTableLength; i++)
            table.getPoints()[i] = curve.inverse(i / (CurveTableLength - 1.0F));

        return table;
    }

    /**
     * When true, adaptToWhitePoint converts with the xyzToLab pair instead of labToXyz around the
     * linear step.
     */
    public boolean usesLab() {
        return false;
    }

    /**
     * Called only from create.
     */
    private void initialize(Profile profile, boolean forward, int intent, boolean applyOutput) {
        this.profile = profile;
        this.forward = forward;
        this.intent = intent;
        this.applyOutput = applyOutput;
        // getWhitePointValues returns this array itself, so a caller that writes to it changes
        // what adaptToWhitePoint uses.
        this.whitePoint = createWhitePoint(profile);

        if (applyOutput)
            chromaticAdapter = new ProfileColorTransform(this.profile, this);
    }

    /**
     * Only when the PCS code is 1281450528 is the linear step wrapped in conversions: the V2
     * variant before and the plain one after, in the direction usesLab picks. Each channel becomes
     * clamp(v*scale+offset); 0.5 with forward intent-0 values gives 0.5*0.9965153 + 0.00168 ≈
     * 0.49994 before clamping.
     */
    private void adaptToWhitePoint(float[] values) {
        if (profile.getHeader().pcs == 1281450528L) {
            if (usesLab())
                LabConversion.xyzToLabV2(values, true, getWhitePointValues());
            else
                LabConversion.labToXyzV2(values, true, getWhitePointValues());
        }

        values[0] = ColorMath.clamp(values[0] * scale[0] + offset[0]);
        values[1] = ColorMath.clamp(values[1] * scale[1] + offset[1]);
        values[2] = ColorMath.clamp(values[2] * scale[2] + offset[2]);

        if (profile.getHeader().pcs == 1281450528L) {
            if (usesLab())
                LabConversion.xyzToLab(values, true, getWhitePointValues());
            else
                LabConversion.labToXyz(values, true, getWhitePointValues());
        }
    }

    private float[] createWhitePoint(Profile profile) {
        float[] values = new float[3];
        values[0] = 0.9642F;
        values[1] = 1.0F;
        values[2] = 0.8249F;
        return values;
    }

    /**
     * Acts on the input only in the reverse direction, where the input is the PCS.
     */
    protected final void adaptForward(float[] values) {
        if (adapted && !forward) adaptToWhitePoint(values);
    }

    /**
     * Acts on the output only in the forward direction, where the output is the PCS.
     */
    protected final void adaptInverse(float[] values) {
        if (adapted && forward) adaptToWhitePoint(values);
    }

    public final Profile getProfile() {
        return profile;
    }

    /**
     * Returns the forward flag itself: true means device to PCS, and subclasses test it to choose
     * their evaluation path.
     */
    public final boolean isInverse() {
        return forward;
    }

    public final int getIntent() {
        return intent;
    }

    public final float[] getWhitePointValues() {
        return whitePoint;
    }
}
