/*
 * Represents a store command that gives a long value to an ObjectId, on top of the header handled
 * by StoreReference. getLength and toBytes both begin with the context taken from the base class.
 * toBytes concatenates the context bytes, the ObjectId bytes and the eight bytes of the value, in
 * that order. accept routes to the visitor's visitAssignment, and equality compares the context,
 * the id, the value and the exact type.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.core.engine.model.internal.arrays.ArrayHelper;
import com.belvovio.viewer.internal.core.engine.model.internal.arrays.BitConverter;
import com.belvovio.viewer.internal.core.engine.model.internal.arrays.Int64Helper;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.engine.model.internal.numerics.SizeCalculator;
import com.belvovio.viewer.internal.core.engine.model.internal.records2.ProjectionHelper;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.core.engine.model.system.collections.Generic.List;

public final class Assignment extends StoreReference<Assignment> {
    private ObjectId objectId;
    private long value;

    public Assignment(CommandHeader header, ObjectId referenceId, long value) {
        // The header goes to the base class; getContext(), used in getLength and toBytes, comes
        // from there.
        super(header);
        setObjectId(referenceId);
        setValue(value);
    }

    public ObjectId getObjectId() {
        return this.objectId;
    }

    private void setObjectId(ObjectId value) {
        this.objectId = value;
    }

    public long getValue() {
        return this.value;
    }

    private void setValue(long value) {
        this.value = value;
    }

    @Override
    public long getLength() {
        // The context length is aligned, a fixed 24 is added for this command's own fields, and
        // the sum is aligned again. This is worked out separately from toBytes, so changing the
        // fields means updating both.
        return SizeCalculator.align(SizeCalculator.align(getContext().getLength(), 10) + 24L, 10);
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visitAssignment(this);
    }

    @Override
    public byte[] toBytes() {
        // The untyped List gathers the bytes of all three parts in serialization order before they
        // are flattened into one array.
        List tempList = new List<>();
        tempList.addRange(ArrayHelper.toGenericList(ArrayHelper.wrapVector(getContext().toBytes())));
        tempList.addRange(ArrayHelper.toGenericList(ArrayHelper.wrapVector(getObjectId().toBytes())));
        // BitConverter.getBytes on a long always gives eight bytes.
        tempList.addRange(ArrayHelper.toGenericList(ArrayHelper.wrapVector(BitConverter.getBytes(this.getValue()))));
        return ProjectionHelper.toByteArray(tempList);
    }


    public boolean isEqualTo(Assignment other) {
        if (ObjectUtils.referenceEquals(other, null)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }

        // Requires the same runtime type on both sides before any field is compared.
        if (!ObjectUtils.getType(this).sameAs(ObjectUtils.getType(other))) {
            return false;
        }

        // getObjectId() is dereferenced on this side, so a null objectId here throws instead of
        // returning false.
        return getContext().isEqualTo(other.getContext())
                && getObjectId().isEqualTo(other.getObjectId())
                && Int64Helper.areEqual(getValue(), other.getValue());
    }

    @Override
    public boolean equals(Object obj) {
        // Assignment arguments use field equality; any other object falls back to the base class
        // equals.
        if (obj instanceof Assignment) {
            return isEqualTo((Assignment) obj);
        }
        return super.equals(obj);
    }
}
