/*
 * Represents an object declaration holding a compact id, a class index, an odcs number, a reserved
 * number, two reference flags and reserved bits. It serializes them to bytes, compares them field
 * by field and dumps them as tagged text. toBytes emits the id bytes, then the class index and
 * odcs packed into one integer, then four zero bytes. It then writes the two flags as the low bits
 * of a 32-bit array copied into the result at byte 6. getSize reports the id length plus six.
 * Unlike the other declarations beside it, this class does not implement Serializable2.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Boolean;
import com.belvovio.viewer.internal.core.ported.library.internal.arrays.Int64;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.n.system.collections.BitArray;
import com.belvovio.viewer.internal.core.ported.library.system.collections.Generic.List;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.records2.Enumerables;

public class ObjectDeclarationWithRefCount {
    private CompactId objectId = new CompactId();
    /**
     * Serialized after masking with 0x3FF, so an index of 0x401 is written as 1; with index 5 and
     * odcs 3, the packed value is 5 | (3 << 10) = 3077.
     */
    private long classIndex;
    /**
     * Masked to 0xF on output, so an odcs of 0x13 is written as 3 in the four bits that follow the
     * class index.
     */
    private long odcs;
    private long reserved1;
    private boolean hasOidReferences;
    private boolean hasOsidReferences;
    private BitArray reserved2;

    public ObjectDeclarationWithRefCount(CompactId oid, long jci, long odcs, long fReserved1, boolean fHasOidReferences, boolean fHasOsidReferences, BitArray fReserved2) {
        setObjectId(oid.copy());
        setClassIndex(jci);
        setOdcs(odcs);
        setReserved1(fReserved1);
        setHasOidReferences(fHasOidReferences);
        setHasOsidReferences(fHasOsidReferences);
        setReserved2(fReserved2);
    }

    public CompactId getObjectId() {
        return this.objectId.copy();
    }

    private void setObjectId(CompactId value) {
        this.objectId = value.copy();
    }

    public long getClassIndex() {
        return this.classIndex;
    }

    private void setClassIndex(long value) {
        this.classIndex = value;
    }

    public long getOdcs() {
        return this.odcs;
    }

    private void setOdcs(long value) {
        this.odcs = value;
    }

    public long getReserved1() {
        return this.reserved1;
    }

    private void setReserved1(long value) {
        this.reserved1 = value;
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

    /**
     * Id length plus six; for example, a 4-byte id gives 10, the same capacity toBytes
     * preallocates.
     */
    public long getSize() {
        return TypeCast.truncate(
                TypeCast.truncate(
                        this.getObjectId().getLength(),
                        10
                ) + 6,
                10
        );
    }

    public byte[] toBytes() {
        List<Byte> bytes = new List<>(10);
        bytes.addRange(
                SystemArray.toGenericList(SystemArray.wrapVector(this.getObjectId().toBytes()))
        );
        // Jci fills the low 10 bits, Odcs the 4 bits above it
        bytes.addRange(
                SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(
                        TypeCast.toLong(
                                TypeCast.truncate(
                                        TypeCast.truncate(
                                                TypeCast.truncate(
                                                        TypeCast.truncate(
                                                                this.getClassIndex(),
                                                                10
                                                        ) & 0x3FFL,
                                                        10
                                                ) << 0,
                                                10
                                        ) | TypeCast.truncate(
                                                TypeCast.truncate(
                                                        TypeCast.truncate(
                                                                this.getOdcs(),
                                                                10
                                                        ) & 0xFL,
                                                        10
                                                ) << 10,
                                                10
                                        ),
                                        10
                                ),
                                10
                        )
                )))
        );
        // Four zero bytes follow the packed class index and odcs value.
        bytes.addRange(
                SystemArray.toGenericList(SystemArray.wrapVector(new byte[4]))
        );

        final int size = 32;
        // A 32-bit array holds hasOidReferences at bit 0 and hasOsidReferences at bit 1; the other
        // bits are not set here.
        BitArray bits = new BitArray(size);
        bits.set(0, this.getHasOidReferences());
        bits.set(1, this.getHasOsidReferences());
        byte[] obj = Enumerables.toByteArray(bytes);
        // Copies the four packed bytes into obj from byte index 6 onward, overwriting what the
        // list put there, so obj must hold at least 10 bytes.
        bits.copyTo(
                SystemArray.wrapVector(obj),
                6
        );
        return obj;
    }

    public boolean isEqualTo(ObjectDeclarationWithRefCount other) {
        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        // Passes only when other is this class or a subclass, so the comparison is one-sided when
        // subclasses are involved.
        if (!ObjectUtils.getType(this).isAssignableFrom(ObjectUtils.getType(other))) {
            return false;
        }
        // Every field, including reserved1 and reserved2, must match; the numeric fields go
        // through Int64.areEqual and the reserved bits through sequenceEquals.
        return this.getObjectId().isEqualTo(other.getObjectId().copy())
                && Int64.areEqual(this.getClassIndex(), other.getClassIndex())
                && Int64.areEqual(this.getOdcs(), other.getOdcs())
                && Int64.areEqual(this.getReserved1(), other.getReserved1())
                && Boolean.areEqual(this.getHasOidReferences(), other.getHasOidReferences())
                && Boolean.areEqual(this.getHasOsidReferences(), other.getHasOsidReferences())
                && Enumerables.sequenceEquals(this.getReserved2(), other.getReserved2());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ObjectDeclarationWithRefCount) {
            return isEqualTo((ObjectDeclarationWithRefCount) obj);
        }
        // Null or any other type falls back to Object identity and so compares false.
        return super.equals(obj);
    }

    @Override
    public String toString() {
        MessageBuilder sb = new MessageBuilder();
        // Uses the same tagged-block format as the other dumps, and the id's own multi-line text
        // is indented one more tab inside its Oid element.
        sb.append(
                StringUtils.format(
                        CultureInfo2.getFormatCulture(),
                        "\r\n<{0}>\r\n\t{1}\r\n</{0}>", "Oid",
                        StringUtils.replace(
                                this.getObjectId().toString(),
                                "\r\n", "\r\n\t"
                        )
                )
        );
        // The class index, odcs and reserved1 print as their full stored numbers, not the masked
        // values that toBytes writes.
        sb.append(
                StringUtils.format(
                        CultureInfo2.getFormatCulture(),
                        "\r\n<{0}>\r\n\t{1}\r\n</{0}>",
                        "Jci",
                        TypeCast.toText(this.getClassIndex())
                )
        );
        sb.append(
                StringUtils.format(
                        CultureInfo2.getFormatCulture(),
                        "\r\n<{0}>\r\n\t{1}\r\n</{0}>",
                        "Odcs",
                        TypeCast.toText(this.getOdcs())
                )
        );
        sb.append(
                StringUtils.format(
                        CultureInfo2.getFormatCulture(),
                        "\r\n<{0}>\r\n\t{1}\r\n</{0}>",
                        "FReserved1",
                        TypeCast.toText(this.getReserved1())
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
        // The BitArray is handed to the formatter as it is, so its text comes from the BitArray's
        // own string form rather than the hex dump that ObjectDeclaration2 uses.
        sb.append(
                StringUtils.format(
                        CultureInfo2.getFormatCulture(),
                        "\r\n<{0}>\r\n\t{1}\r\n</{0}>",
                        "FReserved2",
                        this.getReserved2()
                )
        );
        // Indents every line of the body by one more tab and wraps it in the
        // ObjectDeclarationWithRefCountBody element.
        return StringUtils.format(
                CultureInfo2.getFormatCulture(),
                "<ObjectDeclarationWithRefCountBody>{0}\r\n</ObjectDeclarationWithRefCountBody>",
                sb.replace(
                        "\r\n",
                        "\r\n\t"
                )
        );
    }
}
