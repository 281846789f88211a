/*
 * Models one stored record made of a command header, a head and tail object id, a raw payload
 * array, and an offset and a length. Values are set only through the constructor, because every
 * setter is private. toBytes produces the serialized form by concatenating the parts in a fixed
 * order. getLength reports a size built from the header length plus a constant. Equality checks
 * null, identity and runtime type, then compares all six parts.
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
import java.util.Arrays;

public final class Block extends StoreReference<Block> {
    /**
     * The payload array is kept as the same reference the caller passed in, and getPayload returns
     * that reference.
     */
    public Block(CommandHeader context, ObjectId head, ObjectId tail, byte[] payload, int offset,
            int length) {
        super(context);
        setHead(head);
        setTail(tail);
        setPayload(payload);
        setOffset(offset);
        setLength(length);
    }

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

    private byte[] payload;

    public byte[] getPayload() {
        return payload;
    }

    private void setPayload(byte[] value) {
        payload = value;
    }

    private int offset;

    public int getOffset() {
        return offset;
    }

    private void setOffset(int value) {
        offset = value;
    }

    private int length;

    public int getLength6() {
        return length;
    }

    private void setLength(int value) {
        length = value;
    }

    @Override
    public long getLength() {
        // The payload's real size plays no part here: the result is the header length passed
        // through TypeCast.convert, plus the fixed 54, then converted again.
        return TypeCast.convert(TypeCast.convert(getContext().getLength(), 10) + 54L, 10);
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visitBinaryRecord(this);
    }

    @Override
    public byte[] toBytes() {
        // The append order fixes the byte layout: header, head id, tail id, payload bytes, offset,
        // length. Reordering these lines changes every serialized Block.
        List<Byte> data = new List<Byte>();
        data.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getContext().toBytes())));
        data.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getHead().toBytes())));
        data.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getTail().toBytes())));
        // The payload is appended exactly as stored, with no count written in front of it.
        data.addRange(SystemArray.toGenericList(SystemArray.wrapVector(getPayload())));
        // offset is encoded with getBytes2 and the length field with getBytes, so the two integers
        // go through different converters and must not be swapped.
        data.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes2(getOffset()))));
        data.addRange(SystemArray.toGenericList(SystemArray.wrapVector(BitConverter2.getBytes(getLength6()))));
        return Enumerables.toByteArray(data);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Block) {
            return isEqualTo((Block) obj);
        }
        // Any argument that is not a Block falls back to the base class equality.
        return super.equals(obj);
    }

    public boolean isEqualTo(Block obj) {
        if (ObjectUtils.referenceEquals(obj, null)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!ObjectUtils.getType(this).isSameType(ObjectUtils.getType(obj))) {
            return false;
        }
        // The payload is compared by content through Arrays.equals, and the ids through isSameId.
        // The && chain stops at the first part that differs, so later getters are not reached
        // after a mismatch.
        return getContext().isEqualTo(obj.getContext()) && getHead().isSameId(obj.getHead()) && getTail().isSameId(obj.getTail())
                && Arrays.equals(getPayload(), obj.getPayload()) &&
                IntUtils.equals(getOffset(), obj.getOffset()) && IntValueUtils.equals(getLength6(), obj.getLength6());
    }

}
