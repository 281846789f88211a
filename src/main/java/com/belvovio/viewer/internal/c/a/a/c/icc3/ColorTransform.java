/*
 * Base of the per-profile transform steps. create picks a tag for the direction and intent, maps
 * the profile's space to a TransformFactory type, and binds the profile, direction and intent
 * through init. prepare then sets up chromatic adaptation as a per-channel scale and offset.
 * Subclasses apply it through adaptInput before their own work in reverse and through adaptOutput
 * after it in forward. getCurve fetches tone curves, and buildCurve samples them as an inverted
 * 2048-entry table for reverse use.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc3;

import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;

abstract class ColorTransform {
    private IccProfileParser profile;
    private boolean forward;
    private int intent;
    /**
     * Set only by prepare; while false, adaptInput and adaptOutput leave the pixel unchanged.
     */
    private boolean adaptationEnabled = false;
    /**
     * Per-channel factors used by applyAdaptation as value * scale + offset.
     */
    private float[] scale = new float[3];
    private float[] offset = new float[3];

    public static ColorTransform create(IccProfileParser profile, boolean forward, int intent) {
        ColorTransform transform = null;
        int actualIntent = intent;
        // Intent 3 looks up the intent-1 tag. The unchanged intent still goes to init, so prepare
        // sees 3.
        if (actualIntent == 3) {
            actualIntent = 1;
        }

        IccTag tag;
        if (forward) {
            // Signature is the base signature plus the intent, so intent 2 asks for base + 2. If
            // that tag is absent, the base signature itself, which equals the intent-0 tag, is
            // tried.
            tag = profile.findTag(CharFactory.toInt(CharFactory.toLong(1093812784L, 10) + CharFactory.toLong((long) actualIntent, 10), 10));
            if (tag == null) {
                tag = profile.findTag(1093812784);
            }
            if (tag != null) {
                // The listed colour spaces give type 1 and two others give type 2;
                // TransformFactory builds a PipelineTransform over the tag for both. Any other
                // space throws.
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
                        throw new NotSupportedException2(StringUtils.format("Not supported ColorSpace: {0}", new Object[]{CharFactory.box(profile.getHeader().colorSpace)}));
                }
            }
        } else {
            // Reverse uses a different base signature with the same intent offset and fallback. It
            // accepts only two connection spaces.
            tag = profile.findTag(CharFactory.toInt(CharFactory.toLong(1110589744L, 10) + CharFactory.toLong((long) actualIntent, 10), 10));
            if (tag == null) {
                tag = profile.findTag(1110589744);
            }

            if (tag != null) {
                switch(profile.getHeader().pcsSpace) {
                    case 1281450528:
                    case 1482250784:
                        transform = TransformFactory.create(1, tag);
                        break;
                    default:
                        throw new NotSupportedException2(StringUtils.format("Wrong ColorSpace: {0}", new Object[]{CharFactory.box(profile.getHeader().pcsSpace)}));
                }
            }
        }

        // Without any tag, only two colour spaces have a fallback: one gets GrayTransform (type 6)
        // and the other MatrixTransform2 (type 0). The rest throw IccException.
        if (tag == null) {
            switch(profile.getHeader().colorSpace) {
                case 1196573017:
                    transform = TransformFactory.create(6, (IccTag)null);
                    break;
                case 1380401696:
                    transform = TransformFactory.create(0, (IccTag)null);
                    break;
                default:
                    throw new IccException();
            }
        }

        if (transform == null) {
            throw new IccV2Profile();
        } else {
            // init stores the caller's intent, not the remapped lookup intent.
            transform.init(profile, forward, intent);
            return transform;
        }
    }

    public void prepare() {
        // Only intents 0 and 3 set up adaptation; every other intent leaves it off.
        switch(this.intent) {
            case 0:
                // The version is widened with toLong, so the test is unsigned. Headers with a
                // version of 0x04000000 (4.0) or more get no adaptation.
                if (CharFactory.toLong(this.getProfile().getHeader().version, 10) < 67108864L) {
                    this.adaptationEnabled = true;
                    this.scale[0] = 0.9965153F;
                    this.scale[1] = 0.9965269F;
                    this.scale[2] = 0.9965208F;
                    this.offset[0] = 0.0016800256F;
                    this.offset[1] = 0.0017365766F;
                    this.offset[2] = 0.0014350219F;
                    // Reverse inverts the forward map y = s * x + o into x = y / s - o / s. For
                    // example, scale 0.9965153 becomes about 1.003497 and offset 0.0016800256
                    // becomes about -0.001686.
                    if (!this.forward) {
                        this.scale[0] = 1.0F / this.scale[0];
                        this.scale[1] = 1.0F / this.scale[1];
                        this.scale[2] = 1.0F / this.scale[2];
                        this.offset[0] = -this.offset[0] * this.scale[0];
                        this.offset[1] = -this.offset[1] * this.scale[1];
                        this.offset[2] = -this.offset[2] * this.scale[2];
                    }
                }
                break;
            case 3:
                // Intent 3 needs this tag to exist and be an XyzTag, or ProfileFormatException is
                // thrown.
                IccTag tag = this.getProfile().findTag(2004119668);
                if (tag == null || !CharFactory.isInstance(tag, XyzTag.class)) {
                    throw new ProfileFormatException();
                }

                XyzTag xyzTag = (XyzTag)tag;
                // Adapts only when the tag's XYZ differs from the header illuminant. Scale is
                // their per-channel ratio, inverted in reverse, with zero offset. For example, a
                // tag X of 0.95 over an illuminant X of 0.9642 gives about 0.985.
                if (XyzValue.notEqualsXyz(xyzTag.getXyz(), this.getProfile().getHeader().illuminant)) {
                    this.adaptationEnabled = true;
                    this.scale[0] = xyzTag.getXyz().x / this.getProfile().getHeader().illuminant.x;
                    this.scale[1] = xyzTag.getXyz().y / this.getProfile().getHeader().illuminant.y;
                    this.scale[2] = xyzTag.getXyz().z / this.getProfile().getHeader().illuminant.z;
                    if (!this.forward) {
                        this.scale[0] = 1.0F / this.scale[0];
                        this.scale[1] = 1.0F / this.scale[1];
                        this.scale[2] = 1.0F / this.scale[2];
                    }

                    this.offset[0] = 0.0F;
                    this.offset[1] = 0.0F;
                    this.offset[2] = 0.0F;
                }
                break;
            default:
                break;
        }

    }

    public abstract void transform(float[] pixel);

    private void init(IccProfileParser profile, boolean forward, int intent) {
        this.profile = profile;
        this.forward = forward;
        this.intent = intent;
    }

    /**
     * Adaptation sits on the connection-space side of a step: before the work in reverse, after it
     * in forward.
     */
    protected void adaptInput(float[] pixel) {
        if (this.adaptationEnabled && !this.forward) {
            this.applyAdaptation(pixel);
        }

    }

    protected void adaptOutput(float[] pixel) {
        if (this.adaptationEnabled && this.forward) {
            this.applyAdaptation(pixel);
        }

    }

    /**
     * For the connection space tested here, the values go through labToPcs, or labToPcsV2 when
     * usesAdaptation is true, before scaling. They are converted back afterwards. The scaled
     * values are clamped at zero in every case.
     */
    private void applyAdaptation(float[] pixel) {
        boolean toABC = false;
        if (this.getProfile().getHeader().pcsSpace == 1281450528) {
            if (this.usesAdaptation()) {
                ColorSpaceConverter.labToPcsV2(pixel, toABC);
            } else {
                ColorSpaceConverter.labToPcs(pixel, toABC);
            }
        }

        pixel[0] = IccUtils.clampNonNegative(pixel[0] * this.scale[0] + this.offset[0]);
        pixel[1] = IccUtils.clampNonNegative(pixel[1] * this.scale[1] + this.offset[1]);
        pixel[2] = IccUtils.clampNonNegative(pixel[2] * this.scale[2] + this.offset[2]);
        if (this.getProfile().getHeader().pcsSpace == 1281450528) {
            if (this.usesAdaptation()) {
                ColorSpaceConverter.pcsToLabV2(pixel, toABC);
            } else {
                ColorSpaceConverter.pcsToLab(pixel, toABC);
            }
        }

    }

    public int getSourceSpace() {
        return this.forward ? this.getProfile().getHeader().colorSpace : this.getProfile().getHeader().pcsSpace;
    }

    /**
     * ColorPipeline compares this value for the last step with the next profile's input space
     * before chaining.
     */
    public int getTargetSpace() {
        return this.forward ? this.getProfile().getHeader().pcsSpace : this.getProfile().getHeader().colorSpace;
    }

    /**
     * Throws ProfileFormatException when the tag is missing or is not a Curve2.
     */
    public Curve2 getCurve(int signature) {
        IccTag tag = this.getProfile().findTag(signature);
        if (tag == null || !CharFactory.isInstance(tag, Curve2.class)) {
            throw new ProfileFormatException();
        } else {
            return (Curve2)tag;
        }
    }

    /**
     * Builds a fresh CurveTag holding the inverse of the profile curve. Entry i is the input whose
     * output is i / 2047, found by Curve2.interpolate. For an identity curve, entry i is about i /
     * 2047.
     */
    public Curve2 buildCurve(int signature) {
        Curve2 curve = this.getCurve(signature);
        curve.prepare();
        CurveTag tag = new CurveTag();
        tag.setTable(new float[2048]);

        for(int i = 0; i < 2048; ++i) {
            tag.getTable()[i] = curve.interpolate((float)i / 2047.0F);
        }

        return tag;
    }

    public IccProfileParser getProfile() {
        return this.profile;
    }

    public boolean isForward() {
        return this.forward;
    }

    /**
     * Returns false here; an override returning true switches applyAdaptation to the V2
     * conversions.
     */
    public boolean usesAdaptation() {
        return false;
    }
}
