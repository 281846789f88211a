/*
 * Draws a chevron-style arrow for a text item: two thin bars at the left and a seven-point arrow
 * polygon, filled with a brush built over the whole bounding rectangle and outlined with the
 * stroke state, then the text through drawText. Geometry adjustments set where the arrow head
 * begins and how tall the shaft is.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.system.UnitConverter;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

class ChevronShape extends FrameElement {

	ChevronShape(DrawingCanvas canvas, float startX, float startY, ShapeStyle8 textItem) {
		super(canvas, startX, startY, textItem);
	}

	@Override
	void draw() throws Exception {
		float startX = this.startX;
		float startY = this.startY;
		float width = this.textItem.getWidth();
		float height = this.textItem.getHeight();
		float adjustedBarWidth = 0f;
		float adjustedBarHeight = 0f;

		RectangleF2 bounds = new RectangleF2(startX, startY, width, height);
		PathBuilder path = new PathBuilder();
		path.addRectangle(bounds);
		Brush2 brush = PaintFactory.createBrush(textItem.getFillStyle(), path);
		GraphicsState2 state = PaintFactory.createGraphicsState(textItem.getStrokeStyle());

		// Each adjustment is converted and divided by 21600 to give a fraction: the first places
		// the head's base (roof) at that fraction of the width, the second sets the inset taken
		// from both the top and the bottom of the shaft.
		if (this.textItem.geometry.adjustments.size() == 2) {
			adjustedBarWidth = width
					- width * (UnitConverter.convert(Integer.valueOf(
							((AdjustValue) this.textItem.geometry.adjustments.get(0)).getValue())) / 21600f);
			adjustedBarHeight = height
					- 2f * (height * UnitConverter.convert(Integer.valueOf(
							((AdjustValue) this.textItem.geometry.adjustments.get(1)).getValue())) / 21600.0f);
		} else if (this.textItem.geometry.adjustments.size() == 1) {
			// With a single adjustment, the value 327 is taken as the head position with the
			// default shaft height; any other value is taken as the shaft inset with the default
			// head position.
			if (((AdjustValue) this.textItem.geometry.adjustments.get(0)).getValue() == 327) {
				adjustedBarHeight = height - 2f * (height * 0.27027777f);
				adjustedBarWidth = width
						- width * (UnitConverter.convert(Integer.valueOf(
								((AdjustValue) this.textItem.geometry.adjustments.get(0)).getValue())) / 21600f);
			} else {
				adjustedBarHeight = height
						- 2f * (height * UnitConverter.convert(Integer.valueOf(
								((AdjustValue) this.textItem.geometry.adjustments.get(0)).getValue())) / 21600.0f);
				adjustedBarWidth = width - width * 0.7558333f;
			}
		} else {
			// Example with width and height 100: adjustedBarWidth is about 24.42 and
			// adjustedBarHeight about 45.94, so roof is about 75.58, yShift about 27.03 and
			// barHeight about 45.94.
			adjustedBarWidth = width - width * 0.7558333f;
			adjustedBarHeight = height - 2f * (height * 0.27027777f);
		}

		float roof = width - adjustedBarWidth;
		float yShift = (height - adjustedBarHeight) / 2f;
		float barHeight = height - 2f * yShift;

		float wing = 0.03333f * width;
		float secondWing = 0.06065f * width;

		RectangleF2 useRectangle0 = new RectangleF2(startX, startY + yShift, wing, barHeight);
		RectangleF2 useRectangle = new RectangleF2(startX + 0.06444f * width, startY + yShift, secondWing, barHeight);

		PathBuilder chevron = new PathBuilder();
		PointF2[] fill3 = new PointF2[7];
		// Points run from the shaft's left end at 0.15777 of the width along the top of the shaft
		// to roof, up to the top edge, out to the tip at mid-height, and back mirrored along the
		// bottom.
		fill3[0] = new PointF2(startX + 0.15777f * width, startY + yShift);
		fill3[1] = new PointF2(startX + roof, startY + yShift);
		fill3[2] = new PointF2(startX + roof, startY);
		fill3[3] = new PointF2(startX + width, startY + height / 2f);
		fill3[4] = new PointF2(startX + roof, startY + height);
		fill3[5] = new PointF2(startX + roof, startY + height - yShift);
		fill3[6] = new PointF2(startX + 0.15777f * width, startY + height - yShift);
		chevron.addPolygon(fill3);

		if (!this.textItem.getFillStyle().isEmpty()) {
			this.canvas.fillRectangle(brush, useRectangle0);
			this.canvas.fillRectangle(brush, useRectangle);
			this.canvas.fillPath(brush, chevron);
		}

		if (!this.textItem.getStrokeStyle().isEmpty()) {
			this.canvas.drawRectangle(state, startX, startY + yShift, wing, barHeight);
			this.canvas.drawRectangle(state, startX + 0.06444f * width, startY + yShift, secondWing,
					barHeight);
			this.canvas.drawPath(state, chevron);
		}

		super.drawText();
	}

}
