/*
 * Runs a profile's LUT tag as a chain of per-channel curves, a matrix and a colour lookup table on
 * one pixel in place. prepare resets three curve sets and drops any set that can be skipped.
 * transform then orders the stages by the tag's isUniform flag and skips each stage whose data is
 * null.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values;

class LutTransform extends ColorTransform {
    private CurveTagBase lutTag;
    private ToneCurve[] inCurves;
    private ToneCurve[] outCurves;
    private ToneCurve[] midCurves;

    /**
     * lutTag holds whatever asType returns for CurveTagBase, and prepare throws ProfileException
     * when it is null.
     */
    public LutTransform(TagBase lutTag) {
        this.lutTag = com.belvovio.viewer.internal.ifc.types.TypeHelper.asType(lutTag, CurveTagBase.class);
        this.inCurves = null;
        this.outCurves = null;
        this.midCurves = null;
    }

    @Override
    public void prepare() {
        super.prepare();

        if (lutTag == null) throw new ProfileException();

        // outCurves comes from peekClutCurves and midCurves from peekOutputCurves, and transform
        // uses them under these field names.
        inCurves = prepareCurves(lutTag.peekInputCurves());
        outCurves = prepareCurves(lutTag.peekClutCurves());
        midCurves = prepareCurves(lutTag.peekOutputCurves());

        // buildOffsets runs here so that the matrix is ready before transform calls interpolate.
        if (lutTag.peekMatrix() != null) {
            lutTag.peekMatrix().buildOffsets();
        }
    }

    // returns null when every curve can be skipped
    private static ToneCurve[] prepareCurves(ToneCurve[] curves) {
        // Every curve is reset before any curve is tested, so a returned array holds only reset
        // curves.
        if (curves != null) {
            for (ToneCurve curve : curves) {
                curve.reset();
            }

            for (ToneCurve curve : curves) {
                if (curve.isMonotonic() == false) {
                    return curves;
                }
            }
        }

        return null;
    }

    @Override
    public void transform(float[] input) {
        adaptBefore(input);

        // Uniform tags run the stages in reverse: outCurves first, then the lookup table and
        // midCurves only when the tag has exactly 3 output channels, then the matrix, then
        // inCurves.
        if (lutTag.isUniform()) {
            applyCurves(input, outCurves);
            if (com.belvovio.viewer.internal.ifc.types.TypeHelper.toInt(Byte.valueOf(lutTag.getOutputChannels()), 6) == 3) {
                applyClut(input, lutTag.peekLookupTable());
                applyCurves(input, midCurves);
            }
            applyMatrix(input, lutTag.peekMatrix());
            applyCurves(input, inCurves);
        } else {
            // Other tags run inCurves, the matrix, midCurves, the lookup table and outCurves, in
            // that order.
            applyCurves(input, inCurves);
            applyMatrix(input, lutTag.peekMatrix());
            applyCurves(input, midCurves);
            applyClut(input, lutTag.peekLookupTable());
            applyCurves(input, outCurves);
        }

        adaptAfter(input);
    }

    @Override
    public boolean isLutBased() {
        // The tag's isMonochrome result picks which converter pair applyAdaptation uses.
        return lutTag.isMonochrome();
    }

    private static void applyCurves(float[] input, ToneCurve[] curves) {
        if (curves != null) {
            // Curve i acts on channel i, so input needs at least as many entries as there are
            // curves.
            for (int i = 0; i < curves.length; i++) {
                input[i] = curves[i].evaluate(input[i]);
            }
        }
    }

    private static void applyClut(float[] input, ColorMatrix2 clut) {
        if (clut != null) {
            clut.apply(input);
        }
    }

    private static void applyMatrix(float[] input, ImageBlock matrix) {
        if (matrix != null) {
            matrix.interpolate(input);
        }
    }
}
