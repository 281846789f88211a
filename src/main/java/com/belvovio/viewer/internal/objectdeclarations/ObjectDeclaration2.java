/*
 * Describes an object by its compact id, a versioned class record, two reference flags and a
 * reserved bit array. toBytes writes the id's bytes, then the class record's bytes, then one extra
 * byte. It then places the two flags as bits 0 and 1 of an eight-bit array copied into the result.
 * getSize counts the id length plus the class record size plus one. isEqualTo compares all five
 * fields, and toString renders each field as a tagged block indented with tabs.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Boolean;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.n.system.collections.BitArray;
import com.belvovio.viewer.internal.core.ported.library.system.collections.Generic.List;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.records2.Enumerables;

public class ObjectDeclaration2 implements com.belvovio.viewer.internal.objectdeclarations.Serializable2 {
    private CompactId objectId = new CompactId();
    /**
     * Kept by reference as passed in, unlike the object id, which is copied.
     */
    private VersionedRecord classId;
    private boolean hasOidReferences;
    private boolean hasOsidReferences;
    private BitArray reserved2;

    public ObjectDeclaration2(CompactId oid, VersionedRecord jcid, boolean fHasOidReferences, boolean fHasOsidReferences, BitArray fReserved2) {
        setObjectId(oid.copy());
        setClassId(jcid);
        setHasOidReferences(fHasOidReferences);
        setHasOsidReferences(fHasOsidReferences);
        setReserved2(fReserved2);
    }

    public ObjectDeclaration2(CompactId oid, VersionedRecord jcid, boolean fHasOidReferences, boolean fHasOsidReferences) {
        setObjectId(oid.copy());
        setClassId(jcid);
        setHasOidReferences(fHasOidReferences);
        setHasOsidReferences(fHasOsidReferences);
        // The default reserved field is a six-bit array, which fits in the single byte that
        // toString packs it into.
        setReserved2(new BitArray(6));
    }

    public CompactId getObjectId() {
        return this.objectId.copy();
    }

    void setObjectId(CompactId value) {
        this.objectId = value.copy();
    }

    public VersionedRecord getClassId() {
        return this.classId;
    }

    private void setClassId(VersionedRecord value) {
        this.classId = value;
    }

    public boolean getHasOidReferences() {
        return this.hasOidReferences;
    }

    private void setHasOidReferences(boolean value) {
        this.hasOidReferences = value;
    }

    public boolean getHasOsidReferences() {
        return this.hasOsidReferences;
    }

    private void setHasOsidReferences(boolean value) {
        this.hasOsidReferences = value;
    }

    public BitArray getReserved2() {
        return this.reserved2;
    }

    private void setReserved2(BitArray value) {
        this.reserved2 = value;
    }

    @Override
    public long getSize() {
        // Id length plus class record size plus the one trailing byte; a 4-byte id and a 4-byte
        // record give 9, the same capacity toBytes preallocates.
        return TypeCast.truncate(
                TypeCast.truncate(
                        TypeCast.truncate(
                                TypeCast.truncate(
                                        this.getObjectId().getLength(),
                                        10
                                ) + TypeCast.truncate(
                                        this.getClassId().getSize(),
                                        10
                                ),
                                10
                        ),
                        10
                ) + 1,
                10
        );
    }

    @Override
    public byte[] toBytes() {
        List<Byte> bytes = new List<Byte>(9);
        bytes.addRange(
                SystemArray.toGenericList(SystemArray.wrapVector(this.getObjectId().toBytes()))
        );
        bytes.addRange(
                SystemArray.toGenericList(SystemArray.wrapVector(this.getClassId().toBytes()))
        );
        // A placeholder byte after the class record; the flag bits are written into the finished
        // array below, not into this list.
        bytes.addItem((byte) 0);

        final int size = 8;
        // Eight bits make one byte: bit 0 is hasOidReferences, bit 1 is hasOsidReferences, and the
        // other six are not set here.
        BitArray bits = new BitArray(size);
        bits.set(0, this.getHasOidReferences());
        bits.set(1, this.getHasOsidReferences());
        byte[] obj = Enumerables.toByteArray(bytes);
        // Copies the packed flag byte into obj at byte index 8, so obj must be at least nine bytes
        // long; with a 4-byte id and a 4-byte class record, that index is exactly the placeholder
        // byte.
        bits.copyTo(
                SystemArray.wrapVector(obj),
                8
        );
        return obj;
    }

    public boolean isEqualTo(ObjectDeclaration2 other) {
        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        if (!ObjectUtils.getType(this).isAssignableFrom(ObjectUtils.getType(other))) {
            return false;
        }
        // Ids, class records, both flags and the reserved bits must all match; the class record
        // comparison goes through VersionedRecord.isEqualTo.
        return this.getObjectId().isEqualTo(other.getObjectId().copy())
                && this.getClassId().isEqualTo(other.getClassId())
                && Boolean.areEqual(this.getHasOidReferences(), other.getHasOidReferences())
                && Boolean.areEqual(this.getHasOsidReferences(), other.getHasOsidReferences())
                && Enumerables.sequenceEquals(this.getReserved2(), other.getReserved2());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ObjectDeclaration2) {
            return isEqualTo((ObjectDeclaration2) obj);
        }
        // Null or any other type falls back to Object identity and so compares false.
        return super.equals(obj);
    }


    @Override
    public String toString() {
        MessageBuilder sb = new MessageBuilder();
        // Each field becomes an opening tag, its value on its own line indented by a tab, and a
        // closing tag; a value that spans several lines has each of its line breaks indented by
        // one more tab.
        sb.append(
                StringUtils.format(
                        CultureInfo2.getFormatCulture(),
                        "\r\n<{0}>\r\n\t{1}\r\n</{0}>",
                        "Oid",
                        StringUtils.replace(
                                this.getObjectId().toString(),
                                "\r\n",
                                "\r\n\t"
                        )
                )
        );
        sb.append(
                StringUtils.format(
                        CultureInfo2.getFormatCulture(),
                        "\r\n<{0}>\r\n\t{1}\r\n</{0}>",
                        "Jcid",
                        StringUtils.replace(
                                this.getClassId().toString(),
                                "\r\n",
                                "\r\n\t"
                        )
                )
        );
        sb.append(
                StringUtils.format(
                        CultureInfo2.getFormatCulture(),
                        "\r\n<{0}>\r\n\t{1}\r\n</{0}>",
                        "FHasOidReferences",
                        TypeCast.toText(this.getHasOidReferences())
                )
        );
        sb.append(
                StringUtils.format(
                        CultureInfo2.getFormatCulture(),
                        "\r\n<{0}>\r\n\t{1}\r\n</{0}>",
                        "FHasOsidReferences",
                        TypeCast.toText(this.getHasOsidReferences())
                )
        );
        // Packs the reserved bits into one byte so they print as a single hex value.
        byte[] fReserved2 = new byte[1];
        this.getReserved2().copyTo(
                SystemArray.wrapVector(fReserved2),
                0
        );
        sb.append(
                StringUtils.format(
                        CultureInfo2.getFormatCulture(),
                        "\r\n<{0}>\r\n\t{1}\r\n</{0}>",
                        "FReserved2",
                        Enumerables.toHexString(fReserved2)
                )
        );
        // Indents the whole accumulated body by one more tab by rewriting every line break, then
        // wraps it in the outer ObjectDeclaration2Body element.
        return StringUtils.format(
                CultureInfo2.getFormatCulture(),
                "<ObjectDeclaration2Body>{0}\r\n</ObjectDeclaration2Body>",
                sb.replace(
                        "\r\n",
                        "\r\n\t"
                )
        );
    }
}
