/*
 * Records a reference to a node by ObjectId together with a long size. toBytes lays out the header
 * bytes, the node id bytes, then the size as converted by BitConverter2. Equality needs the
 * header, node id and size to match. getLength reads neither the node nor the size and uses a
 * fixed term. Visiting goes to visitGuidRecord.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.arrays.Int64Utils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.system.collections.Generic.List;

public final class NodeSizedReference extends StoreReference<NodeSizedReference>
{
    private ObjectId node;
    /**
     * Set once from the constructor's length argument; the private setter keeps it fixed
     * afterwards.
     */
    private long size;

    public NodeSizedReference(final CommandHeader store, final ObjectId node, final long length)
    {
        super(store);
        this.setNode(node);
        this.setSize(length);
    }

    public final ObjectId getNode()
    {
        return this.node;
    }

    private void setNode(final ObjectId node)
    {
        this.node = node;
    }

    public final long getSize()
    {
        return this.size;
    }

    private void setSize(final long size)
    {
        this.size = size;
    }

    @Override
    public final long getLength()
    {
        // Unlike NodeReference, the node id's own length is not used: a fixed 24 is added to the
        // aligned header length. So every instance with the same header gets the same length,
        // whatever its node or size.
        long length = this.getContext().getLength();
        length = TypeCast.align(length, 10);
        length += 24L;
        length = TypeCast.align(length, 10);
        return length;
    }

    @Override
    public final void accept(final Visitor visitor)
    {
        visitor.visitGuidRecord(this);
    }

    @Override
    public final byte[] toBytes()
    {
        final List<Byte> list = new List<Byte>();
        list.addRange(SystemArray.toGenericList(SystemArray.wrapVector(this.getContext().toBytes())));
        list.addRange(SystemArray.toGenericList(SystemArray.wrapVector(this.getNode().toBytes())));
        // The size goes last, after the header and node id, as the bytes BitConverter2.getBytes
        // returns for a long.
        list.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(this.getSize()))));
        return Enumerables.toByteArray(list);
    }

    /**
     * The size is compared with Int64Utils.areEqual after the header and node id checks. A
     * difference in size alone makes two instances unequal, yet their hashCode, which is based on
     * the header and getLength, stays the same.
     */
    public final boolean isEqualTo(final NodeSizedReference other)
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
        return this.getContext().isEqualTo(other.getContext()) && this.getNode().isSameId(other.getNode()) && Int64Utils.areEqual(this
                .getSize(), other.getSize());
    }

    @Override
    public final boolean equals(final Object other)
    {
        if (other instanceof NodeSizedReference)
        {
            return this.isEqualTo((NodeSizedReference) other);
        }
        return super.equals(other);
    }
}
