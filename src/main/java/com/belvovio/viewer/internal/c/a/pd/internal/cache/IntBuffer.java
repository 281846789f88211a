/*
 * Fixed-size int array with a cursor. position is where the next read or write happens, limit
 * bounds what remaining reports, and capacity starts as the array length. write and read check
 * only the array bounds, not limit. flip, seek, reset and setLimit move the cursor between filling
 * and draining.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cache;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class IntBuffer
{
    private int capacity = 0;
    private int[] data;
    private int position = 0;
    /**
     * Set by the constructor, flip, setLimit and wrap, and read by remaining and hasRemaining.
     */
    private int limit;

    private IntBuffer(int capacity)
    {
        this.capacity = capacity;
        limit = capacity;
        data = new int[capacity];
    }

    public static IntBuffer create(int capacity)
    {
        return new IntBuffer(capacity);
    }

    public int getPosition()
    {
        return position;
    }

    public int getCapacity()
    {
        return capacity;
    }

    public void reset()
    {
        position = 0;
    }

    public IntBuffer write(int d)
    {
        data[position++] = d;
        return this;
    }

    public IntBuffer writeArray(int[] d)
    {
        writeRange(d, 0, d.length);
        return this;
    }

    public IntBuffer writeAt(int position, int v)
    {
        // Moves the cursor permanently: after writeAt(4, v) the position is 5, not its old value.
        this.position = position;
        write(v);
        return this;
    }

    public IntBuffer writeRange(int[] d, int offset, int length)
    {
        ArrayUtil.copy(ArrayUtil.wrap(d), offset, ArrayUtil.wrap(data), this.position, length);
        position += length;
        return this;
    }

    public IntBuffer append(IntBuffer b)
    {
        // The other buffer is drained. Its position is set to limit, so its remaining()
        // becomes 0.
        int length = b.remaining();
        ArrayUtil.copy(ArrayUtil.wrap(b.data), b.position, ArrayUtil.wrap(data), position, length);
        b.position = b.limit;
        position += length;
        return this;
    }

    public int read()
    {
        return data[position++];
    }

    public int readAt(int position)
    {
        // Like writeAt, this leaves position one past the index read.
        this.position = position;
        return read();
    }
    
    public IntBuffer readRange(int[] d, int start, int length)
    {
        // Fills d from index start, not from 0. For example, readRange(d, 2, 3) writes d[2], d[3]
        // and d[4] and advances position by 3.
        int end = start + length;

        for (int i = start; i < end; i++)
            d[i] = read();

        return this;
    }

    public void back()
    {
        position--;
    }

    public void seek(int position)
    {
        this.position = position;
    }

    public int remaining()
    {
        // Equals limit - position. With limit 10 and position 0, this returns 10.
        return limit - getPosition();
    }

    public int available()
    {
        return remaining();
    }

    public void setLimit(int limit)
    {
        this.limit = limit;
        // Clamps the cursor so remaining cannot go negative: with position 7, setLimit(5) moves
        // position to 5.
        if (position > this.limit)
        {
            position = this.limit;
        }
    }

    public int getLimit()
    {
        return this.limit;
    }

    public void removeFirst()
    {
        // Removes the element just before position, not index 0. With capacity 5 and position 2 it
        // keeps data[0], copies data[2..4] to slots 1..3 and drops data[1]. Position, limit and
        // capacity each shrink by one. Position must be at least 1.
        int[] resultArray = new int[capacity - 1];
        ArrayUtil.copy(ArrayUtil.wrap(data), 0, ArrayUtil.wrap(resultArray), 0, getPosition() - 1);
        ArrayUtil.copy(ArrayUtil.wrap(data), getPosition(), ArrayUtil.wrap(resultArray), getPosition() - 1, capacity - getPosition());
        position--;
        limit--;
        capacity--;
        data = resultArray;
    }

    public boolean hasRemaining()
    {
        return remaining() > 0;
    }

    public void flip()
    {
        // After writing 3 ints from position 0, flip gives limit 3 and position 0, so the next
        // reads return exactly those 3.
        limit = position;
        position = 0;
    }

    public static IntBuffer wrap(int[] a, int offset, int length)
    {
        // The constructor's array is replaced by a, so the buffer shares a with the caller.
        // wrap(a, 2, 3) on an 8-element a gives capacity 8, position 2, limit 5 and remaining 3.
        IntBuffer b = new IntBuffer(a.length);

        b.data = a;
        b.position = offset;
        b.limit = offset + length;

        return b;
    }


    public int[] getData()
    {
        return data;
    }

    @Override
    public String toString()
    {
        int pointer = this.getPosition();
        int range = this.remaining();
        int[] dataArray = new int[range];
        ArrayUtil.copy(ArrayUtil.wrap(data), pointer, ArrayUtil.wrap(dataArray), 0, dataArray.length);

        TextBuilder sb = new TextBuilder();

        // Prints every slot of data from index 0, regardless of position and limit.
        for (int i = 0; i < data.length; i++)
        {
            sb.append(data[i]);
            if (i != data.length-1)
                sb.append(", ");
        }

        return sb.toString();
    }

}
