/*
 * Builds and runs conversions between a profile's device color space and its connection space,
 * using the profile read through IccProfileReader. The static create picks a concrete subclass
 * from the profile header and the tags that are present, then records the profile, direction and
 * intent through init. Callers must call prepare, which subclasses extend, before they call
 * transform. A forward transform (inverse false) takes connection-space input and yields device
 * values, and an inverse transform goes the other way, as getInputSpace and getOutputSpace show.
 * prepare may set a per-channel scale and offset, which applyForward and applyInverse apply on the
 * connection-space side of each subclass's transform.
 */
package com.belvovio.viewer.internal.c.a.t.b.icc;

import com.belvovio.viewer.internal.lib.core.runtime.common.arrays.StringHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.lib.core.runtime.system.NotSupportedException;

/**
 * Color space/color profile transformation.
 */
abstract class ColorTransform {
    private IccProfileReader profile;
    private boolean inverse;
    /**
     * Only prepare sets this. While it is false, whitePointScale and offset are never read, so
     * their zero defaults never reach coordinates.
     */
    private boolean blackPointApplied = false;
    /**
     * Per-channel multiplier that applyCompensation uses in value*scale+offset. prepare fills it
     * for intents 0 and 3.
     */
    private float[] whitePointScale = new float[3];
    private float[] offset = new float[3];
    /**
     * Kept exactly as passed to create, so intent 3 still reaches case 3 of prepare even though
     * the tag lookup used intent 1.
     */
    private int renderingIntent;

    public static ColorTransform create(IccProfileReader profile, boolean inverse, int renderingIntent) {
        ColorTransform transform = null;
        TagElement tag = null;

        // intent 3 is looked up with the tags of intent 1
        int ri = renderingIntent;
        if (ri == 3) {
            ri = 1;
        }

        if (inverse) {
            // Tries signature 1093812784 offset by the adjusted intent, so intent 2 looks up
            // 1093812786. If the profile has no tag for that intent, it falls back to the base
            // signature.
            tag = profile.getTag(TypeHelper.toInt(TypeHelper.toUnsignedLong(1093812784L, 10) + TypeHelper.toUnsignedLong((long) ri, 10), 10));
            if (tag == null) {
                tag = profile.getTag(1093812784);
            }
            if (tag != null) {
                // The device color space chooses the variant. Types 1 and 2 are both built by the
                // factory as ColorTransformPipeline around the tag, and an unlisted space is
                // rejected.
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
                        transform = ColorTransformFactory.create(1, tag);
                        break;
                    case 876825682:
                    case 1129142603:
                        transform = ColorTransformFactory.create(2, tag);
                        break;
                    default:
                        throw new NotSupportedException(StringHelper.format("Not supported ColorSpace: {0}",
                                new Object[]{TypeHelper.box(profile.getHeader().colorSpace)}));
                }
            }
        } else {
            // The forward direction uses 1110589744 plus the intent in the same way. Only the two
            // connection spaces listed below can feed it.
            tag = profile.getTag(TypeHelper.toInt(TypeHelper.toUnsignedLong(1110589744L, 10) + TypeHelper.toUnsignedLong((long) ri, 10), 10));

            if (tag == null) {
                tag = profile.getTag(1110589744);
            }

            if (tag != null) {
                switch (profile.getHeader().connectionSpace) {
                    case 1281450528:
                    case 1482250784:
                        transform = ColorTransformFactory.create(1, tag);
                        break;
                    default:
                        throw new NotSupportedException(StringHelper.format("Wrong ColorSpace: {0}",
                                new Object[]{TypeHelper.box(profile.getHeader().connectionSpace)}));
                }
            }
        }
        // With no tag found, only two device spaces have a tag-free fallback: 1196573017 gets
        // GrayTransform and 1380401696 gets MatrixTrcTransform. Every other space fails
        // validation.
        if (tag == null) {
            switch (profile.getHeader().colorSpace) {
                case 1196573017:
                    transform = ColorTransformFactory.create(6, null);
                    break;
                case 1380401696:
                    transform = ColorTransformFactory.create(0, null);
                    break;
                default:
                    throw new ValidationException();
            }
        }
        if (transform == null) {
            throw new ProfileStateException();
        }
        // init only stores state. Nothing is read from the profile until prepare runs.
        transform.init(profile, inverse, renderingIntent);
        return transform;
    }

    /**
     * Prepares color transform
     */
    public void prepare() {
        // Intents 1 and 2, and any other value, leave compensation off.
        switch (renderingIntent) {
            case 0:
                // The fixed compensation applies only when the header version is below 0x04000000
                // (version 4).
                if (TypeHelper.toUnsignedLong(profile.getHeader().version, 10) < 67108864L) {
                    blackPointApplied = true;
                    whitePointScale[0] = 0.9965153f;
                    whitePointScale[1] = 0.9965269f;
                    whitePointScale[2] = 0.9965208f;
                    offset[0] = 0.0016800256f;
                    offset[1] = 0.0017365766f;
                    offset[2] = 0.0014350219f;
                    // The forward direction must undo y = x*s + o, so it uses x = y*(1/s) - o/s.
                    // For example, s 0.9965153 becomes about 1.003497, and o 0.0016800256 becomes
                    // about -0.0016859.
                    if (!inverse) {
                        whitePointScale[0] = 1 / whitePointScale[0];
                        whitePointScale[1] = 1 / whitePointScale[1];
                        whitePointScale[2] = 1 / whitePointScale[2];

                        offset[0] = -offset[0] * whitePointScale[0];
                        offset[1] = -offset[1] * whitePointScale[1];
                        offset[2] = -offset[2] * whitePointScale[2];
                    }
                }
                break;
            case 3: {
                // media white point tag
                TagElement tag = profile.getTag(2004119668);
                // A missing tag, or a tag that is not an XyzType, falls through to the
                // IccException below.
                if (tag != null && TypeHelper.isInstanceOf(tag, XyzType.class)) {
                    XyzType mediaWhitePoint = (XyzType) tag;
                    // Compensation is set up only when the white point differs from the header
                    // illuminant. Otherwise nothing is applied, and no exception is thrown.
                    if (XyzValue.notEqualValues(mediaWhitePoint.getXyzValue(), profile.getHeader().illuminant)) {
                        blackPointApplied = true;
                        // Each channel is the media white divided by the header illuminant. For
                        // example, 0.9 against 0.96 gives 0.9375, forward use takes the reciprocal
                        // of about 1.0667, and the offset stays zero.
                        whitePointScale[0] = mediaWhitePoint.getXyzValue().x / profile.getHeader().illuminant.x;
                        whitePointScale[1] = mediaWhitePoint.getXyzValue().y / profile.getHeader().illuminant.y;
                        whitePointScale[2] = mediaWhitePoint.getXyzValue().z / profile.getHeader().illuminant.z;
                        if (!inverse) {
                            whitePointScale[0] = 1 / whitePointScale[0];
                            whitePointScale[1] = 1 / whitePointScale[1];
                            whitePointScale[2] = 1 / whitePointScale[2];
                        }
                        offset[0] = 0;
                        offset[1] = 0;
                        offset[2] = 0;
                    }
                    break;
                }
                throw new IccException();
            }
            default:
                break;
        }
    }

    /**
     * Transforms provided color coordinates.
     *
     * @param coords Color coordinates.
     */
    public abstract void transform(float[] coords);

    /**
     * Initializes the object.
     *
     * @param profile         ICC profile.
     * @param inverse         Whether transform should be inverted.
     * @param renderingIntent Rendering intent.
     */
    private void init(IccProfileReader profile, boolean inverse, int renderingIntent) {
        this.profile = profile;
        this.inverse = inverse;
        this.renderingIntent = renderingIntent;
    }

    /**
     * Runs first in a forward transform, while the coordinates are still in the connection space.
     * It has no effect unless prepare enabled compensation.
     */
    protected void applyForward(float[] coords) {
        if (blackPointApplied && !inverse) {
            applyCompensation(coords);
        }
    }

    /**
     * Runs last in an inverse transform, after the subclass has produced connection-space values.
     * Together with applyForward, this keeps compensation on the connection-space side.
     */
    protected void applyInverse(float[] coords) {
        if (blackPointApplied && inverse) {
            applyCompensation(coords);
        }
    }

    /**
     * When the connection space is 1281450528, values are converted before scaling and converted
     * back afterwards. The scale/normalize pair is used if isXyzAdapted is true, and the Lab/XYZ
     * pipeline pair otherwise. Other connection spaces are scaled directly.
     */
    private void applyCompensation(float[] coords) {
        boolean labSpace = false;

        if (profile.getHeader().connectionSpace == 1281450528) {
            if (isXyzAdapted()) {
                ColorSpaceConverter.scaleAndNormalize(coords, labSpace);
            } else {
                ColorSpaceConverter.labToXyzPipeline(coords, labSpace);
            }
        }

        // Results below zero become 0. No upper bound is applied here.
        coords[0] = ColorUtil.clampNonNegative(coords[0] * whitePointScale[0] + offset[0]);
        coords[1] = ColorUtil.clampNonNegative(coords[1] * whitePointScale[1] + offset[1]);
        coords[2] = ColorUtil.clampNonNegative(coords[2] * whitePointScale[2] + offset[2]);

        if (profile.getHeader().connectionSpace == 1281450528) {
            if (isXyzAdapted()) {
                ColorSpaceConverter.unscaleAndDenormalize(coords, labSpace);
            } else {
                ColorSpaceConverter.xyzToLabPipeline(coords, labSpace);
            }
        }
    }

    /**
     * Gets transform input space.
     *
     * @return Input space.
     */
    public int getInputSpace() {
        return inverse ? profile.getHeader().colorSpace : profile.getHeader().connectionSpace;
    }

    /**
     * Gets transform output space.
     *
     * @return Output space.
     */
    public int getOutputSpace() {
        return inverse ? profile.getHeader().connectionSpace : profile.getHeader().colorSpace;
    }

    /**
     * Gets curve at the specified tag.
     *
     * @param tagSignature Tag signature.
     * @return Tone curve.
     */
    public ToneCurve getCurve(int tagSignature) {
        // Throws IccException when the tag is absent or is not a ToneCurve, so callers never
        // receive null.
        TagElement tag = profile.getTag(tagSignature);
        if (tag != null && TypeHelper.isInstanceOf(tag, ToneCurve.class)) {
            return (ToneCurve) tag;
        } else {
            throw new IccException();
        }
    }

    /**
     * Gets curve table.
     *
     * @param tagSignature Tag signature.
     * @return Curve table.
     */
    public ToneCurve getCurveTable(int tagSignature) {
        ToneCurve curve = getCurve(tagSignature);
        curve.prepare();
        // Builds a 2048-entry table of the curve's inverse, sampled evenly over [0,1]. Entry i
        // holds invert(i/2047): entry 0 samples 0, entry 1024 samples about 0.50024, and entry
        // 2047 samples 1. The source curve is prepared before any invert call.
        CurveTag table = new CurveTag();
        table.setSamples(new float[2048]);
        for (int i = 0; i < 2048; ++i) {
            table.getSamples()[i] = curve.invert(i / 2047.0f);
        }
        return table;
    }

    public IccProfileReader getProfile() {
        return profile;
    }

    public boolean isInverse() {
        return inverse;
    }

    /**
     * Returns false here, so applyCompensation uses the Lab/XYZ pipeline unless a subclass
     * overrides this method.
     */
    public boolean isXyzAdapted() {
        return false;
    }
}
