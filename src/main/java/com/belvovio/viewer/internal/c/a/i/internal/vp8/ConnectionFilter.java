/*
 * Plain holder for one filter: scalar fields, fixed-size payload and tag byte arrays, a single
 * MotionVector and an array of VECTOR_COUNT more. Its accessors are all overridable, and the copy
 * constructor reads the source only through them, so it can snapshot a subclass whose values live
 * elsewhere, such as a buffer-backed view. Payload, tag and vector array are handed out as the
 * live arrays, while the single vector is copied on both get and set.
 */
package com.belvovio.viewer.internal.c.a.i.internal.vp8;

import com.belvovio.viewer.internal.c.a.i.internal.bitio.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class ConnectionFilter {
    /**
     * These lengths also set the packed entry layout and the copy sizes used by CaretAnnotation.
     */
    public static final int PAYLOAD_LENGTH = 16;
    public static final int TAG_LENGTH = 4;
    public static final int VECTOR_COUNT = 16;
    private final byte[] payload = new byte[PAYLOAD_LENGTH];
    private final byte[] tag = new byte[TAG_LENGTH];
    private final MotionVector[] vectors = (MotionVector[]) Array2.unboxArray(
            Array2.createArray(TypeHelper.typeOf(MotionVector.class), VECTOR_COUNT));
    private boolean enabled;
    private int mode;
    private byte kind;
    private int offset;
    private byte flags;
    private byte level;
    private MotionVector vector = new MotionVector();
    private int count;
    private int index;
    private byte status;

    public ConnectionFilter() {
        super();
    }

    /**
     * Payload and tag are copied into this object's own arrays, so later writes to the source's
     * arrays do not reach the new filter.
     */
    public ConnectionFilter(ConnectionFilter source) {
        this.setEnabled(source.isEnabled());
        this.setMode(source.getMode());
        this.setKind(source.getKind());
        this.setOffset(source.getOffset());
        this.setFlags(source.getFlags());
        this.setLevel(source.getLevel());
        System.arraycopy(source.getPayload(), 0, this.payload, 0, PAYLOAD_LENGTH);
        System.arraycopy(source.getTag(), 0, this.tag, 0, TAG_LENGTH);
        // setVector stores a copy of the vector that getVector returned.
        this.setVector(source.getVector());
        Array2.copyArrayRange(source.getVectors(), 0, this.vectors, 0, VECTOR_COUNT);
        this.setCount(source.getCount());
        this.setIndex(source.getIndex());
        this.setStatus(source.getStatus());
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int value) {
        this.mode = value;
    }

    public byte getKind() {
        return this.kind;
    }

    public void setKind(byte value) {
        this.kind = value;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setOffset(int value) {
        this.offset = value;
    }

    public byte getFlags() {
        return this.flags;
    }

    public void setFlags(byte value) {
        this.flags = value;
    }

    public byte getLevel() {
        return this.level;
    }

    public void setLevel(byte value) {
        this.level = value;
    }

    /**
     * Returns the internal array, so callers can edit the payload in place; setPayloadByte changes
     * a single byte the same way.
     */
    public byte[] getPayload() {
        return this.payload;
    }

    public byte[] getTag() {
        return this.tag;
    }

    /**
     * Copying on both get and set keeps callers from sharing the stored vector object.
     */
    public MotionVector getVector() {
        return this.vector.copy();
    }

    public void setVector(MotionVector value) {
        this.vector = value.copy();
    }

    /**
     * Returns the live array, so replacing an element changes this filter's vectors directly.
     */
    public MotionVector[] getVectors() {
        return this.vectors;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int value) {
        this.count = value;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    public byte getStatus() {
        return this.status;
    }

    public void setStatus(byte value) {
        this.status = value;
    }

    public void setPayloadByte(int index, byte value) {
        this.payload[index] = value;
    }

    public void copyTag(ConnectionFilter source) {
        System.arraycopy(source.getTag(), 0, this.tag, 0, TAG_LENGTH);
    }

    public void setTagValue(int value) {
        // Overwrites all four tag bytes from value.
        ByteConverter2.writeInt32BigEndian(this.tag, value, 0);
    }

    public void copyVector(int index, MotionVector motionVector) {
        // Copies motionVector's contents into the element already at index instead of storing the
        // reference itself.
        motionVector.copyTo(this.vectors[index]);
    }
}
