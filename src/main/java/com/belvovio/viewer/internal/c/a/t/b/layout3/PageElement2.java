/*
 * Wraps a Figure as a SweepItem for layout. The item keeps its own rectangle, built from the
 * figure's origin and size. setOrigin moves that rectangle and getBounds exposes it, while the
 * figure is kept only to supply bytes and to be disposed. Label, depth, level, alpha and spacing
 * return fixed values, and every enumeration method throws, so the item can be positioned but
 * never iterated.
 */
package com.belvovio.viewer.internal.c.a.t.b.layout3;

import com.belvovio.viewer.internal.core.engine.rendering.system.InvalidOperationException2;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.shapes4.Figure;

public class PageElement2 extends SweepItem {
    private boolean selected = false;
    private Figure source;
    private FloatRectangle shape = new FloatRectangle();
    /**
     * Stays -1 when the one-argument constructor is used, i.e. when no page was given.
     */
    private int pageNumber = -1;

    public PageElement2(Figure figure) {
        source = figure;
        FloatSize size = figure.getSize().copy();
        size.setWidth(size.getWidth() / 1.0F / 1.0F);
        size.setHeight(size.getHeight() / 1.0F / 1.0F);
        // Bounds are set once from the figure here; after this, setOrigin updates this rectangle
        // and not the figure.
        shape = new FloatRectangle(figure.getOrigin().copy(), size.copy());
    }

    public PageElement2(Figure figure, int pageNumber) {
        this(figure);
        this.pageNumber = pageNumber;
    }

    @Override
    public FloatPoint getOrigin() {
        return shape.getLocation();
    }

    @Override
    public void setOrigin(FloatPoint origin) {
        // Only the location changes; the width and height taken from the figure at construction
        // stay as they were.
        shape.setLocation(origin.copy());
    }

    @Override
    public FloatRectangle getBounds() {
        // Returns the field itself, so a caller that mutates the result changes this item's
        // bounds.
        return shape;
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public FloatPoint getCenter() {
        // Midpoint of the bounds, e.g. x=10, width=20, y=0, height=8 gives (20, 4).
        return new FloatPoint(getBounds().getWidth() / 2 + getBounds().getX(), getBounds().getHeight() / 2 + getBounds().getY());
    }

    @Override
    public float getDepth() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public String getKey4() {
        return "";
    }

    @Override
    public float getAlpha() {
        return 1;
    }

    @Override
    public boolean hasNext() {
        throw new InvalidOperationException2("Enumeration is not supported.");
    }

    @Override
    public void restart() {
        throw new InvalidOperationException2("Enumeration is not supported.");
    }

    public void rewind() {
        throw new InvalidOperationException2("Enumeration is not supported.");
    }

    @Override
    public LineCursor nextPlane() {
        throw new InvalidOperationException2("Enumeration is not supported.");
    }

    @Override
    public Object next() {
        // Delegates to nextPlane, so it throws the same exception.
        return nextPlane();
    }

    public byte[] getBytes() {
        // Reads through source, which dispose sets to null, so this must be called before dispose.
        return source.getData();
    }

    @Override
    public float getSpacing() {
        return 0;
    }

    @Override
    public boolean isFlat() {
        return false;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void dispose() {
        // The null check lets dispose run more than once without touching the figure again.
        if (this.source != null)
            this.source.dispose();

        this.source = null;
    }

}
