package com.belvovio.viewer.results;

/**
 * Default {@link Layout}.
 */
public class LayoutImpl implements Layout {
    private static final long serialVersionUID = 1L;

    private final String name;
    private final double width;
    private final double height;

    /**
     * Creates a layout.
     */
    public LayoutImpl(String name, double width, double height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    @Override
    public String getName() {
        return this.name;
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
        return this.name + " (" + this.width + "x" + this.height + ")";
    }
}
