package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

public abstract class Estimator
{
    public static final int LIMIT = 64;
    private int width;
    private int height;
    private int precision;
    private int interleave;
    private int componentCount;
    private int predictor;
    private int pointTransform;

    /**
     * 
     * Gets the width.
     */
    public int getWidth()
    {
        return width;
    }

    /**
     * 
     * Sets the width.
     *
     * @param value
     */
    public void setWidth(final int value)
    {
        width = value;
    }

    /**
     * 
     * Gets the height.
     */
    public int getHeight()
    {
        return height;
    }

    /**
     * 
     * Sets the height.
     *
     * @param value
     */
    public void setHeight(final int value)
    {
        height = value;
    }

    /**
     * 
     * Gets the precision.
     */
    public int getPrecision()
    {
        return precision;
    }

    /**
     * 
     * Sets the precision.
     *
     * @param value
     */
    public void setPrecision(final int value)
    {
        precision = value;
    }

    /**
     * 
     * Gets the interleave.
     */
    public int getInterleave()
    {
        return interleave;
    }

    /**
     * 
     * Sets the interleave.
     *
     * @param value
     */
    public void setInterleave(final int value)
    {
        interleave = value;
    }

    /**
     * 
     * Gets the component count.
     */
    public int getComponentCount()
    {
        return componentCount;
    }

    /**
     * 
     * Sets the component count.
     *
     * @param value
     */
    public void setComponentCount(final int value)
    {
        componentCount = value;
    }

    /**
     * 
     * Gets the predictor.
     */
    public int getPredictor()
    {
        return predictor;
    }

    /**
     * 
     * Sets the predictor.
     *
     * @param value
     */
    public void setPredictor(final int value)
    {
        predictor = value;
    }

    /**
     * 
     * Gets the point transform.
     */
    public int getPointTransform()
    {
        return pointTransform;
    }

    /**
     * 
     * Sets the point transform.
     *
     * @param value
     */
    public void setPointTransform(final int value)
    {
        pointTransform = value;
    }

    public abstract int predict(final int predictor);

    public abstract boolean canUse(final int Ra, final int Rb);

    public abstract int quantize(final int errorValue);

    public abstract int estimate(final int Ra, final int Rb);

    public abstract int dequantize(final int qe);

    /**
     * 
     * Returns the smallest number of bits whose power of two is not less than the range.
     *
     * @param range
     */
    protected static int log2Ceil(final int range)
    {
        int bits;
        for (bits = 0; range > 1 << bits; ++bits)
        {
        }

        return bits;
    }
}
