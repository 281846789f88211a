package com.belvovio.viewer.internal.c.a.ps.internal.drawing2d;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NullReferenceException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IArrayBase;
import com.belvovio.viewer.internal.c.a.ps.internal.fonts.FontNames;
import com.belvovio.viewer.internal.c.a.ps.internal.geometry.BezierMath;
import com.belvovio.viewer.internal.c.a.ps.internal.geometry.GeometryPath;
import com.belvovio.viewer.internal.c.a.ps.internal.geometry.PathConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.geometry.PathIter;
import com.belvovio.viewer.internal.c.a.ps.internal.geometry.PathPoint;
import com.belvovio.viewer.internal.c.a.ps.internal.geometry.PointTransform;
import com.belvovio.viewer.internal.c.a.ps.internal.geometry.QuadTransform;
import com.belvovio.viewer.internal.c.a.ps.internal.glyphs.GlyphOutline;
import com.belvovio.viewer.internal.c.a.ps.internal.glyphs.GlyphRun;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ColorValue;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.FontFamilyName;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.FontInstance;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.GraphicsContext;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.GraphicsPathBase;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PathData;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PathOutliner;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Rect2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.RectLayout;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.SharedResource;
import com.belvovio.viewer.internal.c.a.ps.internal.refs.ValueHolder;
import com.belvovio.viewer.internal.c.a.ps.internal.text.GlyphFactory;
import com.belvovio.viewer.internal.c.a.ps.enums.EnumBase;

import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates a graphics path: a list of connected and closed shapes (also known as “subpaths”) composed of lines and curves.
 * You can customize the shape of a path by adding segments of different shapes to it.
 */
public final class BlendSpec extends GraphicsPathBase implements IArrayBase {
    /**
     * Fill mode as last set. It is kept apart from the path's fill rule, and getMode reports this
     * field rather than the rule.
     */
    private int mode = 0;
    /**
     * Starts true so the first figure never connects to anything. takeDirty clears it, and closing
     * shapes set it again.
     */
    private boolean dirty = true;

    /** Returns the underlying geometry path. */
    public GeometryPath path()
    {
        return (GeometryPath) getPath();
    }

    /**
     * Wraps the given path as is. Mode stays 0 and dirty stays true.
     */
    private BlendSpec(GeometryPath path)
    {
        super(path);
    }

    private BlendSpec(GeneralPath path) {
        super(new GeometryPath(path));
    }

    /**
     * Initializes a new instance of the GraphicsPath class.
     */
    public BlendSpec()
    {
        this(0);
    }

    /**
     * Initializes a new instance of the GraphicsPath class.
     *
     * @param mode The FillMode enumeration that determines how the interior of this path is filled.
     */
    public BlendSpec(int mode)
    {
        this(new GeometryPath());

        // Only 0 and 1 reach the path's fill rule. Any other value is still stored in mode below
        // and reported by getMode, with no exception, while the path keeps its default rule.
        if (mode == 0 || mode == 1)
        {
            path().setFillRule(GeometryPath.fillRuleFor(mode));
        }

        this.mode = mode;
    }

    /**
     * Intializes a new instance of the GraphicsPath class with the specified points and types.
     *
     * @param points An array of PointF structures that define the path.
     * @param types  An array of bytes that specify the type of each corresponding PointF structure.
     */
    public BlendSpec(PointF[] points, byte[] types)
    {
        this(points, types, 0);
    }

    /**
     * Intializes a new instance of the GraphicsPath class with the specified points and types.
     *
     * @param points An array of PointF structures that define the path.
     * @param types  An array of bytes that specify the type of each corresponding PointF structure.
     */
    public BlendSpec(PointF2[] points, byte[] types)
    {
        this(points, types, 0);
    }

    /**
     * Intializes a new instance of the GraphicsPath class with the specified points, types,
     * and fill mode.
     *
     * @param points An array of PointF structures that define the path.
     * @param types  An array of bytes that specify the type of each corresponding PointF structure.
     * @param mode   The FillMode enumeration that determines how the interior of this path is filled.
     */
    BlendSpec(PathPoint[] points, byte[] types, int mode)
    {
        // The path's fill rule and the mode field both receive mode, so getMode reports it.
        this(new GeometryPath());

        path().setFillRule(GeometryPath.fillRuleFor(mode));
        this.mode = mode;
        // Rebuilds the geometry from the type bytes and may rewrite types[0] in the caller's array
        // (see setPathData).
        setPathData(points, types);
    }

    /**
     * Intializes a new instance of the GraphicsPath class with the specified points, types,
     * and fill mode.
     *
     * @param points An array of PointF structures that define the path.
     * @param types  An array of bytes that specify the type of each corresponding PointF structure.
     * @param mode   The FillMode enumeration that determines how the interior of this path is filled.
     */
    public BlendSpec(PointF[] points, byte[] types, int mode)
    {
        this(PathPoint.fromPoints(points), types, mode);
    }

    /**
     * Intializes a new instance of the GraphicsPath class with the specified points, types,
     * and fill mode.
     *
     * @param points An array of PointF structures that define the path.
     * @param types  An array of bytes that specify the type of each corresponding PointF structure.
     * @param mode   The FillMode enumeration that determines how the interior of this path is filled.
     */
    public BlendSpec(PointF2[] points, byte[] types, int mode)
    {
        this(PathPoint.fromPoints(points), types, mode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object copy()
    {
        BlendSpec clone = new BlendSpec((GeometryPath) path().copy());
        // The copy carries mode and dirty too, so the next shape added to the clone connects or
        // not exactly as it would on this path.
        clone.mode = mode;
        clone.dirty = dirty;
        return clone;
    }

    /**
     * Gets the FillMode enumeration that determines how the interior of this path is filled.
     *
     * @return A FillMode enumeration that determines how the interior of this path is filled.
     */
    public int getMode()
    {
        // This always ends up returning mode. The later branches run only when the path's fill
        // rule equals it, and each returns that same value.
        int result = path().getFillRule();
        if (result != mode)
        {
            return mode;
        }
        if (result == 0)
        {
            return 0;
        }
        if (result == 1)
        {
            return 1;
        }
        return result;
    }

    /**
     * Sets the FillMode enumeration that determines how the interior of this path is filled.
     *
     * @param value A FillMode enumeration that determines how the interior of this path is filled.
     */
    public void setMode(int value)
    {
        // Accepts only 0 and 1. Anything else throws before the path or the mode changes.
        if (value >= 0 && value <= 1)
        {
            path().setFillRule(GeometryPath.fillRuleFor(value));
            mode = value;
            return;
        }
        throw new InvalidEnumArgumentException("value");
    }

    /** Returns the point and type arrays of this path. */
    public PathArrays arrays()
    {
        // A new PathArrays is built on every call, so loops should fetch it once.
        return new PathArrays(path());
    }

    /** Gets the array of PointF structures that define this path. */
    public PointF2[] getPoints()
    {
        // An empty path throws instead of returning an empty array, so callers test pointCount
        // first.
        if (pointCount() < 1)
        {
            throw new ArgumentException("Parameter is invalid");
        }
        PathArrays arrays = arrays();
        return arrays.getPoints();
    }

    /** Gets the array of bytes that specify the type of each point in this GraphicsPath object. */
    public byte[] getTypes()
    {
        // Same empty-path rule as getPoints.
        if (arrays().getTypes().length < 1)
        {
            throw new ArgumentException("Parameter is invalid");
        }
        return arrays().getTypes();
    }

    /** Gets the number of points in the path. */
    public int pointCount()
    {
        PathArrays arrays = arrays();
        return arrays.getPoints().length;
    }

    /** Appends a arc to the GraphicsPath object. */
    public void addArc(Rect2 rect, float startAngle, float sweepAngle)
    {
        addArc(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    /** Appends a arc to the GraphicsPath object. */
    public void addArc(ColorValue rect, float startAngle, float sweepAngle)
    {
        addArc(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    /** Appends an arc to the current figure. */
    public void addArc(int x, int y, int width, int height, float startAngle, float sweepAngle)
    {
        addArc((float) x, (float) y, (float) width, (float) height, startAngle, sweepAngle);
    }

    /**
     * Adds an elliptical arc to the current path.
     *
     * @param x          The x-coordinate of the upper-left corner of the rectangle that defines the bounds of the
     *                   arc to add.
     * @param y          The y-coordinate of the upper-left corner of the rectangle that defines the bounds of the
     *                   arc to add.
     * @param width      The width of the rectangle that defines the bounds of the arc to add.
     * @param height     The height of the rectangle that defines the bounds of the arc to add.
     * @param startAngle The starting angle of the arc measured in degrees clockwise from the x axis.
     * @param sweepAngle The angle between startAngle and the end of the arc.
     */
    public void addArc(float x, float y, float width, float height, float startAngle, float sweepAngle)
    {
        // Squared width-to-height ratio, computed in float before widening. For a 200 x 100 box k2
        // is 4.
        double k2 = width / height;
        k2 *= k2;

        // Turns the clockwise angles into the parametric angles Arc2D expects. angle2 becomes the
        // parametric sweep from start to end.
        double angle1 = ellipseAngle(k2, startAngle);
        double angle2 = ellipseAngle(k2, startAngle + sweepAngle) - angle1;

        // Angles are negated to turn the clockwise angles into Arc2D angles
        Arc2D arc = new Arc2D.Double(x, y, width, height, -angle1, -angle2, Arc2D.OPEN);
        // This call clears the dirty flag. The arc starts its own figure only when the flag was
        // set; otherwise it joins the current figure.
        path().appendShape(arc, !takeDirty());
        if (width != height && (startAngle == 270.0f || startAngle == 90.0f) && sweepAngle == 90.0f)
        {
            // Quarter arcs of a non-circular ellipse get a degenerate curve at the last point
            PointF2 lastPoint = path().lastPoint();
            if (lastPoint != null)
            {
                path().curveTo(lastPoint.getX(), lastPoint.getY(), lastPoint.getX(), lastPoint.getY(), lastPoint.getX(), lastPoint.getY());
            }
        }
    }

    /** Compute angle on oval with specified squared normal/tangent oblateness */
    static double ellipseAngle(double k2, double angle)
    {
        // Arc2D measures angles against the framing rectangle, so 45 degrees always lies on the
        // corner diagonal. This maps a true angle to that parametric angle through tan(t) =
        // sqrt(k2) * tan(angle). With k2 = 4 and angle 45, tan is 1 and acos(1 / sqrt(5)) is 63.43
        // degrees.
        double dx = Math.tan(Math.toRadians(angle));
        // acos only yields 0 to 90 degrees, so the quadrant is restored below.
        double x = Math.toDegrees(Math.acos(1 / Math.sqrt(k2 * (dx * dx) + 1)));
        // The quadrant comes from the magnitude of the angle, wrapped to 0..3, so 405 degrees
        // lands in quadrant 0. With k2 = 4, an angle of 135 gives 180 - 63.43 = 116.57.
        switch (Math.abs((int) angle) / 90 & 0x03)
        {
            case 1:
                x = 180.0 - x;
                break;

            case 2:
                x = 180.0 + x;
                break;

            case 3:
                x = 360.0 - x;
                break;
        }

        // Sign and whole turns are put back: -45 gives -63.43, and 405 gives 63.43 + 360 = 423.43.
        return (angle < 0.0 ? -x : x) + (int) angle / 360 * 360;
    }

    /** Appends a Bezier curve to the path. */
    public void addBezier(PointF p1, PointF p2, PointF p3, PointF p4)
    {
        addBezier(p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(), p3.getY(), p4.getX(), p4.getY());
    }

    /** Appends a Bezier curve to the path. */
    public void addBezier(PointF2 p1, PointF2 p2, PointF2 p3, PointF2 p4)
    {
        addBezier(p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(), p3.getY(), p4.getX(), p4.getY());
    }

    /**
     * Appends a Bezier curve to the current path. The cubic Bezier curve has endpoints (x1, y1) and (x4, y4),
     * and control points (x2, y2) and (x3, y3).
     *
     * @param x1 The x-coordinate of the starting point of the Bezier curve.
     * @param y1 The y-coordinate of the starting point of the Bezier curve.
     * @param x2 The x-coordinate of the first control point of the Bezier curve.
     * @param y2 The y-coordinate of the first control point of the Bezier curve.
     * @param x3 The x-coordinate of the second control point of the Bezier curve.
     * @param y3 The y-coordinate of the second control point of the Bezier curve.
     * @param x4 The x-coordinate of the endpoint of the Bezier curve.
     * @param y4 The y-coordinate of the endpoint of the Bezier curve.
     */
    public void addBezier(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4)
    {
        addBezier((float) x1, (float) y1, (float) x2, (float) y2, (float) x3, (float) y3, (float) x4, (float) y4);
    }

    /**
     * Appends a Bezier curve to the current path. The cubic Bezier curve has endpoints (x1, y1) and (x4, y4),
     * and control points (x2, y2) and (x3, y3).
     *
     * @param x1 The x-coordinate of the starting point of the Bezier curve.
     * @param y1 The y-coordinate of the starting point of the Bezier curve.
     * @param x2 The x-coordinate of the first control point of the Bezier curve.
     * @param y2 The y-coordinate of the first control point of the Bezier curve.
     * @param x3 The x-coordinate of the second control point of the Bezier curve.
     * @param y3 The y-coordinate of the second control point of the Bezier curve.
     * @param x4 The x-coordinate of the endpoint of the Bezier curve.
     * @param y4 The y-coordinate of the endpoint of the Bezier curve.
     */
    public void addBezier(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4)
    {
        CubicCurve2D curve = new CubicCurve2D.Float(x1, y1, x2, y2, x3, y3, x4, y4);
        // Same dirty rule as addArc: the curve joins the current figure unless the flag was set.
        path().appendShape(curve, !takeDirty());
    }

    /**
     * Points must number 3n + 1 (4, 7, 10, ...). The first four form one curve, and each further
     * three add a curve starting from the previous end point.
     */
    private void addBezierChain(PathPoint[] points)
    {
        if (points == null)
        {
            throw new ArgumentNullException("points");
        }

        if (points.length < 4 || points.length % 3 != 1)
        {
            throw new ArgumentException("points");
        }

        int pt = 0;
        // Java evaluates arguments left to right, so each ++pt moves to the next point before its
        // X is read, and the following getY reads that same point.
        addBezier(
                points[pt].getX().floatValue(), points[pt].getY().floatValue(),
                points[++pt].getX().floatValue(), points[pt].getY().floatValue(),
                points[++pt].getX().floatValue(), points[pt].getY().floatValue(),
                points[++pt].getX().floatValue(), points[pt].getY().floatValue());

        // Each following triple of points continues the chain with another curve
        for (++pt; pt < points.length; pt += 3)
        {
            path().curveTo(
                    points[pt].getX().floatValue(), points[pt].getY().floatValue(),
                    points[pt + 1].getX().floatValue(), points[pt + 1].getY().floatValue(),
                    points[pt + 2].getX().floatValue(), points[pt + 2].getY().floatValue());
        }
    }

    /** Appends a series of connected Bezier curves to the current path. */
    public void addBeziers(PointF[] points)
    {
        addBezierChain(PathPoint.fromPoints(points));
    }

    /** Appends a series of connected Bezier curves to the current path. */
    public void addBeziers(PointF2[] points)
    {
        addBezierChain(PathPoint.fromPoints(points));
    }

    /** Appends an ellipse to the GraphicsPath object. */
    public void addEllipse(float x, float y, float width, float height)
    {
        Ellipse2D.Float ellipse = new Ellipse2D.Float(x, y, width, height);
        // Never connected to the current figure. dirty is set afterwards, so the shape after the
        // ellipse starts its own figure as well.
        path().appendShape(ellipse, false);
        dirty = true;
    }

    /** Appends an ellipse to the GraphicsPath object. */
    public void addEllipse(ColorValue rect)
    {
        addEllipse(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /** Appends an ellipse to the GraphicsPath object. */
    public void addEllipse(Rect2 rect)
    {
        addEllipse(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Adds an ellipse to the current path.
     *
     * @param x      The x-coordinate of the upper-left corner of the rectangle that defines the ellipse.
     * @param y      The y-coordinate of the upper-left corner of the rectangle that defines the ellipse.
     * @param width  The width of the rectangle that defines the ellipse.
     * @param height The height of the rectangle that defines the ellipse.
     */
    public void addEllipse(int x, int y, int width, int height)
    {
        addEllipse((float) x, (float) y, (float) width, (float) height);
    }

    /**
     * Appends a line segment to the GraphicsPath object.
     *
     * @param x1 The x-coordinate of the starting point.
     * @param y1 The y-coordinate of the starting point.
     * @param x2 The x-coordinate of the ending point.
     * @param y2 The y-coordinate of the ending point.
     */
    public void addLine(float x1, float y1, float x2, float y2)
    {
        Line2D.Float line = new Line2D.Float(x1, y1, x2, y2);
        // Joins the current figure unless the dirty flag was set, and clears the flag.
        path().appendShape(line, !takeDirty());
    }

    /** Appends a line segment to the GraphicsPath object. */
    public void addLine(PointF p1, PointF p2)
    {
        addLine(p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    /** Appends a line segment to the GraphicsPath object. */
    public void addLine(PointF2 p1, PointF2 p2)
    {
        addLine(p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    /**
     * Appends a line segment to the GraphicsPath object.
     *
     * @param x1 int that represents the x-coordinate of the starting point.
     * @param y1 int that represents the y-coordinate of the starting point.
     * @param x2 int that represents the x-coordinate of the ending point.
     * @param y2 int that represents the y-coordinate of the ending point.
     */
    public void addLine(int x1, int y1, int x2, int y2)
    {
        addLine((float) x1, (float) y1, (float) x2, (float) y2);
    }

    /**
     * Requires at least one point. A single point on a dirty path yields just a moveTo.
     */
    private void addPolyline(PathPoint[] points)
    {
        if (points == null)
        {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }

        if (points.length == 0)
        {
            throw new ArgumentException("Value of 'points' cannot be empty");
        }

        // takeDirty comes first, so the flag is cleared on every call, even when the path has type
        // info.
        if (takeDirty() || path().hasTypeInfo())
        {
            path().moveTo(points[0].getX().floatValue(), points[0].getY().floatValue());
        }
        else
        {
            // When continuing the current figure, a first point equal to the last point adds no
            // zero-length line.
            if (points[0].getX().floatValue() != lastPoint().getX() || points[0].getY().floatValue() != lastPoint().getY())
            {
                path().lineTo(points[0].getX().floatValue(), points[0].getY().floatValue());
            }
        }

        for (int pt = 1; pt < points.length; pt++)
        {
            path().lineTo(points[pt].getX().floatValue(), points[pt].getY().floatValue());
        }
    }

    /** Appends a series of connected lines to the current path. */
    public void addPolyline(PointF[] points)
    {
        addPolyline(PathPoint.fromPoints(points));
    }

    /** Appends a series of connected lines to the current path. */
    public void addPolyline(PointF2[] points)
    {
        addPolyline(PathPoint.fromPoints(points));
    }

    /**
     * Appends the outline of a pie to the path.
     *
     * @param x          The x-coordinate of the upper-left corner of the ellipse from which the pie is drawn.
     * @param y          The y-coordinate of the upper-left corner of the ellipse from which the pie is drawn.
     * @param width      The width of the ellipse from which the pie is drawn.
     * @param height     The height of the ellipse from which the pie is drawn.
     * @param startAngle The starting angle for the pie section measured in degrees clockwise from the x axis.
     * @param sweepAngle The angle between startAngle and the end of the arc that forms the pie.
     */
    public void addPie(float x, float y, float width, float height, float startAngle, float sweepAngle)
    {
        double k2 = width / height;
        k2 *= k2;

        double angle1 = ellipseAngle(k2, startAngle);
        double angle2 = ellipseAngle(k2, startAngle + sweepAngle) - angle1;

        // With Arc2D.PIE the centre is emitted after the arc, which is the point moved to the
        // front below.
        Shape arc = new Arc2D.Double(x, y, width, height, -angle1, -angle2, Arc2D.PIE);

        // The pie is built in a scratch path so its points can be reordered before they reach this
        // path.
        BlendSpec path = new BlendSpec();
        path.path().appendShape(arc, false);

        // Move the last point to the front.
        PointF2[] pts = path.getPoints();
        byte[] types = path.getTypes();
        PointF2 last = pts[pts.length - 1];
        // Shifts every point one place right. Only points move; the type bytes keep their
        // positions.
        for (int i = types.length - 1; i >= 1; i--)
        {
            pts[i] = pts[i - 1];
        }
        pts[0] = last;
        // After the shift, the arc's first point follows the moved point, so it becomes a line
        // from it.
        types[1] = SegmentType.LINE_TO;
        // Last point: cubic segment that closes the figure
        types[types.length - 1] = -125;

        // Full circle starting at angle 0
        if (startAngle == 0 && sweepAngle % 360 == 0)
        {
            pts[0].setX((int) (y + height / 2));
            pts[1].setX(pts[0].getY());
            pts[pts.length - 1].setX(pts[0].getY());
        }

        // Rebuilding through the types constructor makes setPathData interpret the flags. The
        // result is appended unconnected, and dirty is set so the next shape also starts apart.
        path = new BlendSpec(pts, types);
        path().appendPath(path.path(), false);

        dirty = true;
    }

    /** Appends the outline of a pie to the path. */
    public void addPie(Rect2 rect, float startAngle, float sweepAngle)
    {
        addPie((float) rect.getX(), (float) rect.getY(), (float) rect.getWidth(), (float) rect.getHeight(), startAngle, sweepAngle);
    }

    /**
     * Appends an elliptical arc to the current path. The ellipse is specified by a bounding rectangle,
     * and the arc is specified
     * with a starting angle and a sweep angle.
     *
     * @param x          The x-coordinate of the upper-left corner of the rectangle that defines the ellipse.
     * @param y          The y-coordinate of the upper-left corner of the rectangle that defines the ellipse.
     * @param width      The width of the rectangle that defines the ellipse.
     * @param height     The height of the rectangle that defines the ellipse.
     * @param startAngle The starting angle of the arc measured in degrees clockwise from the x axis.
     * @param sweepAngle The angle between startAngle and the end of the arc.
     */
    public void addPie(int x, int y, int width, int height, float startAngle, float sweepAngle)
    {
        addPie((float) x, (float) y, (float) width, (float) height, startAngle, sweepAngle);
    }

    /**
     * At least three points are required. closeFigure supplies the edge back to the first point.
     */
    private void addPolygon(PathPoint[] points)
    {
        if (points == null)
        {
            throw new ArgumentNullException("points");
        }

        if (points.length < 3)
        {
            throw new ArgumentException("Invalid parameter used.");
        }

        path().moveTo(points[0].getX().floatValue(), points[0].getY().floatValue());
        for (int i = 1; i < points.length; i++)
        {
            // A closing point equal to the first is dropped only when there are more than three
            // points. A square given as five points ends with four vertices; a three-point input
            // keeps all three.
            if (points.length > 3 && i == points.length - 1 && points[i].isSamePoint(points[0]))
            {
                break;
            }

            path().lineTo(points[i].getX().floatValue(), points[i].getY().floatValue());
        }
        path().closeFigure();
        dirty = true;
    }

    /** Appends a polygon to the GraphicsPath object. */
    public void addPolygon(PointF[] points)
    {
        addPolygon(PathPoint.fromPoints(points));
    }

    /** Appends a polygon to the GraphicsPath object. */
    public void addPolygon(PointF2[] points)
    {
        addPolygon(PathPoint.fromPoints(points));
    }

    /**
     * Appends a rectangle to the GraphicsPath object.
     *
     * @param x      The x-coordinate of the upper-left corner of the rectangle to append.
     * @param y      The y-coordinate of the upper-left corner of the rectangle to append.
     * @param width  The width of the rectangle to append.
     * @param height The height of the rectangle to append.
     */
    public void addRectangle(float x, float y, float width, float height)
    {
        // Written as a negated conjunction so NaN sizes are skipped as well as zero or negative
        // ones. A skipped rectangle does not set dirty.
        if (!(width > 0 && height > 0))
        {
            return;
        }

        path().moveTo(x, y);
        path().lineTo(x + width, y);
        path().lineTo(x + width, y + height);
        path().lineTo(x, y + height);
        path().closeFigure();
        dirty = true;
    }

    /** Appends a rectangle to the GraphicsPath object. */
    public void addRectangle(ColorValue rect)
    {
        addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /** Appends a rectangle to the GraphicsPath object. */
    public void addRectangle(Rect2 rect)
    {
        addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /** Appends a series of rectangles to the GraphicsPath object. */
    public void addRectangles(Rect2[] rects)
    {
        // A null or empty array throws. Each entry then follows addRectangle, so degenerate
        // rectangles are skipped silently.
        if (rects == null)
        {
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        }

        if (rects.length == 0)
        {
            throw new ArgumentException("Value of 'rects' cannot be empty");
        }

        for (Rect2 rect : rects)
        {
            addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        }
    }

    /**
     * Appends a series of rectangles to the GraphicsPath object.
     */
    public void addRectangles(ColorValue[] rects)
    {
        if (rects == null)
        {
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        }

        if (rects.length == 0)
        {
            throw new ArgumentException("Value of 'rects' cannot be empty");
        }

        for (ColorValue rect : rects)
        {
            addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        }
    }

    /**
     * Appends the specified GraphicsPath object to this path.
     *
     * @param addingPath The GraphicsPath object to add.
     * @param connect    A Boolean value that specifies whether a line is drawn from the first point of the added path
     *                   to the last point of this path.
     *                   If this path is and the value of connect is false, the first point of the added path becomes
     *                   the start point of this path.
     */
    public void addPath(BlendSpec addingPath, boolean connect)
    {
        if (addingPath == null)
        {
            throw new ArgumentNullException("Value of 'addingPath' cannot be null");
        }

        // Connecting is possible only when this path is not dirty and neither path has type info.
        // takeDirty is evaluated first, so the flag is cleared every time.
        if (takeDirty() || path().hasTypeInfo() || addingPath.path().hasTypeInfo())
        {
            connect = false;
        }

        path().appendPath(addingPath.path(), connect);
    }

    /** Gets the last point in the PathPoints array of this GraphicsPath object. */
    public PointF2 lastPoint()
    {
        return path().lastPoint();
    }

    /** Empties the path. */
    public void reset()
    {
        // Only the geometry is emptied and the dirty flag is set again. Mode keeps its value.
        path().reset();
        dirty = true;
    }

    /**
     * Gets the bounding rectangle.
     *
     * @return A ColorValue structure that represents the rectangle that bounds the GraphicsPath object.
     */
    public ColorValue getBounds()
    {
        return getBounds((Matrix) null, (SharedResource) null);
    }

    /**
     * Gets the bounding rectangle for this path when transformed by the specified Matrix.
     *
     * @param matrix A Matrix object that represents a transform to apply to the path before the bounding rectangle
     *               is calculated.
     * @return A ColorValue structure that represents the rectangle that bounds the GraphicsPath when it is
     * transformed by the specified Matrix.
     */
    public ColorValue getBounds(Matrix matrix)
    {
        return getBounds(matrix, null);
    }

    private ColorValue computeBounds(Matrix matrix, SharedResource pen)
    {
        // getBoundsInto reports failure by returning false, which becomes an ArgumentException.
        ValueHolder<ColorValue> bounds = new ValueHolder(new ColorValue());
        if (path().getBoundsInto(bounds, matrix, pen))
        {
            return bounds.value;
        }
        throw new ArgumentException();
    }

    /**
     * Gets the bounding rectangle for this path when transformed by the specified Matrix.
     *
     * @param matrix A Matrix object that represents a transform to apply to the path before the bounding rectangle
     *               is calculated.
     * @return A ColorValue structure that represents the rectangle that bounds the GraphicsPath when it is
     * transformed by the specified Matrix.
     */
    public ColorValue getBounds(Matrix matrix, SharedResource pen)
    {
        // If the raw bounds start at or before the RectLayout rectangle's x or y, or are at least
        // as wide or tall, that rectangle is returned and matrix and pen are not applied.
        ColorValue emptyBounds = new ColorValue(new RectLayout().getBounds());
        ColorValue quickBounds = new ColorValue(path().getBounds2D());
        if (quickBounds.getX() <= emptyBounds.getX()
                || quickBounds.getY() <= emptyBounds.getY()
                || quickBounds.getWidth() >= emptyBounds.getWidth()
                || quickBounds.getHeight() >= emptyBounds.getHeight())
        {
            return emptyBounds.copy();
        }
        return computeBounds(matrix, pen);
    }

    /** Applies a transform matrix to this path. */
    public void transform(Matrix matrix)
    {
        if (matrix == null)
        {
            throw new ArgumentNullException("matrix");
        }

        path().transform(matrix.toAffineTransform());
    }

    /**
     * Specifies whether the specified point is contained within this GraphicsPath object.
     *
     * @param point A PointF that represents the point to test.
     * @return true if the point is contained within this GraphicsPath; otherwise, false.
     */
    public boolean contains(PointF point)
    {
        return contains(point.getX(), point.getY(), (GraphicsContext) null);
    }

    /**
     * Determines whether the specified point is contained within this GraphicsPath object.
     *
     * @param point A PointF that represents the point to test.
     * @return true if the point is contained within this GraphicsPath; otherwise, false.
     */
    public boolean contains(PointF2 point)
    {
        return contains(point.getX(), point.getY(), (GraphicsContext) null);
    }

    /**
     * Determines whether the specified point is contained within this GraphicsPath object.
     *
     * @param x The x-coordinate of the point to test.
     * @param y The y-coordinate of the point to test.
     * @return true if the point is contained within this GraphicsPath; otherwise, false.
     */
    public boolean contains(int x, int y)
    {
        return contains(x, y, (GraphicsContext) null);
    }

    /**
     * Determines whether the specified point is contained within this GraphicsPath object.
     *
     * @param x The x-coordinate of the point to test.
     * @param y The y-coordinate of the point to test.
     * @return true if the point is contained within this GraphicsPath; otherwise, false.
     */
    public boolean contains(float x, float y)
    {
        return contains(x, y, (GraphicsContext) null);
    }

    /**
     * Checks whether specified point is contained in path.
     *
     * @param point A PointF that represents the point to test.
     * @param g     A Graphics object that represents a graphics context.
     * @return true if the specified point is found within this graphics path;
     * false if the specified point is outside this graphics path.
     */
    public boolean contains(PointF point, GraphicsContext g)
    {
        return contains(point.getX(), point.getY(), g);
    }

    /**
     * Checks whether specified point is contained in path.
     *
     * @param point A PointF that represents the point to test.
     * @param g     A Graphics object that represents a graphics context.
     * @return true if the specified point is found within this graphics path;
     * false if the specified point is outside this graphics path.
     */
    public boolean contains(PointF2 point, GraphicsContext g)
    {
        return contains(point.getX(), point.getY(), g);
    }

    /**
     * Checks whether specified point is contained in path.
     *
     * @param x The x-coordinate of the point to test.
     * @param y The y-coordinate of the point to test.
     * @param g A Graphics object that represents a graphics context.
     * @return true if the specified point is found within this graphics path;
     * false if the specified point is outside this graphics path.
     */
    public boolean contains(int x, int y, GraphicsContext g)
    {
        // The point goes through the float overload, where it is rounded.
        return contains((float) x, (float) y, (GraphicsContext) null);
    }

    /**
     * Checks whether specified point is contained in path.
     *
     * @param x The x-coordinate of the point to test.
     * @param y The y-coordinate of the point to test.
     * @param g A Graphics object that represents a graphics context.
     * @return true if the specified point is found within this graphics path;
     * false if the specified point is outside this graphics path.
     */
    public boolean contains(float x, float y, GraphicsContext g)
    {
        // Coordinates are rounded to the nearest integer before the test: (2.4, 2.6) is tested as
        // (2, 3).
        return path().contains(Math.round(x), Math.round(y));
    }

    /** Normalizes the path. */
    public void normalize()
    {
        path().normalize();
    }

    /**
     * Appends a spline curve to the current figure.
     *
     * @param points An array of PointF structures that represent the points that define the curve.
     */
    public void addCurve(PointF[] points)
    {
        addCurve(points, 0.5f);
    }

    /**
     * Appends a spline curve to the current figure.
     *
     * @param points An array of PointF structures that represent the points that define the curve.
     */
    public void addCurve(PointF2[] points)
    {
        addCurve(points, 0.5f);
    }

    /**
     * Appends a spline curve to the current figure.
     *
     * @param points An array of PointF structures that represent the points that define the curve.
     * @param tension A value between 0 and 1 that specifies the tension of the curve.
     */
    private void addCurve(PathPoint[] points, float tension)
    {
        if (points == null)
        {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }

        if (points.length < 3)
        {
            throw new ArgumentException("Value of 'points' is not valid");
        }

        // Buffer of n + 3 points laid out as [p(n-1), p0 ... p(n-1), p0, p1]. The outer entries
        // only supply tangents, so appendCurve draws n curves, p0 to p1 and on to p(n-1) back to
        // p0, and closeFigure then closes it. For 3 points the buffer holds 6 points and yields 3
        // curves.
        float[] pts = new float[(points.length + 3) * 2];
        // Filled from the end backwards, so the trailing p1 and p0 are written first.
        int pt = pts.length;
        pts[--pt] = points[1].getY().floatValue();
        pts[--pt] = points[1].getX().floatValue();
        pts[--pt] = points[0].getY().floatValue();
        pts[--pt] = points[0].getX().floatValue();
        for (int i = points.length - 1; i >= 0; i--)
        {
            pts[--pt] = points[i].getY().floatValue();
            pts[--pt] = points[i].getX().floatValue();
        }
        pts[--pt] = points[points.length - 1].getY().floatValue();
        pts[--pt] = points[points.length - 1].getX().floatValue();
        appendCurve(pts, false, tension);
        closeFigure();
    }

    /**
     * Appends a spline curve to the current figure.
     *
     * @param points An array of PointF structures that represent the points that define the curve.
     * @param tension A value between 0 and 1 that specifies the tension of the curve.
     */
    public void addCurve(PointF[] points, float tension)
    {
        addCurve(PathPoint.fromPoints(points), tension);
    }

    /**
     * Appends a spline curve to the current figure.
     *
     * @param points An array of PointF structures that represent the points that define the curve.
     * @param tension A value between 0 and 1 that specifies the tension of the curve.
     */
    public void addCurve(PointF2[] points, float tension)
    {
        addCurve(PathPoint.fromPoints(points), tension);
    }

    /**
     * Adds a closed curve to this path.
     *
     * @param points An array of PointF structures that define the spline.
     */
    public void addClosedCurve(PointF[] points)
    {
        addClosedCurve(points, 0.5f);
    }

    /**
     * Adds a closed curve to this path.
     *
     * @param points An array of PointF structures that define the spline.
     */
    public void addClosedCurve(PointF2[] points)
    {
        addClosedCurve(points, 0.5f);
    }

    /**
     * Adds a closed curve to this path.
     *
     * @param points An array of PointF structures that define the spline.
     * @param tension A value greater than or equal to 0.0F that specifies the tension of the curve.
     */
    private void addClosedCurve(PathPoint[] points, float tension)
    {
        if (points == null)
        {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }

        // Offset 0 with length - 1 segments covers every point. Fewer than two points fail the
        // length check in addCurveSegments.
        addCurveSegments(points, 0, points.length - 1, tension);
    }

    /**
     * Adds a closed curve to this path.
     *
     * @param points An array of PointF structures that define the spline.
     * @param tension A value greater than or equal to 0.0F that specifies the tension of the curve.
     */
    public void addClosedCurve(PointF[] points, float tension)
    {
        addClosedCurve(PathPoint.fromPoints(points), tension);
    }

    /**
     * Adds a closed curve to this path.
     *
     * @param points An array of PointF structures that define the spline.
     * @param tension A value greater than or equal to 0.0F that specifies the tension of the curve.
     */
    public void addClosedCurve(PointF2[] points, float tension)
    {
        addClosedCurve(PathPoint.fromPoints(points), tension);
    }

    private void addCurveSegments(PathPoint[] points, int offset, int numberOfSegments, float tension)
    {
        if (points == null)
        {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }

        if (points.length < 2)
        {
            throw new ArgumentException("Value of 'points' is not valid");
        }

        if (numberOfSegments <= 0)
        {
            throw new ArgumentException("Value of 'numberOfSegments' is not valid");
        }

        if (offset < 0)
        {
            throw new ArgumentException("Value of 'offset' is not valid");
        }

        // The last curve ends at index offset + numberOfSegments, which must exist.
        if (offset + numberOfSegments >= points.length)
        {
            throw new ArgumentException("Value of 'offset' or 'numberOfSegments' is not valid");
        }

        // numberOfSegments + 3 points: the knots plus one tangent neighbour at each end.
        float[] pts = new float[(numberOfSegments + 1) * 2 + 4];
        int pt = pts.length;
        // Index just past the last knot, used as the trailing neighbour when it exists.
        int pi = offset + numberOfSegments + 1;
        // With no point after the last knot, the last knot is duplicated as its own neighbour.
        if (pi == points.length)
        {
            pts[--pt] = points[--pi].getY().floatValue();
            pts[--pt] = points[pi].getX().floatValue();
        }

        // Copies backwards until the buffer is full or the array is exhausted.
        while (pt > 0 && pi >= 0)
        {
            pts[--pt] = points[pi].getY().floatValue();
            pts[--pt] = points[pi].getX().floatValue();
            pi--;
        }

        // Only when offset is 0 is there no point before the first knot, so points[0] is
        // duplicated as the leading neighbour. For 3 points, offset 0 and 2 segments, the buffer
        // is [p0, p0, p1, p2, p2].
        if (pt > 0)
        {
            pts[1] = points[0].getY().floatValue();
            pts[0] = points[0].getX().floatValue();
        }

        // takeDirty comes first, so the flag is cleared even when the path has type info.
        // Otherwise the curve continues the current figure.
        appendCurve(pts, !takeDirty() && !path().hasTypeInfo(), tension);
    }

    /**
     * Adds the specified number of Bezier curves to the end of the path, but using the spline points (represented by
     * PointF structures) that you provide. The first two elements in the PointF array provide the
     * starting point and the first point on the first curve; specify the other two elements of that initial curve;
     * and specify two points for each Bezier curve after that.
     *
     * @param points           An array of PointF structures that represent points on the curves.
     * @param offset           The index of the starting point of the spline that contains the first curve.
     * @param numberOfSegments The number of curves to draw.
     * @param tension          A value greater than or equal to 0.0F that specifies the tension of the curve.
     */
    public void addCurveSegments(PointF[] points, int offset, int numberOfSegments, float tension)
    {
        addCurveSegments(PathPoint.fromPoints(points), offset, numberOfSegments, tension);
    }

    /**
     * Adds the specified number of Bezier curves to the end of the path, but using the spline points (represented by
     * PointF structures) that you provide. The first two elements in the PointF array provide the
     * starting point and the first point on the first curve; specify the other two elements of that initial curve;
     * and specify two points for each Bezier curve after that.
     *
     * @param points           An array of PointF structures that represent points on the curves.
     * @param offset           The index of the starting point of the spline that contains the first curve.
     * @param numberOfSegments The number of curves to draw.
     * @param tension          A value greater than or equal to 0.0F that specifies the tension of the curve.
     */
    public void addCurveSegments(PointF2[] points, int offset, int numberOfSegments, float tension)
    {
        addCurveSegments(PathPoint.fromPoints(points), offset, numberOfSegments, tension);
    }

    /**
     * Converts a cardinal spline to cubic Beziers. pts holds x,y pairs; the first and last pairs
     * are neighbours used only for tangents, and every pair in between becomes a curve endpoint.
     */
    private void appendCurve(float[] pts, boolean relative, float tension)
    {
        // With the default tension 0.5, each control point lies 1/6 of the neighbour difference
        // away from its knot.
        tension /= 3;
        if (relative)
        {
            // Joins with a line only when the start differs from the current point.
            if (pts[2] != lastPoint().getX() || pts[3] != lastPoint().getY())
            {
                path().lineTo(pts[2], pts[3]);
            }
        }
        else
        {
            path().moveTo(pts[2], pts[3]);
        }
        // First control point is P0 + t * (P1 - P(-1)). With t = 1/6, P(-1) = (0,0), P0 = (1,0)
        // and P1 = (2,2), it is (1.333, 0.333).
        float dx = pts[4] - pts[0];
        float dy = pts[5] - pts[1];
        float c1x = pts[2] + tension * dx;
        float c1y = pts[3] + tension * dy;
        // Each step draws one curve from pts[i] to pts[i + 2] using the tangent pts[i + 4] -
        // pts[i]. The loop stops four entries early because the last pair is only a neighbour.
        for (int i = 2, imax = pts.length - 4; i < imax; i += 2)
        {
            int j = i;
            int prevX = j++;
            int prevY = j++;
            int tan1 = j++;
            int tan2 = j++;
            int nextX = j++;
            int nextY = j++;

            float xt = pts[nextX] - pts[prevX];
            float yt = pts[nextY] - pts[prevY];
            // The second control point pulls back from the end knot along its tangent. The same
            // tangent then pushes the next curve's first control point forward, keeping the joint
            // smooth.
            float c2x = pts[tan1] - tension * xt;
            float c2y = pts[tan2] - tension * yt;
            path().curveTo(c1x, c1y, c2x, c2y, pts[tan1], pts[tan2]);
            c1x = pts[tan1] + tension * xt;
            c1y = pts[tan2] + tension * yt;
        }
    }

    /**
     * Adds a text string to this path.
     *
     * @param s          The string to draw.
     * @param family     A FontFamily object that represents the name and metric information for the font.
     * @param style      A FontStyle that contains style information for s.
     * @param emSize     An em size for the text. The emSize is specified in the units of format.
     * @param origin     A PointF structure that specifies the upper-left corner of the drawn text.
     * @param format     A StringFormat object that specifies formatting, such as line spacing and alignment,
     *                   that is applied to the text.
     */
    public void addString(String s, FontFamilyName family, int style, float emSize, PointF origin, PathData format)
    {
        // POSITIVE_INFINITY as width and height leaves the layout unbounded for point origins. The
        // values stay infinite after the 128x scaling.
        addStringInternal(s, family, emSize, style, /*emSizeAlignment*/ 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    /**
     * Adds a text string to this path.
     *
     * @param s          The string to draw.
     * @param family     A FontFamily object that represents the name and metric information for the font.
     * @param style      A FontStyle that contains style information for s.
     * @param emSize     An em size for the text. The emSize is specified in the units of format.
     * @param origin     A PointF structure that specifies the upper-left corner of the drawn text.
     * @param format     A StringFormat object that specifies formatting, such as line spacing and alignment,
     *                   that is applied to the text.
     */
    public void addString(String s, FontFamilyName family, int style, float emSize, PointF2 origin, PathData format)
    {
        addStringInternal(s, family, emSize, style, /*emSizeAlignment*/ 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    /**
     * Adds a text string to this path.
     *
     * @param s          The string to draw.
     * @param family     A FontFamily object that represents the name and metric information for the font.
     * @param style      A FontStyle that contains style information for s.
     * @param emSize     An em size for the text. The emSize is specified in the units of format.
     * @param layoutRect A Rect2 structure that specifies the upper-left corner of the drawn text.
     * @param format     A StringFormat object that specifies formatting, such as line spacing and alignment,
     *                   that is applied to the text.
     */
    public void addString(String s, FontFamilyName family, int style, float emSize, Rect2 layoutRect, PathData format)
    {
        addStringInternal(s, family, emSize, style, /*emSizeAlignment*/ 2, layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), format);
    }

    /**
     * Adds a text string to this path.
     *
     * @param s          The string to draw.
     * @param family     A FontFamily object that represents the name and metric information for the font.
     * @param style      A FontStyle that contains style information for s.
     * @param emSize     An em size for the text. The emSize is specified in the units of format.
     * @param layoutRect A ColorValue structure that specifies the upper-left corner of the drawn text.
     * @param format     A StringFormat object that specifies formatting, such as line spacing and alignment,
     *                   that is applied to the text.
     */
    public void addString(String s, FontFamilyName family, int style, float emSize, ColorValue layoutRect, PathData format)
    {
        addStringInternal(s, family, emSize, style,  /*emSizeAlignment*/ 2, layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), format);
    }

    /**
     * Adds a text string to this path.
     *
     * @param s          The string to draw.
     * @param family     A FontFamily object that represents the name and metric information for the font.
     * @param style      A FontStyle that contains style information for s.
     * @param emSize     An em size for the text. The emSize is specified in the units of format.
     * @param origin     A PointF structure that specifies the upper-left corner of the drawn text.
     * @param format     A StringFormat object that specifies formatting, such as line spacing and alignment,
     *                   that is applied to the text.
     * @param layoutRTL  Right-to-left layout flag.
     */
    public void addString(String s, FontFamilyName family, int style, float emSize, PointF origin, PathData format, boolean layoutRTL)
    {
        addStringInternal(s, family, emSize, style, /*emSizeAlignment*/ 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format, layoutRTL);
    }

    /**
     * Adds a text string to this path.
     *
     * @param s          The string to draw.
     * @param family     A FontFamily object that represents the name and metric information for the font.
     * @param style      A FontStyle that contains style information for s.
     * @param emSize     An em size for the text. The emSize is specified in the units of format.
     * @param origin     A PointF structure that specifies the upper-left corner of the drawn text.
     * @param format     A StringFormat object that specifies formatting, such as line spacing and alignment,
     *                   that is applied to the text.
     * @param layoutRTL  Right-to-left layout flag.
     */
    public void addString(String s, FontFamilyName family, int style, float emSize, PointF2 origin, PathData format, boolean layoutRTL)
    {
        addStringInternal(s, family, emSize, style, /*emSizeAlignment*/ 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format, layoutRTL);
    }

    /**
     * Adds a text string to this path.
     *
     * @param s          The string to draw.
     * @param family     A FontFamily object that represents the name and metric information for the font.
     * @param style      A FontStyle that contains style information for s.
     * @param emSize     An em size for the text. The emSize is specified in the units of format.
     * @param layoutRect A Rect2 structure that specifies the upper-left corner of the drawn text.
     * @param format     A StringFormat object that specifies formatting, such as line spacing and alignment,
     *                   that is applied to the text.
     * @param layoutRTL  Right-to-left layout flag.
     */
    public void addString(String s, FontFamilyName family, int style, float emSize, Rect2 layoutRect, PathData format, boolean layoutRTL)
    {
        addStringInternal(s, family, emSize, style, /*emSizeAlignment*/ 2, layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), format, layoutRTL);
    }

    /**
     * Adds a text string to this path.
     *
     * @param s          The string to draw.
     * @param family     A FontFamily object that represents the name and metric information for the font.
     * @param style      A FontStyle that contains style information for s.
     * @param emSize     An em size for the text. The emSize is specified in the units of format.
     * @param layoutRect A ColorValue structure that specifies the upper-left corner of the drawn text.
     * @param format     A StringFormat object that specifies formatting, such as line spacing and alignment,
     *                   that is applied to the text.
     * @param layoutRTL  Right-to-left layout flag.
     */
    public void addString(String s, FontFamilyName family, int style, float emSize, ColorValue layoutRect, PathData format, boolean layoutRTL)
    {
        addStringInternal(s, family, emSize, style,  /*emSizeAlignment*/  2, layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), format, layoutRTL);
    }

    private void addStringInternal(String s, FontFamilyName family, float emSize, int style, int emSizeAlignment, float originx, float originy, float dx, float dy, PathData format)
    {
        addStringInternal(s, family, emSize, style, emSizeAlignment, originx, originy, dx, dy, format, false);
    }

    private void addStringInternal(String s, FontFamilyName family, float emSize, int style, int emSizeAlignment, float originx, float originy, float dx, float dy, PathData format, boolean layoutRTL)
    {
        // A null string throws NullReferenceException; a null family throws ArgumentException.
        if (s == null)
        {
            throw new NullReferenceException("Value of 's' cannot be null");
        }

        if (family == null)
        {
            throw new ArgumentException("Value of 'family' cannot be null");
        }

        // "\0" is a regular expression matching the NUL character. Every NUL is removed before
        // font lookup and layout, so "a\0b" is laid out as "ab".
        String normalizedString = s.replaceAll("\0", "");

        FontInstance fontX = null;
        FontInstance requestedFontX = null;

        final int upscaleFactor = 128;
        final float smallFontRenderTreshold = 80f;
        FontInstance requestedFont;
        FontInstance fontUsed;
        String fontName;
        // Zero or negative sizes use a 0.0001 em font and leave fontX null, so they never take the
        // upscaled route below.
        if (emSize <= 0f)
        {
            FontInstance f = new FontInstance(family, 0.0001f, style, emSizeAlignment);
            requestedFont = f;
            fontName = FontNames.lookupName(f.getFontTable(), normalizedString);
            fontName = FontNames.resolveName(f, fontName);
            fontUsed = FontNames.loadFont(f, fontName);
        }
        else
        {
            FontInstance f = new FontInstance(family, emSize, style, emSizeAlignment);
            requestedFont = f;
            fontName = FontNames.lookupName(f.getFontTable(), normalizedString);
            fontName = FontNames.resolveName(f, fontName);
            fontUsed = FontNames.loadFont(f, fontName);
            // From here emSize is the resolved font's size, and that value is what gets compared
            // with the threshold.
            emSize = fontUsed.getEmSize();
            // The used and the requested font are scaled by the same factor, so their metrics stay
            // in proportion.
            fontX = new FontInstance(fontUsed.getFamily(), emSize * upscaleFactor, style, emSizeAlignment);
            requestedFontX = new FontInstance(requestedFont.getFamily(), requestedFont.getEmSize() * upscaleFactor, style, emSizeAlignment);
        }

        // Small text is built at a larger scale and then scaled back down.
        if (fontX != null && emSize < smallFontRenderTreshold)
        {
            // A 10 em font is laid out at 1280, with origin and box multiplied by 128, then scaled
            // by 1/128.
            BlendSpec bigPath = new BlendSpec();
            bigPath.addGlyphs(null, GlyphFactory.create(fontX, format, 4), requestedFontX, fontName,
                    originx * upscaleFactor, originy * upscaleFactor,
                    dx * upscaleFactor, dy * upscaleFactor, format);
            bigPath.transform(new Matrix(1.0f / upscaleFactor, 0, 0, 1.0f / upscaleFactor, 0, 0));
            // Added as a separate, unconnected figure.
            this.appendOutline(bigPath);
        }
        else
        {
            addGlyphs(null, GlyphFactory.create(fontUsed, format, 4), requestedFont, fontName, originx, originy, dx, dy, format);
        }
    }

    private void addGlyphs(BlendSpec path0, FontInstance fontInstance, FontInstance fontX, String fontName, float originx, float originy, float dx, float dy, PathData format)
    {
        buildGlyphs(false, path0, fontInstance, fontX, fontName, originx, originy, dx, dy, format);
    }

    private BlendSpec buildGlyphs(boolean createPath, BlendSpec path0, FontInstance fontInstance, FontInstance fontX, String fontName, float originx, float originy, float dx, float dy, PathData format)
    {
        BlendSpec outline;
        if (createPath)
        {
            outline = new BlendSpec();
        }
        else
        {
            outline = this;
        }

        // A null transform means identity. Antialiasing and fractional metrics keep glyph
        // positions sub-pixel.
        FontRenderContext frc = new FontRenderContext(/*transform*/ null, /*isAntiAliased*/ true, /*usesFractionalMetrics*/ true);
        GlyphRun glyphc = new GlyphRun(null, fontName, fontInstance, fontX, frc, format, dx, dy, /*rtlLine*/ false);

        // Offset recorded before glyphs are appended. The transformed range below starts there.
        int outlineSize = outline.path().size();
        int outlineCount = outlineSize * 2;
        if (outlineCount > 0)
        {
            outline.path().truncate(outlineSize);
        }
        if (path0 == null)
        {
            // Only synthetic fonts without an italic angle hand the font instance to the outline
            // call.
            boolean concatenate = fontInstance.isSynthetic() && fontInstance.getFontFile().getItalicAngle() == 0f;

            for (GlyphOutline glyph = glyphc.nextGlyph(); glyph != null; glyph = glyphc.nextGlyph())
            {
                Shape outlinei;
                if (concatenate)
                {
                    outlinei = glyph.outlineAt(originx, originy, fontInstance);
                }
                else
                {
                    outlinei = glyph.outlineAt(originx, originy);
                }

                // Each glyph outline starts its own figure.
                outline.path().appendShape(outlinei, false);
            }
        }
        else
        {
            // A supplied path replaces glyph generation entirely.
            outline.addPath(path0, false);
        }
        outline.endSubpath();
        AffineTransform rtransform = glyphc.getTransform();
        if (rtransform != null)
        {
            // The transformed range begins at the offset recorded before appending.
            outline.path().transformRange(rtransform, outlineCount, outline.path().pointCount() - outlineCount);
        }
        return outline;
    }

    private void appendOutline(BlendSpec bigPath)
    {
        // Copying through a fresh path, whose dirty flag is set, keeps the big path unconnected.
        BlendSpec copy = new BlendSpec();
        int outlineSize = this.path().size();
        int outlineCount = outlineSize * 2;
        if (outlineCount > 0)
        {
            this.path().truncate(outlineSize);
        }
        copy.addPath(bigPath, false);
        this.addPath(copy, false);
        this.endSubpath();
    }

    /** Closes all open figures in the path. */
    public void closeAll()
    {
        path().closeAll();
    }

    /** Closes the current figure and starts a new figure. */
    public void closeFigureIfOpen()
    {
        // An empty path is left alone, and dirty is not changed.
        if (pointCount() < 1)
        {
            return;
        }
        GeometryPath path = path();
        path.prepareClose();
        // Paths with type info are only prepared, not closed.
        if (!path.hasTypeInfo())
        {
            path.closeFigure();
        }
        dirty = true;
    }

    /**
     * Closes the current figure and starts a new figure.
     * If the current figure contains a sequence of connected lines and curves, the method closes the loop by
     * appending a line
     * from the last point to the starting point. Any subsequent lines and curves that you add to this path start a new
     * figure.
     */
    public void closeFigure()
    {
        GeometryPath path = path();
        // Closing an empty path is skipped, but dirty is still set so the next shape starts a new
        // figure.
        if (!path.getPathIterator(null).isDone())
        {
            path.closeFigure();
        }
        dirty = true;
    }

    /**
     * Applies the transform defined by GraphicsPath,
     * Point or Pen and converts each curve in this path into a sequence of connected line segments.
     */
    public void flatten()
    {
        // 0.25 is the flatness used by both overloads that take none.
        flatten((Matrix) null /* m = Identity */, 0.25f);
    }

    /**
     * Applies the transform defined by GraphicsPath,
     * Point or Pen and converts each curve in this path into a sequence of connected line segments.
     *
     * @param matrix        A Matrix object that represents a transformation matrix to apply to this path.
     */
    public void flatten(Matrix matrix)
    {
        flatten(matrix, 0.25f);
    }

    /**
     * Applies the transform defined by GraphicsPath,
     * Point or Pen and converts each curve in this path into a sequence of connected line segments.
     *
     * @param matrix A Matrix object that represents a transformation matrix to apply to this path.
     * @param flatness A value between 0 and 1 that specifies the maximum error between the path and its flattened
     *                 approximation.
     */
    public void flatten(Matrix matrix, float flatness)
    {
        AffineTransform t = null;
        if (matrix != null)
        {
            t = matrix.toAffineTransform();
        }

        // Before the early return, the matrix is still applied.
        if (!hasSegments())
        {
            if (t != null)
            {
                path().transform(t);
            }
            return; // An empty path stays empty
        }

        // The flattened iterator, with the matrix already applied to each point, replaces the
        // path.
        appendIterator((PathIter) path().getPathIterator(t, flatness));
    }

    private void appendIterator(PathIter pathIter)
    {
        // A new GeometryPath replaces the current one. The mode field keeps its value.
        GeometryPath newPath = new GeometryPath();
        newPath.appendIterator(pathIter, false);
        setPath(newPath);
    }

    /**
     * Specifies whether the specified point is contained within this GraphicsPath object.
     *
     * @param point A PointF that represents the point to test.
     * @param pen   A Pen object that determines the width of the widened path.
     * @return true if the point is contained within this GraphicsPath; otherwise, false.
     */
    public boolean contains(PointF point, SharedResource pen)
    {
        return strokeContains(point.getX(), point.getY(), pen, null);
    }

    /**
     * Specifies whether the specified point is contained within this GraphicsPath object.
     *
     * @param point A PointF that represents the point to test.
     * @param pen   A Pen object that determines the width of the widened path.
     * @return true if the point is contained within this GraphicsPath; otherwise, false.
     */
    public boolean contains(PointF2 point, SharedResource pen)
    {
        return strokeContains(point.getX(), point.getY(), pen, null);
    }

    /**
     * Determines whether the specified point is contained within this GraphicsPath object.
     *
     * @param x   The x-coordinate of the point to test.
     * @param y   The y-coordinate of the point to test.
     * @param pen A Pen object that determines the width of the widened path.
     * @return true if the point is contained within this GraphicsPath; otherwise, false.
     */
    public boolean contains(int x, int y, SharedResource pen)
    {
        return contains(x, y, pen, null);
    }

    /**
     * Specifies whether the specified point is contained within this GraphicsPath object.
     *
     * @param x   The x-coordinate of the point to test.
     * @param y   The y-coordinate of the point to test.
     * @param pen A Pen object that determines the width of the widened path.
     * @return true if the point is contained within this GraphicsPath; otherwise, false.
     */
    public boolean contains(float x, float y, SharedResource pen)
    {
        return strokeContains(x, y, pen, null);
    }

    /**
     * Determines whether the specified point is contained within this GraphicsPath object.
     *
     * @param point A PointF that represents the point to test.
     * @param pen A Pen object that determines the width of the widened path.
     * @param g A Graphics object that represents a graphics context.
     * @return true if the point is contained within this GraphicsPath; otherwise, false.
     */
    public boolean contains(PointF point, SharedResource pen, GraphicsContext g)
    {
        return strokeContains(point.getX(), point.getY(), pen, g);
    }

    /**
     * Determines whether the specified point is contained within this GraphicsPath object.
     *
     * @param point A PointF that represents the point to test.
     * @param pen A Pen object that determines the width of the widened path.
     * @param g A Graphics object that represents a graphics context.
     * @return true if the point is contained within this GraphicsPath; otherwise, false.
     */
    public boolean contains(PointF2 point, SharedResource pen, GraphicsContext g)
    {
        return strokeContains(point.getX(), point.getY(), pen, g);
    }

    /**
     * Determines whether the specified point is contained within this GraphicsPath object.
     *
     * @param x   The x-coordinate of the point to test.
     * @param y   The y-coordinate of the point to test.
     * @param pen A Pen object that determines the width of the widened path.
     * @param g   A Graphics object that represents a graphics context.
     * @return true if the point is contained within this GraphicsPath; otherwise, false.
     */
    public boolean contains(int x, int y, SharedResource pen, GraphicsContext g)
    {
        return strokeContains(x, y, pen, g);
    }

    private static boolean hitTestStroke(BlendSpec blendSpec, float x, float y, SharedResource pen, GraphicsContext g)
    {
        final float ANTIALIASING_BLUR = 0.5f;
        int smoothingMode = 2;

        if (blendSpec == null || pen == null)
        {
            throw new ArgumentNullException();
        }

        GraphicsContext gx;
        LayoutContext s = null;
        if (g != null)
        {
            gx = g;
            // The caller's state is captured before the pen and antialias mode change it, and put
            // back after the test.
            s = g.snapshot();
            smoothingMode = gx.isSmoothingEnabled();
        }
        else
        {
            // Without a caller context a 1x1 bitmap context is used, and nothing is restored
            // afterwards.
            gx = GraphicsContext.fromBitmap(new Bitmap2(1, 1));
        }

        gx.setAntialiasMode(2);
        // Width is reduced by 0.5 before stroking, so a pen of width 3 is tested as a 2.5-wide
        // stroke.
        SharedResource strokePen = new SharedResource(pen.getBrush(), pen.getWidth() - ANTIALIASING_BLUR);
        gx.applyPen(strokePen, blendSpec);
        Shape fillPath = strokePen.createStrokedShape(PathConverter.convert(blendSpec.path()));
        // The point is rounded, as in the fill test.
        boolean result = fillPath.contains(Math.round(x), Math.round(y));

        if (g != null)
        {
            g.applyState(s);
            gx.setAntialiasMode(smoothingMode);
        }
        return result;
    }

    /**
     * Determines whether the specified point is contained within this GraphicsPath object.
     *
     * @param x   The x-coordinate of the point to test.
     * @param y   The y-coordinate of the point to test.
     * @param pen A Pen object that determines the width of the widened path.
     * @param g   A Graphics object that represents a graphics context.
     * @return true if the point is contained within this GraphicsPath; otherwise, false.
     */
    public boolean strokeContains(float x, float y, SharedResource pen, GraphicsContext g)
    {
        if (pen == null)
        {
            throw new ArgumentNullException("pen");
        }
        return hitTestStroke(this, x, y, pen, g);
    }

    /** Ends the current subpath. */
    public void endSubpath()
    {
        path().endSubpath();
    }

    /**
     * Makes the next added figure start without connecting to the previous one.
     */
    public void markDirty()
    {
        dirty = true;
    }

    /** Returns the dirty flag and clears it; a set flag keeps the next figure unconnected. */
    private boolean takeDirty()
    {
        boolean b = dirty;
        dirty = false;
        return b;
    }

    /**
     * Warps the GraphicsPath with the specified WrapMode.
     *
     * @param destPoints A PointF array that represents the destination parallelogram.
     * @param srcRect A RectangleF structure that represents the source rectangle.
     */
    public void warp(PointF2[] destPoints, ColorValue srcRect)
    {
        // Defaults: no matrix, warp mode 0 and flatness 0.25.
        warp(destPoints, srcRect.copy(), null, 0, 0.25f);
    }

    /**
     * Warps the GraphicsPath with the specified WrapMode.
     *
     * @param destPoints An array of PointF structures that represent three corners of the destination parallelogram
     *                   (If three, the fourth is inferred).
     * @param srcRect A RectangleF structure that represents the source rectangle.
     * @param matrix A Matrix object that represents a transformation matrix to apply to this path after the warp.
     */
    public void warp(PointF2[] destPoints, ColorValue srcRect, Matrix matrix)
    {
        warp(destPoints, srcRect.copy(), matrix, 0, 0.25f);
    }

    /**
     * Warps the GraphicsPath with the specified WrapMode.
     *
     * @param destPoints An array of PointF structures that represent three corners of the destination parallelogram
     *                   (If three, the fourth is inferred).
     * @param srcRect A RectangleF structure that represents the source rectangle.
     * @param matrix    A Matrix object that represents a transformation matrix to apply to this path after the warp.
     * @param warpMode The WarpMode enumeration that specifies whether to use perspective or bilinear warping.
     */
    public void warp(PointF2[] destPoints, ColorValue srcRect, Matrix matrix, int warpMode)
    {
        warp(destPoints, srcRect.copy(), matrix, warpMode, 0.25f);
    }

    /** Tells whether the path has any segments. */
    public boolean hasSegments()
    {
        return path().hasSegments();
    }

    /** Tells whether the path has a subpath that is not closed. */
    public boolean hasOpenSubpath()
    {
        // Without type info the answer is always true, even for an empty path.
        if (!path().hasTypeInfo())
        {
            return true;
        }

        byte[] types = getTypes();

        // A subpath counts as open when the entry before a later start (type 0) lacks the 0x80
        // close flag. For example, {0, 1, 1, 0, 1} is open because index 2 carries no flag.
        for (int i = 1; i < types.length; i++)
        {
            if (types[i] == 0 && (types[i - 1] & 0x80) == 0)
            {
                return true;
            }
        }
        return false;
    }

    /** Tells whether the path has a closed subpath. */
    public boolean hasClosedSubpath()
    {
        // Checked first because getTypes throws on an empty path.
        if (pointCount() == 0)
        {
            return false;
        }
        // Paths with type info count as closed without scanning.
        if (path().hasTypeInfo())
        {
            return true;
        }

        byte[] types = getTypes();

        for (int i = 0; i < types.length; i++)
        {
            if ((types[i] & 0x80) != 0)
            {
                return true;
            }
        }
        return false;
    }

    /** Tells whether a closed figure has three consecutive points that are not flat. */
    boolean hasNonFlatCurve()
    {
        if (!path().hasTypeInfo())
        {
            return false;
        }

        byte[] types = getTypes();
        PointF2[] points = getPoints();
        // i marks the start of the current figure and k walks to its closing point. Figures with
        // fewer than three points are skipped, and points after the last close flag are never
        // examined.
        for (int i = 0, k = 0; k < types.length; k++)
        {
            if ((types[k] & 0x80) != 0)
            {
                if (k - i >= 2)
                {
                    for (int j = i; j + 2 <= k; j++)
                    {
                        // 0.499 is the flatness tolerance applied to each triple of consecutive
                        // points.
                        if (!BezierMath.isFlat(points[j], points[j + 1], points[j + 2], 0.499f))
                        {
                            return true;
                        }
                    }
                }
                i = k + 1;
            }
        }
        return false;
    }

    /**
     * Warps the GraphicsPath with the specified WrapMode and flatness.
     *
     * @param destPoints    An array of PointF structures that represent three corners of the destination parallelogram
     *                      (If three, the fourth is inferred).
     * @param srcRect       A RectangleF structure that represents the source rectangle.
     * @param matrix    A Matrix object that represents a transformation matrix to apply to this path after the warp.
     * @param warpMode      The WarpMode enumeration that specifies whether to use perspective or bilinear warping.
     * @param flatness      The maximum error between the path and its flattened approximation.
     */
    public void warp(PointF2[] destPoints, ColorValue srcRect, Matrix matrix, int warpMode, float flatness)
    {
        if (destPoints == null)
        {
            throw new ArgumentNullException("destPoints");
        }

        if (destPoints.length < 1)
        {
            throw new ArgumentException("destPoints");
        }

        int pointCount = pointCount();

        if (pointCount == 0)
        {
            return;
        }

        // && binds tighter than ||, so an unknown warp mode or a one-point path clears the path
        // entirely.
        if (warpMode != 0 && warpMode != 1 || pointCount == 1)
        {
            reset();
            return;
        }

        // A negative source size leaves the path unchanged.
        if (srcRect.getWidth() < 0f || srcRect.getHeight() < 0f)
        {
            return;
        }

        // An empty source rectangle only simplifies the path.
        if (srcRect.isEmpty())
        {
            path().simplify();
            return;
        }

        // With fewer than three corners the warp is skipped. The path is rewound and only the
        // matrix is applied.
        if (destPoints.length < 3)
        {
            path().rewind();
            if (matrix != null)
            {
                transform(matrix);
            }
            return;
        }

        PointF2[] complette = destPoints;
        if (destPoints.length >= 3)
        {
            PointF2 pt0 = destPoints[0];
            PointF2 pt1 = destPoints[1];
            PointF2 pt2 = destPoints[2];
            // Only the first three destination points are used; the fourth corner is derived from
            // them.
            complette = BezierMath.completeCurve(pt0, pt1, pt2);
        }
        PointF2[] tmpPts = BezierMath.normalizeCurve(complette[0], complette[1], complette[2], complette[3]);

        // Edge lengths and axis angles of the destination quadrilateral, measured from its first
        // corner and passed to PointTransform.
        double p0p1 = BezierMath.lengthOf(tmpPts[0], tmpPts[1]);
        double p1p2 = BezierMath.lengthOf(tmpPts[1], tmpPts[2]);
        double ux = BezierMath.angleOf(tmpPts[0], tmpPts[1]);
        double uy = BezierMath.angleOf(tmpPts[0], tmpPts[3]);

        // Zero width or height of the current bounds is replaced by 1
        ColorValue currentBounds = new ColorValue((float) this.path().getBounds2D().getX(), (float) this.path().getBounds2D().getY(),
                (float) this.path().getBounds2D().getWidth() == 0 ? 1 : (float) this.path().getBounds2D().getWidth(),
                (float) this.path().getBounds2D().getHeight() == 0 ? 1 : (float) this.path().getBounds2D().getHeight());
        // The current bounds rectangle is scaled and moved onto srcRect. src is used only for its
        // bounds.
        BlendSpec src = new BlendSpec();
        src.addRectangle(currentBounds);
        Matrix resize = new Matrix();
        // For bounds (10, 20, 100, 50) and srcRect (0, 0, 50, 25), shx = shy = 2. Scaling yields
        // (5, 10, 50, 25), and the translations by (-5, -10) and then (0, 0) land it at (0, 0, 50,
        // 25).
        double shx = currentBounds.getWidth() / srcRect.getWidth();
        double shy = currentBounds.getHeight() / srcRect.getHeight();
        resize.scale((float) (1 / shx), (float) (1 / shy));
        src.transform(resize);
        resize = new Matrix();
        resize.translate(-(float) (1.0F * currentBounds.getX() / shx), -(float) (1.0F * currentBounds.getY() / shy));
        // Negating twice adds srcRect's x and y, moving the rectangle to srcRect's origin.
        resize.translate(-(1.0F * (-srcRect.getX())), -(1.0F * (-srcRect.getY())));
        src.transform(resize);

        PointF2[] pts = this.getPoints();
        if (warpMode == 0)
        {
            for (int i = 0; i < pts.length; i++)
            {
                pts[i] = PointTransform.transform(src.getBounds(), tmpPts[0], p0p1, p1p2, ux, uy, pts[i]);
            }

            // setPoints rebuilds the path from the type bytes, so a malformed cubic run empties
            // it.
            this.setPoints(pts, this.getTypes());

            // Mode 0 applies the matrix while flattening. A flatness outside 0..1, such as 1.5 or
            // -0.1, becomes 0.5.
            flatten(matrix, flatness < 0f ||
                    flatness > 1f ? 0.5f : flatness);
        }
        else
        {
            pts = this.getPoints();
            ColorValue srcRectFinal = src.getBounds();
            // Bilinear mode maps the source rectangle's corners onto the four destination corners
            // in order.
            QuadTransform quadTransform = new QuadTransform(srcRectFinal.getLeft(), srcRectFinal.getTop(), srcRectFinal.getRight(), srcRectFinal.getBottom(),
                    new float[]{tmpPts[0].getX(), tmpPts[0].getY(), tmpPts[1].getX(), tmpPts[1].getY(),
                            tmpPts[2].getX(), tmpPts[2].getY(), tmpPts[3].getX(), tmpPts[3].getY()});
            for (int i = 0; i < pts.length; i++)
            {
                pts[i] = quadTransform.apply(pts[i]);
            }

            this.setPoints(pts, this.getTypes());

            // Here the matrix is applied before flattening, and flattening then uses an identity
            // matrix.
            if (matrix != null)
            {
                transform(matrix);
            }

            flatten(new Matrix(), flatness < 0f ||
                    flatness > 1f ? 0.5f : flatness);
        }
    }

    /**
     * A pen is used to draw a the outline of this path.
     *
     * @param pen The Pen that draws the outline.
     */
    public void outline(SharedResource pen)
    {
        outline(pen, null);
    }

    /**
     * A pen is used to draw a the outline of this path.
     *
     * @param pen  The Pen that draws the outline.
     * @param matrix A Matrix that is applied to this path before the outline.
     */
    public void outline(SharedResource pen, Matrix matrix)
    {
        // 0.6666667, two thirds, is the default flatness.
        outline(pen, matrix, 0.6666667f);
    }

    /**
     * Splits a blend specification object into a sequence of blend specification objects representing
     * constituent subpaths possibly linked together.
     *
     * @param connect Specifies whether to link the created paths end to end,
     *                starting and ending in the original shape's starting vertex.
     * @return A sequence of blend specification objects.
     * Note: Currently the linking option is not supported.
     */
    public BlendSpec[] split(boolean connect)
    {
        // With fewer than two subpaths the result is one copy, and connect is not looked at.
        if (path().subpathCount() < 2)
        {
            return new BlendSpec[]{ (BlendSpec) copy()};
        }

        byte[] types = getTypes();
        int[] subpathStarts = new int[types.length];
        int nSubpaths = 0;
        for (int i = 0; i < types.length; i++)
        {
            // Only an exact 0 byte marks a start; a start byte carrying flags is not counted.
            if (types[i] == 0)
            {
                subpathStarts[nSubpaths++] = i;
            }
        }

        // The scan can find fewer starts than subpathCount reports. A single start still gives a
        // single copy.
        if (nSubpaths == 1)
        {
            return new BlendSpec[]{ (BlendSpec) copy()};
        }

        PointF2[] points = getPoints();
        List<BlendSpec> result = new ArrayList();
        for (int i = 0; i < nSubpaths; i++)
        {
            int startPoint = subpathStarts[i];
            // Each subpath runs up to the next start, or to the end for the last one.
            int endPoint = i == nSubpaths - 1 ? types.length : subpathStarts[i + 1];
            int subPathLength = endPoint - startPoint;

            // Copy the point data to simple arrays
            byte[] subPathTypes = new byte[subPathLength];
            PointF2[] subPathPoints = new PointF2[subPathLength];
            for (int j = 0; j < subPathLength; j++)
            {
                subPathPoints[j] = points[subpathStarts[i] + j].copy();
                subPathTypes[j] = types[subpathStarts[i] + j];
            }

            // Types keep their flags, so close markers carry over into each subpath.
            BlendSpec subpath = new BlendSpec(subPathPoints, subPathTypes);

            // With connect true this throws as soon as the first subpath is built.
            if (connect)
            {
                throw new NotImplementedException();
            }
            else
            {
                result.add(subpath);
            }
        }
        return result.toArray(new BlendSpec[]{ });
    }

    /**
     * A pen is used to draw a the outline of this path.
     * @param pen The Pen that draws the outline.
     * @param matrix A Matrix that is applied to this path before the outline.
     * @param flatness The maximum error between the path and its flattened approximation.
     */
    public void outline(SharedResource pen, Matrix matrix, float flatness)
    {
        if (pen == null)
        {
            throw new ArgumentNullException("pen");
        }

        // An empty path is a no-op; a path with exactly one point throws OutOfMemoryException.
        if (pointCount() == 0)
        {
            return;
        }

        if (pointCount() <= 1)
        {
            throw new OutOfMemoryException("Path count must be greater than 1");
        }

        PathOutliner.applyPaint(this, pen, matrix, flatness);
    }

    void setPoints(PointF2[] points, byte[] types)
    {
        setPathData(PathPoint.fromPoints(points), types);
    }

    /** Sets the qualities of the path */
    private void setPathData(PathPoint[] pts, byte[] types)
    {
        // A null pts throws ArgumentNullException, a null types throws NullReferenceException and
        // mismatched lengths throw ArgumentException, all before the path is touched.
        if (pts == null)
        {
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        }

        if (types == null)
        {
            throw new NullReferenceException("Value of 'types' cannot be null");
        }

        if (pts.length != types.length)
        {
            throw new ArgumentException("Value of 'pts.length' must be equal to 'types.length'");
        }

        // The path is cleared first, so any later bail-out leaves it empty.
        path().reset();

        // first point should be start of figure
        if (types.length > 0 && (types[0] & 0xff & 0x07) != 0)
        {
            // Writes into the caller's array. A first entry whose low three bits are not 0 becomes
            // 0, losing its flags too.
            types[0] = 0;
        }

        for (int i = 0; i < pts.length; i++)
        {
            // The low three bits select the segment kind; 0x80, 0x04 and 0x20 are flags tested
            // after the point is added. QUAD_TO and other unlisted values add no point.
            switch (types[i] & 0xff & 0x07)
            {
                case SegmentType.LINE_TO:
                    path().lineTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
                    break;

                case SegmentType.CUBIC_TO:
                    // A cubic needs three consecutive CUBIC_TO entries: two controls and one end
                    // point. i is advanced past them, so only the last entry's flags are tested
                    // below. For example, -125 (0x83, CUBIC_TO plus the 0x80 flag) on the third
                    // entry closes the figure after the curve.
                    if (i + 2 < pts.length
                            && (types[i + 1] & 0xff & 0x07) == SegmentType.CUBIC_TO
                            && (types[i + 2] & 0xff & 0x07) == SegmentType.CUBIC_TO)
                    {
                        float cx1 = pts[i].getX().floatValue();
                        float cy1 = pts[i].getY().floatValue();
                        float cx2 = pts[++i].getX().floatValue();
                        float cy2 = pts[i].getY().floatValue();
                        float x2 = pts[++i].getX().floatValue();
                        float y2 = pts[i].getY().floatValue();
                        path().curveTo(cx1, cy1, cx2, cy2, x2, y2);
                    }
                    else
                    {
                        // A short cubic run empties the whole path and stops.
                        setPoints(new PointF2[]{ }, new byte[]{ });
                        return;
                    }
                    break;

                case SegmentType.MOVE_TO:
                    path().moveTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
                    break;

                default:
                    break;
            }

            // 0x80 and 0x04 each close the figure independently.
            if ((types[i] & 0xff & 0x80) != 0)
            {
                path().closeFigure();
            }

            if ((types[i] & 0xff & 0x04) != 0)
            {
                path().closeFigure();
            }

            // Close flags of a types array that is one element longer than the points array
            if (i == pts.length - 1 && pts.length == types.length - 1)
            {
                if ((types[i + 1] & 0xff & 0x80) != 0)
                {
                    path().closeFigure();
                }
                if ((types[i + 1] & 0xff & 0x04) != 0)
                {
                    path().closeFigure();
                }
            }

            // 0x20 ends the subpath after this point.
            if ((types[i] & 0xff & 0x20) != 0)
            {
                endSubpath();
            }
        }

    }

    /**
     * Null maps to null, here and in fromShape.
     */
    public static java.awt.Shape toShape(BlendSpec shape)
    {
        if (shape == null)
        {
            return null;
        }
        return shape.path().toShape();
    }

    public static BlendSpec fromShape(java.awt.Shape shape)
    {
        if (shape == null)
        {
            return null;
        }
        if (shape instanceof GeneralPath)
        {
            // A GeneralPath goes through its own GeometryPath constructor.
            return new BlendSpec((java.awt.geom.GeneralPath) shape);
        }
        return new BlendSpec(new GeometryPath(shape));
    }

    /**
     * Segment kinds held in the low three bits of a path type byte.
     */
    public static final class SegmentType extends EnumBase
    {
        public static final int MOVE_TO = 0;
        public static final int LINE_TO = 1;
        public static final int QUAD_TO = 2;
        public static final int CUBIC_TO = 3;
        public static final int CLOSE = 4;

        static
        {
            EnumBase.register(new EnumBase.ConstantEntry(SegmentType.class, Integer.class)
            {
                {
                    addConstant("SegMoveTo", 0L);
                    addConstant("SegLineTo", 1L);
                    addConstant("SegQuadTo", 2L);
                    addConstant("SegCubicTo", 3L);
                    addConstant("SegClose", 4L);
                }
            });
        }
    }
}
