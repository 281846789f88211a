/*
 * Layout record holding the geometry and styling of a grid of cells. The bounds rectangle is
 * created at construction, and every other field is set by the caller. Values are stored exactly
 * as given with no range or consistency checks, so counts, sizes, margins and padding may be zero
 * or negative. Font, border and style objects are kept by reference.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.core.lib.codepages.drawing.borders.BorderInfo;
import com.belvovio.viewer.internal.core.lib.codepages.drawing.fonts.FontInfo;
import com.belvovio.viewer.internal.codepages.Rectangle2;

public final class ChartRecord extends LayoutRecordBase {
    private Rectangle2 bounds = new Rectangle2();
    /**
     * Row and column counts are held apart from cellWidth and cellHeight; nothing here derives a
     * total size from them.
     */
    private int columnCount;
    private int rowCount;
    private int cellWidth;
    private int cellHeight;
    /**
     * Kept as the PackedInt reference passed in, not unpacked into separate fields.
     */
    private PackedInt style;
    private int marginLeft;
    private int marginTop;
    private FontInfo font;
    private int headerRows;
    private int footerRows;
    private int leftPadding;
    private int rightPadding;
    private int gap;
    private BorderInfo borderTop;
    private BorderInfo borderBottom;

    public ChartRecord(Element2 parent) {
        super(parent);
    }

    public void copyBoundsTo(Rectangle2 dest) {
        // Hands this record's bounds object to dest.copyTo, so the copy direction follows
        // Rectangle2.copyTo.
        dest.copyTo(this.bounds);
    }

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

    public void setStyle(PackedInt style) {
        this.style = style;
    }

    public void setMarginLeft(int marginLeft) { this.marginLeft = marginLeft; }

    public void setMarginTop(int marginTop) { this.marginTop = marginTop; }

    public void setFont(FontInfo font) {
        this.font = font;
    }

    public void setHeaderRows(int headerRows) { this.headerRows = headerRows; }

    public int getFooterRows() { return this.footerRows; }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    /**
     * Returns the value last passed to setGap, or 0 if setGap was never called.
     */
    public int getGap() { return this.gap; }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setBorderTop(BorderInfo top) {
        this.borderTop = top;
    }

    public void setBorderBottom(BorderInfo bottom) {
        this.borderBottom = bottom;
    }
}
