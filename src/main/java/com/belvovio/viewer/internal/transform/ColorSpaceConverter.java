package com.belvovio.viewer.internal.transform;

import com.belvovio.viewer.internal.lib.imaging.engine.core.colortransform.BlackPointCompensation;
import com.belvovio.viewer.internal.lib.imaging.engine.core.colortransform.ColorTransform;
import com.belvovio.viewer.internal.c.a.a.c.icc2.IccMath;
import com.belvovio.viewer.internal.imaging.formats.image.core.colormath.PcsMath;
import com.belvovio.viewer.internal.imaging.errors.CodecException;
import com.belvovio.viewer.internal.imaging.errors.DataException;
import com.belvovio.viewer.internal.imaging.errors.PageException;
import com.belvovio.viewer.internal.c.a.a.c.icc.CieXyzColor;
import com.belvovio.viewer.internal.c.a.a.c.icc.ColorSpaceSignature;
import com.belvovio.viewer.internal.c.a.a.c.icc.IccProfile;
import com.belvovio.viewer.internal.imaging.formats.image.core.misc.ContextPolicies;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.imaging.formats.image.core.tags.Countable;
import com.belvovio.viewer.internal.c.a.a.c.curves.CurveMatrixTag;
import com.belvovio.viewer.internal.c.a.a.c.curves.CurveSegment;
import com.belvovio.viewer.internal.c.a.a.c.curves.TagBase;

/**
 * Base class for color space converters.
 */
public abstract class ColorSpaceConverter {
    /**
     * A value indicating whether it is inverse (device to PCS, PCS to device) color converter.
     */
    private boolean inverse;
    /**
     * Linearization scale.
     */
    private final float[] scale = new float[3];

    /**
     * Linearization bias.
     */
    private final float[] offset = new float[3];

    protected float[] buffer = new float[3];

    /**
     * Indicates whether the linearization is applied during conversion.
     */
    private boolean linearized = false;

    protected boolean enabled = true;

    private float[] whitePoint = null;

    /**
     * Picks a converter from the A2B or B2A tags, falling back to GRAY or RGB handling when
     * neither exists, then initializes it. setUp is not called here; scale, offset and subclass
     * state are set only there, so it must run before convert.
     */
    public static ColorSpaceConverter create(
            IccProfile profile,
            boolean inverse,
            int renderingIntent,
            boolean compensateForBlack,
            boolean applyMatrices
    ) {
        ColorSpaceConverter convert = null;

        // Kept so initialize, and through it setUp, still sees intent 3 after the tag lookup below
        // switches to 1.
        int originalRenderingIntent = renderingIntent;
        // absolute colorimetric tags are looked up as relative colorimetric ones
        if (renderingIntent == 3) {
            renderingIntent = 1;
        }

        // The 'rig0' tag reaches the factory only when applyMatrices is set.
        TagBase curve = applyMatrices ? profile.getTag(1919510320) : null; // 'rig0'
        TagBase transform = null;

        // device to PCS conversion
        if (inverse) {
            // The intent is added to the base signature, so intent 1 looks up 1093812785, 'A2B1';
            // a missing intent tag falls back to 'A2B0'.
            transform = profile.getTag((int) (1093812784L + (renderingIntent & 0xFFFFFFFFL))); // 'A2B0' + intent
            if (transform == null) {
                transform = profile.getTag(1093812784);
            }

            if (transform != null) {
                switch ((int) profile.getHeader().colorSpace) {
                    // Three-channel spaces share one factory kind and the two four-channel ones
                    // another; any other signature throws NotSupportedException2.
                    case 860048466:  // '3CLR'
                    case 1129142560: // 'CMY '
                    case 1212961568: // 'HLS '
                    case 1213421088: // 'HSV '
                    case 1281450528: // 'Lab '
                    case 1282766368: // 'Luv '
                    case 1380401696: // 'RGB '
                    case 1482250784: // 'XYZ '
                    case 1497588338: // 'YCbr'
                    case 1501067552: // 'Yxy '
                        convert = TransformFactory.create(1, transform, curve);
                        break;
                    case 876825682:  // '4CLR'
                    case 1129142603: // 'CMYK'
                        convert = TransformFactory.create(2, transform, curve);
                        break;
                    default:
                        throw new NotSupportedException2(StringUtils.format("Not supported ColorSpace: {0}", new Object[]{ContextPolicies.formatName(ColorSpaceSignature.class, profile.getHeader().colorSpace)}));
                }
            }
        }

        // PCS to device conversion
        else {
            transform = profile.getTag((int) (1110589744L + (renderingIntent & 0xFFFFFFFFL))); // 'B2A0' + intent
            if (transform == null) {
                transform = profile.getTag(1110589744);
            }

            if (transform != null) {
                // In this direction only the PCS signature decides; Lab and XYZ are accepted.
                switch ((int) profile.getHeader().pcsSpace) {
                    case 1281450528: // 'Lab '
                    case 1482250784: // 'XYZ '
                        convert = TransformFactory.create(1, transform, curve);
                        break;
                    default:
                        throw new NotSupportedException2(StringUtils.format("Wrong ColorSpace: {0}", new Object[]{ContextPolicies.formatName(ColorSpaceSignature.class, profile.getHeader().pcsSpace)}));
                }
            }
        }

        // Without an A2B or B2A tag only GRAY and RGB profiles are handled, and the device color
        // space decides for both directions.
        if (transform == null) {
            switch ((int) profile.getHeader().colorSpace) {
                case 1196573017: // 'GRAY'
                    convert = TransformFactory.create(6, null, curve);
                    break;
                case 1380401696: // 'RGB '
                    convert = TransformFactory.create(0, null, curve);
                    break;
                default:
                    throw new DataException();
            }
        }

        // Guards against the factory returning no converter.
        if (convert == null) {
            throw new PageException();
        }

        convert.initialize(profile, inverse, originalRenderingIntent, compensateForBlack);
        return convert;
    }

    /**
     * Sets up the current instance.
     */
    public void setUp() {
        switch (renderingIntent) {
            case 3:
                // Absolute colorimetric needs a 'wtpt' tag of type CurveMatrixTag; without it
                // setUp throws CodecException.
                TagBase mediaWhite = source.getTag(2004119668); // 'wtpt'
                if (mediaWhite != null && CharFactory.isInstanceOf(mediaWhite, CurveMatrixTag.class)) {
                    CurveMatrixTag mediaWhiteTag = (CurveMatrixTag) mediaWhite;
                    if (CieXyzColor.isNotEqual(mediaWhiteTag.getMatrix(), source.getHeader().mediaWhitePoint)
                            && IccMath.isXyzOrLabSpace(source.getHeader().pcsSpace)) {
                        // Per-channel ratio of tag white to header white, e.g. 0.95 / 0.9642 ≈
                        // 0.985 for X, inverted for PCS to device. A zero header component gives
                        // an infinite scale, not an exception.
                        linearized = true;
                        scale[0] = mediaWhiteTag.getMatrix().x / source.getHeader().mediaWhitePoint.x;
                        scale[1] = mediaWhiteTag.getMatrix().y / source.getHeader().mediaWhitePoint.y;
                        scale[2] = mediaWhiteTag.getMatrix().z / source.getHeader().mediaWhitePoint.z;
                        if (!inverse) {
                            scale[0] = 1 / scale[0];
                            scale[1] = 1 / scale[1];
                            scale[2] = 1 / scale[2];
                        }

                        offset[0] = 0;
                        offset[1] = 0;
                        offset[2] = 0;
                    }
                } else {
                    throw new CodecException();
                }
                break;
            case 0: {
                // Applies only when the header flags, read unsigned, are below 0x4000000, the PCS
                // is XYZ or Lab and the class is not 'abst'.
                if ((source.getHeader().flags & 0xFFFFFFFFL) < 0x4000000
                        && IccMath.isXyzOrLabSpace(source.getHeader().pcsSpace)
                        && source.getHeader().profileClass != 1633842036L) { // 'abst'
                    linearized = true;
                    scale[0] = 0.9965153F;
                    scale[1] = 0.9965269F;
                    scale[2] = 0.9965208F;

                    offset[0] = 0.0016800256F;
                    offset[1] = 0.0017365766F;
                    offset[2] = 0.0014350219F;

                    // when we must go from PCS to device, we must
                    // apply gamma transformation first, then
                    // tag transformation, so we just invert gamma.
                    if (!inverse) {
                        // scale more than 1.0f,
                        // offset less than 0.f
                        scale[0] = 1 / scale[0];
                        scale[1] = 1 / scale[1];
                        scale[2] = 1 / scale[2];
                        // Uses the already inverted scale, undoing y = s * x + o; for X that gives
                        // about 1.0035 and -0.001686.
                        offset[0] = -offset[0] * scale[0];
                        offset[1] = -offset[1] * scale[1];
                        offset[2] = -offset[2] * scale[2];
                    }
                }
                break;
            }
            // Intents 1 and 2 get no linearization here; only black point compensation can turn it
            // on.
            default:
                break;
        }


        // Compensation runs once: adapter is cleared so a repeated setUp does not apply it again,
        // and linearization is turned on even for intents 1 and 2.
        if (adapter != null) {
            adapter.transform(scale, offset);
            adapter = null;
            linearized = true;
        }
    }

    /**
     * Source color profile.
     */
    private IccProfile source;

    /**
     * Black point compensation, applied once during set up.
     */
    private ColorTransform adapter;

    /**
     * Holds the intent as passed to create, including 3.
     */
    private int renderingIntent;

    /**
     * Converts the vector between spaces.
     *
     * @param v Input vector and conversion result.
     */
    public abstract void convert(float[] v);

    /**
     * Gets the input color space signature.
     *
     * @return The input color space signature.
     */
    public final long getInputSpace() {
        // Inverse converters read device values and write PCS values; the other direction swaps
        // the two.
        return inverse ? source.getHeader().colorSpace : source.getHeader().pcsSpace;
    }

    /**
     * Gets the output color space signature.
     *
     * @return The output color space signature.
     */
    public final long getOutputSpace() {
        return inverse ? source.getHeader().pcsSpace : source.getHeader().colorSpace;
    }

    /**
     * Gets the {@link CurveSegment} identified by the given signature.
     *
     * @param signature The signature.
     * @return The {@link CurveSegment} identified by the signature.
     */
    public final CurveSegment getCurve(int signature) {
        TagBase curve = source.getTag(signature);
        if (curve == null || !CharFactory.isInstanceOf(curve, CurveSegment.class)) {
            // Throws CodecException when the tag is missing or is not a CurveSegment.
            throw new CodecException();
        }

        return (CurveSegment) curve;
    }

    /**
     * Gets a 2048-entry lookup table for the curve identified by the given signature.
     *
     * @param signature The signature.
     * @return The lookup table.
     */
    public final CurveSegment getLookupCurve(int signature) {
        final CurveSegment curve = getCurve(signature);
        // The curve is reset before sampling.
        curve.reset();

        Countable lut = new Countable();
        lut.setValues(new float[2048]);
        // Samples at i / 2047 so the first and last entries hit 0 and 1 exactly; entry 1023 sits
        // at about 0.49976.
        for (int i = 0; i < 2048; i++) {
            lut.getValues()[i] = curve.evaluateNormalized(i / 2047.0F);
        }

        return lut;
    }

    /**
     * Initializes the current instance.
     *
     * @param source               The source.
     * @param inverse              if set to <c>true</c> then it is inverse operation.
     * @param renderingIntent      The rendering intent.
     * @param compensateForBlack   if set to <c>true</c> then black point compensation is applied.
     */
    private void initialize(IccProfile source, boolean inverse, int renderingIntent, boolean compensateForBlack) {
        this.source = source;
        this.inverse = inverse;
        this.renderingIntent = renderingIntent;
        // enabled mirrors compensateForBlack.
        this.enabled = compensateForBlack;
        // The white point is always D50, whatever the profile says.
        this.whitePoint = computeWhitePoint(source);
        if (compensateForBlack) {
            this.adapter = new BlackPointCompensation(this.source, this);
        }
    }

    /**
     * Applies the gamma transform.
     *
     * @param v Input vector and conversion result.
     */
    private void applyGamma(float[] v) {
        if (source.getHeader().pcsSpace == 1281450528L) { // 'Lab '
            if (hasCustomMatrix()) {
                // For a Lab PCS the affine step runs between encode and decode with the
                // converter's white point; hasCustomMatrix selects the matrix variants.
                PcsMath.encodeArrayWithMatrix(v, true, getWhitePoint());
            } else {
                PcsMath.encodeArray(v, true, getWhitePoint());
            }
        }

        // Each channel is scaled, offset, then passed through clampNonNegative.
        v[0] = IccMath.clampNonNegative(v[0] * scale[0] + offset[0]);
        v[1] = IccMath.clampNonNegative(v[1] * scale[1] + offset[1]);
        v[2] = IccMath.clampNonNegative(v[2] * scale[2] + offset[2]);

        if (source.getHeader().pcsSpace == 1281450528L) { // 'Lab '
            if (hasCustomMatrix()) {
                PcsMath.decodeArrayWithMatrix(v, true, getWhitePoint());
            } else {
                PcsMath.decodeArray(v, true, getWhitePoint());
            }
        }
    }

    /**
     * Returns a new D50 array on each call; the profile argument is not read.
     */
    private float[] computeWhitePoint(IccProfile source) {
        /* standard illuminant D50 */
        // X = 0.96420 Y = 1.00000 Z = 0.82490
        float[] whitePoint;
        whitePoint = new float[3];
        whitePoint[0] = 0.9642f;
        whitePoint[1] = 1.0f;
        whitePoint[2] = 0.8249f;
        return whitePoint;
    }

    /**
     * Applies the linearization (gamma) if required.
     *
     * @param v Input vector and conversion result.
     */
    protected final void applyPreLinearization(float[] v) {
        // Exactly one of pre- and post-linearization acts: pre for PCS to device, post for device
        // to PCS.
        if (linearized && !inverse) {
            applyGamma(v);
        }
    }

    /**
     * Applies the linearization (gamma) if required.
     *
     * @param v Input vector and conversion result.
     */
    protected final void applyPostLinearization(float[] v) {
        if (linearized && inverse) {
            applyGamma(v);
        }
    }

    /**
     * Gets the {@link IccProfile} that this instance was created from.
     *
     * @return The {@link IccProfile} this instance was created from.
     */
    public final IccProfile getSource() {
        return this.source;
    }

    /**
     * Gets a value indicating whether it is inverse operation.
     *
     * @return A value indicating whether it is inverse operation.
     */
    public final boolean isInverse() {
        return this.inverse;
    }

    /**
     * Gets a value indicating the rendering intent.
     *
     * @return A value indicating the rendering intent.
     */
    public final int getRenderingIntent() {
        return this.renderingIntent;
    }


    /**
     * Gets a white point for color space conversion.
     *
     * @return White point
     */
    public final float[] getWhitePoint() {
        // Returns the stored array, so changes made by a caller affect later conversions.
        return this.whitePoint;
    }

    /**
     * An override returning true switches applyGamma to the WithMatrix encode and decode calls.
     */
    public boolean hasCustomMatrix() {
        return false;
    }
}
