/*
 * Builds and configures one per-profile colour conversion step. create picks a LUT, matrix or gray
 * subclass from the profile's tags and header spaces, and init binds the profile, direction and
 * intent. prepare derives an optional per-channel scale and offset, and each subclass's transform
 * then converts one pixel in place. Subclasses call adaptBefore and adaptAfter around their own
 * work, so the adaptation is applied only on the connection-space side. prepare must run before
 * transform, because subclasses load their curves and matrices there.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values;

import com.belvovio.viewer.internal.common.adapters.imaging.graphics.exceptions.NotSupportedException;

abstract class ColorTransform {
    private IccProfileReader profile;
    private boolean reverse;
    private int intent;

    private boolean adapted = false;
    private float[] scale = new float[3];
    private float[] offset = new float[3];

    /**
     * Tags are searched first under a base signature plus the table intent and then under the base
     * signature alone. When neither lookup finds a tag, the header colour space decides between
     * the gray and matrix transforms, and any other space throws ValidationException.
     */
    public static ColorTransform create(IccProfileReader profile, boolean reverse, int intent) {
        ColorTransform transform = null;
        TagBase tag = null;

        // intent 3 reads the tables of intent 1
        int tableIntent = intent;
        if (tableIntent == 3) tableIntent = 1;

        if (reverse) {
            // The signature is the reverse-direction base plus tableIntent, so intent 0 selects
            // the base tag itself and intents 1 and 2 select the next two signatures.
            tag = profile.findTag(com.belvovio.viewer.internal.ifc.types.TypeHelper.toInt(Long.valueOf(com.belvovio.viewer.internal.ifc.types.TypeHelper.toLong(Long.valueOf(1093812784L), 10) + com.belvovio.viewer.internal.ifc.types.TypeHelper.toLong(Long.valueOf(tableIntent), 10)), 10));
            if (tag == null) tag = profile.findTag(1093812784);
            if (tag != null) {
                // In reverse, the device colour space picks the factory type, and both listed
                // groups get a LutTransform; an unlisted space throws NotSupportedException even
                // though a tag was found.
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
                        transform = TransformFactory.create(1, tag);
                        break;

                    case 876825682:
                    case 1129142603:
                        transform = TransformFactory.create(2, tag);
                        break;

                    default:
                        throw new NotSupportedException(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.format("Not supported ColorSpace: {0}", new Object[]{profile.getHeader().colorSpace}));
                }
            }
        } else {
            // The forward direction uses a different base signature and checks connectionSpace
            // rather than colorSpace.
            tag = profile.findTag(com.belvovio.viewer.internal.ifc.types.TypeHelper.toInt(Long.valueOf(com.belvovio.viewer.internal.ifc.types.TypeHelper.toLong(Long.valueOf(1110589744L), 10) + com.belvovio.viewer.internal.ifc.types.TypeHelper.toLong(Long.valueOf(tableIntent), 10)), 10));
            if (tag == null) tag = profile.findTag(1110589744);
            if (tag != null) {
                switch (profile.getHeader().connectionSpace) {
                    case 1281450528:
                    case 1482250784:
                        transform = TransformFactory.create(1, tag);
                        break;

                    default:
                        throw new NotSupportedException(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.format("Wrong ColorSpace: {0}", new Object[]{profile.getHeader().connectionSpace}));
                }
            }
        }

        // Reached only when neither lookup found a LUT tag; no tag is passed to the factory here.
        if (tag == null) {
            switch (profile.getHeader().colorSpace) {
                case 1196573017:
                    transform = TransformFactory.create(6, null);
                    break;

                case 1380401696:
                    transform = TransformFactory.create(0, null);
                    break;

                default:
                    throw new ValidationException();
            }
        }

        if (transform == null) throw new DateRangeEnd();

        // init runs after construction, because subclasses are built without a profile; getProfile
        // returns null until then.
        transform.init(profile, reverse, intent);

        return transform;
    }

    /**
     * Intents 1 and 2 leave adapted false, so adaptBefore and adaptAfter do nothing for them.
     */
    public void prepare() {
        switch (intent) {
            case 0:
                // fixed black point scaling for profile versions below 0x04000000
                if (com.belvovio.viewer.internal.ifc.types.TypeHelper.toLong(Long.valueOf(profile.getHeader().version), 10) < 67108864L) {
                    adapted = true;

                    // The constants describe the reverse mapping out = in * scale + offset.
                    scale[0] = 0.9965153F;
                    scale[1] = 0.9965269F;
                    scale[2] = 0.9965208F;

                    offset[0] = 0.0016800256F;
                    offset[1] = 0.0017365766F;
                    offset[2] = 0.0014350219F;

                    if (!reverse) {
                        // The forward case stores the inverse mapping, in = (out - offset) /
                        // scale; for example, scale[0] = 0.9965153 becomes about 1.0035.
                        scale[0] = 1 / scale[0];
                        scale[1] = 1 / scale[1];
                        scale[2] = 1 / scale[2];

                        // This uses the already inverted scale, giving -offset / scale; running it
                        // before the scale inversion would give a different offset.
                        offset[0] = -offset[0] * scale[0];
                        offset[1] = -offset[1] * scale[1];
                        offset[2] = -offset[2] * scale[2];
                    }
                }
                break;

            case 3:
                // scales by the ratio of the white point tag to the header white point
                TagBase tagAdaptationMatrix = profile.findTag(2004119668);
                // A missing tag, or a tag of any type other than MatrixTag, throws IccStreamBase.
                if (tagAdaptationMatrix == null || com.belvovio.viewer.internal.ifc.types.TypeHelper.isInstanceOf(tagAdaptationMatrix, MatrixTag.class) == false) throw new IccStreamBase();

                MatrixTag matrix = (MatrixTag) tagAdaptationMatrix;
                // When the tag equals the header white point exactly, adapted stays false and no
                // adaptation is applied.
                if (XyzValue.differs(matrix.getXyz(), profile.getHeader().whitePoint)) {
                    adapted = true;

                    scale[0] = matrix.getXyz().x2 / profile.getHeader().whitePoint.x2;
                    scale[1] = matrix.getXyz().y / profile.getHeader().whitePoint.y;
                    scale[2] = matrix.getXyz().z / profile.getHeader().whitePoint.z;
                    // The forward direction takes the reciprocal; for example, tag X 0.96 over
                    // header X 0.9 gives a reverse scale of about 1.0667 and a forward scale of
                    // 0.9375.
                    if (reverse == false) {
                        scale[0] = 1 / scale[0];
                        scale[1] = 1 / scale[1];
                        scale[2] = 1 / scale[2];
                    }

                    // Offsets are reset to zero, so intent 3 only scales.
                    offset[0] = 0;
                    offset[1] = 0;
                    offset[2] = 0;
                }
                break;
        }
    }

    public abstract void transform(float[] input);

    private void init(IccProfileReader profile, boolean reverse, int intent) {
        this.profile = profile;
        this.reverse = reverse;
        this.intent = intent;
    }

    /**
     * Forward transforms take connection-space input, so the adaptation acts on the input before
     * the subclass runs.
     */
    protected void adaptBefore(float[] xyz) {
        if (adapted && !reverse) {
            applyAdaptation(xyz);
        }
    }

    /**
     * Reverse transforms produce connection-space output, so the adaptation acts on the result.
     */
    protected void adaptAfter(float[] xyz) {
        if (adapted && reverse) {
            applyAdaptation(xyz);
        }
    }

    /**
     * When connectionSpace is 1281450528, the values are re-encoded before the per-channel scale
     * and offset and converted back afterwards, and isLutBased picks which converter pair is used.
     * Negative results clamp to 0 and there is no upper bound. transposeMatrix is always false
     * here.
     */
    private void applyAdaptation(float[] xyz) {
        boolean transposeMatrix = false;

        if (profile.getHeader().connectionSpace == 1281450528) {
            if (isLutBased()) {
                ColorSpaceConverter.encodeXyzToPcs(xyz, transposeMatrix);
            } else {
                ColorSpaceConverter.labToXyz(xyz, transposeMatrix);
            }
        }

        xyz[0] = ColorUtils.clampNonNegative(xyz[0] * scale[0] + offset[0]);
        xyz[1] = ColorUtils.clampNonNegative(xyz[1] * scale[1] + offset[1]);
        xyz[2] = ColorUtils.clampNonNegative(xyz[2] * scale[2] + offset[2]);

        if (profile.getHeader().connectionSpace == 1281450528) {
            if (isLutBased()) {
                ColorSpaceConverter.decodePcsToXyz(xyz, transposeMatrix);
            } else {
                ColorSpaceConverter.xyzToLab(xyz, transposeMatrix);
            }
        }
    }

    /**
     * Reverse reads the device colour space and writes the connection space; forward does the
     * opposite.
     */
    public int getInputSpace() {
        return reverse ? profile.getHeader().colorSpace : profile.getHeader().connectionSpace;
    }

    public int getOutputSpace() {
        return reverse ? profile.getHeader().connectionSpace : profile.getHeader().colorSpace;
    }

    /**
     * Throws IccStreamBase when the tag is missing or is not a ToneCurve.
     */
    public ToneCurve getCurve(int curveTag) {
        TagBase tag = profile.findTag(curveTag);
        if (tag == null || com.belvovio.viewer.internal.ifc.types.TypeHelper.isInstanceOf(tag, ToneCurve.class) == false) throw new IccStreamBase();

        return (ToneCurve) tag;
    }

    /**
     * Resets the stored curve, then fills a new 2048-entry CurveTag with its inverse sampled at
     * i/2047 over [0,1]. For example, entry 1 holds inverse(about 0.000489) and entry 2047 holds
     * inverse(1.0).
     */
    public ToneCurve getCurveTable(int curveTag) {
        ToneCurve curve = getCurve(curveTag);
        curve.reset();

        final int tableSize = 2048;
        final int lastIndex = tableSize - 1;

        CurveTag revCurve = new CurveTag();
        revCurve.setSamples(new float[tableSize]);
        for (int i = 0; i < tableSize; i++) {
            revCurve.getSamples()[i] = curve.inverse(i / (float) lastIndex);
        }

        return revCurve;
    }

    public IccProfileReader getProfile() {
        return profile;
    }

    public boolean isInverse() {
        return reverse;
    }

    /**
     * LutTransform overrides this; the result chooses the converter pair in applyAdaptation.
     */
    public boolean isLutBased() {
        return false;
    }
}
