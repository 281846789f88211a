package com.belvovio.viewer.common.geometry;

import com.belvovio.viewer.common.tuples.Pair;

/**
 * A width and a height.
 *
 * @param <T> the number type.
 */
public class Dimensions<T extends Number> extends Pair<T, T> {
    /**
     * Creates dimensions.
     *
     * @param width  the width.
     * @param height the height.
     */
    public Dimensions(final T width, final T height) {
        super(width, height);
    }

    /**
     * Gets the width.
     *
     * @return the width.
     */
    public T getWidth() {
        return this.getFirst();
    }

    /**
     * Gets the height.
     *
     * @return the height.
     */
    public T getHeight() {
        return this.getSecond();
    }

    @Override
    public String toString() {
        return this.getWidth() + "x" + this.getHeight();
    }
}
