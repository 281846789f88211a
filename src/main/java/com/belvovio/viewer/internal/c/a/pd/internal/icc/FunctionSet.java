/*
 * Holds the stages of a transform: per-channel TransferFunction arrays, an optional lookup-table
 * interpolator and an optional matrix, each built lazily on first request. The shared flag and the
 * input and output counts set the array sizes, so they must be in place before a getter first
 * allocates. After that, the arrays keep their length. The peek methods return the field without
 * allocating and may return null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.icc;

abstract class FunctionSet
        extends TagRegistry
{
    protected boolean shared = true;

    public boolean isShared()
    {
        return this.shared;
    }

    /**
     * Stored as a signed byte; the getters mask it with 255 before using it.
     */
    protected byte inputCount = 0;

    public byte getInputCount()
    {
        return this.inputCount;
    }

    protected byte outputCount = 0;

    public byte getOutputCount()
    {
        return this.outputCount;
    }

    protected TransferFunction[] primary = null;

    public TransferFunction[] getPrimary()
    {
        if (this.primary == null)
        {
            // Masking with 255 reads the byte as unsigned, so a count byte of -1 gives 255 slots.
            // Here shared=false sizes the array by inputs, the reverse of the secondary and
            // tertiary arrays.
            this.primary = new TransferFunction[this.shared == false ? this.inputCount & 255 : this.outputCount & 255];
        }

        return this.primary;
    }

    public TransferFunction[] peekPrimary()
    {
        return this.primary;
    }

    protected TransferFunction[] secondary = null;

    public TransferFunction[] getSecondary()
    {
        if (this.secondary == null)
        {
            this.secondary = new TransferFunction[this.shared == true ? this.inputCount & 255 : this.outputCount & 255];
        }

        return this.secondary;
    }

    public TransferFunction[] peekSecondary()
    {
        return this.secondary;
    }

    protected TransferFunction[] tertiary = null;

    public TransferFunction[] getTertiary()
    {
        if (this.tertiary == null)
        {
            this.tertiary = new TransferFunction[this.shared == true ? this.inputCount & 255 : this.outputCount & 255];
        }

        return this.tertiary;
    }

    public TransferFunction[] peekTertiary()
    {
        return this.tertiary;
    }

    private TrilinearInterpolator transform = null;

    /**
     * Created once; later calls return the first interpolator even if gridPoints or precision
     * differ.
     */
    public TrilinearInterpolator transformFor(byte gridPoints, byte precision)
    {
        if (this.transform == null)
        {
            this.transform = TrilinearInterpolator.create(this.inputCount, this.outputCount, gridPoints, precision);
        }

        return this.transform;
    }

    public TrilinearInterpolator getTransform()
    {
        return this.transform;
    }

    private Matrix2 matrix = null;

    /**
     * As with transformFor, the elements only matter on the first call.
     */
    public Matrix2 matrixFor(float[] elements)
    {
        if (this.matrix == null)
        {
            this.matrix = new Matrix2(elements);
        }

        return this.matrix;
    }

    public Matrix2 getMatrix()
    {
        return this.matrix;
    }

    private long lowBound = 1061109567L;

    private long highBound = 1061109567L;

    public void setBounds(long lowBound, long highBound)
    {
        this.lowBound = lowBound;
        this.highBound = highBound;
    }

    FunctionSet()
    {
        super();
    }

    public boolean isSupported()
    {
        return false;
    }
}
