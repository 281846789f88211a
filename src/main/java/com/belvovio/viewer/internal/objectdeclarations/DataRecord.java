/*
 * Holds a tagged record made of a 64-bit tag, a chunk reference to its subject and a list of
 * entries, and serializes them in that order. getSize and toBytes walk the same entry list, so the
 * size is a fixed 16-byte part plus each entry's own size, and the bytes are the tag, then the
 * subject, then every entry in list order.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.core.documents.notes.system.collections.Generic.IGenericEnumerable;
import com.belvovio.viewer.internal.core.documents.notes.system.collections.Generic.List;

public class DataRecord implements ExtendedSerializable
{
    //
    // Properties
    //
    private long tag;
    public long getTag()
    {
        return tag;
    }

    private void setTag(long value)
    {
        tag = value;
    }

    private ChunkReferenceByOffset subject;
    @Override
    public ChunkReferenceByOffset getSubject()
    {
        return subject;
    }

    private void setSubject(ChunkReferenceByOffset value)
    {
        subject = value;
    }

    private List<DataEntry> entries;
    public List<DataEntry> getEntries()
    {
        return entries;
    }

    private void setEntries(List<DataEntry> value)
    {
        entries = value;
    }

    //
    // Constructor
    //
    public DataRecord(long tag, ChunkReferenceByOffset subject, IGenericEnumerable<DataEntry> entries)
    {
        setTag(tag);
        setSubject(subject);
        setEntries(new List<DataEntry>(entries));
    }

    @Override
    public long getSize()
    {
        // The fixed part counts 4 + 12 = 16 bytes before any entry; with two entries of 8 and 10
        // bytes the result is 16 + 8 + 10 = 34.
        long size = (4 + 12);
        for (DataEntry entry : getEntries())
        {
            size += entry.getSize();
        }
        return size;
    }

    @Override
    public byte[] toBytes()
    {
        // getSize() only sets the initial capacity; the bytes actually appended decide the length
        // of the returned array.
        List<Byte> list = new List<Byte>((int) getSize());
        list.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(getTag()))));
        // The subject must be non-null here, because its toBytes() is called directly.
        list.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getSubject().toBytes())));
        for (DataEntry entry : getEntries())
        {
            list.addRange(SystemArray.toGenericList(SystemArray.wrapVector(entry.toBytes())));
        }

        return Enumerables.toByteArray(list);
    }
}
