/*
 * Packs a one-byte type and an id into a four-byte identifier, and provides value equality,
 * hashing, copying and a diagnostic string.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.core.shared.net.internal.arrays.ByteUtils;
import com.belvovio.viewer.internal.core.shared.net.internal.arrays.LongUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.records2.BitWriter;
import com.belvovio.viewer.internal.c.a.n.system.collections.BitArray;
import com.belvovio.viewer.internal.flags.CloneBase;
import com.belvovio.viewer.internal.flags.TypeCast;

public class CompactId extends CloneBase implements Serializable2 {
    public byte type;
    public long id;

    public CompactId() {
    }

    public CompactId(byte type, long id) {
        this.type = type;
        this.id = id;
    }

    @Override
    public long getLength() {
        return 4;
    }

    @Override
    public byte[] toBytes() {
        // The 8 bits of type plus the 24 bits of id exactly fill these four bytes, matching
        // getLength.
        byte[] result = new byte[4];
        BitArray bitArray = new BitArray(result);
        BitWriter writer = new BitWriter(bitArray);
        writer.writeByte(type);
        writer.writeBits(id, 24);
        // copyTo writes the bits gathered in bitArray into result, which is the array returned.
        bitArray.copyTo(SystemArray.wrapVector(result), 0);

        return result;
    }

    /**
     * Compares type as unsigned bytes. equals instead compares both fields with ==.
     */
    public boolean isEqualTo(CompactId other) {
        return ByteUtils.areEqualUnsigned(type, other.type) && LongUtils.equal(id, other.id);
    }

    @Override
    public String toString() {
        return StringUtils.format(CultureInfo2.getDefault(), "<CompactId {0};{1}>",
                TypeCast.formatValue(id),
                TypeCast.formatValue(type));
    }

    /**
     * Copies both fields into a new instance. The fields are primitives, so the copy is
     * independent of this one.
     */
    public CompactId copy() {
        return new CompactId(type, id);
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsFields(final CompactId other) {
        return other.type == type && other.id == id;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof CompactId)) {
            return false;
        }

        return equalsFields((CompactId) obj);
    }

    @Override
    public int hashCode() {
        // Multiplies type by 31 and adds the XOR of id's high and low 32 bits. For type 2 and id 5
        // this gives 62 + 5 = 67.
        return 31 * type + (int) (id ^ (id >>> 32));
    }

    /**
     * Both clone and Clone return a fresh copy, so neither shares state with this instance.
     */
    @Override
    public Object Clone() {
        return copy();
    }
}
