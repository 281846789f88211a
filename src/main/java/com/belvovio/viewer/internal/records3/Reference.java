/*
 * Models the smallest id-bearing record: a command header, one head object id and an integer
 * index. It serializes the three parts in that order, reports an unsigned 32-bit size of the
 * header length plus 24, and dispatches to visitSetRecord. The fields are set only by the
 * constructor. Equality compares the header, the id and the index.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.IntUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;
import com.belvovio.viewer.internal.records2.Enumerables;

public final class Reference extends StoreReference<Reference> {
    /**
     * head must be non-null for toBytes and isEqualTo, which call methods on it directly.
     */
    public Reference(CommandHeader context, ObjectId head, int index) {
        super(context);
        setHead(head);
        setIndex(index);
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

    /**
     * The addition wraps at 32 bits. A header length of 100 gives 124, while 0xFFFFFFFF gives
     * 4294967295 + 24, which masks to 23.
     */
    @Override
    public long getLength() {
        // Unsigned 32-bit arithmetic
        return ((getContext().getLength() & 0xffffffffL) + 24L) & 0xffffffffL;
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visitSetRecord(this);
    }

    @Override
    public byte[] toBytes() {
        List<Byte> data = new List<Byte>();
        data.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getContext().toBytes())));
        data.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getHead().toBytes())));
        // The index goes last, encoded with getBytes2 as in the other records here.
        data.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes2(getIndex()))));
        return Enumerables.toByteArray(data);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Reference) {
            return isEqualTo((Reference) obj);
        }
        return super.equals(obj);
    }

    public boolean isEqualTo(Reference obj) {
        if (ObjectUtils.referenceEquals(obj, null)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!ObjectUtils.getType(this).isSameType(ObjectUtils.getType(obj))) {
            return false;
        }
        // Records match only when header, head id and index all agree, checked in that order.
        return getContext().isEqualTo(obj.getContext()) && getHead().isSameId(obj.getHead()) && IntUtils.equals(getIndex(), obj.getIndex());
    }

}
