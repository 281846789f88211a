package com.belvovio.viewer.internal.c.a.i.internal.layout3;

import com.belvovio.viewer.internal.core.markup.html.internal.layout.LayoutBox;
import com.belvovio.viewer.internal.core.markup.html.internal.layout.Padding;
import com.belvovio.viewer.internal.drawing6.FloatPoint;

import java.util.Iterator;

/**
 * This class contains elements with horizontal spacing
 */
public class RowBlock extends BlockContainer {
    private final int columnCount;

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Constructor
     *
     * @param width       Block width
     * @param padding     Paddings
     * @param columnCount Columns count
     * @param nodeContext Layout node parent context
     */
    public RowBlock(float width, Padding padding, int columnCount, LayoutContext nodeContext) {
        // Takes its own padding copy, so rows created with a shared padding object do not share
        // it.
        super(width, padding.copy(), nodeContext);
        this.columnCount = columnCount;
    }

    /**
     * Add row cell
     *
     * @return Created cell
     */
    public CrossPaintContext addCell() {
        CrossPaintContext rv = this.context.getNodesFactory().createCell(this);
        this.add(rv);
        return rv;
    }

    /**
     * Add cell element to collection and place it after the existing cells
     *
     * @param el cell
     * @return added cell
     */
    @Override
    public LayoutBox add(LayoutBox el) {
        // X is computed before super.add, so it covers only the existing cells. Example: left 0
        // and two cells of width 50 give x = 100.
        float currentXPosition = getContentBounds().getLeft() + getContentWidth();

        LayoutBox rv = super.add(el);
        rv.copyLocationTo(new FloatPoint(currentXPosition, getContentBounds().getTop() + rv.getSize().getHeight()).copy());
        return rv;
    }

    /**
     * Full height, find thickest element
     *
     * @return Row height
     */
    @Override
    public float getHeight() {
        // Row height is the tallest cell. Padding is not added, and an empty row has height 0.
        float h = 0;
        Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            h = Math.max(((LayoutBox) iterator.next()).getSize().getHeight(), h);
        }
        return h;
    }
}
