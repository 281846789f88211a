/*
 * Converts curve shapes to and from keyed values. writeData stores the shape's mode under
 * CurveColor and the curve's four points under their own keys, and readData rebuilds a CurveShape
 * from the same five keys. Reading needs CurveColor first and only then tries the points, so a
 * stored color without points still gives a shape. accepts limits both directions to CurveShape
 * elements.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics3;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.BezierCurve;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.CurveShape;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;

public class BezierSerializer extends BaseBrushSerializer {
    @Override
    protected String getTypeName() {
        return "Bezier";
    }

    @Override
    public boolean accepts(Element2 element) {
        // Only elements that TypeHelper treats as CurveShape are accepted, which is what lets the
        // cast in writeData succeed.
        return TypeHelper.isInstanceOf(element, CurveShape.class);
    }

    @Override
    protected void writeData(Element2 element, ObjectWriter2 writer) {
        CurveShape brush = TypeHelper.cast(element, CurveShape.class);
        // The shape's mode is written under the CurveColor key, and readData reads that key back
        // as a Color2.
        writer.getWriter().writeValue("CurveColor", brush.getMode());
        // The points go in start, first control, second control, end order, each converted with
        // toPointF, under the keys readData looks for.
        writer.getWriter().writeValue("StartPoint", brush.getCurve().getStartPoint().toPointF());
        writer.getWriter().writeValue("ControlPoint1", brush.getCurve().getControlPoint1().toPointF());
        writer.getWriter().writeValue("ControlPoint2", brush.getCurve().getControlPoint2().toPointF());
        writer.getWriter().writeValue("EndPoint", brush.getCurve().getEndPoint().toPointF());
    }

    @Override
    protected Element2 readData(GraphicsStateReader reader) {
        Color2 curveColor;
        // The reader hands back its result through this one-element array, used as an out
        // parameter, while the boolean says whether the key was found.
        Color2[] outCurveColor = {curveColor = null};
        boolean hasCurveColor = reader.readColor("CurveColor", outCurveColor);
        curveColor = outCurveColor[0];
        // Without CurveColor no shape is built at all and null is returned.
        if (hasCurveColor) {
            PointF2 startPoint = new PointF2();
            PointF2 controlPoint1 = new PointF2();
            PointF2 controlPoint2 = new PointF2();
            PointF2 endPoint = new PointF2();
            PointF2[] inOutStartPoint = {startPoint};
            PointF2[] inOutControlPoint1 = {controlPoint1};
            PointF2[] inOutControlPoint2 = {controlPoint2};
            PointF2[] inOutEndPoint = {endPoint};
            // The && chain stops at the first missing point, so later keys are not read; hasPoints
            // is true only when all four are present.
            boolean hasPoints = reader.readPoint("StartPoint", inOutStartPoint)
                    && reader.readPoint("ControlPoint1", inOutControlPoint1)
                    && reader.readPoint("ControlPoint2", inOutControlPoint2)
                    && reader.readPoint("EndPoint", inOutEndPoint);
            inOutStartPoint[0].copyFrom(startPoint);
            inOutControlPoint1[0].copyFrom(controlPoint1);
            inOutControlPoint2[0].copyFrom(controlPoint2);
            inOutEndPoint[0].copyFrom(endPoint);
            // With all four points the curve is built and a copy of it is paired with the color;
            // if any point is missing, a CurveShape holding just the color is returned instead of
            // null.
            if (hasPoints) {
                BezierCurve curve = new BezierCurve(PointF2.ShapingMode.toPointF(), PointF2.ShapingMode.toPointF(), PointF2.ShapingMode.toPointF());
                curve.copyStartPointTo(startPoint.toPointF());
                curve.copyControlPoint1To(controlPoint1.toPointF());
                curve.copyControlPoint2To(controlPoint2.toPointF());
                curve.copyEndPointTo(endPoint.toPointF());
                return new CurveShape(curve.copy(), curveColor);
            } else {
                return new CurveShape(curveColor);
            }
        } else {
            return null;
        }
    }
}
