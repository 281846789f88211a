/*
 * Draws a filled, outlined ellipse over the element's bounds, two small ellipses in its upper part
 * and a mouth stroke that is either an arc or a straight line, then has the base class draw the
 * text. All inner geometry comes from textItem's size, position, fill and line, with rotation
 * added as a plain offset to every coordinate. The canvas state is saved first and restored last,
 * so the option set here and the drawing settings stay inside this element.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.system.UnitConverter;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

class ChartArrowShape extends FrameElement
{
	ChartArrowShape(DrawingCanvas canvas, float x, float y, ShapeStyle8 style)
	{
		super(canvas, x, y, style);
	}

	@Override
	void draw()
		throws Exception
	{
		GraphicsState savedState = this.canvas.save();

		this.canvas.setOption(4, true);
		// The outer ellipse is placed at this element's x and y, while the inner features below
		// are placed from textItem's own position.
		RectangleF2 bounds = new RectangleF2(this.x, this.y, this.textItem.getSize().getWidth(), this.textItem.getSize().getHeight());

		PathBuilder path = new PathBuilder();
		path.addEllipse(bounds);

		// The brush is built over the ellipse path so that gradient fills follow the ellipse
		// outline.
		Brush2 brush = TextRenderer.createBrush(this.textItem.getFill(), path);
		// This pen is created once and reused for both eyes and the mouth, while the outer outline
		// gets its own pen.
		GraphicsState2 pen = TextRenderer.createPen(this.textItem.getLine());
		this.canvas.fillEllipse(brush, bounds);
		this.canvas.drawEllipse(TextRenderer.createPen(this.textItem.getLine()), bounds);

		// left eye
		path = new PathBuilder();
		// The eye box starts at 30% of the width and height and is 10% of each in size; for a 200
		// by 100 item at 0,0 with rotation 0 it is 20 by 10 at (60,30).
		path.addEllipse(this.textItem.getX() + this.textItem.getSize().getWidth() * 0.3F + this.rotation, this.textItem.getY() + this.textItem.getSize().getHeight() * 0.3F + this.rotation, this.textItem.getSize().getWidth() * 0.1F, this.textItem.getSize().getHeight() * 0.1F);

		// A gradient is mapped to the small eye path; any other fill is mapped to the outer
		// bounds.
		if (this.textItem.getFill().isGradient()) {
			brush = TextRenderer.createBrush(this.textItem.getFill(), path, 0.8F, 0.0F);
		} else {
			brush = TextRenderer.createBrush(this.textItem.getFill(), bounds, 0.8F, 0.0F);
		}
		this.canvas.fillEllipse(brush, this.textItem.getX() + this.textItem.getSize().getWidth() * 0.3F + this.rotation, this.textItem.getY() + this.textItem.getSize().getHeight() * 0.3F + this.rotation, this.textItem.getSize().getWidth() * 0.1F, this.textItem.getSize().getHeight() * 0.1F);

		this.canvas.drawEllipse(pen, this.textItem.getX() + this.textItem.getSize().getWidth() * 0.3F + this.rotation, this.textItem.getY() + this.textItem.getSize().getHeight() * 0.3F + this.rotation, this.textItem.getSize().getWidth() * 0.1F, this.textItem.getSize().getHeight() * 0.1F);

		// right eye
		path = new PathBuilder();
		// Same as the left eye, but starting at 60% of the width.
		path.addEllipse(this.textItem.getX() + this.textItem.getSize().getWidth() * 0.6F + this.rotation, this.textItem.getY() + this.textItem.getSize().getHeight() * 0.3F + this.rotation, this.textItem.getSize().getWidth() * 0.1F, this.textItem.getSize().getHeight() * 0.1F);

		if (this.textItem.getFill().isGradient()) {
			brush = TextRenderer.createBrush(this.textItem.getFill(), path, 0.8F, 0.0F);
		} else {
			brush = TextRenderer.createBrush(this.textItem.getFill(), bounds, 0.8F, 0.0F);
		}
		this.canvas.fillEllipse(brush, this.textItem.getX() + this.textItem.getSize().getWidth() * 0.6F + this.rotation, this.textItem.getY() + this.textItem.getSize().getHeight() * 0.3F + this.rotation, this.textItem.getSize().getWidth() * 0.1F, this.textItem.getSize().getHeight() * 0.1F);

		this.canvas.drawEllipse(pen, this.textItem.getX() + this.textItem.getSize().getWidth() * 0.6F + this.rotation, this.textItem.getY() + this.textItem.getSize().getHeight() * 0.3F + this.rotation, this.textItem.getSize().getWidth() * 0.1F, this.textItem.getSize().getHeight() * 0.1F);

		// The mouth box is 5/9 of the width wide and 1/10 of the height tall, starting at 2/9 of
		// the width and 7/10 of the height; for 90 by 100 that is left 20, top 70, width 50,
		// height 10.
		float f1 = 2.0F * this.textItem.getSize().getWidth() / 9.0F;
		float f2 = 7.0F * this.textItem.getSize().getHeight() / 10.0F;
		float f3 = 5.0F * this.textItem.getSize().getWidth() / 9.0F;
		float f4 = 1.0F * this.textItem.getSize().getHeight() / 10.0F;
		float f5;
		float f6 = 0.0F;
		float f7 = 0.0F;
		// mouth curvature from the first adjustment value
		if (this.textItem.geometry.adjustments.size() > 0)
		{
			float f8 = UnitConverter.toFloat(Integer.valueOf(((LayoutItem)this.textItem.geometry.adjustments.get(0)).getValue()));
			// The adjustment is scaled linearly around 16473 in steps of 1888 per box height, so
			// 14585 gives f5 = -f4, 16473 gives 0 and 18361 gives +f4.
			if (f8 < 16473.0F)
			{
				f5 = -((16473.0F - f8) / 1888.0F) * f4;
			}
			else if (f8 == 16473.0F)
			{
				f5 = 0.0F;
			}
			else
			{
				f5 = (f8 - 16473.0F) / 1888.0F * f4;
			}
		}
		else
		{
			// Without adjustments the bend is half the mouth-box height, 5 in the 90 by 100
			// example.
			f5 = 0.5F * f4;
		}
		float abs = Math.abs(f5);
		if (abs != 0.0F)
		{
			// f6 is the radius of a circle whose chord of width f3 bulges by 2·|f5|; with f3 = 50
			// and |f5| = 5 this is (400 + 2500) / 80 = 36.25.
			f6 = (16.0F * abs * abs + f3 * f3) / 16.0F / abs;

			// f7 is half the angle that chord spans, in degrees: asin(25 / 36.25) is about 43.6,
			// so the sweep is about 87.2.
			f7 = UnitConverter.toFloat(Double.valueOf(180.0D * Math.asin(f3 / 2.0F / f6) / 3.141592653589793D));
		}
		// A negative bend draws an arc centred on 270 degrees and a positive one an arc centred on
		// 90, each from a square of side 2·f6; zero draws a straight line at the middle of the
		// mouth box.
		if (f5 < 0.0F) {
			this.canvas.drawArc(pen, f1 + f3 / 2.0F - f6 + this.rotation + this.textItem.getX(), f2 + f4 / 2.0F - abs + this.rotation + this.textItem.getY(), 2.0F * f6, 2.0F * f6, 270.0F - f7, 2.0F * f7);
		} else if (f5 > 0.0F) {
			this.canvas.drawArc(pen, f1 + f3 / 2.0F - f6 + this.rotation + this.textItem.getX(), f2 + f4 / 2.0F + abs - 2.0F * f6 + this.rotation + this.textItem.getY(), 2.0F * f6, 2.0F * f6, 90.0F - f7, 2.0F * f7);
		} else {
			this.canvas.drawLine(pen, f1 + this.rotation + this.textItem.getX(), f2 + f4 / 2.0F + this.rotation + this.textItem.getY(), f1 + f3 + this.rotation + this.textItem.getX(), f2 + f4 / 2.0F + this.rotation + this.textItem.getY());
		}
		// Text is drawn after the shape so it lies on top of it.
		super.drawText();

		this.canvas.restore(savedState);
	}
}
