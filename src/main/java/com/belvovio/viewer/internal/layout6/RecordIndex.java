/*
 * Splits a byte slice into records keyed by id. The header holds a total length and an entry
 * count, followed by 8-byte pairs of id and address. Each record runs from its address to the next
 * address in the collection's key list, and the last record runs to the end of the data.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.collections7.KeyedCollection;

class RecordIndex
{
    private final Dictionary3<Integer, ByteSlice2> index = new Dictionary2<>();

    public RecordIndex(ByteSlice2 data)
    {
        if (data.isNotEmpty())
        {
            buildIndex(data.copy());
        }
    }

    public final Dictionary3<Integer, ByteSlice2> getIndex()
    {
        return index;
    }

    private void buildIndex(ByteSlice2 data)
    {
        KeyedCollection<Integer, Integer> offset = new KeyedCollection<>();
        int ptr = 0;
        int code = BinaryDates.readSliceInt32(data.copy(), ptr);
        ptr += 4;
        int count = BinaryDates.readSliceInt32(data.copy(), ptr);
        ptr += 4;

        // The first int32 must equal the slice length; otherwise the index stays empty.
        if (data.getLength() != code)
        {
            return;
        }

        for (int idx = 0; idx < count; idx++)
        {
            // 8-byte entries
            if (ptr + 8 > code)
            {
                break;
            }
            int id = BinaryDates.readSliceInt32(data.copy(), ptr);
            ptr += 4;
            int indexPtr = BinaryDates.readSliceInt32(data.copy(), ptr);
            ptr += 4;

            // When two entries share an address, only the first id is kept.
            if (offset.containsKey(indexPtr) == false)
            {
                offset.addItem(indexPtr, id);
            }
        }

        for (int idx = 0; idx < offset.size(); idx++)
        {
            int start = offset.getValueList().itemAt(idx);
            int address = offset.getKeyList().itemAt(idx);
            int nextAddress = 0;
            if (idx == offset.size() - 1)
            {
                nextAddress = data.getLength();
            }
            else
            {
                nextAddress = offset.getKeyList().itemAt(idx + 1);
            }
            // Skips negative addresses, and ranges that end before they start or past the data.
            if (address < 0 || address > nextAddress || nextAddress > data.getLength())
            {
                continue;
            }
            index.addItem(start, data.slice(address, (nextAddress - address)).copy());
        }
    }
}
