/*
 * Deep-copyable record of integer and long fields. Every setter stores its value unchanged except
 * the reserved field's, which throws ArgumentException2 when the value's low 16 bits are not all
 * zero.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;

public class AutoShape2 extends DeepCopyable {

    private int type;
    private int size;
    private int index;
    private long offset;
    private int count;
    private long address;
    /**
     * Starts at 0, so a new instance already satisfies the reserved-value rule before setReserved
     * is ever called.
     */
    private int reserved; /* MUST be 0x0000 */

    public final int getType() {
        return type;
    }

    public final void setType(int value) {
        this.type = value;
    }

    public final int getSize() {
        return size;
    }

    public final void setSize(int value) {
        this.size = value;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        this.index = value;
    }

    public final long getOffset() {
        return offset;
    }

    public final void setOffset(long value) {
        this.offset = value;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final long getAddress() {
        return address;
    }

    public final void setAddress(long value) {
        this.address = value;
    }

    public final int getReserved() {
        return reserved;
    }

    public final void setReserved(int value) {
        // Only the low 16 bits are tested. For example, 0x0001 masks to 1 and throws, while
        // 0x10000 masks to 0 and is stored as is, so getReserved can return a nonzero value.
        if ((value & 0xFFFF) != 0) {
            throw new com.belvovio.viewer.internal.c.a.s.b.ArgumentException2("SHOULD be 0x0000");
        }

        this.reserved = value;
    }

}
