package com.belvovio.viewer.internal.core.api.toolkit.base.drawml;

import com.belvovio.viewer.internal.core.api.toolkit.base.drawing.ArcBuilder;
import com.belvovio.viewer.internal.core.api.toolkit.base.drawing.ArcSegment;
import com.belvovio.viewer.internal.core.api.toolkit.base.drawing.PathElement;
import com.belvovio.viewer.internal.core.api.toolkit.base.drawing.PathFigure;
import com.belvovio.viewer.internal.core.api.toolkit.base.drawing.Polyline;
import com.belvovio.viewer.internal.core.api.toolkit.base.geometry.Point;
import com.belvovio.viewer.internal.core.api.toolkit.base.geometry.Rect;
import com.belvovio.viewer.internal.core.api.toolkit.base.geometry.Size;

/**
 * DrawmlPresentationRenderHelper class
 */
public class DrawmlPresentationRenderHelper {

    /**
     * Create path
     *
     * @param path            path
     * @param autoCloseFigure is automatically close figure
     */
    public static PathElement createLines(Point[] path, boolean autoCloseFigure) {
        final PathElement figure = new PathElement();
        // Builds a single figure. autoCloseFigure decides whether it is closed.
        final PathFigure dmlPath = PathFigure.fromLines(path, autoCloseFigure);
        figure.addFigure(dmlPath);
        return figure;
    }

    /**
     * Create path of several figures
     *
     * @param path            figures
     * @param autoCloseFigure is automatically close figure
     */
    public static PathElement createPolyLines(Point[][] path, boolean autoCloseFigure) {
        final PathElement figure = new PathElement();
        // One figure per series. An empty outer array gives a path with no figures.
        for (Point[] series : path) {
            final PathFigure dmlPath = PathFigure.fromLines(series, autoCloseFigure);
            figure.addFigure(dmlPath);
        }
        return figure;
    }

    /**
     * Create path of Bezier curves
     *
     * @param path Figure path 
     * @return new path
     */
    public static PathElement createBeziers(Point[] path) {
        final PathElement figure = new PathElement();

        PathFigure dmlPath = PathFigure.fromBeziers(path);
        figure.addFigure(dmlPath);

        return figure;
    }

    /**
     * Create path of an arc
     *
     * @param rect Rect
     * @return new path
     */
    public static PathElement createArc(Rect rect, Point start, Point end) {
        final PathElement figure = new PathElement();

        PathFigure dmlPath = new PathFigure();
        figure.addFigure(dmlPath);

        // The arc is built from its bounding rectangle and its start and end points, as one open
        // figure.
        ArcBuilder rectPoly = new ArcBuilder();
        dmlPath.addArc(rectPoly.createArc(rect.copy(), start.copy(), end.copy()));

        return figure;
    }

    /**
     * Create path of ellipse (whole)
     *
     * @param rect Rect
     * @return new path
     */
    public static PathElement createEllipse(Rect rect) {
        final PathElement figure = new PathElement();

        PathFigure dmlPath = new PathFigure();
        figure.addFigure(dmlPath);

        // A whole-ellipse arc segment filling the rectangle.
        dmlPath.addArc(new ArcSegment(rect.copy()));

        return figure;
    }

    /**
     * Create path of an arc followed by lines through its end and start points
     *
     * @param rect Rect
     * @return new path
     */
    public static PathElement createChord(Rect rect, Point start, Point end) {
        final PathElement figure = new PathElement();

        PathFigure dmlPath = new PathFigure();
        figure.addFigure(dmlPath);

        ArcBuilder rectPoly = new ArcBuilder();
        // Chord and pie both build the arc with direction argument 1.
        ArcSegment arc = rectPoly.createArcWithDirection(rect.copy(), start.copy(), end.copy(), 1);
        dmlPath.addArc(arc);

        // After the arc, the figure runs through the arc's end and back to its start, so the chord
        // edge joins both arc ends.
        Polyline polyline = new Polyline();
        polyline.getPoints().add(arc.getEndPoint().copy());
        polyline.getPoints().add(arc.getStartPoint().copy());
        dmlPath.addPolyline(polyline);

        return figure;
    }

    /**
     * Create path of an arc followed by lines through the ellipse centre to its start point
     *
     * @param rect Rect
     * @return new path
     */
    public static PathElement createPie(Rect rect, Point start, Point end) {
        final PathElement figure = new PathElement();

        PathFigure dmlPath = new PathFigure();
        figure.addFigure(dmlPath);

        ArcBuilder rectPoly = new ArcBuilder();
        ArcSegment arc = rectPoly.createArcWithDirection(rect.copy(), start.copy(), end.copy(), 1);
        dmlPath.addArc(arc);

        Polyline polyline = new Polyline();
        // The arc is followed by the ellipse centre and then its own start point.
        polyline.getPoints().add(new Point(
            (rect.getLeft() + rect.getRight()) / 2.0F, (rect.getTop() + rect.getBottom()) / 2.0F));
        polyline.getPoints().add(arc.getStartPoint().copy());
        dmlPath.addPolyline(polyline);

        return figure;
    }

    /**
     * Create path of rounded rectangle
     *
     * @param rect Rect
     * @param size corner size
     * @return new path
     */
    public static PathElement createRoundRect(Rect rect, Size size) {
        final PathElement figure = new PathElement();

        PathFigure dmlPath = new PathFigure();
        figure.addFigure(dmlPath);

        // The corner size is the full size of a corner ellipse, so its half is the radius.
        // Example: rect 0,0,100,50 with corners 20x10 gives a top edge from x 10 to 90, and a
        // top-right arc in rect 80,0,20,10 from 90,0 to 100,5.
        final Size halfSize = new Size(size.getWidth() / 2.0F, size.getHeight() / 2.0F);

        Polyline polyline = new Polyline();
        polyline.getPoints().add(new Point(rect.getLeft() + halfSize.getWidth(), rect.getTop()));
        polyline.getPoints().add(new Point(rect.getRight() - halfSize.getWidth(), rect.getTop()));
        dmlPath.addPolyline(polyline);

        ArcBuilder rectPoly = new ArcBuilder();
        // Segments run top edge, top-right, right edge, bottom-right, bottom edge, bottom-left,
        // left edge, top-left. Each arc starts where the previous segment ended, and the last arc
        // ends at the start of the top edge.
        dmlPath.addArc(rectPoly.createArc(
            new Rect(rect.getRight() - size.getWidth(), rect.getTop(), size.getWidth(), size.getHeight()),
            new Point(rect.getRight() - halfSize.getWidth(), rect.getTop()),
            new Point(rect.getRight(), rect.getTop() + halfSize.getHeight())
            ));

        polyline = new Polyline();
        polyline.getPoints().add(new Point(rect.getRight(), rect.getBottom() - halfSize.getHeight()));
        dmlPath.addPolyline(polyline);

        dmlPath.addArc(rectPoly.createArc(
            new Rect(rect.getRight() - size.getWidth(), rect.getBottom() - size.getHeight(), size.getWidth(), size.getHeight()),
            new Point(rect.getRight(), rect.getBottom() - halfSize.getHeight()),
            new Point(rect.getRight() - halfSize.getWidth(), rect.getBottom())
            ));

        polyline = new Polyline();
        polyline.getPoints().add(new Point(rect.getLeft() + halfSize.getWidth(), rect.getBottom()));
        dmlPath.addPolyline(polyline);

        dmlPath.addArc(rectPoly.createArc(
            new Rect(rect.getLeft(), rect.getBottom() - size.getHeight(), size.getWidth(), size.getHeight()),
            new Point(rect.getLeft() + halfSize.getWidth(), rect.getBottom()),
            new Point(rect.getLeft(), rect.getBottom() - halfSize.getHeight())
            ));

        polyline = new Polyline();
        polyline.getPoints().add(new Point(rect.getLeft(), rect.getTop() + halfSize.getHeight()));
        dmlPath.addPolyline(polyline);

        dmlPath.addArc(rectPoly.createArc(
            new Rect(rect.getLeft(), rect.getTop(), size.getWidth(), size.getHeight()),
            new Point(rect.getLeft(), rect.getTop() + halfSize.getHeight()),
            new Point(rect.getLeft() + halfSize.getWidth(), rect.getTop())
            ));

        return figure;
    }

}
