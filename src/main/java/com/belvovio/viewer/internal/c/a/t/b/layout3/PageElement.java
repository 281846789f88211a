package com.belvovio.viewer.internal.c.a.t.b.layout3;

import com.belvovio.viewer.internal.core.engine.toolkit.rendering.cells.CellType;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;

public class PageElement extends GroupElement {
    /**
     * Create a new instance of the PageElement
     *
     * @param cellType Any nested implementation of the CellType.
     */
    public PageElement(CellType cellType) {
        // The element registers itself with the cell before the cell's bounds are read.
        this.cellType = cellType;
        this.cellType.setElement(this);
        // savedBounds is already set, because field initializers run before the constructor body.
        // It keeps a snapshot from construction time, while getBounds follows the live cell.
        this.cellType.getBounds().copyTo(savedBounds);
    }

    private final CellType cellType;
    /**
     * Get the cell wrapped by this element.
     */

    public CellType getCellType() {
        return cellType;
    }

    /**
     * Retrieve the bounding rectangle of the wrapped cell.
     *
     * @return A FloatRectangle giving the bounding rectangle of the wrapped cell.
     */
    @Override
    public FloatRectangle getBounds() {
        return cellType.getBounds();
    }

    /**
     * Return the location of the wrapped cell's bounds.
     *
     * @return A FloatPoint representing the location of the wrapped cell's bounds.
     */

    @Override
    public FloatPoint getOrigin() {
        return cellType.getBounds().getLocation();
    }

    /**
     * Set the origin of the element.
     * <p>
     * Not supported for PageElement instances; the call is ignored.
     *
     * @param value An FloatPoint representing the new origin of the text element.
     */
    @Override
    public void setOrigin(FloatPoint value) {
    }

    /**
     * Return false; the PageElement is never a flat element.
     *
     * @return The PageElement is never a flat element.
     */
    @Override
    public boolean isFlat() {
        return false;
    }

    private FloatRectangle savedBounds = new FloatRectangle();

    public FloatRectangle getSavedBounds() {
        // The stored instance is returned, so changes made by a caller alter the snapshot.
        return savedBounds;
    }
}
