package com.belvovio.viewer.internal.c.a.s.c.path;

import com.belvovio.viewer.internal.arrays2.DeepCloneable;
import com.belvovio.viewer.internal.core.api.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.api.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.core.api.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.api.system.exceptions.MaskSpec;
import com.belvovio.viewer.internal.core.api.system.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.core.api.system.exceptions.UnsupportedOptionException;
import com.belvovio.viewer.internal.core.lib.system.graphics.painting.PathDrawer;
import com.belvovio.viewer.internal.c.a.s.c.graphics.FontUtils;
import com.belvovio.viewer.internal.engine.core.shared.imaging.shapes.EllipseShape;
import com.belvovio.viewer.internal.c.a.s.c.shape.BezierPath;
import com.belvovio.viewer.internal.c.a.s.c.shape.Geometry2;
import com.belvovio.viewer.internal.c.a.s.c.shape.PointOrShape;
import com.belvovio.viewer.internal.c.a.s.c.textlayout.LineLayout;
import com.belvovio.viewer.internal.c.a.s.c.textlayout.TextSegment;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.FontFamily2;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.ShapeWrapper;
import com.belvovio.viewer.internal.drawing8.StringFormat2;
import com.belvovio.viewer.internal.core.api.system.drawing.fonts.FontSubstitution;

import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a series of connected lines and curves.
 */
public final class GraphicsPath extends ShapeWrapper implements DeepCloneable
{
    /**
     * Fill mode as the caller gave it. The path itself only receives 0 or 1 through
     * normalizeIndex.
     */
    private int windingRule = 0;
    /**
     * When true, the next add starts a new figure instead of joining the current one.
     */
    private boolean newSubpath = true;
    /**
     * Cached snapshot of points and types, rebuilt by getPathData when modified is set.
     */
    private PathData pathData;

    /**
     * Gets the path.
     */
    public BezierPath getPath()
    {
        // The wrapped shape must always be a BezierPath; appendIterator keeps this by installing a
        // new BezierPath.
        return (BezierPath) getShape();
    }

    public GraphicsPath()
    {
        this(0);
    }

    public GraphicsPath(int fillMode)
    {
        this(new BezierPath());
        // Only 0 and 1 reach the path. Any other value is still stored in windingRule, without the
        // range check that setWindingRule applies.
        if (fillMode == 0 || fillMode == 1)
            this.getPath().setWindingRule(BezierPath.normalizeIndex(fillMode));
        windingRule = fillMode;
        pathData = new PathData(getPath());
    }

    public GraphicsPath(IntPoint[] pt, byte[] types)
    {
        this(pt, types, 0);
    }

    public GraphicsPath(FloatPoint[] pt, byte[] types)
    {
        this(pt, types, 0);
    }

    public GraphicsPath(IntPoint[] pt, byte[] types, int fillMode)
    {
        this(PointOrShape.of(pt), types, fillMode);
    }

    public GraphicsPath(FloatPoint[] pt, byte[] types, int fillMode)
    {
        this(PointOrShape.of(pt), types, fillMode);
    }

    GraphicsPath(PointOrShape[] pt, byte[] types, int fillMode)
    {
        this(new BezierPath());
        this.getPath().setWindingRule(BezierPath.normalizeIndex(fillMode));
        windingRule = fillMode;
        // The points are loaded before the snapshot below is taken.
        setPathData(pt, types);
        pathData = new PathData(getPath());
    }

    private GraphicsPath(BezierPath path)
    {
        super(path);
        pathData = new PathData(path);
    }

    private GraphicsPath(GeneralPath path)
    {
        super(new BezierPath(path));
        pathData = new PathData(path);
    }

    /**
     * Creates and returns an exact copy of this GraphicsPath.
     */
    @Override
    public Object deepClone()
    {
        // The private constructor builds pathData from the cloned path. modified, the fill mode
        // and the pending new-figure flag are copied, so the clone continues the same way.
        GraphicsPath t = new GraphicsPath((BezierPath) getPath().deepClone());
        t.modified = this.modified;
        t.windingRule = this.windingRule;
        t.newSubpath = this.newSubpath;
        return t;
    }

    /**
     * Gets the fill mode of this GraphicsPath.
     */
    public int getWindingRule()
    {
        // Every branch returns the same value as windingRule; the path's own rule is only
        // compared.
        int current = this.getPath().getWindingRule();
        if (current != windingRule) return windingRule;
        if (current == 0) return 0;
        if (current == 1) return 1;
        return current;
    }

    /**
     * Sets the fill mode of this GraphicsPath.
     */
    public void setWindingRule(int value)
    {
        if ((value < 0) || (value > 1))
            throw new UnsupportedOptionException("value");
        this.getPath().setWindingRule(BezierPath.normalizeIndex(value));
        windingRule = value;
    }

    /**
     * Gets the path data of this GraphicsPath.
     */
    public PathData getPathData()
    {
        // Every method that changes the BezierPath must set modified; otherwise the stale cached
        // snapshot is returned. The copy keeps callers from altering the cache.
        if (modified)
        {
            pathData = new PathData(getPath());
            modified = false;
        }
        return (PathData) pathData.deepClone();
    }

    /**
     * Gets an array of PointF structures that represent the points in the path.
     */
    public FloatPoint[] getPoints()
    {
        {
            // An empty path throws instead of returning an empty array; getPointTypes does the
            // same.
            if (getPointCount() > 0)
                return getPathData().getPoints();
            else
                throw new ArgumentException2("Parameter is invalid");
        }
    }

    /**
     * Gets the types of the points in the path.
     */
    public byte[] getPointTypes()
    {

        {
            if (getPathData().getTypes().length > 0)
                return getPathData().getTypes();
            else
                throw new ArgumentException2("Parameter is invalid");
        }
    }

    /**
     * Gets the number of elements in the PathPoints array and the PathTypes array.
     */
    public int getPointCount()
    {
        // Builds a full copy of the path data on every call.
        return this.getPathData().getPoints().length;
    }

    /**
     * Adds an arc to the current figure.
     *
     * @param rect        The Bound of the ellipse.
     * @param startAngle1 The starting angle of the arc.
     * @param sweepAngle1 The angle between startAngle1 and the end of the arc.
     */
    public void addArc(IntRect rect, float startAngle1, float sweepAngle1)
    {
        addArc(
                rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(),
                startAngle1,
                sweepAngle1
        );
    }

    /**
     * Adds an arc to the current figure.
     *
     * @param rect        The Bound of the ellipse.
     * @param startAngle1 The starting angle of the arc.
     * @param sweepAngle1 The angle between startAngle1 and the end of the arc.
     */
    public void addArc(RectangleF2 rect, float startAngle1, float sweepAngle1)
    {
        addArc(
                rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(),
                startAngle1,
                sweepAngle1
        );
    }

    /**
     * Adds an arc to the current figure.
     *
     * @param x           The x-coord. of the upper-left corner of the ellipse.
     * @param y           The y-coord. of the upper-left corner of the ellipse.
     * @param width       Width of the ellipse.
     * @param height      Height of the ellipse.
     * @param startAngle1 The starting angle of the arc.
     * @param sweepAngle1 The angle between startAngle1 and the end of the arc.
     */
    public void addArc(int x, int y, int width, int height, float startAngle1, float sweepAngle1)
    {
        addArc(
                (float) x, (float) y, (float) width, (float) height,
                startAngle1,
                sweepAngle1
        );
    }

    public void addArc(float x, float y, float width, float height, float startAngle, float sweepAngle)
    {
        GraphicsPath gp = buildArc(x, y, width, height, startAngle, sweepAngle, false);
        // Joins the arc to the current figure unless a new figure was requested.
        getPath().append(gp, !consumeNewSubpath());
        // Applies only to non-circular quarter arcs starting at exactly 90 or 270 degrees,
        // compared with float equality.
        if ((width != height) &&
                ((startAngle == 270f) || (startAngle == 90f))
                && (sweepAngle == 90f))
        {
            FloatPoint endPoint = getPath().getLastPoint();
            if (endPoint != null)
            {
                // repeat the end point as a zero-length curve
                getPath().curveTo(endPoint.getX(), endPoint.getY(), endPoint.getX(), endPoint.getY(), endPoint.getX(), endPoint.getY());
            }
        }
        modified = true;
    }

    /**
     * Converts an angle measured from the ellipse centre into the angle Arc2D expects. Arc2D
     * scales its angles to the framing rectangle, so 45 degrees lies on the diagonal. ratio_sq is
     * (width / height) squared. With width twice the height, ratio_sq is 4, and 45 degrees gives
     * acos(1 / sqrt(4 * 1 + 1)), about 63.43 degrees.
     */
    static double toEllipseAngle(double ratio_sq, double deg)
    {
        // acos of 1 / sqrt(ratio_sq * tan^2 + 1) only yields 0 to 90 degrees, and the switch below
        // moves the result into the quadrant of deg. At exactly 90 degrees the double tangent is
        // huge rather than infinite, so the result comes out at 90.
        double tan = Math.tan(Math.toRadians(deg));
        double rad = Math.toDegrees(Math.acos(1D / Math.sqrt(ratio_sq * (tan * tan) + 1D)));
        // Quadrant of |deg|, taken modulo four quarters. For deg = 100 with ratio_sq 4, the base
        // angle is about 84.96, and quadrant 1 turns it into 95.04.
        switch (Math.abs((int) deg) / 90 & 3)
        {
            case 1:
                rad = 180D - rad;
                break;
            case 2:
                rad = 180D + rad;
                break;
            case 3:
                rad = 360D - rad;
                break;
        }

        // Negative input is mirrored, so -100 gives -95.04 for the same ratio.
        if (deg < 0)
            rad = -rad;

        // Whole turns are added back. For 450, (int) 450 / 360 * 360 is 360 and the remainder maps
        // to 90, so 450 maps to 450.
        return rad + (int) deg / 360 * 360;
    }

    /**
     * Adds a cubic Bezier curve to the current figure.
     *
     * @param pt1 Structure that represents the starting point of the curve.
     * @param pt2 Structure that represents the first control point for the curve.
     * @param pt3 Structure that represents the second control point for the curve.
     * @param pt4 Structure that represents the ending point of the curve.
     */
    public void addBezier(FloatPoint pt1, FloatPoint pt2, FloatPoint pt3, FloatPoint pt4)
    {
        addBezier(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(), pt4.getY());
    }

    /**
     * Adds a cubic Bezier curve to the current figure.
     *
     * @param x1 The x-coord. of the starting point of the curve.
     * @param y1 The y-coord. of the starting point of the curve.
     * @param x2 The x-coord. of the first control point for the curve.
     * @param y2 The y-coord. of the first control point for the curve.
     * @param x3 The x-coord. of the second control point for the curve.
     * @param y3 The y-coord. of the second control point for the curve.
     * @param x4 The x-coord. of the ending point of the curve.
     * @param y4 The y-coord. of the ending point of the curve.
     */
    public void addBezier(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4)
    {
        Shape s = new CubicCurve2D.Float(x1, y1, x2, y2, x3, y3, x4, y4);
        getPath().append(s, !consumeNewSubpath());
        modified = true;
    }

    /**
     * Adds a sequence of connected Bezier curves to the current figure.
     *
     * @param points Array of Points that define the curves. The first curve is
     *               defined by the first four points; each additional curve needs three more points.
     */
    private void addBezierChain(PointOrShape[] points)
    {
        if (points == null)
        {
            throw new ArgumentNullException3("points");
        }
        // The first curve takes four points and each further curve three, so 4, 7, 10 and so on
        // are accepted, while 5 or 6 are not.
        if ((points.length < 4) || ((points.length % 3) != 1))
        {
            throw new ArgumentException2("points");
        }

        // create the first curve
        addBezier(points[0].getX().floatValue(), points[0].getY().floatValue(),
                points[1].getX().floatValue(), points[1].getY().floatValue(),
                points[2].getX().floatValue(), points[2].getY().floatValue(),
                points[3].getX().floatValue(), points[3].getY().floatValue());

        // Each further curve starts at the end point of the previous one.
        for (int i = 4; i < points.length; i += 3)
        {
            getPath().curveTo(
                    points[i].getX().floatValue(), points[i].getY().floatValue(),
                    points[i + 1].getX().floatValue(), points[i + 1].getY().floatValue(),
                    points[i + 2].getX().floatValue(), points[i + 2].getY().floatValue()
            );
        }
    }

    public void addBezierChain(IntPoint[] points)
    {
        addBezierChain(PointOrShape.of(points));
    }

    public void addBezierChain(FloatPoint[] points)
    {
        addBezierChain(PointOrShape.of(points));
    }

    /**
     * Adds an EllipseShape with the given bounds as a new figure.
     */
    public void addRect(float x, float y, float width, float height)
    {
        // Appended without connecting, and newSubpath is set so the next add also starts its own
        // figure.
        Shape s = new EllipseShape(x, y, width, height);
        getPath().append(s, false);
        newSubpath = true;
        modified = true;
    }

    public void addRect(RectangleF2 rect)
    {
        addRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void addRect(IntRect rect)
    {
        addRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void addRect(int x, int y, int width, int height)
    {
        addRect((float) x, (float) y, (float) width, (float) height);
    }

    /**
     * Adds a line segment to the current figure.
     */
    public void addLine(float x1, float y1, float x2, float y2)
    {
        Shape s = new Line2D.Float(x1, y1, x2, y2);
        getPath().append(s, !consumeNewSubpath());
        modified = true;
    }

    public void addLine(IntPoint pt1, IntPoint pt2)
    {
        addLine(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    public void addLine(FloatPoint pt1, FloatPoint pt2)
    {
        addLine(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    public void addLine(int x1, int y1, int x2, int y2)
    {
        addLine((float) x1, (float) y1, (float) x2, (float) y2);
    }

    private void addPolyline(PointOrShape[] points)
    {
        if (points == null)
        {
            throw new ArgumentNullException3("Value of 'points' cannot be null");
        }
        if (points.length == 0) // empty array is not supported
        {
            throw new ArgumentException2("Value of 'points' cannot be empty");
        }
        // A new figure starts with moveTo when one was requested or the path reports itself
        // closed. Otherwise the first point is joined with lineTo, which is skipped when it equals
        // the last point, so no zero-length segment is added.
        if ((consumeNewSubpath()) || (getPath().isClosed()))
            getPath().moveTo(points[0].getX().floatValue(), points[0].getY().floatValue());
        else if ((points[0].getX().floatValue() != getLastPoint().getX()) ||
                (points[0].getY().floatValue() != getLastPoint().getY()))
            getPath().lineTo(points[0].getX().floatValue(), points[0].getY().floatValue());
        for (int i = 1; i < points.length; i++)
        {
            getPath().lineTo(points[i].getX().floatValue(), points[i].getY().floatValue());
        }
        modified = true;
    }

    public void addPolyline(IntPoint[] points)
    {
        addPolyline(PointOrShape.of(points));
    }

    public void addPolyline(FloatPoint[] points)
    {
        addPolyline(PointOrShape.of(points));
    }

    public void addPie(float x, float y, float width, float height,
                       float startAngle, float sweepAngle)
    {
        GraphicsPath gp = buildArc(x, y, width, height, startAngle, sweepAngle, true);

        // move the last point of the pie to the front of the path
        FloatPoint[] points = gp.getPoints();
        byte[] types = gp.getPointTypes();
        // getPoints throws on an empty path, and the shift relies on points and types having equal
        // length.
        FloatPoint beginPoint = points[points.length - 1];
        for (int i = types.length - 1; i >= 1; i--)
            points[i] = points[i - 1];
        points[0] = beginPoint;
        // Type 1 is a line. -125 is the byte 0x83: a Bezier point (3) with the close flag 0x80, so
        // the last arc point closes back to the centre.
        types[1] = 1;
        types[types.length - 1] = -125;

        // For a full turn starting at 0, the centre, the arc start and the arc end get the middle
        // height truncated to an integer; y = 10 and height = 25 give 22. A sweep of 0 also passes
        // this test.
        if ((startAngle == 0) && ((sweepAngle % 360) == 0))
        {
            points[0].setY((int) (y + (height / 2)));
            points[1].setY(points[0].getY());
            points[points.length - 1].setY(points[0].getY());
        }
        gp = new GraphicsPath(points, types);
        getPath().append(gp.getPath(), false);
        newSubpath = true;
        modified = true;
    }

    public void addPie(IntRect rect, float startAngle, float sweepAngle)
    {
        addPie(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    private static GraphicsPath buildArc(float x, float y, float width, float height,
                                         float startAngle, float sweepAngle,
                                         boolean whole)
    {
        GraphicsPath res = new GraphicsPath();
        double ratio_sq = width / height; // square of real ratio
        ratio_sq *= ratio_sq;
        double startAngleE = toEllipseAngle(ratio_sq, startAngle);
        // Both ends of the arc are converted, and the extent is their difference, not a converted
        // sweep.
        double arcExtentE = toEllipseAngle(ratio_sq, startAngle + sweepAngle) - startAngleE;
        // A converted extent of 360 or more is drawn as exactly one turn, and the figure is closed
        // at the end.
        boolean full = arcExtentE >= 360D;
        arcExtentE = Math.min(arcExtentE, 360D);

        // Negative extents also take this branch, so a negative sweep is always a single Arc2D
        // whatever its size.
        if (arcExtentE <= 90D)
        {
            // Arc2D angles run counter-clockwise on screen, so negating the start and the extent
            // makes positive angles here run clockwise. Only this piece, or the last piece below,
            // may be a pie with lines to the centre.
            Shape s = new Arc2D.Double(x, y, width, height, -startAngleE, -arcExtentE, whole ? Arc2D.PIE : Arc2D.OPEN);
            res.getPath().append(s, false);
        }
        else
        {
            // split the arc into parts of at most 90 degrees
            boolean first = true;
            // Each 90-degree piece is an open arc, and only the first keeps its moveTo, so later
            // pieces continue the same figure. An extent of 200 gives 90, 90 and a final 20.
            while (arcExtentE > 90D)
            {
                appendShape(res, new Arc2D.Double(x, y, width, height, -startAngleE, -90D, Arc2D.OPEN), first);
                first = false;
                arcExtentE -= 90D;
                startAngleE += 90D;
            }
            Shape s = new Arc2D.Double(x, y, width, height, -startAngleE, -arcExtentE, whole ? Arc2D.PIE : Arc2D.OPEN);
            appendShape(res, s, first);
        }
        if (full)
            res.closeFigureIfAny();
        res.modified = true;
        return res;
    }

    /**
     * Copies the segments of s into path. When f is false, the MOVETO of s is dropped, so s
     * continues from the current point instead of starting a new figure.
     */
    private static void appendShape(GraphicsPath path, Shape s, boolean f)
    {
        PathIterator pathIterator = s.getPathIterator(null);
        final double[] coords = new double[6];
        while (!pathIterator.isDone())
        {

            switch (pathIterator.currentSegment(coords))
            {
                case PathIterator.SEG_MOVETO:
                    if (f)
                        path.getPath().moveTo(coords[0], coords[1]);
                    break;
                case PathIterator.SEG_LINETO:

                    path.getPath().lineTo(coords[0], coords[1]);
                    break;

                case PathIterator.SEG_QUADTO:
                    path.getPath().quadTo(coords[0], coords[1], coords[2], coords[3]);
                    break;

                case PathIterator.SEG_CUBICTO:
                    path.getPath().curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                    break;
                case PathIterator.SEG_CLOSE:
                    path.getPath().closePath();
                    break;
                default:
            }
            pathIterator.next();
        }
        path.modified = true;
    }

    /**
     * Adds a polygon to the current figure.
     *
     * @param points Array of Point structures that represent the vertices of the polygon.
     */
    private void addPolygon(PointOrShape[] points)
    {
        if (points == null)
        {
            throw new ArgumentNullException3("points");
        }
        if (points.length < 3)
        {
            throw new ArgumentException2("Invalid parameter used.");
        }
        // Always starts a new figure whatever newSubpath says; the flag is only set to true
        // afterwards.
        getPath().moveTo(points[0].getX().floatValue(), points[0].getY().floatValue());
        for (int i = 1; i < points.length; i++)
        {
            // A closing point equal to the first is dropped when there are more than three points,
            // because closePath draws that edge. A square given as five points becomes four
            // vertices. With exactly three points, every point is kept.
            if ((points.length > 3) && (i == (points.length - 1)) && points[i].valueEquals(points[0]))
            {
                break;
            }
            getPath().lineTo(points[i].getX().floatValue(), points[i].getY().floatValue());
        }
        getPath().closePath();
        newSubpath = true;
        modified = true;
    }

    public void addPolygon(IntPoint[] points)
    {
        addPolygon(PointOrShape.of(points));
    }

    public void addPolygon(FloatPoint[] points)
    {
        addPolygon(PointOrShape.of(points));
    }

    /**
     * Adds a rectangle to this path; nothing is added unless width and height are positive.
     *
     * @param x1      x-coord. of the upper left corner
     * @param y1      y-coord. of the upper left corner
     * @param width1  width of the rectangle
     * @param height1 height of the rectangle
     */
    public void addRectangle(float x1, float y1, float width1, float height1)
    {
        // A non-positive width or height adds nothing and leaves modified and newSubpath
        // unchanged.
        if ((width1 > 0) && (height1 > 0))
        {
            getPath().moveTo(x1, y1);
            getPath().lineTo(x1 + width1, y1);
            getPath().lineTo(x1 + width1, y1 + height1);
            getPath().lineTo(x1, y1 + height1);
            getPath().closePath();
            newSubpath = true;
            modified = true;
        }
    }

    public void addRectangle(RectangleF2 rect)
    {
        addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void addRectangle(IntRect rect)
    {
        addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Appends a specified path to this path using a connecting line segment if necessary.
     */
    public void addPath(GraphicsPath addingPath, boolean connect)
    {
        if (addingPath == null)
        {
            throw new ArgumentNullException3("Value of 'addingPath' cannot be null");
        }
        // Connecting is refused when a new figure was requested, when this path is closed, or when
        // the added path is closed.
        if ((consumeNewSubpath()) || (getPath().isClosed()) || (addingPath.getPath().isClosed()))
        {
            connect = false;
        }
        getPath().append(addingPath.getPath(), connect);
        modified = true;
    }

    public FloatPoint getLastPoint()
    {
        return getPath().getLastPoint();
    }

    /**
     * Clears the graphics path, eliminating recorded path data but keeping the current fill mode of the path.
     */
    public void clear()
    {
        // clear shape
        getPath().reset();
        modified = true;
    }

    /**
     * Gets a RectangleF structure that represents a bounding rectangle for this path.
     *
     * @return RectangleF
     */
    public RectangleF2 getPathBounds()
    {
        return computeBounds((TransformMatrix) null, (Pen) null);
    }

    /**
     * Gets a RectangleF structure that represents a bounding rectangle for this path.
     *
     * @return RectangleF
     **/
    public RectangleF2 getPathBounds(TransformMatrix matrix)
    {
        return computeBounds(matrix, null);
    }

    /**
     * Computes the bounding rectangle for the specified GraphicsPath.
     *
     * @return RectangleF
     **/
    public RectangleF2 computeBounds(TransformMatrix matrix, Pen pen)
    {
        // Bezier control points are in this list, so for curves the box can be larger than the
        // drawn outline.
        FloatPoint[] p = getPathData().getPoints();
        if (p.length > 0)
        {
            float minx = p[0].getX(), miny = p[0].getY(), maxx = minx, maxy = miny;
            for (int i = 1; i < p.length; i++)
            {
                if (p[i].getX() < minx)
                    minx = p[i].getX();
                if (p[i].getY() < miny)
                    miny = p[i].getY();
                if (p[i].getX() > maxx)
                    maxx = p[i].getX();
                if (p[i].getY() > maxy)
                    maxy = p[i].getY();
            }
            if (pen != null)
            {
                // The pen widens every side by half its width, and by at least 0.5. A pen of width
                // 4 adds 2 on each side.
                final float v = Math.max(pen.getWidth(), 1f) / 2f;
                minx -= v;
                miny -= v;
                maxx += v;
                maxy += v;
            }

            // The result is the axis-aligned bounds of the transformed box. A 45-degree rotation
            // of a 10 by 10 box gives about 14.14 by 14.14.
            if (matrix != null && !matrix.isIdentity())
            {
                final Rectangle2D.Float r = new Rectangle2D.Float(minx, miny, maxx - minx, maxy - miny);
                final Rectangle2D r2 = matrix.getTransform().createTransformedShape(r).getBounds2D();
                return new RectangleF2((float) r2.getX(), (float) r2.getY(),
                        (float) r2.getWidth(), (float) r2.getHeight());
            }

            return RectangleF2.fromLTRB(minx, miny, maxx, maxy);
        }
        else
            return RectangleF2.EMPTY.copy();
    }

    /**
     * Applies the transform operation to every point in a path.
     *
     * @param matrix Matrix object.
     */
    public void transform(TransformMatrix matrix)
    {
        if (matrix == null)
        {
            throw new ArgumentNullException3("matrix");
        }
        getPath().transform(matrix.getTransform());
        modified = true;
    }

    /**
     * Indicates whether the specified Point is contained within this GraphicsPath.
     *
     * @return true if this GraphicsPath object contains the specified Point, false otherwise.
     */
    public boolean containsPoint(FloatPoint point)
    {
        return containsPoint(point.getX(), point.getY(), null);
    }

    /**
     * Indicates whether the point, rounded to whole coordinates, is contained within this GraphicsPath.
     *
     * @return true if this GraphicsPath object contains the specified Point, false otherwise.
     */
    public boolean containsPoint(float x1, float y1, Graphics2 g)
    {
        // Math.round rounds halves up: 2.5 becomes 3, and -2.5 becomes -2.
        return getPath().contains(

                Math.round(x1), Math.round(y1)
        );
    }

    /**
     * Adds a closed curve to the current figure.
     *
     * @param points  Array of Points that define the curve.
     * @param tension Value that specifies the amount that the curve bends between control points.
     *                A zero value causes the curve to form straight lines between the points.
     */
    private void addClosedCurve(PointOrShape[] points, float tension)
    {
        if (points == null)
        {
            throw new ArgumentNullException3("Value of 'points' cannot be null");
        }
        if (points.length < 3)
        {
            throw new ArgumentException2("Value of 'points' is not valid");
        }
        // filled from the end: last point, all points, then the first two points again
        int index = 2 * (points.length + 3);
        float[] coordinates = new float[index];
        coordinates[--index] = points[1].getY().floatValue();
        coordinates[--index] = points[1].getX().floatValue();
        coordinates[--index] = points[0].getY().floatValue();
        coordinates[--index] = points[0].getX().floatValue();
        for (int i = points.length - 1; i >= 0; i--)
        {
            coordinates[--index] = points[i].getY().floatValue();
            coordinates[--index] = points[i].getX().floatValue();
        }
        coordinates[--index] = points[points.length - 1].getY().floatValue();
        coordinates[--index] = points[points.length - 1].getX().floatValue();
        // connect is false, so a closed curve always begins its own figure. closeFigureIfAny then
        // requests a new figure for the next add.
        addCurveFromFloats(coordinates, false, tension);
        closeFigureIfAny();
        modified = true;
    }

    public void addClosedCurve(FloatPoint[] points, float tension)
    {
        addClosedCurve(PointOrShape.of(points), tension);
    }

    /**
     * Adds a spline curve to the current figure with a tension of 0.5.
     *
     * @param points Points Array of Point structures that define the curve.
     */
    public void addCurve(FloatPoint[] points)
    {
        addCurve(points, 0.5f);
    }

    /**
     * Adds a spline curve to the current figure.
     *
     * @param points  Array of Points that define the curve.
     * @param tension Value that specifies the amount that the curve bends between control points.
     */
    private void addCurve(PointOrShape[] points, float tension)
    {
        if (points == null)
        {
            throw new ArgumentNullException3("Value of 'points' cannot be null");
        }
        addCurveSegment(points, 0, points.length - 1, tension);
    }

    public void addCurve(FloatPoint[] points, float tension)
    {
        addCurve(PointOrShape.of(points), tension);
    }

    /**
     * Adds a spline curve to the current figure using a Cardinal spline.
     *
     * @param points             Points Array of Point structures that define the curve.
     * @param offset             Offset from the first element in the points array to the starting point in the curve.
     * @param numberOfSegments   Number of segments included in the curve. A segment is a portion of the curve that resembles a parabola.
     * @param tension            Value that specifies the amount that the curve bends between control points.
     */
    private void addCurveSegment(PointOrShape[] points, int offset, int numberOfSegments, float tension)
    {
        if (points == null)
        {
            throw new ArgumentNullException3("Value of 'points' cannot be null");
        }
        if (points.length < 2)
        {
            throw new ArgumentException2("Value of 'points' is not valid");
        }
        if (numberOfSegments <= 0)
        {
            throw new ArgumentException2("Value of 'numberOfSegments' is not valid");
        }
        if (offset < 0)
        {
            throw new ArgumentException2("Value of 'offset' is not valid");
        }
        // offset + numberOfSegments must index the last point drawn.
        if (offset + numberOfSegments >= points.length)
        {
            throw new ArgumentException2("Value of 'offset' or 'numberOfSegments' is not valid");
        }
        // count points are drawn, plus one neighbour before and one after to set the end tangents.
        // When offset is 0, the first point is doubled as its own neighbour. addCurve on four
        // points builds [p0, p0, p1, p2, p3, p3].
        int count = numberOfSegments + 1;
        int index = count * 2 + 4;
        float[] coordinates = new float[index];
        int i = offset + count;
        // filled from the end; the last point is doubled when the curve ends at the last point
        if (i == points.length)
        {
            i--;
            coordinates[--index] = points[i].getY().floatValue();
            coordinates[--index] = points[i].getX().floatValue();
        }
        for (; (index > 0) && (i >= 0); i--)
        {
            coordinates[--index] = points[i].getY().floatValue();
            coordinates[--index] = points[i].getX().floatValue();
        }
        if (index > 0)
        {
            coordinates[1] = points[0].getY().floatValue();
            coordinates[0] = points[0].getX().floatValue();
        }
        // Joins the current figure unless a new figure was requested or the path is closed.
        addCurveFromFloats(coordinates, !(consumeNewSubpath()) && !(getPath().isClosed()), tension);
    }

    public void addCurveSegment(IntPoint[] points, int offset, int numberOfSegments, float tension)
    {
        addCurveSegment(PointOrShape.of(points), offset, numberOfSegments, tension);
    }

    public void addCurveSegment(FloatPoint[] points, int offset, int numberOfSegments, float tension)
    {
        addCurveSegment(PointOrShape.of(points), offset, numberOfSegments, tension);
    }

    private void addCurveFromFloats(float[] points, boolean connect, float tension)
    {
        // Control points sit tension / 3 times the vector between a point's two neighbours away
        // from that point. With tension 0.5 and neighbours 6 apart along x, the offset is 1.
        // Tension 0 puts the control points on the points, giving straight lines.
        float tangXfactor = tension / 3;
        float tangYfactor = tension / 3;
        if (connect)
        {
            // The start is joined by lineTo only when it differs from the last point.
            if ((points[2] != getLastPoint().getX()) || (points[3] != getLastPoint().getY()))
                getPath().lineTo(points[2], points[3]);
        }
        else
            getPath().moveTo(points[2], points[3]);
        float pdeltaX = points[4] - points[0];
        float pdeltaY = points[5] - points[1];
        float ctrl1x = points[2] + tangXfactor * pdeltaX;
        float ctrl1y = points[3] + tangYfactor * pdeltaY;
        // Pair j runs from 1 to pairs - 3. Each step draws a curve ending at pair j + 1, with pair
        // j + 2 minus pair j as its tangent. The first and last pairs only steer tangents and are
        // never reached.
        for (int i = 2; i < points.length - 4; i += 2)
        {
            int i1 = i;
            int p1x = i1++;
            int p1y = i1++;
            int p2x = i1++;
            int p2y = i1++;
            int p3x = i1++;
            int p3y = i1++;
            pdeltaX = points[p3x] - points[p1x];
            pdeltaY = points[p3y] - points[p1y];
            float ctrl2x = points[p2x] - tangXfactor * pdeltaX;
            float ctrl2y = points[p2y] - tangYfactor * pdeltaY;
            getPath().curveTo(ctrl1x, ctrl1y, ctrl2x, ctrl2y, points[p2x], points[p2y]);
            ctrl1x = points[p2x] + tangXfactor * pdeltaX;
            ctrl1y = points[p2y] + tangYfactor * pdeltaY;
        }
        modified = true;
    }

    /**
     * Adds text to the current path.
     */
    public void addString(String s, FontFamily2 family, int style, float emSize, FloatPoint origin, StringFormat2 format)
    {
        // Infinite width and height leave the layout box unbounded.
        addStringLayout(s, family, emSize, style, 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    private void addStringLayout(String s, FontFamily2 family, float emSize, int style, int pageUnit,
                                 float x, float y,
                                 float width, float height,
                                 StringFormat2 format)
    {
        addStringLayout(s, family, emSize, style, pageUnit, x, y, width, height, format, false);
    }

    private void addStringLayout(String s, FontFamily2 family, float emSize, int style, int pageUnit,
                                 float x, float y,
                                 float width, float height,
                                 StringFormat2 format, boolean closePath)
    {
        if (null == s)
            throw new ArgumentNullException2("Value of 's' cannot be null");
        if (null == family)
            throw new ArgumentException2("Value of 'family' cannot be null");

        // NUL characters are removed before font lookup and layout.
        String target = s.replaceAll("\0", "");

        FontValue cleanFont = null;
        FontValue finalFont = null;

        String subsFace;
        // A non-positive size is replaced by 0.0001 when the font is built.
        if (emSize <= 0.0f)
        {
            cleanFont = new FontValue(family, 0.0001f, style, pageUnit);
            subsFace = FontSubstitution.lookupFace(cleanFont.getName(), target);
            subsFace = FontSubstitution.selectFace(cleanFont, subsFace);
            finalFont = FontSubstitution.deriveFont(cleanFont, subsFace);
        }
        else
        {
            cleanFont = new FontValue(family, emSize, style, pageUnit);
            subsFace = FontSubstitution.lookupFace(cleanFont.getName(), target);
            subsFace = FontSubstitution.selectFace(cleanFont, subsFace);
            finalFont = FontSubstitution.deriveFont(cleanFont, subsFace);
        }
        FontValue font = finalFont;

        font = FontUtils.applyTrackingAdjustment(font, format, 4);

        GraphicsPath gp = new GraphicsPath();

        // The text is laid out in a separate path and then appended, so existing figures are never
        // moved by the alignment transform.
        gp.appendLayout(null, font, cleanFont, subsFace, x, y, width, height, format);
        appendPath(gp);
    }

    private void appendLayout(GraphicsPath source, FontValue font, FontValue cleanFont,
                              String subsFace, float x, float y,
                              float width, float height,
                              StringFormat2 format)
    {
        layoutString(false, source, font, cleanFont, subsFace, x, y, width, height, format);
    }

    private GraphicsPath layoutString(boolean closepath, GraphicsPath source, FontValue font,
                                      FontValue cleanFont, String subsFace, float x, float y,
                                      float width, float height, StringFormat2 format)
    {
        GraphicsPath gp = closepath ? new GraphicsPath() : this;

        FontRenderContext frc = new FontRenderContext(null, true, true);
        LineLayout layout = new LineLayout(null, subsFace, font, cleanFont, frc, format, width, height, false);
        TextSegment line;

        // ll is the point count before the text. The alignment transform starts at coordinate ll *
        // 2, so earlier content stays in place; with 10 points already present, it starts at
        // coordinate 20.
        int ll = gp.getPath().countPoints();
        if ((ll * 2) > 0)
            gp.getPath().addEndIndex(ll);

        if (source == null)
        {
            // italic without a native italic angle is synthesized
            boolean synth = font.isItalic() && (font.getNativeFont().getItalicAngle() == 0f)
                    && !FontSubstitution.isSpecialFamily(font.getFamily());
            while ((line = layout.nextLine()) != null)
            {
                Shape outline = synth ? line.getShape(x, y, font) : line.getBounds(x, y);
                gp.getPath().append(outline, false);
            }
        }
        else
        {
            gp.addPath(source, false);
        }
        gp.closeFigure();

        AffineTransform transform = layout.getAlignmentTransform();
        if (transform != null)
        {
            gp.getPath().transformPoints(transform, ll * 2, gp.getPath().getCoordinateCount() - ll * 2);
        }
        gp.modified = true;
        return gp;
    }

    private void appendPath(GraphicsPath path)
    {
        GraphicsPath gp = new GraphicsPath();
        int ll = getPath().countPoints();
        if ((ll * 2) > 0)
            getPath().addEndIndex(ll);
        gp.addPath(path, false);
        addPath(gp, false);
        closeFigure();
    }

    /**
     * Closes all open figures in this path and starts a new figure.
     */
    public void normalizeFigure()
    {
        // An empty path is left unchanged.
        if (getPointCount() < 1)
        {
            return;
        }
        BezierPath gp = getPath();
        gp.closeSubpaths();
        if (!gp.isClosed())
            gp.closePath();
        newSubpath = true;
        modified = true;
    }

    public void closeFigureIfAny()
    {
        // Closes only a non-empty path; newSubpath and modified are set either way.
        if ((new PathData(getPath()).getTypes().length) > 0)
            getPath().closePath();
        newSubpath = true;
        modified = true;
    }

    public void flatten()
    {
        flatten(null, .25f);
    }

    public void flatten(TransformMatrix matrix, float flatness)
    {
        AffineTransform at = null;
        if (matrix != null)
            at = matrix.getTransform();
        // Only a path with cubic curves is replaced by a flattened copy; any other path is only
        // transformed by the matrix, if one is given.
        if (getPath().hasCubicCurve())
            appendIterator(getPath().getPathIterator(at, flatness));
        else if (at != null)
            getPath().transform(at);
        else
            return;
        modified = true;
    }

    /**
     * Marks the end of the current figure.
     */
    public void closeFigure()
    {
        // Only marks the end of the current figure. Unlike closeFigureIfAny, it neither closes the
        // figure nor sets newSubpath or modified.
        getPath().markSubpathEnd();
    }

    /**
     * Starts new figure
     */
    public void startNewSubpath()
    {
        newSubpath = true;
    }

    /**
     * Converts the outline of this path to a sequence of widened outlines, and then fills the interior of the widened path using the specified brush.
     */
    public void stroke(Pen pen)
    {
        stroke(pen, null);
    }

    /**
     * Converts the outline of this path to a sequence of widened outlines,
     * and then fills the interior of the widened path using the specified brush.
     */
    public void stroke(Pen pen, TransformMatrix matrix)
    {
        stroke(pen, matrix, 2 / 3f);
    }

    public void stroke(Pen pen, TransformMatrix matrix, float flatness)
    {
        if (pen == null)
        {
            throw new ArgumentNullException3("pen");
        }

        // An empty path draws nothing, and a single point throws.
        if (getPointCount() == 0)
        {
            return;
        }
        if (getPointCount() <= 1)
        {
            throw new MaskSpec("Path count must be greater than 1");
        }
        PathDrawer.renderTo(this, pen, matrix, flatness);
        modified = true;
    }

    /**
     * Reads and clears the request for a new figure. Every add that may join the current figure
     * calls it once. In the conditions that use it, it comes first, so the flag is cleared even
     * when another test would already decide.
     */
    private boolean consumeNewSubpath()
    {
        boolean ret = newSubpath;
        newSubpath = false;
        return ret;
    }

    private void appendIterator(PathIterator iterator)
    {
        BezierPath g2d = new BezierPath();
        g2d.append(iterator, false);
        // replace the shape
        setShape(g2d);
    }

    /**
     * Replaces the contents of this path with the given points and point types.
     *
     * @param points path points
     * @param types  byte array with path point types
     */
    void setPathData(FloatPoint[] points, byte[] types)
    {
        setPathData(PointOrShape.of(points), types);
    }

    /**
     * The low three bits of each type select the point kind: 0 starts a figure, 1 is a line and 3
     * is a Bezier point; other kinds add nothing. Flag 0x80 or 0x04 closes the figure after the
     * point, and 0x20 marks the end of a figure. For example, {0, 1, 0x81} gives moveTo, lineTo,
     * then lineTo with a close.
     */
    private void setPathData(PointOrShape[] points, byte[] types)
    {
        if (points == null)
        {
            throw new ArgumentNullException3("Value of 'pts' cannot be null");
        }
        if (types == null)
        {
            throw new ArgumentNullException2("Value of 'types' cannot be null");
        }
        if (points.length != types.length)
        {
            throw new ArgumentException2("Value of 'pts.length' must be equal to 'types.length'");
        }
        getPath().reset();
        // the first point always starts a figure
        if ((types.length > 0) && ((types[0] & 0xFF & 0x07) != 0))
        {
            types[0] = 0;
        }
        for (int i = 0; i < points.length; i++)
        {
            switch (types[i] & 0xFF & 0x07)
            {
                case 0:
                    getPath().moveTo(points[i].getX().floatValue(), points[i].getY().floatValue());
                    break;
                case 1:
                    getPath().lineTo(points[i].getX().floatValue(), points[i].getY().floatValue());
                    break;
                case 3:
                    // A Bezier needs three consecutive kind-3 points; otherwise the whole path is
                    // emptied and the method returns. After the curve, i sits on the end point,
                    // and the flags tested below are that point's.
                    if (((i + 2) >= points.length) || ((types[i + 1] & 0xFF & 0x07) != 3) ||
                            ((types[i + 2] & 0xFF & 0x07) != 3))
                    {
                        // no more points or don't have two more Bezier points in a row
                        setPathData(new FloatPoint[]{}, new byte[]{});
                        modified = true;
                        return;
                    }
                    else
                    {
                        float ctrl1x = points[i].getX().floatValue();
                        float ctrl1y = points[i].getY().floatValue();
                        i += 1;
                        float ctrl2x = points[i].getX().floatValue();
                        float ctrl2y = points[i].getY().floatValue();
                        i += 1;
                        float p2x = points[i].getX().floatValue();
                        float p2y = points[i].getY().floatValue();
                        getPath().curveTo(ctrl1x, ctrl1y, ctrl2x, ctrl2y, p2x, p2y);
                    }
                    break;
                default:
                    break;
            }
            if ((types[i] & 0xFF & 0x80) != 0)
            {
                getPath().closePath();
            }
            // Bit 0x04 lies inside the low three bits, so a point carrying it is never of kind 0,
            // 1 or 3 and adds no segment. It only closes the figure.
            if ((types[i] & 0xFF & 0x04) != 0)
            {
                getPath().closePath();
            }
            if (i == (points.length - 1)
                    && points.length == types.length - 1)
            {
                if ((types[i + 1] & 0xFF & 0x80) != 0)
                {
                    getPath().closePath();
                }
                if ((types[i + 1] & 0xFF & 0x04) != 0)
                {
                    getPath().closePath();
                }
            }
            if ((types[i] & 0xFF & 0x20) != 0)
            {
                closeFigure();
            }
        }
        modified = true;
    }

    /**
     * Splits subpaths in one GraphicsPath in the collection of GraphicsPaths
     *
     * @return graphicsPathArray
     */
    public GraphicsPath[] split(boolean keepStartPoints)
    {
        if (getPath().getPointCount() < 2)
            return new GraphicsPath[]{(GraphicsPath) deepClone()};

        byte[] t = getPointTypes();
        int[] starts = new int[t.length];
        int count = 0;
        // Only a type of exactly 0 starts a figure here, so a start point carrying flags is not
        // counted.
        for (int i = 0; i < t.length; i++)
            if (t[i] == 0)
                starts[count++] = i;

        // A path with a single figure start is returned as one clone.
        if (count == 1)
            return new GraphicsPath[]{(GraphicsPath) deepClone()};

        FloatPoint[] pp = getPoints();

        List<GraphicsPath> gps = new ArrayList<GraphicsPath>();

        for (int i = 0; i < count; i++)
        {
            int l = (i == count - 1 ? t.length : starts[i + 1]) - starts[i];
            byte[] nt = new byte[l];
            FloatPoint[] np = new FloatPoint[l];
            for (int j = 0; j < l; j++)
            {
                // Points are copied so that the parts share none with this path.
                np[j] = pp[starts[i] + j].copy();
                nt[j] = t[starts[i] + j];
            }
            GraphicsPath gp = new GraphicsPath(np, nt);
            if (keepStartPoints)
            {
                throw new NotSupportedException2();
            }
            gps.add(gp);
        }

        return (gps.toArray(new GraphicsPath[gps.size()]));
    }

    /**
     * Returns whether this path has a figure that is not closed.
     */
    public boolean hasOpenFigure()
    {
        // An open last figure answers true at once. Otherwise, a figure start whose preceding
        // point lacks 0x80 marks an earlier open figure; 0x04 closes are not counted.
        if (!this.getPath().isClosed())
            return true;
        byte[] types = getPointTypes();
        int length = types.length;
        for (int i = 1; i < length; i++)
            if ((types[i] == 0) && ((types[i - 1] & 0x80) == 0x0))
                return true;

        return false;
    }

    /**
     * Returns whether this path contains a closed figure.
     */
    public boolean hasClosedFigure()
    {
        if (getPointCount() == 0)
            return false;

        if (getPath().isClosed())
            return true;

        byte[] types = getPointTypes();
        for (byte type : types)
        {
            // Only the 0x80 flag is checked, not 0x04.
            if ((type & 0x80) != 0x0)
                return true;
        }
        return false;
    }

    /**
     * @return true if a closed figure has three consecutive points that are not collinear
     */
    boolean hasSelfIntersection()
    {
        if (!this.getPath().isClosed())
            return false;
        byte[] types = getPointTypes();
        FloatPoint[] points = getPoints();
        int lastStart = 0;
        for (int i = 0; i < types.length; i++)
        {
            // Only figures ending in a point flagged 0x80 are tested, and each needs at least
            // three points. The triples do not wrap around the figure.
            if ((types[i] & 0x80) != 0x0)
            {
                if (i - lastStart >= 2)
                {
                    for (int j = lastStart; j + 2 <= i; j++)
                    {
                        if (!Geometry2.areCollinear(points[j], points[j + 1], points[j + 2], 0.499F))
                            return true;
                    }
                }
                lastStart = i + 1;
            }
        }
        return false;
    }

    public static Shape toShape(GraphicsPath path)
    {
        if (path == null)
            return null;
        else
            return path.getPath().getPath();
    }

    public static GraphicsPath fromObject(Object path)
    {
        if (path == null)
            return null;
        // GeneralPath is tested before Shape, because it is also a Shape and has its own
        // constructor. Any other object gives null.
        if (path instanceof GeneralPath)
            return new GraphicsPath((GeneralPath) path);
        if (path instanceof Shape)
            return new GraphicsPath(new BezierPath((Shape) path));
        return null;
    }


}
