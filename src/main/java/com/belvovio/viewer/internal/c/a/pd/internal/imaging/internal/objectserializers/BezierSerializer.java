/*
 * Converts a single Bezier curve node to and from named attributes: a reference element for the
 * curve color, and four point elements for the start point, the two control points and the end
 * point. Writing casts the node without checking, so the node must already have passed
 * isSupported. Reading needs the color. The four points are needed only as a group, and without
 * them the result is a node that holds only the color.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objectserializers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.BezierSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

class BezierSerializer extends NodeConfig
{
	@Override
	protected String getName()
	{
		return "Bezier";
	}

	@Override
	public boolean isSupported(ContentNode node)
	{
		return TypeHelper.isOfType(node, BezierSegment2.class);
	}

	@Override
	protected void writeProperties(ContentNode node, WriterContext context)
	{
		BezierSegment2 shape = TypeHelper.castTo(node, BezierSegment2.class);
		AnnotationWriter writer = context.getWriter();

        writer.writeReferenceElement("CurveColor", shape.getColor());

		BezierSegment bezier = shape.getPoints();
        writer.writePointElement("StartPoint", bezier.getStartPoint());

        writer.writePointElement("ControlPoint1", bezier.getControl1());

        writer.writePointElement("ControlPoint2", bezier.getControl2());

        writer.writePointElement("EndPoint", bezier.getEndPoint());
	}

	@Override
	protected ContentNode readObject(AttributeReader reader)
	{
	    // The reader returns values through one-element arrays, and its boolean result says
	    // whether the key was found, so the color is only meaningful when success1 is true.
	    Color2[] results = new Color2[1];
		boolean success1 = reader.tryGetColor("CurveColor", results);

		Color2 color = results[0];


		// A missing CurveColor ends the read with null before any point is looked up.
		if (!success1)
			return null;


        {
			FloatPoint startPoint = new FloatPoint();
			FloatPoint controlPoint1 = new FloatPoint();
			FloatPoint controlPoint2 = new FloatPoint();
			FloatPoint endPoint = new FloatPoint();

			// Each one-slot array is seeded with its own fresh point, which stays in place if the
			// reader does not replace it.
			FloatPoint[] peResult = new FloatPoint[] { startPoint };
			FloatPoint[] peResult1 = new FloatPoint[] { controlPoint1 };
			FloatPoint[] peResult2 = new FloatPoint[] { controlPoint2 };
			FloatPoint[] peResult3 = new FloatPoint[] { endPoint };

			// The && chain stops at the first missing point and skips the later keys, so all four
			// must be present to build a full segment.
			if (reader.tryGetPoint("StartPoint", peResult) &&
				reader.tryGetPoint("ControlPoint1", peResult1) &&
				reader.tryGetPoint("ControlPoint2", peResult2) &&
				reader.tryGetPoint("EndPoint", peResult3))
			{
				peResult[0].copyTo(startPoint);
				peResult1[0].copyTo(controlPoint1);
				peResult2[0].copyTo(controlPoint2);
				peResult3[0].copyTo(endPoint);
				BezierSegment segment = new BezierSegment(FloatPoint.zero.copy(), FloatPoint.zero.copy(), FloatPoint.zero.copy());
				segment.copyStartPointTo(startPoint);
				segment.copyControl1To(controlPoint1);
				segment.copyControl2To(controlPoint2);
				segment.copyEndPointTo(endPoint);
                return new BezierSegment2(segment, color);
			}
			else
			{
				// When any point is missing, a node is still created, carrying only the color.
				return new BezierSegment2(color);
			}
		}
	}
}
