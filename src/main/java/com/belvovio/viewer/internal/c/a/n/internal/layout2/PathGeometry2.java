/*
 * Represents one path as a list of segment children, either point polylines or cubic FormElement
 * spans, with a flag saying whether it is closed. The static factories set the flag and add the
 * segments. applyTransform and copy pass the work to each child through TransformApplier and
 * Copyable, so every child must implement both. accept brackets the children's visit between
 * visitFrame and visitFrameEnd.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout2;

import com.belvovio.viewer.internal.c.a.n.internal.common.Matrix2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;

public class PathGeometry2 extends CompositeNode {
    private boolean closed;

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean value) {
        closed = value;
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visitFrame(this);
        super.accept(visitor);
        visitor.visitFrameEnd(this);
    }

    /**
     * Puts all the given points into a single polyline child.
     */
    public static PathGeometry2 fromPoints(FloatPoint[] points, boolean closed) {
        PathGeometry2 result = new PathGeometry2();
        result.setClosed(closed);
        result.addPoints(points);
        return result;
    }

    public static PathGeometry2 ofSegment(FloatPoint pt1, FloatPoint pt2) {
        PathGeometry2 result = new PathGeometry2();
        result.addSegment(pt1.copy(), pt2.copy());
        return result;
    }

    public static PathGeometry2 fromRect(Rectangle2 rect) {
        PathGeometry2 result = new PathGeometry2();
        result.setClosed(true);
        result.addRect(rect.copy());
        return result;
    }

    /**
     * Builds cubic spans with addBezier and marks the path open.
     */
    public static PathGeometry2 ofPolygon(FloatPoint[] points) {
        PathGeometry2 result = new PathGeometry2();
        result.setClosed(false);
        result.addBezier(points);
        return result;
    }

    public void addPoints(FloatPoint[] points) {
        addChild(new PolylinePath(points));
    }

    public void addSegment(FloatPoint pt1, FloatPoint pt2) {
        PolylinePath path = new PolylinePath();
        path.getPoints().add(pt1.copy());
        path.getPoints().add(pt2.copy());
        addChild(path);
    }

    public void addRect(Rectangle2 rect) {
        PolylinePath path = new PolylinePath();
        path.getPoints().add(new FloatPoint(rect.getLeft(), rect.getTop()));
        path.getPoints().add(new FloatPoint(rect.getRight(), rect.getTop()));
        path.getPoints().add(new FloatPoint(rect.getRight(), rect.getBottom()));
        path.getPoints().add(new FloatPoint(rect.getLeft(), rect.getBottom()));
        addChild(path);
    }

    // each cubic segment shares its end point with the start of the next one
    public void addBezier(FloatPoint[] points) {
        // Example: 7 points make spans from indices 0 to 3 and 3 to 6. Exactly 4 points make one
        // span, and fewer than 4 make none. Points past the last full group of three are dropped,
        // so 6 points give one span.
        int last = points.length;
        for (int i = 0; i < last - 3; i += 3) {
            FormElement span = new FormElement(points[i].copy(), points[i + 1].copy(), points[i + 2].copy(), points[i + 3].copy());
            addChild(span);
        }
    }

    /**
     * Each segment of the EllipseSegment is built and wrapped as its own FormElement child.
     */
    public void addPath(EllipseSegment path) {
        for (AllocatorFactory segment : path.getSegments()) {
            addChild(new FormElement(segment.build()));
        }
    }

    /**
     * Each child must implement TransformApplier, or the cast throws. PolylinePath does this by
     * rewriting its points.
     */
    public void applyTransform(Matrix2 value) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TransformApplier) getChild(i)).applyTransform(value);
        }
    }

    public PathGeometry2 copy() {
        PathGeometry2 shape = new PathGeometry2();
        // The closed flag carries over to the copy; children are copied through Copyable.
        shape.closed = closed;

        for (int i = 0; i < getChildCount(); i++) {
            shape.addChild(((Copyable) getChild(i)).copy());
        }

        return shape;
    }
}
