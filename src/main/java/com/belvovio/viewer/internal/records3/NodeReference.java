/*
 * Records a reference to a node by its ObjectId, under a header held by StoreReference. Its bytes
 * are the header bytes followed by the node id bytes, and its length sums those two lengths with
 * alignment. Equality uses isSameId on the ids rather than object identity. Visiting does nothing.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.system.collections.Generic.List;

public final class NodeReference extends StoreReference<NodeReference>
{
    private ObjectId node;

    public NodeReference(final CommandHeader store, final ObjectId node)
    {
        super(store);
        this.setNode(node);
    }

    public final ObjectId getNode()
    {
        return this.node;
    }

    private void setNode(final ObjectId node)
    {
        this.node = node;
    }

    @Override
    public final long getLength()
    {
        // Mirrors the two parts that toBytes writes, header then node id, with align applied
        // before and after the node id's length is added.
        long length = this.getContext().getLength();
        length = TypeCast.align(length, 10);
        length += TypeCast.align(this.getNode().getLength(), 10);
        length = TypeCast.align(length, 10);
        return length;
    }

    /**
     * The body is empty, so visiting this record calls no visitor method.
     */
    @Override
    public final void accept(final Visitor visitor)
    {
    }

    @Override
    public final byte[] toBytes()
    {
        final List<Byte> list = new List<Byte>();
        list.addRange(SystemArray.toGenericList(SystemArray.wrapVector(this.getContext().toBytes())));
        list.addRange(SystemArray.toGenericList(SystemArray.wrapVector(this.getNode().toBytes())));
        return Enumerables.toByteArray(list);
    }

    /**
     * Checks null first, then identity, then that the other object's runtime class is this final
     * class. Last, it matches the header and the node id.
     */
    public final boolean isEqualTo(final NodeReference other)
    {
        if (ObjectUtils.referenceEquals(other, null))
        {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, other))
        {
            return true;
        }
        if (!ObjectUtils.getType(this).isAssignableFrom(ObjectUtils.getType(other)))
        {
            return false;
        }
        return this.getContext().isEqualTo(other.getContext()) && this.getNode().isSameId(other.getNode());
    }

    @Override
    public final boolean equals(final Object other)
    {
        if (other instanceof NodeReference)
        {
            return this.isEqualTo((NodeReference) other);
        }
        return super.equals(other);
    }
}
