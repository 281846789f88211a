package com.belvovio.viewer.internal.c.a.cd.g.records5;

import com.belvovio.viewer.internal.codepages.Point2;

/**
 * Position is held twice, as x and y ints and as bounds and extent points, and no setter keeps
 * them consistent. Columns and rows are never checked against cells.
 */
public class TableRecord extends BaseRecord {
    private int handle;
    private int columns;
    private int rows;
    private Point2 bounds = new Point2();
    private int x;
    private int y;
    private Point2 extent = new Point2();
    private ByteBuffers cells;

    /**
     * @return The handle.
     */
    public int getHandle() {
        return this.handle;
    }

    /**
     * @param value The handle.
     */
    public void setHandle(int value) {
        this.handle = value;
    }

    /**
     * @return The columns.
     */
    public int getColumns() {
        return this.columns;
    }

    /**
     * @param value The columns.
     */
    public void setColumns(int value) {
        this.columns = value;
    }

    /**
     * @return The rows.
     */
    public int getRows() {
        return this.rows;
    }

    /**
     * @param value The rows.
     */
    public void setRows(int value) {
        this.rows = value;
    }

    /**
     * @return The bounds.
     */
    public Point2 getBounds() {
        // Point values pass through copy() in both directions instead of sharing the field. A null
        // argument to setBounds or setExtent throws NullPointerException.
        return this.bounds.copy();
    }

    /**
     * @param value The bounds.
     */
    public void setBounds(Point2 value) {
        this.bounds = value.copy();
    }

    /**
     * @return The x.
     */
    public int getX() {
        return this.x;
    }

    /**
     * @param value The x.
     */
    public void setX(int value) {
        this.x = value;
    }

    /**
     * @return The y.
     */
    public int getY() {
        return this.y;
    }

    /**
     * @param value The y.
     */
    public void setY(int value) {
        this.y = value;
    }

    /**
     * @return The extent.
     */
    public Point2 getExtent() {
        return this.extent.copy();
    }

    /**
     * @param value The extent.
     */
    public void setExtent(Point2 value) {
        this.extent = value.copy();
    }

    /**
     * @return The cells.
     */
    public ByteBuffers getCells() {
        // Has no setter in this class.
        return this.cells;
    }
}
