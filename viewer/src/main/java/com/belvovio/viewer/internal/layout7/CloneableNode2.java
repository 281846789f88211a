/*
 * Abstract base giving subclasses a typed shallow copy through Object.clone; object fields of the
 * copy refer to the same instances as the original's.
 */
package com.belvovio.viewer.internal.layout7;

abstract class CloneableNode2 implements Cloneable {

    abstract int getType();

    CloneableNode2 cloneNode() {
        return (CloneableNode2) memberwiseClone();
    }

    protected Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
