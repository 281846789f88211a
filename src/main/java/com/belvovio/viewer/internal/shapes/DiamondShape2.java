package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

/**
 * Diamond shape renderer.
 */
class DiamondShape2 extends ElementRenderer {
	DiamondShape2(final DrawingCanvas currentCanvas, final float currentX, final float currentY, final ShapeElement element) throws Exception {
		super(currentCanvas, currentX, currentY, element);
	}

	/**
	 * Creates drawing path for placing this shape.
	 *
	 * @param textBounds Text bounding box.
	 * @return Computed shape path for Diamond.
	 */
	@Override
	PathBuilder createPath(final RectangleF2 textBounds) {
		// Vertices are the midpoints of the top, right, bottom and left edges, in that order.
		final float currentX = textBounds.getX();
		final float currentY = textBounds.getY();
		final float width = textBounds.getWidth();
		final float height = textBounds.getHeight();
		final PointF2[] points = new PointF2[4];
		points[0] = new PointF2(currentX + width / 2, currentY);
		points[1] = new PointF2(currentX + width, currentY + height / 2);
		points[2] = new PointF2(currentX + width / 2, currentY + height);
		points[3] = new PointF2(currentX, currentY + height / 2);

		final PathBuilder path = new PathBuilder();
		path.addPolygon(points);
		// After the outline, a horizontal line joins the left and right vertices.
		path.addLine(currentX, currentY + height / 2, currentX + width, currentY + height / 2);
		return path;
	}

	/**
	 * Draws the shape text.
	 *
	 * @param textBounds Bounding box for the text.
	 */
	@Override
	void drawText(final RectangleF2 textBounds) throws Exception {
        super.drawText(insetBounds(textBounds));
    }

	/**
	 * Returns the adjusted bounds for the text.
	 *
	 * @param layoutBounds Layout bounds.
	 * @return Computed inset rectangle for the diamond shape.
	 */
	private RectangleF2 insetBounds(final RectangleF2 layoutBounds) {
		// Halves the box and centres it: for (0, 0, 200, 100) the result is (50, 25, 100, 50),
		// whose corners lie exactly on the diamond edges.
		final float currentX = layoutBounds.getX() + layoutBounds.getWidth() / 4;
		final float currentY = layoutBounds.getY() + layoutBounds.getHeight() / 4;
		return new RectangleF2(currentX, currentY, layoutBounds.getWidth() / 2, layoutBounds.getHeight() / 2);
	}
}
