/*
 * Models a record holding a command header, a head and tail object id, and a start and end
 * integer. The record can produce its serialized bytes, report a size, and dispatch itself to a
 * visitor. Values are fixed at construction, because each setter is private. toBytes writes the
 * header, then the ids, then the two integers. isEqualTo rejects null and other runtime types
 * before comparing each field.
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

public final class Chunk extends StoreReference<Chunk> {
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

    /**
     * head and tail should be non-null: toBytes and isEqualTo call methods on them without
     * checking.
     */
    public Chunk(CommandHeader context, ObjectId head, ObjectId tail, int start, int end) {
        super(context);
        setHead(head);
        setTail(tail);
        setStart(start);
        setEnd(end);
    }

    @Override
    public long getLength() {
        // The two ids are not measured here; the size is the converted header length plus the
        // constant 46.
        return TypeCast.convert(TypeCast.convert(getContext().getLength(), 10) + 46L, 10);
    }

    @Override
    public void accept(Visitor visitor) {
        // Double dispatch: the visitor receives this record through its visitArrayRecord method.
        visitor.visitArrayRecord(this);
    }

    @Override
    public byte[] toBytes() {
        List<Byte> data = new List<Byte>();
        data.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getContext().toBytes())));
        data.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getHead().toBytes())));
        data.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getTail().toBytes())));
        // start goes through getBytes2 and end through getBytes, the same pairing Block uses for
        // its offset and length.
        data.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes2(getStart()))));
        data.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(getEnd()))));
        return Enumerables.toByteArray(data);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Chunk) {
            return this.isEqualTo((Chunk) obj);
        }
        return super.equals(obj);
    }

    public boolean isEqualTo(Chunk obj) {
        if (ObjectUtils.referenceEquals(obj, null)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!ObjectUtils.getType(this).isSameType(ObjectUtils.getType(obj))) {
            return false;
        }
        // The header is compared with isEqualTo, the ids with isSameId and the integers by value.
        // Evaluation ends at the first difference.
        return getContext().isEqualTo(obj.getContext()) && getHead().isSameId(obj.getHead()) && getTail().isSameId(obj.getTail()) &&
                IntUtils.equals(getStart(), obj.getStart()) && IntValueUtils.equals(getEnd(), obj.getEnd());
    }
}
