/*
 * Lazily groups byte slices from a data block by a 3-byte id, keying each slice within its group
 * by a 1-byte code. The entries come from an index stream read through LazyTable. Each entry's
 * offset points to a 4-byte length followed by the payload.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.io7.Stream2;

final class ReferenceTable extends LazyTable<BufferProvider<ByteSlice2>>
{
    private byte[] data;

    public ReferenceTable(ResourceLoader storage)
    {
        this(storage.loadRecord(FontCode.INDEX_STREAM), storage.loadBytes(FontCode.DATA_BLOCK));
    }

    public ReferenceTable(Stream2 reader, byte[] payload)
    {
        super(reader);
        // data is assigned only when both reader and payload are given.
        if (reader == null)
        {
            return;
        }

        if (payload == null)
        {
            return;
        }
        data = payload;
    }

    private void readEntry(int address, int code, int offset)
    {
        int length = BinaryDates.readInt32At(data, offset);
        // Compares length against the bytes left after the 4-byte prefix by subtraction, so no sum
        // can overflow. With 100 bytes at offset 90, lengths up to 6 are kept.
        if (length < 0 || length > data.length - offset - 4)
        {
            return;
        }
        storeEntry(address, code, new ByteSlice2(data, offset + 4, length)
            .copy());
    }

    private void storeEntry(int address, int code, ByteSlice2 slice)
    {
        BufferProvider[] buffer = new BufferProvider[] { null };
        Boolean available = getTable().tryGetValue(address, buffer);
        BufferProvider bufferProvider = buffer[0];
        if (available == false)
        {
            // The group is created on first use, and the first slice stored for a code wins.
            bufferProvider = new BufferProvider<ByteSlice2>(ByteSlice2.class, false, true);
            getTable().addItem(address, bufferProvider);
        }
        if (bufferProvider.hasItem(code) == false)
        {
            bufferProvider.setItem(code, slice.copy());
        }
    }

    final BufferProvider<ByteSlice2> entryAt(int offset)
    {
        BufferProvider[] buffer = new BufferProvider[] { null };
        // buffer[0] is returned whether or not the lookup succeeded.
        getTable().tryGetValue(offset, buffer);
        BufferProvider bufferProvider = buffer[0];
        return bufferProvider;
    }

    @Override
    protected void readEntries(int entries, int majorVersion)
    {
        for (int idx = 0; idx < entries; idx++)
        {
            int id = BinaryDates.readUInt(getReader(), 3);
            int code = BinaryDates.readUInt(getReader(), 1);
            int offset = BinaryDates.readInt32(getReader());
            // skip entries that leave fewer than 4 bytes at the offset
            if (offset >= 0 && offset <= majorVersion - 4)
            {
                readEntry(id, code, offset);
            }
        }
    }
}
