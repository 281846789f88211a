/*
 * Draws a callout-shaped frame. The constructor may mirror the canvas according to the text item's
 * orientation. render then fills and strokes five outline pieces and draws the text on top. Each
 * piece comes from buildBorder, which recomputes the shared tipWidth and tipHeight fields from the
 * geometry adjustments on every call before it lays out arcs and lines. All five pieces take their
 * fill and stroke from the same text item.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.core.office.shapes.system.runtime.UnitConverter;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class CalloutPath extends FrameElement {

	/**
	 * Set by each buildBorder call. tipWidth becomes the height of the lower band. tipHeight is
	 * the distance from the centre line to each of the band's vertical edges.
	 */
	private float tipHeight = 0;
	private float tipWidth = 0;

	CalloutPath(RenderContext6 input, float widthScale, float heightScale, ShapeStyle8 style) {
		super(input, widthScale, heightScale, style);

		// Only orientations 1, 3 and 4 change the canvas: each saves the canvas state and then
		// concatenates a reflection. Any other value leaves the canvas as it is.
		switch (textItem.orientation) {
		case 1: {
			// Negates y and shifts by the offset's Y, so a point at y maps to offsetY - y.
			Matrix2 matrix = new Matrix2(1, 0, 0, -1, 0, textItem.getOffset().getY());
			canvas.save();
			canvas.concatenate(matrix);
			break;
		}
		case 4: {
			// Mirrors x the same way, so a point at x maps to offsetX - x.
			Matrix2 matrix = new Matrix2(-1, 0, 0, 1, textItem.getOffset().getX(), 0);
			canvas.save();
			canvas.concatenate(matrix);
			break;
		}
		case 3: {
			// Mirrors both axes, which is a half turn about the offset.
			Matrix2 matrix = new Matrix2(-1, 0, 0, -1, textItem.getOffset().getX(), textItem.getOffset().getY());
			canvas.save();
			canvas.concatenate(matrix);
			break;
		}
		}
	}

	@Override
	void render() throws Exception {
		float x = textItem.getLeft();
		float y = textItem.getTop();
		float width = textItem.getWidth();
		float height = textItem.getHeight();
		RectangleF2 bounds = new RectangleF2(x, y, width, height);
		PathBuilder outsideEdge = new PathBuilder();
		outsideEdge.addRectangle(bounds);
		TextRenderer.createBrush(textItem.getFill(), outsideEdge);
		GraphicsState2 outsideStroke = TextRenderer.createStrokeState(textItem.getStroke());
		PathBuilder bottomEdge = buildBorder(x, y, width, height, 0);
		Brush2 bottomFill = TextRenderer.createBrush(textItem.getFill(), bottomEdge);
		PathBuilder leftEdge = buildBorder(x, y, width, height, 1);
		Brush2 leftFill = TextRenderer.createBrush(textItem.getFill(), leftEdge);
		PathBuilder topEdge = buildBorder(x, y, width, height, 2);
		Brush2 topFill = TextRenderer.createBrush(textItem.getFill(), topEdge);
		PathBuilder leftTip = buildBorder(x, y, width, height, 3);
		Brush2 leftTipFill = TextRenderer.createBrush(textItem.getFill(), leftTip, 0.8f, 0);
		PathBuilder rightTip = buildBorder(x, y, width, height, 4);
		Brush2 rightTipFill = TextRenderer.createBrush(textItem.getFill(), rightTip, 0.8f, 0);
		// Fills come before strokes so the outline is drawn over the filled areas. A none fill
		// skips all five fills but still lets the strokes run.
		if (!textItem.getFill().isNone()) {
			canvas.fillPath(bottomFill, bottomEdge);
			canvas.fillPath(leftFill, leftEdge);
			canvas.fillPath(topFill, topEdge);
			canvas.fillPath(leftTipFill, leftTip);
			canvas.fillPath(rightTipFill, rightTip);
		}

		if (!textItem.getStroke().isNone()) {
			// Every piece is stroked with the one graphics state built from the item's stroke.
			canvas.drawPath(outsideStroke, bottomEdge);
			canvas.drawPath(outsideStroke, leftEdge);
			canvas.drawPath(outsideStroke, topEdge);
			canvas.drawPath(outsideStroke, leftTip);
			canvas.drawPath(outsideStroke, rightTip);
		}
		// Text is drawn last so no fill or stroke covers it.
		super.drawText();
	}

	// position selects one of the five outline pieces (0 to 4)
	PathBuilder buildBorder(float x, float y, float width, float height, int position) {
		PathBuilder borderPath = new PathBuilder();

		// adjustment values are given in the 21600-unit shape coordinate space
		if (textItem.geometry.adjustments.size() == 2) {
			tipWidth = textItem.getHeight() * UnitConverter.toAngle(((ShapeProperty) textItem.geometry.adjustments.get(0)).getValue()) / 21600.0f;
			tipHeight = ((textItem.getWidth() / 3) * UnitConverter.toAngle(21600.0f - ((ShapeProperty) textItem.geometry.adjustments.get(1)).getValue()) / 21600.0f);
		} else if (textItem.geometry.adjustments.size() == 1) {
			// With one adjustment, its type decides which dimension it drives: 327 drives tipWidth
			// and 328 drives tipHeight. The other dimension falls back to its default.
			if (((ShapeProperty) textItem.geometry.adjustments.get(0)).getType() == 327) {
				 tipWidth = textItem.getHeight() * UnitConverter.toAngle(((ShapeProperty) textItem.geometry.adjustments.get(0)).getValue()) / 21600.0f;
			} else {
				tipWidth = textItem.getHeight() * 5452f / 21600.0f;
			}
			if (((ShapeProperty) textItem.geometry.adjustments.get(0)).getType() == 328) {
				tipHeight = ((textItem.getWidth() / 3) * UnitConverter.toAngle(21600.0f - ((ShapeProperty) textItem.geometry.adjustments.get(0)).getValue()) / 21600.0f);
			} else {
				tipHeight = ((textItem.getWidth() / 3) * 18753f / 21600.0f);
			}
		} else {
			// Defaults: with height 216, tipWidth is 216 * 5452 / 21600 = 54.52. With width 300,
			// tipHeight is 100 * 18753 / 21600 ≈ 86.82.
			tipWidth = textItem.getHeight() * 5452f / 21600.0f;
			tipHeight = ((textItem.getWidth() / 3) * 18753f / 21600.0f);
		}
		// Continuing that example, tipLeftX = 150 - 86.82 = 63.18 and calloutLineTop = 216 - 54.52
		// = 161.48, so calloutLineHeight always equals tipWidth (54.52 here).
		float tipLeftX = width / 2 - tipHeight;
		float calloutLineTop = height - tipWidth;
		float calloutLineHeight = height - calloutLineTop;

		if (position == 0)
		{
			// Corner arcs use an ellipse box 0.0555 of the width wide, so straight segments start
			// 0.0277 (half of that) in from each arc box's edge.
			borderPath.addArc(x + tipLeftX, y + calloutLineTop, width * 0.0555f, calloutLineHeight / 2, 180, 90);
			borderPath.addLine(x + tipLeftX + width * 0.0277f, y + calloutLineTop, x + width - width * 0.0277f - tipLeftX, y + calloutLineTop);
			borderPath.addArc(x + width - width * 0.0555f -tipLeftX, y + calloutLineTop, width * 0.0555f, calloutLineHeight / 2, -90, 90);
			borderPath.clear();
			borderPath.addLine(x + width - tipLeftX, y + height - 3 * calloutLineHeight / 4, x + width - tipLeftX, y + calloutLineHeight / 4);
			borderPath.addArc(x + width - width * 0.0555f - tipLeftX, y, width * 0.0555f, calloutLineHeight / 2, 0, -90);
			borderPath.addLine(x + width - tipLeftX - width * 0.0277f, y, x + tipLeftX + width * 0.0277f, y);
			borderPath.addArc(x + tipLeftX, y, width * 0.0555f, calloutLineHeight / 2, 270, -90);
			borderPath.addLine(x + tipLeftX, y + calloutLineHeight / 4, x + tipLeftX, y + height - 3 * calloutLineHeight / 4);
		} else if (position == 1)
		{
			// The left piece is a closed outline that runs from the left edge to the band's left
			// side and around its lower corner, then returns along two lines that meet in a point
			// at 0.125 of the width.
			borderPath.addLine(x, y + calloutLineHeight, x + tipLeftX, y + calloutLineHeight);
			borderPath.addLine(x + tipLeftX, y + calloutLineHeight, x + tipLeftX, y + height - 3 * calloutLineHeight / 4);
			borderPath.addArc(x + tipLeftX, y + calloutLineTop, width * 0.0555f, calloutLineHeight / 2, 180, -90);
			borderPath.addLine(x + tipLeftX + width * 0.0277f, y + height - calloutLineHeight / 2, x + tipLeftX + width * 0.1f, y + height - calloutLineHeight / 2);
			borderPath.addArc(x + tipLeftX + width * 0.0722f, y + calloutLineTop + calloutLineHeight / 2, width * 0.0555f, calloutLineHeight / 2, 270, 180);
			borderPath.addLine(x, y + height, x + width * 0.125f, y + calloutLineHeight + calloutLineTop / 2);
			borderPath.addLine(x + width * 0.125f, y + calloutLineHeight + calloutLineTop / 2, x, y + calloutLineHeight);
			borderPath.closeIfOpen();
		} else if (position == 2)
		{
			// Mirrors position 1 about the vertical centre line; 0.875 is 1 - 0.125.
			borderPath.addLine(x + width, y + calloutLineHeight, x + width - tipLeftX, y + calloutLineHeight);
			borderPath.addLine(x + width - tipLeftX, y + calloutLineHeight, x + width - tipLeftX, y + height - 3 * calloutLineHeight / 4);
			borderPath.addArc(x + width - width * 0.0555f - tipLeftX, y + calloutLineTop, width * 0.0555f, calloutLineHeight / 2, 0, 90);
			borderPath.addArc(x + width - tipLeftX - width * 0.1277f, y + calloutLineTop + calloutLineHeight / 2, width * 0.0555f, calloutLineHeight / 2, 270, -180);
			borderPath.addLine(x + width, y + height, x + width * 0.875f, y + calloutLineHeight + calloutLineTop / 2);
			borderPath.addLine(x + width * 0.875f, y + calloutLineHeight + calloutLineTop / 2, x + width, y + calloutLineHeight);
			borderPath.closeIfOpen();
		} else if (position == 3) {
			// The returned tip path is two lines forming an L, 0.1277 of the width in from the
			// band's left edge.
			borderPath.addArc(x + tipLeftX, y + calloutLineTop, width * 0.0555f, calloutLineHeight / 2, 270, -180);
			borderPath.addArc(x + tipLeftX + width * 0.0722f, y + calloutLineTop + calloutLineHeight / 2, width * 0.0555f, calloutLineHeight / 2, 270, 90);
			borderPath.clear();
			borderPath.addLine(x + tipLeftX + width * 0.1277f, y + height - calloutLineHeight / 4, x + tipLeftX + width * 0.1277f, y + calloutLineTop);
			borderPath.addLine(x + tipLeftX + width * 0.1277f, y + calloutLineTop, x + tipLeftX + width * 0.0277f, y + calloutLineTop);
		} else {
			// Any position other than 0 to 3 lands here and builds the mirror of position 3 on the
			// right side.
			borderPath.addArc(x + width - width * 0.0555f - tipLeftX, y + calloutLineTop, width * 0.0555f, calloutLineHeight / 2, 270, 180);
			borderPath.addArc(x + width - tipLeftX - width * 0.1277f, y + calloutLineTop + calloutLineHeight / 2, width * 0.0555f, calloutLineHeight / 2, 270, -90);
			borderPath.clear();
			borderPath.addLine(x + width - tipLeftX - width * 0.1277f, y + height - calloutLineHeight / 4, x + width - tipLeftX - width * 0.1277f, y + calloutLineTop);
			borderPath.addLine(x + width - tipLeftX - width * 0.1277f, y + calloutLineTop, x + width - tipLeftX - width * 0.0277f, y + calloutLineTop);
		}

		return borderPath;
	}
}
