/*
 * Holds a numeric value paired with a raw byte payload, serialized as the value's bytes followed
 * by the payload. getLength counts 4 bytes for the value plus the payload length, and equality
 * compares the value and the payload byte by byte. hashCode uses Arrays.hashCode, so it follows
 * payload content rather than the array reference, matching equality.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.c.a.n.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.core.shared.runtime.internal.records2.ProjectionHelper;
import com.belvovio.viewer.internal.core.shared.runtime.system.collections.Generic.List;

public class FourBytesValue implements Serializable2 {
    private long value;
    private byte[] data;

    public FourBytesValue(long value, byte[] data) {
        this.setValue(value);
        this.setData(data);
    }

    public long getValue() {
        return this.value;
    }

    private void setValue(long value) {
        this.value = value;
    }

    public byte[] getData() {
        return this.data;
    }

    private void setData(byte[] value) {
        this.data = value;
    }

    @Override
    public long getLength() {
        // For a 6-byte payload this gives 4 + 6 = 10.
        return TypeCast.truncate(TypeCast.truncate(4L, 10) + TypeCast.truncate(TypeCast.truncate(SystemArray.wrapVector(this.getData()).getLongLength(), 11), 10), 10);
    }

    @Override
    public byte[] toBytes() {
        List array = new List<>(TypeCast.toInt(Long.valueOf(this.getLength()), 10));
        array.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(this.getValue()))));
        array.addRange(SystemArray.toGenericList(SystemArray.wrapVector(this.getData())));
        return ProjectionHelper.toByteArray(array);
    }

    public boolean isEqualTo(FourBytesValue other) {
        if (ObjectUtils.referenceEquals(this, other)) return true;
        if (ObjectUtils.referenceEquals(null, other)) return false;
        // Both values pass through the same TypeCast.truncate before comparing, and the payloads
        // are compared element by element.
        return TypeCast.truncate(Long.valueOf(this.getValue()), 10) == TypeCast.truncate(Long.valueOf(other.getValue()), 10)
                && ProjectionHelper.sequenceEquals(SystemArray.toGenericList(SystemArray.wrapVector(this.getData())), SystemArray.toGenericList(SystemArray.wrapVector(other.getData())));
    }

    @Override
    public boolean equals(java.lang.Object value) {
        if (ObjectUtils.referenceEquals(null, value)) return false;
        if (!ObjectUtils.getType(value).equalsType(ObjectUtils.getType(this))) return false;
        return this.isEqualTo((FourBytesValue) value);
    }

    /**
     * Two null arguments count as equal; a null left with a non-null right is unequal, and a null
     * right reaches isEqualTo, which returns false.
     */
    public static boolean equals(FourBytesValue left, FourBytesValue right) {
        if (ObjectUtils.referenceEquals(left, null))
            return ObjectUtils.referenceEquals(right, null);
        return left.isEqualTo(right);
    }

    @Override
    public String toString() {
        // Only the value appears, as in Size=10; the payload is left out, so unequal objects can
        // print the same text.
        return StringUtils.format(CultureInfo2.getCurrent(), "Size={0}", this.getValue());
    }

    @Override
    public int hashCode() {
        // A null payload contributes 0 to the hash rather than failing; value 3 with a null
        // payload hashes to 1191.
        return TypeCast.toInt(this.getValue(), 10) * 397 ^ (this.getData() != null ? java.util.Arrays.hashCode(this.getData()) : 0);
    }
}
