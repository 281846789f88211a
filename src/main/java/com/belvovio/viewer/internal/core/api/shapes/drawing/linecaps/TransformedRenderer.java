/*
 * Base class for caps whose tip lies on an ellipse built from a radius and an affine transform.
 * paintBack and paintFront pass the node origin, its two direction vectors and its target to
 * drawWithCaps. The only difference between them is the inverted flag, which computeCapPoint uses
 * to choose between the two intersections of the ellipse with the target direction. Subclasses
 * that override isCompound to return true are drawn once per child of a compound node.
 */
package com.belvovio.viewer.internal.core.api.shapes.drawing.linecaps;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.core.imaging.shapes.common.painting.PaintHandler;
import com.belvovio.viewer.internal.core.api.shapes.drawing.shapegraph.Node;
import com.belvovio.viewer.internal.core.api.shapes.drawing.shapeoutline.PathSink;
import com.belvovio.viewer.internal.svg.geometry.Ellipse2;
import com.belvovio.viewer.internal.svg.geometry.GeometryUtils;
import com.belvovio.viewer.internal.core.api.shapes.drawing.geometry.Line2D;
import com.belvovio.viewer.internal.core.api.shapes.drawing.geometry.Endpoints.Side;
import java.awt.geom.AffineTransform;

public abstract class TransformedRenderer implements PaintHandler {
    /**
     * Built once in the constructor and used by every cap point lookup.
     */
    private final Ellipse2 transformer;

    protected TransformedRenderer(float radius, AffineTransform transform) {
        this.transformer = Ellipse2.fromTransform(radius, transform);
    }

    @Override
    public void paintBack(PathSink topSink, Node node, Side side) {
        // Both conditions are needed. With the default isCompound, a compound node is drawn as a
        // single node.
        if (isCompound() && node.isCompound()) {
            for (Node child : node.getChildren()) {
                drawForward(topSink, child);
            }
        } else {
            drawForward(topSink, node);
        }
    }

    @Override
    public void paintFront(PathSink topSink, Node node, Side side) {
        if (isCompound() && node.isCompound()) {
            for (Node child : node.getChildren()) {
                drawBackward(topSink, child);
            }
        } else {
            drawBackward(topSink, node);
        }
    }

    /**
     * The default is false. QuadRenderer overrides it to return true.
     */
    protected boolean isCompound() {
        return false;
    }

    /**
     * Forward means not inverted, and both directions pass exactly the same vector arguments.
     */
    private void drawForward(PathSink topSink, Node node) {
        drawWithCaps(topSink, node.origin.getX(), node.origin.getY(), node.line.coefA, node.line.coefB, node.line.coefC, node.line.minY, node.target.getX(), node.target.getY(), false);
    }

    private void drawBackward(PathSink topSink, Node node) {
        drawWithCaps(topSink, node.origin.getX(), node.origin.getY(), node.line.coefA, node.line.coefB, node.line.coefC, node.line.minY, node.target.getX(), node.target.getY(), true);
    }

    protected abstract void drawWithCaps(PathSink sink, float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3, boolean inverted);

    /**
     * Intersects the ellipse with the line from (0,0) to (x,y). The result is relative to (0,0),
     * and callers add the node origin to it. The lookup needs at least one intersection, and a
     * second one whenever the first is rejected.
     */
    protected FloatPoint computeCapPoint(float x, float y, boolean inverted) {
        Line2D line = new Line2D(new FloatPoint(0.0F, 0.0F), new FloatPoint(x, y));
        FloatPoint[] intersects = this.transformer.intersect(line);
        FloatPoint intersect = intersects[0];

        // The angle between the first intersection and (x,y) is converted to degrees. Without
        // inversion, the first point is kept only when the angle is at or beyond ±90. With
        // inversion, it is kept only when the angle is strictly inside (-90,90). For example, a
        // first point of (2,0) and a direction of (3,0) give an angle of 0, so a non-inverted call
        // switches to the second point.
        float angleD = (float) Math.toDegrees(GeometryUtils.angleBetween(intersect.getX(), intersect.getY(), x, y));
        // Pick the other intersection when the first one lies on the wrong side for the requested direction
        if ((inverted && (angleD <= -90.0F || angleD >= 90.0F)) || (!inverted && angleD > -90.0F && angleD < 90.0F)) {
            intersect = intersects[1];
        }
        return intersect;
    }
}
