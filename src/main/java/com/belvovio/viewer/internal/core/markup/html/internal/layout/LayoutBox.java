package com.belvovio.viewer.internal.core.markup.html.internal.layout;

import com.belvovio.viewer.internal.core.markup.html.internal.blocks.LayoutElement;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.core.markup.html.internal.drawing.RenderState;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing.paths.PageNode;

/**
 * Represent layout box. Base class for all layout elements.
 */
public abstract class LayoutBox implements LayoutElement {
    /**
     * Absolute position;
     */
    private FloatPoint location = FloatPoint.zero.copy();

    /**
     * Size of this box.
     */
    private RenderState size = RenderState.empty.copy();

    /**
     * Padding of this box.
     */
    private Padding padding = new Padding();

    /**
     * Gets absolute location of this box.
     *
     * @return the absolute location of this box.
     */
    public FloatPoint getLocation() {
        // Returns the live point, not a copy; changing it moves the box.
        return this.location;
    }

    /**
     * Sets location of block from specified point.
     *
     * @param point Point
     */
    public void copyLocationTo(FloatPoint point) {
        // Only the coordinates are copied into this box's own point; the argument is not kept.
        point.copyTo(location);
    }

    /**
     * Gets size of this box.
     *
     * @return Size of this box.
     */
    public RenderState getSize() {
        return this.size;
    }

    /**
     * Gets padding of this box.
     *
     * @return Padding of this box.
     */
    public Padding getPadding() {
        return padding;
    }

    /**
     * Sets padding of this box from specified padding.
     *
     * @param padding Padding.
     */
    public void copyPaddingTo(Padding padding) {
        // Values are copied into this box's own padding, so later changes to the argument do not
        // affect the box.
        padding.copyTo(this.padding);
    }

    /**
     * Gets bounds rectangle of this box.
     *
     * @return Bounds rectangle of this box.
     */
    public RectF getContentBounds() {
        return new RectF(
                this.getLocation().getX() + this.padding.getTop(),
                this.getLocation().getY() + this.padding.getLeft(),
                this.getSize().getWidth() - this.padding.getTop() - this.padding.getRight(),
                this.getSize().getHeight() - this.padding.getLeft() - this.padding.getBottom()
        );
    }

    /**
     * Sets location of block from specified point.
     *
     * @param point Point.
     */
    public void copyOriginTo(FloatPoint point) {
        point.copyTo(location);
    }

    /**
     * Sets location of block to specified point.
     *
     * @param x x of location.
     * @param y y of location.
     */
    public void setLocation(float x, float y) {
        this.copyOriginTo(new FloatPoint(x, y));
    }

    /**
     * Adds y to the location.
     *
     * @param y Offset for y.
     */
    public void setY(float y) {
        // Adds rather than assigns: at y = 5, setY(3) moves the box to y = 8.
        this.setLocation(this.getLocation().getX(), (this.getLocation().getY() + y));
    }

    /**
     * Adds x to the location.
     *
     * @param x Offset for x.
     */
    public void setX(float x) {
        // Adds to the current x, just as setY does for y.
        this.setLocation((this.getLocation().getX() + x), this.getLocation().getY());
    }

    /**
     * Gets paint elements of this layout part.
     */
    public abstract Node2[] getRects();

    /**
     * Draw specified shapes on specified page with specified offset.
     *
     * @param page Page to draw.
     * @param point Point to draw.
     */
    public void drawAt(PageNode page, FloatPoint point) {

        // The point is copied first, so the caller's point is never shared with this box.
        this.copyOriginTo(point.copy());
        page.add(this.getRects());
    }

    /**
     * Draw specified shapes on specified page with specified offset.
     *
     * @param page Page to draw.
     * @param x x of point to draw.
     * @param y y of point to draw.
     */
    public void drawAt(PageNode page, float x, float y) {
        drawAt(page, new FloatPoint(x, y));
    }
}
