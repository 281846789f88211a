/*
 * Extends the clip record with x and y integers, both write-only here, and a next ByteBuffer2
 * reference, which is the only readable field.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public class LinkedItem extends ClipRecord {
    private int x;

    public final void setX(int value) {
        x = value;
    }

    private int y;

    public final void setY(int value) {
        y = value;
    }

    private ByteBuffer2 next;

    public final ByteBuffer2 getNext() {
        return next;
    }

    public final void setNext(ByteBuffer2 value) {
        next = value;
    }
}
