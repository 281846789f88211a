/*
 * Models a record of a command header, a head object id, an integer index and a next object id. It
 * serializes these parts in order, reports a size that wraps as an unsigned 32-bit value, and
 * dispatches itself to visitMapRecord. Each part is set once in the constructor through private
 * setters. isEqualTo compares the header, both ids and the index after the null, identity and type
 * checks.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.IntUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;
import com.belvovio.viewer.internal.records2.Enumerables;

public final class Pointer extends StoreReference<Pointer> {
    /**
     * head and next are used without null checks in toBytes and isEqualTo, so both should be
     * non-null.
     */
    public Pointer(CommandHeader context, ObjectId head, int index, ObjectId next) {
        super(context);
        setHead(head);
        setIndex(index);
        setNext(next);
    }

    private ObjectId head;

    public ObjectId getHead() {
        return head;
    }

    private void setHead(ObjectId value) {
        head = value;
    }

    private int index;

    public int getIndex() {
        return index;
    }

    private void setIndex(int value) {
        index = value;
    }

    private ObjectId next;

    public ObjectId getNext() {
        return next;
    }

    private void setNext(ObjectId value) {
        next = value;
    }

    /**
     * The header length is masked to its low 32 bits, 44 is added, and the sum is masked again.
     * For example, a header length of 0xFFFFFFF0 gives 4294967280 + 44 = 4294967324, which wraps
     * to 28.
     */
    @Override
    public long getLength() {
        // Unsigned 32-bit arithmetic
        return ((getContext().getLength() & 0xffffffffL) + 44L) & 0xffffffffL;
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visitMapRecord(this);
    }

    @Override
    public byte[] toBytes(){
        List<Byte> data = new List<Byte>();
        data.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getContext().toBytes())));
        data.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getHead().toBytes())));
        // The index is encoded with getBytes2 and sits between the two ids, giving the layout:
        // header, head, index, next.
        data.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes2(getIndex()))));
        data.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getNext().toBytes())));
        return Enumerables.toByteArray(data);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Pointer) {
            return this.isEqualTo((Pointer) obj);
        }
        return super.equals(obj);
    }

    public boolean isEqualTo(Pointer obj) {
        if (ObjectUtils.referenceEquals(obj, null)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!ObjectUtils.getType(this).isSameType(ObjectUtils.getType(obj))) {
            return false;
        }
        // The index is compared by value between the two id checks; the chain stops at the first
        // mismatch.
        return getContext().isEqualTo(obj.getContext()) && getHead().isSameId(obj.getHead()) &&
                IntUtils.equals(getIndex(), obj.getIndex()) && getNext().isSameId(obj.getNext());
    }

}
