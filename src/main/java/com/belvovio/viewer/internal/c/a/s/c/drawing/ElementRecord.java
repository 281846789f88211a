/*
 * Wraps one Element2 together with a stored size, and computes the wrapped element's encoded size
 * according to its runtime type.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public class ElementRecord extends Element2 {
    private Element2 element;
    private int size;

    public final Element2 getElement() {
        return this.element;
    }

    public final void setElement(Element2 value) {
        this.element = value;
    }

    public final int getSize() {
        return this.size;
    }

    public final void setSize(int value) {
        this.size = value;
    }

    /**
     * Counts 4 bytes for the wrapper itself, plus the Spec or Tree computeSize, or a flat 16 for
     * any other element type. A null element gives 4 and another type gives 20. The stored size
     * field is not read.
     */
    public int byteSize() {
        int size = 4;
        if (this.element != null) {
            if (this.element instanceof Spec) {
                size += ((Spec) this.element).computeSize();
            } else if (this.element instanceof Tree) {
                size += ((Tree) this.element).computeSize();
            } else {
                size += 16;
            }
        }
        return size;
    }
}
