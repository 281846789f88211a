package com.belvovio.viewer.internal.icc;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * implements a look-up table transform.
 */
class LutTransform extends ColorTransform {

    /**
     * @param tag
     *            Profile tags
     */
    public LutTransform(ProfileTag tag) {
        // lut may be null here. A null lut is reported only when prepare runs.
        lut = TypeHelper.asType(tag, ColorLutBase.class);
        preCurves = null;
        midCurves = null;
        postCurves = null;
    }

    @Override
    public void prepare() {
        super.prepare();

        if (lut == null) {
            throw new MissingLutException();
        }

        // Each curve set whose curves are all monotonic becomes null, and its stage is then
        // skipped in transform.
        preCurves = prepareCurves(lut.peekInputCurves());
        midCurves = prepareCurves(lut.peekOutputCurves());
        postCurves = prepareCurves(lut.peekClutCurves());

        // Initialize CLUT offsets
        if (lut.peekClut() != null) {
            // The offsets are computed here, so prepare must run before the first interpolation.
            lut.peekClut().computeOffsets();
        }
    }

    /**
     * @param curves
     *            array of tone curves.
     * @return the same curves if any of them is not monotonic; otherwise null.
     */
    private static ToneCurve[] prepareCurves(ToneCurve[] curves) {
        // Every curve is reset, even when the set is later dropped. A null or empty array yields
        // null.
        if (curves != null) {
            for (ToneCurve curve : curves) {
                curve.reset();
            }

            for (ToneCurve curve : curves) {
                if (!curve.isMonotonic()) {
                    return curves;
                }
            }
        }

        // Monotonic curves are skipped
        return null;
    }

    /**
     * Transform color value
     * 
     * @param xyz
     *            xyz values array
     */
    @Override
    public void transform(float[] xyz) {
        // Apply (pre-CLUT) curves when needed
        applyPreCurves(xyz);

        // Apply actual color transform; indexed input runs the stages in reverse order
        if (lut.isInputIndexed()) {
            // In this path the output curves come first and the input curves last, the reverse of
            // the non-indexed path below.
            applyCurves(xyz, midCurves);

            // The matrix stage applies only with three output channels
            if (TypeHelper.toInt(lut.getOutputChannels(), 6) == 3) {
                applyMatrix(xyz, lut.peekMatrix());
                applyCurves(xyz, postCurves);
            }

            applyClut(xyz, lut.peekClut());
            applyCurves(xyz, preCurves);
        } else {
            // The order is input curves, CLUT, CLUT curves, matrix, then output curves. Any null
            // stage is skipped.
            applyCurves(xyz, preCurves);

            applyClut(xyz, lut.peekClut());
            applyCurves(xyz, postCurves);

            applyMatrix(xyz, lut.peekMatrix());
            applyCurves(xyz, midCurves);
        }

        // Apply (post-CLUT) curves when needed
        applyPostCurves(xyz);
    }

    /**
     * @return whether the LUT uses custom sampling.
     */
    @Override
    public boolean usesLut() {
        // lut must be set, because this dereferences it without the null check that prepare
        // performs.
        return lut.hasCustomSampling();
    }

    /**
     * @param values
     *            One of array of curves used in a transformation pipeline .
     * @param pipe
     *            Represent a collection of tone curve objects.
     */
    private static void applyCurves(float[] values, ToneCurve[] pipe) {
        // Curve i maps component i, so values must hold at least as many components as the pipe
        // has curves.
        if (pipe != null) {
            for (int i = 0; i < pipe.length; i++) {
                values[i] = pipe[i].evaluate(values[i]);
            }
        }
    }

    /**
     * @param values
     *            3-components vector of floating-point color values.
     * @param matrix
     *            3x3 Matrix.
     */
    private static void applyMatrix(float[] values, ColorMatrix2 matrix) {
        if (matrix != null) {
            matrix.apply(values);
        }
    }

    /**
     * @param values
     *            3-components vector of floating-point color values.
     * @param table
     *            Grid Interpolation Table.
     */
    private static void applyClut(float[] values, ClutTable table) {
        if (table != null) {
            table.interpolate(values);
        }
    }

    /**
     * Prepared input curves of the LUT.
     */
    private ToneCurve[] preCurves;

    /**
     * Prepared output curves of the LUT.
     */
    private ToneCurve[] midCurves;

    /**
     * Prepared CLUT curves of the LUT.
     */
    private ToneCurve[] postCurves;

    private ColorLutBase lut;
}
