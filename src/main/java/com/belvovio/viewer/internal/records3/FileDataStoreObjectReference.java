/*
 * Describes a record that points to a block in the store through a StoreRecord reference and
 * carries a GUID and a file-data object. toBytes gives the header bytes, then the reference bytes,
 * then the GUID bytes. The data object is not part of those bytes; write puts it separately at the
 * reference's start offset. getLength sums the header, the reference and a fixed term, with
 * alignment steps between them. Equality compares all four parts.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.system.collections.Generic.List;
import com.belvovio.viewer.internal.objectdeclarations.FileDataStoreObject;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.writer.ObjectWriter;

public final class FileDataStoreObjectReference extends BaseRecord<FileDataStoreObjectReference>
{
    /**
     * The GUID is stored through copy() in setGuid and is handed out only as a copy from getGuid.
     */
    private Guid3 guid;
    private FileDataStoreObject data;

    public FileDataStoreObjectReference(final CommandHeader store, final StoreRecord reference, final Guid3 guid, final FileDataStoreObject data)
    {
        super(store, reference);
        // A placeholder Guid3 is assigned and then replaced through setGuid, so the argument is
        // copied twice on this path: once here and once inside setGuid.
        this.guid = new Guid3();
        this.setGuid(guid.copy());
        this.setData(data);
    }

    public final Guid3 getGuid()
    {
        return this.guid.copy();
    }

    /**
     * Package-private, so other classes in this package can change the GUID after construction.
     */
    void setGuid(final Guid3 guid)
    {
        this.guid = guid.copy();
    }

    public final FileDataStoreObject getData()
    {
        return this.data;
    }

    private void setData(final FileDataStoreObject data)
    {
        this.data = data;
    }

    @Override
    public final long getLength()
    {
        // Length is built in steps: the header length, then the reference's hash value, then a
        // fixed (byte) 16 in the place where toBytes puts the GUID bytes. Each term goes through
        // TypeCast.align. The data object adds nothing to the length.
        long length = this.getContext().getLength();
        length = TypeCast.align(length, 10);
        length += TypeCast.align(this.getReference().getHashValue(), 10);
        length = TypeCast.align(length, 10);
        length += TypeCast.align((byte) 16, 6);
        length = TypeCast.align(length, 10);
        return length;
    }

    @Override
    public final void accept(final Visitor visitor)
    {
        visitor.visitTagRecord(this);
    }

    @Override
    public final void write(final ObjectWriter context)
    {
        // A reference whose start and end are both zero means no block, so nothing is written in
        // that case. Otherwise the data object's bytes go to the reference start offset.
        if (!this.getReference().isStartAndEndZero())
        {
            context.writeBytes(this.getData().toBytes(), this.getReference().getStart().getOffset());
        }
    }

    @Override
    public final byte[] toBytes()
    {
        // The data object is left out here; only the header, reference and GUID make up this
        // record's own bytes.
        final List<Byte> list = new List<Byte>();
        list.addRange(SystemArray.toGenericList(SystemArray.wrapVector(this.getContext().toBytes())));
        list.addRange(SystemArray.toGenericList(SystemArray.wrapVector(this.getReference().toBytes())));
        list.addRange(SystemArray.toGenericList(SystemArray.wrapVector(this.getGuid().toBytes())));
        return Enumerables.toByteArray(list);
    }

    /**
     * Null gives false and the same instance gives true before any field is read. Because the
     * class is final, the type test passes only for this exact class. After that, the header,
     * reference, GUID and data content must all match.
     */
    public final boolean isEqualTo(final FileDataStoreObjectReference other)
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
        return this.getContext().isEqualTo(other.getContext()) && this.getReference().equalsReference(other.getReference()) && this
                .getGuid().equals(other.getGuid().copy()) && this.getData().equalsContent(other.getData());
    }

    @Override
    public final boolean equals(final Object other)
    {
        // Objects of other types are passed to BaseRecord's equals.
        if (other instanceof FileDataStoreObjectReference)
        {
            return this.isEqualTo((FileDataStoreObjectReference) other);
        }
        return super.equals(other);
    }

    @Override
    public final String toString()
    {
        // Each part becomes a tag block with its text indented by a tab after every CRLF. For
        // example, the header text "a\r\nb" becomes "\r\n<Header>\r\n\ta\r\n\tb\r\n</Header>". The
        // GUID uses TypeCast.formatGuid instead of toString.
        final MessageBuilder sb = new MessageBuilder();
        final String s = "\r\n<{0}>\r\n\t{1}\r\n</{0}>";
        sb.append(StringUtils.format(CultureInfo2.getInvariant(), s, (Object) "Header", (Object) StringUtils.replace(this
                .getContext().toString(), "\r\n", "\r\n\t")));
        sb.append(StringUtils.format(CultureInfo2.getInvariant(), s, (Object) "Reference", (Object) StringUtils.replace(this
                .getReference().toString(), "\r\n", "\r\n\t")));
        sb.append(StringUtils.format(CultureInfo2.getInvariant(), s, (Object) "GuidReference", (Object) TypeCast.formatGuid(this
                .getGuid())));
        sb.append(StringUtils.format(CultureInfo2.getInvariant(), s, (Object) "Data", (Object) StringUtils.replace(this
                .getData().toString(), "\r\n", "\r\n\t")));
        // The builder's build call receives CRLF and CRLF-plus-tab, and its result fills the outer
        // tag.
        return StringUtils.format(CultureInfo2.getInvariant(), "<FileDataStoreObjectReferenceFND>{0}\r\n</FileDataStoreObjectReferenceFND>", (Object) sb
                .build("\r\n", "\r\n\t"));
    }
}
