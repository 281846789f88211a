/*
 * Immutable pair of an int index and a float scale, both fixed at construction and read through
 * getters.
 */
package com.belvovio.viewer.internal.pdf;

class SizedValue {
    private final int index;
    private final float scale;

    int getIndex() {
        return this.index;
    }

    float getScale() {
        return this.scale;
    }

    SizedValue(int index, float scale) {
        this.index = index;
        this.scale = scale;
    }
}
