/*
 * Models a record with the same header, head, tail, start and end fields as Chunk, plus a third
 * object id, extra. It serializes these in a fixed order, reports a size from the header length
 * plus a constant, and dispatches itself to visitDictionaryRecord. All state is set once by the
 * constructor through private setters. Equality compares every field, including extra, after the
 * null, identity and type checks.
 */
package com.belvovio.viewer.internal.records3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.IntUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.IntValueUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.records2.Enumerables;

public final class Frame extends StoreReference<Frame> {
    private ObjectId head;

    public ObjectId getHead() {
        return head;
    }

    private void setHead(ObjectId value) {
        head = value;
    }

    private ObjectId tail;
    public ObjectId getTail() {
        return tail;
    }

    private void setTail(ObjectId value) {
        tail = value;
    }

    private int start;
    public int getStart() {
        return start;
    }

    private void setStart(int value) {
        start = value;
    }

    private int end;
    public int getEnd() {
        return end;
    }

    private void setEnd(int value) {
        end = value;
    }

    private ObjectId extra;
    public ObjectId getExtra() {
        return extra;
    }

    private void setExtra(ObjectId value) {
        extra = value;
    }

    /**
     * head, tail and extra should all be non-null, since serialization and equality dereference
     * each one unchecked.
     */
    public Frame(CommandHeader context, ObjectId head, ObjectId tail, int start, int end,
                 ObjectId extra) {
        super(context);
        setHead(head);
        setTail(tail);
        setStart(start);
        setEnd(end);
        setExtra(extra);
    }

    @Override
    public long getLength() {
        // The constant 66 is 20 more than Chunk's 46 for the same fields without extra. The header
        // length is converted both before and after the addition.
        return TypeCast.convert(TypeCast.convert(getContext().getLength(), 10) + 66L, 10);
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visitDictionaryRecord(this);
    }

    @Override
    public byte[] toBytes() {
        List<Byte> data = new List<Byte>();
        data.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getContext().toBytes())));
        data.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getHead().toBytes())));
        data.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getTail().toBytes())));
        data.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes2(getStart()))));
        data.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(getEnd()))));
        // extra is appended last, after end, so every byte up to that point follows the same order
        // as Chunk's layout.
        data.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getExtra().toBytes())));
        return Enumerables.toByteArray(data);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Frame) {
            return this.isEqualTo((Frame) obj);
        }
        // Objects that are not Frames are judged by the base class equality.
        return super.equals(obj);
    }

    public boolean isEqualTo(Frame obj) {
        if (ObjectUtils.referenceEquals(obj, null)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!ObjectUtils.getType(this).isSameType(ObjectUtils.getType(obj))) {
            return false;
        }
        // extra is compared last with isSameId, so it is reached only when the header, ids, start
        // and end all match.
        return getContext().isEqualTo(obj.getContext()) && getHead().isSameId(obj.getHead()) && getTail().isSameId(obj.getTail()) &&
                IntUtils.equals(getStart(), obj.getStart()) && IntValueUtils.equals(getEnd(), obj.getEnd()) && getExtra().isSameId(obj.getExtra());
    }
}
