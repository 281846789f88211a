/*
 * Draws a brace-shaped outline and then lays out text in a narrowed box beside its stem. The
 * outline is two vertical stems joined by quarter-ellipse arcs at the top, at a middle point and
 * at the bottom. draw works out the arc height and the middle point from the shape's adjust values
 * or from defaults. It fills the outline when the shape transform isn't the identity, strokes it
 * unless the shape has no line, and updates the rect field that drawContent passes to drawText.
 * Canvas state is saved first and restored only after the text is drawn.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.graphics.UnitConverter;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

class BracketRenderer extends ElementRenderer {
	/**
	 * Text box handed to drawText; it starts as the full shape bounds and draw replaces it only
	 * when the outline is stroked.
	 */
	private RectangleF2 rect = new RectangleF2();

	/**
	 * The text box defaults to the shape's full bounds at the given origin, so drawContent has a
	 * box even if draw never narrows it.
	 */
	BracketRenderer(DrawingCanvas canvas, float x, float y, ShapeElement shape) throws Exception {
		super(canvas, x, y, shape);
		rect = new RectangleF2(x, y, shape.getBounds().getWidth(), shape.getBounds().getHeight());
	}

	@Override
	void draw()
			throws Exception {
		float shapeX = x;
		float shapeY = y;
		float shapeWidth = shape.getBounds().getWidth();
		float shapeheight = shape.getBounds().getHeight();

		// ccX1 ends up as the vertical radius of every arc (each arc's ellipse is 2·ccX1 tall),
		// and ccY2 as the distance from the top to the middle point.
		float minSide = Math.min(shapeWidth, shapeheight);
		float ccX1, ccY2;
		GraphicsState state = canvas.saveState();
		canvas.setOption(4, true);
		RectangleF2 boundsRect = new RectangleF2(shapeX, shapeY, shapeWidth, shapeheight);
		PathBuilder boundsPath = new PathBuilder();
		boundsPath.addRectangle(boundsRect);
		Brush2 fillBrush = ShapeGeometry4.createFillFor(shape.getShapeTransform(), boundsPath);

		GraphicsState2 strokePen = ShapeGeometry4.createStroke(shape.getSizing());

		if (shape.getDataLinks() != null && shape.getDataLinks().elements.size() > 0) {
			// Adjust values are in 1/100000 units, and the first is a fraction of the smaller
			// side: 50000 on a 20×120 shape gives 10. A zero result becomes 0.1 so the arcs keep
			// some height.
			ccX1 = minSide * (float) UnitConverter.toFloat(shape.getDataLinks().elements.get(0)) / 100000f;
			if (ccX1 == 0) {
				ccX1 = 0.1f;
			}
			// The second value places the middle point as a fraction of the height; without it the
			// middle point sits at half the height, e.g. 60 for height 120.
			ccY2 = shape.getDataLinks().elements.size() > 1
					? shapeheight * (float) UnitConverter.toFloat(shape.getDataLinks().elements.get(1)) / 100000f
					: 3f * shapeheight / 6f;
			// When the first value is below 100000 and the radius exceeds the middle offset, the
			// two are exchanged so the smaller one becomes the radius.
			if (!(UnitConverter.toFloat(shape.getDataLinks().elements.get(0)) >= 100000f) && ccX1 > ccY2) {
				float temp = ccX1;
				ccX1 = ccY2;
				ccY2 = temp;
			}
		} else {
			// Default radius is one twelfth of the smaller side, about 1.67 for a 20×120 shape.
			ccX1 = minSide / 12f;
			ccY2 = 3f * shapeheight / 6f;
		}

		// Caps the radius at half the space below the middle point: with height 120 and ccY2 100,
		// offset1 is 10, so a radius of 15 drops to 10.
		float offset1 = (shapeheight - ccY2) / 2f;
		if (offset1 < ccX1) {
			ccX1 = offset1;
		}

		PathBuilder bracketPath = null;

		// zOrder 1 and 2 put the tips at the right edge and the middle point at the left edge; 3
		// and 4 mirror this. Other values draw nothing and keep the current text box.
		switch (shape.zOrder) {
		case 1:
		case 2:
			if (!shape.getShapeTransform().isIdentity()) {
				bracketPath = new PathBuilder();
				bracketPath.addArc(shapeX + shapeWidth / 2f, shapeY + shape.getSizing().getLineWidth() / 2f, shapeWidth,
						2f * ccX1, 270f, -90f);
				bracketPath.addLine(shapeX + shapeWidth / 2f, shapeY + ccX1, shapeX + shapeWidth / 2f,
						shapeY + ccY2 - ccX1);
				bracketPath.addArc(shapeX - shapeWidth / 2f, shapeY + ccY2 - 2f * ccX1, shapeWidth, 2f * ccX1, 0f, 90f);
				bracketPath.addArc(shapeX - shapeWidth / 2f, shapeY + ccY2, shapeWidth, 2f * ccX1, 270f, 90f);
				bracketPath.addLine(shapeX + shapeWidth / 2f, shapeY + ccY2 + ccX1, shapeX + shapeWidth / 2f,
						shapeY + shapeheight - ccX1 - shape.getSizing().getLineWidth() / 2f);
				bracketPath.addArc(shapeX + shapeWidth / 2f,
						shapeY + shapeheight - 2f * ccX1 - shape.getSizing().getLineWidth() / 2f, shapeWidth,
						2f * ccX1, 180f, -90f);
				bracketPath.closeIfOpen();
				canvas.fillPath(fillBrush, bracketPath);

			}
			// Each piece is stroked on its own. The top and bottom arcs are moved inward by half
			// the line width, so the stroke's outer edge meets the bounds.
			if (!shape.getSizing().isNoLine()) {
				canvas.drawArc(strokePen, shapeX + shapeWidth / 2f, shapeY + shape.getSizing().getLineWidth() / 2f,
						shapeWidth, 2f * ccX1, 270f, -90f);
				canvas.drawArc(strokePen, shapeX - shapeWidth / 2f, shapeY + ccY2 - 2f * ccX1, shapeWidth, 2f * ccX1,
						0f, 90f);
				canvas.drawArc(strokePen, shapeX - shapeWidth / 2f, shapeY + ccY2, shapeWidth, 2f * ccX1, 270f, 90f);
				canvas.drawArc(strokePen, shapeX + shapeWidth / 2f,
						shapeY + shapeheight - 2f * ccX1 - shape.getSizing().getLineWidth() / 2f, shapeWidth, 2f * ccX1,
						180f, -90f);
				canvas.drawLine(strokePen, shapeX + shapeWidth / 2f, shapeY + ccX1, shapeX + shapeWidth / 2f,
						shapeY + ccY2 - ccX1);
				canvas.drawLine(strokePen, shapeX + shapeWidth / 2f, shapeY + ccY2 + ccX1, shapeX + shapeWidth / 2f,
						shapeY + shapeheight - ccX1 - shape.getSizing().getLineWidth() / 2f);

				float mindW = shapeWidth / 2f;
				float innerR = ccX1;

				// xW is the ellipse's horizontal half-extent, w/2·sqrt(1 − (h/r)²), taken at three
				// quarters of the radius. The radius cancels, leaving the factor sqrt(7)/4, so a
				// width of 20 gives xW ≈ 6.61. The text strip takes that width at the right edge.
				float h = (3 * ccX1) / 4f;
				float xW = (float) (mindW * Math.sqrt(innerR * innerR - h * h) / innerR);
				rect = new RectangleF2(shapeX + shapeWidth - xW, shapeY + shape.getSizing().getLineWidth() / 2f + ccX1 / 4f, xW,
						shapeheight - ccX1 / 2f);

			}

			break;
		case 3:
		case 4:
			if (!shape.getShapeTransform().isIdentity()) {
				bracketPath = new PathBuilder();
				bracketPath.addArc(shapeX - shapeWidth / 2f, shapeY + shape.getSizing().getLineWidth() / 2f, shapeWidth,
						2f * ccX1, 270f, 90f);
				bracketPath.addLine(shapeX + shapeWidth / 2f, shapeY + ccX1, shapeX + shapeWidth / 2f,
						shapeY + ccY2 - ccX1 - shape.getSizing().getLineWidth() / 2f);
				bracketPath.addArc(shapeX + shapeWidth / 2f,
						shapeY + ccY2 - 2f * ccX1 - shape.getSizing().getLineWidth() / 2f, shapeWidth, 2f * ccX1,
						180f, -90f);
				bracketPath.addArc(shapeX + shapeWidth / 2f, shapeY + ccY2 - shape.getSizing().getLineWidth() / 2f,
						shapeWidth, 2f * ccX1, 270f, -90f);
				bracketPath.addLine(shapeX + shapeWidth / 2f,
						shapeY + ccY2 + ccX1 - shape.getSizing().getLineWidth() / 2f, shapeX + shapeWidth / 2f,
						shapeY + shapeheight - ccX1 - shape.getSizing().getLineWidth() / 2f);
				bracketPath.addArc(shapeX - shapeWidth / 2f,
						shapeY + shapeheight - 2f * ccX1 - shape.getSizing().getLineWidth(), shapeWidth, 2f * ccX1, 0f,
						90f);
				bracketPath.closeIfOpen();
				canvas.fillPath(fillBrush, bracketPath);

			}
			if (!shape.getSizing().isNoLine()) {
				canvas.drawArc(strokePen, shapeX - shapeWidth / 2f, shapeY + shape.getSizing().getLineWidth() / 2f,
						shapeWidth, 2f * ccX1, 270f, 90f);
				canvas.drawLine(strokePen, shapeX + shapeWidth / 2f, shapeY + ccX1 + shape.getSizing().getLineWidth() / 2f,
						shapeX + shapeWidth / 2f,
						shapeY + ccY2 - ccX1 - shape.getSizing().getLineWidth() / 2f);
				canvas.drawArc(strokePen, shapeX + shapeWidth / 2f,
						shapeY + ccY2 - 2f * ccX1 - shape.getSizing().getLineWidth() / 2f, shapeWidth, 2f * ccX1, 180f,
						-90f);
				canvas.drawArc(strokePen, shapeX + shapeWidth / 2f, shapeY + ccY2 - shape.getSizing().getLineWidth() / 2f,
						shapeWidth, 2f * ccX1, 270f, -90f);
				canvas.drawLine(strokePen, shapeX + shapeWidth / 2f,
						shapeY + ccY2 + ccX1 - shape.getSizing().getLineWidth() / 2f, shapeX + shapeWidth / 2f,
						shapeY + shapeheight - ccX1 - shape.getSizing().getLineWidth() / 2f);
				canvas.drawArc(strokePen, shapeX - shapeWidth / 2f,
						shapeY + shapeheight - 2f * ccX1 - shape.getSizing().getLineWidth(), shapeWidth, 2f * ccX1, 0f,
						90f);

				// Same width derivation as in the first case, but the text strip is anchored at
				// the left edge.
				float mindW = shapeWidth / 2f;
				float innerR = ccX1;

				float h = (3 * ccX1) / 4f;
				float xW = (float) (mindW * Math.sqrt(innerR * innerR - h * h) / innerR);
				rect = new RectangleF2(shapeX, shapeY + shape.getSizing().getLineWidth() / 2f + ccX1 / 4f, xW,
						shapeheight - ccX1 / 2f);

			}
			break;
		}

		// Text is drawn before the saved state is restored, so it is rendered under the option set
		// at the start of draw.
		drawContent();
		canvas.restoreState(state);
	}

	@Override
	void drawContent()
			throws Exception {
		super.drawText(rect);
	}

}
