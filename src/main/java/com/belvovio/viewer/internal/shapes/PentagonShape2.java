/*
 * Draws a five-sided outline in one of two orientations chosen by the element's zOrder and narrows
 * the text area to fit inside it.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class PentagonShape2 extends ElementRenderer 
{
	PentagonShape2(DrawingCanvas renderer, float canvasX, float canvasY, ShapeElement shape) throws Exception 
	{
		super(renderer, canvasX, canvasY, shape);
	}

	@Override
	RectangleF2 getRotatedBounds( RectangleF2 shapeRect) 
	{
		// Insets by 20% of the element width on each side and 24% of its height at the top only,
		// e.g. 100 by 50 moves the origin by 20 and 12 and leaves 60 by 38.
		float hOffset = element.getBounds().getWidth() * 0.2f;
		float vOffset = element.getBounds().getHeight() * 0.24f;
		shapeRect.setX( shapeRect.getX() + hOffset);
		shapeRect.setY( shapeRect.getY() + vOffset);
		shapeRect.setWidth( shapeRect.getWidth() - 2 * hOffset);
		shapeRect.setHeight( shapeRect.getHeight() - vOffset);
		return super.getRotatedBounds( shapeRect);
	}


	@Override
	PathBuilder createPath( RectangleF2 boundingBox)
	{

		PathBuilder path = new PathBuilder();

		PointF2[] points = new PointF2[5];

		// Vertices are offset by currentX and currentY, not by the box's own x and y. For zOrder 1
		// or 4 the apex is top centre, e.g. a 100 by 80 box gives (50,0), (100,30.4), (81,80),
		// (19,80), (0,30.4); for 2 or 3 the top edge is flat and the apex is bottom centre.
		switch (element.zOrder)
		{
		case 1:
		case 4:
			points[0] = new PointF2(  (boundingBox.getWidth() / 2f + currentX),   currentY);
			points[1] = new PointF2(  (boundingBox.getWidth() + currentX),   (boundingBox.getHeight() / 2f - (boundingBox.getHeight() / 2f) * 0.24f + currentY));
			points[2] = new PointF2(  (boundingBox.getWidth() / 2f + (boundingBox.getWidth() / 2f) * 0.62f + currentX),   (boundingBox.getHeight() + currentY));
			points[3] = new PointF2(  (boundingBox.getWidth() / 2f - (boundingBox.getWidth() / 2f) * 0.62f + currentX),   (boundingBox.getHeight() + currentY));
			points[4] = new PointF2(   currentX,   (boundingBox.getHeight() / 2f - (boundingBox.getHeight() / 2f) * 0.24f + currentY));
			break;
		case 2:
		case 3:
			points[0] = new PointF2(   (currentX + (boundingBox.getWidth() / 2f) * 0.38f),   currentY);
			points[1] = new PointF2(  ((boundingBox.getWidth() / 2f) + (boundingBox.getWidth() / 2f) * 0.62f + currentX),   currentY);
			points[2] = new PointF2(   (boundingBox.getWidth() + currentX),   (boundingBox.getHeight() / 2f + (boundingBox.getHeight() / 2f) * 0.24f + currentY));
			points[3] = new PointF2(  (boundingBox.getWidth() / 2f + currentX),   (currentY + boundingBox.getHeight()));
			points[4] = new PointF2(   currentX,   (boundingBox.getHeight() / 2f + (boundingBox.getHeight() / 2f) * 0.24f + currentY));
			break;
		default:
			break;
		}

		// The five edges run in vertex order and the last returns to the first vertex.
		path.addLine(points[0], points[1]);
		path.addLine(points[1], points[2]);
		path.addLine(points[2], points[3]);
		path.addLine(points[3], points[4]);
		path.addLine(points[4], points[0]);
		path.closeIfOpen();
		return path;
	}
}
