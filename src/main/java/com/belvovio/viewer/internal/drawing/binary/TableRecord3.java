/*
 * Layout record holding the geometry and styling of a table: a bounds rectangle created at
 * construction, a caller-supplied array of Point2 cells, grid counts and cell sizes, spacing
 * values, a font and two borders. Values are stored as given with no range or consistency checks,
 * so cells.length need not equal columnCount times rowCount. Only marginLeft and the gap value can
 * be read back.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.core.lib.codepages.drawing.fonts.FontInfo;
import com.belvovio.viewer.internal.core.lib.codepages.drawing.borders.BorderInfo;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;

public final class TableRecord3 extends LayoutRecordBase {
    private Rectangle2 bounds = new Rectangle2();
    /**
     * Kept by reference, so later edits to the caller's array show through; it stays null until
     * setCells is called.
     */
    private Point2[] cells;
    private int columnCount;
    private int rowCount;
    private int cellWidth;
    private int cellHeight;
    private FontInfo font;
    private int headerRows;
    private int marginLeft;
    private int gap;
    private int footerRows;
    private int gapCount;
    private BorderInfo borderTop;
    private BorderInfo borderBottom;

    public TableRecord3(Element2 parent) {
        super(parent);
    }

    public void copyBoundsTo(Rectangle2 dest) {
        // Hands this record's bounds object to dest.copyTo, so the copy direction follows
        // Rectangle2.copyTo.
        dest.copyTo(this.bounds);
    }

    public void setCells(Point2[] cells) {
        this.cells = cells;
    }

    /**
     * Stored unchecked; nothing here reconciles the column and row counts with cells or with the
     * cell sizes.
     */
    public void setColumnCount(int columns) {
        this.columnCount = columns;
    }

    public void setRowCount(int rows) {
        this.rowCount = rows;
    }

    public void setCellWidth(int width) {
        this.cellWidth = width;
    }

    public void setCellHeight(int height) {
        this.cellHeight = height;
    }

    /**
     * Font and both borders are kept as the references passed in, and null is accepted.
     */
    public void setFont(FontInfo font) {
        this.font = font;
    }

    public void setMarginTop(int marginTop) { this.headerRows = marginTop; }

    /**
     * Returns the value last passed to setMarginLeft, or 0 if it was never set.
     */
    public int getMarginLeft() { return this.marginLeft; }

    public void setMarginLeft(int marginLeft) { this.marginLeft = marginLeft; }

    public void setHeaderRows(int headerRows) {
        this.gap = headerRows;
    }

    public void setFooterRows(int footerRows) {
        this.footerRows = footerRows;
    }

    public void setGap(int gap) {
        this.gapCount = gap;
    }

    /**
     * Returns the value last passed to setGap, or 0 if setGap was never called.
     */
    public int getGap() {
        return this.gapCount;
    }

    public void setBorderTop(BorderInfo top) {
        this.borderTop = top;
    }

    public void setBorderBottom(BorderInfo bottom) {
        this.borderBottom = bottom;
    }
}
