/*
 * Holds an editable vector path by wrapping a PathData as the delegate shape and offers builders
 * for lines, polylines, polygons, rectangles, ellipses, arcs, pies, Bezier curves and cardinal
 * splines. Each builder either joins the current figure or starts a new one, steered by the
 * newFigure flag: connecting builders read and clear it, and closed-shape builders set it again.
 * Point and type arrays go out through GraphicsPath views and come in through setPathData, which
 * decodes type bytes whose low three bits pick move, line or curve and whose higher bits close or
 * reset. Flattening swaps in a new PathData, and static helpers convert to and from AWT shapes.
 */
package com.belvovio.viewer.internal.c.a.e.a.paint;

import com.belvovio.viewer.internal.c.a.e.a.core.IDeepCloneable;
import com.belvovio.viewer.internal.vendor.imaging.engine.drawing.geom.GeometryUtils;
import com.belvovio.viewer.internal.vendor.imaging.engine.drawing.geom.PathData;
import com.belvovio.viewer.internal.vendor.imaging.engine.drawing.geom.PathDataIterator;
import com.belvovio.viewer.internal.vendor.imaging.engine.drawing.geom.PathPoint;
import com.belvovio.viewer.internal.c.a.e.a.graphics.DelegatingShape;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatRectangle;
import com.belvovio.viewer.internal.c.a.e.a.graphics.IntPoint;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PathBuilder;
import com.belvovio.viewer.internal.c.a.e.a.graphics.Pen;
import com.belvovio.viewer.internal.vendor.imaging.engine.drawing.util.ValueHolder;
import com.belvovio.viewer.internal.vendor.imaging.engine.system.exceptions.AbstractTextWalker;
import com.belvovio.viewer.internal.vendor.imaging.engine.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.vendor.imaging.engine.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.vendor.imaging.engine.system.exceptions.InvalidValueException;
import com.belvovio.viewer.internal.vendor.imaging.engine.system.exceptions.NotSupportedException2;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

public final class VectorPath extends DelegatingShape implements IDeepCloneable {
    /**
     * Rule kept beside the one in PathData; a constructor may store a value PathData was never
     * given, and getWindingRule then reports this field.
     */
    private int windingRule;
    /**
     * True when the next connecting builder must begin a new subpath; ellipse, pie, polygon,
     * rectangle and closeFigure set it again so nothing joins a finished shape.
     */
    private boolean newFigure;

    public PathData getPathData() {
        return (PathData) getDelegate();
    }

    private VectorPath(PathData pathData) {
        super(pathData);
        this.windingRule = 0;
        this.newFigure = true;
    }

    private VectorPath(GeneralPath generalPath) {
        this(new PathData(generalPath));
    }

    public VectorPath() {
        this(0);
    }

    /**
     * Any int is kept in the field, but PathData's rule only changes for 0 or 1; passing 2 leaves
     * PathData's default in place and getWindingRule reports 2.
     */
    public VectorPath(int windingRule) {
        this(new PathData());
        if (windingRule == 0 || windingRule == 1) {
            getPathData().setWindingRule(PathData.toWindingRule(windingRule));
        }
        this.windingRule = windingRule;
    }

    public VectorPath(FloatPoint[] points, byte[] types) {
        this(points, types, 0);
    }

    /**
     * Sets both rules from fillRule, then decodes the points and type bytes into PathData;
     * setPathData may write into the types array.
     */
    VectorPath(PathPoint[] pts, byte[] types, int fillRule) {
        this(new PathData());
        getPathData().setWindingRule(PathData.toWindingRule(fillRule));
        this.windingRule = fillRule;
        setPathData(pts, types);
    }

    public VectorPath(FloatPoint[] points, byte[] types, int windingRule) {
        this(PathPoint.fromFloatPoints(points), types, windingRule);
    }

    @Override
    public Object deepClone() {
        VectorPath clone = new VectorPath((PathData) getPathData().deepClone());
        clone.windingRule = windingRule;
        clone.newFigure = newFigure;
        return clone;
    }

    public int getWindingRule() {
        // When PathData and the field disagree the field wins; when they agree, every branch
        // returns that shared value.
        int rule = getPathData().getWindingRule();
        if (rule != windingRule) {
            return windingRule;
        }

        if (rule == 0) {
            return 0;
        } else if (rule == 1) {
            return 1;
        }

        return rule;
    }

    public void setWindingRule(int value) {
        // Only 0 and 1 are accepted; anything else throws before either copy of the rule changes.
        if (value >= 0 && value <= 1) {
            getPathData().setWindingRule(PathData.toWindingRule(value));
            windingRule = value;
        } else {
            throw new InvalidValueException("value");
        }
    }

    public GraphicsPath getPathSegments() {
        return new GraphicsPath(getPathData());
    }

    public FloatPoint[] getPoints() {
        // An empty path throws ArgumentException2 here instead of giving an empty array;
        // getPointTypes applies the same check to the types.
        if (getPointCount() < 1) {
            throw new ArgumentException2("Parameter is invalid");
        }
        return getPathSegments().getPoints();
    }

    public byte[] getPointTypes() {
        if (getPathSegments().getTypes().length < 1) {
            throw new ArgumentException2("Parameter is invalid");
        }
        return getPathSegments().getTypes();
    }


    public int getPointCount() {
        return getPathSegments().getPoints().length;
    }

    /**
     * Angles are measured around the ellipse centre; arcAngle turns each one into the angle Arc2D
     * expects for this bounding box using the squared width-to-height ratio, and the extent is the
     * difference of the two converted angles.
     */
    public void addArc(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        double aspect = width / height;
        double startCoef = arcAngle(aspect * aspect, startAngle);
        double endCoef = arcAngle(aspect * aspect, startAngle + sweepAngle);
        // Arc2D angles grow counterclockwise on screen, so start and extent are both negated to
        // sweep clockwise in y-down coordinates.
        Arc2D.Double arc = new Arc2D.Double(x, y, width, height, -startCoef, -(endCoef - startCoef), Arc2D.OPEN);
        getPathData().appendShape(arc, !consumeNewFigureFlag());
        // For a quarter sweep of a non-circular ellipse starting at 90 or 270, one extra curve
        // whose control and end points all equal the last point is appended; it adds points but
        // draws nothing new.
        if (width != height && (startAngle == 270f || startAngle == 90f) && sweepAngle == 90f) {
            FloatPoint point = getPathData().getLastPoint();
            if (point != null) {
                getPathData().curveTo(point.getX(), point.getY(), point.getX(), point.getY(), point.getX(), point.getY());
            }
        }
    }

    /**
     * Computes atan(a·|tan angle|) in degrees (acos(1/sqrt(a²t²+1)) is the same value), moves it
     * into the input's quadrant, restores the sign and adds back whole turns. With a2 = 4: angle
     * 45 gives t = 1 and acos(1/sqrt 5) = 63.43 in quadrant 0; angle 135 gives 63.43, which
     * quadrant 1 turns into 116.57; -45 gives -63.43.
     */
    static double arcAngle(double a2, double angle) {
        final double t = Math.tan(Math.toRadians(angle));
        final double a2t2 = a2 * (t * t) + 1.0;
        double arcAngle = Math.toDegrees(Math.acos(1.0 / Math.sqrt(a2t2)));
        // The quadrant counts whole 90-degree steps of the absolute angle masked to 0..3, so 450
        // lands in quadrant 1.
        switch (Math.abs((int) angle) / 90 & 3) {
            default:
                // Quadrant I: do nothing
                break;
            case 1:
                // Quadrant II
                arcAngle = 180.0 - arcAngle;
                break;
            case 2:
                // Quadrant III
                arcAngle = 180.0 + arcAngle;
                break;
            case 3:
                // Quadrant IV
                arcAngle = 360.0 - arcAngle;
                break;
        }
        if (angle < 0.0) {
            arcAngle = -arcAngle;
        }
        // Integer division truncates toward zero, so whole turns come back with the input's sign:
        // 450 gives 90 plus 360.
        return arcAngle + (int) angle / 360 * 360;
    }

    /**
     * Arguments follow CubicCurve2D's order: the first pair is the start point, the middle two
     * pairs are control points and the last pair is the end point.
     */
    public void addCubicCurve(float controlX0, float controlY0, float controlX1, float controlY1, float pointX, float pointY, float endX, float endY) {
        CubicCurve2D.Float curve = new CubicCurve2D.Float(controlX0, controlY0, controlX1, controlY1, pointX, pointY, endX, endY);
        getPathData().appendShape(curve, !consumeNewFigureFlag());
    }

    /**
     * Needs 4, 7, 10 and so on points: the first four form one curve through addCubicCurve, which
     * applies the new-figure rule, and each further three continue from the previous end. With 7
     * points the loop runs once on indices 4, 5 and 6; 5 or 6 points throw.
     */
    private void appendCubicSegments(PathPoint[] points) {
        if (points == null) {
            throw new ArgumentNullException2("points");
        } else if (points.length >= 4 && points.length % 3 == 1) {
            addCubicCurve(points[0].getX().floatValue(), points[0].getY().floatValue(), points[1].getX().floatValue(), points[1].getY().floatValue(), points[2].getX().floatValue(), points[2].getY().floatValue(), points[3].getX().floatValue(), points[3].getY().floatValue());
            for (int i = 4; i < points.length; i += 3) {
                getPathData().curveTo(points[i].getX().floatValue(), points[i].getY().floatValue(),
                        points[i + 1].getX().floatValue(), points[i + 1].getY().floatValue(),
                        points[i + 2].getX().floatValue(), points[i + 2].getY().floatValue());
            }

        } else {
            throw new ArgumentException2("points");
        }
    }

    public void addCubicPoints(FloatPoint[] points) {
        appendCubicSegments(PathPoint.fromFloatPoints(points));
    }

    public void addEllipse(float x, float y, float width, float height) {
        Ellipse2D.Float ellipse2D = new Ellipse2D.Float(x, y, width, height);
        // Always starts its own figure and leaves the flag set without consuming it, so the next
        // shape cannot join the ellipse.
        getPathData().appendShape(ellipse2D, false);
        newFigure = true;
    }

    public void addLine(float x1, float y1, float x2, float y2) {
        Line2D.Float line2D = new Line2D.Float(x1, y1, x2, y2);
        getPathData().appendShape(line2D, !consumeNewFigureFlag());
    }

    public void addLineSegment(FloatPoint pt1, FloatPoint pt2) {
        addLine(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    public void addLine(int pt1_x, int pt1_y, int pt2_x, int pt2_y) {
        addLine((float) pt1_x, (float) pt1_y, (float) pt2_x, (float) pt2_y);
    }

    /**
     * Joins an open current figure when allowed, skipping the joining line if the first point
     * equals the path's last point, then draws a line to each further point.
     */
    private void addPolylinePoints(PathPoint[] points) {
        if (points == null) {
            throw new ArgumentNullException2("Value of 'points' cannot be null");
        }
        if (points.length == 0) {
            throw new ArgumentException2("Value of 'points' cannot be empty");
        }
        // The flag is tested first, so every call clears it; the closed-figure check only matters
        // when no new figure was pending.
        if (consumeNewFigureFlag() || getPathData().isFigureClosed()) {
            getPathData().moveTo(points[0].getX().floatValue(), points[0].getY().floatValue());
        } else if (points[0].getX().floatValue() != this.getLastPoint().getX() || points[0].getY().floatValue() != getLastPoint().getY()) {
            getPathData().lineTo(points[0].getX().floatValue(), points[0].getY().floatValue());
        }

        for (int i = 1; i < points.length; ++i) {
            getPathData().lineTo(points[i].getX().floatValue(), points[i].getY().floatValue());
        }
    }

    public void addPolyline(FloatPoint[] points) {
        addPolylinePoints(PathPoint.fromFloatPoints(points));
    }

    /**
     * Builds a PIE arc in a scratch path using addArc's angle conversion, rotates its points so
     * the last one comes first, retypes both ends and appends the result as a separate figure.
     */
    @SuppressWarnings("ConstantConditions")
    public void addPie(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        double aspect = width / height;
        double startCoef = arcAngle(aspect * aspect, startAngle);
        double endCoef = arcAngle(aspect * aspect, startAngle + sweepAngle);
        Arc2D.Double arc = new Arc2D.Double(x, y, width, height, -startCoef, -(endCoef - startCoef), Arc2D.PIE);
        VectorPath path = null;
        path = new VectorPath();
        path.getPathData().appendShape(arc, false);


        FloatPoint[] pts = path.getPoints();
        byte[] pb = path.getPointTypes();
        FloatPoint ct = pts[pts.length - 1];
        // Shifts every point one slot later and puts the former last point at index 0, while the
        // types stay in place: [S, c1, c2, E, C] becomes [C, S, c1, c2, E].
        for (int i = pb.length - 1; i >= 1; --i) {
            pts[i] = pts[i - 1];
        }
        pts[0] = ct;
        pb[1] = 1;
        // As a byte, -125 is 0x83; setPathData reads its low bits 3 as a curve point and its 0x80
        // bit as closing the figure.
        pb[pb.length - 1] = -125;

        // full-turn sweep starting at 0: align the centre and the seam points on the horizontal midline
        if (startAngle == 0 && (sweepAngle % 360 == 0)) {
            // The cast truncates: y = 10 and height = 5 put all three points at y 12.
            pts[0].setY((int) (y + height / 2));
            pts[1].setY(pts[0].getY());
            pts[pts.length - 1].setY(pts[0].getY());
        }

        VectorPath p1 = new VectorPath(pts, pb);
        getPathData().appendPath(p1.getPathData(), false);
        newFigure = true;
    }

    /**
     * Always begins with a move, neither honouring nor clearing a pending flag, then closes. With
     * more than three points, a last point equal to the first is dropped because closing returns
     * there anyway: [A, B, C, A] gives move A, lines to B and C, then close, while [A, B, A] keeps
     * all three.
     */
    private void addPolygonPoints(PathPoint[] points) {
        if (points == null) {
            throw new ArgumentNullException2("points");
        } else if (points.length < 3) {
            throw new ArgumentException2("Invalid parameter used.");
        } else {
            getPathData().moveTo(points[0].getX().floatValue(), points[0].getY().floatValue());

            for (int i = 1; i < points.length; ++i) {
                if (points.length > 3 && i == points.length - 1 && points[i].isSameAs(points[0])) {
                    break;
                }

                getPathData().lineTo(points[i].getX().floatValue(), points[i].getY().floatValue());
            }

            getPathData().closePath();
            newFigure = true;
        }
    }

    public void addPolygon(FloatPoint[] points) {
        addPolygonPoints(PathPoint.fromFloatPoints(points));
    }

    public void addRectangle(float x, float y, float width, float height) {
        // A zero or negative width or height adds nothing and leaves the flag as it was.
        if (width > 0 && height > 0) {
            getPathData().moveTo(x, y);
            getPathData().lineTo(x + width, y);
            getPathData().lineTo(x + width, y + height);
            getPathData().lineTo(x, y + height);
            getPathData().closePath();
            newFigure = true;
        }
    }

    @SuppressWarnings("SuspiciousNameCombination")
    public void addRectangle(FloatRectangle rect) {
        addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public FloatPoint getLastPoint() {
        return getPathData().getLastPoint();
    }

    public FloatRectangle getBounds15() {
        return getTransformedBounds(null, null);
    }

    private FloatRectangle computeBounds(Matrix2 matrix, Pen pen) {
        ValueHolder<FloatRectangle> value = new ValueHolder<>(new FloatRectangle());
        if (getPathData().tryGetBounds(value, matrix, pen)) {
            return value.value;
        }

        throw new ArgumentException2();
    }

    /**
     * Compares the path's untransformed box with the box of a new PathBuilder. If the path's box
     * starts at or before it on either axis, or is at least as wide or as tall, a copy of the
     * PathBuilder box is returned; matrix and pen are used only in the other case.
     */
    public FloatRectangle getTransformedBounds(Matrix2 matrix, Pen pen) {
        FloatRectangle boundsWeak = new FloatRectangle(new PathBuilder().getBounds());
        FloatRectangle boundsArray = new FloatRectangle(getPathData().getBounds2D());
        if (boundsArray.getX() <= boundsWeak.getX() || boundsArray.getY() <= boundsWeak.getY() || boundsArray.getWidth
                () >= boundsWeak.getWidth() || boundsArray.getHeight() >= boundsWeak.getHeight()) {
            return boundsWeak.copy();
        } else {
            return computeBounds(matrix, pen);
        }
    }

    public void transform(Matrix2 matrix) {
        if (matrix == null) {
            throw new ArgumentNullException2("matrix");
        } else {
            getPathData().transform(matrix.getTransform());
        }
    }

    /**
     * The float array is filled from its end backwards so that it reads [p(n-1), p0, p1, ...,
     * p(n-1), p0, p1], giving p0 a neighbour on both sides. For n = 3 appendCardinalCurves moves
     * to p0, draws curves to p1, p2 and back to p0, and closeFigure closes the figure.
     */
    private void addClosedCardinalSpline(PathPoint[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException2("Value of 'points' cannot be null");
        }
        if (points.length < 3) {
            throw new ArgumentException2("Value of 'points' is not valid");
        }

        float[] pts = new float[(points.length + 3) * 2];
        int j = 0;
        pts[pts.length - ++j] = points[1].getY().floatValue();
        pts[pts.length - ++j] = points[1].getX().floatValue();
        pts[pts.length - ++j] = points[0].getY().floatValue();
        pts[pts.length - ++j] = points[0].getX().floatValue();

        for (int i = points.length - 1; i >= 0; --i) {
            pts[pts.length - ++j] = points[i].getY().floatValue();
            pts[pts.length - ++j] = points[i].getX().floatValue();
        }
        pts[pts.length - ++j] = points[points.length - 1].getY().floatValue();
        pts[pts.length - ++j] = points[points.length - 1].getX().floatValue();
        appendCardinalCurves(pts, false, tension);
        closeFigure();
    }

    public void addClosedCardinalSpline(FloatPoint[] points, float tension) {
        addClosedCardinalSpline(PathPoint.fromFloatPoints(points), tension);
    }

    /**
     * Draws numberOfSegments curves from points[offset] to points[offset + numberOfSegments]; the
     * bounds check guarantees that this last point exists.
     */
    private void addCardinalSpline(PathPoint[] points, int offset, int numberOfSegments, float tension) {
        if (points == null) {
            throw new ArgumentNullException2("Value of 'points' cannot be null");
        }
        if (points.length < 2) {
            throw new ArgumentException2("Value of 'points' is not valid");
        }
        if (numberOfSegments <= 0) {
            throw new ArgumentException2("Value of 'numberOfSegments' is not valid");
        }
        if (offset < 0) {
            throw new ArgumentException2("Value of 'offset' is not valid");
        }
        if (offset + numberOfSegments >= points.length) {
            throw new ArgumentException2("Value of 'offset' or 'numberOfSegments' is not valid");
        }

        float[] fpoints = new float[4 + (numberOfSegments + 1) * 2];
        int i = offset + numberOfSegments + 1;
        int j = 0;

        // mirror indices by offset point
        if (i == points.length) {
            // When no point follows, the last curve point is written twice so that it is its own
            // trailing neighbour. For 3 points, offset 0 and 2 segments the pairs become [p0, p0,
            // p1, p2, p2].
            i -= 1;
            fpoints[fpoints.length - ++j] = points[i].getY().floatValue();
            fpoints[fpoints.length - ++j] = points[i].getX().floatValue();
        }
        for (; j < fpoints.length && i >= 0; --i) {
            fpoints[fpoints.length - ++j] = points[i].getY().floatValue();
            fpoints[fpoints.length - ++j] = points[i].getX().floatValue();
        }
        // Room is left only when offset is 0, because no point precedes the first curve point.
        // With 5 points, offset 1 and 2 segments, the loop fills all five pairs with p0 to p4 and
        // this step is skipped.
        if (j < fpoints.length) {
            fpoints[1] = points[0].getY().floatValue();
            fpoints[0] = points[0].getX().floatValue();
        }

        // The flag is consumed first; the spline joins the current figure only if no new figure
        // was pending and that figure is open.
        appendCardinalCurves(fpoints, !consumeNewFigureFlag() && !getPathData().isFigureClosed(), tension);
    }

    public void addCardinalSpline(IntPoint[] points, int offset, int numberOfSegments, float tension) {
        addCardinalSpline(PathPoint.fromIntPoints(points), offset, numberOfSegments, tension);
    }

    public void addCardinalSpline(FloatPoint[] points, int offset, int numberOfSegments, float tension) {
        addCardinalSpline(PathPoint.fromFloatPoints(points), offset, numberOfSegments, tension);
    }

    /**
     * Expects x,y pairs whose first and last pairs serve only as neighbours: it starts at pair 1
     * and draws one cubic to each following pair up to the second-to-last. Each point's tangent is
     * tension/3 times the vector from its previous to its next neighbour, added for the outgoing
     * control point and subtracted for the incoming one. Neighbours (0,0) and (6,0) around (3,0)
     * with tension 0.5 put the controls at (2,0) and (4,0).
     */
    private void appendCardinalCurves(float[] fpoints, boolean connect, float tension) {
        final float tension1 = tension / 3;
        float xc1;
        float yc1;
        if (connect) {
            // When joining, a line is added only if the start differs from the last point, so no
            // zero-length segment appears.
            if (fpoints[2] != this.getLastPoint().getX() || fpoints[3] != getLastPoint().getY()) {
                this.getPathData().lineTo(fpoints[2], fpoints[3]);
            }
        } else {
            this.getPathData().moveTo(fpoints[2], fpoints[3]);
        }

        float xc2 = fpoints[4] - fpoints[0];
        float yc2 = fpoints[5] - fpoints[1];
        xc1 = fpoints[2] + tension1 * xc2;
        yc1 = fpoints[3] + tension1 * yc2;

        int end = fpoints.length - 4;
        for (int n = 2; n < end; n += 2) {
            int i1 = n;
            int i2 = i1 + 1;
            int i3 = i2 + 1;
            int i4 = i3 + 1;
            int i5 = i4 + 1;
            int i6 = i5 + 1;
            float wn_1 = fpoints[i1];
            float hn_1 = fpoints[i2];
            float wn = fpoints[i3];
            float hn = fpoints[i4];
            float wn1 = fpoints[i5];
            float hn1 = fpoints[i6];
            xc2 = wn1 - wn_1;
            yc2 = hn1 - hn_1;
            float xc1_1 = wn - tension1 * xc2;
            float yc1_1 = hn - tension1 * yc2;
            this.getPathData().curveTo(xc1, yc1, xc1_1, yc1_1, wn, hn);
            xc1 = wn + tension1 * xc2;
            yc1 = hn + tension1 * yc2;
        }
    }

    /**
     * Closes only when the path has points, but the flag is set in both cases so the next shape
     * starts a new figure.
     */
    public void closeFigure() {
        if (new GraphicsPath(getPathData()).getTypes().length > 0) {
            getPathData().closePath();
        }

        newFigure = true;
    }

    public void flattenDefault() {
        flatten(null, 0.25f);
    }

    /**
     * An empty path only receives the transform. Otherwise PathData is iterated with the transform
     * and flatness, as with Shape.getPathIterator(at, flatness), and appendPathData rebuilds the
     * path from that pass, so the transform is applied at the same time.
     */
    public void flatten(Matrix2 matrix, float flatness) {
        AffineTransform affineTransform = null;
        if (matrix != null) {
            affineTransform = matrix.getTransform();
        }

        if (!hasSegments()) {
            if (affineTransform != null) {
                getPathData().transform(affineTransform);
            }
            return;
        }

        appendPathData((PathDataIterator) getPathData().getPathIterator(affineTransform, flatness));
    }

    private void appendPathData(PathDataIterator pathIterator) {
        PathData path = new PathData();
        path.appendIterator(pathIterator, false);
        setDelegate(path);
    }

    public void reset() {
        getPathData().reset();
    }

    /**
     * Read-and-clear: it returns whether a new figure was pending and leaves none pending.
     */
    private boolean consumeNewFigureFlag() {
        boolean res = newFigure;
        newFigure = false;
        return res;
    }

    public boolean hasSegments() {
        return getPathData().hasSegments();
    }

    /**
     * An open current figure counts at once. Otherwise a move (type 0) whose previous type lacks
     * the 0x80 bit marks an earlier subpath that ended open; for types [0, 1, 0x81, 0, 1, 0x81]
     * the result is false.
     */
    public boolean hasOpenSubpath() {
        if (!getPathData().isFigureClosed()) {
            return true;
        }
        byte[] pathTypes = getPointTypes();
        for (int i = 1; i < pathTypes.length; ++i) {
            if ((pathTypes[i] == 0) && (pathTypes[i - 1] & (byte) 128) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for no points and true whenever the current figure is closed; for an open
     * figure it returns true only if some type byte has the 0x80 bit set.
     */
    public boolean hasCurveSegments() {
        if (getPointCount() == 0) {
            return false;
        } else if (getPathData().isFigureClosed()) {
            return true;
        } else {
            byte[] pathTypes = getPointTypes();

            for (int i = 0; i < pathTypes.length; ++i) {
                if ((pathTypes[i] & (byte) 128) != 0) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Runs only when the current figure is closed. For each subpath ending in a type with the 0x80
     * bit, every three consecutive points are tested for collinearity within 0.499, and the first
     * bent triple gives true. A closing bit at index 3 with the subpath starting at 0 checks
     * (0,1,2) and (1,2,3); points after the last closing type are never checked.
     */
    boolean hasNonFlatCurves() {
        if (!getPathData().isFigureClosed()) {
            return false;
        }
        byte[] pathTypes = getPointTypes();
        FloatPoint[] pathPoints = getPoints();
        int subpathStartIndex = 0;
        for (int i = 0; i < pathTypes.length; ++i) {
            if ((pathTypes[i] & (byte) 128) != 0) {
                if (i - subpathStartIndex >= 2) {
                    for (int pi = subpathStartIndex; pi + 2 <= i; ++pi) {
                        if (!GeometryUtils.areCollinear(pathPoints[pi], pathPoints[pi+1], pathPoints[pi+2], 0.499f)) {
                            return true;
                        }
                    }
                }
                subpathStartIndex = i + 1;
            }
        }
        return false;
    }

    /**
     * Fewer than two figures, or only one move type found, yields a one-element array holding a
     * deep clone. Otherwise each subpath runs from one move to the next, or to the end for the
     * last one; its points are copied and it is rebuilt through the points-and-types constructor,
     * so it gets winding rule 0.
     */
    public VectorPath[] splitIntoSubpaths(boolean throwOnError) {
        VectorPath[] subpaths;

        if (getPathData().getFigureCount() < 2) {
            return new VectorPath[]{(VectorPath) deepClone()};
        }

        byte[] pathTypes = getPointTypes();
        int[] subpathStartIndices = new int[pathTypes.length];
        int subpathCount = 0;

        for (int i = 0; i < pathTypes.length; ++i) {
            if (pathTypes[i] == 0) {
                subpathStartIndices[subpathCount++] = i;
            }
        }

        if (subpathCount == 1) {
            return new VectorPath[]{(VectorPath) deepClone()};
        }

        FloatPoint[] pathPoints = getPoints();
        List<VectorPath> subpathList = new ArrayList<VectorPath>();
        for (int si = 0; si < subpathCount; ++si) {
            int subpathLength = 0;
            if (si == subpathCount - 1) {
                subpathLength = pathTypes.length - subpathStartIndices[si];
            } else {
                subpathLength = subpathStartIndices[si + 1] - subpathStartIndices[si];
            }
            byte[] subpathTypes = new byte[subpathLength];
            FloatPoint[] subpathPoints = new FloatPoint[subpathLength];
            for (int pi = 0; pi < subpathLength; ++pi) {
                subpathPoints[pi] = pathPoints[subpathStartIndices[si] + pi].copy();
                subpathTypes[pi] = pathTypes[subpathStartIndices[si] + pi];
            }
            VectorPath subpath = new VectorPath(subpathPoints, subpathTypes);
            if (throwOnError) {
                throw new NotSupportedException2();
            }
            subpathList.add(subpath);
        }

        subpaths = subpathList.toArray(new VectorPath[subpathList.size()]);
        return subpaths;
    }

    void setPoints(FloatPoint[] points, byte[] types) {
        setPathData(PathPoint.fromFloatPoints(points), types);
    }

    /**
     * Checks its inputs, clears PathData, then replays the points: the low three bits pick move
     * (0), line (1) or cubic (3), and any other value adds no point; the 0x80 and 4 bits each
     * close the figure, and 0x20 resets it.
     */
    private void setPathData(PathPoint[] pts, byte[] types) {
        if (pts == null)
            throw new ArgumentNullException2("Value of 'pts' cannot be null");

        if (types == null)
            throw new AbstractTextWalker("Value of 'types' cannot be null");

        if (pts.length != types.length)
            throw new ArgumentException2("Value of 'pts.length' must be equal to 'types.length'");

        getPathData().clear();

        // A first type that isn't a move is overwritten with 0 in the caller's array, so decoding
        // always starts with a move.
        if (types.length > 0) {
            if ((types[0] & 0xFF & 7) != (byte) 0) {
                types[0] = 0;
            }
        }

        for (int i = 0; i < pts.length; ++i) {
            switch (types[i] & 0xFF & 7) {
                default:
                    // unknown -- ignore
                    break;

                case 0:     // move to
                    getPathData().moveTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
                    break;

                case 1:    // line to
                    getPathData().lineTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
                    break;

                // i advances past the two extra points, so the flag checks below read the third
                // point's type: types [0, 3, 3, 0x83] draw one curve through points 1 to 3 and
                // then close.
                case 3:   // cubic Bezier, needs three consecutive points of this type
                    if (i + 2 < pts.length && (types[i + 1] & 0xFF & 7) == 3 &&
                            (types[i + 2] & 0xFF & 7) == 3) {
                        float controlX0 = pts[i].getX().floatValue();
                        float controlY0 = pts[i].getY().floatValue();
                        float controlX1 = pts[++i].getX().floatValue();
                        float controlY1 = pts[i].getY().floatValue();
                        float pointX = pts[++i].getX().floatValue();
                        float pointY = pts[i].getY().floatValue();
                        getPathData().curveTo(controlX0, controlY0, controlX1, controlY1, pointX, pointY);
                    } else {
                        // An incomplete curve triple empties the whole path, since the recursive
                        // call clears PathData and decodes nothing; types [0, 3, 3] stop at i = 1
                        // because i + 2 is not below 3.
                        setPoints(new FloatPoint[0], new byte[0]);
                        return;
                    }
                    break;
            }

            if ((types[i] & 0xFF & 0x80) != (byte) 0) {
                getPathData().closePath();
            }

            if ((types[i] & 0xFF & 4) != (byte) 0) {
                getPathData().closePath();
            }

            if (i == pts.length - 1 && pts.length == types.length - 1) {
                if ((types[i + 1] & 0xFF & 0x80) != (byte) 0) {
                    getPathData().closePath();
                }
                if ((types[i + 1] & 0xFF & 4) != (byte) 0) {
                    getPathData().closePath();
                }
            }

            // reset discards everything decoded so far, this point included; later points go onto
            // the empty path.
            if ((types[i] & 0xFF & 0x20) != (byte) 0) {
                reset();
            }
        }
    }


    public static Shape toShape(VectorPath path) {
        if (path == null) {
            return null;
        }
        return path.getPathData().toShape();
    }

    public static VectorPath fromShape(Shape shape) {
        if (shape == null) {
            return null;
        }
        if (shape instanceof GeneralPath) {
            return new VectorPath((GeneralPath) shape);
        }
        return new VectorPath(new PathData(shape));
    }
}
