package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.IntRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.StringFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageFont;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FontFamily2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.PathWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.PathRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geom.AwtPath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geom.BoxedPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geom.PathIteratorWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geom.PointInterpolator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geom.PointMath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geom.PointTransformer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geom.ShapeUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts.FontUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.text.FontLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textlayout.Glyph;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textlayout.StringLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.Ref2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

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
 * Contains a series of connected line segments and curves.
 */
public final class GraphicsPath extends PathWrapper implements DeepCloneable2 {
    /**
     * The requested fill mode, kept apart from the winding rule. The int constructor stores values
     * other than 0 and 1 here without changing the winding rule.
     */
    private int fillMode = 0;
    /**
     * True when the next connecting add must start a new figure. It is set by startFigure and
     * after closed shapes, and cleared by consumeNewFigure.
     */
    private boolean newFigure = true;

    /**
     * Every shape this class stores is an AwtPath, through the constructors and flattenPath.
     */
    public AwtPath getPath() {
        return (AwtPath)getNativeShape();
    }

    private GraphicsPath(AwtPath path) {
        super(path);
    }

    private GraphicsPath(GeneralPath path) {
        super(new AwtPath(path));
    }

    /**
     * Initializes a new instance of the {@see GraphicsPath} class.
     */
    public GraphicsPath() {
        this(0);
    }

    /**
     * Initializes a new instance of the {@see GraphicsPath} class with the specified
     * fill mode.
     *
     * @param fillMode The fill mode that determines how the insides of
     * {@see GraphicsPath} objects are filled.
     */
    public GraphicsPath(int fillMode) {
        this(new AwtPath());
        // Only 0 and 1 are mapped to a winding rule. Other values leave the new path's rule as
        // created but are still stored in fillMode.
        if (fillMode == 0 || fillMode == 1) {
            getPath().setWindingRule(AwtPath.toWindingRule(fillMode));
        }
        this.fillMode = fillMode;
    }

    /**
     * Initializes a new instance of the {@see GraphicsPath} class with the specified
     * arrays of points and point type values.
     *
     * @param points A {@see IntPoint} array that contains the coordinates of the points.
     * @param types A byte array that specifies the type of each point.
     */
    public GraphicsPath(IntPoint[] points, byte[] types) {
        this(points, types, 0);
    }

    /**
     * Initializes a new instance of the {@see GraphicsPath} class with the specified
     * arrays of points and point type values.
     *
     * @param points A {@see FloatPoint} array that contains the coordinates of the points.
     * @param types A byte array that specifies the type of each point.
     */
    public GraphicsPath(FloatPoint[] points, byte[] types) {
        this(points, types, 0);
    }

    /**
     * Initializes a new instance of the {@see GraphicsPath} class with the specified
     * arrays of points and point type values.
     *
     * @param points A {@see BoxedPoint} array that contains the coordinates of the points.
     * @param types A byte array that specifies the type of each point.
     * @param fillMode The fill mode that determines how the interior of the path is filled.
     */
    GraphicsPath(BoxedPoint[] points, byte[] types, int fillMode) {
        this(new AwtPath());
        getPath().setWindingRule(AwtPath.toWindingRule(fillMode));
        this.fillMode = fillMode;
        setPointsInternal(points, types);
    }

    /**
     * Initializes a new instance of the {@see GraphicsPath} class with the specified
     * arrays of points and point type values and a specific fill mode.
     *
     * @param points A {@see IntPoint} array that contains the coordinates of the points.
     * @param types A byte array that specifies the type of each point.
     * @param fillMode The fill mode that determines how the interior of the path is filled.
     */
    public GraphicsPath(IntPoint[] points, byte[] types, int fillMode) {
        this(BoxedPoint.fromIntArray(points), types, fillMode);
    }

    /**
     * Initializes a new instance of the {@see GraphicsPath} class with the specified
     * arrays of points and point type values and a specific fill mode.
     *
     * @param points A {@see FloatPoint} array that contains the coordinates of the points.
     * @param types A byte array that specifies the type of each point.
     * @param fillMode The fill mode that determines how the interior of the path is filled.
     */
    public GraphicsPath(FloatPoint[] points, byte[] types, int fillMode) {
        this(BoxedPoint.fromFloatArray(points), types, fillMode);
    }

    /**
     * Creates an exact copy of this {@see GraphicsPath} object.
     *
     * @return
     * The {@see GraphicsPath} object this method creates, cast as an object.
     */
    @Override
    public Object deepClone() {
        // The pending new-figure flag is copied too, so the clone keeps the same figure state.
        GraphicsPath z = new GraphicsPath((AwtPath)getPath().deepClone());
        z.fillMode = this.fillMode;
        z.newFigure = this.newFigure;
        return z;
    }

    /**
     * Gets the fill mode that determines how the interior of this
     * {@see GraphicsPath} object is filled.
     *
     * @return The fill mode that determines how the interior of this
     * {@see GraphicsPath} object is filled.
     */
    public int getFillMode() {
        // Every branch returns fillMode, since the later branches run only when the winding rule
        // equals it.
        int windingRule = getPath().getWindingRule();
        if (windingRule != fillMode) {
            return fillMode;
        }
        else if (windingRule == 0) {
            return 0;
        }
        else if (windingRule == 1) {
            return 1;
        }
        return windingRule;
    }

    /**
     * Sets the fill mode that determines how the interior of this
     * path is filled.
     *
     */
    public void setFillMode(int value) {
        // Only 0 and 1 are accepted here, unlike the int constructor.
        if (value < 0 || value > 1) {
            throw new InvalidEnumArgumentException("value");
        }
        getPath().setWindingRule(AwtPath.toWindingRule(value));
        this.fillMode = value;
    }

    /**
     * Gets a {@see PathData} object that encapsulates the points on this
     * path and their types.
     */
    public PathData getPathData() {
        return new PathData(getPath());
    }

    /**
     * Gets the coordinates of the points that make up this path.
     *
     * @return
     * An array of {@see FloatPoint} structures that represent the coordinates of the points
     * that make up this {@see GraphicsPath} object.
     */
    public FloatPoint[] getPoints() {
        // An empty path throws instead of returning an empty array, and getPointTypes does the
        // same.
        if (getPointCount() < 1) {
            throw new ArgumentException("Parameter is invalid");
        }

        return getPathData().getPoints();
    }

    /**
     * Gets the types of the points in the {@see GraphicsPath} object.
     *
     * @return
     * An array containing the types of the points in this {@see GraphicsPath} object.
     */
    public byte[] getPointTypes() {
        if (getPathData().getPointTypes().length < 1) {
            throw new ArgumentException("Parameter is invalid");
        }

        return getPathData().getPointTypes();
    }

    /**
     * Gets the number of points in this path.
     *
     * @return
     * The number of points in this path.
     */
    public int getPointCount() {
        return getPathData().getPoints().length;
    }

    /**
     * Adds an elliptical arc to the current path.
     *
     * @param rect The bounding rectangle of a {@see IntRectangle} object that defines the ellipse.
     * @param startAngle The starting angle of the arc, measured in degrees clockwise from the x-axis.
     * @param sweepAngle The angle between <c>startAngle</c> and the end of the arc.
     */
    public void addArc(IntRectangle rect, float startAngle, float sweepAngle) {
        addArc(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    /// <summary>
    /// Adds an elliptical arc to the current path.
    /// </summary>
    public void addArc(RectangleF2 rect, float startAngle, float sweepAngle) {
        addArc(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    /**
     * Adds an elliptical arc to the current path.
     *
     * @param x A value representing the upper-left corner of the bounding rectangle that defines
     *          the ellipse.
     * @param y A value representing the upper-left corner of the bounding rectangle that defines
     *          the ellipse.
     * @param width A value representing the width of the bounding rectangle that defines the ellipse.
     * @param height A value representing the height of the bounding rectangle that defines the ellipse.
     * @param startAngle The starting angle of the arc, measured in degrees clockwise from the x-axis.
     * @param sweepAngle The angle between <c>startAngle</c> and the end of the arc.
     */
    public void addArc(int x, int y, int width, int height, float startAngle, float sweepAngle) {
        addArc((float)x, (float)y, (float)width, (float)height, startAngle, sweepAngle);
    }

    /**
     * Adds an elliptical arc to the current path.
     *
     * @param x A value representing the upper-left corner of the bounding rectangle that defines
     *  the ellipse.
     * @param y A value representing the upper-left corner of the bounding rectangle that defines
     *  the ellipse.
     * @param width A value representing the width of the bounding rectangle that defines the ellipse.
     * @param height A value representing the height of the bounding rectangle that defines the ellipse.
     * @param startAngle The starting angle of the arc, measured in degrees clockwise from the x-axis.
     * @param sweepAngle The angle between <c>startAngle</c> and the end of the arc.
     */
    public void addArc(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // Start and end angles are each corrected for the ellipse shape, and the sweep is their
        // difference, so the sweep changes too when width differs from height.
        double ratio = width / height;
		double ratioSquared = ratio * ratio;

        double startDegrees = arcAngle(ratioSquared, startAngle);
		double sweepDegrees = arcAngle(ratioSquared, startAngle + sweepAngle) - startDegrees;

        // Arc2D angles run counterclockwise on screen while this method's angles run clockwise,
        // hence the negated start and sweep.
        Arc2D.Double arc = new Arc2D.Double(x, y, width, height, -startDegrees, -sweepDegrees, Arc2D.OPEN);

		// Joins the current figure unless a new figure is pending.
		getPath().addShape(arc, !consumeNewFigure());

        // For a quarter sweep starting at 90 or 270 on a non-circular ellipse, a zero-length cubic
        // is appended at the arc's last point. It leaves the outline unchanged but adds three
        // points to the path data.
        if (width != height && (startAngle == 270 || startAngle == 90) && sweepAngle == 90) {
            FloatPoint last = getPath().getLastPoint();
            if (last != null) {
                getPath().cubicTo(last.getX(), last.getY(), last.getX(), last.getY(), last.getX(), last.getY());
            }
        }
    }

    /**
     * Maps an angle on the bounding rectangle to the parametric angle Arc2D expects for an ellipse
     * whose width/height ratio, squared, is ratioSquared. The core is atan(ratio * |tan(angle)|),
     * written through acos. The input's quadrant then restores the half-plane, the sign is
     * reapplied, and whole turns are added back. With ratio 2: 45 gives 63.43, 135 gives 116.57,
     * -45 gives -63.43, and 400 gives 360 + 59.21 = 419.21. With ratio 1 the angle comes back
     * unchanged.
     */
    static double arcAngle(double ratioSquared, double angle)
    {
        double tan = Math.tan(Math.toRadians(angle));
        double degrees = Math.toDegrees(Math.acos(1.0 / Math.sqrt(ratioSquared * (tan * tan) + 1)));

        // The quadrant comes from the truncated absolute angle, so 89.9 counts as quadrant I.
        // Negative angles are folded into the same table before the sign is restored, and & 3
        // wraps a full turn or more back into 0..3.
        switch ((Math.abs((int) angle) / 90) & 3)
        {
            case 1: degrees = 180.0 - degrees; break;  // II
            case 2: degrees = 180.0 + degrees; break;  // III
            case 3: degrees = 360.0 - degrees; break;  // IV
        }

        if (angle < 0.0) degrees = -degrees;
        // (int) angle / 360 truncates toward zero, so for -400 the folded -59.21 gets -360 added,
        // giving -419.21.
        return degrees + ((int) angle / 360) * 360;
    }

    /**
     * Adds a cubic Bezier curve to the current path.
     *
     * @param p1 The starting point of the curve.
     * @param p2 The first control point of the curve.
     * @param p3 The second control point of the curve.
     * @param p4 The ending point of the curve.
     */
    public void addBezier(IntPoint p1, IntPoint p2, IntPoint p3, IntPoint p4) {
        addBezier(p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(), p3.getY(), p4.getX(), p4.getY());
    }

    /**
     * Adds a cubic Bezier curve to the current path.
     *
     * @param p1 The starting point of the curve.
     * @param p2 The first control point of the curve.
     * @param p3 The second control point of the curve.
     * @param p4 The ending point of the curve.
     */
    public void addBezier(FloatPoint p1, FloatPoint p2, FloatPoint p3, FloatPoint p4) {
        addBezier(p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(), p3.getY(), p4.getX(), p4.getY());
    }

    /**
     * Adds a cubic Bezier curve to the current path.
     *
     * @param x1 The x-coordinate of the first control point of the curve.
     * @param y1 The y-coordinate of the first control point of the curve.
     * @param x2 The x-coordinate of the second control point of the curve.
     * @param y2 The y-coordinate of the second control point of the curve.
     * @param x3 The x-coordinate of the third control point of the curve.
     * @param y3 The y-coordinate of the third control point of the curve.
     * @param x4 The x-coordinate of the fourth control point of the curve.
     * @param y4 The y-coordinate of the fourth control point of the curve.
     */
    public void addBezier(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
        addBezier((float)x1, (float)y1, (float)x2, (float)y2, (float)x3, (float)y3, (float)x4, (float)y4);
    }

    /**
     * Adds a cubic Bezier curve to the current path.
     *
     * @param x1 The x-coordinate of the first control point of the curve.
     * @param y1 The y-coordinate of the first control point of the curve.
     * @param x2 The x-coordinate of the second control point of the curve.
     * @param y2 The y-coordinate of the second control point of the curve.
     * @param x3 The x-coordinate of the third control point of the curve.
     * @param y3 The y-coordinate of the third control point of the curve.
     * @param x4 The x-coordinate of the fourth control point of the curve.
     * @param y4 The y-coordinate of the fourth control point of the curve.
     */
    public void addBezier(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        CubicCurve2D.Float curve = new CubicCurve2D.Float(x1, y1, x2, y2, x3, y3, x4, y4);
        getPath().addShape(curve, !consumeNewFigure());
    }

    private void addBezierChain(BoxedPoint[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }

        // A chain needs 3n + 1 points with n at least 1 (4, 7, 10 …). The first curve uses four
        // points and each further curve three more, starting from the previous end.
        if (points.length < 4 || points.length % 3 != 1) {
            throw new ArgumentException("points");
        }

        // Only the first curve goes through addBezier and so may start a new figure; the rest
        // continue it with cubicTo.
        addBezier(points[0].getX().floatValue(), points[0].getY().floatValue(),
                  points[1].getX().floatValue(), points[1].getY().floatValue(),
                  points[2].getX().floatValue(), points[2].getY().floatValue(),
                  points[3].getX().floatValue(), points[3].getY().floatValue());

        for (int i = 4; i < points.length; i += 3) {
            getPath().cubicTo(points[i].getX().floatValue(),   points[i].getY().floatValue(),
                              points[i+1].getX().floatValue(), points[i+1].getY().floatValue(),
                              points[i+2].getX().floatValue(), points[i+2].getY().floatValue());
        }
    }

    /**
     * Adds a sequence of connected cubic Bezier curves to the current path.
     *
     * @param points An array of {@see IntPoint} structures that define the Bezier curves.
     */
    public void addBeziers(IntPoint[] points) {
        addBezierChain(BoxedPoint.fromIntArray(points));
    }

    /**
     * Adds a sequence of connected cubic Bezier curves to the current path.
     *
     * @param points An array of {@see FloatPoint} structures that define the Bezier curves.
     */
    public void addBeziers(FloatPoint[] points) {
        addBezierChain(BoxedPoint.fromFloatArray(points));
    }

    /**
     * Adds an ellipse to the current path.
     *
     * @param x The x-coordinate of the upper-left corner of the bounding rectangle that defines the ellipse.
     * @param y The y-coordinate of the upper-left corner of the bounding rectangle that defines the ellipse.
     * @param width The width of the bounding rectangle that defines the ellipse.
     * @param height The height of the bounding rectangle that defines the ellipse.
     */
    public void addEllipse(float x, float y, float width, float height) {
        Ellipse2D.Float ellipse = new Ellipse2D.Float(x, y, width, height);
        getPath().addShape(ellipse, false);  // Unconditionally start new figure
        // The ellipse is closed, so the next connecting add starts its own figure instead of
        // joining it.
        this.newFigure = true;
    }

    /**
     * Adds an ellipse to the current path.
     *
     * @param rect The bounding rectangle of a {@see RectangleF2} object that defines the ellipse.
     */
    public void addEllipse(RectangleF2 rect) {
        addEllipse(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Adds an ellipse to the current path.
     *
     * @param rect The bounding rectangle of a {@see IntRectangle} object that defines the ellipse.
     */
    public void addEllipse(IntRectangle rect) {
        addEllipse(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Adds an ellipse to the current path.
     *
     * @param x The x-coordinate of the upper-left corner of the bounding rectangle that defines the ellipse.
     * @param y The y-coordinate of the upper-left corner of the bounding rectangle that defines the ellipse.
     * @param width The width of the bounding rectangle that defines the ellipse.
     * @param height The height of the bounding rectangle that defines the ellipse.
     */
    public void addEllipse(int x, int y, int width, int height) {
        addEllipse((float)x, (float)y, (float)width, (float)height);
    }

    /**
     * Appends a line segment to the current drawing path.
     *
     * @param x1 The x-coordinate of the starting point.
     * @param y1 The y-coordinate of the starting point.
     * @param x2 The x-coordinate of the ending point.
     * @param y2 The y-coordinate of the ending point.
     */
    public void addLine(float x1, float y1, float x2, float y2) {
        Line2D.Float line = new Line2D.Float(x1, y1, x2, y2);
        getPath().addShape(line, !consumeNewFigure());
    }

    /**
     * Appends a line segment to the current path.
     *
     * @param p1 The starting {@see IntPoint} object.
     * @param p2 The ending {@see IntPoint} object.
     */
    public void addLine(IntPoint p1, IntPoint p2) {
        addLine(p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    /**
     * Appends a line segment to the current path.
     *
     * @param p1 The starting {@see FloatPoint} object.
     * @param p2 The ending {@see FloatPoint} object.
     */
    public void addLine(FloatPoint p1, FloatPoint p2) {
        addLine(p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    /**
     * Appends a line segment to the current path.
     *
     * @param x1 The x-coordinate of the starting point.
     * @param y1 The y-coordinate of the starting point.
     * @param x2 The x-coordinate of the ending point.
     * @param y2 The y-coordinate of the ending point.
     */
    public void addLine(int x1, int y1, int x2, int y2) {
        addLine((float) x1, (float) y1, (float) x2, (float) y2);
    }

    /**
     * Adds a series of connected line segments to the current path.
     *
     * @param points The points to join by line segments.
     */
    private void addLinePoints(BoxedPoint[] points) {
        if (points == null) {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }
        if (points.length == 0) {
            throw new ArgumentException("Value of 'points' cannot be empty");
        }

        // consumeNewFigure() is evaluated first and always clears the flag. With no pending figure
        // and isFlat() false, the points join the current figure, and a line to the first point is
        // added only if it differs from the last point. Otherwise the first point starts a new
        // figure.
        if (!consumeNewFigure() && !getPath().isFlat()) {
            if (points[0].getX().floatValue() != getLastPoint().getX() || points[0].getY().floatValue() != getLastPoint().getY()) {
                getPath().lineTo(points[0].getX().floatValue(), points[0].getY().floatValue());
            }
        } else {
            getPath().moveTo(points[0].getX().floatValue(), points[0].getY().floatValue());
        }

        for (int i = 1; i < points.length; i++) {
            getPath().lineTo(points[i].getX().floatValue(), points[i].getY().floatValue());
        }
    }

    /**
     * Adds a series of line segments to the current path.
     *
     * @param points An array of {@see IntPoint} structures that represent the points to join by
     * line segments.
     */
    public void addLines(IntPoint[] points) {
        addLinePoints(BoxedPoint.fromIntArray(points));
    }

    /**
     * Adds a series of line segments to the current path.
     *
     * @param points An array of {@see FloatPoint} structures that represent the points to join by
     * line segments.
     */
    public void addLines(FloatPoint[] points) {
        addLinePoints(BoxedPoint.fromFloatArray(points));
    }

    /**
     * Adds the outline of a pie shape to the current path.
     *
     * @param x The x-coordinate of the upper-left corner of the bounding rectangle that defines the ellipse from
     * which the pie shape comes.
     * @param y The y-coordinate of the upper-left corner of the bounding rectangle that defines the ellipse from
     * which the pie shape comes.
     * @param width The width of the bounding rectangle that defines the ellipse from which the pie shape comes.
     * @param height The height of the bounding rectangle that defines the ellipse from which the pie shape comes.
     * @param startAngle The starting angle for the pie section, measured in degrees clockwise from the x-axis.
     * @param sweepAngle The angle between <c>startAngle</c> and the end of the pie section.
     */
    public void addPie(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        double ratio = width / height;
		double ratioSquared = ratio * ratio;

        double startDegrees = arcAngle(ratioSquared, startAngle);
		double sweepDegrees = arcAngle(ratioSquared, startAngle + sweepAngle) - startDegrees;

		Arc2D.Double arc = new Arc2D.Double(x, y, width, height, -startDegrees, -sweepDegrees, Arc2D.PIE);
        // The pie is first built in a scratch path so its points and types can be reordered before
        // being added here.
        GraphicsPath pie = new GraphicsPath();
        pie.getPath().addShape(arc, false); /* unconditionally start a new figure */
        FloatPoint[] points = pie.getPoints();
        byte[] types = pie.getPointTypes();
        // The outline's last point moves to the front and every other point shifts right by one,
        // so the figure now starts at that point. types keeps its original order.
        FloatPoint last = points[points.length - 1];
        for (int i = types.length - 1; i >= 1; i--) {
            points[i] = points[i-1];
        }
        points[0] = last;
        // The old first point, now second, becomes a line (type 1) from the new first point. As an
        // unsigned byte, -125 is 0x83, which setPointsInternal reads as segment kind 3 (cubic)
        // with the 0x80 close bit.
        types[1] = 1;
        types[types.length-1] = -125;
        // For a full-turn pie starting at 0, a zero sweep included since 0 % 360 == 0, the first,
        // second and last points are snapped to the vertical centre truncated to int. For example,
        // y = 10 and height = 5 give 12.
        if (startAngle == 0) {
            if (sweepAngle % 360 == 0) {
                points[0].setY((int) (y + height / 2));
                points[1].setY(points[0].getY());
                points[points.length - 1].setY(points[0].getY());
            }
        }

        // The pie is always added as a separate figure, and the flag makes the next connecting add
        // start a new one too.
        getPath().addPath(new GraphicsPath(points, types).getPath(), false); /* unconditionally start a new figure */
        this.newFigure = true;
    }

    /**
     * Adds the outline of a pie shape to the current path.
     *
     * @param rect The bounding rectangle of a {@see IntRectangle} object that defines the ellipse from which the pie shape
     * comes.
     * @param startAngle The starting angle for the pie section, measured in degrees clockwise from the x-axis.
     * @param sweepAngle The angle between <c>startAngle</c> and the end of the pie section.
     */
    public void addPie(IntRectangle rect, float startAngle, float sweepAngle) {
        addPie((float)rect.getX(), (float)rect.getY(), (float)rect.getWidth(), (float)rect.getHeight(), startAngle, sweepAngle);
    }

    /**
     * Adds the outline of a pie shape to the current path.
     *
     * @param x The x-coordinate of the upper-left corner of the bounding rectangle that defines the ellipse from
     * which the pie shape comes.
     * @param y The y-coordinate of the upper-left corner of the bounding rectangle that defines the ellipse from
     * which the pie shape comes.
     * @param width The width of the bounding rectangle that defines the ellipse from which the pie shape comes.
     * @param height The height of the bounding rectangle that defines the ellipse from which the pie shape comes.
     * @param startAngle The starting angle for the pie section, measured in degrees clockwise from the x-axis.
     * @param sweepAngle The angle between <c>startAngle</c> and the end of the pie section.
     */
    public void addPie(int x, int y, int width, int height, float startAngle, float sweepAngle) {
        addPie((float)x, (float)y, (float)width, (float)height, startAngle, sweepAngle);
    }

    private void addPolygonPoints(BoxedPoint[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }
        if (points.length < 3) {
            throw new ArgumentException("Invalid parameter used.");
        }

        // A polygon always starts its own figure with a move, whatever the pending flag. It leaves
        // the flag set so the next connecting add starts fresh.
        getPath().moveTo(points[0].getX().floatValue(), points[0].getY().floatValue());
        // With more than three points, a final point equal to the first is skipped, since
        // closeFigure draws that edge anyway: A, B, C, D, A gives four vertices. With exactly
        // three points the last is always kept.
        for (int i = 1;
             i < points.length && (points.length <= 3 || i != points.length - 1 || !points[i].sameAs(points[0]));
             i++) {
            getPath().lineTo(points[i].getX().floatValue(), points[i].getY().floatValue());
        }
        getPath().closeFigure();
        this.newFigure = true;
    }

    /**
     * Adds a polygon to the current path.
     *
     * @param points An array of {@see IntPoint} structures that represent the vertices of the polygon.
     */
    public void addPolygon(IntPoint[] points) {
        addPolygonPoints(BoxedPoint.fromIntArray(points));
    }

    /**
     * Adds a polygon to the current path.
     *
     * @param points An array of {@see FloatPoint} structures that represent the vertices of the polygon.
     */
    public void addPolygon(FloatPoint[] points) {
        addPolygonPoints(BoxedPoint.fromFloatArray(points));
    }

    /**
     * Adds a rectangle to the current path.
     *
     * @param x A value representing the upper-left corner of the rectangle.
     * @param y A value representing the upper-left corner of the rectangle.
     * @param width A value representing the width of the rectangle.
     * @param height A value representing the height of the rectangle.
     */
    public void addRectangle(float x, float y, float width, float height) {
        // A zero, negative or NaN width or height adds nothing and leaves the pending flag as it
        // was.
        if (width > 0 && height > 0) {
            getPath().moveTo(x, y);
            getPath().lineTo(x + width, y);
            getPath().lineTo(x + width, y + height);
            getPath().lineTo(x, y + height);
            getPath().closeFigure();
            this.newFigure = true;
        }
    }

    /**
     * Adds a rectangle to the current path.
     *
     * @param rect An {@see RectangleF2} object that represents the rectangle to add to the current path.
     */
    public void addRectangle(RectangleF2 rect) {
        addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Adds a rectangle to the current path.
     *
     * @param rect A {@see IntRectangle} object that represents the rectangle to add to the current path.
     */
    public void addRectangle(IntRectangle rect) {
        addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Adds a series of rectangles to the current path.
     *
     * @param rects An array of {@see IntRectangle} structures to add to the current path.
     */
    public void addRectangles(IntRectangle[] rects) {
        if (rects == null) {
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        }
        if (rects.length == 0) {
            throw new ArgumentException("Value of 'rects' cannot be empty");
        }

        // Each rectangle passes the same size check, so some or all of them may add nothing
        // without an error.
        for (IntRectangle rect : rects) {
            addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        }
    }

    /**
     * Adds a series of rectangles to the current path.
     *
     * @param rects An array of {@see RectangleF2} structures to add to the current path.
     */
    public void addRectangles(RectangleF2[] rects) {
        if (rects == null) {
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        }
        if (rects.length == 0) {
            throw new ArgumentException("Value of 'rects' cannot be empty");
        }

        for (RectangleF2 rect : rects) {
            addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        }
    }

    /**
     * Appends the specified {@see GraphicsPath} object to this {@see GraphicsPath} object.
     *
     * @param addingPath An {@see GraphicsPath} object to add to this {@see GraphicsPath} object.
     * @param connect <c>true</c> to connect the first figure of the <c>addingPath</c> to the last
     * figure of this {@see GraphicsPath} object; <c>false</c> to leave the figures
     * unconnected.
     */
    public void addPath(GraphicsPath addingPath, boolean connect) {
        if (addingPath == null) {
            throw new ArgumentNullException("Value of 'addingPath' cannot be null");
        }

        // connect is honoured only when no new figure is pending and neither path reports
        // isFlat(). The flag is cleared whenever this method runs, because consumeNewFigure() is
        // evaluated first.
        if (consumeNewFigure() || getPath().isFlat() || addingPath.getPath().isFlat()) {
            connect = false;
        }

        getPath().addPath(addingPath.getPath(), connect);
    }

    /**
     * Gets the last point of this {@see GraphicsPath} object.
     *
     * @return
     * A {@see FloatPoint} object that represents the last point of this {@see GraphicsPath} object.
     */
    public FloatPoint getLastPoint() {
        return getPath().getLastPoint();
    }

    /**
     * Empties the points and point types of this path.
     */
    public void clearPath() {
        getPath().reset();
    }

    /// <summary>
    /// Returns a rectangle that bounds the current path.
    /// </summary>
    public RectangleF2 getPathBounds() {
		return this.getPathBounds((Matrix2) null, (Pen) null);
	}

	/// <summary>
	/// Returns a rectangle that bounds the current path.
	/// </summary>
	public RectangleF2 getPathBounds(Matrix2 matrix) {
		return this.getPathBounds(matrix, null);
	}

	private RectangleF2 computeBounds(Matrix2 matrix, Pen pen) {
        Ref2<RectangleF2> result = new Ref2<RectangleF2>(new RectangleF2());

        // getBounds fills result and reports success; a false result becomes an ArgumentException.
        if (getPath().getBounds(result, matrix, pen)) {
            return result.value;
        }

        throw new ArgumentException();
    }

    /// <summary>
    /// Returns a rectangle that bounds the current path.
    /// </summary>
	public RectangleF2 getPathBounds(Matrix2 matrix, Pen pen) {
        // If the untransformed path bounds reach or pass the bounds of a default Region on any
        // side, those region bounds are returned without using matrix or pen. Otherwise
        // computeBounds works with both.
        RectangleF2 regionBounds = new RectangleF2(new Region().getBounds());
        RectangleF2 pathBounds = new RectangleF2(getPath().getBounds2D());

        if (pathBounds.getX() <= regionBounds.getX() || pathBounds.getY() <= regionBounds.getY()
            || pathBounds.getWidth() >= regionBounds.getWidth()
            || pathBounds.getHeight() >= regionBounds.getHeight()) {
            return regionBounds.copy();
        }

        return computeBounds(matrix, pen);
    }

    /// <summary>
    /// Applies the geometric transform represented by the specified matrix to the
    /// current path.
    /// </summary>
    public void transform(Matrix2 matrix) {
        if (matrix == null) {
            throw new ArgumentNullException("matrix");
        }

        getPath().transform(matrix.toAffineTransform());
    }

	/**
     * Indicates whether the specified point is contained within this {@see GraphicsPath} object.
     *
     * @param point A {@see IntPoint} object that represents the point to test.
     * @return <c>true</c> if the specified point is contained within this {@see GraphicsPath} object;
     * otherwise, <c>false</c>.
     */
    public boolean isVisible(IntPoint point) {
        return isVisible(point.getX(), point.getY(), (Renderer)null);
    }

    /**
     * Indicates whether the specified point is contained within this {@see GraphicsPath} object.
     *
     * @param point A {@see FloatPoint} object that represents the point to test.
     * @return <c>true</c> if the specified point is contained within this {@see GraphicsPath} object;
     * otherwise, <c>false</c>.
     */
    public boolean isVisible(FloatPoint point) {
        return isVisible(point.getX(), point.getY(), (Renderer)null);
    }

    /**
     * Indicates whether the specified point is contained within this {@see GraphicsPath} object.
     *
     * @param x The x-coordinate of the point to test.
     * @param y The y-coordinate of the point to test.
     * @return <c>true</c> if the specified point is contained within this {@see GraphicsPath} object;
     * otherwise, <c>false</c>.
     */
    public boolean isVisible(int x, int y) {
        return isVisible(x, y, (Renderer)null);
    }

    /**
     * Indicates whether the specified point is contained within this {@see GraphicsPath} object.
     *
     * @param x The x-coordinate of the point to test.
     * @param y The y-coordinate of the point to test.
     * @return <c>true</c> if the specified point is contained within this {@see GraphicsPath} object;
     * otherwise, <c>false</c>.
     */
    public boolean isVisible(float x, float y) {
        return isVisible(x, y, (Renderer)null);
    }

    /**
     * Indicates whether the specified point is contained within this {@see GraphicsPath} object.
     *
     * @param point A {@see IntPoint} object that represents the point to test.
     * @param renderer A {@see Renderer} object that represents a graphics context.
     * @return <c>true</c> if the specified point is contained within this {@see GraphicsPath} object;
     * otherwise, <c>false</c>.
     */
    public boolean isVisible(IntPoint point, Renderer renderer) {
        return isVisible(point.getX(), point.getY(), renderer);
    }

    /**
     * Indicates whether the specified point is contained within this path, using the specified
     * graphics context.
     *
     * @param point The {@see FloatPoint} to test.
     * @param renderer An {@see Renderer} object that represents a graphics context.
     * @return <c>true</c> if the specified point is contained within this path; otherwise,
     * <c>false</c>.
     */
    public boolean isVisible(FloatPoint point, Renderer renderer) {
        return isVisible(point.getX(), point.getY(), renderer);
    }

    /**
    * Indicates whether the specified point is contained within this {@see GraphicsPath} object.
    *
    * @param x The x-coordinate of the point to test.
    * @param y The y-coordinate of the point to test.
    * @param renderer The {@see Renderer} to test for the point.
    * @return <c>true</c> if the specified point is contained within this {@see GraphicsPath} object;
    * otherwise, <c>false</c>.
    */
    public boolean isVisible(int x, int y, Renderer renderer) {
        return isVisible((float) x, (float) y, (Renderer)null);
    }

    /**
     * Indicates whether the specified point is contained within this {@see GraphicsPath} object.
     *
     * @param x The x-coordinate of the point to test.
     * @param y The y-coordinate of the point to test.
     * @param renderer The {@see Renderer} to test for the point.
     * @return <c>true</c> if the specified point is contained within this {@see GraphicsPath} object;
     * otherwise, <c>false</c>.
     */
    public boolean isVisible(float x, float y, Renderer renderer) {
        // Coordinates are rounded to the nearest integer before the containment test, so (2.5,
        // 3.49) tests (3, 3).
        return getPath().contains(Math.round(x), Math.round(y));
    }

    /**
     * Resets the path vertices and its geometry.
     */
    public void resetPath() {
        getPath().resetPath();
    }

	/**
     * Adds a closed curve to this path. A closed curve is a curve in which a line connects the
     * last point to the first point.
     *
     * @param points An array of {@see IntPoint} structures that represent the points that define
     *  the curve.
     */
    public void addClosedCurve(IntPoint[] points) {
        addClosedCurve(points, 0.5f);
    }

    /**
     * Adds a closed curve to this path. A closed curve is a curve in which a line connects the
     * last point to the first point.
     *
     * @param points An array of {@see FloatPoint} structures that represent the points that define
     *  the curve.
     */
    public void addClosedCurve(FloatPoint[] points) {
        addClosedCurve(points, 0.5f);
    }

    private void addClosedCurvePoints(BoxedPoint[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }
        if (points.length < 3) {
            throw new ArgumentException("Value of 'points' is not valid");
        }

        // Builds the pair sequence p[n-1], p0, p1 … p[n-1], p0, p1 ((n+3) pairs), filling from the
        // end backwards. The wrapped neighbours let every point, including the first and last,
        // take its tangent from the points around it on the closed loop. For three points A, B, C
        // the layout is C, A, B, C, A, B, which yields segments A→B, B→C and C→A.
        float[] coords = new float[(points.length+3)*2];
        int i = coords.length - 1;

        coords[i--] = points[1].getY().floatValue();
        coords[i--] = points[1].getX().floatValue();

        coords[i--] = points[0].getY().floatValue();
        coords[i--] = points[0].getX().floatValue();

        for (int i1 = points.length-1; i1 >= 0; i1--) {
            coords[i--] = points[i1].getY().floatValue();
            coords[i--] = points[i1].getX().floatValue();
        }

        coords[i--] = points[points.length-1].getY().floatValue();
        coords[i] = points[points.length-1].getX().floatValue();

        addCurveCoordinates(coords, false, tension);
        closeLastFigure();
    }

    /**
     * Adds a closed curve to this path. A closed curve is a curve in which a line connects the
     * last point to the first point.
     *
     * @param points An array of {@see IntPoint} structures that represent the points that define
     *  the curve.
     * @param tension A value from 0 through 1 that specifies how much the curve bends between
     * points. A zero tension value means straight lines, and higher tension values create smoother curves.
     */
    public void addClosedCurve(IntPoint[] points, float tension) {
        addClosedCurvePoints(BoxedPoint.fromIntArray(points), tension);
    }

    /**
     * Adds a closed curve to this path. A closed curve is a curve in which a line connects the
     * last point to the first point.
     *
     * @param points An array of {@see FloatPoint} structures that represent the points that define
     *  the curve.
     * @param tension A value from 0 through 1 that specifies how much the curve bends between
     * points. A zero tension value means straight lines, and higher tension values create smoother curves.
     */
    public void addClosedCurve(FloatPoint[] points, float tension) {
        addClosedCurvePoints(BoxedPoint.fromFloatArray(points), tension);
    }

    private void addCurvePoints(BoxedPoint[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }
        // A curve through all points has length - 1 segments. A single point or an empty array is
        // rejected by addCurveSegments.
        addCurveSegments(points, 0, points.length - 1, tension);
    }

    /**
     * Adds a spline curve to the current figure.
     *
     * @param points An array of {@see IntPoint} structures that represent the points that define
     *  the curve.
     * @param tension A value from 0 through 1 that specifies how much the curve bends between
     * points. A zero tension value means straight lines, and higher tension values create smoother curves.
     */
    public void addCurve(IntPoint[] points, float tension) {
        addCurvePoints(BoxedPoint.fromIntArray(points), tension);
    }

    /**
     * Adds a spline curve to the current figure.
     *
     * @param points An array of {@see FloatPoint} structures that represent the points that define
     *  the curve.
     * @param tension A value from 0 through 1 that specifies how much the curve bends between
     * points. A zero tension value means straight lines, and higher tension values create smoother curves.
     */
    public void addCurve(FloatPoint[] points, float tension) {
        addCurvePoints(BoxedPoint.fromFloatArray(points), tension);
    }

    /**
     * Adds a spline curve to the current figure.
     *
     * @param points An array of {@see IntPoint} structures that represent the points that define
     *  the curve.
     */
    public void addCurve(IntPoint[] points) {
        addCurve(points, 0.5f);
    }

    /**
     * Adds a spline curve to the current figure.
     *
     * @param points An array of {@see FloatPoint} structures that represent the points that define
     *  the curve.
     */
    public void addCurve(FloatPoint[] points) {
        addCurve(points, 0.5f);
    }

    /**
     * offset is the first point of the curve and numberOfSegments the count of segments after it,
     * so offset + numberOfSegments must be a valid index. The coords array gets one extra
     * neighbour pair at each end for addCurveCoordinates.
     */
    private void addCurveSegments(BoxedPoint[] points, int offset, int numberOfSegments, float tension) {
        if (points == null) {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }
        if (points.length < 2) {
            throw new ArgumentException("Value of 'points' is not valid");
        }
        if (numberOfSegments <= 0) {
            throw new ArgumentException("Value of 'numberOfSegments' is not valid");
        }
        if (offset < 0) {
            throw new ArgumentException("Value of 'offset' is not valid");
        }
        if (offset + numberOfSegments >= points.length) {
            throw new ArgumentException("Value of 'offset' or 'numberOfSegments' is not valid");
        }

        // From here numberOfSegments counts the points on the curve. index starts one past the
        // last of them, at the trailing neighbour.
        numberOfSegments++;
        float[] coords = new float[numberOfSegments * 2 + 4];
        int i;
        int index = offset + numberOfSegments;

        // When the curve ends at the array's last point there is no trailing neighbour, so that
        // point is written twice and acts as its own neighbour.
        if (index == points.length) {
            index--;
            i = coords.length - 1;
            coords[i--] = points[index].getY().floatValue();
            coords[i--] = points[index].getX().floatValue();
        } else {
            i = coords.length - 1;
        }

        for (; i > 0 && index >= 0; index--) {
            coords[i--] = points[index].getY().floatValue();
            coords[i--] = points[index].getX().floatValue();
        }

        // A slot is still free only when the curve starts at points[0]; the first point then
        // doubles as its own leading neighbour. Example: three points, offset 0 and two segments
        // give p0, p0, p1, p2, p2. Four points, offset 1 and one segment give p0, p1, p2, p3 and
        // draw only p1→p2.
        if (i > 0) {
            coords[1] = points[0].getY().floatValue();
            coords[0] = points[0].getX().floatValue();
        }

        // consumeNewFigure() runs first and always clears the pending flag, even when isFlat()
        // then rules out connecting.
        addCurveCoordinates(coords, !consumeNewFigure() && !getPath().isFlat(), tension);
    }

    /**
     * Adds a spline curve to the current figure.
     *
     * @param points An array of {@see IntPoint} structures that represent the points that define
     *  the curve.
     * @param offset The index of the starting point in the curve.
     * @param numberOfSegments The number of segments after the starting point to include in the curve.
     * @param tension A value from 0 through 1 that specifies how much the curve bends between
     * points. A zero tension value means straight lines, and higher tension values create smoother curves.
     */
    public void addCurve(IntPoint[] points, int offset, int numberOfSegments, float tension) {
        addCurveSegments(BoxedPoint.fromIntArray(points), offset, numberOfSegments, tension);
    }

    /**
     * Adds a spline curve to the current figure.
     *
     * @param points An array of {@see FloatPoint} structures that represent the points that define
     *  the curve.
     * @param offset The index of the starting point in the curve.
     * @param numberOfSegments The number of segments after the starting point to include in the curve.
     * @param tension A value from 0 through 1 that specifies how much the curve bends between
     * points. A zero tension value means straight lines, and higher tension values create smoother curves.
     */
    public void addCurve(FloatPoint[] points, int offset, int numberOfSegments, float tension) {
        addCurveSegments(BoxedPoint.fromFloatArray(points), offset, numberOfSegments, tension);
    }

    /**
     * Converts a cardinal spline into cubic Bezier segments. coords holds x,y pairs, and the first
     * and last pairs serve only as neighbours for tangents. The curve runs from the second pair to
     * the second-to-last pair. Callers always pass at least four pairs. For a segment P[i]→P[i+1],
     * the outgoing control is P[i] + t*(P[i+1] - P[i-1]). The incoming control is P[i+1] -
     * t*(P[i+2] - P[i]).
     */
    private void addCurveCoordinates(float[] coords, boolean connect, float tension) {
        // Example with tension 0.5 (t = 1/6): the neighbours (0,0) and (20,10) around (10,0) give
        // an outgoing control of (13.33, 1.67). A tension of 0 puts every control point on its end
        // point, so the segments become straight lines.
        float t = tension / 3.0f;
        // When connecting, a line to the curve's start is added only if that start differs from
        // the current last point, so no zero-length segment is inserted.
        if (connect) {
            if (coords[2] != getLastPoint().getX() || coords[3] != getLastPoint().getY()) {
                getPath().lineTo(coords[2], coords[3]);
            }
        }
        else {
            getPath().moveTo(coords[2], coords[3]);
        }

        float dx = coords[4] - coords[0];
        float dy = coords[5] - coords[1];
        float x1 = coords[2] + t * dx;
        float y1 = coords[3] + t * dy;

        int limit = coords.length - 4;
        // Each interior pair yields one segment. i2/i3 is the segment start, i4/i5 its end, and
        // i6/i7 the pair after the end. The loop must stop four floats before the array end to
        // keep i7 in range.
        for (int i1 = 2; i1 < limit; i1 += 2) {
            int i = i1;
            int i2 = i++;
            int i3 = i++;
            int i4 = i++;
            int i5 = i++;
            int i6 = i++;
            int i7 = i++;

            float ddx = coords[i6] - coords[i2];
            float ddy = coords[i7] - coords[i3];

            float x2 = coords[i4] - t * ddx;
            float y2 = coords[i5] - t * ddy;

            getPath().cubicTo(x1, y1, x2, y2, coords[i4], coords[i5]);

            // The tangent at the end point is reused as the next segment's outgoing control, so
            // adjacent segments share a tangent where they join.
            x1 = coords[i4] + t * ddx;
            y1 = coords[i5] + t * ddy;
        }
    }

    public void addString(String s, FontFamily2 family, int style, float emSize, IntPoint origin, StringFormat2 format) {
        // Origin overloads pass infinite width and height, so no layout box limits the text. Every
        // overload passes quality 2.
        addStringInternal(s, family, emSize, style, 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    public void addString(String s, FontFamily2 family, int style, float emSize, FloatPoint origin, StringFormat2 format) {
        addStringInternal(s, family, emSize, style, 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    public void addString(String s, FontFamily2 family, int style, float emSize, IntRectangle layout, StringFormat2 format) {
        addStringInternal(s, family, emSize, style, 2, layout.getX(), layout.getY(), layout.getWidth(), layout.getHeight(), format);
    }

    public void addString(String s, FontFamily2 family, int style, float emSize, RectangleF2 layout, StringFormat2 format) {
        addStringInternal(s, family, emSize, style, 2, layout.getX(), layout.getY(), layout.getWidth(), layout.getHeight(), format);
    }

    public void addString(String s, FontFamily2 family, int style, float emSize, IntPoint origin, StringFormat2 format, boolean connect) {
        addStringInternal(s, family, emSize, style, 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format, connect);
    }

    public void addString(String s, FontFamily2 family, int style, float emSize, FloatPoint origin, StringFormat2 format, boolean connect) {
        addStringInternal(s, family, emSize, style, 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format, connect);
    }

    public void addString(String s, FontFamily2 family, int style, float emSize, IntRectangle layout, StringFormat2 format, boolean connect) {
        addStringInternal(s, family, emSize, style, 2, layout.getX(), layout.getY(), layout.getWidth(), layout.getHeight(), format, connect);
    }

    public void addString(String s, FontFamily2 family, int style, float emSize, RectangleF2 layout, StringFormat2 format, boolean connect) {
        addStringInternal(s, family, emSize, style, 2, layout.getX(), layout.getY(), layout.getWidth(), layout.getHeight(), format, connect);
    }

    private void addStringInternal(String s, FontFamily2 family, float emSize, int style, int quality, float x, float y, float width, float height, StringFormat2 format) {
        addStringInternal(s, family, emSize, style, quality, x, y, width, height, format, false);
    }

    private void addStringInternal(String s, FontFamily2 family, float emSize, int style, int quality, float x, float y, float width, float height, StringFormat2 format, boolean connect) {
        // A null string raises NullReferenceException and a null family ArgumentException.
        if (s == null) {
            throw new NullReferenceException("Value of 's' cannot be null");
        }
        if (family == null) {
            throw new ArgumentException("Value of 'family' cannot be null");
        }

        // NUL characters are dropped before any font lookup.
        String text = s.replaceAll("\0", "");
        ImageFont scaledFont = null;
        ImageFont bigFont = null;
        // Scale factor for small text. With emSize 12, layout runs at 1536 with x, y, width and
        // height multiplied by 128, and the result is scaled by 1/128 back to size 12. Infinite
        // layout sizes stay infinite.
        int SF = 128;
        ImageFont font;
        ImageFont appliedFont;

        // A non-positive size gets a tiny font and no enlarged copies, so it always takes the
        // direct layout branch below.
        if (emSize <= 0) {
            font = new ImageFont(family, 0.0001f, style, quality);
            text = FontUtils.prepareText(font, FontUtils.toSymbolCharacters(font.getName(), text));
            appliedFont = FontUtils.resolveFallbackFont(font, text);
        } else {
            font = new ImageFont(family, emSize, style, quality);
            text = FontUtils.prepareText(font, FontUtils.toSymbolCharacters(font.getName(), text));
            appliedFont = FontUtils.resolveFallbackFont(font, text);
            // From here emSize is the fallback font's size, and the threshold below compares
            // against it. bigFont enlarges the fallback font and scaledFont the requested one.
            emSize = appliedFont.getSize();
            bigFont = new ImageFont(appliedFont.getFamily(), emSize * SF, style, quality);
            scaledFont = new ImageFont(font.getFamily(), font.getSize() * SF, style, quality);
        }

        // Small text is laid out at a larger size and scaled back down.
        if (null != bigFont && emSize < 80) {
            GraphicsPath g = new GraphicsPath();
            g.addStringPath(
                    null,
                    FontLoader.adjustFont(bigFont, format, 4),
                    scaledFont,
                    text, x * SF, y * SF,
                    width * SF,
                    height * SF,
                    format);
            g.transform(new Matrix2(1.0f / SF, 0f, 0f, 1.0f / SF, 0f, 0f));
            // appendPath adds g as a separate figure and then ends the figure.
            appendPath(g);
        }
        else {
            addStringPath(null, FontLoader.adjustFont(appliedFont, format, 4), font, text, x, y, width, height, format);
        }
    }

    private void addStringPath(GraphicsPath path, ImageFont largeFont, ImageFont resolvedFont, String text, float x, float y, float width, float height, StringFormat2 format) {
        buildStringPath(false, path, largeFont, resolvedFont, text, x, y, width, height, format);
    }

    /**
     * With allowPathMutation false the glyphs go straight into this path and result is this; with
     * true they go into a new path. When path is non-null, its content is added instead of the
     * laid-out glyphs.
     */
    private GraphicsPath buildStringPath(boolean allowPathMutation, GraphicsPath path, ImageFont largeFont, ImageFont resolvedFont, String text, float x, float y, float width, float height, StringFormat2 format) {
        GraphicsPath result = allowPathMutation ? new GraphicsPath() : this;

        // Identity transform, with antialiasing and fractional metrics on.
        FontRenderContext frc = new FontRenderContext(null, true, true);
        StringLayout layout = new StringLayout(null, text, largeFont, resolvedFont, frc, format, width, height, false);
        Glyph glyph;
        int tCount = result.getPath().getPointTypeCount();
        // start is twice the point-type count already in the path. It is given to transformRange
        // below as the start of the range the layout transform covers.
        int start = tCount * 2;

        if (start > 0) {
            result.getPath().truncate(tCount);
        }

        Shape customGlyph;
        if (path == null) {
            // When the font is marked italic but reports an italic angle of 0, outlines are
            // requested with largeFont passed in.
            boolean shouldUseItalicOutlines =
                    largeFont.isItalic() && largeFont.getFont().getItalicAngle() == 0;

            while ((glyph = layout.nextGlyph()) != null) {
                if (shouldUseItalicOutlines) {
                    customGlyph = glyph.getOutline(x, y, largeFont);
                } else {
                    customGlyph = glyph.getOutline(x, y);
                }

                // Each glyph is added unconnected, as its own figure.
                result.getPath().addShape(customGlyph, false);
            }
        } else {
            result.addPath(path, false);
        }

        result.endFigure();
        AffineTransform tf = layout.getTransform();
        if (tf != null) {
            result.getPath().transformRange(tf, start, result.getPath().getPointCount() - start);
        }

        return result;
    }

    /**
     * Appends path as an unconnected figure and ends it. addPath also clears any pending
     * new-figure flag of this path.
     */
    private void appendPath(GraphicsPath path) {
        GraphicsPath g = new GraphicsPath();
        int tCount = this.getPath().getPointTypeCount();

        if (tCount * 2 > 0) {
            this.getPath().truncate(tCount);
        }

        g.addPath(path, false);
        addPath(g, false);
        endFigure();
    }

    public void clear() {
        getPath().clear();
    }
	/**
     * Closes all open figures in this path and starts a new figure. It closes each open figure by
     * connecting a line from its endpoint to its starting point.
     */
    public void closeFigures() {
        // An empty path returns early and leaves the pending flag unchanged.
        if (getPointCount() < 1) {
            return;
        }

        AwtPath path = getPath();
        path.closeOpenFigures();
        if (!path.isFlat()) {
            path.closeFigure();
        }

        this.newFigure = true;
    }

    /**
     *  Closes the most recent figure in this path.
     */
    public void closeLastFigure() {
        // Closing is skipped on an empty path, but the flag is set either way.
        if (new PathData(getPath()).getPointTypes().length > 0) {
            getPath().closeFigure();
        }
        this.newFigure = true;
    }

	/**
     * Converts each Bezier curve in this path to a sequence of connected line segments.
     */
    public void flattenPath() {
        // 0.25 is the default flatness.
        flattenPath((Matrix2)null, 0.25f);
    }

	/**
     * Converts each curve in this path to a sequence of connected lines.
     *
     * @param matrix A transformation matrix to apply to this path before flattening occurs.
     */
    public void flattenPath(Matrix2 matrix) {
        flattenPath(matrix, 0.25f);
    }

    /**
     * Converts each curve in this path to a sequence of connected lines.
     *
     * @param matrix A transformation matrix to apply to this path before flattening occurs.
     * @param flatness The maximum error between the path and its flattened approximation. Smaller numbers
     * yield more accurate approximations but use more points. Specify the error as the number of pixels
     */
    public void flattenPath(Matrix2 matrix, float flatness) {
        AffineTransform transform = null;
        if (matrix != null) {
            transform = matrix.toAffineTransform();
        }
        // A path without figures is only transformed by matrix. Otherwise the native shape is
        // replaced by a new AwtPath built from the flattening iterator, with matrix already
        // applied to its points.
        if (!hasFigures()) {
            if (transform != null) {
                getPath().transform(transform);
            }
            return;
        }

        flattenPath((PathIteratorWrapper) getPath().getPathIterator(transform, flatness));
    }

    private void flattenPath(PathIteratorWrapper iterator) {
        AwtPath flat = new AwtPath();
        flat.addPathIterator(iterator, false);
        setNativeShape(flat);
    }

    /**
     * Indicates whether the specified point is contained within this path when drawn using the
     * specified pen.
     *
     * @param point The {@see IntPoint} to test.
     * @param pen The {@see Pen} that would be used to draw this path.
     * @return
     * <c>true</c> if the specified point is contained within this path; otherwise,
     * <c>false</c>.
     */
    public boolean isOutlineVisible(IntPoint point, Pen pen) {
        return isOutlineVisible(point.getX(), point.getY(), pen, (Renderer)null);
    }

    /**
     * Indicates whether the specified point is contained within this path when drawn using the
     * specified pen.
     *
     * @param point The {@see FloatPoint} to test.
     * @param pen The {@see Pen} that would be used to draw this path.
     * @return
     * <c>true</c> if the specified point is contained within this path; otherwise,
     * <c>false</c>.
     */
    public boolean isOutlineVisible(FloatPoint point, Pen pen) {
        return isOutlineVisible(point.getX(), point.getY(), pen, (Renderer)null);
    }

    /**
     * Indicates whether the specified point is contained within this path when drawn using the
     * specified pen.
     *
     * @param x The x-coordinate of the point to test.
     * @param y The y-coordinate of the point to test.
     * @param pen The {@see Pen} object that would be used to draw this path.
     * @return
     * <c>true</c> if the specified point is contained within this path; otherwise,
     * <c>false</c>.
     */
    public boolean isOutlineVisible(int x, int y, Pen pen) {
        return isOutlineVisible(x, y, pen, (Renderer)null);
    }

    /**
     * Indicates whether the specified point is contained within this {@see GraphicsPath} object.
     *
     * @param x The x-coordinate of the point to test.
     * @param y The y-coordinate of the point to test.
     * @param pen The {@see Pen} object that would be used to draw this path.
     * @return <c>true</c> if the specified point is contained within this {@see GraphicsPath} object;
     * otherwise, <c>false</c>.
     */
    public boolean isOutlineVisible(float x, float y, Pen pen) {
        return isOutlineVisible(x, y, pen, (Renderer)null);
    }

    /**
     * Indicates whether the specified point is contained within this {@see GraphicsPath} object.
     *
     * @param point A {@see IntPoint} object that represents the point to test.
     * @param pen The {@see Pen} object that would be used to draw this path.
     * @param renderer A {@see Renderer} object that represents a graphics context.
     * @return <c>true</c> if the specified point is contained within this {@see GraphicsPath} object;
     * otherwise, <c>false</c>.
     */
    public boolean isOutlineVisible(IntPoint point, Pen pen, Renderer renderer) {
        return isOutlineVisible(point.getX(), point.getY(), pen, renderer);
    }

    /**
     * Indicates whether the specified point is contained within this {@see GraphicsPath} object.
     *
     * @param point A {@see FloatPoint} object that represents the point to test.
     * @param pen The {@see Pen} object that would be used to draw this path.
     * @param renderer A {@see Renderer} object that represents a graphics context.
     * @return <c>true</c> if the specified point is contained within this {@see GraphicsPath} object;
     * otherwise, <c>false</c>.
     */
    public boolean isOutlineVisible(FloatPoint point, Pen pen, Renderer renderer) {
        return isOutlineVisible(point.getX(), point.getY(), pen, renderer);
    }

    /**
     * Indicates whether the specified point is contained within this {@see GraphicsPath} object.
     *
     * @param x The x-coordinate of the point to test.
     * @param y The y-coordinate of the point to test.
     * @param pen The {@see Pen} object that would be used to draw this path.
     * @param renderer The {@see Renderer} to test for the point.
     * @return
     * <c>true</c> if the specified point is contained within this {@see GraphicsPath} object;
     * otherwise, <c>false</c>.
     */
    public boolean isOutlineVisible(int x, int y, Pen pen, Renderer renderer) {
        return isOutlineVisible((float)x, (float)y, pen, renderer);
    }

	/**
	 * Tests the point against the outline the pen would stroke. Without a renderer, a 1x1 bitmap
	 * serves as the drawing surface. The pen is narrowed by half a pixel, so width 3 is tested as
	 * 2.5. Coordinates are rounded to the nearest integer before the test.
	 */
	private static boolean hitTestOutline(GraphicsPath path, float x, float y, Pen pen, Renderer renderer) {
        float halfPixel = .5f;
        int prevHint = 2;

        if (path == null || pen == null) {
            throw new ArgumentNullException();
        }

        ResourceContext context = null;
        Renderer r = null;
        if (renderer != null) {
            r = renderer;
            context = renderer.getResourceContext();
            prevHint = r.getHint();
        } else {
            r = Renderer.wrap(new Bitmap2(1, 1));
        }

        // The hint is forced to 2 for the draw. A caller's renderer gets its resource context back
        // and then its previous hint, in that order.
        r.setHint(2);
        Pen adjustedPen = new Pen(pen.getBrush(), pen.getWidth() - halfPixel);
        if (renderer == null) {
            r.drawPath(adjustedPen, path);
        }
        Shape s = adjustedPen.createStrokedShape(ShapeUtils.toShape(path.getPath()));
        boolean result = s.contains((int)Math.round(x), (int)Math.round(y));

        if (renderer != null) {
            renderer.restore(context);
            r.setHint(prevHint);
        }

        return result;
    }

    /**
     * Indicates whether the specified point is contained within this path when drawn using the
     * specified pen.
     *
     * @param x The x-coordinate of the point to test.
     * @param y The y-coordinate of the point to test.
     * @param pen The {@see Pen} object that would be used to draw this path.
     * @param renderer A {@see Renderer} object that represents a graphics context.
     * @return
     * <c>true</c> if the specified point is contained within this path; otherwise,
     * <c>false</c>.
     */
    public boolean isOutlineVisible(float x, float y, Pen pen, Renderer renderer) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        return hitTestOutline(this, x, y, pen, renderer);
    }

    /**
     * Closes the current figure and starts a new figure.
     */
    public void endFigure() {
        getPath().endFigure();
    }

    /**
     * Starts a new figure without closing the current figure. All subsequent points added to the
     * path are added to this new figure.
     */
    public void startFigure() {
        // Nothing is written to the path; the next connecting add starts a new figure instead.
        this.newFigure = true;
    }

    /**
     * Reads and clears the pending new-figure flag. Adders that may join the current figure call
     * it once, so the flag affects only the next such add.
     */
    private boolean consumeNewFigure() {
        boolean result = this.newFigure;
        this.newFigure = false;
        return result;
    }

    /**
     * Applies a warp transform, defined by a rectangle and a parallelogram, to this path.
     *
     * @param destPoints An array of three {@see FloatPoint} structures that represent the corners of a
     * parallelogram that defines the warped copy of this path. The first point in the array corresponds
     * to the upper-left corner of the source rectangle, the second point corresponds to the upper-right
     * corner, and the third point corresponds to the lower-left corner.
     * @param srcRect A {@see RectangleF2} value that specifies the rectangle that is transformed by, and mapped to the
     * parallelogram specified by the <c>destPoints</c> parameter.
     */
    public void warp(FloatPoint[] destPoints, RectangleF2 srcRect) {
        warp(destPoints, srcRect.copy(), null, 0, 0.25f);
    }

    /**
     * Applies a warp transform, defined by a rectangle and a parallelogram, to this path.
     *
     * @param destPoints An array of three {@see FloatPoint} structures that represent the corners of a
     * parallelogram that defines the warped copy of this path. The first point in the array corresponds
     * to the upper-left corner of the source rectangle, the second point corresponds to the upper-right
     * corner, and the third point corresponds to the lower-left corner.
     * @param srcRect A {@see RectangleF2} value that specifies the rectangle that is transformed by, and mapped to the
     * parallelogram specified by the <c>destPoints</c> parameter.
     * @param matrix {@see Matrix2} that specifies a geometric transform to apply to the path before the warp
     * transform is performed.
     */
    public void warp(FloatPoint[] destPoints, RectangleF2 srcRect, Matrix2 matrix) {
        warp(destPoints, srcRect.copy(), matrix, 0, 0.25f);
    }

    /**
     * Applies a warp transform, defined by a rectangle and a parallelogram, to this path.
     *
     * @param destPoints An array of three {@see FloatPoint} structures that represent the corners of a
     * parallelogram that defines the warped copy of this path. The first point in the array corresponds
     * to the upper-left corner of the source rectangle, the second point corresponds to the upper-right
     * corner, and the third point corresponds to the lower-left corner.
     * @param srcRect A {@see RectangleF2} value that specifies the rectangle that is transformed by, and mapped to the
     * parallelogram specified by the <c>destPoints</c> parameter.
     * @param matrix {@see Matrix2} that specifies a geometric transform to apply to the path before the warp
     * transform is performed.
     * @param mode The warp mode to use.
     */
    public void warp(FloatPoint[] destPoints, RectangleF2 srcRect, Matrix2 matrix, int mode) {
        warp(destPoints, srcRect.copy(), matrix, mode, 0.25f);
    }

    /**
     * Gets a value indicating whether this path contains a Bezier curve.
     *
     * @return <c>true</c> if this path contains a Bezier curve; otherwise <c>false</c>.
     */
    public boolean hasFigures() {
        return getPath().hasFigures();
    }

    /**
     * When isFlat() is false the answer is always true. Otherwise a figure counts as open only
     * when another start (type 0) follows it and its last type lacks the 0x80 close bit.
     */
    public boolean hasOpenFigure() {
        if (!getPath().isFlat()) {
            return true;
        }

        byte[] types = getPointTypes();

        for (int i = 1; i < types.length; i++) {
        	if (types[i] == 0 && (types[i - 1] & 0x80) == 0) {
        		return true;
			}
        }

        return false;
    }

    public boolean hasCurves() {
        if (getPointCount() == 0) {
            return false;
        }

        if (getPath().isFlat()) {
            return true;
        }

        byte[] types = getPointTypes();

        for (int i = 0; i < types.length; i++) {
            if ((types[i] & 0x80) != 0) {
                return true;
            }
        }

        return false;
    }

	/**
	 * Returns false whenever isFlat() is false. Otherwise each run of points ending in a type with
	 * the 0x80 bit is checked triple by triple at tolerance 0.499, and points after the last such
	 * type are not examined. Example: a run from 0 to 4 checks (0,1,2), (1,2,3) and (2,3,4).
	 */
	boolean hasNonFlatCurves() {
		if (!getPath().isFlat()) {
			return false;
		}

		byte[] types = getPointTypes();
		FloatPoint[] points = getPoints();

		int lastPointIndex = 0;
		for (int i = 0; i < types.length; i++) {
			if ((types[i] & 0x80) != 0) {
				int segmentSize = i - lastPointIndex;
				if (segmentSize >= 2) {
					for (int j = lastPointIndex; j + 2 <= i; j++) {
						if (!PointMath.isFlat(points[j], points[j + 1], points[j + 2], 0.499f)) {
							return true;
						}
					}
				}
				lastPointIndex = i + 1;
			}
		}

		return false;
	}

    /**
     * Applies a warp transform, defined by a rectangle and a parallelogram, to this path.
     *
     * @param destPoints An array of three {@see FloatPoint} structures that represent the corners of a
     * parallelogram that defines the warped copy of this path. The first point in the array corresponds
     * to the upper-left corner of the source rectangle, the second point corresponds to the upper-right
     * corner, and the third point corresponds to the lower-left corner.
     * @param srcRect A {@see RectangleF2} value that specifies the rectangle that is transformed by, and mapped to the
     * parallelogram specified by the <c>destPoints</c> parameter.
     * @param matrix {@see Matrix2} that specifies a geometric transform to apply to the path before the warp
     * transform is performed.
     * @param mode The warp mode to use.
     * @param flatness The maximum error between the path and its flattened approximation. Smaller numbers
     * yield more accurate approximations but use more points. Specify the error as the number of pixels.
     */
    public void warp(FloatPoint[] destPoints, RectangleF2 srcRect, Matrix2 matrix, int mode, float flatness) {
        if (destPoints == null) {
            throw new ArgumentNullException("destPoints");
        }
        if (destPoints.length < 1) {
            throw new ArgumentException("destPoints");
        }

        // The checks below run in a fixed order and each one exits. An empty path is left as is,
        // and an unknown mode or a single point clears the path. A negative source size leaves the
        // path unchanged and an empty source rectangle empties it. Fewer than three destination
        // points only apply matrix.
        int count = getPointCount();
        if (count == 0) {
            return;
        }

        if (mode != 0 && mode != 1 || count == 1) {
            clearPath();
            return;
        }

        if (srcRect.getWidth() < 0 || srcRect.getHeight() < 0) {
            return;
        }
        if (srcRect.isEmpty()) {
            getPath().setEmpty();
            return;
        }

        if (destPoints.length < 3) {
            getPath().clearCurrent();
            if (matrix != null) {
                this.transform(matrix);
            }
            return;
        }

        FloatPoint[] dp = destPoints;

        if (destPoints.length >= 3) {
            // The result must hold at least four points, since dp[0] to dp[3] are read below.
            dp = PointMath.toCubic(destPoints[0], destPoints[1], destPoints[2]);
        }
        FloatPoint[] fp = PointMath.bezierPoints(dp[0], dp[1], dp[2], dp[3]);
        double width = PointMath.distance(fp[0], fp[1]);
        double height = PointMath.distance(fp[1], fp[2]);
        double angle = PointMath.angle(fp[0], fp[1]);
        double angle2 = PointMath.angle(fp[0], fp[3]);

        // A zero width or height of the path bounds is replaced by 1, so scaleX and scaleY below
        // are never zero and 1 / scaleX stays finite.
        RectangleF2 pathBounds = new RectangleF2((float) (getNativeShape().getBounds2D()).getX(),
                                                (float) (getNativeShape().getBounds2D()).getY(),
                                                (float) (getNativeShape().getBounds2D()).getWidth() == 0
                                                    ? 1
                                                    : (float) (getNativeShape().getBounds2D()).getWidth(),
                                                (float) (getNativeShape().getBounds2D()).getHeight() == 0
                                                    ? 1
                                                    : (float) (getNativeShape().getBounds2D()).getHeight());
        // g is a rectangle over the path bounds, mapped onto srcRect: scaling by srcRect size /
        // path size and then shifting moves the path's corner to srcRect's corner. Example: path
        // bounds (10, 20, 50, 100) and srcRect (0, 0, 100, 200) give a factor of 2, producing (20,
        // 40, 100, 200), and the shift by (-20, -40) yields (0, 0, 100, 200). Its bounds are the
        // source box handed to the point mappers below.
        GraphicsPath g = new GraphicsPath();

        g.addRectangle(pathBounds);
        Matrix2 mx = new Matrix2();
        double scaleX = pathBounds.getWidth() / srcRect.getWidth();
        double scaleY = pathBounds.getHeight() / srcRect.getHeight();
        mx.scale((float)(1 / scaleX), (float)(1 / scaleY));
        g.transform(mx);
        mx = new Matrix2();
        mx.translate(-(float)(pathBounds.getX() * 1f / scaleX), -(float)(pathBounds.getY() * 1f / scaleY));
        // The double negation adds srcRect's origin.
        mx.translate(-(-srcRect.getX() * 1f), -(-srcRect.getY() * 1f));
        g.transform(mx);

        FloatPoint[] pathPoints = getPoints();
        // Mode 0 applies matrix during flattening. Mode 1 applies it through transform and then
        // flattens with an identity matrix. Either way it acts after the warp. A flatness outside
        // 0 to 1 becomes 0.5 in both modes.
        if (mode == 0) {
            for (int k = 0; k < pathPoints.length; k++) {
                pathPoints[k] =
                    PointInterpolator.interpolate(
                        g.getPathBounds(),
                        fp[0],
                        width,
                        height,
                        angle,
                        angle2,
                        pathPoints[k]);
            }
            setPoints(pathPoints, getPointTypes());
            flattenPath(matrix, flatness < 0 || flatness > 1 ? 0.5f : flatness);
        } else {
            FloatPoint[] pts = getPoints();
            PointTransformer p =
                new PointTransformer(
                    g.getPathBounds().getLeft(),
                    g.getPathBounds().getTop(),
                    g.getPathBounds().getRight(),
                    g.getPathBounds().getBottom(),
                    new float[] {
                        fp[0].getX(),
                        fp[0].getY(),
                        fp[1].getX(),
                        fp[1].getY(),
                        fp[2].getX(),
                        fp[2].getY(),
                        fp[3].getX(),
                        fp[3].getY()
                    });
            for (int k = 0; k < pts.length; k++) {
                pts[k] = p.transform(pts[k]);
            }
            setPoints(pts, getPointTypes());
            if (matrix != null) {
                transform(matrix);
            }

            flattenPath(new Matrix2(), flatness < 0 || flatness > 1 ? 0.5f : flatness);
        }
    }

	/**
     * Widens the path.
     *
     * @param pen The {@see Pen} that specifies the width of the widened path.
     */
    public void widen(Pen pen) {
        widen(pen, null);
    }

    public void widen(Pen pen, Matrix2 matrix) {
        // Default flatness for widening is 2/3.
        widen(pen, matrix, 2f / 3f);
    }

    /**
     * Fewer than two subpaths give a one-element array holding a deep clone. Otherwise a subpath
     * begins at each type equal to exactly 0, so a start byte carrying flag bits does not begin
     * one. Each piece gets copied points.
     */
    public GraphicsPath[] getSubpaths(boolean reversed) {
        int subpathCount = getPath().getSubpathCount();
        if (subpathCount < 2) {
            return new GraphicsPath[] { (GraphicsPath)deepClone() };
        }

        byte[] types = getPointTypes();
        int[] starts = new int[types.length];

        int count = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == 0) {
                starts[count++] = i;
            }
        }

        if (count == 1) {
            return new GraphicsPath[] { (GraphicsPath)deepClone() };
        }

        FloatPoint[] points = getPoints();
        List array = new ArrayList();

        for (int i = 0; i < count; i++) {
            // Each piece runs from its start to the next start, or to the path's end for the last
            // one.
            int pathPointLength = (i == count - 1 ? types.length
                                                  : starts[i + 1]) - (starts[i]);

            byte[] pathTypes = new byte[pathPointLength];
            FloatPoint[] pathPoints = new FloatPoint[pathPointLength];

            for (int j = 0; j < pathPointLength; j++) {
                pathPoints[j] = points[starts[i] + j].copy();
                pathTypes[j] = types[starts[i] + j];
            }

            GraphicsPath path = new GraphicsPath(pathPoints, pathTypes);
            if (reversed) {
                throw new NotImplementedException();
            }
            array.add(path);
        }

        return (GraphicsPath[])array.toArray(new GraphicsPath[0]);
    }

    /**
     * Widens the path.
     *
     * @param pen The {@see Pen} that specifies the width of the widened path.
     * @param matrix A transformation matrix that applies to the path before it is widened.
     * @param flatness The maximum error between the path and its flattened approximation. Smaller numbers
     * yield more accurate approximations but use more points. Specify the error as the number of pixels
     */
    public void widen(Pen pen, Matrix2 matrix, float flatness) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

		// An empty path is left unchanged and a single point throws OutOfMemoryException. The pen
		// is checked before either.
		if (getPointCount() == 0) {
			return;
		}

        if (getPointCount() <= 1) {
            throw new OutOfMemoryException("Path count must be greater than 1");
        }

        PathRenderer.renderTo(this, pen, matrix, flatness);
    }

    void setPoints(FloatPoint[] points, byte[] types) {
        setPointsInternal(BoxedPoint.fromFloatArray(points), types);
    }

    /**
     * Rebuilds the path from the given points and point types.
     */
    private void setPointsInternal(BoxedPoint[] pts, byte[] types) {
        // Replaces the whole path with the given points, and pts and types must have equal length.
        // The low three bits of each type select the segment (0 move, 1 line, 3 cubic); the higher
        // bits are flags.
        if (pts == null) {
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        }
        if (types == null) {
            throw new NullReferenceException("Value of 'types' cannot be null");
        }
        if (pts.length != types.length) {
            throw new ArgumentException("Value of 'pts.length' must be equal to 'types.length'");
        }

        getPath().reset();
        // A path must open with a move, so a first type with a nonzero segment kind is rewritten
        // to 0. This writes into the caller's types array.
        if (types.length > 0 && (types[0] & 0xFF & 7) != 0) {
            types[0] = 0;
        }

        for (int i = 0; i < pts.length; i++) {
            // Values 2 and 4 through 7 in the low three bits match no case and add no segment, but
            // the flag checks below still run for them.
            switch (types[i] & 0xFF & 7) {
                case 0:
                    getPath().moveTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
                    break;

                case 1:
                    getPath().lineTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
                    break;

                // A cubic takes three consecutive type-3 entries. If fewer remain or the run is
                // broken, the path is left empty and the rest of the input is ignored.
                case 3:

                    /* fewer than three Bezier points left */
                    if (i + 2 >= pts.length || (types[i + 1] & 0xFF & 7) != 3
                        || (types[i + 2] & 0xFF & 7) != 3) {
                        setPoints(new FloatPoint[0], new byte[0]);
                        return;
                    }

                    float x1 = pts[i].getX().floatValue();
                    float y1 = pts[i].getY().floatValue();

                    // i is advanced past the two extra cubic points, so the flag checks below read
                    // the type of the curve's end point.
                    i++;
                    float x2 = pts[i].getX().floatValue();
                    float y2 = pts[i].getY().floatValue();

                    i++;
                    float x3 = pts[i].getX().floatValue();
                    float y3 = pts[i].getY().floatValue();

                    getPath().cubicTo(x1, y1, x2, y2, x3, y3);
                    break;
            }

            // Both the 0x80 bit and the 4 bit close the current figure. Example: types {0, 1, 1,
            // 0x81} give a move, three lines and a close.
            if ((types[i] & 0xFF & 0x80) != 0) {
                getPath().closeFigure();
            }

            if ((types[i] & 0xFF & 4) != 0) {
                getPath().closeFigure();
            }

            if (i == pts.length - 1) {
                if (pts.length == types.length - 1) {
                    if ((types[i + 1] & 0xFF & 0x80) != 0) {
                        getPath().closeFigure();
                    }
                    if ((types[i + 1] & 0xFF & 4) != 0) {
                        getPath().closeFigure();
                    }
                }
            }

            // The 0x20 bit ends the figure after the point it marks.
            if ((types[i] & 0xFF & 0x20) != 0) {
                endFigure();
            }
        }
    }

    public static Shape toShape(GraphicsPath path) {
        if (path == null) {
            return null;
        }
        return path.getPath().getShape();
    }

    /**
     * A null shape gives null. A GeneralPath is wrapped through its own constructor, and any other
     * shape through AwtPath(shape).
     */
    public static GraphicsPath fromShape(Shape shape) {
        if (shape == null) {
            return null;
        } else if (shape instanceof GeneralPath) {
            return new GraphicsPath((GeneralPath)shape);
        }

        return new GraphicsPath(new AwtPath(shape));
    }

    /**
     * The values match the segment codes of java.awt.geom.PathIterator, SEG_MOVETO 0 through
     * SEG_CLOSE 4.
     */
    public static final /* enum */ class PathSegmentType extends EnumBase {
        public static final int moveTo = 0;
        public static final int lineTo = 1;
        public static final int quadTo = 2;
        public static final int cubicTo = 3;
        public static final int close = 4;

        static {
            EnumBase.register(new EnumBase.ConstantEnumBuilder(PathSegmentType.class, Integer.class) {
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
