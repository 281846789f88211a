/*
 * Collects the child SparklineGroup records of one tree node, together with a ResultCodes stream
 * that carries its flags, a kind byte, a format version and a parent ChunkRef. getInnerSize and
 * getLeafSize choose record widths from the version, the flags and the kind.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.array.collections.generic.CrossPaintContext;
import com.belvovio.viewer.internal.mime.array.collections.generic.ItemList;

// Building block for a node
class NodeBuilder
{
    private final CrossPaintContext<SparklineGroup> children = new ItemList<SparklineGroup>();
    private final ResultCodes stream;
    private final int version;
    private final byte kind;
    private ChunkRef parent;

    public NodeBuilder(int flags, byte type, int version)
    {
        this.version = version;
        kind = type;
        stream = new ResultCodes();
        getStream().setFlags(flags);
    }

    public final ResultCodes getStream()
    {
        return stream;
    }

    public final byte getKind()
    {
        return kind;
    }

    public final byte getInnerSize()
    {
        // Version 0 gives 32 when the flags are not 0x80 and the kind is 0, and 24 otherwise. Any
        // other version gives 16 or 12 under the same test.
        return (byte)(version == 0
                ? getStream().getFlags() != 0x80 && kind == 0 ? 32 : 24
                : getStream().getFlags() != 0x80 && kind == 0 ? 16 : 12);
    }

    public final byte getLeafSize()
    {
        // Version 0 gives 15 when the flags are not 0x80 and the kind is 0, and 20 otherwise. Any
        // other version gives 31 or 41.
        return (byte)(version == 0
                ? getStream().getFlags() != 0x80 && kind == 0 ? 15 : 20
                : getStream().getFlags() != 0x80 && kind == 0 ? 31 : 41);
    }

    public final byte getCount()
    {
        // The child count is narrowed to a byte, so callers must read it as unsigned to see up to
        // 255.
        return (byte)getChildren().size();
    }

    public final CrossPaintContext<SparklineGroup> getChildren()
    {
        return children;
    }

    public final ChunkRef getParent()
    {
        return parent;
    }

    public final void setParent(ChunkRef value)
    {
        parent = value;
    }

}
