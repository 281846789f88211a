package com.belvovio.viewer.internal.c.a.i.internal.layout3;

import com.belvovio.viewer.internal.core.markup.html.internal.layout.Padding;

/**
 * Block made of rows
 */
public class GridBlock extends BlockContainer {
    /**
     * Count of columns
     */
    protected int columnCount;

    /**
     * Constructor
     *
     * @param width       Page width
     * @param padding     Content paddings
     * @param columnCount Columns count
     * @param nodeContext Layout node parent context
     */
    public GridBlock(float width, Padding padding, int columnCount, LayoutContext nodeContext) {
        super(width, padding, nodeContext);
        this.columnCount = columnCount;
    }

    /**
     * Add row
     *
     * @return Added row
     */
    public RowBlock addRow() {
        // Each row is as wide as the grid's content area.
        RowBlock rv = this.context.getNodesFactory().createRowBlock(this.columnCount, this);
        this.add(rv);
        return rv;
    }

    /**
     * Creates a new copy of this object
     *
     * @return Object copy
     */
    @Override
    public BlockContainer copy() {
        // The copy has no rows and no style.
        GridBlock copy = new GridBlock(this.width, this.getPadding(), this.columnCount, this.context);
        copy.copyLocationTo(this.getLocation());
        return copy;
    }
}
