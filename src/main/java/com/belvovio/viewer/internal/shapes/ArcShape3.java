/*
 * Draws a face shape into the element's box: a filled and stroked rectangle, two small ellipse
 * eyes, and then a mouth that is either an arc or a straight line. The mouth's bend h comes from
 * the first data-link value, scaled by a tenth of the height, and its sign sets which way the arc
 * opens. The canvas state is saved before drawing and restored after the base class content is
 * drawn on top.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.spreadsheet.shapes.common.util.UnitConverter;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

/**
 * Renderer for a face shape: two small ellipses and a curved line whose bend comes from the first data value.
 */
class ArcShape3 extends ElementRenderer
{
	/**
	 * Initializes a new instance of {@link ArcShape3} type.
	 */
	ArcShape3(DrawingCanvas canvas, float x, float y, ShapeElement data) throws Exception
	{
		super(canvas, x, y, data);
	}

	/**
	 * Draws associated shape.
	 * 
	 */
	@Override
	void draw() throws Exception
	{
		GraphicsState saved = this.canvas.saveState();
		this.canvas.setHint(4, true);

		// The box uses this.x and this.y. The eyes and mouth below are placed from the element's
		// left and top positions plus rotationOffset.
		RectangleF2 bounds = new RectangleF2(this.x, this.y, this.element.getBounds().getWidth(), this.element.getBounds().getHeight());
		PathBuilder path = new PathBuilder();
		path.addRectangle(bounds);

		Brush2 fill = ShapeGeometry4.createFillFor(this.element.getShapeTransform(), path);
		GraphicsState2 stroke = ShapeGeometry4.createStroke(this.element.getSizing());

		this.canvas.fillBounds(fill, bounds);
		this.canvas.strokeBounds(stroke, bounds);

		// The eyes use a filtered copy of the rectangle fill. Each ellipse is a tenth of the width
		// and a tenth of the height.
		Brush2 fillTransformed = ShapeGeometry4.applyFilter(fill, new BrushAdjustment());

		// The left eye sits at 30% of the width and 30% of the height, measured from the element's
		// top-left corner.
		this.canvas.fillEllipse(fillTransformed, this.element.getLeftPos() + this.element.getBounds().getWidth() * 0.3f + this.rotationOffset,
				this.element.getTopPos() + this.element.getBounds().getHeight() * 0.3f + this.rotationOffset,
				this.element.getBounds().getWidth() * 0.1f, this.element.getBounds().getHeight() * 0.1f);
		this.canvas.strokeEllipse(stroke, this.element.getLeftPos() + this.element.getBounds().getWidth() * 0.3f + this.rotationOffset,
				this.element.getTopPos() + this.element.getBounds().getHeight() * 0.3f + this.rotationOffset,
				this.element.getBounds().getWidth() * 0.1f, this.element.getBounds().getHeight() * 0.1f);

		// The right eye sits at 60% of the width, at the same height as the left eye.
		this.canvas.fillEllipse(fillTransformed, this.element.getLeftPos() + this.element.getBounds().getWidth() * 0.6f + this.rotationOffset,
				this.element.getTopPos() + this.element.getBounds().getHeight() * 0.3f + this.rotationOffset,
				this.element.getBounds().getWidth() * 0.1f, this.element.getBounds().getHeight() * 0.1f);
		this.canvas.strokeEllipse(stroke, this.element.getLeftPos() + this.element.getBounds().getWidth() * 0.6f + this.rotationOffset,
				this.element.getTopPos() + this.element.getBounds().getHeight() * 0.3f + this.rotationOffset,
				this.element.getBounds().getWidth() * 0.1f, this.element.getBounds().getHeight() * 0.1f);

		// The mouth's chord runs from 2/9 to 7/9 of the width. Its midline is at 7/10 + 1/20 = 3/4
		// of the height, and y12 is a tenth of the height.
		float x11 = 2f * this.element.getBounds().getWidth() / 9f;
		float y11 = 7f * this.element.getBounds().getHeight() / 10f;
		float x12 = 5f * this.element.getBounds().getWidth() / 9f;
		float y12 = 1f * this.element.getBounds().getHeight() / 10f;

		float h = 0, R = 0, theta = 0;

		// A data value of 10000 makes h equal to y12. With no data links, or no values, h defaults
		// to half of y12. A value of 0 gives h = 0 and a straight mouth.
		if (this.element.getDataLinks() != null)
		{
			if (this.element.getDataLinks().values.size() > 0)
				h = UnitConverter.toNumber(this.element.getDataLinks().values.get(0)) / 10000f * y12;
			else
				h = 0.5f * y12;
		}
		else
		{
			h = 0.5f * y12;
		}

		float absHalfOfH = Math.abs(h);

		// Example: width 90 and height 100 give x12 = 50, y12 = 10 and a default h of 5. So R =
		// (400 + 2500) / 80 = 36.25, and theta = asin(25 / 36.25), about 43.6 degrees. When h is
		// 0, R and theta stay 0 and are not used.
		if (absHalfOfH != 0)
		{
			// Radius of the circle through the chord ends and the arc top, and the half angle in degrees
			R = (16f * absHalfOfH * absHalfOfH + x12 * x12) / 16f / absHalfOfH;
			theta = UnitConverter.toNumber(Double.valueOf(180.0 * Math.asin(x12 / 2f / R) / Math.PI));
		}

		// For negative h, the square of side 2R has its top edge |h| above the midline. For
		// positive h, its bottom edge sits |h| below the midline. The sweep is 2·theta, centred on
		// 270 or 90 degrees respectively.
		if (h < 0)
		{
			this.canvas.strokeArc(stroke, x11 + x12 / 2 - R + this.rotationOffset + this.element.getLeftPos(), y11 + y12 / 2 - absHalfOfH + this.rotationOffset + this.element.getTopPos(),
					2 * R, 2 * R, 270 - theta, 2 * theta);
		}
		else if (h > 0)
		{
			this.canvas.strokeArc(stroke, x11 + x12 / 2 - R + this.rotationOffset + this.element.getLeftPos(), y11 + y12 / 2 + absHalfOfH - 2 * R + this.rotationOffset + this.element.getTopPos(),
					2 * R, 2 * R, 90 - theta, 2 * theta);
		}
		else
		{
			this.canvas.strokeLine(stroke, x11 + this.rotationOffset + this.element.getLeftPos(), y11 + y12 / 2 + this.rotationOffset + this.element.getTopPos(),
					x11 + x12 + this.rotationOffset + this.element.getLeftPos(), y11 + y12 / 2 + this.rotationOffset + this.element.getTopPos());
		}

		// The base content is drawn after the shape parts, so it lies over them. The saved state
		// is restored last, so the hint set above does not carry over to later drawing.
		super.drawContent();
		this.canvas.restoreState(saved);
	}
}
