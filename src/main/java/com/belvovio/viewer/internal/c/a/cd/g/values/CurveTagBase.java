/*
 * Shared state for LUT-style tags: channel counts, up to three curve sets, a matrix and a lookup
 * table, each created on its first get and reused afterwards. The curve getters size their arrays
 * from inputChannels or outputChannels depending on uniform, so subclasses must read the channel
 * counts before calling them. The peek methods return whatever exists so far, possibly null.
 * setColorSpaces stores the spaces that IccProfileReader assigns after parsing.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values;

abstract class CurveTagBase extends TagBase {
    /**
     * LutBToATag sets this to false, which swaps the channel count used to size the input curves
     * against the output and clut curves.
     */
    protected boolean uniform = true;
    protected byte inputChannels = 0;
    protected byte outputChannels = 0;

    // '????' until setColorSpaces is called
    private int sourceSpace = 1061109567;
    private int targetSpace = 1061109567;

    protected ToneCurve[] inputCurves = null;
    private ImageBlock matrix = null;
    protected ToneCurve[] outputCurves = null;
    private ColorMatrix2 lookupTable = null;
    protected ToneCurve[] clutCurves = null;

    public ToneCurve[] getInputCurves() {
        if (inputCurves == null) {
            // Sized by outputChannels when uniform and by inputChannels otherwise, the opposite of
            // the other two curve sets.
            inputCurves = new ToneCurve[!uniform ? inputChannels : outputChannels];
        }
        return inputCurves;
    }

    public ImageBlock getMatrix(byte offset, byte channelSize) {
        if (matrix == null) {
            // offset and channelSize only take effect on the first call; later calls return the
            // existing block unchanged.
            matrix = ImageBlock.create(inputChannels, outputChannels, offset, channelSize);
        }
        return matrix;
    }

    public ToneCurve[] getOutputCurves() {
        if (outputCurves == null) {
            outputCurves = new ToneCurve[uniform ? inputChannels : outputChannels];
        }
        return outputCurves;
    }

    public ColorMatrix2 getLookupTable(float[] values) {
        if (lookupTable == null) {
            // values are only used on the first call; after that the cached table is returned.
            lookupTable = new ColorMatrix2(values);
        }
        return lookupTable;
    }

    public ToneCurve[] getClutCurves() {
        if (clutCurves == null) {
            clutCurves = new ToneCurve[uniform ? inputChannels : outputChannels];
        }
        return clutCurves;
    }

    public void setColorSpaces(int first, int second) {
        sourceSpace = first;
        targetSpace = second;
    }

    public boolean isUniform() {
        return uniform;
    }

    public byte getOutputChannels() {
        return outputChannels;
    }

    public boolean isMonochrome() {
        // Lut16Tag overrides this to return true.
        return false;
    }

    public ToneCurve[] peekInputCurves() {
        return inputCurves;
    }

    public ToneCurve[] peekOutputCurves() {
        return outputCurves;
    }

    public ToneCurve[] peekClutCurves() {
        return clutCurves;
    }

    public ImageBlock peekMatrix() {
        return matrix;
    }

    public ColorMatrix2 peekLookupTable() {
        return lookupTable;
    }
}
