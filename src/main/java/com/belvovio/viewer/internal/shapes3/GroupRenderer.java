/*
 * Draws the children of a group shape in coordinates relative to the group's box. The box origin
 * is pushed onto the graphics transform, each series entry's context renders itself with the same
 * graphics, render context and lock guard, and the transform is popped afterwards. Drawing is
 * skipped if the shape is locked or if any box coordinate is NaN.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;

class GroupRenderer extends ShapeRenderer8 {

    public GroupRenderer(SeriesItem shape) {
        super(shape);
    }

    @Override
    void renderChildren(BaseTextRenderer g, ShapeRenderContext ctx, LockGuard lockGuard) {
        // The guard is checked before any state changes, so a locked guard leaves the graphics
        // transform untouched.
        lockGuard.throwIfLocked();
        if (this.getShape().isLocked()) {
            return;
        }
        ShapeFrame2 bounds = this.getBox();
        float x = bounds.getX();
        float y = bounds.getY();
        float width = bounds.getWidth();
        float height = bounds.getHeight();
        if (FloatUtil.isNaN(x) || FloatUtil.isNaN(y) || FloatUtil.isNaN(width) || FloatUtil.isNaN(height)) {
            return;
        }
        // This is a pure translation by the box origin. For example, with a box at (10, 20), a
        // child point at (0, 0) is drawn at (10, 20). It must be balanced by the popTransform
        // below.
        g.concatTransform(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, x, y));
        Iterator iterator = ((SeriesItem) this.getShape()).getSeries().getEntries();
        try {
            while (iterator.hasNext()) {
                LabelStyle shapeAlt = (LabelStyle) (ChartZoomMode3) iterator.next();
                shapeAlt.getContext().renderChildren(g, ctx, lockGuard);
            }
        } finally {
            // The iterator is released even if a child render throws, but only when it implements
            // Disposable.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        g.popTransform();
    }

}
