/*
 * Builds shape nodes for polylines, polygons, arcs, ellipses, pies and rounded rectangles. Each
 * factory method returns a new GraphicNode whose children are PathGeometry2 paths. Rectangles and
 * points are cloned before they reach ArcBuilder or EllipseSegment, so the caller's objects are
 * not held by the result.
 */
package com.belvovio.viewer.internal.c.a.n.internal.gdi;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.ArcBuilder;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.EllipseSegment;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GraphicNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PathGeometry2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.PolylinePath;

public class ShapeFactory {
    public static GraphicNode createPolyline(FloatPoint[] polyline, boolean connected) {
        GraphicNode shape = new GraphicNode();
        shape.addChild(PathGeometry2.fromPoints(polyline, connected));
        return shape;
    }

    /**
     * Adds one child per polyline, so an empty array gives a node with no children.
     */
    public static GraphicNode createPolylines(FloatPoint[][] polylines, boolean connected) {
        GraphicNode shape = new GraphicNode();
        for (FloatPoint[] polyline : polylines) {
            shape.addChild(PathGeometry2.fromPoints(polyline, connected));
        }
        return shape;
    }

    public static GraphicNode createPolygon(FloatPoint[] points) {
        GraphicNode shape = new GraphicNode();
        shape.addChild(PathGeometry2.ofPolygon(points));
        return shape;
    }

    public static GraphicNode createArcSegment(Rectangle2 rect, FloatPoint start, FloatPoint end) {
        GraphicNode shape = new GraphicNode();
        PathGeometry2 path = new PathGeometry2();
        shape.addChild(path);
        path.addPath(new ArcBuilder().createArc(rect.cloneRect(), start.clonePoint(), end.clonePoint()));
        return shape;
    }

    public static GraphicNode createEllipse(Rectangle2 rect) {
        GraphicNode shape = new GraphicNode();
        PathGeometry2 path = new PathGeometry2();
        shape.addChild(path);
        path.addPath(new EllipseSegment(rect.cloneRect()));
        return shape;
    }

    /**
     * The path holds the arc and then a two-point polyline through the ellipse centre to the arc's
     * start point. The start point is taken from the built arc, not from start.
     */
    public static GraphicNode createPie(Rectangle2 rect, FloatPoint start, FloatPoint end) {
        GraphicNode shape = new GraphicNode();
        PathGeometry2 path = new PathGeometry2();
        shape.addChild(path);
        // Both pie and arc use mode 1 of createArcWithMode, while createArcSegment and the rounded
        // corners use plain createArc.
        EllipseSegment arc = new ArcBuilder().createArcWithMode(rect.cloneRect(), start.clonePoint(), end.clonePoint(), 1);
        path.addPath(arc);
        PolylinePath segment = new PolylinePath();
        // The centre is the midpoint of the rectangle's edges. Example: left 0, right 100, top 0,
        // bottom 50 gives (50, 25).
        segment.getPoints().add(new FloatPoint((rect.getLeft() + rect.getRight()) / 2f, (rect.getTop() + rect.getBottom()) / 2f));
        segment.getPoints().add(arc.getStartPoint().clonePoint());
        path.addPolyline(segment);
        return shape;
    }

    public static GraphicNode createArc(Rectangle2 rect, FloatPoint start, FloatPoint end) {
        GraphicNode shape = new GraphicNode();
        PathGeometry2 path = new PathGeometry2();
        shape.addChild(path);
        EllipseSegment arc = new ArcBuilder().createArcWithMode(rect.cloneRect(), start.clonePoint(), end.clonePoint(), 1);
        path.addPath(arc);
        PolylinePath segment = new PolylinePath();
        // Adds a single-point polyline at the arc's end point, taken from the built arc and not
        // from end.
        segment.getPoints().add(arc.getEndPoint().clonePoint());
        path.addPolyline(segment);
        return shape;
    }

    /**
     * Traces the outline clockwise from the top edge: straight edges alternate with corner arcs.
     * Each arc's bounding box is the ellipse size placed in that corner.
     */
    public static GraphicNode createRoundRect(Rectangle2 rect, SizeF2 ellipseSize) {
        GraphicNode shape = new GraphicNode();
        PathGeometry2 path = new PathGeometry2();
        shape.addChild(path);

        // Add rounded corners.
        SizeF2 halfEllipse = new SizeF2(ellipseSize.getWidth() / 2, ellipseSize.getHeight() / 2);
        PolylinePath topLine = new PolylinePath();
        topLine.getPoints().add(new FloatPoint(rect.getLeft() + halfEllipse.getWidth(), rect.getTop()));
        topLine.getPoints().add(new FloatPoint(rect.getRight() - halfEllipse.getWidth(), rect.getTop()));
        path.addPolyline(topLine);

        ArcBuilder arcBuilder = new ArcBuilder();
        path.addPath(
                arcBuilder.createArc(
                        new Rectangle2(rect.getRight() - ellipseSize.getWidth(), rect.getTop(), ellipseSize.getWidth(), ellipseSize.getHeight()),
                        new FloatPoint(rect.getRight() - halfEllipse.getWidth(), rect.getTop()),
                        new FloatPoint(rect.getRight(), rect.getTop() + halfEllipse.getHeight())));

        // The right, bottom and left edges each add only their end point.
        PolylinePath rightLine = new PolylinePath();
        rightLine.getPoints().add(new FloatPoint(rect.getRight(), rect.getBottom() - halfEllipse.getHeight()));
        path.addPolyline(rightLine);

        path.addPath(
                arcBuilder.createArc(
                        new Rectangle2(rect.getRight() - ellipseSize.getWidth(), rect.getBottom() - ellipseSize.getHeight(), ellipseSize.getWidth(), ellipseSize.getHeight()),
                        new FloatPoint(rect.getRight(), rect.getBottom() - halfEllipse.getHeight()),
                        new FloatPoint(rect.getRight() - halfEllipse.getWidth(), rect.getBottom())));

        PolylinePath bottomLine = new PolylinePath();
        bottomLine.getPoints().add(new FloatPoint(rect.getLeft() + halfEllipse.getWidth(), rect.getBottom()));
        path.addPolyline(bottomLine);

        path.addPath(
                arcBuilder.createArc(
                        new Rectangle2(rect.getLeft(), rect.getBottom() - ellipseSize.getHeight(), ellipseSize.getWidth(), ellipseSize.getHeight()),
                        new FloatPoint(rect.getLeft() + halfEllipse.getWidth(), rect.getBottom()),
                        new FloatPoint(rect.getLeft(), rect.getBottom() - halfEllipse.getHeight())));

        PolylinePath leftLine = new PolylinePath();
        leftLine.getPoints().add(new FloatPoint(rect.getLeft(), rect.getTop() + halfEllipse.getHeight()));
        path.addPolyline(leftLine);

        path.addPath(
                arcBuilder.createArc(
                        new Rectangle2(rect.getLeft(), rect.getTop(), ellipseSize.getWidth(), ellipseSize.getHeight()),
                        new FloatPoint(rect.getLeft(), rect.getTop() + halfEllipse.getHeight()),
                        new FloatPoint(rect.getLeft() + halfEllipse.getWidth(), rect.getTop())));
        return shape;
    }
}
