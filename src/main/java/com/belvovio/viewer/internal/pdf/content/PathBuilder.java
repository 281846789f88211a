package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.render.core.shapes.platform.runtime.collections.ListUtils;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;

/**
 * Builds a container path from child nodes.
 *
 * <p>A {@code PathBuilder} accumulates sub-paths (line segments, rectangles,
 * Bezier curves, point arrays) as child nodes and is traversed with a
 * {@link PathVisitor}.</p>
 *
 * <p>Factory methods create common path shapes:</p>
 * <ul>
 *   <li>{@link #fromPoints} — polyline with the given fill flag</li>
 *   <li>{@link #fromLine} — single line segment</li>
 *   <li>{@link #fromRectangle} — axis-aligned rectangle</li>
 *   <li>{@link #fromPolygon} — sequence of Bezier curves</li>
 * </ul>
 */
public class PathBuilder extends ContainerNode {
    private boolean filled;

    /** Returns whether this path is marked as filled. */
    public boolean getFilled() {
        return filled;
    }

    /** Sets whether this path is marked as filled. */
    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    @Override
    public void visit(PathVisitor visitor) throws Exception {
        // beginPath comes before the children and endPath after them, so the visitor sees this
        // path's children between the two calls.
        visitor.beginPath(this);
        super.visit(visitor);
        visitor.endPath(this);
    }

    /** Creates a {@code PathBuilder} from a point array with the given fill mode. */
    public static PathBuilder fromPoints(PointF2[] points, boolean filled) {
        PathBuilder path = new PathBuilder();
        path.setFilled(filled);
        path.addPoints(points);
        return path;
    }

    /** Creates a {@code PathBuilder} representing a single line segment. */
    public static PathBuilder fromLine(PointF2 p0, PointF2 p1) {
        PathBuilder path = new PathBuilder();
        path.addLine(p0, p1);
        return path;
    }

    /** Creates a {@code PathBuilder} representing a filled axis-aligned rectangle. */
    public static PathBuilder fromRectangle(RectangleF2 rect) {
        PathBuilder path = new PathBuilder();
        // Rectangles are always filled. fromLine leaves the flag at its default false.
        path.setFilled(true);
        path.addRectangle(rect);
        return path;
    }

    /** Creates an unfilled {@code PathBuilder} made of Bezier curves through the given points. */
    public static PathBuilder fromPolygon(PointF2[] points) {
        PathBuilder path = new PathBuilder();
        path.setFilled(false);
        path.addCurves(points);
        return path;
    }

    /**
     * Adds the four corners of a rectangle as a {@link PointPath} child.
     */
    public void addRectangle(RectangleF2 rect) {
        PointPath segment = new PointPath();
        // Corners go in the order top-left, top-right, bottom-right, bottom-left. No closing point
        // is repeated.
        ListUtils.add(segment.getPoints(), new PointF2(rect.getLeft(), rect.getTop()));
        ListUtils.add(segment.getPoints(), new PointF2(rect.getRight(), rect.getTop()));
        ListUtils.add(segment.getPoints(), new PointF2(rect.getRight(), rect.getBottom()));
        ListUtils.add(segment.getPoints(), new PointF2(rect.getLeft(), rect.getBottom()));
        addChild(segment);
    }

    /**
     * Adds a {@link BezierSegment} child for each group of four points.
     *
     * <p>Consecutive groups share a point: each group starts at the last
     * point of the previous one, so the index advances by three.</p>
     */
    public void addCurves(PointF2[] points) {
        int count = points.length;
        // A group needs points up to i + 3. For example, 7 points give curves 0..3 and 3..6. With
        // 8 or 9 points the leftover points are dropped, and fewer than 4 points give no curve.
        for (int i = 0; i < count - 3; i += 3) {
            Quad quad = new Quad();
            // The Quad corner names only carry the four points in order. They do not describe
            // positions here.
            quad.setBottomLeft(points[i + 0]);
            quad.setBottomRight(points[i + 1]);
            quad.setTopRight(points[i + 2]);
            quad.setTopLeft(points[i + 3]);
            addChild(new BezierSegment(quad));
        }
    }

    /**
     * Converts each curve segment of an {@link ArcShape} into a
     * {@link BezierSegment} child node.
     */
    public void addSegments(ArcShape arcShape) {
        // Adds one child per segment, in the arc's order.
        for (Quad quad : arcShape.getSegments()) {
            addChild(new BezierSegment(quad));
        }
    }

    /**
     * Creates a two-point {@link PointPath} representing a straight line.
     */
    public void addLine(PointF2 start, PointF2 end) {
        PointPath segment = new PointPath();
        ListUtils.add(segment.getPoints(), start);
        ListUtils.add(segment.getPoints(), end);
        addChild(segment);
    }

    /**
     * Creates a {@link PointPath} from the points, stored as a flat array of x,y coordinates.
     */
    public void addPoints(PointF2[] points) {
        // Coordinates are laid out flat with x at 2i and y at 2i+1, so 3 points give 6 floats. An
        // empty array still adds an empty child.
        float[] coords = new float[points.length * 2];
        int i = 0;
        while (i < points.length) {
            coords[i * 2] = points[i].getX();
            coords[i * 2 + 1] = points[i].getY();
            ++i;
        }
        addChild(new PointPath(coords));
    }
}
