/*
 * Changes a pixel array in place, stage by stage, using an IccMbb tag: A, B and M curve sets, a
 * matrix and a CLUT, each skipped when null. begin() must run before apply(). begin() fails on a
 * missing tag, prepares the curves and CLUT, and replaces with null any curve set that is all
 * identity. apply() chooses one of two stage orders from the tag's getInputMatrix flag and checks
 * the pixel before and after the stages.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.icc;

import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

class IccXformNDLut extends IccXform {

    private IccMbb _tag;
    private IccCurve[] _curvesA;
    private IccCurve[] _curvesB;
    private IccCurve[] _curvesM;

    public IccXformNDLut(IccTag tag) {
        // _tag may be null after this line; begin() rejects that case, not the constructor.
        _tag = Operators.as(tag, IccMbb.class);
        _curvesA = null;
        _curvesB = null;
        _curvesM = null;
    }

    @Override
    public void begin() {
        super.begin();

        if (_tag == null) {
            throw new IccInvalidLutException();
        }

        _curvesA = beginCurves(_tag.getCurvesA());
        _curvesB = beginCurves(_tag.getCurvesB());
        _curvesM = beginCurves(_tag.getCurvesM());

        if (_tag.getClut() != null) {
            _tag.getClut().begin();
        }
    }

    /**
     * Returns the array as soon as one curve is not identity. A null array, an empty array or an
     * array of only identity curves gives null, which applyCurve skips. Elements must be non-null.
     */
    private static IccCurve[] beginCurves(IccCurve[] curves) {
        if (curves != null) {
            // initialize all curves
            for (IccCurve curve : curves) {
                curve.begin();
            }

            // if all curves are identity curves, return null
            for (IccCurve curve : curves) {
                if (!curve.isIdentity()) {
                    return curves;
                }
            }
        }

        return null;
    }

    @Override
    public void apply(float[] pixel) {
        checkSrcAbs(pixel);

        // When set: B curves, then matrix and M curves only when the tag has 3 output channels,
        // then CLUT, then A curves. Otherwise: A, CLUT, M, matrix, B, and the matrix and M stages
        // run whatever the channel count.
        if (_tag.getInputMatrix()) {
            applyCurve(pixel, _curvesB);

            if (_tag.getOutputChannels() == 3) {
                applyMatrix(pixel, _tag.getMatrix());
                applyCurve(pixel, _curvesM);
            }

            applyClut(pixel, _tag.getClut());
            applyCurve(pixel, _curvesA);
        } else {
            applyCurve(pixel, _curvesA);
            applyClut(pixel, _tag.getClut());
            applyCurve(pixel, _curvesM);
            applyMatrix(pixel, _tag.getMatrix());
            applyCurve(pixel, _curvesB);
        }

        checkDstAbs(pixel);
    }

    @Override
    public boolean getLegacyPcs() {
        return _tag.getLegacyPCS();
    }

    private static void applyCurve(float[] pixel, IccCurve[] curves) {
        if (curves != null) {
            // Curve i maps channel i alone, so pixel must have at least as many entries as there
            // are curves.
            for (int i = 0; i < curves.length; i++) {
                pixel[i] = curves[i].apply(pixel[i]);
            }
        }
    }

    private static void applyMatrix(float[] pixel, IccMatrix matrix) {
        if (matrix != null) {
            matrix.apply(pixel);
        }
    }

    private static void applyClut(float[] pixel, IccClut clut) {
        if (clut != null) {
            clut.interpolate(pixel);
        }
    }
}
