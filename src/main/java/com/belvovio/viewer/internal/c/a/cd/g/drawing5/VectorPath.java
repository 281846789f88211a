package com.belvovio.viewer.internal.c.a.cd.g.drawing5;

import com.belvovio.viewer.internal.lib.imaging.vector.graphics.path.CurveHelper;
import com.belvovio.viewer.internal.lib.imaging.vector.graphics.path.NativePath;
import com.belvovio.viewer.internal.lib.imaging.vector.graphics.path.PathIterator2;
import com.belvovio.viewer.internal.lib.imaging.vector.graphics.path.PathPoint;
import com.belvovio.viewer.internal.lib.imaging.vector.graphics.glyphs.GlyphOutlineProvider;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.exceptions2.NullReferenceException2;
import com.belvovio.viewer.internal.c.a.cd.g.e.formatting.InvalidEnumArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DeepCloneable;
import com.belvovio.viewer.internal.geometry6.DelegatingShape;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.lib.imaging.vector.graphics.geometry6.FontFamily2;
import com.belvovio.viewer.internal.geometry6.DefaultGraphics;
import com.belvovio.viewer.internal.geometry6.IntPoint;
import com.belvovio.viewer.internal.geometry6.IntRectangle;
import com.belvovio.viewer.internal.geometry6.Pen;
import com.belvovio.viewer.internal.geometry6.StringFormat2;
import com.belvovio.viewer.internal.geometry6.TextFont;
import com.belvovio.viewer.internal.text.measure.MeasuredText;
import com.belvovio.viewer.internal.text.measure.TextLayout2;
import com.belvovio.viewer.internal.font.fallback.FontFallback;
import com.belvovio.viewer.internal.ifc.types.Holder;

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
 * A vector path of lines, curves and figures.
 *
 */
public final class VectorPath extends DelegatingShape implements DeepCloneable {
    private int windingRule = 0;
    /**
     * Starts true so the first shape added to a new path opens its own figure. It is set again
     * after shapes that stand alone or close: ellipse, pie, rectangle, closed curve and close.
     */
    private boolean dirty = true;

    public NativePath getPath() {
        // Every constructor and flatten install a NativePath, so this cast holds.
        return (NativePath) getShape();
    }

    // wraps an existing native path
    private VectorPath(NativePath path) {
        super(path);
    }

    /**
     * Create VectorPath from GeneralPath (wraps into NativePath).
     */
    private VectorPath(GeneralPath path) {
        super(new NativePath(path));
    }

    public VectorPath() {
        this(0);
    }

    public VectorPath(int fillMode) {
        this(new NativePath());

        if (fillMode == 0
                || fillMode == 1) {
            getPath().setFillRule(NativePath.toFillRule(fillMode));
        }

        //value other than 0 or 1 is only stored (fill rule of the path is kept as is)
        windingRule = fillMode;
    }

    public VectorPath(FloatPoint[] points, byte[] types) {
        this(points, types, 0);
    }

    /**
     * Construct path from points and types.
     *
     * @param pts Path points
     * @param types Types of path points
     * @param fillMode Fill mode value
     */
    VectorPath(PathPoint[] pts, byte[] types, int fillMode) {
        this(new NativePath());
        getPath().setFillRule(NativePath.toFillRule(fillMode));
        windingRule = fillMode;
        buildPath(pts, types);
    }

    /**
     * Construct path from points and types.
     *
     * @param pts Path points
     * @param types Types of path points
     * @param fillMode Fill mode value
     */
    public VectorPath(FloatPoint[] pts, byte[] types, int fillMode) {
        this(PathPoint.fromFloatPoints(pts), types, fillMode);
    }

    @Override
    public Object deepClone() {
        // The native path is deep-copied and both fields are carried over, so the clone starts or
        // joins figures the same way.
        VectorPath path = new VectorPath((NativePath) getPath().deepClone());
        path.windingRule = windingRule;
        path.dirty = dirty;
        return path;
    }

    public int getWindingRule() {
        int rule;
        // A constructor value other than 0 or 1 leaves the native fill rule unchanged, so the
        // stored value is returned as it is.
        if ((rule = getPath().getFillRule()) != windingRule) {
            return windingRule;
        }
        if (rule == 0) {
            return 0;
        }
        if (rule == 1) {
            return 1;
        }

        return rule;
    }

    public void setWindingRule(int value) {
        // Only 0 and 1 map to a native fill rule. Anything else throws and leaves the path
        // untouched.
        if (value != 0
                && value != 1) {
            throw new InvalidEnumArgumentException2("value");
        }

        getPath().setFillRule(NativePath.toFillRule(value));

        windingRule = value;
    }

    public PathData getPathData() {
        return new PathData(getPath());
    }

    void setPathData(FloatPoint[] points, byte[] types) {
        buildPath(PathPoint.fromFloatPoints(points), types);
    }

    public FloatPoint[] getPoints() {
        // An empty path throws here, unlike getPointCount, which returns 0.
        if (getPointCount() < 1) {
            throw new ArgumentException2("Parameter is invalid");
        }

        return getPathData().getPoints();
    }

    public byte[] getTypes() {
        if (getPathData().getPointTypes().length < 1) {
            throw new ArgumentException2("Parameter is invalid");
        }
        return getPathData().getPointTypes();
    }

    public int getPointCount() {
        return getPathData().getPoints().length;
    }

    public void addArc(FloatRectangle arc, float startAngle, float sweepAngle) {
        appendArc(arc.getX(), arc.getY(), arc.getWidth(), arc.getHeight(), startAngle, sweepAngle);
    }

    public void appendArc(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        double factor = width / height;
        double f = factor * factor;
        double arcStartAngle = computeArcAngle(f, startAngle);
        double arcSweep = computeArcAngle(f, startAngle + sweepAngle) - arcStartAngle;

        // Arc2D treats positive angles as counter-clockwise on screen, so both angles are negated
        // to sweep clockwise.
        Arc2D.Double path = new Arc2D.Double(x, y, width, height, -arcStartAngle, -arcSweep, Arc2D.OPEN);

        // Joins the current point unless the dirty flag was set; the flag is cleared either way.
        getPath().appendShape(path, !takeDirty());

        // quarter arcs of a non-circular ellipse get a degenerate curve at the current point
        if (width != height
                && (startAngle == 270 || startAngle == 90)
                && sweepAngle == 90) {
            FloatPoint last = getPath().getCurrentPoint();
            if (last != null) {
                getPath().curveTo(last.getX(), last.getY(), last.getX(), last.getY(), last.getX(), last.getY());
            }
        }
    }

    /**
     * Converts an angle measured on the ellipse into the parametric angle Arc2D expects, where
     * factor is the squared width-to-height ratio. For a 200 by 100 ellipse the factor is 4, and
     * 45 degrees gives acos(1/sqrt(5)), about 63.43. For a circle (factor 1) angles come back
     * unchanged.
     */
    static double computeArcAngle(double factor, double angle) {
        double arc = Math.tan(Math.toRadians(angle));
        double arcGiven = Math.toDegrees(Math.acos((1 / Math.sqrt(arc * arc * factor + 1))));

        // The acos above only yields 0 to 90, so the quadrant of the absolute angle decides how
        // that result is mirrored.
        switch (Math.abs((int) angle) / 90 & 3) {
            case 0: arc = arcGiven; break;
            case 1: arc = 180 - arcGiven; break;
            case 2: arc = 180 + arcGiven; break;
            case 3: arc = 360 - arcGiven; break;
        }

        if (angle < 0) {
            arc = -arc;
        }

        // Whole turns are added back, so 405 on a circle becomes 45 plus 360. The int division
        // truncates toward zero, so -405 gives -45 minus 360.
        return arc + ((int) angle / 360 * 360);
    }

    public void addBezier(FloatPoint fpt1, FloatPoint fpt2, FloatPoint fpt3, FloatPoint fpt4) {
        addBezierCurve(fpt1.getX(), fpt1.getY(), fpt2.getX(), fpt2.getY(), fpt3.getX(), fpt3.getY(), fpt4.getX(), fpt4.getY());
    }

    public void addBezierCurve(float x1, float y1, float x2, float y2, float x3, float y3,
                               float x4, float y4) {
        CubicCurve2D.Float path = new CubicCurve2D.Float(x1, y1, x2, y2, x3, y3, x4, y4);
        getPath().appendShape(path, !takeDirty());
    }

    // Add bezier curves to the path, using curve points.
    private void addCurvePoints(PathPoint[] points) {
        if (points == null) {
            throw new ArgumentNullException2("points");
        }
        // Ensure correct amount of control points
        if (points.length < 4 || (points.length % 3 != 1)) {
            throw new ArgumentException2("points");
        }

        addBezierCurve(points[0].getX().floatValue(), points[0].getY().floatValue(),
                points[1].getX().floatValue(), points[1].getY().floatValue(),
                points[2].getX().floatValue(), points[2].getY().floatValue(),
                points[3].getX().floatValue(), points[3].getY().floatValue());

        // Add the points to the path
        for (int i = 4; i < points.length; i += 3) {
            getPath().curveTo(points[i].getX().floatValue(), points[i].getY().floatValue(),
                                       points[i + 1].getX().floatValue(), points[i + 1].getY().floatValue(),
                                       points[i + 2].getX().floatValue(), points[i + 2].getY().floatValue());
        }
    }

    public void addCurves(FloatPoint[] fpoints) {
        addCurvePoints(PathPoint.fromFloatPoints(fpoints));
    }

    public void addEllipse(float x, float y, float width, float height) {
        Ellipse2D.Float ell = new Ellipse2D.Float(x, y, width, height);
        // Always opens a new figure and marks the path dirty, so the next shape starts a new
        // figure too.
        getPath().appendShape(ell, false);
        dirty = true;
    }

    public void addEllipseBounds(FloatRectangle ptBounds) {
        addEllipse(ptBounds.getX(), ptBounds.getY(), ptBounds.getWidth(), ptBounds.getHeight());
    }

    public void addLine(float x1, float y1, float x2, float y2) {
        Line2D.Float line = new Line2D.Float(x1, y1, x2, y2);
        getPath().appendShape(line, !takeDirty());
    }

    public void addLinePoints(FloatPoint fpt1, FloatPoint fpt2) {
        addLine(fpt1.getX(), fpt1.getY(), fpt2.getX(), fpt2.getY());
    }

    public void addLineInt(int x1, int y1, int x2, int y2) {
        addLine((float) x1, (float) y1, (float) x2, (float) y2);
    }

    // Add line segments to the path, using an array of points.
    private void addLineSegments(PathPoint[] points) {
        if (points == null) {
            throw new ArgumentNullException2("Value of 'points' cannot be null");
        }
        // An empty array throws before the dirty flag is touched.
        if (points.length == 0) {
            throw new ArgumentException2("Value of 'points' cannot be empty");
        } else if (takeDirty() || getPath().hasCurves()) {
            // A new figure starts when the dirty flag was set or the path has curves. The flag is
            // consumed here as well.
            getPath().moveTo(points[0].getX().floatValue(), points[0].getY().floatValue());
        } else if (points[0].getX().floatValue() != getLastPoint().getX() || points[0].getY().floatValue() != getLastPoint().getY()) {
            // Draw line from previous point to the first point
            getPath().lineTo(points[0].getX().floatValue(), points[0].getY().floatValue());
        }

        for (int i = 1; i < points.length; i++) {
            getPath().lineTo(points[i].getX().floatValue(), points[i].getY().floatValue());
        }
    }

    // Add line segments to the path, using an array of points.
    public void addLinePath(FloatPoint[] fpoints) {
        addLineSegments(PathPoint.fromFloatPoints(fpoints));
    }

    public void addPie(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        double factor = width / height;
        double f = factor * factor;
        double arcStartAngle = computeArcAngle(f, startAngle);
        double arcSweep = computeArcAngle(f, startAngle + sweepAngle) - arcStartAngle;

        Arc2D.Double ell = new Arc2D.Double(x, y, width, height, -arcStartAngle, -arcSweep, Arc2D.PIE);

        // Arc2D.PIE yields the arc followed by a line back to the center, so the center comes out
        // as the last point.
        VectorPath arc = new VectorPath();        // path with arc and center point
        arc.getPath().appendShape(ell, false);

        // Get the points and types from the path
        FloatPoint[] arcPoints = arc.getPoints();
        byte[] arcTypes = arc.getTypes();

        // Get last point (center point)
        FloatPoint centerP = arcPoints[arcPoints.length - 1];

        // Transform other points to new indices
        for (int i = arcTypes.length - 1; i >= 1; i--) {
            arcPoints[i] = arcPoints[i - 1];
        }

        // Switch center point to the first point in the path
        arcPoints[0] = centerP;

        // Change second point type to line type
        arcTypes[1] = 1;

        // Change last point type to bezier + close
        arcTypes[arcTypes.length - 1] = -125;

        // Only when startAngle is 0 and sweepAngle is a multiple of 360,
        // align the center point and its neighbours vertically.
        if (startAngle == 0 && (sweepAngle % 360) == 0) {
            // The cast truncates, so y = 10 and height = 5 give a center line of 12, not 12.5.
            arcPoints[0].setY((int) (y + height / 2.0f));
            arcPoints[1].setY(arcPoints[0].getY());
            arcPoints[arcPoints.length - 1].setY(arcPoints[0].getY());
        }

        // The rebuilt pie goes in as its own figure, and the dirty flag keeps the next shape from
        // joining it.
        getPath().appendPath(new VectorPath(arcPoints, arcTypes).getPath(), false);
        dirty = true;
    }

    // Add a Closed Curve to the path, using an array of points.
    private void addClosedCurve(PathPoint[] points) {
        // Check arguments
        if (points == null) {
            throw new ArgumentNullException2("points");
        }
        // ensure there are at least 3 points
        if (points.length < 3) {
            throw new ArgumentException2("Invalid parameter used.");
        }

        // Move to first point
        getPath().moveTo(points[0].getX().floatValue(), points[0].getY().floatValue());

        // Add lines to the path
        for (int i = 1; i < points.length; i++) {
            // Ignore last path if the last point is the same as the first
            if (points.length > 3 && i == points.length - 1 && points[i].sameAs(points[0])) {
                break;
            }

            getPath().lineTo(points[i].getX().floatValue(), points[i].getY().floatValue());
        }

        getPath().closeFigure();
        dirty = true;
    }

    // Add a Closed Curve to the path, using an array of floating point values.
    public void addClosedCurvePoints(FloatPoint[] fpoints) {
        addClosedCurve(PathPoint.fromFloatPoints(fpoints));
    }

    // Add a rectangle to the path.
    public void addRectangle(float x, float y, float width, float height) {
        // Ignore rectangles without a positive width and height
        if (!(width > 0) || !(height > 0))
            return;

        // Add lines to the path
        getPath().moveTo(x, y);
        getPath().lineTo(x + width, y);
        getPath().lineTo(x + width, y + height);
        getPath().lineTo(x, y + height);
        getPath().closeFigure();

        dirty = true;
    }

    // Add a rectangle to the path.
    public void addRectangleBounds(FloatRectangle ptBounds) {
        addRectangle(ptBounds.getX(), ptBounds.getY(), ptBounds.getWidth(), ptBounds.getHeight());
    }

    // Append another path to this path
    public void addPath(VectorPath addingPath, boolean connect) {
        if (addingPath == null) {
            throw new ArgumentNullException2("Value of 'addingPath' cannot be null");
        }

        // The paths are not connected when this path is dirty or either path has curves
        if (takeDirty() || getPath().hasCurves() || addingPath.getPath().hasCurves()) {
            connect = false;
        }

        // takeDirty is evaluated first, so the flag is cleared whenever a non-null path is added.
        getPath().appendPath(addingPath.getPath(), connect);
    }

    public FloatPoint getLastPoint() {
        return getPath().getCurrentPoint();
    }

    // Gets the bounding rectangle of the shape.
    public FloatRectangle getBounds14() {
        return computeBounds(null, null);
    }

    // Gets the bounding rectangle of the shape with the transformation.
    public FloatRectangle getTransformedBounds(AffineMatrix matrix) {
        return computeBounds(matrix, null);
    }

    private FloatRectangle measureBounds(AffineMatrix matrix, Pen pen) {
        FloatRectangle bounds = new FloatRectangle();
        Holder<FloatRectangle> boundsHolder = new Holder<FloatRectangle>(bounds);

        if (getPath().tryGetBounds(boundsHolder, matrix, pen)) {
            return boundsHolder.value;
        } else {
            // tryGetBounds reports failure through its result, which surfaces here as
            // ArgumentException2.
            throw new ArgumentException2();
        }
    }

    // Gets the bounding rectangle of the shape with the transformation.
    public FloatRectangle computeBounds(AffineMatrix matrix, Pen pen) {
        // If the path bounds touch or pass any edge of the default graphics bounds, a copy of
        // those bounds is returned without measuring. The matrix and pen are then not applied.
        FloatRectangle graphicsBounds = new FloatRectangle(new DefaultGraphics().getBounds());
        FloatRectangle genPathBounds = new FloatRectangle(getPath().getBounds2D());

        if (genPathBounds.getX() <= graphicsBounds.getX()
                || genPathBounds.getY() <= graphicsBounds.getY()
                || genPathBounds.getWidth() >= graphicsBounds.getWidth()
                || genPathBounds.getHeight() >= graphicsBounds.getHeight()) {
            // Return bounding rectangle of empty graphics
            return graphicsBounds.copy();
        }

        return measureBounds(matrix, pen);
    }

    // Apply the transformation to the points in the path manipulate the shape.
    public void transform(AffineMatrix matrix) {
        if (matrix == null) {
            throw new ArgumentNullException2("matrix");
        }

        // Moves every coordinate in place; a null matrix throws first.
        getPath().transform(matrix.getTransform());
    }

    // Add a closed spline to the path.
    private void addClosedSpline(PathPoint[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException2("Value of 'points' cannot be null");
        }
        else if (points.length < 3) {
            throw new ArgumentException2("Value of 'points' is not valid");
        }

        // The coordinates wrap around the points, so the spline closes on itself.
        float[] points1 = new float[(points.length + 3) * 2];

        int idx = points1.length - 1;
        points1[idx--] = points[1].getY().floatValue();
        points1[idx--] = points[1].getX().floatValue();
        points1[idx--] = points[0].getY().floatValue();
        points1[idx--] = points[0].getX().floatValue();

        for (int i = points.length - 1; i >= 0; i--) {
            points1[idx--] = points[i].getY().floatValue();
            points1[idx--] = points[i].getX().floatValue();
        }

        points1[idx--] = points[points.length - 1].getY().floatValue();
        points1[idx] = points[points.length - 1].getX().floatValue();

        // Passed false so the closed spline always opens a new figure.
        appendSplineFloats(points1, false, tension);
        close();
    }

    public void addClosedSplinePoints(FloatPoint[] points, float tension) {
        addClosedSpline(PathPoint.fromFloatPoints(points), tension);
    }

    // Add a spline to the path.
    private void addSpline(PathPoint[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException2("Value of 'points' cannot be null");
        }

        // Every gap between consecutive points is one segment; addSplineSegment rejects fewer than
        // two points.
        addSplineSegment(points, 0, points.length - 1, tension);
    }

    public void addSplinePoints(FloatPoint[] fpoints, float tension) {
        addSpline(PathPoint.fromFloatPoints(fpoints), tension);
    }

    // Add a spline segment to the path. Can be a new segment or a segment
    // that connects with the current one.
    private void addSplineSegment(PathPoint[] points, int offset, int numberOfSegments, float tension) {
        if (points == null) {
            throw new ArgumentNullException2("Value of 'points' cannot be null");
        }
        else if (points.length < 2) {
            throw new ArgumentException2("Value of 'points' is not valid");
        }
        else if (numberOfSegments <= 0) {
            throw new ArgumentException2("Value of 'numberOfSegments' is not valid");
        }
        else if (offset < 0) {
            throw new ArgumentException2("Value of 'offset' is not valid");
        }
        else if (offset + numberOfSegments >= points.length) {
            throw new ArgumentException2("Value of 'offset' or 'numberOfSegments' is not valid");
        }

        // Room for the segment points plus one neighbouring point at each end,
        // used for the tangents.
        int length = (numberOfSegments + 1) * 2 + 4;
        float[] points1 = new float[length];

        // Index of the trailing neighbour, one past the segment end.
        int index = offset + numberOfSegments + 1;

        // When the segment reaches the last point, repeat it as the trailing neighbour
        if (index == points.length) {
            --index;
            points1[--length] = points[index].getY().floatValue();
            points1[--length] = points[index].getX().floatValue();
        }

        // Fill the array backwards from the segment end
        while (length > 0 && index >= 0) {
            points1[--length] = points[index].getY().floatValue();
            points1[--length] = points[index--].getX().floatValue();
        }

        // Use the first point as the leading neighbour when the array is not full
        if (length > 0) {
            points1[1] = points[0].getY().floatValue();
            points1[0] = points[0].getX().floatValue();
        }

        // takeDirty runs first, so the dirty flag is cleared on every call. The segment joins the
        // current figure only when the flag was clear and the path has no curves.
        appendSplineFloats(points1, !takeDirty() && !getPath().hasCurves(), tension);
    }

    public void addSplineSegmentData(IntPoint[] points, int offset, int numberOfSegments, float tension) {
        addSplineSegment(PathPoint.fromIntPoints(points), offset, numberOfSegments, tension);
    }

    public void addSplineSegmentPoints(FloatPoint[] fpoints, int offset, int numberOfSegments, float tension) {
        addSplineSegment(PathPoint.fromFloatPoints(fpoints), offset, numberOfSegments, tension);
    }

    // Append coordinates to the path as control curves
    private void appendSplineFloats(float[] points, boolean setConnect, float tension) {
        // The bezier control points lie a third of the tension along the chord between neighbours.
        // Tension 0.5 gives an offset of about 0.167 times that chord.
        tension = tension / 3.0F; // The actual tension factor that is applied

        if (setConnect) {
            if (points[2] != getLastPoint().getX() || points[3] != getLastPoint().getY()) {
                getPath().lineTo(points[2], points[3]);
            }
        }
        else {
            getPath().moveTo(points[2], points[3]);
        }

        // Tangent at the start point, from the previous point to the next point
        float deltaX = points[4] - points[0];
        float deltaY = points[5] - points[1];

        float coordX1 = points[2] + (tension * deltaX);
        float coordY1 = points[3] + (tension * deltaY);

        int length = points.length - 4;
        for (int pidx = 2; pidx < length; pidx += 2) {
            float tangentX = points[pidx + 4] - points[pidx];
            float tangentY = points[pidx + 5] - points[pidx + 1];

            float coordX2 = points[pidx + 2] - (tension * tangentX);
            float coordY2 = points[pidx + 3] - (tension * tangentY);

            // Note the curve is from the last point to the new current
            getPath().curveTo(coordX1, coordY1, coordX2, coordY2, points[pidx + 2], points[pidx + 3]);

            // Now make the new tangent information
            coordX1 = points[pidx + 2] + (tension * tangentX);
            coordY1 = points[pidx + 3] + (tension * tangentY);
        }
    }

    // --------------------------------------------------------------
    // String functions
    // --------------------------------------------------------------

    // Add a string to the path.
    public void addString(String s, FontFamily2 family, int style,
                                  float emSize, FloatPoint origin, StringFormat2 format) {
        addStringInternal(s, family, emSize, style, 2,
                origin.getX(), origin.getY(),
                Float.POSITIVE_INFINITY,
                Float.POSITIVE_INFINITY,
                format);
    }

    // Add a string to the path.
    public void addString(String s, FontFamily2 family, int style,
                                 float emSize, IntRectangle layoutRect, StringFormat2 format) {
        addStringInternal(s, family, emSize, style, 2,
                layoutRect.getX(), layoutRect.getY(),
                layoutRect.getWidth(), layoutRect.getHeight(),
                format);
    }

    // Add a string to the path.
    public void addString(String s, FontFamily2 family, int style,
                                 float emSize, FloatRectangle layoutRect, StringFormat2 format) {
        addStringInternal(s, family, emSize, style, 2,
                layoutRect.getX(), layoutRect.getY(),
                layoutRect.getWidth(), layoutRect.getHeight(),
                format);
    }

    private void addStringInternal(String s, FontFamily2 family, float emSize, int style, int units,
                                   float x, float y, float width, float height, StringFormat2 format) {
        addStringInternal(s, family, emSize, style, units, x, y, width, height, format, false);
    }

    private void addStringInternal(String s, FontFamily2 family, float emSize, int style, int units,
                                   float x, float y, float width, float height, StringFormat2 format, boolean doVectorization){
        if (s == null) {
            throw new NullReferenceException2("Value of 's' cannot be null");
        }
        else if (family == null) {
            throw new ArgumentException2("Value of 'family' cannot be null");
        }

        //trim string from incorrect character U+0000
        s = s.replaceAll("\0", "");

        TextFont origFont = null;
        TextFont origFallbackFont = null;
        TextFont font = null;
        TextFont fallbackFont = null;
        String replacement;
        final int multiplyCoefficient = 128;
        // A non-positive size builds a 0.0001 font and no scaled fonts, so the outline is made at
        // that size without scaling.
        if (emSize <= 0.0f) {
            font = new TextFont(family, 0.0001f, style, units);
            // replace characters which the font shows differently
            replacement = FontFallback.shiftToPrivateUse(font.getName(), s);
            replacement = FontFallback.replaceEllipsis(font, replacement);
            fallbackFont = FontFallback.findFallbackFont(font, replacement);
        } else {
            font = new TextFont(family, emSize, style, units);
            // replace characters which the font shows differently
            replacement = FontFallback.shiftToPrivateUse(font.getName(), s);
            replacement = FontFallback.replaceEllipsis(font, replacement);
            fallbackFont = FontFallback.findFallbackFont(font, replacement);
            // From here on, emSize is the fallback font's size, which also drives the scaling test
            // below.
            emSize = fallbackFont.getEmSize();
            // fonts scaled up by the coefficient
            origFallbackFont = new TextFont(fallbackFont.getFamily(), emSize * multiplyCoefficient, style, units);
            origFont = new TextFont(font.getFamily(), font.getEmSize() * multiplyCoefficient, style, units);
        }

        // Small text is outlined at 128 times its size and position, then scaled back by 1/128. An
        // emSize of 10 becomes 1280, and x = 5 becomes 640 before scaling.
        if (origFallbackFont != null && emSize < 80) {
            // Generate the string path at the scaled-up size and scale the path back afterwards
            VectorPath multSizePath = new VectorPath();

            multSizePath.addStringPath(null, GlyphOutlineProvider.getOutlineFont(origFallbackFont, format, 4), origFont, replacement, x * multiplyCoefficient, y * multiplyCoefficient, width * multiplyCoefficient, height * multiplyCoefficient, format);
            multSizePath.transform(new AffineMatrix(1.0F / multiplyCoefficient, 0, 0, 1.0F / multiplyCoefficient, 0, 0));

            replacePath(multSizePath);
        } else {
            addStringPath(null, GlyphOutlineProvider.getOutlineFont(fallbackFont, format, 4), font, replacement, x, y, width, height, format);
        }
    }

    private void addStringPath(VectorPath returnPath, TextFont glyphsFont, TextFont measurementFont, String s, float x, float y, float width, float height, StringFormat2 format) {
        buildStringPath(false, returnPath, glyphsFont, measurementFont, s,
                x, y, width, height,
                format);
    }

    private VectorPath buildStringPath(boolean returnNewPath, VectorPath returnPath, TextFont glyphsFont, TextFont measurementFont, String s, float x, float y, float width, float height, StringFormat2 format) {
        AffineTransform posTransform;
        // Create a new path to store our results in
        VectorPath path = (returnNewPath) ? new VectorPath() : this;

        // Create one line of text
        FontRenderContext context = new FontRenderContext(null, true, true);
        TextLayout2 layout = new TextLayout2(null, s, glyphsFont, measurementFont, context, format, width, height, false);

        // Get last point of the path
        int pointCount = path.getPath().getElementCount();
        int coordCount = pointCount * 2;
        if (coordCount > 0) {
            // Truncate the path so a new figure starts with the text outline.
            path.getPath().truncate(pointCount);
        }

        if (returnPath == null) {
            Shape outline;

            // Go through each run and get an outline path
            MeasuredText run;
            // Italic glyph fonts whose AWT font reports no italic angle are outlined through the
            // glyph font. All other fonts use the run's highlight shape.
            int doRotate = glyphsFont.isItalic3() && glyphsFont.getAwtFont().getItalicAngle() == 0
                    ? 1
                    : 0;
            while ((run = layout.nextRun()) != null) {
                outline = doRotate == 1
                        ? run.getOutline(x, y, glyphsFont)
                        : run.getHighlight(x, y);
                path.getPath().appendShape(outline, false);
            }
        }
        else {
            // Add the returnPath to the path
            path.addPath(returnPath, false);
        }

        // Ends the text figure so later shapes do not join the outline.
        path.finishFigure();

        // Transform the added text points
        posTransform = layout.getTranslation();
        if (posTransform != null) {
            path.getPath().transformRange(posTransform, coordCount, path.getPath().getSize() - coordCount);
        }

        return path;
    }

    private void replacePath(VectorPath pathWithEllipsis)
    {
        VectorPath path = new VectorPath();

        // Get last point of the path
        int pointCount = getPath().getElementCount();

        if (pointCount * 2 > 0) {
            // Truncate the path so a new figure starts with the text outline.
            getPath().truncate(pointCount);
        }

        // Add the returnPath to the path
        path.addPath(pathWithEllipsis, false);

        // Added unconnected; addPath also consumes the dirty flag.
        addPath(path, false);
        finishFigure();
    }

    // Close the shape.
    public void close() {
        // An empty path is left as it is, but the dirty flag is still set.
        if (new PathData(getPath()).getPointTypes().length > 0) {
            getPath().closeFigure();
        }
        dirty = true;
    }

    // Flattens the path using the default flatness.
    public void flattenDefault() {
        // 0.25 is the largest distance the line segments may stray from the original curve.
        flatten(null, 0.25f);
    }

    // Flattens the path using the specified flatness.
    public void flatten(AffineMatrix matrix, float flatness) {
        AffineTransform m = null;
        if (matrix != null) {
            m = matrix.getTransform();
        }

        // Paths that cannot be flattened are only transformed by the matrix, if one is given.
        if (!canFlatten()) {
            if (m != null) {
                getPath().transform(m);
            }
            return;
        }

        // Replaces the wrapped shape with a new NativePath holding only the flattened segments. A
        // null matrix flattens without transforming.
        appendIterator((PathIterator2) getPath().getPathIterator(m, flatness));
    }

    private void appendIterator(PathIterator2 iterator) {
        NativePath path = new NativePath();
        path.appendIterator(iterator, false);
        setShape(path);
    }

    /*
    * Finish the current figure
    */
    public void finishFigure() {
        getPath().endFigure();
    }

    public void markDirty() {
        dirty = true;
    }

    /**
     * Reads and clears the flag in one step. A set flag makes the next appended shape start a new
     * figure instead of joining the current point. Callers rely on the flag being consumed even
     * when it was false.
     */
    private boolean takeDirty() {
        boolean result = dirty;
        dirty = false;
        return result;
    }

    public boolean canFlatten() {
        return getPath().isFlattenable();
    }

    public boolean hasMultipleFigures() {
        if (!getPath().hasCurves()) {
            return true;
        }

        byte[] types = getTypes();

        for (int i = 1; i < types.length; i++) {
            // A start point after a point without the close flag begins another figure
            if (types[i] == 0
                    && (types[i - 1] & 0x80) == 0) {
                return true;
            }
        }

        return false;
    }

    public boolean hasClosedFigure() {
        // An empty path has no closed figure, and any path with curves is reported as having one.
        if (getPointCount() == 0) {
            return false;
        }
        if (getPath().hasCurves()) {
            return true;
        }

        byte[] types = getTypes();
        for (int i = 0; i < types.length; i++) {
            // 0x80 is the close flag on a point type.
            if ((types[i] & 0x80) != 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check whether the path has curves whose consecutive points are not nearly in a straight line.
     *
     * @return true if curve(s) may deviate.
     */
    boolean hasDeviatingCurve() {
        if (!getPath().hasCurves()) {
            return false;
        }

        byte[] types = getTypes();
        FloatPoint[] points = getPoints();
        int idxFigureBeg = 0;
        // A figure ends at a point with the close flag, so points after the last close flag are
        // never checked.
        for (int idx = 0; idx < types.length; idx++) {
            if ((types[idx] & 0x80) != 0) {
                int curveLen = idx - idxFigureBeg;
                if (curveLen >= 2) {
                    // Checks every run of three consecutive points in the figure against a 0.499
                    // tolerance. A figure spanning indices 0 to 5 gives triples starting at 0, 1,
                    // 2 and 3.
                    for (int i = idxFigureBeg; i + 2 <= idx; i++) {
                        if (!CurveHelper.isStraight(points[i], points[i + 1], points[i + 2], 0.499f)) {
                            return true;
                        }
                    }
                }
                idxFigureBeg = idx + 1;
            }
        }

        return false;
    }

    public VectorPath[] split(boolean keepFigureSet) {
        // Fewer than two figures, or only one start point below, yield a single deep clone.
        if (getPath().getFigureCount() < 2) {
            return new VectorPath[] {
                    (VectorPath) deepClone()
            };
        }

        byte[] types = getTypes();

        // Collect idx of element starts
        int countBegs = 0;
        int[] idxBegs = new int[types.length];

        for (int i = 0; i < types.length; i++) {
            // Type 0 marks a figure start, and each piece runs from one start up to the next.
            if (types[i] == 0) {
                idxBegs[countBegs++] = i;
            }
        }

        if (countBegs == 1) {
            return new VectorPath[] {
                    (VectorPath) deepClone()
            };
        }

        // Create split-ed VectorPath instances
        FloatPoint[] points = getPoints();
        List<VectorPath> splitOn = new ArrayList<VectorPath>();

        for (int idxBeg = 0; idxBeg < countBegs; idxBeg++) {
            int idxEndAfter = idxBeg == countBegs - 1
                    ? types.length
                    : idxBegs[idxBeg + 1];

            byte[] addtypes = new byte[idxEndAfter - idxBegs[idxBeg]];
            FloatPoint[] addpoints = new FloatPoint[idxEndAfter - idxBegs[idxBeg]];

            for (int i = 0; i < addpoints.length; i++) {
                addpoints[i] = points[idxBegs[idxBeg] + i].copy();
                addtypes[i] = types[idxBegs[idxBeg] + i];
            }

            VectorPath addVPath = new VectorPath(addpoints, addtypes);

            // With true this throws as soon as the first piece is built, so only false ever
            // returns pieces.
            if (keepFigureSet) {
                // Keeping the figure set is not supported
                throw new NotImplementedException2();
            }

            splitOn.add(addVPath);
        }

        return splitOn.toArray(new VectorPath[0]);
    }

    private void buildPath(PathPoint[] pts, byte[] types) {
        if (pts == null) {
            throw new ArgumentNullException2("Value of 'pts' cannot be null");
        }
        if (types == null) {
            throw new NullReferenceException2("Value of 'types' cannot be null");
        }
        // pts and types array must be of the same length.
        if (pts.length != types.length) {
            throw new ArgumentException2("Value of 'pts.length' must be equal to 'types.length'");
        }

        // Existing content is discarded, and the arrays fully replace the path.
        getPath().reset();

        // First point must always be a start point
        if (types.length > 0 && (types[0] & 0xFF & 0x07) != 0) {
            // Writes into the caller's types array.
            types[0] = 0;
        }

        for (int i = 0; i < pts.length; i++) {
            // The low three bits give the point kind: 0 start, 1 line, 3 bezier. Other kinds add
            // no point, though their flag bits below still apply.
            switch (types[i] & 0xFF & 0x07) {
                case 0:
                    getPath().moveTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
                    break;
                case 1:
                    getPath().lineTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
                    break;
                case 3:
                    // A bezier point needs two more bezier points after it. Otherwise the whole
                    // path is cleared to empty and building stops.
                    if (i + 2 >= pts.length ||
                            (types[i + 1] & 0xFF & 0x07) != 3 ||
                            (types[i + 2] & 0xFF & 0x07) != 3) {
                        setPathData(new FloatPoint[]{}, new byte[]{});
                        return;
                    }

                    float x1 = pts[i].getX().floatValue();
                    float y1 = pts[i].getY().floatValue();
                    // i moves past the two extra points, so the flag checks below read the third
                    // bezier point's type.
                    float x2 = pts[++i].getX().floatValue();
                    float y2 = pts[i].getY().floatValue();
                    float x3 = pts[++i].getX().floatValue();
                    float y3 = pts[i].getY().floatValue();

                    getPath().curveTo(x1, y1, x2, y2, x3, y3);
                    break;
            }
            // Both 0x80 and 0x04 close the current figure.
            if ((types[i] & 0xFF & 0x80) != 0) {
                getPath().closeFigure();
            }
            if ((types[i] & 0xFF & 0x04) != 0) {
                getPath().closeFigure();
            }

            // Handles a types array that is one entry longer than the points
            if (i == pts.length - 1 && pts.length == types.length - 1) {
                if ((types[i + 1] & 0xFF & 0x80) != 0) {
                    getPath().closeFigure();
                }
                if ((types[i + 1] & 0xFF & 0x04) != 0) {
                    getPath().closeFigure();
                }
            }

            // 0x20 ends the figure without closing it.
            if ((types[i] & 0xFF & 0x20) != 0) {
                finishFigure();
            }
        }
    }


    public static Shape toShape(VectorPath vectorPath) {
        // Null maps to null in both directions.
        if (vectorPath == null) {
            return null;
        }

        return vectorPath.getPath().getAwtShape();
    }

    public static VectorPath fromShape(Shape shape) {
        if (shape == null) {
            return null;
        }

        // A GeneralPath is wrapped through the GeneralPath constructor; any other shape goes
        // through NativePath's Shape constructor.
        if (shape instanceof GeneralPath) {
            return new VectorPath((GeneralPath) shape);
        }

        return new VectorPath(new NativePath(shape));
    }
}
