/*
 * Holds the parts of a lookup-table based tag as slots that are created on demand: input curves, a
 * colour lookup table, curves after the table, a matrix and output curves, plus channel counts and
 * a range. Each get method creates its part on its first call and returns that same object on
 * every later call. Each peek method returns the current field as it is, so it gives null until
 * the matching get method has run. The channel counts start at 0, so they have to be filled in
 * before a get method sizes an array or the table from them.
 */
package com.belvovio.viewer.internal.icc;

/**
 * Base class for lookup table based tags
 */
abstract class ColorLutBase extends ProfileTag {

    protected boolean inputIndexed = true;

    protected byte inputChannels = 0;

    protected byte outputChannels = 0;

    /**
     * Starts at 1061109567, the value ColorTransform2 treats as not set, until setRange stores the
     * colour space signatures that IccProfileReader passes for A2B and B2A tags.
     */
    private int minValue = 1061109567;

    @SuppressWarnings("unused")
    private int maxValue = 1061109567;

    protected ToneCurve[] inputCurves = null;

    private ClutTable clut = null;

    protected ToneCurve[] clutCurves = null;

    private ColorMatrix2 matrixTransform = null;

    protected ToneCurve[] outputCurves = null;

    /**
     * Source channels curves
     */
    public ToneCurve[] getInputCurves() {
        if (this.inputCurves == null) {
            this.inputCurves = new ToneCurve[!this.inputIndexed ? this.inputChannels : this.outputChannels];
        }

        return this.inputCurves;
    }

    /**
     * Color lookup table
     */
    public ClutTable getClut(byte gridPoints, byte bytesPerChannel) {
        // gridPoints and bytesPerChannel only matter on the first call; every later call returns
        // the existing table whatever is passed.
        if (this.clut == null) {
            this.clut = ClutTable.create(inputChannels, this.outputChannels, gridPoints, bytesPerChannel);
        }

        return this.clut;
    }

    /**
     * Curves after lookup table
     */
    public ToneCurve[] getClutCurves() {
        if (this.clutCurves == null) {
            this.clutCurves = new ToneCurve[this.inputIndexed ? this.inputChannels : this.outputChannels];
        }

        return this.clutCurves;
    }

    /**
     * Transform before output curves
     */
    public ColorMatrix2 getMatrix(float[] matrixValues) {
        // As with getClut, matrixValues is used only on the first call, and ColorMatrix2 rejects
        // an array that has neither 9 nor 12 elements.
        if (this.matrixTransform == null) {
            this.matrixTransform = new ColorMatrix2(matrixValues);
        }

        return this.matrixTransform;
    }

    /**
     * Output channels curves
     */
    public ToneCurve[] getOutputCurves() {
        if (this.outputCurves == null) {
            this.outputCurves = new ToneCurve[this.inputIndexed ? this.inputChannels : this.outputChannels];
        }

        return this.outputCurves;
    }

    public void setRange(int minCspc, int maxCspc) {
        this.minValue = minCspc;
        this.maxValue = maxCspc;
    }

    public boolean isInputIndexed() {
        return this.inputIndexed;
    }
    
    /**
     * Number of input channels
     */
    public byte getInputChannels() {
        return this.inputChannels;
    }

    /**
     * Number of output channels
     */
    public byte getOutputChannels() {
        return this.outputChannels;
    }

    public ToneCurve[] peekInputCurves() {
        return this.inputCurves;
    }

    public ToneCurve[] peekClutCurves() {
        return this.clutCurves;
    }

    public ToneCurve[] peekOutputCurves() {
        return this.outputCurves;
    }

    public ClutTable peekClut() {
        return this.clut;
    }

    public ColorMatrix2 peekMatrix() {
        return this.matrixTransform;
    }

    public boolean hasCustomSampling() {
        return false;
    }
}
