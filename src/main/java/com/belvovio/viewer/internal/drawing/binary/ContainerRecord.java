/*
 * Layout record that stores a bounds rectangle, edge coordinates, depth, grid sizes, count,
 * stride, a horizontal offset and a border buffer. The only constructor takes a parent. Every int
 * starts at zero and border at null until its setter runs. Setters store values without checks, so
 * callers keep any relation between fields, such as left below right.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ByteBuffers;

public final class ContainerRecord extends LayoutRecordBase {
    /**
     * Created with the record and never reassigned, so references from getBounds stay valid for
     * its life.
     */
    private Rectangle2 bounds = new Rectangle2();
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int depth;
    private int rowHeight;
    private int colWidth;
    private int count;
    private int stride;
    private int offsetX;
    /**
     * Null until setBorder is called; getBorder returns null before then.
     */
    private ByteBuffers border;

    public ContainerRecord(Element2 parent) {
        super(parent);
    }

    /**
     * Returns the live rectangle, not a copy, so changes by the caller alter this record.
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

    public int getLeft() {
        return this.left;
    }

    public void setLeft(int value) {
        this.left = value;
    }

    public int getTop() {
        return this.top;
    }

    public void setTop(int value) {
        this.top = value;
    }

    public int getRight() {
        return this.right;
    }

    public void setRight(int value) {
        this.right = value;
    }

    public int getBottom() {
        return this.bottom;
    }

    public void setBottom(int value) {
        this.bottom = value;
    }

    public int getDepth() {
        return this.depth;
    }

    public void setDepth(int value) {
        this.depth = value;
    }

    public int getRowHeight() {
        return this.rowHeight;
    }

    public void setRowHeight(int value) {
        this.rowHeight = value;
    }

    public int getColWidth() {
        return this.colWidth;
    }

    public void setColWidth(int value) {
        this.colWidth = value;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int value) {
        this.count = value;
    }

    public int getStride() {
        return this.stride;
    }

    public void setStride(int value) {
        this.stride = value;
    }

    public int getOffsetX() {
        return this.offsetX;
    }

    public void setOffsetX(int value) {
        this.offsetX = value;
    }

    public ByteBuffers getBorder() {
        return this.border;
    }

    public void setBorder(ByteBuffers value) {
        this.border = value;
    }
}
