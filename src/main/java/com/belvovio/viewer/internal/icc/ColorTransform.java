package com.belvovio.viewer.internal.icc;

import com.belvovio.viewer.internal.lib.core.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Provides access to color profile transformation.
 */
abstract class ColorTransform {

    /*
     * Perceptual-intent adjustment constants for the PCS X, Y and Z components.
     */
    protected static final float PCS_WHITE_X_SCALE = 0.00336F;
    protected static final float PCS_WHITE_Y_SCALE = 0.0034731F;
    protected static final float PCS_WHITE_Z_SCALE = 0.00287F;

    /*
     * D50 White point. Used as default one.
     */
    protected static final float D50_X = 0.96420f;
    protected static final float D50_Y = 1.00000f;
    protected static final float D50_Z = 0.82490f;

    /**
     * @param profile
     *            the color profile
     * @param forward
     *            forward transforms color values from device color space to the PCS; backward transforms color
     *            values from PCS to the device color space
     * @param renderingIntent
     *            render color using this method
     * @return The implementation of the color transform routine which transforms color values between the device
     *         color space and the PCS.
     */
    public static ColorTransform create(IccProfileReader profile, boolean forward, int renderingIntent) {
        // A transform is chosen from the intent-specific table tag when the profile has one, and
        // otherwise from the device color space alone. Every path that is left without a transform
        // throws, so create never returns null.
        ColorTransform transform = null;
        ProfileTag tag = null;

        // Absolute colorimetric uses the relative colorimetric tables
        int intent = renderingIntent;
        // Only the table lookup is remapped. init below still receives the caller's intent, so
        // prepare sees absolute colorimetric and adds the media white point scaling on top of the
        // relative table.
        if (intent == RenderingIntent.ABSOLUTE_COLORIMETRIC) {
            intent = RenderingIntent.RELATIVE_COLORIMETRIC;
        }

        if (forward) {
            // The signature is the intent-0 table signature plus the intent, so perceptual,
            // relative and saturation select AToB0Tag, AToB1Tag and AToB2Tag (0x41324230 + 2 =
            // AToB2Tag). When that lookup returns null, the intent-0 table is used instead.
            tag = profile.getTag(TypeHelper.toInt(TypeHelper.toLong(0x41324230L, 10) + TypeHelper.toLong((long)intent, 10),
                10));
            if (tag == null) {
                tag = profile.getTag(TagSignature.AToB0Tag);
            }

            if (tag != null) {
                // The transform kind for a table depends on the device color space. A table with a
                // space not listed here throws; it does not fall back to the no-table path.
                switch(profile.getHeader().colorSpace) {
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
                        transform = TransformFactory.create(1, tag);
                        break;
                    case 876825682:
                    case 1129142603:
                        transform = TransformFactory.create(2, tag);
                        break;
                    default:
                        throw new NotSupportedException(StringHelper.format("Not supported ColorSpace: {0}",
                            new Object[] {Integer.valueOf(profile.getHeader().colorSpace)}));
                }
            }
        } else {
            // The PCS-to-device direction uses the same scheme: BToA0Tag plus the intent, with
            // BToA0Tag as the fallback.
            tag = profile.getTag(TypeHelper.toInt(TypeHelper.toLong(0x42324130L, 10) + TypeHelper.toLong((long)intent, 10),
                10));
            if (tag == null) {
                tag = profile.getTag(TagSignature.BToA0Tag);
            }

            if (tag != null) {
                // Backward tables are chosen by the PCS, not the device space, and only Lab and
                // XYZ are accepted.
                switch(profile.getHeader().pcs) {
                    case 1281450528:
                    case 1482250784:
                        transform = TransformFactory.create(1, tag);
                        break;
                    default:
                        throw new NotSupportedException(StringHelper.format("Wrong ColorSpace: {0}",
                            new Object[] {Integer.valueOf(profile.getHeader().pcs)}));
                }
            }
        }

        // With no table tag, only these two device spaces can be served, by kinds that receive no
        // tag. Any other space makes the profile invalid.
        if (tag == null) {
            switch(profile.getHeader().colorSpace) {
                case 1196573017:
                    transform = TransformFactory.create(6, null);
                    break;
                // This space also appears in the forward table list above. It reaches this case
                // only when no table tag was found.
                case 1380401696:
                    transform = TransformFactory.create(0, null);
                    break;
                default:
                    throw new InvalidProfileException();
            }
        }

        // This is reached when the factory returns null for the requested kind.
        if (transform == null) {
            throw new NoTransformException();
        }

        // init does not call prepare. Callers must call prepare before transform, or the intent
        // adjustment and the subclass tables stay unset.
        transform.init(profile, forward, renderingIntent);

        return transform;
    }

    /**
     * Prepare object.
     */
    public void prepare() {
        // Apply media white point adaptation when appropriate (in perceptual & absolute colorimetric intents)
        switch(renderingIntent) {
            case RenderingIntent.PERCEPTUAL:
                // Profiles older than version 4 get the perceptual adjustment
                if (TypeHelper.toLong(profile.getHeader().version, 10) < 0x4000000L) {
                    // Each PCS component maps as x * preScale + preOffset. For example, X = 0.5
                    // becomes 0.5 * 0.9965153 + 0.00168 ≈ 0.49994.
                    hasPreCurves = true;
                    preScale[0] = 0.9965153F;
                    preScale[1] = 0.9965269F;
                    preScale[2] = 0.9965208F;
                    preOffset[0] = 0.0016800256F;
                    preOffset[1] = 0.0017365766F;
                    preOffset[2] = 0.0014350219F;

                    // Backward runs the exact inverse, x = (y - offset) / scale, folded into the
                    // same form. The scales are inverted first because the offsets use the new
                    // scale; for X this gives about 1.003497 and -0.001686.
                    if (!forward) {
                        preScale[0] = 1.0f / preScale[0];
                        preScale[1] = 1.0f / preScale[1];
                        preScale[2] = 1.0f / preScale[2];
                        preOffset[0] = -preOffset[0] * preScale[0];
                        preOffset[1] = -preOffset[1] * preScale[1];
                        preOffset[2] = -preOffset[2] * preScale[2];
                    }
                }
                break;
            // This intent requires the tag read here to be an XyzTag. A missing or differently
            // typed tag throws MissingTagException.
            case RenderingIntent.ABSOLUTE_COLORIMETRIC: {
                ProfileTag tag = profile.getTag(2004119668 /*TagSignature.MediaWhitePointTag*/);
                if (tag == null || !(TypeHelper.isInstanceOf(tag, XyzTag.class))) {
                    throw new MissingTagException();
                }

                XyzTag xyzTag = (XyzTag)((tag instanceof XyzTag) ? tag : null);
                // Scaling is set up only when the media white differs from the header illuminant.
                // When they are equal, no adjustment is prepared.
                if (CieXyz.valuesNotEqual(xyzTag.getXyz(), profile.getHeader().illuminant)) {
                    hasPreCurves = true;
                    // Each component uses the ratio media white / illuminant, for example 0.9 /
                    // 0.9642 ≈ 0.9334 for X. Backward uses the reciprocal, and both directions use
                    // a zero offset.
                    preScale[0] = xyzTag.getXyz().X / profile.getHeader().illuminant.X;
                    preScale[1] = xyzTag.getXyz().Y / profile.getHeader().illuminant.Y;
                    preScale[2] = xyzTag.getXyz().Z / profile.getHeader().illuminant.Z;

                    if (!forward) {
                        preScale[0] = 1.0f / preScale[0];
                        preScale[1] = 1.0f / preScale[1];
                        preScale[2] = 1.0f / preScale[2];
                    }

                    preOffset[0] = 0;
                    preOffset[1] = 0;
                    preOffset[2] = 0;
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Transform color value
     * 
     * @param xyz
     *            xyz values array
     */
    public abstract void transform(float[] xyz);

    /**
     * @param profile
     *            The reference to the color profile object.
     * @param forward
     *            forward transforms color values from device color space to the PCS; backward transforms color
     *            values from PCS to the device color space
     * @param renderingIntent
     *            render color using this method.
     */
    private void init(IccProfileReader profile, boolean forward, int renderingIntent) {
        this.profile = profile;
        this.forward = forward;
        this.renderingIntent = renderingIntent;
    }

    private IccProfileReader profile;
    private boolean forward;
    private int renderingIntent;

    /** Set by {@link #prepare()} when the pre/post curves apply. */
    private boolean hasPreCurves = false;
    /**
     * Per-component scale and offset, filled only by prepare. They are read only when hasPreCurves
     * is set.
     */
    private float[] preScale = new float[3];
    private float[] preOffset = new float[3];

    /**
     * Apply pre-CLUT curves when necessary
     * 
     * @param xyz
     *            colour values
     */
    protected void applyPreCurves(float[] xyz) {
        // The adjustment always runs on the PCS side. Here it runs only backward, where the input
        // is PCS; applyPostCurves runs it only forward, where the output is PCS.
        if (hasPreCurves && !forward) {
            applyTrc(xyz);
        }
    }

    /**
     * Apply post-CLUT curves when necessary
     * 
     * @param xyz
     *            colour values
     */
    protected void applyPostCurves(float[] xyz) {
        // Forward output is PCS, so the adjustment runs after the main transform.
        if (hasPreCurves && forward) {
            applyTrc(xyz);
        }
    }

    /**
     * Apply the scale and offset prepared for the rendering intent.
     * 
     * @param xyz
     *            colour values
     */
    private void applyTrc(float[] xyz) {
        // Scale and offset act on XYZ, so a Lab PCS is converted to XYZ first and back afterwards;
        // usesLut selects which converter pair is used. Results below zero are clamped. For
        // example, an input of 0 with the backward X offset would otherwise become about -0.0017.
        final boolean fromUint = false;

        // If conversion is Lab-XYZ, first stage is transform from encoded Lab to real XYZ
        if (profile.getHeader().pcs == 1281450528 /*ColorSpace.Lab*/) {
            if (usesLut()) {
                ColorSpaceConverter.labToXyzPair(xyz, fromUint);
            } else {
                ColorSpaceConverter.encodeLabToXyz(xyz, fromUint);
            }
        }

        // Operation itself
        xyz[0] = IccUtils.clampNonNegative(xyz[0] * preScale[0] + preOffset[0]);
        xyz[1] = IccUtils.clampNonNegative(xyz[1] * preScale[1] + preOffset[1]);
        xyz[2] = IccUtils.clampNonNegative(xyz[2] * preScale[2] + preOffset[2]);

        // If conversion is XYZ-Lab, last stage is transform from real XYZ to encoded Lab
        if (profile.getHeader().pcs == 1281450528 /*ColorSpace.Lab*/) {
            if (usesLut()) {
                ColorSpaceConverter.xyzToLabPair(xyz, fromUint);
            } else {
                ColorSpaceConverter.decodeXyzToLab(xyz, fromUint);
            }
        }
    }

    /**
     * An alias for <b>ProfileHeader.ColorSpace</b> or <b>ProfileHeader.Pcs</b>
     * depending on {@link #isForward()}.
     */
    public int getSourceSpace() {
        return forward ? profile.getHeader().colorSpace : profile.getHeader().pcs;
    }

    /**
     * An alias for <b>ProfileHeader.Pcs</b> or <b>ProfileHeader.ColorSpace</b>
     * depending on {@link #isForward()}.
     */
    public int getTargetSpace() {
        return forward ? profile.getHeader().pcs : profile.getHeader().colorSpace;
    }

    /**
     * @param tagSig
     *            Specified tag type.
     * @return Tone Curve Object.
     */
    public ToneCurve getCurve(int tagSig) {
        // The tag must be present and be a ToneCurve, otherwise MissingTagException is thrown.
        // Callers never receive null.
        ProfileTag tag = profile.getTag(tagSig);
        if (tag == null || !TypeHelper.isInstanceOf(tag, ToneCurve.class)) {
            throw new MissingTagException();
        }

        return (ToneCurve)tag;
    }

    /**
     * @param tagSig
     *            Specified tag type.
     * @return Returns tone curve object and build inverted table form.
     */
    public ToneCurve getCurveTable(int tagSig) {
        // Get the inverted pair of curves
        final int TableSize = 2048;

        // This builds a sampled inverse of 2048 entries for inputs i / 2047. Entry 0 holds
        // inverse(0), entry 1024 holds inverse(about 0.50024), and entry 2047 holds inverse(1.0).
        ToneCurve curve = getCurve(tagSig);
        curve.reset();

        CurveTag table = new CurveTag();
        table.setSamples(new float[TableSize]);
        for (int i = 0; i < TableSize; i++) {
            table.getSamples()[i] = curve.inverse(i / 2047.0f);
        }
        return table;
    }

    /**
     * @return color profile object.
     */
    public IccProfileReader getProfile() {
        return profile;
    }

    /**
     * @return whether the transform goes from the device color space to the PCS.
     */
    public boolean isForward() {
        return forward;
    }

    /**
     * @return False.
     */
    public boolean usesLut() {
        // Base transforms never use LUT sampling. LutTransform overrides this, and applyTrc reads
        // it to choose the Lab converter pair.
        return false;
    }
}
