/*
 * Builds a chevron-like outline inside a rectangle. The point depth is a fraction of the shorter
 * side, taken from the first data link as value / 100000, and defaults to half of that side.
 * zOrder 1 or 2 points right as one polygon, while 3 or 4 points left as five joined lines. Other
 * values return an empty path.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.common.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class ChevronShapeBuilder extends ElementRenderer
{
	ChevronShapeBuilder(PartContext part, float x, float y, ShapeElement element)
		throws Exception 
	{
		super(part, x, y, element);
	}

	@Override
	PathBuilder createPath(RectangleF2 r)
	{
        float x = r.getX();
        float y = r.getY();
        float width = r.getWidth();
        float height = r.getHeight();
        float percent = 0;

        float min = Math.min(width, height);

        if(element.getDataLinks() != null)
        {
        	if(element.getDataLinks().elements.size() > 0)
        	{
        		// For example, a link of 25000 on a 200x80 rectangle gives 0.25 * 80 = 20 pixels
        		// deep.
        		percent = UnitConverter.toFloat(element.getDataLinks().elements.get(0)) / 100000.0f;
        		percent = min * percent;
        	}
        	else
        	{
        		percent = 0.5f * min;
        	}
        }
        else
        	percent = 0.5f * min;

        PathBuilder path = new PathBuilder();

        float delta = (height - percent) / 2f;
        PointF2[] points = new PointF2[5];

		switch (element.zOrder) {
		case 1: 
		case 2: {
	        // Uses the two left corners, shoulders percent in from the right edge, and a tip at
	        // mid-height of the right edge.
	        points[0] = new PointF2(x, y);
	        points[1] = new PointF2(x + width - percent, y);
	        points[2] = new PointF2(x + width, y + height / 2f);
	        points[3] = new PointF2(x + width - percent, y + height);
	        points[4] = new PointF2(x, y + height);

	        path.addPolygon(points);
			break;
		}
		case 3: 
		case 4: {
			// Mirror image of the right-pointing case, drawn as lines that close back to the first
			// point.
			points[0] = new PointF2(x + width, y);
	        points[1] = new PointF2(x + percent, y);
	        points[2] = new PointF2(x, y + height / 2f);
	        points[3] = new PointF2(x + percent, y + height);
	        points[4] = new PointF2(x + width, y + height);
	        path.addLine(points[0], points[1]);
	        path.addLine(points[1], points[2]);
	        path.addLine(points[2], points[3]);
	        path.addLine(points[3], points[4]);
	        path.addLine(points[4], points[0]);
	        break;
		}
		}

        return path;
	}
}
