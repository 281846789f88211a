/*
 * Runs a lookup-table tag as a chain of optional curve, matrix and grid-interpolation stages over
 * one shared values array. prepare prepares every curve and the grid and drops curve sets that do
 * nothing. apply then runs the stages in the order the tag type selects.
 */
package com.belvovio.viewer.internal.colorprofile.clut;

import com.belvovio.viewer.internal.shared.core.base.common.types.TypeHelper;

class LutTransform extends ColorTransform {
    private AbstractColorTransform tag;
    private TransferCurve[] outputCurves;
    private TransferCurve[] inputCurves;
    private TransferCurve[] midCurves;

    public LutTransform(IccTag colorTransformTag) {
        // A tag of another class gives null here, so prepare throws before apply can run.
        tag = TypeHelper.as(colorTransformTag, AbstractColorTransform.class);

        outputCurves = null;
        inputCurves = null;
        midCurves = null;
    }

    @Override
    public void prepare() {
        super.prepare();
        if (tag == null) {
            throw new IccLut8Tag();
        }

        outputCurves = pruneIdentityCurves(tag.peekInputCurves());
        inputCurves = pruneIdentityCurves(tag.peekIntermediateCurves());
        midCurves = pruneIdentityCurves(tag.peekOutputCurves());

        // The grid is optional; with none, apply skips that stage.
        if (tag.peekClut() != null) {
            tag.peekClut().prepare();
        }
    }

    /**
     * Prepares every curve, then keeps the array only if some curve reports isInvertible false. If
     * all report true, or the array is null or empty, it returns null and apply skips the stage.
     */
    private static TransferCurve[] pruneIdentityCurves(TransferCurve[] curves) {
        if (curves != null) {

            for (TransferCurve element : curves) {
                element.prepare();
            }

            for (TransferCurve curve : curves) {
                if (!curve.isInvertible()) {
                    return curves;
                }
            }
        }
        return null;
    }

    @Override
    public void apply(float[] values) {
        applyInputCorrection(values);
        // Matrix-based tags run curves, matrix, lookup table, then curves, and apply the matrix
        // and its curves only with three input channels. Other tags run the stages in reverse
        // order. Any null stage is skipped.
        if (tag.isMatrixBased()) {
            applyCurves(values, inputCurves);

            if (TypeHelper.castToInt32(Byte.valueOf(tag.inputChannels), 6) == 3) {
                applyMatrix(values, tag.peekMatrix());
                applyCurves(values, midCurves);
            }
            applyClut(values, tag.peekClut());
            applyCurves(values, outputCurves);
        } else {
            applyCurves(values, outputCurves);
            applyClut(values, tag.peekClut());
            applyCurves(values, midCurves);
            applyMatrix(values, tag.peekMatrix());
            applyCurves(values, inputCurves);
        }

        applyOutputCorrection(values);
    }

    @Override
    public boolean usesAlternateMatrix() {
        // Chooses which encoding applyCorrection wraps around its scaling for a Lab connection
        // space.
        return tag.isLinear();
    }

    private static void applyCurves(float[] values, TransferCurve[] curves) {
        if (curves != null) {
            // Evaluates one channel per curve, so values must be at least as long as curves.
            for (int i = 0; i < curves.length; ++i) {
                values[i] = curves[i].evaluate(values[i]);
            }
        }
    }

    private static void applyMatrix(float[] values, ColorMatrix2 matrix) {
        if (matrix != null) {
            matrix.transform(values);
        }
    }

    private static void applyClut(float[] values, ClutTable clut) {
        if (clut != null) {
            clut.interpolate(values);
        }
    }
}
