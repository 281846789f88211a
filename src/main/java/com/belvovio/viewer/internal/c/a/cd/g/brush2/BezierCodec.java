/*
 * Converts cubic Bezier path segments to and from named child values. writeContent emits the curve
 * color, then the start point, both control points and the end point. readElement reads those same
 * names back. matches limits the codec to BezierSegment elements, and getTypeName supplies the
 * name "Bezier" to the base ElementSerializer.
 */
package com.belvovio.viewer.internal.c.a.cd.g.brush2;

import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.path.BezierSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.CubicBezier;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

class BezierCodec extends ElementSerializer {
    @Override
    protected String getTypeName() {
        return "Bezier";
    }

    @Override
    public boolean matches(Element2 p) {
        return TypeHelper.isInstance(p, BezierSegment.class);
    }

    @Override
    protected void writeContent(Element2 p, WriteContext context) {
        BezierSegment b = TypeHelper.cast(p, BezierSegment.class);
        ElementWriter writer = context.getWriter();
        writer.writeColorReference("CurveColor", b.getColor());
        CubicBezier q = b.getCurve();
        writer.writePointElement("StartPoint", q.getStartPoint());
        writer.writePointElement("ControlPoint1", q.getControlPoint1());
        writer.writePointElement("ControlPoint2", q.getControlPoint2());
        writer.writePointElement("EndPoint", q.getEndPoint());
    }

    @Override
    protected Element2 readElement(ElementReader reader) {
        Color2 c = null;
        Color2[] c_ref = new Color2[]{
                c
        };

        boolean succeed = reader.readValue("CurveColor", c_ref);
        c = c_ref[0];

        if (succeed) {
            FloatPoint pt1 = new FloatPoint();
            FloatPoint pt2 = new FloatPoint();
            FloatPoint pt3 = new FloatPoint();
            FloatPoint pt4 = new FloatPoint();
            FloatPoint[] pt1_ref = new FloatPoint[]{
                    pt1
            };

            FloatPoint[] pt2_ref = new FloatPoint[]{
                    pt2
            };

            FloatPoint[] pt3_ref = new FloatPoint[]{
                    pt3
            };

            FloatPoint[] pt4_ref = new FloatPoint[]{
                    pt4
            };

            // The && chain stops at the first point that fails to read, so the later points are
            // never read and keep their empty FloatPoint. For example, a missing ControlPoint1
            // leaves ControlPoint2 and EndPoint unread.
            succeed = reader.readValue("StartPoint", pt1_ref) && reader.readValue("ControlPoint1", pt2_ref) && reader.readValue("ControlPoint2", pt3_ref) && reader.readValue("EndPoint", pt4_ref);

            // The values read are copied into the local points, which are then turned into Vector3
            // instances for the curve.
            pt1_ref[0].copyTo(pt1);
            pt2_ref[0].copyTo(pt2);
            pt3_ref[0].copyTo(pt3);
            pt4_ref[0].copyTo(pt4);

            if (succeed) {
                CubicBezier d = new CubicBezier(Vector3.create(), Vector3.create(), Vector3.create());
                d.setStartPoint(Vector3.fromPoint(pt1));
                d.setControlPoint1(Vector3.fromPoint(pt2));
                d.setControlPoint2(Vector3.fromPoint(pt3));
                d.setEndPoint(Vector3.fromPoint(pt4));
                // The curve is copied before it is handed to the segment, so the segment gets its
                // own instance apart from d.
                return new BezierSegment(d.copy(), c);
            }

            // Without all four points only the color is kept.
            return new BezierSegment(c);
        }
        return null;
    }
}
