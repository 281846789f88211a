/*
 * Models a store-backed record that carries a compact id, two flag bits, a 64-bit value and a
 * property set, all set once by the constructor through private setters. toBytes lays out the
 * context, the store record, the id, a 4-byte attribute field and the 8-byte value. calculateSize
 * adds 12 fixed bytes to the context and store record sizes. writeTo writes only the property set,
 * at the store record's location offset.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.objectdeclarations.CompactId;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectPropSet;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.writer.ObjectWriter;
import com.belvovio.viewer.internal.c.a.n.system.collections.BitArray;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

/**
 * <b>ObjectDeclarationWithBits</b> is an object declaration record with a compact id,
 * two attribute flags, a 64-bit value and a property set.
 */
public final class ObjectDeclarationWithBits extends BaseRecord<ObjectDeclarationWithBits> {

    private CompactId header = new CompactId();
    private boolean firstFlag;
    private boolean secondFlag;
    private BitArray bits;
    private ObjectSpaceObjectPropSet propSet;
    private long value;

    public ObjectDeclarationWithBits(CommandHeader header, StoreRecord recordType, CompactId compactId, boolean firstFlag, boolean secondFlag, BitArray bits, long value, ObjectSpaceObjectPropSet propSet) {
        super(header, recordType);
        // The stored id is only ever set from a copy() result, and getHeader also returns a copy()
        // result, so the field itself is never handed out.
        setHeader(compactId.copy());
        setFirstFlag(firstFlag);
        setSecondFlag(secondFlag);
        setBits(bits);
        setValue(value);
        setPropSet(propSet);
    }

    public ObjectSpaceObjectPropSet getPropSet() {
        return propSet;
    }

    private void setPropSet(ObjectSpaceObjectPropSet value) {
        propSet = value;
    }

    public CompactId getHeader() {
        return header.copy();
    }

    private void setHeader(CompactId value) {
        header = value.copy();
    }

    public boolean isFirstFlag() {
        return firstFlag;
    }

    private void setFirstFlag(boolean value) {
        firstFlag = value;
    }

    public boolean isSecondFlag() {
        return secondFlag;
    }

    private void setSecondFlag(boolean value) {
        secondFlag = value;
    }

    private void setBits(BitArray value) {
        bits = value;
    }

    public long getValue() {
        return value;
    }

    private void setValue(long value) {
        this.value = value;
    }

    /**
     * Calculates the length, in bytes, of the Object item.
     */
    @Override
    public long calculateSize() {
        // Sums the context and store record sizes, then adds the fixed 4-byte attribute field and
        // 8-byte value that toBytes appends; for example, sizes of 16 and 8 give 36.
        long cb = TypeCast.castToLong(TypeCast.castToLong(TypeCast.castToLong(this.getContext().getSize(), 10)
                + TypeCast.castToLong(this.getStoreRecord().getSize(), 10), 10), 10);

        // Fixed-size fields (12 bytes)
        cb = TypeCast.castToLong(cb + 12L, 10);

        return cb;
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visitTimeRecord(this);
    }

    @Override
    public void writeTo(ObjectWriter stream) {
        // Only the property set is written, at the offset of the store record's location; the
        // declaration bytes that toBytes builds are not written here.
        stream.writeBytes(getPropSet().toBytes(), this.getStoreRecord().getLocation().getOffset());
    }

    @Override
    public byte[] toBytes() {
        // Initialize the data list.
        List<Byte> items = new List<Byte>();

        items.addRange(SystemArray.toGenericList(SystemArray.wrapVector(this.getContext().toBytes())));
        items.addRange(SystemArray.toGenericList(SystemArray.wrapVector(this.getStoreRecord().toBytes())));
        items.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getHeader().toBytes())));

        // Remembers where the 4-byte attribute placeholder starts, so the flag bits can be laid
        // over it once the full array exists.
        int bitStartIdx = items.size();


        // Attributes field (4 Bytes)
        items.addRange(SystemArray.toGenericList(SystemArray.wrapVector(new byte[4])));

        // Attributes flags
        BitArray bits = new BitArray(32);
        // Bit 0 holds the first flag and bit 1 the second; the other 30 of the 32 bits stay clear.
        bits.set(0, isFirstFlag());
        bits.set(1, isSecondFlag());

        // Value field (8 Bytes)
        items.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(getValue()))));

        byte[] data = Enumerables.toByteArray(items);

        // Overwrites the four zero placeholder bytes at bitStartIdx with the 32 flag bits. If the
        // context, store record and id give 20 bytes, the flags land in bytes 20 to 23 and the
        // value follows at 24 to 31.
        bits.copyTo(SystemArray.wrapVector(data), bitStartIdx);

        return data;

    }
}
