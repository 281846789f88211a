/*
 * Mutable holder for one ARGB value, used as a cache entry whose value remap replaces in place
 * with the chosen palette color.
 */
package com.belvovio.viewer.internal.c.a.t.b.palette;

/**
 * Mapped color class.
 */
class MappedColor {
    private int value;

    public MappedColor(int value) {
        setValue(value);
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
