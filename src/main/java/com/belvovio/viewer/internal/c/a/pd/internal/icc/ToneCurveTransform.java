/*
 * Runs a color vector through the stages of a FunctionSet tag: per-channel curve sets, a matrix
 * and a lookup transform. The constructor casts the tag and makes a ClampTransform when a second
 * argument is given. prepare must then run to reset the three curve sets and call computeOffsets
 * on the lookup. transform applies the stages in an order chosen by the tag's isShared flag, its
 * class and which stages exist, all between applyForward and applyInverse, and each helper skips a
 * null stage instead of failing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.icc;

import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

class ToneCurveTransform extends ColorTransform3 {

    private FunctionSet tag;
    /**
     * These three are set in prepare from getPrimary, getTertiary and getSecondary respectively,
     * and stay null when the tag lacks that set.
     */
    private TransferFunction[] outputCurves;
    private TransferFunction[] inputCurves;
    private TransferFunction[] midCurves;
    private TrilinearInterpolator lookup;
    /**
     * Only the presence of the second constructor argument matters; the argument itself is not
     * kept.
     */
    private ClampTransform clamp = null;

    public ToneCurveTransform(TagRegistry tag,  TagRegistry clamper) {
        this.tag = TypeHelper.cast(tag, FunctionSet.class);
        this.outputCurves = null;
        this.inputCurves = null;
        this.midCurves = null;
        this.lookup = null;
        if (clamper != null)
            this.clamp = new ClampTransform();
    }

    @Override
    public void prepare() {
        super.prepare();
        // transform calls methods on tag without checking it, so prepare has to run first.
        if (this.tag == null)
            throw new MissingFunctionException();
        this.outputCurves = loadCurves(this.tag.getPrimary());
        this.inputCurves = loadCurves(this.tag.getTertiary());
        this.midCurves = loadCurves(this.tag.getSecondary());
        if (this.tag.getTransform() != null)
            this.tag.getTransform().computeOffsets();
    }

    @Override
    public void transform(float[] v) {
        applyForward(v);
        // Clamping happens after applyForward and before any stage.
        if (this.clamp != null)
            this.clamp.transform(v);
        // When isShared is true, the general order is input curves, matrix, mid curves, lookup and
        // output curves; when it is false, the general chains run in reverse.
        if (this.tag.isShared()) {
            // For LookupTag and Lut8Tag the matrix comes first and all four stages are called
            // without checks, relying on each helper to skip a null stage.
            if (TypeHelper.isInstance(this.tag, LookupTag.class) || TypeHelper.isInstance(this.tag, Lut8Tag.class)) {
                applyMatrix(v, this.tag.getMatrix());
                applyCurves(v, this.inputCurves,
                             TypeHelper.toInt(Byte.valueOf(this.tag.getInputCount()), 6));
                applyLookup(v, this.tag.getTransform());
                applyCurves(v, this.outputCurves,
                             TypeHelper.toInt(Byte.valueOf(this.tag.getOutputCount()), 6));
            } else if (TypeHelper.toInt(this.tag.getOutputCount(), 6) > 3) {
                if (this.inputCurves != null && this.tag
                    .getMatrix() != null && this.midCurves != null && this.tag
                    .getTransform() != null && this.outputCurves != null) {
                    applyCurves(v, this.inputCurves,
                                 TypeHelper.toInt(Byte.valueOf(this.tag.getInputCount()), 6));
                    // The matrix runs only with 3 output channels or exactly 3 mid curves; for
                    // example, 4 outputs with 4 mid curves skip it.
                    if (TypeHelper.toInt(Byte.valueOf(this.tag.getOutputCount()), 6) == 3 || this.midCurves.length == 3)
                        applyMatrix(v, this.tag.getMatrix());
                    applyCurves(v, this.midCurves,
                                 TypeHelper.toInt(Byte.valueOf(this.tag.getInputCount()), 6));
                    applyLookup(v, this.tag.getTransform());
                    applyCurves(v, this.outputCurves,
                                 TypeHelper.toInt(Byte.valueOf(this.tag.getOutputCount()), 6));
                } else if (this.inputCurves != null && this.tag
                    .getTransform() != null && this.outputCurves != null) {
                    applyCurves(v, this.inputCurves,
                                 TypeHelper.toInt(Byte.valueOf(this.tag.getInputCount()), 6));
                    applyLookup(v, this.tag.getTransform());
                    applyCurves(v, this.outputCurves,
                                 TypeHelper.toInt(Byte.valueOf(this.tag.getOutputCount()), 6));
                }
            } else if (this.inputCurves != null && this.tag
                .getMatrix() != null && this.midCurves != null && this.tag
                .getTransform() != null && this.outputCurves != null) {
                // With at most 3 output channels, chains are tried from most stages to fewest:
                // full, curves–lookup–curves, curves–matrix–curves, then input curves alone.
                applyCurves(v, this.inputCurves,
                             TypeHelper.toInt(Byte.valueOf(this.tag.getInputCount()), 6));
                if (TypeHelper.toInt(Byte.valueOf(this.tag.getOutputCount()), 6) == 3 || this.midCurves.length == 3)
                    applyMatrix(v, this.tag.getMatrix());
                applyCurves(v, this.midCurves,
                             TypeHelper.toInt(Byte.valueOf(this.tag.getInputCount()), 6));
                applyLookup(v, this.tag.getTransform());
                applyCurves(v, this.outputCurves,
                             TypeHelper.toInt(Byte.valueOf(this.tag.getOutputCount()), 6));
            } else if (this.inputCurves != null && this.tag
                .getTransform() != null && this.outputCurves != null) {
                applyCurves(v, this.inputCurves,
                             TypeHelper.toInt(Byte.valueOf(this.tag.getInputCount()), 6));
                applyLookup(v, this.tag.getTransform());
                applyCurves(v, this.outputCurves,
                             TypeHelper.toInt(Byte.valueOf(this.tag.getOutputCount()), 6));
            } else if (this.inputCurves != null && this.tag
                .getMatrix() != null && this.midCurves != null) {
                applyCurves(v, this.inputCurves,
                             TypeHelper.toInt(Byte.valueOf(this.tag.getInputCount()), 6));
                if (TypeHelper.toInt(Byte.valueOf(this.tag.getOutputCount()), 6) == 3 || this.midCurves.length == 3)
                    applyMatrix(v, this.tag.getMatrix());
                // In this chain the mid curves cover the output count of channels, while the full
                // chain uses the input count.
                applyCurves(v, this.midCurves,
                             TypeHelper.toInt(Byte.valueOf(this.tag.getOutputCount()), 6));
            } else if (this.inputCurves != null) {
                applyCurves(v, this.inputCurves,
                             TypeHelper.toInt(Byte.valueOf(this.tag.getOutputCount()), 6));
            } 
        } else if (TypeHelper.isInstance(this.tag, LookupTag.class) || TypeHelper.isInstance(this.tag, Lut8Tag.class)) {
            // Not shared, LookupTag or Lut8Tag: matrix first, then output curves over the input
            // count, the lookup, and input curves over the output count.
            applyMatrix(v, this.tag.getMatrix());
            applyCurves(v, this.outputCurves,
                         TypeHelper.toInt(Byte.valueOf(this.tag.getInputCount()), 6));
            applyLookup(v, this.tag.getTransform());
            applyCurves(v, this.inputCurves,
                         TypeHelper.toInt(Byte.valueOf(this.tag.getOutputCount()), 6));
        } else if (TypeHelper.toInt(this.tag.getInputCount(), 6) > 3) {
            if (this.inputCurves != null && this.tag
                .getMatrix() != null && this.midCurves != null && this.tag
                .getTransform() != null && this.outputCurves != null) {
                applyCurves(v, this.outputCurves,
                             TypeHelper.toInt(Byte.valueOf(this.tag.getInputCount()), 6));
                applyLookup(v, this.tag.getTransform());
                applyCurves(v, this.midCurves,
                             TypeHelper.toInt(Byte.valueOf(this.tag.getInputCount()), 6));
                if (TypeHelper.toInt(Byte.valueOf(this.tag.getOutputCount()), 6) == 3 || this.midCurves.length == 3)
                    applyMatrix(v, this.tag.getMatrix());
                applyCurves(v, this.inputCurves,
                             TypeHelper.toInt(Byte.valueOf(this.tag.getOutputCount()), 6));
            } else if (this.inputCurves != null && this.tag
                .getTransform() != null && this.outputCurves != null) {
                applyCurves(v, this.outputCurves,
                             TypeHelper.toInt(Byte.valueOf(this.tag.getInputCount()), 6));
                applyLookup(v, this.tag.getTransform());
                applyCurves(v, this.inputCurves,
                             TypeHelper.toInt(Byte.valueOf(this.tag.getOutputCount()), 6));
            }
        } else if (this.inputCurves != null && this.tag
            .getMatrix() != null && this.midCurves != null && this.tag
            .getTransform() != null && this.outputCurves != null) {
            // With at most 3 input channels the same reversed chains are tried, followed by mid
            // curves–matrix–input curves and then input curves alone.
            applyCurves(v, this.outputCurves,
                         TypeHelper.toInt(Byte.valueOf(this.tag.getInputCount()), 6));
            applyLookup(v, this.tag.getTransform());
            applyCurves(v, this.midCurves,
                         TypeHelper.toInt(Byte.valueOf(this.tag.getInputCount()), 6));
            if (TypeHelper.toInt(Byte.valueOf(this.tag.getOutputCount()), 6) == 3 || this.midCurves.length == 3)
                applyMatrix(v, this.tag.getMatrix());
            applyCurves(v, this.inputCurves,
                         TypeHelper.toInt(Byte.valueOf(this.tag.getOutputCount()), 6));
        } else if (this.inputCurves != null && this.tag
            .getTransform() != null && this.outputCurves != null) {
            applyCurves(v, this.outputCurves,
                         TypeHelper.toInt(Byte.valueOf(this.tag.getInputCount()), 6));
            applyLookup(v, this.tag.getTransform());
            applyCurves(v, this.inputCurves,
                         TypeHelper.toInt(Byte.valueOf(this.tag.getOutputCount()), 6));
        } else if (this.inputCurves != null && this.tag
            .getMatrix() != null && this.midCurves != null) {
            applyCurves(v, this.midCurves,
                         TypeHelper.toInt(Byte.valueOf(this.tag.getInputCount()), 6));
            if (TypeHelper.toInt(Byte.valueOf(this.tag.getOutputCount()), 6) == 3 || this.midCurves.length == 3)
                applyMatrix(v, this.tag.getMatrix());
            applyCurves(v, this.inputCurves,
                         TypeHelper.toInt(Byte.valueOf(this.tag.getOutputCount()), 6));
        } else if (this.inputCurves != null) {
            applyCurves(v, this.inputCurves,
                         TypeHelper.toInt(Byte.valueOf(this.tag.getOutputCount()), 6));
        } 
        // Every branch that returns normally ends here, including those that ran no stage.
        applyInverse(v);
    }

    /**
     * Resets each curve in place and returns the same array, or null for null; every element must
     * be non-null, or reset throws.
     */
    private static TransferFunction[] loadCurves(TransferFunction[] curves) {
        TransferFunction[] result = curves;
        if (curves != null)
            for (int i = 0; i < curves.length; i++)
                result[i].reset();
        return result;
    }

    /**
     * Evaluates curves[i] on v[i] for each i below count, and count comes from the tag's channel
     * counts; for example, count 3 changes v[0] to v[2] and leaves v[3] unchanged, so v and curves
     * need at least count entries.
     */
    private static void applyCurves(float[] v, TransferFunction[] curves, int count) {
        if (curves != null)
            for (int i = 0; i < count; i++)
                v[i] = curves[i].evaluate(v[i]);
    }

    private static void applyLookup(float[] v, TrilinearInterpolator lut) {
        if (lut != null)
            lut.interpolate(v);
    }

    /**
     * As in applyLookup, a null stage leaves v untouched, so a tag part that is absent simply
     * drops out of the chain.
     */
    private static void applyMatrix(float[] v, Matrix2 m) {
        if (m != null)
            m.apply(v);
    }

    /**
     * Returns the tag's isSupported answer; tag must be non-null here.
     */
    @Override
    public boolean isLutBased() {
        return this.tag.isSupported();
    }
}
