package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.c.a.s.c.geometry.MeshBuilder;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;

/**
 * Cell range with a start row, start and end columns, a merge flag and drawing objects; it has no
 * end row. Every field keeps its default (0, false or null) until set.
 */
class StartEndRange {
    /**
     * Gets or sets the index of the start row.
     */
    private int startRow;

    public final int getStartRow() {
        return this.startRow;
    }

    public final void setStartRow(int value) {
        this.startRow = value;
    }

    /**
     * Gets or sets the index of the start column.
     */
    private int startColumn;

    public final int getStartColumn() {
        return this.startColumn;
    }

    public final void setStartColumn(int value) {
        this.startColumn = value;
    }

    /**
     * Gets or sets a value indicating whether this range is merged.
     */
    private boolean merged;

    public final boolean isMerged() {
        return this.merged;
    }

    public final void setMerged(boolean value) {
        this.merged = value;
    }

    /**
     * Gets or sets the styles.
     */
    private ItemList<GraphicsPath> styles;

    public final ItemList<GraphicsPath> getStyles() {
        return this.styles;
    }

    /**
     * Stores the list itself, so later changes to that list show through getStyles().
     */
    public final void setStyles(ItemList<GraphicsPath> value) {
        this.styles = value;
    }

    /**
     * Gets or sets the border top.
     */
    private RasterBitmap borderTop;

    public final RasterBitmap getBorderTop() {
        return this.borderTop;
    }

    public final void setBorderTop(RasterBitmap value) {
        this.borderTop = value;
    }

    /**
     * Gets or sets the border bottom.
     */
    private RasterBitmap borderBottom;

    public final RasterBitmap getBorderBottom() {
        return this.borderBottom;
    }

    public final void setBorderBottom(RasterBitmap value) {
        this.borderBottom = value;
    }

    /**
     * Gets or sets the fill.
     */
    private MeshBuilder fill;

    public final MeshBuilder getFill() {
        return this.fill;
    }

    public final void setFill(MeshBuilder value) {
        this.fill = value;
    }

    /**
     * Gets or sets the index of the end column.
     */
    private int endColumn;

    public final int getEndColumn() {
        return this.endColumn;
    }

    public final void setEndColumn(int value) {
        this.endColumn = value;
    }
}
