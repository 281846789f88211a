/*
 * Builds a GraphicsPath from polylines, cubic curves and packed point/type arrays. Every operation
 * goes to the one GraphicsPath this builder wraps, which is also handed to PathBase. The
 * constructors that take no path create an empty one and set the fill mode; the array form then
 * decodes the points into segments. The path's figure state decides whether a polyline starts a
 * new subpath or joins the current one.
 */
package com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d;

import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d.geom.GraphicsPath;
import com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.impl.PathBase;

import java.awt.geom.CubicCurve2D;

public class PathBuilder extends PathBase {
    private GraphicsPath path;

    public PathBuilder() {
        this(0);
    }

    public PathBuilder(GraphicsPath path) {
        super(path);
        this.path = path;
    }

    public PathBuilder(int fillMode) {
        this(new GraphicsPath());
        setFillMode(fillMode);
    }


    public PathBuilder(PointF2[] points, byte[] types) {
        this(points, types, 0);
    }

    public PathBuilder(PointF2[] points, byte[] types, int fillMode) {
        this(new GraphicsPath());
        setFillMode(fillMode);
        fillPath(points, types);
    }

    @Override
    protected Object clone() {
        // The clone wraps the path's clone instead of this builder's own path object.
        return new PathBuilder((GraphicsPath)getPath().clone());
    }

    public GraphicsPath getPath() {
        return this.path;
    }


    public void setFillMode(int fillMode) {
        // Any nonzero mode becomes 1, so the path only ever receives 0 or 1.
        if (fillMode == 0) {
            getPath().setFillMode(0);
        } else {
            getPath().setFillMode(1);
        }
    }

    public PathData getPathData() {
        return getPath().getPathData();
    }

    public PointF2[] getPoints() {
        return getPathData().getPoints();
    }


    public void addCubicCurve(PointF2 p1, PointF2 p2, PointF2 p3, PointF2 p4) {
        addCubicCurve(p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(), p3.getY(), p4.getX(), p4.getY());
    }

    public void addCubicCurve(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        CubicCurve2D.Float curve = new CubicCurve2D.Float(x1, y1, x2, y2, x3, y3, x4, y4);
        getPath().append(curve);
    }

    public void addPolyline(PointF2[] points) {
        if (points == null) {
            throw new IllegalArgumentException("points can not be null");
        }
        if (points.length == 0) {
            return;
        }
        // On a new figure the first point starts a subpath; otherwise a line joins it to the
        // current point. So adding (0,0),(5,0) and then (5,5) yields one connected two-segment
        // line.
        if (getPath().isNewFigure()) {
            getPath().moveTo(points[0].getX(), points[0].getY());
        } else {
            getPath().lineTo(points[0].getX(), points[0].getY());
        }
        for (int i = 1; i < points.length; i++) {
            getPath().lineTo(points[i].getX(), points[i].getY());
        }
    }

    public void transform(TransformMatrix transform) {
        if (transform == null)
            return;
        getPath().transform(transform.getTransform());
    }


    public void closeFigure() {
        // closePath is issued only while a figure is in progress.
        if (!getPath().isNewFigure()) {
            getPath().closePath();
        }
    }

    public void startFigure() {
        getPath().startFigure();
    }


    // The low three bits of a type give the point kind; 0x80 closes the subpath, 0x20 sets a marker.
    private void fillPath(PointF2[] points, byte[] types) {
        getPath().reset();
        // When the first type is not a move, a moveTo is done before the loop, so the path has a
        // current point before any line or curve is appended.
        if ((types[0] & 7) != 0) {
            getPath().moveTo(points[0].getX(), points[0].getY());
        }
        for (int i = 0; i < points.length; i++) {
            // Kinds other than 0, 1 and 3 add no segment, though their close and marker bits are
            // still honoured.
            switch (types[i] & 7) {
                case 0:
                    getPath().moveTo(points[i].getX(), points[i].getY());
                    break;
                case 1:
                    getPath().lineTo(points[i].getX(), points[i].getY());
                    break;
                // A curve uses three consecutive points as the two control points and the end
                // point, starting from the previous point. Here i advances by two and the loop
                // adds one more, so types 0,3,3,3 give one move and one cubic.
                case 3:
                    float x1 = points[i].getX();
                    float y1 = points[i].getY();
                    i++;
                    float x2 = points[i].getX();
                    float y2 = points[i].getY();
                    i++;
                    float x3 = points[i].getX();
                    float y3 = points[i].getY();
                    getPath().curveTo(x1, y1, x2, y2, x3, y3);
            }
            // The flags are tested after any curve advance, so the close or marker bit of a curve
            // is read from its last point.
            if ((types[i] & 0x80) != 0) {
                getPath().closePath();
            }
            if ((types[i] & 0x20) != 0) {
                getPath().addMarker();
            }
        }
    }


}
