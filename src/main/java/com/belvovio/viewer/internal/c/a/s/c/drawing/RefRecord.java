/*
 * A Marker that refers to an owning ByteBuffer2 and stores a count and a size. Only the owner can
 * be read back here.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public class RefRecord extends Marker {
    private ByteBuffer2 owner;
    private int count;
    private int size;

    public final void setCount(int value) {
        this.count = value;
    }

    public final void setSize(int value) {
        this.size = value;
    }

    public final ByteBuffer2 getOwner() {
        return this.owner;
    }

    public final void setOwner(ByteBuffer2 value) {
        this.owner = value;
    }
}
