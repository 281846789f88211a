/*
 * Base for tables that hold an int chain array filled from a byte stream, four bytes per entry,
 * starting at a cursor. buildChain follows entries as links to the next index. It stops at a
 * negative marker, an index past the array or an already visited index, so a cycle ends after each
 * entry is seen once. The stride value is stored for subclasses and is not read in this class.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.VersionedList;

abstract class Table
{
    private int cursor;
    private int[] chain;

    protected Table()
    {
        // The chain starts empty, so readChain writes nothing until a subclass sets an array of
        // the needed size.
        setChain(ArrayHelper2.emptyIntArray());
    }


    protected final int getCursor()
    {
        return this.cursor;
    }

    protected final void setCursor(int value)
    {
        this.cursor = value;
    }

    protected final int[] getChain()
    {
        return this.chain;
    }

    protected final void setChain(int[] value)
    {
        this.chain = value;
    }

    // Follows the chain from the given index until a terminator, an invalid index or an already visited entry.
    public final IndexedList<Integer> buildChain(int index)
    {
        // An empty chain yields an empty VersionedList, while an out-of-range start yields a list
        // wrapped from an empty byte array.
        if (getChain().length == 0)
            return new VersionedList<Integer>();
        if (index < 0 || index >= getChain().length)
            return BaseArray.asGenericList(BaseArray.wrap(ArrayHelper2.emptyByteArray()));

        boolean isCyclic = false;
        Dictionary2<Integer, Boolean> visited = new Dictionary2<Integer, Boolean>();
        VersionedList<Integer> sequence = new VersionedList<Integer>();
        int count = index;

        while (!isCyclic)
        {
            visited.addItem(count, true);
            sequence.addItem(count);

            // For example, the chain {1, 2, -1} from index 0 yields 0, 1, 2, and the chain {1, 0}
            // from 0 yields 0, 1 because index 0 was already visited.
            int next = getChain()[count];

            if (next == -1 || next == -4 ||
                next == -3)
                isCyclic = true;
            else if (next == -2 || next < 0 ||
                getChain().length <= next || visited.containsKey(next))
            {
				isCyclic = true;
                count = next;
            }
            else
                count = next;
        }

        return sequence;
    }

    protected final void setStride(int value)
    {
        this.stride = value;
    }

    protected int stride;

    protected final int getStride()
    {
        return this.stride;
    }
    /**
     * Writes each decoded int at the cursor and advances the cursor. Reading stops early once the
     * cursor leaves the chain, so input beyond the array's length is ignored.
     */
    protected final void readChain(ByteArrayView stream, int count)
    {
        byte[] buffer = new byte[4];
        // count is in bytes, so a count of 12 writes up to three entries.
        for (int i = 0; i < count; i += 4)
        {
            if (getCursor() < 0 || getCursor() >= getChain().length)
                break;
            stream.readBytes(buffer, i, 0, 4);
            getChain()[getCursor()] = BinaryDates.readInt(buffer, 0);
            setCursor(getCursor() + 1);
        }
    }

}
