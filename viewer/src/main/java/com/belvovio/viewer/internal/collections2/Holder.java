package com.belvovio.viewer.internal.collections2;

public class Holder<E> {

    /**
     * Contains reference to target value.
     */
    public E value;

    /**
     * Creates new instance of holder with specified value.
     * @param value Initial value of holder.
     */
    public Holder(E value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Returns a null reference, not the text "null", when value is null.
        if (value != null) {
            return value.toString();
        }
        return null;
    }
}
