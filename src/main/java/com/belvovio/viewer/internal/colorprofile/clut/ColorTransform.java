/*
 * Builds and runs one direction of a profile color conversion between the header's colorSpace and
 * its connectionSpace. The static create picks a lookup-table tag when one exists, otherwise a
 * gray or matrix transform for gray or RGB profiles. It gets the instance from TransformFactory
 * and then binds the profile, direction and type to it. Callers then run prepare once, which may
 * set up a per-channel scale-and-offset correction, and only then apply. Subclasses call the input
 * hook at the start of apply and the output hook at the end, so an inverse transform corrects
 * after converting and a forward one corrects before.
 */
package com.belvovio.viewer.internal.colorprofile.clut;

import com.belvovio.viewer.internal.shared.core.base.runtime.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.shared.core.base.common.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

/**
 * Abstract profile color transformation.
 */
abstract class ColorTransform {
    private IccProfileParser profile;
    private boolean inverse;
    private int transformType;
    /**
     * Set only by prepare. While false, both correction hooks return at once and scale and offset
     * are ignored.
     */
    private boolean hasCorrection = false;
    /**
     * Per-channel factors used by applyCorrection as value*scale+offset on the first three
     * channels.
     */
    private float[] scale = new float[3];
    private float[] offset = new float[3];

    /**
     * Creates transformation.
     *
     * @param profile       Parent profile.
     * @param inverse       Whether to invert transformation.
     * @param transformType Transformation type.
     */
    public static ColorTransform create(IccProfileParser profile, boolean inverse, int transformType) {
        ColorTransform colorTransform = null;
        // type 3 looks up the tags of type 1
        int tagIndex = transformType;
        // Type 3 reads the same tags as type 1 but keeps its own transformType, so prepare can add
        // the white point correction.
        if (tagIndex == 3) {
            tagIndex = 1;
        }
        IccTag tag;
        if (inverse) {
            // 'A2B0' + index
            tag = profile.getTag(TypeHelper.castToInt32(Long.valueOf(TypeHelper.castToInt64(Long.valueOf(1093812784L), 10) + TypeHelper.castToInt64(Long.valueOf(tagIndex), 10)), 10));
            // If the indexed tag is missing, the base tag is used instead. For example, type 2
            // tries base+2 and then base.
            if (tag == null) {
                tag = profile.getTag(1093812784);
            }

            if (tag != null) {

                // Every supported space yields a LutTransform: the factory builds the same class
                // for 1 and 2.
                switch (profile.getHeader().colorSpace) {
                    case 860048466:     //colorType3Clr
                    case 1129142560:    //colorTypeCmy
                    case 1212961568:    //colorTypeHls
                    case 1213421088:    //colorTypeHsv
                    case 1281450528:    //colorTypeLab
                    case 1282766368:    //colorTypeLuv
                    case 1380401696:    //colorTypeRgb
                    case 1482250784:    //colorTypeXYZ
                    case 1497588338:    //colorTypeYCbr
                    case 1501067552:    //colorTypeYxy
                        colorTransform = TransformFactory.forType(1, tag);
                        break;
                    case 876825682:     //colorType4Clr
                    case 1129142603:    //colorTypeCmyk
                        colorTransform = TransformFactory.forType(2, tag);
                        break;
                    default:
                        throw new InvalidStateException(StringHelper.format("Not supported ColorSpace: {0}", new Object[]{TypeHelper.box(profile.getHeader().colorSpace)}));
                }
            }
        } else {
            // 'B2A0' + index
            tag = profile.getTag(TypeHelper.castToInt32(Long.valueOf(TypeHelper.castToInt64(Long.valueOf(1110589744L), 10) + TypeHelper.castToInt64(Long.valueOf(tagIndex), 10)), 10));
            if (tag == null) {
                tag = profile.getTag(1110589744);
            }
            if (tag != null) {

                // In this direction only the connection space is checked, and only the two listed
                // values pass.
                switch (profile.getHeader().connectionSpace) {
                    case 1281450528:    //colorTypeLab
                    case 1482250784:    //colorTypeXYZ
                        colorTransform = TransformFactory.forType(1, tag);
                        break;
                    default:
                        throw new InvalidStateException(StringHelper.format("Wrong ColorSpace: {0}", new Object[]{TypeHelper.box(profile.getHeader().connectionSpace)}));
                }
            }
        }
        // With no table tag, only gray and RGB profiles are supported, through transforms that
        // read their own curve tags in prepare.
        if (tag == null) {

            switch (profile.getHeader().colorSpace) {
                case 1196573017:    //colorTypeGray
                    colorTransform = TransformFactory.forType(6, null);
                    break;
                case 1380401696:    //colorTypeRgb
                    colorTransform = TransformFactory.forType(0, null);
                    break;
                default:
                    throw new IccCurveTag();
            }
        }
        if (colorTransform == null) {
            throw new ProfileFormatException();
        }
        // The profile is bound only here. A transform built straight from TransformFactory has a
        // null profile and fails in prepare or the space getters.
        colorTransform.initialize(profile, inverse, transformType);
        return colorTransform;
    }

    //region Common

    /**
     * Application specific preparations.
     */
    public void prepare() {
        switch (transformType) {

            case 0:
                // profiles older than version 4.0
                if (TypeHelper.castToInt64(profile.getHeader().version, 10) < 67108864L) {
                    hasCorrection = true;
                    scale[0] = 0.9965153F;
                    scale[1] = 0.9965269F;
                    scale[2] = 0.9965208F;

                    offset[0] = 0.0016800256F;
                    offset[1] = 0.0017365766F;
                    offset[2] = 0.0014350219F;

                    // Inverse maps x to 0.9965153*x+0.00168 on channel 0. The forward branch
                    // stores scale 1/0.9965153 ≈ 1.0034969 and offset -0.00168*1.0034969 ≈
                    // -0.001686, which maps that result back to x.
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
                // media white point 'wtpt'
                IccTag tag = profile.getTag(2004119668);
                // Type 3 needs this tag even when the white point will match the illuminant.
                if ((tag == null) || (!TypeHelper.is(tag, XyzTag.class))) {

                    throw new IccTagBase();
                }
                XyzTag xyzTag = (XyzTag) tag;

                // The correction is enabled only when the two differ. For example, a white x of
                // 0.9 over an illuminant x of 0.96 gives scale 0.9375, and the forward direction
                // uses 1/0.9375 ≈ 1.0667.
                if (XyzValue.isNotEqual(xyzTag.getXyz(), profile.getHeader().illuminant)) {
                    hasCorrection = true;
                    scale[0] = xyzTag.getXyz().x / profile.getHeader().illuminant.x;
                    scale[1] = xyzTag.getXyz().y / profile.getHeader().illuminant.y;
                    scale[2] = xyzTag.getXyz().z / profile.getHeader().illuminant.z;
                    if (!inverse) {
                        scale[0] = 1.0f / scale[0];
                        scale[1] = 1.0f / scale[1];
                        scale[2] = 1.0f / scale[2];
                    }

                    offset[0] = 0f;
                    offset[1] = 0f;
                    offset[2] = 0f;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Applies transformation.
     *
     * @param values Input/output values.
     */
    public abstract void apply(float[] values);

    private void initialize(IccProfileParser profile, boolean inverse, int transformType) {
        this.profile = profile;
        this.inverse = inverse;
        this.transformType = transformType;
    }

    /**
     * Forward transforms correct their input here; inverse ones do nothing.
     */
    protected void applyInputCorrection(float[] values) {
        if (!hasCorrection) {
            return;
        }
        if (!inverse) {
            applyCorrection(values);
        }
    }

    /**
     * Inverse transforms correct their output here, so each apply corrects at most once.
     */
    protected void applyOutputCorrection(float[] values) {
        if (!hasCorrection) {
            return;
        }
        if (inverse) {
            applyCorrection(values);
        }
    }

    private void applyCorrection(float[] values) {
        boolean extended = false;

        // For a Lab connection space, values are re-encoded before scaling and decoded after it
        // with the matching call. The transfer pair is used when usesAlternateMatrix is true, the
        // 16-bit Lab pair otherwise.
        if (profile.getHeader().connectionSpace == 1281450528) {    //colorTypeLab
            if (usesAlternateMatrix()) {
                ColorTransforms.encodeTransfer(values, extended);
            } else {
                ColorTransforms.encodeLab16(values, extended);
            }
        }

        // Negative results clamp to 0; there is no upper bound.
        values[0] = ColorUtils.clampNonNegative((values[0] * scale[0]) + offset[0]);
        values[1] = ColorUtils.clampNonNegative((values[1] * scale[1]) + offset[1]);
        values[2] = ColorUtils.clampNonNegative((values[2] * scale[2]) + offset[2]);

        if (profile.getHeader().connectionSpace == 1281450528) {
            if (usesAlternateMatrix()) {
                ColorTransforms.decodeTransfer(values, extended);
            } else {
                ColorTransforms.decodeLab16(values, extended);
            }
        }
    }

    public int getSourceSpace() {
        // Inverse reads colorSpace and writes connectionSpace; forward swaps them, mirroring
        // getTargetSpace.
        return inverse ? profile.getHeader().colorSpace : profile.getHeader().connectionSpace;
    }

    public int getTargetSpace() {
        return inverse ? profile.getHeader().connectionSpace : profile.getHeader().colorSpace;
    }

    public TransferCurve getCurve(int tagId) {
        // Never returns null: a missing tag or one of another class throws.
        IccTag tag = profile.getTag(tagId);
        if ((tag != null) && TypeHelper.is(tag, TransferCurve.class)) {
            return (TransferCurve) tag;
        }
        throw new IccTagBase();
    }

    public TransferCurve getSampledCurve(int tagId) {
        TransferCurve curve = getCurve(tagId);

        curve.prepare();

        CurveTag sampledCurve = new CurveTag();
        sampledCurve.setSamples(new float[2048]);
        // Sample j holds the inverse at j/2047, covering 0.0 to 1.0 in 2048 even steps; j = 1023
        // samples at about 0.49976.
        for (int j = 0; j < 2048; ++j) {
            sampledCurve.getSamples()[j] = curve.evaluateInverse(j / 2047.0F);
        }

        return sampledCurve;
    }

    //endregion

    //region Properties

    public IccProfileParser getProfile() {
        return profile;
    }

    public boolean isInverse() {
        return inverse;
    }

    public boolean usesAlternateMatrix() {
        // False here makes applyCorrection use the 16-bit Lab encoding; LutTransform overrides it
        // from its tag.
        return false;
    }

    //endregion
}
