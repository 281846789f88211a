package com.belvovio.viewer.internal.drawing2;

import com.belvovio.viewer.internal.core.graphics.shapes.drawing.common.color.Font2;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.common.color.FontFamily2;
import com.belvovio.viewer.internal.color.GraphicsRenderer;
import com.belvovio.viewer.internal.color.Pen;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.common.color.Point2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.common.color.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.common.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextStyle;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.common.color.adapters.AdaptiveResampler;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.common.color.drawing2.geom.GradientSource;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.common.color.typography.layout.TextLayouter;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.common.color.typography.layout.TextLine;
import com.belvovio.viewer.internal.core.graphics.shapes.system.diagnostics.ExceptionLogger;
import com.belvovio.viewer.internal.pdf.content.CanvasPainter;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

/**
 * Represents a series of connected lines and curves.
 */
public class PathBuilder extends AdaptiveResampler {
    /**
     * The same instance is handed to the superclass. Every add method appends to it, and widen and
     * flatten hand a rebuilt path to replacePath.
     */
    private GradientSource path;

    /**
     * Initializes a new instance of the PathBuilder class with fill mode 0.
     */
    public PathBuilder() {
        // Fill mode 0 maps to fill rule 0; see setFillMode.
        this(0);
    }

    /**
     * Initializes a new instance of the PathBuilder class wrapping the given path.
     */
    public PathBuilder(GradientSource _path) {
        super(_path);
        this.path = _path;
    }

    /**
     * Initializes a new instance of the PathBuilder class with the specified
     * fill mode.
     *
     * @param fillMode a fill mode that determines how the interior of this
     *                 PathBuilder is filled.
     */
    public PathBuilder(int fillMode) {
        this(new GradientSource());
        // Set after the delegated constructor because the fill rule lives on the path it creates.
        setFillMode(fillMode);
    }

    /**
     * Initializes a new instance of the PathBuilder class with the
     * specified PointF array and the byte array.
     *
     * @param pts   An array of the Point2F structures that defines the path.
     * @param types An array of byte that specifies the line and curve types as well as other
     *              additional data for each point in the path.
     */
    public PathBuilder(PointF2[] pts, byte[] types) {
        this(pts, types, 0);
    }

    /**
     * Initializes a new instance of the PathBuilder class with the
     * specified PointF array and the byte array and fill mode.
     *
     * @param pts      An array of the Point2F structures that defines the path.
     * @param types    An array of byte that specifies the line and curve types as well as other
     *                 additional data for each point in the path.
     * @param fillMode a fill mode that determines how the interior of this
     *                 PathBuilder is filled.
     */
    public PathBuilder(PointF2[] pts, byte[] types, int fillMode) {
        this(new GradientSource());
        setFillMode(fillMode);
        // Points are replayed into the fresh path. types needs an entry for every point and
        // follows the encoding read by addPoints.
        this.addPoints(pts, types);
    }

    /**
     * Creates an exact copy of this PathBuilder.
     *
     * @return The PathBuilder this method creates, cast as an object.
     */
    @Override
    protected Object clone() {
        // The copy wraps a clone of the path instead of sharing this one.
        return new PathBuilder((GradientSource) this.getPath().clone());
    }

    /**
     * Gets the GradientSource instance.
     *
     * @return The GradientSource instance.
     */
    public GradientSource getPath() {
        return this.path;
    }

    /**
     * Determines how the interior of this PathBuilder is filled.
     *
     * @param Value The fill mode.
     */
    public void setFillMode(int Value) {
        // Only 0 selects fill rule 0; every other value, negatives included, selects rule 1.
        if (Value == 0) {
            this.getPath().setFillRule(0);
        } else {
            this.getPath().setFillRule(1);
        }
    }

    /**
     * Gets the points and point types that make up the path.
     *
     * @return The path data of this path.
     */
    public PathData getPathData() {
        return this.getPath().getPathData();
    }

    /**
     * Gets an array of Point structures that specifies the coordinates through which the path is constructed.
     *
     * @return An array of Point structures that specifies the coordinates through which the path is constructed.
     */
    public PointF2[] getPoints() {
        return this.getPathData().getPoints();
    }

    /**
     * Gets an array of byte values that specifies the type of points that make up the path.
     *
     * @return An array of byte values that specifies the type of points that make up the path.
     */
    public byte[] getPointTypes() {
        return this.getPathData().getTypes();
    }

    /**
     * Gets a value that indicates the number of elements in the PointF array.
     *
     * @return The number of elements in the PointF array.
     */
    public int getPointCount() {
        return this.getPath().getPointCount();
    }

    /**
     * Creates an exact copy of this PathBuilder.
     *
     * @return The PathBuilder this method creates, cast as an object.
     */
    public PathBuilder copy() {
        return (PathBuilder) this.clone();
    }

    public void flush() {
    }

    /**
     * Goes through flush, so an override of flush also runs on finish.
     */
    public void finish() {
        this.flush();
    }

    /**
     * Adds an elliptical arc to the current figure and moves the current
     * point to the end of the arc.
     *
     * @param rect       A RectangleF structure that defines the boundaries of the ellipse.
     * @param startAngle The starting angle of the arc, measured in degrees clockwise from the x-axis.
     * @param sweepAngle The angle between startAngle and the end of the arc.
     */
    public void addArc(RectangleF2 rect, float startAngle, float sweepAngle) {
        this.addArc(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    /**
     * Appends an elliptical arc to the current figure.
     *
     * @param x          The x-coordinate of the upper-left corner of the bounding rectangle that
     *                   defines the ellipse from which the arc is drawn.
     * @param y          The y-coordinate of the upper-left corner of the bounding rectangle that
     *                   defines the ellipse from which the arc is drawn.
     * @param width      Width of the bounding rectangle that defines the ellipse from which the arc is drawn.
     * @param height     Height of the bounding rectangle that defines the ellipse from which the arc is drawn.
     * @param startAngle The starting angle of the arc, measured in degrees clockwise from the x-axis.
     * @param sweepAngle The angle between startAngle and the end of the arc.
     */
    public void addArc(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        RectangularShape arc;

        if (sweepAngle >= 360) {
            // general case for ellipse (doesn't matter start angle) or full circle
            arc = new java.awt.geom.Ellipse2D.Float(x, y, width, height);
        } else {
            // Below a full turn, the angles are measured from the x-axis and must become Arc2D
            // angles, which are relative to the frame. Width over height, squared, scales the
            // tangent inside toEllipseAngle.
            double kx = width / height;
            double sq = kx * kx;

            kx = toEllipseAngle(sq, startAngle);
            // The sweep is the difference of the converted end and start, not the converted sweep,
            // because the conversion is not linear. On a 200x100 box, 0 to 45 becomes 0 to 63.43,
            // a sweep of 63.43.
            double sweep = toEllipseAngle(sq, startAngle + sweepAngle) - kx;

            // Both are negated because these angles run clockwise from the x-axis while Arc2D
            // angles run counterclockwise on screen. Arc type 0 is OPEN, and appendConnected joins
            // the arc to the current figure.
            arc = new java.awt.geom.Arc2D.Double(x, y, width, height, -kx, -sweep, 0);
        }
        this.getPath().appendConnected(arc);
    }

    /**
     * Adds a Bézier spline to the current figure.
     *
     * @param pt1 A PointF structure that represents the starting point of the curve.
     * @param pt2 A PointF structure that represents the first control point for the curve.
     * @param pt3 A PointF structure that represents the second control point for the curve.
     * @param pt4 A PointF structure that represents the endpoint of the curve.
     */
    public void addBezier(PointF2 pt1, PointF2 pt2, PointF2 pt3, PointF2 pt4) {
        this.addBezier(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(), pt4.getY());
    }

    /**
     * Adds a Bézier spline to the current figure.
     *
     * @param x1 The x-coordinate of the starting point of the curve.
     * @param y1 The y-coordinate of the starting point of the curve.
     * @param x2 The x-coordinate of the first control point of the curve.
     * @param y2 The y-coordinate of the first control point of the curve.
     * @param x3 The x-coordinate of the second control point of the curve.
     * @param y3 The y-coordinate of the second control point of the curve.
     * @param x4 The x-coordinate of the endpoint of the curve.
     * @param y4 The y-coordinate of the endpoint of the curve.
     */
    public void addBezier(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        CubicCurve2D.Float obj = new CubicCurve2D.Float(x1, y1, x2, y2, x3, y3, x4, y4);
        this.getPath().appendConnected(obj);
    }

    /**
     * Adds a sequence of connected Bézier splines to this path.
     *
     * @param points Array of PointF structures that represent the endpoints and control points of the
     *               Bézier splines.
     */
    public void addBeziers(PointF2[] points) {
        // Expects 3n+1 points. The first four make one curve, and each further three (two controls
        // and an end) continue from the previous end, so seven points give two curves. Lengths
        // below 4 or not of this form fail with ArrayIndexOutOfBoundsException.
        if (points == null) {
            throw new IllegalArgumentException("points");
        }

        this.addBezier(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY(), points[2].getX(), points[2].getY(),
                points[3].getX(), points[3].getY());
        for (int i = 4; i < points.length; i += 3) {
            this.getPath().curveToPoints(points[i].getX(), points[i].getY(), points[i + 1].getX(), points[i + 1].getY(), points[i + 2]
                    .getX(), points[i + 2].getY());
        }
    }

    /**
     * Adds an ellipse to the current path.
     *
     * @param x      The x-coordinate of the top-left corner of the bounding rectangle that defines
     *               the ellipse.
     * @param y      The y-coordinate of the top-left corner of the bounding rectangle that defines
     *               the ellipse.
     * @param width  Width of the bounding rectangle that defines the ellipse.
     * @param height Height of the bounding rectangle that defines the ellipse.
     */
    public void addEllipse(float x, float y, float width, float height) {
        Ellipse2D.Float el = new Ellipse2D.Float(x, y, width, height);
        // false keeps the ellipse as its own figure instead of joining it to the current one.
        this.getPath().appendShape(el, false);
    }

    /**
     * Adds an ellipse to the current path.
     *
     * @param rect Rectangle structure that represents the bounding rectangle that defines the
     *             ellipse.
     */
    public void addEllipse(RectangleF2 rect) {
        this.addEllipse(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Adds a line segment to the current figure.
     *
     * @param x1 The x-coordinate of the starting point of the line.
     * @param y1 The y-coordinate of the starting point of the line.
     * @param x2 The x-coordinate of the endpoint of the line.
     * @param y2 The y-coordinate of the endpoint of the line.
     */
    public void addLine(float x1, float y1, float x2, float y2) {
        Line2D.Float l = new Line2D.Float(x1, y1, x2, y2);

        // Appended connected to the current figure, unlike addEllipse.
        getPath().appendConnected(l);
    }

    /**
     * Adds a line segment to the current figure.
     *
     * @param pt1 PointF structure that represents the starting point.
     * @param pt2 PointF structure that represents the endpoint.
     */
    public void addLine(PointF2 pt1, PointF2 pt2) {
        this.addLine(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    /**
     * Adds a sequence of line segments to the current figure.
     *
     * @param points Array of PointF that represents the points that define the line segments to
     *               add. The current point is moved to the endpoint of the last line segment.
     */
    public void addPolyline(PointF2[] points) {
        if (points == null) {
            throw new IllegalArgumentException("points can not be null");
        }

        // An empty array adds nothing.
        if (points.length == 0) {
            return;
        }

        //  ensure we call the right path method
        if (this.getPath().isFigureClosed()) {
            this.getPath().moveToPoint(points[0].getX(), points[0].getY());
        } else {
            this.getPath().lineToPoint(points[0].getX(), points[0].getY());
        }

        for (int i = 1; i < points.length; i++) {
            this.getPath().lineToPoint(points[i].getX(), points[i].getY());
        }
    }

    /**
     * Adds a pie section (an elliptical arc closed through the center of the ellipse) to the current path.
     *
     * @param x          The x-coordinate of the upper-left corner of the bounding rectangle that
     *                   defines the ellipse from which the pie section is drawn.
     * @param y          The y-coordinate of the upper-left corner of the bounding rectangle that
     *                   defines the ellipse from which the pie section is drawn.
     * @param width      Width of the bounding rectangle that defines the ellipse from which the
     *                   pie section is drawn.
     * @param height     Height of the bounding rectangle that defines the ellipse from which the
     *                   pie section is drawn.
     * @param startAngle The starting angle of the arc, measured in degrees clockwise from the x-axis.
     * @param sweepAngle The angle between startAngle and the end of the arc.
     */
    public void addChord(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // Same angle conversion as addArc, but the PIE closure runs both ends of the arc back to
        // the center, and the result is appended as a separate figure rather than connected.
        RectangularShape arc;

        if (sweepAngle >= 360) {
            // general case for ellipse (doesn't matter start angle) or full circle
            arc = new java.awt.geom.Ellipse2D.Float(x, y, width, height);
        } else {
            double kx = width / height;
            double sq = kx * kx;

            kx = toEllipseAngle(sq, startAngle);
            double sweep = toEllipseAngle(sq, startAngle + sweepAngle) - kx;

            arc = new java.awt.geom.Arc2D.Double(x, y, width, height, -kx, -sweep, java.awt.geom.Arc2D.PIE);
        }

        this.getPath().appendShape(arc, false);
    }

    /**
     * Adds a pie section to the current path.
     *
     * @param rect       Rectangle structure that represents the bounding rectangle that defines the
     *                   ellipse from which the pie section is drawn.
     * @param startAngle The starting angle of the arc, measured in degrees clockwise from the x-axis.
     * @param sweepAngle The angle between startAngle and the end of the arc.
     */
    public void addChord(Rectangle2 rect, float startAngle, float sweepAngle) {
        this.addChord(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    /**
     * Adds a polygon to the current figure.
     *
     * @param points Array of PointF that represent the vertices of the polygon.
     */
    public void addPolygon(PointF2[] points) {
        // The polygon always begins its own figure with a move and is closed at the end, so it
        // never joins an open figure. Fewer than three vertices is rejected.
        if (points == null) {
            throw new IllegalArgumentException("points can not be null");
        }

        if (points.length < 3) {
            throw new IllegalArgumentException("Invalid parameter used. points.length can not be less than three.");
        }

        //  ensure we always call the right path method
        getPath().moveToPoint(points[0].getX(), points[0].getY());

        for (int i = 1; i < points.length; i++) {
            getPath().lineToPoint(points[i].getX(), points[i].getY());
        }
        //  close the polygon
        getPath().closeFigure();
    }

    /**
     * Adds a rectangle to the current path.
     *
     * @param x      The x-coordinate of the upper-left corner of the rectangle.
     * @param y      The y-coordinate of the upper-left corner of the rectangle.
     * @param width  Width of the rectangle.
     * @param height Height of the rectangle.
     */
    public void addRectangle(float x, float y, float width, float height) {
        //  ensure we always call the right path method
        getPath().moveToPoint(x, y);
        // Corners run top-left, top-right, bottom-right, bottom-left in y-down coordinates;
        // negative sizes mirror that order. The figure is always new and closed.
        getPath().lineToPoint(x + width, y);
        getPath().lineToPoint(x + width, y + height);
        getPath().lineToPoint(x, y + height);
        //  close the rectangle
        getPath().closeFigure();
    }

    /**
     * Adds a rectangle to the current path.
     *
     * @param rect Rectangle structure that represents the rectangle to add.
     */
    public void addRectangle(RectangleF2 rect) {
        this.addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Adds a rectangle to the current path.
     *
     * @param rect Rectangle structure that represents the rectangle to add.
     */
    public void addRectangle(Rectangle2 rect) {
        this.addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Adds the specified PathBuilder object to this path.
     *
     * @param addingPath   PathBuilder object to add to this path.
     * @param connectPaths Value indicating whether to append the first figure of the
     *                     <paramref name="addingPath" /> path to the last figure in this path; false to
     *                     start a new figure.
     */
    public void addPath(PathBuilder addingPath, boolean connectPaths) {
        // Joining happens only when this path's current figure and the added path are both open. A
        // closed figure on either side forces a new figure.
        if (this.getPath().isFigureClosed() || addingPath.getPath().isFigureClosed()) {
            //  do not break figure
            connectPaths = false;
        }

        this.getPath().appendShape(addingPath.getPath(), connectPaths);
    }

    /**
     * Gets the current point of this PathBuilder object.
     *
     * @return This method returns a PointF structure that represents the current point of
     * this PathBuilder object.
     */
    public PointF2 getCurrentPoint() {
        return this.getPath().getCurrentPointF();
    }

    /**
     * Starts a new figure without closing the current figure. All subsequent points added to the path
     * are added to this new figure.
     */
    public void startFigure() {
        this.getPath().startNewFigure();
    }

    /**
     * Returns a bounding rectangle for this PathBuilder object.
     *
     * @param matrix A Matrix object that represents a geometric transform to apply to the path
     *               before the bonding rectangle is calculated.
     * @return This method returns a RectangleF structure that represents the bounding
     * rectangle for this PathBuilder.
     */
    public RectangleF2 getBounds(Matrix2 matrix) {
        return this.getBounds(matrix, null);
    }

    /**
     * Returns a bounding rectangle for this PathBuilder object.
     *
     * @param matrix A Matrix object that represents a geometric transform to apply to the path
     *               before the bonding rectangle is calculated.
     * @param pen    A Pen object that represents a width of the stroke to add to the path
     *               before the bonding rectangle is calculated. This parameter can be null.
     * @return This method returns a RectangleF structure that represents the bounding
     * rectangle for this PathBuilder.
     */
    public RectangleF2 getBounds(Matrix2 matrix, Pen pen) {
        // The pen must implement Stroke, or the cast throws ClassCastException. Bounds of the
        // stroked outline include the stroke width.
        Shape shape = this.getPath();

        if (pen != null) {
            shape = ((Stroke) pen).createStrokedShape(shape);
        }

        Rectangle2D rect = shape.getBounds2D();
        // The matrix transforms the bounding box, not the path, so a rotation can inflate the
        // result. A circle of diameter 10 rotated 45 degrees reports about 14.14 square instead of
        // 10.
        if (matrix != null) {
            shape = matrix.toAffineTransform().createTransformedShape(rect);
            rect = shape.getBounds2D();
        }

        return new RectangleF2((float) rect.getX(), (float) rect.getY(), (float) rect.getWidth(), (float) rect
                .getHeight());
    }

    /**
     * Applies a transform matrix to this PathBuilder object.
     *
     * @param matrix A Matrix object that represents a transformation to apply to this PathBuilder.
     */
    public void transform(Matrix2 matrix) {
        // A null matrix leaves the path unchanged.
        if (matrix == null) {
            return;
        }

        this.getPath().applyTransform(matrix.toAffineTransform());
    }

    /**
     * Adds a spline curve to the current figure.
     *
     * @param points Array of PointF structures that define the spline.
     */
    public void addCurve(PointF2[] points) {
        // Default tension is 0.5.
        this.addCurve(points, 0.5f);
    }

    /**
     * Adds a spline curve to the current figure.
     *
     * @param points  Array of PointF structures that define the spline.
     * @param tension Value that specifies the tension of the curve.
     */
    public void addCurve(PointF2[] points, float tension) {
        // Uses every point: points.length - 1 segments starting at index 0.
        this.addCurve(points, 0, points.length - 1, tension);
    }

    /**
     * Adds a spline curve to the current figure.
     *
     * @param points    Array of PointF structures that define the spline.
     * @param offset    The index of the element in the array that is used as the first element
     *                  in the curve.
     * @param numberOfSegments Specifies  amount of segments to draw.
     * @param tension   Value that specifies the tension of the curve.
     */
    public void addCurve(PointF2[] points, int offset, int numberOfSegments, float tension) {
        // pts holds numberOfSegments + 3 points: the curve points plus one neighbor on each side,
        // which the end tangents need. Where no real neighbor exists, the end point is repeated,
        // so A, B, C over the whole array become A, A, B, C, C.
        int numOfCurves = numberOfSegments + 1;
        float[] pts = new float[(numOfCurves * 2) + 4];
        // index starts just past the last curve point, so offset + numberOfSegments + 1 must not
        // exceed points.length.
        int index = offset + numOfCurves;
        int cPoints = pts.length;

        // There is no point after the curve, so the last point fills the trailing neighbor slot as
        // well as its own.
        if (index == points.length) {
            index--;

            cPoints--;
            pts[cPoints] = points[index].getY();
            cPoints--;
            pts[cPoints] = points[index].getX();
        }

        while (cPoints > 0 && index >= 0) {
            cPoints--;
            pts[cPoints] = points[index].getY();
            cPoints--;
            pts[cPoints] = points[index].getX();

            index--;
        }

        // Source points ran out before slot 0 was filled, which happens only when offset is 0. The
        // first point then doubles as its own leading neighbor.
        if (cPoints > 0) {
            pts[1] = points[0].getY();
            pts[0] = points[0].getX();
        }

        // An open figure is continued with a line to the first curve point; after a closed one, a
        // new figure starts there.
        addCurveSegments(pts, !getPath().isFigureClosed(), tension);
    }

    /**
     * Converts a cardinal spline to cubic Béziers. pts[0..1] and the last pair serve only as
     * neighbors, and one curve is drawn between each consecutive pair of inner points. Each point
     * P gets controls at P ± tension/3 × (next − previous). With tension 0.5, previous (0,0) and
     * next (6,0), the controls sit 1 unit either side of P along x.
     */
    void addCurveSegments(float[] pts, boolean lineToFirst, float tension) {
        float t = tension / 3.0f;

        if (lineToFirst) {
            this.getPath().lineToPoint(pts[2], pts[3]);
        } else {
            this.getPath().moveToPoint(pts[2], pts[3]);
        }

        float x1 = pts[4] - pts[0];
        float y1 = pts[5] - pts[1];

        float x2 = pts[2] + (t * x1);
        float y2 = pts[3] + (t * y1);

        int end = pts.length - 4;
        // Each pass draws from the point at float index i to the one at i+2. The points at i+4 and
        // i set the incoming control, while x2, y2 carry the outgoing control of the previous
        // point.
        for (int i = 2; i < end; i += 2) {
            int k = i;
            int i1 = k++, i2 = k++, i3 = k++, i4 = k++, i5 = k++, i6 = k++;

            x1 = pts[i5] - pts[i1];
            y1 = pts[i6] - pts[i2];

            float x3 = pts[i3] - (t * x1);
            float y3 = pts[i4] - (t * y1);

            this.getPath().curveToPoints(x2, y2, x3, y3, pts[i3], pts[i4]);
            x2 = pts[i3] + (t * x1);
            y2 = pts[i4] + (t * y1);
        }
    }

    /**
     * Adds the outline of a string to this path.
     *
     * @param str         String that specifies the text to add.
     * @param family      FontFamily that specifies the font in which to draw str.
     * @param style       FontStyle that specifies the style of text.
     * @param emSize      Size of the em square for text.
     * @param origin      PointF structure that specifies the upper-left corner of the drawn text.
     * @param textStyle A TextStyle enumeration that specifies the font format.
     */
    public void addString(String str, FontFamily2 family, int style, float emSize, Point2 origin, TextStyle textStyle) {
        Font2 f = new Font2(family, emSize, style, 0);
        // Positive infinity for both limits passes no width or height bound to the layout.
        this.addString(str, f, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, textStyle);
    }

    /**
     * Adds the outline of a string to this path.
     *
     * @param text        String that specifies the text to add.
     * @param family      FontFamily that specifies the font in which to draw str.
     * @param style       FontStyle that specifies the style of text.
     * @param size        Size of the em square for text.
     * @param layoutRect  RectangleF structure that specifies the layout rectangle in which to draw the string.
     * @param textStyle A TextStyle enumeration that specifies the font format.
     */
    public void addString(String text, FontFamily2 family, int style, float size, RectangleF2 layoutRect, TextStyle textStyle) {
        Font2 f = new Font2(family, size, style, 0);
        this.addString(text, f, layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), textStyle);
    }

    /**
     * Adds the outline of a text to this path.
     *
     * @param str         The String to draw.
     * @param aFont       The Font that is used to draw the string.
     * @param xOffset     The x-coordinate at which the text is placed.
     * @param yOffset     The y-coordinate at which the text is placed.
     * @param maxWidth    The max width available for drawing
     * @param maxHeight   The max height available for drawing
     * @param textStyle A TextStyle enumeration that specifies the font format.
     */
    void addString(String str, Font2 aFont, float xOffset, float yOffset, float maxWidth, float maxHeight, TextStyle textStyle) {
        // The family may be swapped for the one resolveFontName returns for this text. Any failure
        // is logged and the original font is kept.
        try {
            String fontName = GraphicsRenderer.resolveFontName(str, aFont.getFamily().getName(), aFont.getStyle());

            if (!fontName.equals(aFont.getFamily().getName())) {
                aFont = new Font2(fontName, aFont.getSize(), aFont.getStyle());
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }

        str = CanvasPainter.normalize(str);

        TextLayouter textLayout = new TextLayouter(str, aFont, textStyle, maxWidth, maxHeight, null);
        TextLine textLine = null;

        // The element count before the text is recorded, so the final transform touches only the
        // elements added here.
        int startPos = getPath().getElementCount();
        for (int i = 0; (textLine = textLayout.nextLine()) != null; i++) {
            TextLayout lineLayout = new TextLayout(textLine.getText(), aFont.getAwtFont(), textLayout.getGraphics().getFontRenderContext());

            AffineTransform transform = (AffineTransform) textLayout.getTransform().clone();

            if (textLayout.getFormat().isVertical()) {
                transform.translate(yOffset + textLine.getTop(), -(xOffset + textLine.getLeft()));
            } else {
                float offsetY = yOffset + textLine.getTop();
                // Only the first line is pushed down by half its height; later lines are placed at
                // their top.
                if (i == 0) {
                    offsetY += textLine.getHeight() / 2.0f;
                }

                transform.translate(xOffset + textLine.getLeft(), offsetY);
            }

            // Each line's outline is appended as a separate figure, not joined to what precedes
            // it.
            getPath().appendShape(lineLayout.getOutline(transform), false);
        }

        AffineTransform transform = textLayout.getResultTransform();

        // A block-wide transform from the layout is applied afterwards, only to the range that
        // starts at startPos.
        if (transform != null) {
            getPath().transformRange(transform, startPos, getPath().getElementCount() - startPos);
        }
    }

    /**
     * If the current figure is open then this method closes it.
     * This is a convenience function for a common path operation.
     * If the current figure is already closed then this method does nothing.
     */
    public void closeIfOpen() {
        if (!getPath().isFigureClosed()) {
            getPath().closeFigure();
        }
    }

    /**
     * Deletes the contents of the PathBuilder object, leaving an empty and open path.
     */
    public void clear() {
        this.getPath().clearPath();
    }

    /**
     * Replaces the path with the outline of its stroke drawn with the pen, then flattens it.
     *
     * @param pen A Pen object that determines the width, of the stroke.
     */
    public void widen(Pen pen) {
        this.widen(pen, null);
    }

    /**
     * Replaces the path with the outline of its stroke drawn with the pen, then flattens it.
     *
     * @param pen    A Pen object that determines the width, of the stroke.
     * @param matrix A Matrix object that represents a transform to apply while drawing the widened path.
     */
    public void widen(Pen pen, Matrix2 matrix) {
        // Default flatness is 2/3.
        this.widen(pen, matrix, 2 / 3f);
    }

    /**
     * Replaces the path with the outline of its stroke drawn with the pen, then flattens it.
     *
     * @param pen       A Pen object that determines the width, of the stroke.
     * @param matrix    A Matrix object that represents a transform to apply while
     *                  drawing the widened path. The value can be null.
     * @param flatness A float value that specifies the maximum allowable deviation of a pixel
     *                  from the true point on the path. You get better performance by adjusting flatness
     *                  values as high as you can because fewer line segments are necessary.
     */
    public void widen(Pen pen, Matrix2 matrix, float flatness) {
        if (pen == null) {
            throw new IllegalArgumentException("pen");
        }

        // The stroke outline of this whole builder replaces the path. The path then describes the
        // area covered by the pen, not the original lines.
        GradientSource gp = new GradientSource(pen.createStroke().createStrokedShape(this));
        this.replacePath(gp);

        // Flattening afterwards turns the outline's curves into line segments, applying the matrix
        // if given.
        this.flatten(matrix, flatness);
    }

    /**
     * Applies the specified transformation and then flattens the curves in the path.
     *
     * @param matrix    A Matrix object that represents the transformation to apply.
     * @param flatness A float value that specifies the maximum allowable deviation of a pixel
     *                  from the true point on the path. You get better performance by adjusting flatness
     *                  values as high as you can because fewer line segments are necessary.
     */
    public void flatten(Matrix2 matrix, float flatness) {
        AffineTransform tx = null;

        if (matrix != null) {
            tx = matrix.toAffineTransform();
        }

        // Under the Shape contract, an iterator with flatness yields only moves, lines and closes.
        // The transform, if any, is baked into the new points, and no curves survive.
        PathIterator iterator = this.getPath().getPathIterator(tx, flatness);

        GradientSource gp = new GradientSource();
        gp.appendIterator(iterator, false);

        this.replacePath(gp);
    }

    /**
     * Existing data is cleared first. types[0] is read even when the points array is empty, so
     * types needs at least one entry and one per point. Codes other than 0, 1 and 3 add nothing
     * for their point.
     */
    private void addPoints(PointF2[] _points, byte[] types) {
        this.getPath().clearData();
        // the low three bits hold the point type: 0 starts a figure, 1 is a line, 3 a bezier
        //  ensure we always call the right path method
        if ((types[0] & 7) != 0)
            this.getPath().moveToPoint(_points[0].getX(), _points[0].getY());

        // When the first type is not a start, the move above supplies one. The first point still
        // passes through the switch, so a line code draws a zero-length line to itself.
        for (int i = 0; i < _points.length; i++) {
            switch (types[i] & 7) {
                case 0:
                    this.getPath().moveToPoint(_points[i].getX(), _points[i].getY());
                    break;
                case 1:
                    this.getPath().lineToPoint(_points[i].getX(), _points[i].getY());
                    break;
                case 3:
                    float x1 = _points[i].getX(), y1 = _points[i].getY();
                    // A Bézier code consumes three points, advancing i here, so a truncated final
                    // group throws ArrayIndexOutOfBoundsException.
                    i++;
                    float x2 = _points[i].getX(), y2 = _points[i].getY();
                    i++;
                    float x3 = _points[i].getX(), y3 = _points[i].getY();
                    this.getPath().curveToPoints(x1, y1, x2, y2, x3, y3);
                    break;
            }

            // Flags are read from the last point of a Bézier group, since i already points there.
            // 0x80 closes after that point's segment, and 0x20 sets a marker.
            if ((types[i] & 0x80) != 0) {
                //  close the subpath
                this.getPath().closeFigure();
            }

            if ((types[i] & 0x20) != 0) {
                this.getPath().setMarker();
            }
        }
    }

    /**
     * Maps an angle measured from the x-axis to the Arc2D angle of the same ray on an ellipse
     * whose squared width/height ratio is sq. Arc2D puts 45 on the line to the frame corner, so
     * for 200x100 a true 45 becomes atan(2 × tan 45) = 63.43.
     */
    private static double toEllipseAngle(double sq, double angle) {
        double kx = Math.tan(Math.toRadians(angle));
        // acos(1/sqrt(1+u²)) equals atan(|u|), which lies in 0..90 whatever the quadrant; the
        // switch below restores the quadrant.
        kx = Math.toDegrees(Math.acos(1 / Math.sqrt(sq * (kx * kx) + 1)));

        // The quadrant comes from the integer part of |angle|. For 2:1, 120 is quadrant 1, so
        // 73.90 becomes 106.10.
        switch ((Math.abs((int) angle) / 90) & 3) { // computing the quadrant
            case 1:
                kx = 180 - kx;
                break;
            case 2:
                kx = 180 + kx;
                break;
            case 3:
                kx = 360 - kx;
                break;
            case 0:
            default:
        }

        // The sign is restored for negative input, so -45 gives -63.43.
        if (angle < 0) {
            kx = -kx;
        }

        // Whole turns are added back, so 400 maps to 59.21 plus 360, which is 419.21.
        kx += ((int) angle / 360 * 360);
        return kx;
    }
}
