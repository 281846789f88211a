/*
 * Lazily builds tables of byte slices cut from a data block, grouped by code, from records in an
 * index stream. LazyTable reads the stream header and passes the entry count and a bound to
 * readEntries, which reads code, offset and pointer triples. Each offset points to a 4-byte length
 * followed by that many payload bytes. The provider used last is cached in currentIndex and
 * currentTable, so consecutive entries with the same code skip the dictionary lookup.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.errors.InvalidOperationException2;
import com.belvovio.viewer.internal.layout6.runtime.arrays.StringHelper;
import com.belvovio.viewer.internal.io7.Stream2;

final class IndexedTable extends LazyTable<BufferProvider<ByteSlice2>>
{
    private final boolean strict;
    private final long dataLength;
    private final byte[] data;
    private int currentIndex = -1;
    private BufferProvider<ByteSlice2> currentTable;

    public IndexedTable(ResourceLoader storage, boolean strict)
    {
        this(storage.loadRecord(FontCode.INDEX_STREAM), storage.loadBytes(FontCode.DATA_BLOCK), strict);
    }

    public IndexedTable(ResourceLoader storage)
    {
        this(storage.loadRecord(FontCode.INDEX_STREAM), storage.loadBytes(FontCode.DATA_BLOCK));
    }

    public IndexedTable(Stream2 reader, byte[] payload)
    {
        this(reader, payload, false);
    }

    private IndexedTable(Stream2 reader, byte[] payload, boolean strict)
    {
        super(reader);
        this.strict = strict;
        data = payload;
        dataLength = payload.length;
    }

    private void readEntry(int code, int ptr, int offset)
    {
        int length = BinaryDates.readInt32At(data, offset);
        // Drops entries whose length is negative or would run past the data; the long cast keeps
        // offset + length + 4 from overflowing int. With 100 bytes at offset 90, a length of 6
        // fits exactly and a length of 7 is dropped.
        if (length < 0 || dataLength < (long) offset + length + 4)
        {
            return;
        }
        ByteSlice2 slice = new ByteSlice2(data, offset + 4, length);
        BufferProvider<ByteSlice2> collection = tableFor(code, ptr);
        currentTable = collection;
        currentIndex = code;
        // The first slice stored for a pointer wins, and later duplicates are ignored.
        if (collection.hasItem(ptr) == false)
        {
            collection.setItem(ptr, slice.copy());
        }
    }

    private BufferProvider<ByteSlice2> tableFor(int offset, int index)
    {
        if (currentIndex == offset)
        {
            return currentTable;
        }
        // Keeps only the high 16 bits of index as the provider's prefix, so 0x00120034 gives
        // 0x00120000. A provider found with a different prefix throws unless strict is set.
        int id = (int) (index & 0xFFFF0000 & 0xFFFFFFFF);
        BufferProvider[] refTable = new BufferProvider[] { null };
        if (getTable().tryGetValue(offset, refTable) == false)
        {
            refTable[0] = new BufferProvider<ByteSlice2>(ByteSlice2.class, id, true, strict);
            getTable().addItem(offset, refTable[0]);
        }
        else if (id != refTable[0].getPrefix()
            && strict == false)
        {
            throw new InvalidOperationException2(StringHelper.concatStrings(new String[] {}));
        }
        return refTable[0];
    }

    final BufferProvider<ByteSlice2> findTable(int code)
    {
        BufferProvider[] mayBeRefTable = new BufferProvider[] { null };
        mayBeRefTable[0] = (getTable().tryGetValue(code, mayBeRefTable)) ? mayBeRefTable[0] : null;
        BufferProvider refTable = mayBeRefTable[0];
        return refTable;
    }

    @Override
    protected void readEntries(int entries, int majorVersion)
    {
        for (int idx = 0; idx < entries; idx++)
        {
            int code = BinaryDates.readInt32(getReader());
            int offset = BinaryDates.readInt32(getReader());
            int ptr = BinaryDates.readInt32(getReader());
            // skip entries that leave fewer than 4 bytes at the offset
            if (offset >= 0 && offset <= majorVersion - 4)
            {
                readEntry(code, ptr, offset);
            }
        }
    }
}
