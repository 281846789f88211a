/*
 * Shared state for lookup-table tags: channel counts, three curve arrays, a CLUT and a matrix
 * stage. Each stage is built lazily by its getOrCreate method and kept afterwards, so the first
 * call fixes its size or contents, and subclasses must read the channel counts before any such
 * call. The plain getters return null for stages never created.
 */
package com.belvovio.viewer.internal.core.shared.graphics.imaging.icctags;

import com.belvovio.viewer.internal.core.shared.graphics.imaging.icctransforms.AdaptiveResampler;
import com.belvovio.viewer.internal.core.shared.graphics.imaging.icctransforms.BasicAllocator;

public abstract class TagBase extends TagData {

    /**
     * Chooses which channel count sizes each curve array; LutAtoBTag sets it false. Example when
     * true, with 3 inputs and 4 outputs: input curves get 4 slots, output and B curves 3.
     */
    protected boolean uniform = true;
    protected byte inputChannels = 0;
    protected byte outputChannels = 0;
    protected ToneCurve[] inputCurveArray = null;
    protected ToneCurve[] outputCurveArray = null;
    protected ToneCurve[] bCurveArray = null;
    private AdaptiveResampler clut = null;
    private BasicAllocator matrixStage = null;
    private long domainMin = 0x3F3F3F3F;
    private long domainMax = 0x3F3F3F3F;

    public ToneCurve[] getOrCreateInputCurves()
    {
        return inputCurveArray != null ? inputCurveArray :
                (inputCurveArray = new ToneCurve[!uniform ? inputChannels : outputChannels]);
    }

    /**
     * Grid points and bytes per value matter only on the first call; LutBtoATag passes zeros and
     * then calls readFrom on the CLUT.
     */
    public AdaptiveResampler getOrCreateClut(byte gridPoints, byte bytesPerInputValue)
    {
        return clut != null ? clut : (clut = AdaptiveResampler.create(inputChannels, outputChannels, gridPoints, bytesPerInputValue));
    }

    public ToneCurve[] getOrCreateOutputCurves()
    {
        return outputCurveArray != null ? outputCurveArray :
                (outputCurveArray = new ToneCurve[uniform ? inputChannels : outputChannels]);
    }

    public BasicAllocator getOrCreateMatrix(float[] matrixParameters)
    {
        return matrixStage != null ? matrixStage :
                (matrixStage = new BasicAllocator(matrixParameters));
    }

    public ToneCurve[] getOrCreateBCurves()
    {
        return bCurveArray != null ? bCurveArray :
                (bCurveArray = new ToneCurve[uniform ? inputChannels : outputChannels]);
    }

    public void setDomain(long domainMin, long domainMax)
    {
        this.domainMin = domainMin;
        this.domainMax = domainMax;
    }

    public boolean isUniform()
    {
        return uniform;
    }

    public byte getInputChannels()
    {
        return inputChannels;
    }

    public byte getOutputChannels()
    {
        return outputChannels;
    }

    public ToneCurve[] getInputCurveArray()
    {
        return inputCurveArray;
    }

    public ToneCurve[] getOutputCurveArray()
    {
        return outputCurveArray;
    }

    public ToneCurve[] getBCurveArray()
    {
        return bCurveArray;
    }

    public AdaptiveResampler getClut()
    {
        return clut;
    }

    public BasicAllocator getMatrixStage()
    {
        return matrixStage;
    }

    public boolean usesWideEntries()
    {
        return false;
    }
}
