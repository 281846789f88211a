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
     */
    public FigureLayout(int top, int figureWidth, int leftMargin, int rightMargin) {
        this.y = top;
        this.x = leftMargin;
        this.figureWidth = figureWidth;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
    }

    /** The width of a figure. */
    public int getFigureWidth() {
        return this.figureWidth;
    }

    /** The left page margin. */
    public int getLeftMargin() {
        return this.leftMargin;
    }

    /** The right page margin. */
    public int getRightMargin() {
        return this.rightMargin;
    }

    /** The left of the next figure. */
    public int getX() {
        return this.x;
    }

    /** Sets the left of the next figure. */
    public void setX(int x) {
        this.x = x;
    }

    /** The top of the current row. */
    public int getY() {
        return this.y;
    }

    /** Sets the top of the current row. */
    public void setY(int y) {
        this.y = y;
    }

    /** The column of the next figure in its row. */
    public int getColumn() {
        return this.column;
    }

    /** Sets the column of the next figure in its row. */
    public void setColumn(int column) {
        this.column = column;
    }

    /** The height of the tallest figure in the current row. */
    public int getRowHeight() {
        return this.rowHeight;
    }

    /** Sets the height of the tallest figure in the current row. */
    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }
}
