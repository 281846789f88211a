// Stand-in for an absent class of the bundled engine: a border (sides as bits 1 left, 2 top, 4 right, 8 bottom; width in points) drawn by the Apache PDFBox table layout.
package com.belvovio.viewer.internal.pdf;

/**
 * A border.
 */
public class TableBorder {
    private final int sides;
    private final float width;

    /**
     * Creates a border.
     *
     * @param sides the sides: 1 left, 2 top, 4 right, 8 bottom
     * @param width the line width
     */
    public TableBorder(final int sides, final float width) {
        this.sides = sides;
        this.width = width;
    }

    /** @return the sides */
    public int getSides() { return this.sides; }

    /** @return the width */
    public float getWidth() { return this.width; }
}
