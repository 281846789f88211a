/*
 * A shape that takes its width and height from the size passed before each update and paints a
 * rectangle inside its parent's area while rendering. Of the three update hooks, only beforeUpdate
 * changes state. During rendering, a ShapeGroupBinder is reattached to the parent's absolute
 * bounds and detached again once drawing is done. Both the editor point and the handler point are
 * new points at the shape's current center.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;

class BoundsShape extends ShapeBase {
    /**
     * Initializes a new instance of the BoundsShape class
     * @param container
     */
    public BoundsShape(ShapeFormatter4 container) {
        super(container);
    }

    @Override
    protected void beforeUpdate(FloatSize size) {
        // The size is copied here rather than in onUpdate, so width and height are already set
        // when the empty onUpdate and applyTransform run.
        setWidth(size.getWidth());
        setHeight(size.getHeight());
    }

    @Override
    protected void onUpdate(FloatSize size) {
    }

    @Override
    protected void applyTransform(FloatSize size) {
    }

    @Override
    FloatPoint createEditor() {
        return new FloatPoint(getCenter().getX(), getCenter().getY());
    }

    @Override
    FloatPoint createHandler(ElementLayout id) {
        return new FloatPoint(getCenter().getX(), getCenter().getY());
    }

    /**
     * Prepares the render.
     */
    @Override
    protected void prepareRender() {
        // An empty model, or a source layout with no entries, stops rendering before the binder is
        // reattached, so nothing needs detaching.
        if (this.getModel().isEmpty() || this.getModel().getData().getSourceData().getLayout().getCount() == 0) {
            return;
        }

        // Clip bounds are built from the parent's absolute position and size, and a copy of them
        // is handed to reattach.
        RectangleF2 clipBounds = new RectangleF2(getParent().getAbsoluteX(), getParent().getAbsoluteY(),
                getParent().getWidth(), getParent().getHeight());
        ShapeGroupBinder saver = new ShapeGroupBinder(getModel().getContext().getRoot());
        saver.reattach(clipBounds.copy());

        GraphicsPath path = new GraphicsPath();
        path.addRect(new RectangleF2(getAbsoluteX(), getAbsoluteY(), getWidth(), getHeight()));
        // With a positive start, the line stroke is always drawn, and the plain stroke is added
        // only when hitTest rejects the path. Otherwise a shape-sized rectangle at the origin is
        // filled with the background color, using an empty-color, zero-width line.
        if (this.getModel().computeStart() > 0) {
            this.getModel().drawLineStroke(path);
            if (!this.getModel().hitTest(path)) {
                this.getModel().drawStroke(path);
            }
        } else {
            this.getModel().getContext().getRoot().getBackground().fill(
                    new RectangleF2(0.0F, 0.0F, getWidth(), getHeight()),
                    new LineFormat2(ArgbColor.empty.duplicate(), 0.0F),
                    new DrawState(ArgbColor.getBackgroundColor().duplicate()));
        }

        // Pairs with the reattach above and runs on every path that got past the early return.
        saver.detachFromOwner();
    }
}
