/*
 * Wraps a ContainerRecord and a size as independent values. The size is stored as given and is not
 * computed from the wrapped container.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public class WrapperRecord extends Element2 {
    private ContainerRecord wrapper;
    private int size;

    public final ContainerRecord getWrapper() {
        return this.wrapper;
    }

    public final void setWrapper(ContainerRecord value) {
        this.wrapper = value;
    }

    public final int getSize() {
        return this.size;
    }

    public final void setSize(int value) {
        this.size = value;
    }
}
