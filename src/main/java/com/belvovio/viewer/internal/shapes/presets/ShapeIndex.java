/*
 * Index limited to 1 through 0x7fff and fixed after construction; both constructors, the default
 * one passing 1, go through setIndex, which throws ArgumentOutOfRangeException for anything
 * outside that range.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.shapes.exceptions.ArgumentOutOfRangeException;

public class ShapeIndex {
    public ShapeIndex() {
        this.setIndex(1);
    }

    public ShapeIndex(int index) {
        this.setIndex(index);
    }

    private int index;

    public int getIndex() {
        return this.index;
    }

    private void setIndex(int value) {
        if (value < 1 || value > 0x7fff) {
            throw new ArgumentOutOfRangeException("value");
        }
        this.index = value;
    }
}
