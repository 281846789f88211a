/*
 * Base for transform tags that create their curve sets, lookup table and matrix on demand and
 * cache them. Each get method builds its object on the first call and returns the cached one
 * afterwards, while the peek methods return what exists, null if nothing was built. Curve array
 * sizes depend on forward and the two channel counts.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc3;

/**
 * base class for color transform tags.
 */
abstract class ColorTransformBase extends IccTag {
    protected boolean forward = true;
    protected byte inputChannels = 0;
    protected byte outputChannels = 0;
    private int rangeMin = 0x3f3f3f3f;
    private int rangeMax = 0x3f3f3f3f;
    protected Curve2[] inputCurves = null;
    private ClutTable clut = null;
    protected Curve2[] outputCurves = null;
    private ColorMatrix2 matrix = null;
    protected Curve2[] intermediateCurves = null;

    public Curve2[] getInputCurves() {
        if (inputCurves == null) {
            // Input curves get outputChannels slots when forward and inputChannels otherwise, the
            // reverse of output and intermediate curves; slots stay null until filled.
            inputCurves = new Curve2[!forward
                    ? inputChannels
                    : outputChannels];
        }
        return inputCurves;
    }

    public ClutTable getClut(byte gridPoints, byte precision) {
        // gridPoints and precision matter only on the first call; later calls return the cached
        // table whatever they pass, and getMatrix treats data the same way.
        if (clut == null) {
            clut = ClutTable.create(inputChannels, outputChannels, gridPoints, precision);
        }
        return clut;
    }

    public Curve2[] getOutputCurves() {
        if (outputCurves == null) {
            outputCurves = new Curve2[forward ? inputChannels : outputChannels];
        }
        return outputCurves;
    }

    public ColorMatrix2 getMatrix(float[] data) {
        if (matrix == null)
            matrix = new ColorMatrix2(data);
        return matrix;
    }

    public Curve2[] getIntermediateCurves() {
        if (intermediateCurves == null) {
            intermediateCurves = new Curve2[forward
                    ? inputChannels
                    : outputChannels];
        }
        return intermediateCurves;
    }

    public void setRange(int min, int max) {
        this.rangeMin = min;
        this.rangeMax = max;
    }

    public boolean isForward() {
        return forward;
    }

    public byte getOutputChannels() {
        return outputChannels;
    }

    public Curve2[] peekInputCurves() {
        return inputCurves;
    }

    public Curve2[] peekOutputCurves() {
        return outputCurves;
    }

    public Curve2[] peekIntermediateCurves() {
        return intermediateCurves;
    }

    public ClutTable peekClut() {
        return clut;
    }

    public ColorMatrix2 peekMatrix() {
        return matrix;
    }

    /**
     * @return Returns 'true' if the table input values are normalized.
     */
    public boolean isNormalized() {
        // Returns false here; subclasses can override it.
        return false;
    }
}
