/*
 * Models a store-backed record carrying a compact id, two booleans, a small mode value and a
 * property set, all set once through private setters. toBytes emits the context, store record and
 * id bytes, then packs both flags and the low six mode bits into one trailing byte. calculateSize
 * adds 5 fixed bytes to the context and store record sizes, and writeTo writes only the property
 * set at the store record's location offset. Equality compares every part field by field.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DecimalConverter;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.objectdeclarations.CompactId;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectPropSet;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.writer.ObjectWriter;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

/**
 * <b>ObjectDeclarationWithFlags</b> is an object declaration record with a compact id,
 * two flags, a 6-bit mode and a property set.
 */
public final class ObjectDeclarationWithFlags extends BaseRecord<ObjectDeclarationWithFlags> {

    private CompactId header = new CompactId();
    private boolean first;
    private boolean second;
    /**
     * Only the low six bits of mode reach the serialized byte; higher bits are dropped in toBytes,
     * although getMode still returns them.
     */
    private byte mode;
    private ObjectSpaceObjectPropSet propSet;

    public ObjectDeclarationWithFlags(CommandHeader header, StoreRecord recordType, CompactId compactId, boolean first, boolean second, byte mode, ObjectSpaceObjectPropSet propSet) {
        super(header, recordType);
        setHeader(compactId.copy());
        setFirst(first);
        setSecond(second);
        setMode(mode);
        setPropSet(propSet);
    }

    public CompactId getHeader() {
        return header.copy();
    }

    private void setHeader(CompactId value) {
        header = value.copy();
    }

    public boolean isFirst() {
        return first;
    }

    private void setFirst(boolean value) {
        first = value;
    }

    public boolean isSecond() {
        return second;
    }

    private void setSecond(boolean value) {
        second = value;
    }

    public byte getMode() {
        return mode;
    }

    private void setMode(byte value) {
        mode = value;
    }

    public ObjectSpaceObjectPropSet getPropSet() {
        return propSet;
    }

    private void setPropSet(ObjectSpaceObjectPropSet value) {
        propSet = value;
    }


    @Override
    public long calculateSize() {
        // Context and store record sizes plus the fixed 5 bytes; for example, sizes of 16 and 8
        // give 29.
        long cb = TypeCast.castToLong(TypeCast.castToLong(TypeCast.castToLong(this.getContext().getSize(), 10)
                + TypeCast.castToLong(this.getStoreRecord().getSize(), 10), 10), 10);

        // Fixed-size fields (5 bytes)
        cb = TypeCast.castToLong(cb + 5L, 10);

        return cb;
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visitDateRecord(this);
    }

    @Override
    public void writeTo(ObjectWriter stream) {
        stream.writeBytes(getPropSet().toBytes(), this.getStoreRecord().getLocation().getOffset());
    }

    @Override
    public byte[] toBytes() {
        // Initialize the data list.
        List<Byte> items = new List<Byte>();

        items.addRange(SystemArray.toGenericList(SystemArray.wrapVector(this.getContext().toBytes())));
        items.addRange(SystemArray.toGenericList(SystemArray.wrapVector(this.getStoreRecord().toBytes())));
        items.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getHeader().toBytes())));

        // Flags byte: bit 0 first, bit 1 second, bits 2-7 mode
        byte data = (byte) (TypeCast.castToInt(DecimalConverter.toByte(Boolean.valueOf(isFirst())), 6)
                | TypeCast.castToInt(DecimalConverter.toByte(Boolean.valueOf(isSecond())), 6) << 1
                | (TypeCast.castToInt(getMode(), 6) & 0x3f) << 2);

        // With first true, second false and mode 5, the byte is 1 | 0 | (5 << 2) = 21. A mode of
        // 0x45 is masked to 5 first and gives the same byte.
        items.addItem(data);

        return Enumerables.toByteArray(items);

    }

    public boolean contentEquals(ObjectDeclarationWithFlags other) {

        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }

        // Every part must match: the context, the store record through ObjectUtils.equals, the id,
        // both flags, the mode compared as an unsigned byte, and the property set. Because the
        // whole mode byte is compared, two modes that differ only above the sixth bit are unequal
        // even though they serialize alike.
        return this.getContext().isEqualTo(other.getContext())
                && ObjectUtils.equals(this.getStoreRecord(), other.getStoreRecord())
                && this.getHeader().isEqualTo(other.getHeader().copy())
                && com.belvovio.viewer.internal.c.a.n.internal.arrays.Boolean.areEqual(this.isFirst(), other.isFirst())
                && com.belvovio.viewer.internal.c.a.n.internal.arrays.Boolean.areEqual(this.isSecond(), other.isSecond())
                && com.belvovio.viewer.internal.c.a.n.internal.arrays.Byte.areEqualUnsigned(this.getMode(), other.getMode())
                && this.getPropSet().isEqualTo(other.getPropSet());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ObjectDeclarationWithFlags)
            return contentEquals((ObjectDeclarationWithFlags) obj);

        return super.equals(obj);
    }
}
