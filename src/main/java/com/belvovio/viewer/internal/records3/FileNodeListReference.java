/*
 * Describes a record that points at a stored list of nodes held in a BodyBlock. Its own bytes are
 * only the header plus the reference, and its length adds the header length and the reference hash
 * value with alignment. Visiting does not visit the record itself; it forwards the visitor to each
 * element of the node block. write hands the whole block, with the reference, to the writer's
 * writeObjectTree.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.system.collections.Generic.List;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.writer.ObjectWriter;

import java.util.Iterator;

public final class FileNodeListReference extends BaseRecord<FileNodeListReference>
{
    /**
     * accept allows a null block, but isEqualTo and toString call methods on it, so those two need
     * it set.
     */
    private BodyBlock nodes;

    public FileNodeListReference(final CommandHeader store, final StoreRecord reference,
                                 final BodyBlock nodes)
    {
        super(store, reference);
        this.setNodes(nodes);
    }

    public final BodyBlock getNodes()
    {
        return this.nodes;
    }

    /**
     * Package-private, so code in this package may replace the block after construction.
     */
    void setNodes(final BodyBlock nodes)
    {
        this.nodes = nodes;
    }

    @Override
    public final long getLength()
    {
        // Unlike the data-store reference, there is no fixed extra term here: only the header
        // length and the reference hash value are summed, with align applied after each step.
        long length = this.getContext().getLength();
        length = TypeCast.align(length, 10);
        length += TypeCast.align(this.getReference().getHashValue(), 10);
        length = TypeCast.align(length, 10);
        return length;
    }

    @Override
    public final void accept(final Visitor visitor)
    {
        // A null block means nothing is visited. Otherwise each element is cast to Element2 and
        // accepts the same visitor, in iteration order.
        if (this.getNodes() != null)
        {
            final Iterator iterator = this.getNodes().iterator();
            while (iterator.hasNext())
            {
                ((Element2) iterator.next()).accept(visitor);
            }
        }
    }

    @Override
    public final void write(final ObjectWriter context)
    {
        // The reference tells the writer where the tree goes; the node block's own serialization
        // is left to writeObjectTree.
        context.writeObjectTree(this.getNodes(), this.getReference());
    }

    @Override
    public final byte[] toBytes()
    {
        // The nodes are not included; only the header and reference bytes form this record.
        final List<Byte> list = new List<Byte>();
        list.addRange(SystemArray.toGenericList(SystemArray.wrapVector(this.getContext().toBytes())));
        list.addRange(SystemArray.toGenericList(SystemArray.wrapVector(this.getReference().toBytes())));
        return Enumerables.toByteArray(list);
    }

    /**
     * Uses the same order of checks as the sibling records: null, then identity, then runtime
     * type. After those, the header, the reference and the node block must all match.
     */
    public final boolean isEqualTo(final FileNodeListReference other)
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
        return this.getContext().isEqualTo(other.getContext()) && this.getReference().equalsReference(other.getReference()) && this.getNodes().isEqualTo(other.getNodes());
    }

    @Override
    public final boolean equals(final Object other)
    {
        if (other instanceof FileNodeListReference)
        {
            return this.isEqualTo((FileNodeListReference) other);
        }
        return super.equals(other);
    }

    @Override
    public final String toString()
    {
        final MessageBuilder sb = new MessageBuilder();
        final String s = "\r\n<{0}>\r\n\t{1}\r\n</{0}>";
        // Builds the Header, Reference and Contents tag blocks, indenting each nested text by a
        // tab after every CRLF.
        sb.append(StringUtils.format(CultureInfo2.getInvariant(), s, (Object) "Header", (Object) StringUtils.replace(this
                .getContext().toString(), "\r\n", "\r\n\t")));
        sb.append(StringUtils.format(CultureInfo2.getInvariant(), s, (Object) "Reference", (Object) StringUtils.replace(this
                .getReference().toString(), "\r\n", "\r\n\t")));
        sb.append(StringUtils.format(CultureInfo2.getInvariant(), s, (Object) "Contents", (Object) StringUtils.replace(this
                .getNodes().toString(), "\r\n", "\r\n\t")));
        return StringUtils.format(CultureInfo2.getInvariant(), "<FileDataStoreListReferenceFND>{0}\r\n</FileDataStoreListReferenceFND>", (Object) sb
                .build("\r\n", "\r\n\t"));
    }
}
