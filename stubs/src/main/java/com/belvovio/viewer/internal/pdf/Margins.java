// Stand-in for an absent class of the bundled engine: margins or paddings in points (left, right, top, bottom), used by the Apache PDFBox page layout.
package com.belvovio.viewer.internal.pdf;

/**
 * Margins or paddings in points.
 */
public class Margins {
    private double left;
    private double right;
    private double top;
    private double bottom;

    /**
     * Creates zero margins.
     */
    public Margins() {
    }

    /**
     * Creates margins.
     *
     * @param left the left margin
     * @param bottom the bottom margin
     * @param right the right margin
     * @param top the top margin
     */
    public Margins(final double left, final double bottom, final double right, final double top) {
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.top = top;
    }

    /** @param value the left margin */
    public void setLeft(final double value) { this.left = value; }

    /** @param value the right margin */
    public void setRight(final double value) { this.right = value; }

    /** @param value the top margin */
    public void setTop(final double value) { this.top = value; }

    /** @param value the bottom margin */
    public void setBottom(final double value) { this.bottom = value; }

    /** @return the left margin */
    public double getLeft() { return this.left; }

    /** @return the right margin */
    public double getRight() { return this.right; }

    /** @return the top margin */
    public double getTop() { return this.top; }

    /** @return the bottom margin */
    public double getBottom() { return this.bottom; }

    void copyFrom(final Margins other) {
        this.left = other.left;
        this.right = other.right;
        this.top = other.top;
        this.bottom = other.bottom;
    }
}
