/*
 * Wraps a long[] in place and serves it only through Long-boxed get/set. It takes the long buffer
 * interface without adding any primitive accessor of its own, so every read boxes. Long indexes
 * are narrowed with an int cast before use.
 */
package com.belvovio.viewer.internal.flatarray;

import java.util.Iterator;

import com.belvovio.viewer.internal.ported.shared.core.system.buffers.LongBuffer;

public class LongArray extends FlatArray
        implements
            LongBuffer
{
    private final long[] longs;

    public LongArray(Object data)
    {
        // No copy is made; data that is not a long[] throws ClassCastException.
        longs = (long[])data;
    }

    @Override
    public int size()
    {
        return longs.length;
    }

    @Override
    public long longSize()
    {
        return longs.length;
    }

    public Long getBoxed(int index)
    {
        return longs[index];
    }

    public void setBoxed(int index, Long value)
    {
        // A null Long throws NullPointerException when unboxed.
        longs[index] = value;
    }

    public Long getBoxed(long index)
    {
        // Indexes above int range are cut to their low 32 bits.
        return longs[(int)index];
    }

    public void setBoxed(long index, Long value)
    {
        longs[(int)index] = value;
    }

    @Override
    public boolean isFlat()
    {
        return true;
    }

    @Override
    public Object array()
    {
        return longs;
    }

    @Override
    public Iterator<Long> iterator()
    {
        return new LongArrayIterator(longs);
    }

    @Override
    public void set(long index, Object value)
    {
        // An Integer value is not widened; any non-Long value throws ClassCastException.
        setBoxed(index, (Long)value);
    }

    @Override
    public void set(int index, Object value)
    {
        setBoxed(index, (Long)value);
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
