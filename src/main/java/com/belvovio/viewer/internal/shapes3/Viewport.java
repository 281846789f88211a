/*
 * Takes start and end points from a RangeSet context's bounds, plus the offset of those bounds
 * from the shape frame. translate moves the start point and fires the change handler.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.RectangleF2;

/**
 * Start and end points of a shape's bounds that can be shifted; the listener is told once the last lock is released.
 */
class Viewport extends ObservableNode {
    private final TileRenderer listener;

    /**
     * Starts at 1 to count the creator's hold, so a single unlock with no prior lock releases the
     * viewport; further unlocks at zero do nothing.
     */
    private int lockDepth = 1;
    private PointF2 minPoint = new PointF2();
    private PointF2 maxPoint = new PointF2();
    private PointF2 shift = new PointF2();

    public Viewport(RangeSet rangeSet, TileRenderer listener) {
        owner = rangeSet;
        this.listener = listener;

        RectangleF2 adjusted = rangeSet.getContext().getBounds42().copy();
        minPoint = new PointF2(adjusted.getX(), adjusted.getY());
        maxPoint = new PointF2(adjusted.getWidth(), adjusted.getHeight());

        Rectangle2 original = rangeSet.getShapeFrame();
        shift = new PointF2(
                adjusted.getX() - original.getX(),
                adjusted.getY() - original.getY());
    }

    @Override   
     public final PointF2 getStartFormat() {
        return minPoint;
    }

    @Override   
     public final PointF2 getEndFormat() {
        return maxPoint;
    }

    final void lock() {
        lockDepth++;
    }

    public final void unlock() {
        if (lockDepth > 0) {
            if (--lockDepth == 0) {
                listener.removeWrapper(this);
            }
        }
    }

    final RangeSet owner;

    /**
     * Applies the caller's shift plus the stored frame offset to the start point only. The end
     * point, which holds width and height, stays as it is.
     */
    final void translate(PointF2 shift) {
        PointF2.add(shift, this.shift).addTo(minPoint);
        if (changeHandler != null) {
            changeHandler.invoke(this);
        }
    }
}
