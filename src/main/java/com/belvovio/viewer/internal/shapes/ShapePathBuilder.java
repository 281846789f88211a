/*
 * Builds the outline of a double-headed arrow inside a rectangle by overriding createPath. X
 * coordinates run along the rectangle's height and Y coordinates along its width, offset by the
 * inherited currentX and currentY. Two optional adjustment values from the element's data links
 * set the shaft width and the head depth, with defaults when they are absent. zOrder then selects
 * how the points are placed.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.formats.shapes.platform.util.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class ShapePathBuilder extends ElementRenderer {
	
	/**
	 * Initializes a new instance of the <see cref="ShapePathBuilder" /> class.
	 * @param canvasContext The container.
	 * @param shape The shape.
	 * @throws Exception 
	 */
	ShapePathBuilder(DrawingCanvas canvasContext, float startPositionX, float startPositionY, ShapeElement shape) throws Exception {
		super(canvasContext, startPositionX, startPositionY, shape);
	}

	@Override
	PathBuilder createPath(RectangleF2 rect) {
		float cornerSize = 0.5f;
		float ratio = 1.0f;
		PathBuilder path = new PathBuilder();
		PointF2[] points = new PointF2[10];
		float height = 0.0f;

		// A non-empty list must hold at least two values, since index 1 is read below.
		if (element.getDataLinks() != null)
            if (element.getDataLinks().elements.size() > 0) {
                // Shaft width is the converted value divided by 100000, times the rect height;
                // e.g. 50000 with height 100 gives 50.
                ratio = rect.getHeight() * UnitConverter.toUnits(element.getDataLinks().elements.get(0)) / 100000.0f;
                float ratio2 = 1.0f;

                // ratio2 stays 1 unless the rect is wider than it is high.
                if (rect.getWidth() > rect.getHeight()) ratio2 = rect.getWidth() / rect.getHeight();
                height = rect.getWidth() * (1.0f - UnitConverter.toUnits(element.getDataLinks().elements.get(1)) / (100000.0f * ratio2));
            } else {
                // Defaults: the shaft is half the rect height, and height works out to width minus
                // half the rect height; e.g. width 200 and height 100 give ratio 50 and height
                // 150.
                ratio = rect.getHeight() * cornerSize;
                float ratio2 = rect.getWidth() / rect.getHeight();
                height = rect.getWidth() * (1.0f - 50000.0f / (100000.0f * ratio2));
            }
        else {
            ratio = rect.getHeight() * cornerSize;
            float ratio2 = rect.getWidth() / rect.getHeight();
            height = rect.getWidth() * (1.0f - 50000.0f / (100000.0f * ratio2));
        }

		// Degenerate case with no shaft: three lines meet at points[2], and the path is returned
		// without closing.
		if (ratio <= 0.0f && height == rect.getHeight()) {
			points[0] = new PointF2(currentX, currentY + rect.getWidth() / 2.0f);
			points[1] = new PointF2(currentX + rect.getHeight(), currentY);
			points[2] = new PointF2(currentX + rect.getHeight(), currentY + rect.getWidth() / 2.0f);
			points[3] = new PointF2(currentX + rect.getHeight(), currentY + rect.getWidth());
			
			path.addLine(points[0], points[2]);
			path.addLine(points[1], points[2]);
			path.addLine(points[2], points[3]);
			
			return path;
		} else if (ratio <= 0.0f && height <= 0.0f) {
			points[0] = new PointF2(currentX, currentY);
			points[1] = new PointF2(currentX + rect.getHeight(), currentY + rect.getWidth() / 2.0f);
			points[2] = new PointF2(currentX, currentY + rect.getWidth());
			
			path.addLine(points[0], points[1]);
			path.addLine(points[1], points[2]);
			path.addLine(points[2], points[0]);
			
			return path;
		}
		
		switch (element.zOrder)
		{
		// With width 200, height 100, ratio 50 and height 150, this traces a head from y to y+50,
		// then a shaft from x+25 to x+75 down to y+150, then a second head ending at y+200.
		case 1:
		case 2:
		case 4:
			points[0] = new PointF2(currentX, rect.getWidth() - height + currentY);
			points[1] = new PointF2(currentX + rect.getHeight() / 2.0f, currentY);
			points[2] = new PointF2(currentX + rect.getHeight(), rect.getWidth() - height + currentY);
			points[3] = new PointF2((rect.getHeight() - ratio) / 2.0f + ratio + currentX, rect.getWidth() - height + currentY);
			points[4] = new PointF2((rect.getHeight() - ratio) / 2.0f + ratio + currentX, currentY + height);
			points[5] = new PointF2(currentX + rect.getHeight(), currentY + height);
			points[6] = new PointF2(currentX + rect.getHeight() / 2.0f, currentY + rect.getWidth());
			points[7] = new PointF2(currentX, currentY + height);
			points[8] = new PointF2((rect.getHeight() - ratio) / 2.0f + currentX, currentY + height);
			points[9] = new PointF2((rect.getHeight() - ratio) / 2.0f + currentX, rect.getWidth() - height + currentY);
			break;
			
		case 3:
			// Same ten-point outline, but most coordinates leave out the currentX/currentY offset.
			points[0] = new PointF2(currentX, rect.getWidth() - height);
			points[1] = new PointF2(rect.getHeight() / 2.0f, currentY);
			points[2] = new PointF2(rect.getHeight(), rect.getWidth() - height);
			points[3] = new PointF2((rect.getHeight() - ratio) / 2.0f + ratio, rect.getWidth() - height);
			points[4] = new PointF2((rect.getHeight() - ratio) / 2.0f + ratio, height);
			points[5] = new PointF2(rect.getHeight(), height);
			points[6] = new PointF2(rect.getHeight() / 2.0f, rect.getWidth());
			points[7] = new PointF2(currentX, height);
			points[8] = new PointF2((rect.getHeight() - ratio) / 2.0f, height);
			points[9] = new PointF2((rect.getHeight() - ratio) / 2.0f, rect.getWidth() - height);
			break;

		default:
			break;
		}

		// Joins the ten points in order and back to points[0], then closes the figure.
		path.addLine(points[0], points[1]);
		path.addLine(points[1], points[2]);
		path.addLine(points[2], points[3]);
		path.addLine(points[3], points[4]);
		path.addLine(points[4], points[5]);
		path.addLine(points[5], points[6]);
		path.addLine(points[6], points[7]);
		path.addLine(points[7], points[8]);
		path.addLine(points[8], points[9]);
		path.addLine(points[9], points[0]);

		path.closeIfOpen();
		
		return path;
	}

}
