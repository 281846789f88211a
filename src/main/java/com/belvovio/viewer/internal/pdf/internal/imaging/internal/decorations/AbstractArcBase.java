package com.belvovio.viewer.internal.pdf.internal.imaging.internal.decorations;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.rendering.PathRenderer;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.segments.PathGroup;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.geometry.ConicCoefficients;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.geometry.GeometryUtils;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.geometry.Line2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.geometry.LineSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p819.PathVisitor;

import java.awt.geom.AffineTransform;

/**
 * Abstract base class for rendering arc shapes.
 * Provides common arc rendering logic with conic section transformations.
 */
public abstract class AbstractArcBase implements PathRenderer {

    /**
     * Built once from the radius and transform, and reused for every arc point this renderer
     * computes.
     */
    private final ConicCoefficients transformHelper;

    /**
     * Constructs an arc base renderer with specified stroke radius and transformation.
     *
     * @param radius Stroke radius
     * @param transform Affine transformation matrix
     */
    protected AbstractArcBase(float radius, AffineTransform transform) {
        this.transformHelper = ConicCoefficients.fromTransform(radius, transform);
    }

    @Override
    public void draw(PathVisitor visitor, PathGroup group, LineSegment.ObjectType type) {
        // Children are drawn separately only when the subclass reports isCircular and the path is
        // a group. Each child then uses its own start, axes and end.
        if (this.isCircular() && group.isGroup()) {
            // For circular arcs with groups, draw each child
            for (PathGroup child : group.getChildren()) {
                this.drawForward(visitor, child);
            }
        } else {
            this.drawForward(visitor, group);
        }
    }

    @Override
    public void drawMirrored(PathVisitor visitor, PathGroup group, LineSegment.ObjectType type) {
        if (this.isCircular() && group.isGroup()) {
            // For circular arcs with groups, draw each child in reverse
            for (PathGroup child : group.getChildren()) {
                this.drawReverse(visitor, child);
            }
        } else {
            this.drawReverse(visitor, group);
        }
    }

    /**
     * Indicates whether grouped paths are drawn child by child.
     *
     * @return {@code true} to draw each child of a group, {@code false} to draw the group itself
     */
    protected boolean isCircular() {
        return false;
    }

    /**
     * Draws an arc in forward direction.
     */
    private void drawForward(PathVisitor visitor, PathGroup group) {
        // Forward and reverse pass identical geometry. Only the flag differs, which changes which
        // conic intersection computeArcPoint picks.
        this.drawArc(visitor, group.start.getX(), group.start.getY(),
                group.axes.ax, group.axes.ay, group.axes.bx, group.axes.by,
                group.end.getX(), group.end.getY(), false);
    }

    /**
     * Draws an arc in reverse direction.
     */
    private void drawReverse(PathVisitor visitor, PathGroup group) {
        this.drawArc(visitor, group.start.getX(), group.start.getY(),
                group.axes.ax, group.axes.ay, group.axes.bx, group.axes.by,
                group.end.getX(), group.end.getY(), true);
    }

    /**
     * Abstract method for rendering the actual arc shape.
     * Subclasses implement specific arc rendering styles.
     */
    protected abstract void drawArc(PathVisitor visitor, float originX, float originY,
                                    float primaryAX, float primaryAY, float primaryBX, float primaryBY,
                                    float endX, float endY, boolean reverse);

    /**
     * Computes an intermediate point on the arc using conic intersection.
     *
     * @param endX X coordinate of arc endpoint
     * @param endY Y coordinate of arc endpoint
     * @param reverse Whether to compute reverse arc point
     * @return Intermediate point on the arc
     */
    protected FloatPoint computeArcPoint(float endX, float endY, boolean reverse) {
        // The line runs from the local origin through the end point, so the end is taken as
        // relative to the start.
        Line2 line = new Line2(new FloatPoint(0f, 0f), new FloatPoint(endX, endY));
        // Both index 0 and index 1 are read, so the conic must yield at least two intersection
        // points.
        FloatPoint[] intersections = this.transformHelper.intersect(line);
        FloatPoint selectedPoint = intersections[0];
        float angle = (float) Math.toDegrees(GeometryUtils.angleBetween(selectedPoint.getX(), selectedPoint.getY(), endX, endY));
        // Forward replaces the first point when it lies strictly within 90° of the end direction.
        // Reverse replaces it at 90° or more. At exactly ±90°, forward keeps it and reverse swaps.
        // For example, at 30° forward uses the second point and reverse keeps the first.
        boolean useSecondPoint = reverse && (-90.0f >= angle || angle >= 90.0f) || !reverse && -90.0f < angle && angle < 90.0f;
        if (useSecondPoint) {
            selectedPoint = intersections[1];
        }
        return selectedPoint;
    }
}
