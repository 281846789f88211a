package com.belvovio.viewer.internal.pdf.internal.imaging.internal.decorations;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.rendering.PathRenderer;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.segments.PathGroup;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.geometry.LineSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p819.PathVisitor;

/**
 * Abstract base class for rendering point-based shapes along geometric paths.
 * Subclasses implement specific shape drawing logic.
 */
abstract class AbstractPointRenderer implements PathRenderer {

    @Override
    public void draw(PathVisitor visitor, PathGroup group, LineSegment.ObjectType type) {
        // draw passes b as the first axis and a as the second, while drawMirrored keeps the stored
        // order. The type is ignored, and group children are never visited: only the group's own
        // start and axes are used.
        this.drawShape(visitor, group.start.getX(), group.start.getY(), group.axes.bx, group.axes.by, group.axes.ax, group.axes.ay);
    }

    @Override
    public void drawMirrored(PathVisitor visitor, PathGroup group, LineSegment.ObjectType type) {
        this.drawShape(visitor, group.start.getX(), group.start.getY(), group.axes.ax, group.axes.ay, group.axes.bx, group.axes.by);
    }

    /**
     * Abstract method for rendering the actual shape.
     * Subclasses implement specific shape rendering (ellipse, polygon, etc.).
     */
    protected abstract void drawShape(PathVisitor visitor, float centerX, float centerY,
                                      float axisAX, float axisAY, float axisBX, float axisBY);
}
