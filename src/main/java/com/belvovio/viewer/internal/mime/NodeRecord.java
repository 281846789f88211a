/*
 * Pairs a key with a ChunkRef as a SparklineGroup. The key also serves as the position, so seek
 * overwrites it, and copy builds a new record that shares the same ChunkRef.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;

// Key and chunk reference
class NodeRecord implements SparklineGroup
{
    private ChunkRef chunk;
    private long key;

    public NodeRecord(byte[] buffer, int version)
    {
        // Version 0 reads three 8-byte fields: the unsigned key at 0, the offset at 8 and the
        // signed virtual offset at 16, 24 bytes in all. Other versions read three unsigned 4-byte
        // fields at 0, 4 and 8.
        if (version == 0)
        {
            key = ByteConverter2.toUInt64(buffer, 0);
            chunk = new ChunkRef(ByteConverter2.toUInt64(buffer, 8), ByteConverter2.toInt64(buffer, 16), version);
        }
        else
        {
            key = ByteConverter2.toUInt32(buffer, 0) & 0xffffffffL;
            chunk = new ChunkRef(ByteConverter2.toUInt32(buffer, 4), ByteConverter2.toUInt32(buffer, 8) & 0xffffffffL, version);
        }
    }

    public NodeRecord(long key, ChunkRef offset)
    {
        this.key = key;
        chunk = offset;
    }

    public final ChunkRef getChunk()
    {
        return chunk;
    }

    public final void setChunk(ChunkRef value)
    {
        chunk = value;
    }

    public final long getKey()
    {
        return key;
    }

    @Override
    public final int getCount()
    {
        return 0;
    }

    @Override
    public final long getPosition()
    {
        return key;
    }

    @Override
    public final void seek(long value)
    {
        key = value;
    }

    @Override
    public final SparklineGroup copy()
    {
        return new NodeRecord(key, chunk);
    }
}
