package com.belvovio.viewer.results;

import java.io.Serializable;

/**
 * Default {@link TextElement}.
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
     */
    public TextElementImpl(T value, double x, double y, double width, double height) {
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
