/*
 * Describes a page grid with row and column counts, a page count, orientation, scale and flags as
 * plain numbers, plus a bounds rectangle and an array of TileSet entries. The bounds are copied on
 * both read and write, so no outside reference ever points at the stored rectangle. The tiles
 * array, by contrast, is shared with whoever passed or read it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.CopyableObject;

public class PageLayout extends CopyableObject {
    private short rows;
    private short columns;
    private int pageCount;
    private short orientation;
    private short scale;
    private short flags;
    private Rectangle2 bounds = new Rectangle2();
    private TileSet[] tiles;

    public short getRows() {
        return rows;
    }

    public void setRows(short rows) {
        this.rows = rows;
    }

    public short getColumns() {
        return columns;
    }

    public void setColumns(short columns) {
        this.columns = columns;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public short getOrientation() {
        return orientation;
    }

    public void setOrientation(short orientation) {
        this.orientation = orientation;
    }

    public short getScale() {
        return scale;
    }

    public void setScale(short value) {
        scale = value;
    }

    public void setFlags(short flags) {
        this.flags = flags;
    }

    /**
     * Every call allocates a new copy, so editing the result has no effect; use setBounds to
     * change the stored bounds.
     */
    public Rectangle2 getBounds() {
        return bounds.copy();
    }

    public void setBounds(Rectangle2 bounds) {
        // A null argument throws here, because copy is called on it before assignment.
        this.bounds = bounds.copy();
    }

    public TileSet[] getTiles() {
        return tiles;
    }

    public void setTiles(TileSet[] tiles) {
        this.tiles = tiles;
    }
}
