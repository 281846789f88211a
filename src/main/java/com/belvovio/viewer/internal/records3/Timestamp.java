/*
 * Models a record pairing a command header with a CompactId source and a long tick count. It
 * serializes the header, source and ticks in that order, and reports the header length plus a
 * constant. It dispatches itself to visitObjectRecord. The source passes through copy() on every
 * read and write. Equality compares the header, source and ticks after the usual null, identity
 * and type checks.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.LongUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.objectdeclarations.CompactId;
import com.belvovio.viewer.internal.records2.Enumerables;

public final class Timestamp extends StoreReference<Timestamp> {
    /**
     * This starts as a fresh CompactId until the constructor replaces it. Both the getter and the
     * setter go through copy() rather than exposing or storing the caller's reference.
     */
    private CompactId source = new CompactId();

    public CompactId getSource() {
        return source.copy();
    }

    private void setSource(CompactId value) {
        source = value.copy();
    }

    private long ticks;

    public long getTicks() {
        return ticks;
    }

    private void setTicks(long value) {
        ticks = value;
    }

    public Timestamp(CommandHeader context, CompactId source, long ticks) {
        super(context);

        // The argument is copied here and again inside setSource, so the stored value is a copy of
        // a copy.
        setSource(source.copy());

        setTicks(ticks);
    }

    @Override
    public long getLength() {
        // Only 8 is added to the converted header length. The source id's bytes, which toBytes
        // does write, are not counted.
        return TypeCast.convert(TypeCast.convert(getContext().getLength(), 10) + 8L, 10);
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visitObjectRecord(this);
    }

    @Override
    public byte[] toBytes() {

        List<Byte> data = new List<Byte>();
        data.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getContext().toBytes())));
        // getSource already returns a copy, so serializing it leaves the stored field untouched.
        data.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getSource().toBytes())));
        data.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(getTicks()))));

        return Enumerables.toByteArray(data);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Timestamp) {
            return isEqualTo((Timestamp) obj);
        }
        return super.equals(obj);
    }

    public boolean isEqualTo(Timestamp obj) {
        if (ObjectUtils.referenceEquals(obj, null)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!ObjectUtils.getType(this).isSameType(ObjectUtils.getType(obj))) {
            return false;
        }
        // Sources are compared with CompactId.isEqualTo and ticks as longs. Both sides pass
        // through copy(), since getSource copies and copy() is then called again on the other
        // record's source.
        return getContext().isEqualTo(obj.getContext()) && getSource().isEqualTo(obj.getSource().copy()) && LongUtils.equals(getTicks(), obj.getTicks());
    }

}
