/*
 * A record key made of a signed 16-bit kind and a 16-bit position, serialized as kind then
 * position. Keys compare by kind alone, so two keys with the same kind but different positions
 * compare as equal. The scope is carried alongside but is neither serialized nor compared.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.arrays2.ShortHelper;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public final class RecordKey implements Comparable
{
    private short kind;
    private int position;
    TabCollection scope;

    /**
     * Creates new key instance
     */
    public RecordKey(short kind, int position)
    {
        this.kind = kind;
        this.position = position;
    }

    public final short getKind()
    {
        return this.kind;
    }

    final TabCollection getScope()
    {
        return this.scope;
    }

    final void setScope(TabCollection value)
    {
        this.scope = value;
    }

    public final int getPosition()
    {
        return this.position;
    }

    RecordKey(BinaryReader reader)
    {
        readFrom(reader);
    }

    final void readFrom(BinaryReader reader)
    {
        kind = reader.readInt16();
        // The mask keeps the position in 0..65535, so a stored 0xFFFF reads back as 65535.
        position = reader.readUInt16() & 0xffff;
    }

    final void writeTo(RecordWriter writer)
    {
        writer.writeInt16(kind);
        // Positions above 65535 lose their high bits, so 65536 is written as 0.
        writer.writeInt16((short) (position & 0xffff));
    }

    // Orders keys by kind only.
    public final int compareKeys(RecordKey other)
    {
        return ShortHelper.compare(this.getKind(), other.getKind());
    }

    @Override
    public int compareTo(Object other)
    {
        return compareKeys((RecordKey) other);
    }
}
