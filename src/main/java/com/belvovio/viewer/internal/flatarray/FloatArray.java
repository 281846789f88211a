/*
 * Wraps a float[] in place and serves it through boxed Object get/set and the primitive float
 * buffer methods, all over one final array. Primitive reads accept int or long indexes, while
 * primitive writes take an int index only. Long-indexed writes therefore go through the boxed
 * path. Long indexes are narrowed with an int cast.
 */
package com.belvovio.viewer.internal.flatarray;

import java.util.Iterator;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.FloatBuffer;

public class FloatArray extends FlatArray
        implements
            FloatBuffer
{
    private final float[] floats;

    public FloatArray(Object data)
    {
        // No copy is made; data that is not a float[] throws ClassCastException.
        floats = (float[])data;
    }

    @Override
    public int size()
    {
        return floats.length;
    }

    @Override
    public long longSize()
    {
        return floats.length;
    }

    public Float getBoxed(int index)
    {
        return floats[index];
    }

    public void setBoxed(int index, Float value)
    {
        // A null Float throws NullPointerException when unboxed.
        floats[index] = value;
    }

    public Float getBoxed(long index)
    {
        return floats[(int)index];
    }

    public void setBoxed(long index, Float value)
    {
        floats[(int)index] = value;
    }

    @Override
    public boolean isFlat()
    {
        return true;
    }

    @Override
    public Object array()
    {
        return floats;
    }

    @Override
    public Iterator<Float> iterator()
    {
        return new FloatArrayIterator(floats);
    }

    @Override
    public float getFloat(int index)
    {
        return floats[index];
    }

    @Override
    public void set(int index, float value)
    {
        floats[index] = value;
    }

    @Override
    public float getFloat(long index)
    {
        // Indexes above int range are cut to their low 32 bits.
        return floats[(int)index];
    }

    @Override
    public void set(long index, Object value)
    {
        // A Double 1.0 is not narrowed to a float; any non-Float value throws ClassCastException.
        setBoxed(index, (Float)value);
    }

    @Override
    public void set(int index, Object value)
    {
        setBoxed(index, (Float)value);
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
