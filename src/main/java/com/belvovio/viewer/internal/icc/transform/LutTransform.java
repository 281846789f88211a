/*
 * Runs a table-based transform whose stages come from one CurveSetTag: three curve sets, an
 * optional matrix and an optional CLUT. The constructor coerces the tag and builds a
 * TransformPipeline only when an adaptation tag was given. prepare runs the base setup, resets the
 * curve sets and computes the CLUT offsets. transform applies the base adaptation and the
 * pipeline, then a stage order chosen from isUseCountA, the tag type, the segment counts and which
 * stages exist. It ends with the base adaptation for the other side.
 */
package com.belvovio.viewer.internal.icc.transform;

import com.belvovio.viewer.internal.core.imaging.color.engine.errors.CorruptDataException;
import com.belvovio.viewer.internal.icc.clut.ClutTable3D;
import com.belvovio.viewer.internal.common.imaging.core.icc.lut.MatrixStage;
import com.belvovio.viewer.internal.common.imaging.core.icc.math.ColorMath;
import com.belvovio.viewer.internal.core.imaging.color.engine.tags.Curve16Tag;
import com.belvovio.viewer.internal.core.imaging.color.engine.tags.CurveSetTag;
import com.belvovio.viewer.internal.core.imaging.color.engine.tags.InvertibleCurve;
import com.belvovio.viewer.internal.core.imaging.color.engine.tags.LutTag;
import com.belvovio.viewer.internal.core.imaging.color.engine.tags.Tag;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class LutTransform extends ColorTransform {

    /**
     * prepare throws CorruptDataException if this coercion leaves lut null.
     */
    public LutTransform(Tag tag, Tag chromaticAdaptationTag) {
        lut = TypeHelper.coerce(tag, CurveSetTag.class);
        inputCurves = null;
        outputCurves = null;
        clutCurves = null;
        matrixStage = null;

        // Java runs field initializers before the constructor body, so the pipeline created here
        // is not reset by the later-declared pipeline = null initializer.
        if (chromaticAdaptationTag != null)
            pipeline = new TransformPipeline();
    }

    private CurveSetTag lut;
    private TransformPipeline pipeline = null;
    /**
     * Segment sets A, C and B respectively; null until prepare, and still null if the tag has no
     * such set.
     */
    private InvertibleCurve[] inputCurves;
    private InvertibleCurve[] outputCurves;
    private InvertibleCurve[] clutCurves;
    private MatrixStage matrixStage;

    @Override
    public void prepare() {
        // Base setup first, so scale and offset are in place before any transform call.
        super.prepare();

        if (lut == null)
            throw new CorruptDataException();

        // prepareCurves returns the very arrays it receives after resetting each curve, so these
        // fields share the tag's curve objects.
        inputCurves = prepareCurves(lut.peekSegmentsA());
        outputCurves = prepareCurves(lut.peekSegmentsC());
        clutCurves = prepareCurves(lut.peekSegmentsB());

        // Runs once per prepare, not on each transform call.
        if (lut.getClutCache() != null)
            lut.getClutCache().computeOffsets();
    }

    @Override
    public void transform(float[] values) {
        // Acts only in the reverse direction; the forward direction is handled by adaptInverse at
        // the end.
        adaptForward(values);

        // Present only when create received an adaptation tag.
        if (pipeline != null)
            pipeline.apply(values);

        // isUseCountA picks the order: in this branch the output curves run before the CLUT and
        // the input curves after, and the other branch swaps them.
        if (lut.isUseCountA()) {
            // Curve16Tag and LutTag always call all four helpers in fixed order, and each helper
            // skips a missing stage.
            if (TypeHelper.isInstanceOf(lut, Curve16Tag.class) || TypeHelper.isInstanceOf(lut, LutTag.class)) {
                applyMatrix(values, lut.getMatrixCache());
                // Counts are masked to 0–255; applyCurves evaluates that many channels, so a count
                // must not exceed the curve array or the values length.
                applyCurves(values, outputCurves, lut.getSegmentCount() & 0xff);
                applyStage(values, lut.getClutCache());
                applyCurves(values, inputCurves, lut.getAltSegmentCount() & 0xff);
            } else if ((lut.getAltSegmentCount() & 0xff) > 3) {
                if (outputCurves != null && lut.getMatrixCache() != null && clutCurves != null && lut.getClutCache() != null && inputCurves != null) {
                    applyCurves(values, outputCurves, lut.getSegmentCount() & 0xff);

                    if ((lut.getAltSegmentCount() & 0xff) == 3 || clutCurves.length == 3)
                        applyMatrix(values, lut.getMatrixCache());

                    applyCurves(values, clutCurves, lut.getSegmentCount() & 0xff);
                    applyStage(values, lut.getClutCache());
                    applyCurves(values, inputCurves, lut.getAltSegmentCount() & 0xff);
                } else if (outputCurves != null && lut.getClutCache() != null && inputCurves != null) {
                    applyCurves(values, outputCurves, lut.getSegmentCount() & 0xff);
                    applyStage(values, lut.getClutCache());
                    applyCurves(values, inputCurves, lut.getAltSegmentCount() & 0xff);
                }
            } else {
                if (outputCurves != null && lut.getMatrixCache() != null && clutCurves != null && lut.getClutCache() != null && inputCurves != null) {
                    applyCurves(values, outputCurves, lut.getSegmentCount() & 0xff);

                    if ((lut.getAltSegmentCount() & 0xff) == 3 || clutCurves.length == 3)
                        applyMatrix(values, lut.getMatrixCache());

                    applyCurves(values, clutCurves, lut.getSegmentCount() & 0xff);
                    applyStage(values, lut.getClutCache());
                    applyCurves(values, inputCurves, lut.getAltSegmentCount() & 0xff);
                } else if (outputCurves != null && lut.getClutCache() != null && inputCurves != null) {
                    applyCurves(values, outputCurves, lut.getSegmentCount() & 0xff);
                    applyStage(values, lut.getClutCache());
                    applyCurves(values, inputCurves, lut.getAltSegmentCount() & 0xff);
                } else if (outputCurves != null && lut.getMatrixCache() != null && clutCurves != null) {
                    applyCurves(values, outputCurves, lut.getSegmentCount() & 0xff);

                    if ((lut.getAltSegmentCount() & 0xff) == 3 || clutCurves.length == 3)
                        applyMatrix(values, lut.getMatrixCache());

                    applyCurves(values, clutCurves, lut.getAltSegmentCount() & 0xff);
                } else if (outputCurves != null)
                    applyCurves(values, outputCurves, lut.getAltSegmentCount() & 0xff);
            }
        } else {
            // Mirror of the first branch: input curves before the CLUT and output curves after,
            // with counts taken from segmentCount then altSegmentCount.
            if (TypeHelper.isInstanceOf(lut, Curve16Tag.class) || TypeHelper.isInstanceOf(lut, LutTag.class)) {
                applyMatrix(values, lut.getMatrixCache());
                applyCurves(values, inputCurves, lut.getSegmentCount() & 0xff);
                applyStage(values, lut.getClutCache());
                applyCurves(values, outputCurves, lut.getAltSegmentCount() & 0xff);
            } else if ((lut.getSegmentCount() & 0xff) > 3) {
                // Here the matrix comes after the CLUT and the clut curves, the reverse of its
                // place in the isUseCountA branch.
                if (outputCurves != null && lut.getMatrixCache() != null && clutCurves != null && lut.getClutCache() != null && inputCurves != null) {
                    applyCurves(values, inputCurves, lut.getSegmentCount() & 0xff);
                    applyStage(values, lut.getClutCache());
                    applyCurves(values, clutCurves, lut.getAltSegmentCount() & 0xff);

                    if ((lut.getAltSegmentCount() & 0xff) == 3 || clutCurves.length == 3)
                        applyMatrix(values, lut.getMatrixCache());

                    applyCurves(values, outputCurves, lut.getAltSegmentCount() & 0xff);
                } else if (outputCurves != null && lut.getClutCache() != null && inputCurves != null) {
                    applyCurves(values, inputCurves, lut.getSegmentCount() & 0xff);
                    applyStage(values, lut.getClutCache());
                    applyCurves(values, outputCurves, lut.getAltSegmentCount() & 0xff);
                }
            } else {
                if (outputCurves != null && lut.getMatrixCache() != null && clutCurves != null && lut.getClutCache() != null && inputCurves != null) {
                    applyCurves(values, inputCurves, lut.getSegmentCount() & 0xff);
                    applyStage(values, lut.getClutCache());
                    applyCurves(values, clutCurves, lut.getAltSegmentCount() & 0xff);

                    if ((lut.getAltSegmentCount() & 0xff) == 3 || clutCurves.length == 3)
                        applyMatrix(values, lut.getMatrixCache());

                    applyCurves(values, outputCurves, lut.getAltSegmentCount() & 0xff);
                } else if (outputCurves != null && lut.getClutCache() != null && inputCurves != null) {
                    applyCurves(values, inputCurves, lut.getSegmentCount() & 0xff);
                    applyStage(values, lut.getClutCache());
                    applyCurves(values, outputCurves, lut.getAltSegmentCount() & 0xff);
                } else if (outputCurves != null && lut.getMatrixCache() != null && clutCurves != null) {
                    applyCurves(values, clutCurves, lut.getSegmentCount() & 0xff);

                    if ((lut.getAltSegmentCount() & 0xff) == 3 || clutCurves.length == 3)
                        applyMatrix(values, lut.getMatrixCache());

                    applyCurves(values, outputCurves, lut.getAltSegmentCount() & 0xff);
                } else if (outputCurves != null)
                    applyCurves(values, outputCurves, lut.getAltSegmentCount() & 0xff);
            }
        }

        // Forward-direction adaptation of the output; it does nothing in reverse or when prepare
        // set nothing.
        adaptInverse(values);
    }

    /**
     * Resets each curve in place and returns the same array; a null array stays null.
     */
    private static InvertibleCurve[] prepareCurves(InvertibleCurve[] curves) {
        InvertibleCurve[] result = curves;

        if (curves != null) {
            for (int i = 0; i < curves.length; i++) {
                result[i].reset();
            }
        }

        return result;
    }

    /**
     * A null array leaves values unchanged; otherwise each channel below count gets the normalized
     * curve output, so count 3 rewrites values[0] to values[2].
     */
    private static void applyCurves(float[] values, InvertibleCurve[] curves, int count) {
        if (curves != null) {
            for (int i = 0; i < count; i++) {
                values[i] = ColorMath.normalize(curves[i].evaluate(values[i]));
            }
        }
    }

    /**
     * Null-tolerant, so each chain can name a matrix the tag lacks.
     */
    private static void applyMatrix(float[] values, MatrixStage matrix) {
        if (matrix != null)
            matrix.transform(values);
    }

    /**
     * Null-tolerant, so each chain can name a CLUT the tag lacks.
     */
    private static void applyStage(float[] values, ClutTable3D clut) {
        if (clut != null)
            clut.interpolate(values);
    }

    @Override
    public boolean usesLab() {
        // Its result sets the conversion direction in the base class's adaptToWhitePoint.
        return lut.usesTable();
    }
}
