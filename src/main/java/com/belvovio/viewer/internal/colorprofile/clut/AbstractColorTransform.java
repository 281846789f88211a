package com.belvovio.viewer.internal.colorprofile.clut;

/// <summary>
/// Abstract complex color transformation.
/// </summary>
abstract class AbstractColorTransform extends IccTag
{
    // definition
    /// <summary>
    /// if true - matrix transformation,
    /// otherwise clutTable transformation
    /// </summary>
    protected boolean matrixBased = true;

    /**
     * Channel counts are signed bytes. A count above 127 is negative as an array length and makes
     * the curve getters throw NegativeArraySizeException.
     */
    protected byte inputChannels = 0;
    protected byte outputChannels = 0;

    // data
    private int rangeMin = 1061109567;

    private int rangeMax = 1061109567;
    protected TransferCurve[] inputCurves = null;

    /// <summary>
    /// The CLUT
    /// </summary>
    private ClutTable clut = null;

    protected TransferCurve[] outputCurves = null;
    private ColorMatrix2 matrix = null;

    protected TransferCurve[] intermediateCurves = null;

    /// <summary>
    /// Gets the input curve transforms, create them if necessary
    /// </summary>
    public TransferCurve[] getInputCurves()
    {
        // The curve array length is fixed on the first call. Set matrixBased and the channel
        // counts before calling. Elements start as null for the caller to fill.
        if (inputCurves == null)
            inputCurves = new TransferCurve[!matrixBased ? inputChannels : outputChannels];

        return inputCurves;
    }

    /// <summary>
    /// Gets the clut, create it if necessary
    /// </summary>
    /// <param name="gridPoints">The grid points.</param>
    /// <param name="dataType">Type of the data.</param>
    /// <returns>the CLUT</returns>
    public ClutTable getClut(byte gridPoints, byte dataType)
    {
        // gridPoints and dataType only matter on the first call; later calls return the existing
        // table whatever is passed.
        if (clut == null)
            clut = ClutTable.create(inputChannels, outputChannels, gridPoints, dataType);

        return clut;
    }

    /// <summary>
    /// Gets the output transforms, create them if necessary
    /// </summary>
    public TransferCurve[] getOutputCurves()
    {
        if (outputCurves == null)
            outputCurves = new TransferCurve[matrixBased ? inputChannels : outputChannels];

        return outputCurves;
    }

    /// <summary>
    /// Gets the matrix, create it if necessary
    /// </summary>
    /// <param name="values">The values.</param>
    /// <returns>Color matrix</returns>
    public ColorMatrix2 getMatrix(float[] values)
    {
        // values are used only when no matrix exists yet; later calls ignore them.
        if (matrix == null)
            matrix = new ColorMatrix2(values);

        return matrix;
    }

    public TransferCurve[] getIntermediateCurves()
    {
        if (intermediateCurves == null)
            intermediateCurves = new TransferCurve[matrixBased ? inputChannels : outputChannels];
        return intermediateCurves;
    }

    public void setRange(int min, int max)
    {
        this.rangeMin = min;
        this.rangeMax = max;
    }

    /// <summary>
    /// Gets a value indicating whether this instance is matrix based.
    /// </summary>
    /// <value>
    ///   <c>true</c> if this instance is matrix based; otherwise, <c>false</c>.
    /// </value>
    public boolean isMatrixBased()
    {
        return matrixBased;
    }

    /// <summary>
    /// Gets the output channel count.
    /// </summary>
    /// <value>
    /// The output channel count.
    /// </value>
    public byte getOutputChannels()
    {
        return outputChannels;
    }

    /// <summary>
    /// Gets a value indicating whether this instance is linear.
    /// </summary>
    /// <value>
    /// <c>true</c> if this instance is linear; otherwise, <c>false</c>.
    /// </value>
    public boolean isLinear()
    {
        return false;
    }

    /**
     * Unlike the getters, the peek methods never create anything and return null until the
     * matching getter has run.
     */
    public TransferCurve[] peekInputCurves()
    {
        return inputCurves;
    }

    public TransferCurve[] peekOutputCurves()
    {
        return outputCurves;
    }

    public TransferCurve[] peekIntermediateCurves()
    {
        return intermediateCurves;
    }

    public ClutTable peekClut()
    {
        return clut;
    }

    public ColorMatrix2 peekMatrix()
    {
        return matrix;
    }
}
