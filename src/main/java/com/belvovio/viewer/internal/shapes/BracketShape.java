/*
 * Draws a bracket made of four quarter-ellipse arcs and two vertical lines at x + w/2, optionally
 * filled as one closed path and optionally stroked, then draws the shape text. Two offsets set the
 * geometry: adj1 is half the height of each arc's box, and adj2 is the y offset where the two
 * middle arcs meet. All drawing happens between canvas.save and canvas.restore.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.engine.office.shapes.port.system.UnitConverter;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.engine.office.shapes.port.system.drawing.drawing2d.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

/**
 * Bracket shape.
 */
class BracketShape extends ShapeRenderer4 {
	/**
	 * Initializes a new instance of the {@link BracketShape} class.
	 *
	 * @param currentCanvas Current drawing canvas.
	 * @param currentX      Current X coordinate.
	 * @param currentY      Current Y coordinate.
	 * @param textItem      Rendered shape text item.
	 */
	BracketShape(final DrawingCanvas currentCanvas, final float currentX, final float currentY, final ShapeStyle8 textItem) {
		super(currentCanvas, currentX, currentY, textItem);
	}

	/**
	 * Draws bracket shape.
	 */
	@Override
	void draw() throws Exception {
		float x = this.x;
		float y = this.y;
		final float w = textItem.getBounds().getWidth();
		final float h = textItem.getBounds().getHeight();

		final GraphicsState savedState = canvas.save();
		canvas.setRenderingMode(4, true);
		final RectangleF2 fillBounds = new RectangleF2(x, this.y,
				w, h);
		final Brush2 fill = TextRenderer.createFill(textItem.getFill(), fillBounds);
		final GraphicsState2 stroke = TextRenderer.createStroke(textItem.getLine());
		final float adj1, adj2;
		// adjust values are given in 1/21600 of the shape height
		if (textItem.shapeData.adjustValues.size() == 2) {
			// Two values set adj1 and adj2 in order; with h = 216, a value of 5400 gives 54.
			adj1 = (h * UnitConverter.toFloat(((ShapeProperty) textItem.shapeData.adjustValues.get(0)).getValue())) / 21600f;
			adj2 = (h * UnitConverter.toFloat(((ShapeProperty) textItem.shapeData.adjustValues.get(1)).getValue())) / 21600f;
		} else if (textItem.shapeData.adjustValues.size() == 1) {
			// A single value sets adj1 only when its id is 327, and adj2 only when its id is 328.
			// The other offset takes its default.
			if (((ShapeProperty) textItem.shapeData.adjustValues.get(0)).getId() == 327) {
				adj1 = (h * UnitConverter.toFloat(((ShapeProperty) textItem.shapeData.adjustValues.get(0)).getValue())) / 21600f;
			} else {
				adj1 = h / 10;
			}

			if (((ShapeProperty) textItem.shapeData.adjustValues.get(0)).getId() == 328) {
				adj2 = (h * UnitConverter.toFloat(((ShapeProperty) textItem.shapeData.adjustValues.get(0)).getValue())) / 21600f;
			} else {
				adj2 = (3 * h) / 6;
			}
		} else {
			// By default adj1 is a tenth of the height and adj2 is half of it, so the middle joint
			// sits at mid-height.
			adj1 = h / 10;
			adj2 = (3 * h) / 6;
		}

		// Kinds 1 and 2 draw the same outline, and kinds 3 and 4 draw its mirror image about x +
		// w/2. Any other kind draws no outline, only the text.
		switch (textItem.kind) {
			case 1:
			case 2:
				if (!textItem.getFill().isEmpty()) {  // filling
					PathBuilder path = new PathBuilder();
					// Each arc box is w wide and 2 * adj1 tall, so the arc ends meet the vertical
					// lines at y + adj1, y + adj2 - adj1, y + adj2 + adj1 and y + h - adj1.
					path.addArc(x + w / 2, y, w, 2 * adj1, 270, -90);
					path.addLine(x + w / 2, y + adj1, x + w / 2, y + adj2 - adj1);
					path.addArc(x - w / 2, y + adj2 - 2 * adj1, w, 2 * adj1, 0, 90);
					path.addArc(x - w / 2, y + adj2, w, 2 * adj1, 270, 90);
					path.addLine(x + w / 2, y + adj2 + adj1, x + w / 2, y + h - adj1);
					path.addArc(x + w / 2, y + h - 2 * adj1, w, 2 * adj1, 180, -90);
					// Closing the figure joins the last arc's end back to the first arc's start,
					// so the fill covers a closed area.
					path.closeFigure();

					canvas.fillPath(fill, path);
				}

				if (!textItem.getLine().isEmpty()) { // stroke
					// The outline is stroked piece by piece, so no segment appears between its two
					// open ends as it does in the filled path.
					canvas.drawArc(stroke, x + w / 2, y, w, 2 * adj1, 270, -90);
					canvas.drawArc(stroke, x - w / 2, y + adj2 - 2 * adj1, w, 2 * adj1, 0, 90);
					canvas.drawArc(stroke, x - w / 2, y + adj2, w, 2 * adj1, 270, 90);
					canvas.drawArc(stroke, x + w / 2, y + h - 2 * adj1, w, 2 * adj1, 180, -90);
					canvas.drawLine(stroke, x + w / 2, y + adj1, x + w / 2, y + adj2 - adj1);
					canvas.drawLine(stroke, x + w / 2, y + adj2 + adj1, x + w / 2, y + h - adj1);
				}
				break;

			case 3:
			case 4:
				if (!textItem.getFill().isEmpty()) {  // filling
					PathBuilder path = new PathBuilder();
					path.addArc(x - w / 2, y, w, 2 * adj1, 270, 90);
					path.addLine(x + w / 2, y + adj1, x + w / 2, y + adj2 - adj1);
					path.addArc(x + w / 2, y + adj2 - 2 * adj1, w, 2 * adj1, 180, -90);
					path.addArc(x + w / 2, y + adj2, w, 2 * adj1, 270, -90);
					path.addLine(x + w / 2, y + adj2 + adj1, x + w / 2, y + h - adj1);
					path.addArc(x - w / 2, y + h - 2 * adj1, w, 2 * adj1, 0, 90);
					path.closeFigure();

					canvas.fillPath(fill, path);
				}

				if (!textItem.getLine().isEmpty()) { // stroke
					canvas.drawArc(stroke, x - w / 2, y, w, 2 * adj1, 270, 90);
					canvas.drawArc(stroke, x + w / 2, y + adj2 - 2 * adj1, w, 2 * adj1, 180, -90);
					canvas.drawArc(stroke, x + w / 2, y + adj2, w, 2 * adj1, 270, -90);
					canvas.drawArc(stroke, x - w / 2, y + h - 2 * adj1, w, 2 * adj1, 0, 90);
					canvas.drawLine(stroke, x + w / 2, y + adj1, x + w / 2, y + adj2 - adj1);
					canvas.drawLine(stroke, x + w / 2, y + adj2 + adj1, x + w / 2, y + h - adj1);
				}
				break;

			default:
				break;
		}

		// Text is drawn after fill and stroke, so it lies on top of them.
		super.drawText();

		canvas.restore(savedState);
	}
}
