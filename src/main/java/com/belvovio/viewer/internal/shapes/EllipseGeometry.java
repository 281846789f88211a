/*
 * Builds an oval outline as a closed twelve-sided polygon inside a bounding rectangle, and shrinks
 * that rectangle to the polygon's inner box before the base class computes rotated bounds.
 * Vertices sit at 37% and 63% along each edge, plus four cut corners at 14% and 86% of width and
 * height.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;

/**
 * Geometric shape - Oval
 */
class EllipseGeometry extends ShapeBase
{
	EllipseGeometry( DrawingCanvas canvas, float x, float y, ShapeElement element) throws Exception
	{
		super(canvas, x, y, element);
	}
	
	@Override
	PathBuilder createPath(RectangleF2 rc) 
	{
		PathBuilder path = new PathBuilder();
		
		// The origin comes from the inherited currentX and currentY, not from rc, so rc only
		// supplies the size.
		float x = currentX;
		float y = currentY;
		float w = rc.getWidth();
		float h = rc.getHeight();
		
		// 12-point polygon approximating the ellipse inside the bounds
		PointF2[] points = new PointF2[] { 
				new PointF2(x + (0.37f) * w, y),						
				new PointF2(x + (0.63f) * w, y),												
				new PointF2(x + (0.86f) * w, y + (0.14f) * h),
				new PointF2(x + w, y + (0.37f) * h),	
				new PointF2(x + w, y + (0.63f) * h),											
				new PointF2(x + (0.86f) * w, y + (0.86f) * h),						
				new PointF2(x + (0.63f) * w, y + h),												
				new PointF2(x + (0.37f) * w, y + h),							
				new PointF2(x + (0.14f) * w, y + (0.86f) * h),	
				new PointF2(x, y + (0.63f) * h),					
				new PointF2(x, y + (0.37f) * h),																
				new PointF2(x + (0.14f) * w, y + (0.14f) * h),
			};

		// Edges join consecutive vertices clockwise from the top edge, and the twelfth edge leads
		// back to points[0] to finish the loop.
		path.addLine(points[0], points[1]);
		path.addLine(points[1], points[2]);
		path.addLine(points[2], points[3]);
		path.addLine(points[3], points[4]);
		path.addLine(points[4], points[5]);
		path.addLine(points[5], points[6]);
		path.addLine(points[6], points[7]);
		path.addLine(points[7], points[8]);
		path.addLine(points[8], points[9]);
		path.addLine(points[9], points[10]);
		path.addLine(points[10], points[11]);
		path.addLine(points[11], points[0]);

		path.closeIfOpen();
		
		return path;
	}

	@Override
	RectangleF2 getRotatedBounds(RectangleF2 boundingRect) 
	{
		// Example: a 100 by 50 rectangle at (0,0) becomes x 14, y 7, width 72, height 36, matching
		// the cut-corner vertices. The caller's rectangle is changed in place before it reaches
		// the base class.
		float xInset = boundingRect.getWidth() * (0.14f);
		float yInset = boundingRect.getHeight() * (0.14f);

		boundingRect.setX(boundingRect.getX() + xInset);
		boundingRect.setY(boundingRect.getY() + yInset);
		boundingRect.setWidth(boundingRect.getWidth() - 2 * xInset);
		boundingRect.setHeight(boundingRect.getHeight() - 2 * yInset);

		return super.getRotatedBounds(boundingRect);
	}
}
