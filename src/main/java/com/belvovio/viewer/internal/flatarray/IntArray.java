/*
 * Wraps an int[] in place and serves it through boxed Object get/set and the primitive int buffer
 * methods, with both int and long indexes. All of these use one final array, so writes through
 * either path are seen by the other and by array() holders. Long indexes are narrowed with an int
 * cast before use.
 */
package com.belvovio.viewer.internal.flatarray;

import java.util.Iterator;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBuffer;

public class IntArray extends FlatArray
        implements
            IntBuffer
{
    private final int[] ints;

    public IntArray(Object data)
    {
        // No copy is made; data that is not an int[] throws ClassCastException.
        ints = (int[])data;
    }

    @Override
    public int size()
    {
        return ints.length;
    }

    @Override
    public long longSize()
    {
        return ints.length;
    }

    public Integer getBoxed(int index)
    {
        return ints[index];
    }

    public void setBoxed(int index, Integer value)
    {
        // A null Integer throws NullPointerException when unboxed.
        ints[index] = value;
    }

    public Integer getBoxed(long index)
    {
        return ints[(int)index];
    }

    public void setBoxed(long index, Integer value)
    {
        ints[(int)index] = value;
    }

    @Override
    public boolean isFlat()
    {
        return true;
    }

    @Override
    public Object array()
    {
        return ints;
    }

    @Override
    public Iterator<Integer> iterator()
    {
        return new IntArrayIterator(ints);
    }

    @Override
    public int getInt(int index)
    {
        return ints[index];
    }

    @Override
    public void set(int index, int value)
    {
        ints[index] = value;
    }

    @Override
    public int getInt(long index)
    {
        // The cast keeps the low 32 bits, so 4294967297L (2^32 + 1) reads element 1.
        return ints[(int)index];
    }

    @Override
    public void set(long index, int value)
    {
        ints[(int)index] = value;
    }

    @Override
    public void set(long index, Object value)
    {
        // A Long or Short value is not converted; any non-Integer value throws ClassCastException.
        setBoxed(index, (Integer)value);
    }

    @Override
    public void set(int index, Object value)
    {
        setBoxed(index, (Integer)value);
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
