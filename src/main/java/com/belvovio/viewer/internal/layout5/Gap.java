/*
 * A layout element that covers the full area of a Page2 and keeps that page so its data can be
 * read later. Its bounds start at the page's location and size, and its position reads and writes
 * the bounds' location. Label and tag are blank, scale and level are zero, and opacity is full. It
 * cannot be enumerated. BaseRecord treats it as an image when a new element ties with it in X.
 */
package com.belvovio.viewer.internal.layout5;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.Page2;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

public class Gap extends Element2 {
    private Page2 page;
    private boolean flagged = false;
    /**
     * Replaced in each constructor by the page-derived rectangle.
     */
    private Rectangle2 bounds = new Rectangle2();
    /**
     * Stays -1 unless the two-argument constructor supplied an index.
     */
    private int index = -1;

    @Override
    public FloatPoint getPosition() {
        // Moving the element moves its bounds, since position is their location.
        return this.bounds.getLocation();
    }

    @Override
    public void setPosition(FloatPoint value) {
        this.bounds.setLocation(value.copy());
    }

    @Override
    public Rectangle2 getBounds() {
        return this.bounds;
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public FloatPoint getPivot() {
        // Centre of the bounds: half the width and half the height added to X and Y.
        return new FloatPoint(this.getBounds().getWidth() / 2.0f + this.getBounds().getX(), this.getBounds().getHeight() / 2.0f + this.getBounds().getY());
    }

    @Override
    public float getScale() {
        return 0.0f;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public String getTag() {
        return "";
    }

    @Override
    public float getOpacity() {
        return 1.0f;
    }

    /**
     * hasNext, reset and getCurrent all throw InvalidOperationException, and next goes through
     * getCurrent, so it throws too.
     */
    @Override
    public boolean hasNext() {
        throw new InvalidOperationException("Enumeration is not supported.");
    }

    @Override
    public void reset() {
        throw new InvalidOperationException("Enumeration is not supported.");
    }

    @Override
    public ItemWrapper getCurrent() {
        throw new InvalidOperationException("Enumeration is not supported.");
    }

    /**
     * Needs the page still held; after release the reference is null and this call throws
     * NullPointerException.
     */
    public byte[] getData() {
        return this.page.getData();
    }

    @Override
    public float getDistance() {
        return 0.0f;
    }

    @Override
    public boolean isClosed() {
        return false;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public void setFlagged(final boolean value) {
        this.flagged = value;
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * Requires a non-null page, whose size and location are read straight away.
     */
    public Gap(final Page2 page) {
        this.page = page;
        SizeF2 size = page.getSize().copy();
        size.setWidth(size.getWidth() / 1.0f / 1.0f);
        size.setHeight(size.getHeight() / 1.0f / 1.0f);
        this.bounds = new Rectangle2(page.getLocation().copy(), size.copy());
    }

    public Gap(final Page2 page, final int index) {
        this(page);
        this.index = index;
    }

    /**
     * Disposes the page once and drops the reference, so a second call does nothing.
     */
    public void release() {
        if (this.page != null) {
            this.page.dispose();
        }
        this.page = null;
    }

    @Override
    public Object next() {
        return this.getCurrent();
    }
}
