package com.belvovio.viewer.common.geometry;

import com.belvovio.viewer.common.tuples.Pair;

/**
 * A width and a height.
 */
public class Dimensions<T extends Number> extends Pair<T, T> {
    /**
     * Creates dimensions.
     */
    public Dimensions(T width, T height) {
        super(width, height);
    }

    /**
     * Gets the width.
     */
    public T getWidth() {
        return this.getFirst();
    }

    /**
     * Gets the height.
     */
    public T getHeight() {
        return this.getSecond();
    }

    @Override
    public String toString() {
        return this.getWidth() + "x" + this.getHeight();
    }
}
