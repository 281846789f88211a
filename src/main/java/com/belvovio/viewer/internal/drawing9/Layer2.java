/*
 * Base for layers whose width and height come from subclasses, with an optional parent and a pixel
 * fill. Bounds always start at 0:0, and the static clipping helpers intersect a rectangle with
 * such an area, rejecting results with no area; clipPixels also checks that a pixel array can hold
 * the clipped area. Changing the fill runs the fillChanging and fillChanged hooks around the
 * assignment, and disposal drops the parent and fill references.
 */
package com.belvovio.viewer.internal.drawing9;

import com.belvovio.viewer.internal.ported.graphics.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.ported.graphics.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.PixelSource;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.awt.Color;

public abstract class Layer2 extends OffsetStreamHolder {

    private boolean visible = true;
    private Layer2 parent;
    private PixelSource fill;

    protected Layer2() {
    }

    protected Layer2(PixelSource fill) {
        this.fill = fill;
    }

    /**
     * checkNotDisposed runs first; the location is a copy of the shared empty point, so the result
     * is (0, 0, width, height).
     */
    public Rectangle2 getBounds() {
        checkNotDisposed();
        return new Rectangle2(Point2.getEmpty().copy(), getSize().copy());
    }

    /**
     * Gets the parent layer of the current layer.
     */
    public Layer2 getParent() {
        return parent;
    }

    /**
     * Gets the height of the current layer in pixels.
     */
    public abstract int getHeight();

    public PixelSource getFill() {
        return fill;
    }

    public void setFill(PixelSource source) {
        // Reference comparison: setting the same instance again, or null over null, triggers
        // neither hook.
        if (fill != source) {
            PixelSource prev = fill;
            // fillChanging sees the old fill still stored, while fillChanged runs after the field
            // holds the new one; both receive the previous and the new value.
            fillChanging(prev, source);
            fill = source;
            fillChanged(prev, source);
        }
    }

    public Size2 getSize() {
        checkNotDisposed();
        return new Size2(getWidth(), getHeight());
    }

    /**
     * Gets the width of the current layer in pixels.
     */
    public abstract int getWidth();

    public boolean isOpaque2() {
        return false;
    }

    public int getBackgroundRgb() {
        return Color.WHITE.getRGB();
    }

    /**
     * Clips the specified rectangle to the area from 0:0 to |width|:|height|.
     * Throws exception if the clipped rectangle has no area.
     */
    public static Rectangle2 clipTo(Rectangle2 rect, int width, int height) {
        // Negative sizes are made positive, so width -10 and height 10 clip to (0,0,10,10), and
        // the rectangle (5,5,20,20) then becomes (5,5,5,5).
        Rectangle2 shape = Rectangle2.intersect(
                rect.copy(),
                new Rectangle2(new Point2(), new Size2(MathUtils.absInt(width), MathUtils.absInt(height))))
                .copy();

        // This also rejects rectangles that only touch the area, since intersect returns a
        // zero-width or zero-height result for them, and disjoint ones, which come back as
        // (0,0,0,0).
        if (shape.getWidth() <= 0 || shape.getHeight() <= 0) {
            throw new ArgumentException2("The rectangle has no common processing area. Cannot proceed.");
        }

        return shape;
    }

    /**
     * Clips provided rectangle to the area of the given pixel buffer.
     */
    public static Rectangle2 clipPixels(Rectangle2 rect, int[] pixels, int width, int height) {
        if (pixels == null) {
            throw new ArgumentNullException3("pixels");
        }

        Rectangle2 shape = clipTo(rect.copy(), width, height).copy();

        // The array must hold at least the clipped area: a rectangle clipped to 5x5 needs 25 or
        // more entries, and longer arrays pass.
        if (pixels.length < shape.getWidth() * shape.getHeight()) {
            throw new ArgumentException2(
                    StringUtil.format("The passed rectangle does not correspond to pixels array size. Expected: {0} pixels, passed: {1} pixels.",
                            shape.getWidth() * shape.getHeight(), pixels.length));
        }

        return shape;
    }

    public void setParent(Layer2 parent) {
        this.parent = parent;
    }

    /**
     * Clips a rectangle to the area of this layer.
     */
    protected Rectangle2 clipRegion(Rectangle2 rect) {
        return clipTo(rect.copy(), getWidth(), getHeight());
    }

    protected void fillChanged(PixelSource oldFill, PixelSource newFill) {
    }

    protected void fillChanging(PixelSource oldFill, PixelSource newFill) {
    }

    @Override
    protected void onDisposed() {
        // References are cleared before the base class runs its own disposal.
        parent = null;
        fill = null;
        super.onDisposed();
    }
}
