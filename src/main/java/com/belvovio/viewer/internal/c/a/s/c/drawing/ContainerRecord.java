/*
 * Pairs a count with a single Unit2 container under the inherited bitfield header. The count is
 * stored independently and is not derived from the container.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public class ContainerRecord extends HeaderedRecord {
    private int count;
    private Unit2 container;

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final Unit2 getContainer() {
        return this.container;
    }

    public final void setContainer(Unit2 value) {
        this.container = value;
    }
}
