package com.belvovio.viewer.results;

import java.io.Serializable;

/**
 * Default {@link TextElement}.
 *
 * @param <T> the type of the value.
 */
public class TextElementImpl<T extends Serializable> implements TextElement<T> {
    private static final long serialVersionUID = 1L;

    private final T value;
    private final double x;
    private final double y;
    private final double width;
    private final double height;

    /**
     * Creates a text element.
     *
     * @param value  the value.
     * @param x      the x coordinate.
     * @param y      the y coordinate.
     * @param width  the width.
     * @param height the height.
     */
    public TextElementImpl(final T value, final double x, final double y, final double width, final double height) {
        this.value = value;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public T getValue() {
        return this.value;
    }

    @Override
    public double getX() {
        return this.x;
    }

    @Override
    public double getY() {
        return this.y;
    }

    @Override
    public double getWidth() {
        return this.width;
    }

    @Override
    public double getHeight() {
        return this.height;
    }

    @Override
    public String toString() {
        return this.value + " [" + this.x + ", " + this.y + ", " + this.width + ", " + this.height + "]";
    }
}
