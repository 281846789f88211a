/*
 * Wraps a short[] in place and serves it through boxed Object get/set and the primitive short
 * buffer methods, with both int and long indexes. All of these use one final array, so writes
 * through either path are seen by the other and by array() holders. Long indexes are narrowed with
 * an int cast before use.
 */
package com.belvovio.viewer.internal.flatarray;

import java.util.Iterator;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.ShortBuffer;

public class ShortArray extends FlatArray
        implements
            ShortBuffer
{
    private final short[] shorts;

    public ShortArray(Object data)
    {
        // No copy is made; data that is not a short[] throws ClassCastException.
        shorts = (short[])data;
    }

    @Override
    public int size()
    {
        return shorts.length;
    }

    @Override
    public long longSize()
    {
        return shorts.length;
    }

    public Short getBoxed(int index)
    {
        return shorts[index];
    }

    public void setBoxed(int index, Short value)
    {
        // A null Short throws NullPointerException when unboxed.
        shorts[index] = value;
    }

    public Short getBoxed(long index)
    {
        return shorts[(int)index];
    }

    public void setBoxed(long index, Short value)
    {
        shorts[(int)index] = value;
    }

    @Override
    public boolean isFlat()
    {
        return true;
    }

    @Override
    public Object array()
    {
        return shorts;
    }

    @Override
    public Iterator<Short> iterator()
    {
        return new ShortArrayIterator(shorts);
    }

    @Override
    public short getShort(int index)
    {
        return shorts[index];
    }

    @Override
    public void set(int index, short value)
    {
        shorts[index] = value;
    }

    @Override
    public short getShort(long index)
    {
        // The cast keeps the low 32 bits, so 4294967298L (2^32 + 2) reads element 2.
        return shorts[(int)index];
    }

    @Override
    public void set(long index, short value)
    {
        shorts[(int)index] = value;
    }

    @Override
    public void set(long index, Object value)
    {
        // An Integer value is not narrowed; any non-Short value throws ClassCastException.
        setBoxed(index, (Short)value);
    }

    @Override
    public void set(int index, Object value)
    {
        setBoxed(index, (Short)value);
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
