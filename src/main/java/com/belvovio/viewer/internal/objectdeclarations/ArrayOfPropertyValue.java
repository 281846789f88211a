/*
 * Represents an array of nested property sets: a count, a PropertyFlags header and a list of
 * Property items, each contributing its getPropertySetValue. getLength and toBytes both walk only
 * the first count items, in list order, so the size estimate and the written bytes come from the
 * same elements, with the count and header bytes first. Equality compares count, header and the
 * full values sequence, while hashCode uses only count and header.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.core.shared.runtime.internal.records2.ProjectionHelper;
import com.belvovio.viewer.internal.core.shared.runtime.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.core.shared.runtime.system.collections.Generic.List;

public class ArrayOfPropertyValue implements Serializable2 {
    /**
     * Number of elements to serialize; the loops use it as their bound, so values must hold at
     * least this many items.
     */
    private long count;
    private PropertyFlags header;
    private IGenericList<Property> values;

    public ArrayOfPropertyValue(long count, PropertyFlags header, IGenericList<Property> values) {
        this.setCount(count);
        this.setHeader(header);
        this.setValues(values);
    }

    public long getCount() {
        return this.count;
    }

    private void setCount(long value) {
        this.count = value;
    }

    public PropertyFlags getHeader() {
        return this.header;
    }

    private void setHeader(PropertyFlags value) {
        this.header = value;
    }

    public IGenericList<Property> getValues() {
        return this.values;
    }

    private void setValues(IGenericList<Property> value) {
        this.values = value;
    }

    @Override
    public long getLength() {
        // Starts from 4 bytes for the count plus 4 for the header, then adds each element's
        // property-set length; with count 2 and elements of 10 and 6 bytes the result is 8 + 10 +
        // 6 = 24.
        long length = TypeCast.truncate(TypeCast.truncate(4L, 10) + TypeCast.truncate(4L, 10), 10);
        for (int i = 0; i < TypeCast.truncate(this.getCount(), 10); i++) {
            length = TypeCast.truncate(TypeCast.truncate(length, 10) + TypeCast.truncate(this.getValues().get_Item(i).getPropertySetValue().getLength(), 10), 10);
        }
        return length;
    }

    @Override
    public byte[] toBytes() {
        List array = new List<>(TypeCast.toInt(Long.valueOf(this.getLength()), 10));
        array.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(this.getCount()))));
        array.addRange(SystemArray.toGenericList(SystemArray.wrapVector(this.getHeader().toBytes())));

        for (int i = 0; i < TypeCast.truncate(this.getCount(), 10); i++) {
            array.addRange(SystemArray.toGenericList(SystemArray.wrapVector(this.getValues().get_Item(i).getPropertySetValue().toBytes())));
        }
        return ProjectionHelper.toByteArray(array);
    }

    public boolean isEqualTo(ArrayOfPropertyValue other) {
        if (ObjectUtils.referenceEquals(this, other)) return true;
        if (ObjectUtils.referenceEquals(null, other)) return false;
        // Unlike serialization, the values comparison covers the whole list, so items past count
        // still matter for equality.
        return TypeCast.truncate(Long.valueOf(this.getCount()), 10) == TypeCast.truncate(Long.valueOf(other.getCount()), 10)
                && ObjectUtils.equals(this.getHeader(),
                other.getHeader())
                && ProjectionHelper.sequenceEquals(getValues(), other.getValues());
    }

    @Override
    public boolean equals(java.lang.Object value) {
        if (ObjectUtils.referenceEquals(null, value)) return false;
        if (!ObjectUtils.getType(value).equalsType(ObjectUtils.getType(this))) return false;
        return this.isEqualTo((ArrayOfPropertyValue) value);
    }

    @Override
    public int hashCode() {
        // Multiplication binds before XOR: count 2 with a header hash of 5 gives 794 ^ 5 = 799;
        // leaving values out stays consistent with equals, since equal objects share count and
        // header.
        return TypeCast.toInt(this.getCount(), 10) * 397 ^ (this.getHeader() != null ? this.getHeader().hashCode() : 0);
    }

    public static boolean equals(ArrayOfPropertyValue left,
                                 ArrayOfPropertyValue right) {
        return ObjectUtils.equals(left, right);
    }
}
