/*
 * Packs a property identifier into a 4-byte tag: a 26-bit id, a 5-bit type code that other classes
 * switch on to size and write the value, and one flag bit. Equality and hashing cover all three
 * fields, while toString shows only the id.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Boolean;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.records2.BitWriter;
import com.belvovio.viewer.internal.c.a.n.system.collections.BitArray;

public class PropertyFlags implements Serializable2 {
    private int id;
    private byte type;
    private boolean flag;

    public PropertyFlags(int id, byte type, boolean flag) {
        this.setId(id);
        this.setType(type);
        this.setFlag(flag);
    }

    public PropertyFlags(int id, byte type) {
        this.setId(id);
        this.setType(type);
        this.setFlag(false);
    }

    public int getId() {
        return this.id;
    }

    private void setId(int value) {
        this.id = value;
    }

    public byte getType() {
        return this.type;
    }

    private void setType(byte value) {
        this.type = value;
    }

    public boolean isFlagSet() {
        return this.flag;
    }

    private void setFlag(boolean value) {
        this.flag = value;
    }

    @Override
    public long getLength() {
        // Fixed at 4 because the packed fields total 26 + 5 + 1 = 32 bits.
        return 4;
    }

    @Override
    public byte[] toBytes() {
        byte[] arr = new byte[4];
        // BitWriter writes into the BitArray built from arr, and the copyTo afterwards puts the
        // bits back into arr, the array returned.
        BitArray flags = new BitArray(arr);
        BitWriter flagsWriter = new BitWriter(flags);
        // 26 bits of id, 5 bits of type, then the flag bit
        flagsWriter.writeBits(getId(), 26);
        // The id must fit in 26 bits (0 to 67108863) and the type in 5 bits (0 to 31); the codes
        // ObjectSpaceBody switches on, up to 0x11, fit.
        flagsWriter.writeBits(TypeCast.truncate(Byte.valueOf(getType()), 6), 5);
        flagsWriter.writeBit(isFlagSet());
        flags.copyTo(SystemArray.wrapVector(arr), 0);
        return arr;
    }

    @Override
    public boolean equals(java.lang.Object value) {
        if (ObjectUtils.referenceEquals(null, value)) return false;
        if (!ObjectUtils.getType(value).equalsType(ObjectUtils.getType(this))) return false;
        return this.isEqualTo((PropertyFlags) value);
    }

    public boolean isEqualTo(PropertyFlags value) {
        if (ObjectUtils.referenceEquals(this, value)) return true;
        if (ObjectUtils.referenceEquals(null, value)) return false;
        return this.getId() == value.getId()
                && this.getType() == value.getType()
                && Boolean.equals(this.isFlagSet(), value.isFlagSet());
    }

    @Override
    public int hashCode() {
        int hashCode = this.getId();
        // Each field is folded in with a multiply by 397 and an XOR; id 1 and type 3 give 397 ^ 3
        // = 398 before the flag is mixed in.
        hashCode = (hashCode * 397) ^ this.getType();
        hashCode = (hashCode * 397) ^ Boolean.getHashCode(this.isFlagSet());
        return hashCode;
    }

    @Override
    public String toString() {
        // Prints only the id as 8-digit lowercase hex, such as 0x00001a2b, so tags that differ
        // only in type or flag print alike.
        return String.format("0x%08x", this.getId());
    }
}
