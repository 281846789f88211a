package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 * Integer value holder.
 */
class IntHolder {
    /**
     * Mutable int box; the value is 0 until set.
     */
    private int value;

    /**
     * Gets the integer value.
     *
     * @return The integer value.
     */
    public final int getValue() {
        return value;
    }

    /**
     * Sets the integer value.
     *
     * @param value The integer value.
     */
    public final void setValue(int value) {
        this.value = value;
    }
}
