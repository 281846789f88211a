/*
 * Writes a BezierSegment as a Bezier element holding its color and the four curve points, and
 * rebuilds one from a PropertyReader. Reading needs CurveColor, while the points are optional as a
 * set. A segment therefore comes back either with a full curve or with its color alone.
 */
package com.belvovio.viewer.internal.c.a.i.internal.attributes;

import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing.paths.BezierCurve;
import com.belvovio.viewer.internal.drawing.paths.BezierSegment;
import com.belvovio.viewer.internal.drawing.paths.Node2;

class BezierSerializer extends ElementHandler {

    @Override
    protected String getElementName() {
        return "Bezier";
    }

    @Override
    public boolean isInstance(Node2 node) {
        return TypeHelper.isInstanceOf(node, BezierSegment.class);
    }

    @Override
    protected void writeContent(Node2 node, ExportContext context) {
        BezierSegment element = TypeHelper.castTo(node, BezierSegment.class);
        XmlElementWriter writer = context.getWriter();

        writer.writeColorAttribute("CurveColor", element.getColor());

        BezierCurve curve = element.getCurve();

        writer.writePoint("StartPoint", curve.getStartPoint());
        writer.writePoint("ControlPoint1", curve.getControlPoint1());
        writer.writePoint("ControlPoint2", curve.getControlPoint2());
        writer.writePoint("EndPoint", curve.getEndPoint());
    }

    @Override
    protected Node2 createElement(PropertyReader reader) {
        BezierSegment element = null;

        Color2[] result0 = new Color2[1];
        boolean lResult0 = reader.readColor("CurveColor", result0);
        Color2 color = result0[0];

        // Without a readable CurveColor no segment is built and null is returned.
        if (lResult0) {
            FloatPoint startPoint = new FloatPoint();
            FloatPoint controlPoint1 = new FloatPoint();
            FloatPoint controlPoint2 = new FloatPoint();
            FloatPoint endPoint = new FloatPoint();
            // Pre-filled so that points not read keep their current value.
            FloatPoint[] result1 = {startPoint};
            FloatPoint[] result2 = {controlPoint1};
            FloatPoint[] result3 = {controlPoint2};
            FloatPoint[] result4 = {endPoint};
            // The && chain stops at the first point that cannot be read, so later points are not
            // looked up at all. For example, if ControlPoint1 is missing, ControlPoint2 and
            // EndPoint keep their freshly constructed values.
            boolean lResult1 = reader.readPoint("StartPoint", result1) && reader.readPoint("ControlPoint1", result2) && reader.readPoint("ControlPoint2", result3) && reader.readPoint("EndPoint", result4);
            // The reader may put a different object into the array slot, so whatever is there is
            // copied back into the local point either way.
            result1[0].copyTo(startPoint);
            result2[0].copyTo(controlPoint1);
            result3[0].copyTo(controlPoint2);
            result4[0].copyTo(endPoint);
            // A curve is built only when all four points were read; otherwise the segment gets the
            // color and no curve from this data.
            if (lResult1) {
                BezierCurve bezierCurve = new BezierCurve(FloatPoint.zero.copy(), FloatPoint.zero.copy(), FloatPoint.zero.copy());
                bezierCurve.copyStartPointTo(startPoint);
                bezierCurve.copyControlPoint1To(controlPoint1);
                bezierCurve.copyControlPoint2To(controlPoint2);
                bezierCurve.copyEndPointTo(endPoint);
                element = new BezierSegment(bezierCurve, color);
            } else {
                element = new BezierSegment(color);
            }
        }

        return element;
    }
}
