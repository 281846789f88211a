/*
 * Builds GraphicsPath objects for metafile shapes. Each method creates a new path, adds one
 * Subpath to it (or one per point array in createPolylines), and fills it with EllipticalArc data
 * and PolyLineSegment2 segments in drawing order. Points become Vector3 values before they enter
 * the path, and arcs come from EllipticalArcFactory. The class keeps no state between calls, so
 * the methods can be called in any order.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metafile2;

import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.path.EllipticalArc;
import com.belvovio.viewer.internal.c.a.cd.g.path.EllipticalArcFactory;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;

/**
 * Creates graphics paths for drawing shapes.
 */
final class ShapeFactory {

  static GraphicsPath createPolyline(FloatPoint[] points, boolean createClosed) {
    GraphicsPath result = new GraphicsPath();
    result.addChild(Subpath.fromPointsClosed(Vector3.fromPointArray(points), createClosed));
    return result;
  }

  /**
   * Adds one subpath per inner array, all with the same createClosed flag. An empty outer array
   * yields a path with no subpaths, and a null outer array throws NullPointerException from the
   * loop.
   */
  static GraphicsPath createPolylines(FloatPoint[][] arrayOfPoints, boolean createClosed) {
    GraphicsPath graphicsPath = new GraphicsPath();
    for (FloatPoint[] points : arrayOfPoints) {
      graphicsPath.addChild(Subpath.fromPointsClosed(Vector3.fromPointArray(points), createClosed));
    }
    return graphicsPath;

  }

  static GraphicsPath createPolygon(FloatPoint[] pointArray) {
    GraphicsPath graphicsPath = new GraphicsPath();
    graphicsPath.addChild(Subpath.fromCurvePoints(Vector3.fromPointArray(pointArray)));
    return graphicsPath;
  }

  static GraphicsPath createArc(FloatRectangle bounds, FloatPoint start, FloatPoint end) {
    GraphicsPath graphicsPath = new GraphicsPath();
    Subpath subpath = new Subpath();
    graphicsPath.addChild(subpath);

    // Unlike createOpenArc and createArcWithEnds, this call omits the trailing argument 1, and the
    // subpath holds only the arc with no connecting line.
    EllipticalArc arc = new EllipticalArcFactory().createArc(bounds.copy(), Vector3.fromPoint(start),
        Vector3.fromPoint(end));
    subpath.addData(arc);

    return graphicsPath;
  }

  static GraphicsPath createRectangle(FloatRectangle rectangle) {
    GraphicsPath graphicsPath = new GraphicsPath();
    Subpath subpath = new Subpath();
    graphicsPath.addChild(subpath);
    
    // The whole shape is one EllipticalArc built from the rectangle, with no line segments added.
    subpath.addData(new EllipticalArc(rectangle));
    return graphicsPath;
  }

  static GraphicsPath createOpenArc(FloatRectangle bounds, FloatPoint fromPoint, FloatPoint toPoint) {
    GraphicsPath path = new GraphicsPath();
    Subpath subpath = new Subpath();
    path.addChild(subpath);

    EllipticalArc pathSegment = new EllipticalArcFactory().createArc(bounds.copy(), Vector3.fromPoint(fromPoint),
        Vector3.fromPoint(toPoint), 1);
    subpath.addData(pathSegment);

    // A one-point segment continues from the current end, here the arc's end, so this adds a
    // straight line back to the arc's start point and closes the shape with a chord.
    PolyLineSegment2 linePart = new PolyLineSegment2();
    linePart.getPoints().addItem(pathSegment.getStartPoint());
    subpath.addSegment(linePart);

    return path;
  }

  static GraphicsPath createArcWithEnds(FloatRectangle bounds, FloatPoint fromPoint, FloatPoint toPoint) {
    GraphicsPath path = new GraphicsPath();
    Subpath subpath = new Subpath();
    path.addChild(subpath);

    EllipticalArc pathSegment = new EllipticalArcFactory().createArc(bounds.copy(), Vector3.fromPoint(fromPoint),
        Vector3.fromPoint(toPoint), 1);
    subpath.addData(pathSegment);

    // With two points the outline runs from the arc's end to its center and then back to its
    // start, giving a pie-slice shape.
    PolyLineSegment2 linePart = new PolyLineSegment2();
    linePart.getPoints().addItem(pathSegment.getCenter());
    linePart.getPoints().addItem(pathSegment.getStartPoint());
    subpath.addSegment(linePart);

    return path;
  }

  static GraphicsPath createRoundedRectangle(FloatRectangle bounds, FloatDimension cornerRadius) {
    GraphicsPath graphicsPath = new GraphicsPath();
    Subpath subpath = new Subpath();
    graphicsPath.addChild(subpath);

    // half of the corner size: where each straight side meets a corner arc
    FloatDimension cornerPadding = new FloatDimension(cornerRadius.getWidth() / 2f, cornerRadius.getHeight() / 2f);

    // top side
    PolyLineSegment2 topSidePart = new PolyLineSegment2();
    // Worked example: bounds (0,0)-(100,50) and cornerRadius 20x10 give padding 10x5, so the top
    // side runs from (10,0) to (90,0) and the top-right arc sits in the box (80,0,20,10) from
    // (90,0) to (100,5).
    topSidePart.getPoints().addItem(
        new Vector3(bounds.getLeft() + cornerPadding.getWidth(), bounds.getTop()));
    topSidePart.getPoints().addItem(
        new Vector3(bounds.getRight() - cornerPadding.getWidth(), bounds.getTop()));
    subpath.addSegment(topSidePart);

    // top right
    EllipticalArcFactory arcFactory = new EllipticalArcFactory();
    // cornerRadius is the full width and height of each corner's bounding box, so every corner box
    // is anchored at one corner of bounds and its arc runs between the two padding points on that
    // box's edges.
    subpath.addData(arcFactory.createArc(new FloatRectangle(bounds.getRight() - cornerRadius.getWidth(),
        bounds.getTop(), cornerRadius.getWidth(), cornerRadius.getHeight()),
        new Vector3(bounds.getRight() - cornerPadding.getWidth(), bounds.getTop()),
        new Vector3(bounds.getRight(), bounds.getTop() + cornerPadding.getHeight())));

    // right side
    PolyLineSegment2 rightSidePart = new PolyLineSegment2();
    // Only the top side gets two points; each later side gets just its end point and starts where
    // the previous arc ended, so segments must be added in this top, right, bottom, left order.
    rightSidePart.getPoints().addItem(
        new Vector3(bounds.getRight(), bounds.getBottom() - cornerPadding.getHeight()));
    subpath.addSegment(rightSidePart);

    // bottom right
    subpath.addData(arcFactory.createArc(new FloatRectangle(bounds.getRight() - cornerRadius.getWidth(),
        bounds.getBottom() - cornerRadius.getHeight(), cornerRadius.getWidth(), cornerRadius.getHeight()),
        new Vector3(bounds.getRight(), bounds.getBottom() - cornerPadding.getHeight()),
        new Vector3(bounds.getRight() - cornerPadding.getWidth(), bounds.getBottom())));

    // bottom side
    PolyLineSegment2 bottomSidePart = new PolyLineSegment2();
    bottomSidePart.getPoints().addItem(
        new Vector3(bounds.getLeft() + cornerPadding.getWidth(), bounds.getBottom()));
    subpath.addSegment(bottomSidePart);

    // bottom left
    subpath.addData(arcFactory.createArc(new FloatRectangle(bounds.getLeft(),
        bounds.getBottom() - cornerRadius.getHeight(), cornerRadius.getWidth(), cornerRadius.getHeight()),
        new Vector3(bounds.getLeft() + cornerPadding.getWidth(), bounds.getBottom()),
        new Vector3(bounds.getLeft(), bounds.getBottom() - cornerPadding.getHeight())));

    // left side
    PolyLineSegment2 leftSidePart = new PolyLineSegment2();
    leftSidePart.getPoints().addItem(
        new Vector3(bounds.getLeft(), bounds.getTop() + cornerPadding.getHeight()));
    subpath.addSegment(leftSidePart);

    // top left
    subpath.addData(arcFactory.createArc(new FloatRectangle(bounds.getLeft(),
            bounds.getTop(), cornerRadius.getWidth(), cornerRadius.getHeight()),
        new Vector3(bounds.getLeft(), bounds.getTop() + cornerPadding.getHeight()),
        new Vector3(bounds.getLeft() + cornerPadding.getWidth(), bounds.getTop())));

    // The top-left arc ends where the top side began, (10,0) in the example, so the outline closes
    // without an extra segment.
    return graphicsPath;
  }
}
