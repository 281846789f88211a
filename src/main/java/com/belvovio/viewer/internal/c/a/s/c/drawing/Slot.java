/*
 * Element2 linking to a ContainerRecord target, with a count that has a setter but no getter here.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public class Slot extends Element2 {
    private ContainerRecord target;
    private int count;

    public final ContainerRecord getTarget() {
        return this.target;
    }

    public final void setTarget(ContainerRecord value) {
        this.target = value;
    }

    public final void setCount(int value) {
        this.count = value;
    }
}
