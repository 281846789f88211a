package com.belvovio.viewer.domain.documents.converting.tohtml.utils;

/**
 * Position of the next figure when figures are laid out in rows on a page.
 */
public class FigureLayout {
    private final int figureWidth;
    private final int leftMargin;
    private final int rightMargin;
    private int x;
    private int y;
    private int column;
    private int rowHeight;

    /**
     * Creates the layout; the first figure goes to the left margin at the given top.
     *
     * @param top         The top of the first row.
     * @param figureWidth The width of a figure.
     * @param leftMargin  The left page margin.
     * @param rightMargin The right page margin.
     */
    public FigureLayout(final int top, final int figureWidth, final int leftMargin, final int rightMargin) {
        this.y = top;
        this.x = leftMargin;
        this.figureWidth = figureWidth;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
    }

    /** @return The width of a figure. */
    public int getFigureWidth() {
        return this.figureWidth;
    }

    /** @return The left page margin. */
    public int getLeftMargin() {
        return this.leftMargin;
    }

    /** @return The right page margin. */
    public int getRightMargin() {
        return this.rightMargin;
    }

    /** @return The left of the next figure. */
    public int getX() {
        return this.x;
    }

    /** @param x The left of the next figure. */
    public void setX(final int x) {
        this.x = x;
    }

    /** @return The top of the current row. */
    public int getY() {
        return this.y;
    }

    /** @param y The top of the current row. */
    public void setY(final int y) {
        this.y = y;
    }

    /** @return The column of the next figure in its row. */
    public int getColumn() {
        return this.column;
    }

    /** @param column The column of the next figure in its row. */
    public void setColumn(final int column) {
        this.column = column;
    }

    /** @return The height of the tallest figure in the current row. */
    public int getRowHeight() {
        return this.rowHeight;
    }

    /** @param rowHeight The height of the tallest figure in the current row. */
    public void setRowHeight(final int rowHeight) {
        this.rowHeight = rowHeight;
    }
}
