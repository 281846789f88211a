/*
 * Turns Bezier segment nodes into a "Bezier" element and back. writeProperties stores the curve
 * color and the four curve points as attributes, and createNode rebuilds a segment from them. When
 * reading, CurveColor is required: without it no node is produced, and if any point is missing the
 * segment keeps only its color.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.serialization2;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.BezierCurve;
import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;

/**
 * Bezier curve serializer.
 */
public class BezierSerializer extends NodeSerializer2 {
    @Override
    protected String getElementName() {
        return "Bezier";
    }

    @Override
    public boolean canSerialize(ApsNode node) {
        return node instanceof BezierSegment;
    }

    @Override
    protected void writeProperties(ApsNode node, NodeSerializer writer) {
        BezierSegment segment = TypeHelper.cast(node, BezierSegment.class);
        writer.getWriter().writeAttribute("CurveColor", segment.getColor());
        writer.getWriter().writeAttribute("StartPoint", segment.getPoints().getStart().copy());
        writer.getWriter().writeAttribute("ControlPoint1", segment.getPoints().getControl1().copy());
        writer.getWriter().writeAttribute("ControlPoint2", segment.getPoints().getControl2().copy());
        writer.getWriter().writeAttribute("EndPoint", segment.getPoints().getEnd().copy());
    }

    @Override
    protected ApsNode createNode(AttributeReader reader) {
		DrColor value = null;
		// Single-element arrays serve as out parameters: the code reads the value back from slot 0
		// and treats the returned boolean as whether the attribute was found.
		DrColor[] out_value = new DrColor[] {null};
		boolean result = reader.readColor("CurveColor", out_value); value = out_value[0];
        if (result) {
            PointF2 p1 = new PointF2();
            PointF2 p2 = new PointF2();
            PointF2 p3 = new PointF2();
            PointF2 p4 = new PointF2();
            PointF2[] out_p1 = new PointF2[] {p1};
            PointF2[] out_p2 = new PointF2[] {p2};
            PointF2[] out_p3 = new PointF2[] {p3};
            PointF2[] out_p4 = new PointF2[] {p4};
			// The && chain stops at the first missing point, so the later reads do not run, their
			// PointF2 stay at their new defaults, and result2 is false.
			boolean result2 = reader.readPoint("StartPoint", out_p1) && reader.readPoint("ControlPoint1", out_p2) && reader.readPoint("ControlPoint2", out_p3) && reader.readPoint("EndPoint", out_p4);
			out_p1[0].copyTo(p1);
			out_p2[0].copyTo(p2);
			out_p3[0].copyTo(p3);
			out_p4[0].copyTo(p4);
            if (result2) {
				// The curve starts from empty points and is then overwritten in place with the
				// four read values, start through end.
				BezierCurve curve = new BezierCurve(PointF2.Empty.copy(), PointF2.Empty.copy(), PointF2.Empty.copy());
                p1.copyTo(curve.getStart());
                p2.copyTo(curve.getControl1());
                p3.copyTo(curve.getControl2());
                p4.copyTo(curve.getEnd());
                return new BezierSegment(curve.copy(), value);
            } else {
                // CurveColor was found but a point is missing, so the segment is built from the
                // color alone, without a curve.
                return new BezierSegment(value);
            }
        } else {
            // Without CurveColor the method returns null instead of a node.
            return null;
        }
    }
}
