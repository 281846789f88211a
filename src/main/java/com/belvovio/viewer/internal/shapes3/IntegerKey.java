/*
 * Wraps an int as an operation key whose equality depends on that int and on the exact runtime
 * class alone.
 */
package com.belvovio.viewer.internal.shapes3;

public class IntegerKey implements OperationKey {
    int value;

    IntegerKey(int value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj.getClass() == getClass()) {
            return equalsValue((OperationKey) obj);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Every instance returns the same constant, so equal keys always share a hash code.
        return 23454;
    }

    boolean equalsValue(OperationKey key) {
        if (key == null) {
            return false;
        }

        IntegerKey val = (IntegerKey) key;
        return value == val.value;
    }
}
