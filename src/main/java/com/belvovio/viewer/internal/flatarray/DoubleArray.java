/*
 * Wraps a double[] in place and serves it through boxed Object get/set and the primitive double
 * buffer methods, all over one final array. The primitive accessors take long indexes only, so
 * int-indexed reads go through the boxed path. Long indexes are narrowed with an int cast.
 */
package com.belvovio.viewer.internal.flatarray;

import java.util.Iterator;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.DoubleBuffer;

public class DoubleArray extends FlatArray
        implements
            DoubleBuffer
{
    private final double[] doubles;

    public DoubleArray(Object data)
    {
        // No copy is made; data that is not a double[] throws ClassCastException.
        doubles = (double[])data;
    }

    @Override
    public int size()
    {
        return doubles.length;
    }

    @Override
    public long longSize()
    {
        return doubles.length;
    }

    public Double getBoxed(int index)
    {
        return doubles[index];
    }

    public void setBoxed(int index, Double value)
    {
        // A null Double throws NullPointerException when unboxed.
        doubles[index] = value;
    }

    public Double getBoxed(long index)
    {
        return doubles[(int)index];
    }

    public void setBoxed(long index, Double value)
    {
        doubles[(int)index] = value;
    }

    @Override
    public boolean isFlat()
    {
        return true;
    }

    @Override
    public Object array()
    {
        return doubles;
    }

    @Override
    public Iterator<Double> iterator()
    {
        return new DoubleArrayIterator(doubles);
    }

    @Override
    public double getDouble(long index)
    {
        // Indexes above int range are cut to their low 32 bits.
        return doubles[(int)index];
    }

    @Override
    public void set(long index, double value)
    {
        doubles[(int)index] = value;
    }

    @Override
    public void set(long index, Object value)
    {
        // An Integer 1 is not widened to 1.0; any non-Double value throws ClassCastException.
        setBoxed(index, (Double)value);
    }

    @Override
    public void set(int index, Object value)
    {
        setBoxed(index, (Double)value);
    }

    @Override
    public Object get(long index)
    {
        return getBoxed(index);
    }

    @Override
    public Object get(int index)
    {
        return getBoxed(index);
    }
}
