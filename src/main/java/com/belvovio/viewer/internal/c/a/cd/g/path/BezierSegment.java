/*
 * Holds one cubic Bézier path segment with a drawing color. Visitors receive it through visitText,
 * and only while it is visible; BoundsVisitor uses that call to measure the exact curve box.
 * applyTransform and expandBounds pass its four points through a Matrix2, and duplicate builds a
 * copy with fresh point objects.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class BezierSegment extends Element2 implements ElementProvider, MatrixVisitor {
    /**
     * Starts as a curve of four fresh default points; several constructors replace or overwrite
     * it.
     */
    private CubicBezier curve = new CubicBezier();
    private Color2 color = Color2.Black;

    public BezierSegment() {
    }

    public BezierSegment(Color2 color) {
        this.color = color;
    }

    /**
     * Copies the given curve's point references into this segment's own curve, so the points are
     * shared with the caller but the holder is not.
     */
    public BezierSegment(CubicBezier curve) {
        curve.copyTo(this.curve);
    }

    public BezierSegment(CubicBezier curve, Color2 color) {
        this(curve);
        this.color = color;
    }

    public BezierSegment(Vector3 startPoint, Vector3 control1, Vector3 control2, Vector3 endPoint) {
        this.curve = new CubicBezier();
        this.curve.setStartPoint(startPoint);
        this.curve.setControlPoint1(control1);
        this.curve.setControlPoint2(control2);
        this.curve.setEndPoint(endPoint);
    }

    public BezierSegment(Vector3[] pointArray) {
        this(pointArray[0], pointArray[1], pointArray[2], pointArray[3]);
    }

    /**
     * Builds the cubic equivalent of a quadratic curve through the three-point CubicBezier
     * constructor.
     */
    public BezierSegment(Vector3 startPoint, Vector3 controlPoint, Vector3 endPoint) {
        this.curve = new CubicBezier(startPoint, controlPoint, endPoint);
    }

    public CubicBezier getCurve() {
        return this.curve;
    }

    /**
     * Overwrites this segment's four points with the given curve's point references; the argument
     * is the source.
     */
    public void copyCurveTo(CubicBezier targetCurve) {
        targetCurve.copyTo(this.curve);
    }

    @Override
    public void accept(ElementVisitor visitor) {
        if (this.isVisible()) {
            visitor.visitText(this);
        }

    }

    @Override
    public void applyTransform(Matrix2 matrix) {
        // The points are gathered into an array because Matrix2.transformPoints works on one. The
        // entries are then written back, so the curve holds whatever the transform left in each
        // slot.
        Vector3[] points = new Vector3[4];
        points[0] = this.curve.getStartPoint();
        points[1] = this.curve.getControlPoint1();
        points[2] = this.curve.getControlPoint2();
        points[3] = this.curve.getEndPoint();
        matrix.transformPoints(points);
        this.curve.setStartPoint(points[0]);
        this.curve.setControlPoint1(points[1]);
        this.curve.setControlPoint2(points[2]);
        this.curve.setEndPoint(points[3]);
    }

    @Override
    public Element2 duplicate() {
        CubicBezier newCurve = new CubicBezier();
        newCurve.setStartPoint(new Vector3(this.curve.getStartPoint().getX(), this.curve.getStartPoint().getY()));
        newCurve.setEndPoint(new Vector3(this.curve.getEndPoint().getX(), this.curve.getEndPoint().getY()));
        newCurve.setControlPoint1(new Vector3(this.curve.getControlPoint1().getX(), this.curve.getControlPoint1().getY()));
        newCurve.setControlPoint2(new Vector3(this.curve.getControlPoint2().getX(), this.curve.getControlPoint2().getY()));
        BezierSegment copy = new BezierSegment(newCurve.copy(), this.color);
        newCurve.copyTo(copy.curve);
        return copy;
    }

    public Color2 getColor() {
        return this.color;
    }

    @Override
    public void expandBounds(Vector3[] output, Vector3[] topLeftCorner, Matrix2 matrix, boolean changeElements) {
        super.expandBounds(output, topLeftCorner, matrix, false);
        if (matrix == null) {
            matrix = new Matrix2();
        }

        Vector3 startPoint = matrix.transformPoint(this.curve.getStartPoint());
        Vector3 control1 = matrix.transformPoint(this.curve.getControlPoint1());
        Vector3 control2 = matrix.transformPoint(this.curve.getControlPoint2());
        Vector3 endPoint = matrix.transformPoint(this.curve.getEndPoint());
        Vector3[] pointArray = new Vector3[]{startPoint, control1, control2, endPoint};

        for (Vector3 point : pointArray) {
            output[0].setX(MathOps.min(output[0].getX(), point.getX()));
            output[0].setY(MathOps.min(output[0].getY(), point.getY()));
            topLeftCorner[0].setX(MathOps.max(topLeftCorner[0].getX(), point.getX()));
            topLeftCorner[0].setY(MathOps.max(topLeftCorner[0].getY(), point.getY()));
        }

        if (changeElements) {
            this.curve.setStartPoint(startPoint);
            this.curve.setControlPoint1(control1);
            this.curve.setControlPoint2(control2);
            this.curve.setEndPoint(endPoint);
        }

    }

    @Override
    public String toString() {
        // Placeholders {0} to {4} map to color, start, end, first control point and second control
        // point, in that order.
        return Strings.format("ApsBezierSegment Color = \"{0}\", StartPoint = \"{1}\", EndPoint = \"{2}\", ControlPoint1 = \"{3}\", ControlPoint2 = \"{4}\"", new Object[]{this.getColor(), this.getCurve().getStartPoint(), this.getCurve().getEndPoint(), this.getCurve().getControlPoint1(), this.getCurve().getControlPoint2()});
    }
}
