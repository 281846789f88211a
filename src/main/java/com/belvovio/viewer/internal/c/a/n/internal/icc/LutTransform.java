/*
 * Abstract tag base that holds the parts of a lookup-based transform: input, output and auxiliary
 * tone curves, a colour lookup grid and a matrix. Each part is created by its get method on first
 * use and then returned unchanged. The peek methods return the current value, possibly null,
 * without creating anything.
 */
package com.belvovio.viewer.internal.c.a.n.internal.icc;

abstract class LutTransform extends IccTag
{
    protected boolean isInput;
    protected byte inputChannels;
    protected byte outputChannels;
    private long rangeStart;
    private long rangeEnd;

    LutTransform()
    {
        isInput = true;
        this.inputChannels = 0;
        this.outputChannels = 0;
        // Both range bounds start at 1061109567, the same number ColorTransform uses as its
        // not-set marker; setRange replaces both.
        rangeStart = 1061109567L;
        rangeEnd = 1061109567L;
        inputCurves = null;
        clut = null;
        outputCurves = null;
        matrix = null;
        auxCurves = null;
    }

    protected ToneCurve[] inputCurves = null;
    private Clut3 clut = null;
    protected ToneCurve[] outputCurves = null;
    private ColorMatrix2 matrix = null;
    protected ToneCurve[] auxCurves = null;

    public ToneCurve[] getInputCurves()
    {
        if (inputCurves == null)
        {
            // The input curve count follows outputChannels when isInput is true and inputChannels
            // otherwise. Example: 3 inputs and 4 outputs with isInput true give 4 curves. Output
            // and auxiliary curves use the opposite choice.
            int channels = !isInput
                    ? inputChannels & 0xff
                    : outputChannels & 0xff;

            // The array slots start out null.
            inputCurves = new ToneCurve[channels];
        }
        return inputCurves;
    }

    /**
     * The grid sizes are used only on the first call; later calls return the cached grid whatever
     * arguments are passed.
     */
    public Clut3 getClut(byte gridPoints, byte dataType)
    {
        if (clut == null)
        {
            clut = Clut3.create(inputChannels, outputChannels, gridPoints, dataType);
        }
        return clut;
    }

    public ToneCurve[] getOutputCurves()
    {
        if (outputCurves == null)
        {
            int channels = isInput
                    ? inputChannels & 0xff
                    : outputChannels & 0xff;

            outputCurves = new ToneCurve[channels];
        }
        return outputCurves;
    }

    /**
     * Only the first call uses array, and ColorMatrix2 checks there that it has 9 or 12 elements;
     * later calls ignore it.
     */
    public ColorMatrix2 getMatrix(float[] array)
    {
        if (matrix == null)
        {
            matrix = new ColorMatrix2(array);
        }
        return matrix;
    }

    public ToneCurve[] getAuxCurves()
    {
        if (auxCurves == null)
        {
            int channels = isInput
                    ? inputChannels & 0xff
                    : outputChannels & 0xff;

            auxCurves = new ToneCurve[channels];
        }
        return auxCurves;
    }

    public void setRange(long minimum, long maximum)
    {
        rangeStart = minimum;
        rangeEnd = maximum;
    }

    /**
     * Returns false in this base class.
     */
    public boolean isSupported()
    {
        return false;
    }

    public boolean isInput()
    {
        return isInput;
    }

    public byte getOutputChannels()
    {
        return outputChannels;
    }

    public ToneCurve[] peekInputCurves()
    {
        return inputCurves;
    }

    public ToneCurve[] peekOutputCurves()
    {
        return outputCurves;
    }

    public ToneCurve[] peekAuxCurves()
    {
        return auxCurves;
    }

    public Clut3 peekClut()
    {
        return clut;
    }

    public ColorMatrix2 peekMatrix() {
        return matrix;
    }
}
