/*
 * Runs a colour through the stages of a curve-set tag: input curves, colour lookup table, middle
 * curves, matrix and output curves. prepare fetches and initialises the stage curves, discards any
 * curve array that is entirely identity, and precomputes the lookup-table offsets, so it has to
 * run before apply. apply walks the stages forward, or backward when the tag is marked inverse.
 * Each stage whose curves, matrix or table is null is skipped.
 */
package com.belvovio.viewer.internal.icc2;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class LutTransform extends ColorTransformBase {

    private TransformTagBase curveSet;

    private Curve2[] inputCurves;

    private Curve2[] outputCurves;

    private Curve2[] matrixCurves;

    public LutTransform(TagBase curves) {
        this.curveSet = TypeUtil.<TransformTagBase>cast(curves, TransformTagBase.class);
        this.inputCurves = null;
        this.outputCurves = null;
        this.matrixCurves = null;
    }

    @Override
    public void prepare() {
        super.prepare();

        // A null curveSet is rejected here, so apply, which dereferences it without checking,
        // never sees one.
        if (this.curveSet == null) {
            throw new ProfileDataException();
        }

        this.inputCurves = prepareCurves(this.curveSet.peekCurvesA());
        this.outputCurves = prepareCurves(this.curveSet.peekCurvesC());

        this.matrixCurves = prepareCurves(this.curveSet.peekCurvesB());

        if (this.curveSet.peekClut() != null) {
            this.curveSet.peekClut().computeOffsets();
        }

    }

    /**
     * Returns the array only if at least one curve is not an identity, and null makes apply skip
     * the stage. Every curve is initialised before isIdentity is asked.
     */
    private static Curve2[] prepareCurves(final Curve2[] curves) {
        if (curves != null) {
            for (Curve2 curve : curves) {
                curve.initialize();
            }

            for (Curve2 curve : curves) {
                if (!curve.isIdentity()) {
                    return curves;
                }
            }

        }

        return null;
    }

    @Override
    public void apply(float[] pcsNumber) {
        applyForward(pcsNumber);

        if (this.curveSet.isInverse()) {
            applyCurves(pcsNumber, this.outputCurves);

            // In the inverse direction the matrix and its curves run only when the tag has exactly
            // 3 output channels.
            if (TypeUtil.toInt(Byte.valueOf(this.curveSet.getOutputChannels()), 6) == 3) {
                applyMatrix(pcsNumber, this.curveSet.peekMatrix());
                applyCurves(pcsNumber, this.matrixCurves);
            }

            applyClut(pcsNumber, this.curveSet.peekClut());
            applyCurves(pcsNumber, this.inputCurves);
        } else {
            applyCurves(pcsNumber, this.inputCurves);
            applyClut(pcsNumber, this.curveSet.peekClut());

            applyCurves(pcsNumber, this.matrixCurves);
            applyMatrix(pcsNumber, this.curveSet.peekMatrix());

            applyCurves(pcsNumber, this.outputCurves);
        }

        applyReverse(pcsNumber);
    }

    @Override
    public boolean isMonochrome() {
        return this.curveSet.isLinear();
    }

    /**
     * Curve i acts on channel i, so number needs at least as many entries as the curve array.
     */
    private static void applyCurves(float[] number, Curve2[] curves) {
        if (curves != null) {
            for (int i = 0; i < curves.length; i++) {
                number[i] = curves[i].evaluate(number[i]);
            }
        }
    }

    private static void applyMatrix(float[] number, ColorMatrix2 matrix) {
        if (matrix != null) {
            matrix.apply(number);
        }
    }

    private static void applyClut(float[] number, ClutTable table) {
        if (table != null) {
            table.interpolate(number);
        }
    }

}
