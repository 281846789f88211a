/*
 * Serializes PolyLineSegment2 nodes as "PolyLine" elements: the line color goes in a LineColor
 * attribute and each point goes in its own "Point" child element, in the order getPoints returns
 * them. createNode needs LineColor to produce a segment and then collects the points from the
 * Point children.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.serialization2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.apsio.ApsScope;
import com.belvovio.viewer.internal.c.a.pd.internal.apsio.DocumentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;

public class PolyLineNodeCodec extends NodeSerializer2
{
	@Override
	protected String getElementName()
	{
		return "PolyLine";
	}
	
	@Override
	public boolean canSerialize(ApsNode instance)
	{
		return (instance instanceof PolyLineSegment2);
	}
	
	@Override
	protected void writeProperties(ApsNode instance, NodeSerializer context)
	{
		PolyLineSegment2 polyLine = TypeHelper.<PolyLineSegment2>cast(instance, PolyLineSegment2.class);
		context.getWriter().writeColorAttribute("LineColor", polyLine.getColor());

		for (PointF2 point : polyLine.getPoints()) context.getWriter().writePointElement("Point", point.copy());
	}
	
	@Override
	protected ApsNode createNode(AttributeReader context)
	{

		DrColor LineColor_res = null;
		DrColor[] LineColor_out = new DrColor[] { LineColor_res };
		boolean LineColor_ret = context.readColor("LineColor", LineColor_out);
		LineColor_res = LineColor_out[0];

		// Without LineColor no segment is built and null is returned, whatever points are present.
		if (LineColor_ret)
		{
			GenericList<PointF2> points = new GenericList<PointF2>();

			// A Point child whose values fail to read is skipped, so the result can hold fewer
			// points than there are Point elements; with no Point children the segment gets an
			// empty point array.
			for (DocumentNode c : context.getChildContexts("Point"))
			{
				// each point is read within the scope of its own element
				Disposable scope = null;
				try
				{
					scope = new ApsScope(c);
					PointF2 pointResult = new PointF2();
					PointF2[] pointResult_out = new PointF2[] { pointResult };
					boolean pointResult_ret = context.readPointValues(pointResult_out);
					pointResult_out[0].copyTo(pointResult);
					if (pointResult_ret) points.addItem(pointResult.copy());
				}
				finally
				{
					// Disposing here on each iteration, even when reading throws, closes each
					// point's scope before the next one opens.
					if (null != scope) scope.dispose();
				}
			}

			return new PolyLineSegment2(points.toArray(new PointF2[0]), LineColor_res);
		}

		return null;
	}
}
