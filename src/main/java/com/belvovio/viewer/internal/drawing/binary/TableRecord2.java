/*
 * Layout record with a bounds rectangle, a cell position and size, row and column spans, four
 * paddings, a shadow colour, spacing and a border buffer. The only constructor takes a parent.
 * Ints start at zero, and shadow and border at null. Spans, paddings and spacing are stored
 * without range checks.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ByteBuffers;

public final class TableRecord2 extends LayoutRecordBase {
    /**
     * Created with the record and never reassigned.
     */
    private Rectangle2 bounds = new Rectangle2();
    private int cellLeft;
    private int cellTop;
    private int cellWidth;
    private int cellHeight;
    private int rowSpan;
    private int colSpan;
    private int padLeft;
    /**
     * No constructor creates it; null until setShadow is called.
     */
    private ColorValue shadow;
    private int padTop;
    private int padRight;
    private int padBottom;
    private int spacing;
    /**
     * Null until setBorder is called.
     */
    private ByteBuffers border;

    public TableRecord2(Element2 parent) {
        super(parent);
    }

    /**
     * Returns the live rectangle, not a copy.
     */
    public Rectangle2 getBounds() {
        return this.bounds;
    }

    /**
     * Passes the record's own bounds object to target.copyTo; the field keeps its reference.
     */
    public void copyBoundsTo(Rectangle2 target) {
        target.copyTo(this.bounds);
    }

    public int getCellLeft() {
        return this.cellLeft;
    }

    public void setCellLeft(int value) {
        this.cellLeft = value;
    }

    public int getCellTop() {
        return this.cellTop;
    }

    public void setCellTop(int value) {
        this.cellTop = value;
    }

    public int getCellWidth() {
        return this.cellWidth;
    }

    public void setCellWidth(int value) {
        this.cellWidth = value;
    }

    public int getCellHeight() {
        return this.cellHeight;
    }

    public void setCellHeight(int value) {
        this.cellHeight = value;
    }

    public int getRowSpan() {
        return this.rowSpan;
    }

    public void setRowSpan(int value) {
        this.rowSpan = value;
    }

    public int getColSpan() {
        return this.colSpan;
    }

    public void setColSpan(int value) {
        this.colSpan = value;
    }

    public int getPadLeft() {
        return this.padLeft;
    }

    public void setPadLeft(int value) {
        this.padLeft = value;
    }

    public ColorValue getShadow() {
        return this.shadow;
    }

    public void setShadow(ColorValue value) {
        this.shadow = value;
    }

    public int getPadTop() {
        return this.padTop;
    }

    public void setPadTop(int value) {
        this.padTop = value;
    }

    public int getPadRight() {
        return this.padRight;
    }

    public void setPadRight(int value) {
        this.padRight = value;
    }

    public int getPadBottom() {
        return this.padBottom;
    }

    public void setPadBottom(int value) {
        this.padBottom = value;
    }

    public int getSpacing() {
        return this.spacing;
    }

    public void setSpacing(int value) {
        this.spacing = value;
    }

    public ByteBuffers getBorder() {
        return this.border;
    }

    public void setBorder(ByteBuffers value) {
        this.border = value;
    }
}
