package com.belvovio.viewer.internal.color.transform;

import com.belvovio.viewer.internal.core.api.cms.engine.adaptation.DefaultIccColorTransform;
import com.belvovio.viewer.internal.c.a.cd.g.colortransform.IccColorTransform;
import com.belvovio.viewer.internal.color.icc.IccUtils;
import com.belvovio.viewer.internal.color.icc.LabColorConverter;
import com.belvovio.viewer.internal.core.shared.graphics.imaging.iccexceptions.InvalidCurveException;
import com.belvovio.viewer.internal.core.shared.graphics.imaging.iccexceptions.InvalidSignatureException;
import com.belvovio.viewer.internal.core.shared.graphics.imaging.iccexceptions.UnsupportedFormatException;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.ported.graphics.drawing.support.profile.IccProfileHeader;
import com.belvovio.viewer.internal.ported.graphics.drawing.support.profile.IccProfileReader;
import com.belvovio.viewer.internal.ported.graphics.drawing.support.profile.XyzNumber;
import com.belvovio.viewer.internal.core.api.cms.engine.tags.Countable;
import com.belvovio.viewer.internal.core.api.cms.engine.tags.Curve;
import com.belvovio.viewer.internal.core.shared.graphics.imaging.icctags.CurveTag;
import com.belvovio.viewer.internal.core.shared.graphics.imaging.icctags.TagData;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 Provides methods to transform between colour spaces.
 */
public abstract class ColorTransform {
    /**
     * Per-channel adaptation applied in applyWhitePoint as value * scale + offset. Both arrays
     * start at zero and are read only once adapted is true, which is set whenever they are filled.
     */
    private final float[] scale = new float[3];
    private final float[] offset = new float[3];
    protected boolean clamped = true;
    protected float[] buffer = new float[3];
    private IccProfileReader source;
    private boolean reverse;
    private int intent;
    private boolean adapted = false;
    private float[] whitePoint = null;
    private IccColorTransform adaptation;

    /**
     Creates new tranform.
     @param profile The profile.
     @param reverse if set to <c>true</c> tranform will be reversed.
     @param intent The intent.
     @param clamped if set to <c>true</c> a white point adaptation is created.
     @param useBlackPoint if set to <c>true</c> the black point tag is passed to the transformation.
     @returns Colour transformation instance.
     */
    public static ColorTransform create(IccProfileReader profile, boolean reverse, int intent, boolean clamped, boolean useBlackPoint) {
        // Callers must call prepare() on the result before transform(). The subclasses load their
        // curves and matrices there, while create() only records the settings.
        ColorTransform transform = null;
        int renderingIntents = intent;
        // Intent 3 looks up the intent-1 tags. init() still stores the original intent, so
        // prepare() takes its intent-3 white point path.
        if (renderingIntents == 3) {
            renderingIntents = 1;
        }

        // 'rig0'
        TagData blackpoint = useBlackPoint ? profile.findTag(1919510320) : null;
        TagData curve;
        // Reversed transforms read device-to-PCS tags and forward ones read PCS-to-device tags.
        // Intent 2, for example, first tries tag 1093812786 and then falls back to the intent-0
        // tag 1093812784.
        if (reverse) {
            // 'A2B0' plus the rendering intent
            curve = profile.findTag((int) (1093812784L + (renderingIntents & 0xFFFFFFFFL)));
            // A profile without the per-intent tag falls back to the intent-0 tag.
            if (curve == null) {
                curve = profile.findTag(1093812784);
            }

            if (curve != null) {
                // Spaces listed first use type 1 and four-channel spaces use type 2; both become a
                // LutTransform. Any other space throws even though a tag was found.
                switch ((int) (profile.getHeader().colorSpace)) {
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
                        transform = TransformFactory.create(1, curve, blackpoint);
                        break;
                    case 876825682:  // '4CLR'
                    case 1129142603: // 'CMYK'
                        transform = TransformFactory.create(2, curve, blackpoint);
                        break;
                    default:
                        throw new NotSupportedException2(Strings.format("Not supported ColorSpace: {0}", new Object[]{Long.valueOf(profile.getHeader().colorSpace)}));
                }
            }
        } else {
            // 'B2A0' plus the rendering intent
            curve = profile.findTag((int) (1110589744L + (renderingIntents & 0xFFFFFFFFL)));
            // Forward transforms likewise fall back to the intent-0 PCS-to-device tag.
            if (curve == null) {
                curve = profile.findTag(1110589744);
            }
            if (curve != null) {
                // The forward direction starts from the PCS, so only Lab and XYZ are accepted
                // here.
                switch ((int) (profile.getHeader().pcs)) {
                    case 1281450528: // 'Lab '
                    case 1482250784: // 'XYZ '
                        transform = TransformFactory.create(1, curve, blackpoint);
                        break;
                    default:
                        throw new NotSupportedException2(Strings.format("Wrong ColorSpace: {0}", new Object[]{Long.valueOf(profile.getHeader().pcs)}));
                }
            }
        }


        // With no matching LUT tag, only grey and RGB profiles are handled, through the kTRC curve
        // or the colorant matrix. Every other colour space throws InvalidSignatureException, in
        // either direction.
        if (curve == null) {
            switch ((int) (profile.getHeader().colorSpace)) {
                case 1196573017: // 'GRAY'
                    transform = TransformFactory.create(6, null, blackpoint);
                    break;
                case 1380401696: // 'RGB '
                    transform = TransformFactory.create(0, null, blackpoint);
                    break;
                default:
                    throw new InvalidSignatureException();
            }
        }

        if (transform == null)
            throw new InvalidCurveException();

        // init() must run before prepare(), which reads the profile, direction and intent stored
        // here.
        transform.init(profile, reverse, intent, clamped);
        return transform;
    }

    /**
     unifies with white point, if needed.
     */
    public void prepare() {
        // Only intents 0 and 3 fill scale and offset here. For other intents adapted is set only
        // if the adaptation below runs; otherwise applyWhitePoint is skipped.
        switch (intent) {
            case 0:
                // profiles older than version 4 that are not abstract
                if ((source.getHeader().version & 0xFFFFFFFFL) < 0x04000000L && IccUtils.isPcsSpace(source.getHeader().pcs) && source.getHeader().deviceClass != 1633842036L) {
                    adapted = true;
                    scale[0] = 0.9965153f;
                    scale[1] = 0.9965269f;
                    scale[2] = 0.9965208f;
                    offset[0] = +0.0016800256f;
                    offset[1] = +0.0017365766f;
                    offset[2] = +0.0014350219f;
                    // The inverse of y = s * x + o is x = y / s - o / s, so the scale is inverted
                    // first and the offset then uses the inverted scale. For channel 0: 1 /
                    // 0.9965153 ≈ 1.003497 and the offset ≈ -0.0016859.
                    if (!reverse) {
                        scale[0] = 1 / scale[0];
                        scale[1] = 1 / scale[1];
                        scale[2] = 1 / scale[2];
                        offset[0] = -offset[0] * scale[0];
                        offset[1] = -offset[1] * scale[1];
                        offset[2] = -offset[2] * scale[2];
                    }
                }
                break;
            case 3:
                // 'wtpt'
                TagData tag = source.findTag(2004119668);
                // A missing white point tag, or one that is not Countable, throws for intent 3
                // even when no adaptation would be needed.
                if (!(tag != null && TypeHelper.isInstanceOf(tag, Countable.class))) {
                    throw new UnsupportedFormatException();
                }

                Countable count = (Countable) tag;
                // Each scale is the ratio of the profile's white point to the header illuminant. A
                // zero illuminant component gives an infinite or NaN factor, not an exception. The
                // offsets stay zero because this is a pure scaling.
                if (XyzNumber.notSameValues(count.getXyz(), source.getHeader().illuminant) && IccUtils.isPcsSpace(source.getHeader().pcs)) {
                    adapted = true;
                    scale[0] = count.getXyz().x / source.getHeader().illuminant.x;
                    scale[1] = count.getXyz().y / source.getHeader().illuminant.y;
                    scale[2] = count.getXyz().z / source.getHeader().illuminant.z;
                    if (!reverse) {
                        scale[0] = 1 / scale[0];
                        scale[1] = 1 / scale[1];
                        scale[2] = 1 / scale[2];
                    }
                    offset[0] = +0f;
                    offset[1] = +0f;
                    offset[2] = +0f;
                }
                break;
        }
        // The adaptation built in init() for clamped transforms is applied once to scale and
        // offset and then dropped, so a second prepare() does not apply it again. It marks the
        // transform adapted whatever the intent.
        if (adaptation != null) {
            adaptation.transform(scale, offset);
            adaptation = null;
            adapted = true;
        }
    }

    /**
     Transforms pixel colour.
     @param pixel The pixel.
     */
    public abstract void transform(float[] pixel);

    /**
     Gets the tranformation input colour space.
     */
    public long getInputSpace() {
        // Reversed transforms go from the device colour space to the PCS; forward ones go the
        // other way, as getOutputSpace mirrors.
        return reverse ? source.getHeader().colorSpace : source.getHeader().pcs;
    }

    /**
     Gets the tranformation output space.
     */
    public long getOutputSpace() {
        return reverse ? source.getHeader().pcs : source.getHeader().colorSpace;
    }

    /**
     Gets the tone curve.
     @param tag The tag.
     @returns The curve.
     */
    public Curve getCurve(int tag) {
        // Never returns null: a missing tag, or one that is not a Curve, throws
        // UnsupportedFormatException.
        TagData curve = source.findTag(tag);
        if (curve != null && TypeHelper.isInstanceOf(curve, Curve.class)) {
            return (Curve) curve;
        }

        throw new UnsupportedFormatException();
    }

    /**
     Builds the curve LUT.
     @param tag The tag.
     */
    public Curve buildLut(int tag) {
        // Samples the curve's inverse at 2048 evenly spaced inputs from 0 to 1 inclusive, so entry
        // x holds inverse(x / 2047); entry 1023 samples at about 0.49976. The profile's tag is
        // only reset, and a new CurveTag is returned.
        Curve curve = getCurve(tag);
        curve.reset();
        CurveTag c = new CurveTag();
        float[] values = new float[2048];
        c.setValues(values);

        for (int x = 0; x < values.length; x++) {
            values[x] = curve.inverse(((float) x) / (values.length - 1));
        }

        return c;
    }

    /**
     Gets the ICC profile.
     */
    public IccProfileReader getSource() {
        return source;
    }

    /**
     Indicates whether transformation is reversed.
     */
    public boolean isReverse() {
        return reverse;
    }

    /**
     Gets the rendering intent.
     */
    public int getIntent() {
        return intent;
    }

    /**
     initializes new color transform.
     @param profile The profile.
     @param reverse If set to <c>true</c> transform reversed.
     @param intent The rendering intent.
     @param clamped If set to <c>true</c> a white point adaptation is created.
     */
    private void init(IccProfileReader profile, boolean reverse, int intent, boolean clamped) {
        this.source = profile;
        this.reverse = reverse;
        this.intent = intent;
        this.clamped = clamped;

        // The same constant triple is used for every profile.
        whitePoint = defaultWhitePoint(profile);

        // Only clamped transforms get a white point adaptation, which prepare() consumes.
        if (clamped) {
            adaptation = new DefaultIccColorTransform(this.source, this);
        }
    }

    /**
     Applies the white point.
     @param pixel The pixel.
     */
    private void applyWhitePoint(float[] pixel) {
        // For a Lab PCS the pixel is converted to XYZ before scale and offset are applied, then
        // converted back. usesBlackPoint() picks the scaled or the white-point form of the
        // conversion, and the same form is used in both directions.
        boolean h = true;

        IccProfileHeader header = source.getHeader();

        // 'Lab '
        if (header.pcs == 1281450528L) {
            if (usesBlackPoint()){
                LabColorConverter.labToXyzScaled(pixel, h, getWhitePoint());
            } else {
                LabColorConverter.labToXyzWithWhitePoint(pixel, h, getWhitePoint());
            }
        }

        pixel[0] = IccUtils.clampNonNegative(pixel[0] * scale[0] + offset[0]);
        pixel[1] = IccUtils.clampNonNegative(pixel[1] * scale[1] + offset[1]);
        pixel[2] = IccUtils.clampNonNegative(pixel[2] * scale[2] + offset[2]);

        if (header.pcs == 1281450528L) {
            if (usesBlackPoint()) {
                LabColorConverter.xyzToLabScaled(pixel, h, getWhitePoint());
            } else {
                LabColorConverter.xyzToLabWithWhitePoint(pixel, h, getWhitePoint());
            }
        }
    }

    /**
     Gets the white point.
     */
    public float[] getWhitePoint() {
        return whitePoint;
    }

    /**
     Checks whether the transformation uses black point.
     */
    public boolean usesBlackPoint() {
        // The base class always reports false; LutTransform overrides this.
        return false;
    }

    /**
     Fetches default white point.
     */
    private float[] defaultWhitePoint(IccProfileReader profile) {
        float[] result = new float[3];
        result[0] = (float) 0.9642;
        result[1] = (float) 1.0;
        result[2] = (float) 0.8249;
        return result;
    }

    /**
     Applies the white point adaptation before a forward transformation, if needed.
     */
    protected void preprocess(float[] buffer)
    {
        // Forward transforms start from the PCS, so the adaptation is applied to the input before
        // conversion.
        if (adapted && !reverse) {
            applyWhitePoint(buffer);
        }
    }

    /**
     Applies the white point adaptation after a reversed transformation, if needed.
     */
    protected void postprocess(float[] buffer)
    {
        // Reversed transforms end in the PCS, so the adaptation is applied to the output.
        if (adapted && reverse) {
            applyWhitePoint(buffer);
        }
    }
}
