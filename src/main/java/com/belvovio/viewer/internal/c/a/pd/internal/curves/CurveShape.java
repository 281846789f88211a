/*
 * Holds one cubic Bezier curve together with a Color2 stored in the field mode, and makes it a
 * drawable element that supports visitors, matrix transforms and deep copies. Every constructor
 * first creates an empty curve and sets the colour to black, then fills in the points and the
 * colour that the caller supplied. Point arguments are copied into the shape's own curve, and the
 * caller's objects are not kept.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.curves;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class CurveShape extends Element2 implements CopyableElement, TransformableElement {
    /**
     * Colour of the shape, black unless a constructor or setMode supplies another.
     */
    private Color2 mode;
    private BezierCurve curve;

    public CurveShape() {
        curve = new BezierCurve();
        mode = Color2.Black;
    }

    public CurveShape(Color2 color2) {
        curve = new BezierCurve();
        mode = Color2.Black;
        this.mode = color2;
    }

    /**
     * Copies the argument's points into the shape's own fresh curve. Later changes to the argument
     * therefore do not reach the shape.
     */
    public CurveShape(BezierCurve bezierCurve) {
        curve = new BezierCurve();
        mode = Color2.Black;
        bezierCurve.copyFrom(curve);
    }

    public CurveShape(BezierCurve bezierCurve, Color2 color2) {
        this(bezierCurve.copy());
        mode = color2;
    }

    /**
     * The points are taken in the order start, control 1, control 2, end.
     */
    public CurveShape(PointF2 pointF2, PointF2 pointF22, PointF2 pointF23, PointF2 pointF24) {
        curve = new BezierCurve();
        mode = Color2.Black;
        curve = new BezierCurve();
        curve.copyStartPointTo(pointF2.copy());
        curve.copyControlPoint1To(pointF22.copy());
        curve.copyControlPoint2To(pointF23.copy());
        curve.copyEndPointTo(pointF24.copy());
    }

    public CurveShape(PointF2 pointF2, PointF2 pointF22, PointF2 pointF23, PointF2 pointF24, Color2 color2) {
        this(pointF2.copy(), pointF22.copy(), pointF23.copy(), pointF24.copy());
        mode = color2;
    }

    /**
     * Reads indices 0 to 3 and ignores any further elements. An array shorter than four elements
     * throws an ArrayIndexOutOfBoundsException.
     */
    public CurveShape(PointF2[] pointF2Arr) {
        this(pointF2Arr[0].copy(), pointF2Arr[1].copy(), pointF2Arr[2].copy(), pointF2Arr[3].copy());
    }

    public CurveShape(PointF2[] pointF2Arr, Color2 color2) {
        this(pointF2Arr[0].copy(), pointF2Arr[1].copy(), pointF2Arr[2].copy(), pointF2Arr[3].copy(), color2);
    }

    /**
     * The three points are read as start, control and end of a quadratic curve, which BezierCurve
     * raises to a cubic.
     */
    public CurveShape(PointF2 pointF2, PointF2 pointF22, PointF2 pointF23) {
        curve = new BezierCurve();
        mode = Color2.Black;
        curve = new BezierCurve(pointF2.copy(), pointF22.copy(), pointF23.copy());
    }

    public CurveShape(PointF2 pointF2, PointF2 pointF22, PointF2 pointF23, Color2 color2) {
        this(pointF2.copy(), pointF22.copy(), pointF23.copy());
        mode = color2;
    }

    public BezierCurve getCurve() {
        return curve;
    }

    /**
     * Copies the argument's points into this shape's curve, replacing the current ones, which is
     * the opposite of what the name suggests.
     */
    public void copyCurveTo(BezierCurve bezierCurve) {
        bezierCurve.copyFrom(curve);
    }

    @Override
    public void accept(ElementVisitor elementVisitor) {
        elementVisitor.visit(this);
    }

    @Override
    public void transform(Matrix2 matrix2) {
        PointF2[] pointF2Arr = (PointF2[]) ArrayUtil.toArray(ArrayUtil.newArray(TypeHelper.getType(PointF2.class), 4));
        curve.getStartPoint().copyTo(pointF2Arr[0]);
        curve.getControlPoint1().copyTo(pointF2Arr[1]);
        curve.getControlPoint2().copyTo(pointF2Arr[2]);
        curve.getEndPoint().copyTo(pointF2Arr[3]);
        matrix2.transform(pointF2Arr);
        curve.copyStartPointTo(pointF2Arr[0].copy());
        curve.copyControlPoint1To(pointF2Arr[1].copy());
        curve.copyControlPoint2To(pointF2Arr[2].copy());
        curve.copyEndPointTo(pointF2Arr[3].copy());
    }

    @Override
    public Element2 copy() {
        BezierCurve bezierCurve = new BezierCurve();
        bezierCurve.copyStartPointTo(new PointF2(curve.getStartPoint().getX(), curve.getStartPoint().getY()));
        bezierCurve.copyEndPointTo(new PointF2(curve.getEndPoint().getX(), curve.getEndPoint().getY()));
        bezierCurve.copyControlPoint1To(new PointF2(curve.getControlPoint1().getX(), curve.getControlPoint1().getY()));
        bezierCurve.copyControlPoint2To(new PointF2(curve.getControlPoint2().getX(), curve.getControlPoint2().getY()));
        CurveShape curveShape = new CurveShape(bezierCurve.copy(), mode);
        bezierCurve.copyFrom(curveShape.curve);
        return curveShape;
    }

    public Color2 getMode() {
        return mode;
    }

    public void setMode(Color2 color2) {
        mode = color2;
    }
}
