/*
 * Draws a shape whose outline is a twelve-pointed star inscribed in its bounds, and places its
 * text in a box near the centre. createPath builds the star from the bounds and an optional first
 * adjustment value. drawContent works out the text rectangle from the layout bounds and passes the
 * drawing to ShapeGeometry4.drawText.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.spreadsheet.model.platform.system.UnitConverter;
import com.belvovio.viewer.internal.office.spreadsheet.model.platform.system.drawing.PointF;
import com.belvovio.viewer.internal.office.spreadsheet.model.platform.system.drawing.RectangleF;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class ClockFaceShape extends ElementRenderer
{
	ClockFaceShape(DrawingCanvas canvas, float x, float y, ShapeElement element) throws Exception
	{
		super(canvas, x, y, element);
	}

	@Override
	PathBuilder createPath(RectangleF bounds)
	{
		float x = bounds.getX(), y = bounds.getY(), w = bounds.getWidth(), h = bounds.getHeight();
		float adj = 0f;
		// Only the first adjustment entry is read, as a fraction of 100000.
		float hasMedianOpts = (element.getDataLinks() == null ? 0f : (float)element.getDataLinks().entries.size());
		if (hasMedianOpts > 0f)
		{
			// Both branches multiply by the height: min(w, h) when w > h, max(w, h) otherwise. So
			// adj is the height times the fraction; with the default 38541 and h = 100, adj is
			// 38.541.
			if (w > h)
				adj = Math.min(w, h) * UnitConverter.toFloat(element.getDataLinks().entries.get(0)) / 100000f;
			else
				adj = Math.max(w, h) * UnitConverter.toFloat(element.getDataLinks().entries.get(0)) / 100000f;
		}
		else
		{
			if (w > h)
				adj = Math.min(w, h) * 38541f / 100000f;
			else
				adj = Math.max(w, h) * 38541f / 100000f;
		}
		// hi reduces to 2 * adj, the height of the inner ellipse, and wi keeps the bounds' aspect
		// ratio: h = 100, w = 200 and adj = 38.541 give hi = 77.082 and wi = 154.164.
		float hi = h - 2f * (bounds.getHeight() / 2f - adj), wi = hi * w / h;
		PathBuilder path = new PathBuilder();
		PointF[] rects = new PointF[3];
		// Each of the 12 steps joins the outer point at i*30 degrees to the inner point at i*30+15
		// and on to the outer point at (i+1)*30, giving 24 segments; sine is negated because y
		// grows downward, and coordinates are truncated to whole numbers.
		for (int i = 0; i < 12; i++)
		{
			rects[0] = new PointF((int)(x + w / 2f + Math.cos(AngleMath.toRadians(i * 30)) * w / 2), (int)(y + h / 2f + -Math.sin(AngleMath.toRadians(i * 30)) * h / 2));
			rects[2] = new PointF((int)(x + w / 2f + Math.cos(AngleMath.toRadians((i + 1) * 30)) * w / 2), (int)(y + h / 2f + -Math.sin(AngleMath.toRadians((i + 1) * 30)) * h / 2));
			rects[1] = new PointF((int)(x + w / 2f + Math.cos(AngleMath.toRadians(15 + i * 30)) * wi / 2), (int)(y + h / 2f + -Math.sin(AngleMath.toRadians(15 + i * 30)) * hi / 2));
			path.addLine(rects[0], rects[1]);
			path.addLine(rects[1], rects[2]);
		}
		return path;
	}

	@Override
	void drawContent() throws Exception
	{
		// The text box spans 48% of the layout width and height, starting 26% in from the left and
		// 27% down.
		RectangleF defaultRect = new RectangleF(
				element.getLayoutBounds().getX() + element.getLayoutBounds().getWidth() * 0.26f,
				element.getLayoutBounds().getY() + element.getLayoutBounds().getHeight() * 0.27f,
				element.getLayoutBounds().getWidth() * 0.48f,
				element.getLayoutBounds().getHeight() * 0.48f);
		if (!element.getSizing().isEmpty())
		{
			defaultRect.inflate(-(element.getSizing().getWidth() / 2f), -(element.getSizing().getWidth() / 2f));
		}
		float insetPt = ShapeGeometry4.getTextInset(element.getFontMetrics());
		// Styles 7 and 9 shift the box right by the text inset; styles 0 and 8 narrow it instead.
		if (element.getStyleA() == 7 || element.getStyleA() == 9)
		{
			defaultRect.setX(defaultRect.getX() + insetPt);
		}
		else if (element.getStyleA() == 0 || element.getStyleA() == 8)
		{
			defaultRect.setWidth(defaultRect.getWidth() - insetPt);
		}
		defaultRect.setX(defaultRect.getX() + (float)element.getEffects().getOffsetX());
		defaultRect.setY(defaultRect.getY() + (float)element.getEffects().getOffsetY());

		// Text that is exactly one line break draws nothing.
		if (element.getTextName().equals("\n"))
		{
			return;
		}
		ShapeGeometry4.drawText(canvas, element, defaultRect, element.getTextName(), element.getTextStyle(), element.getFontMetrics(), element.getStyleSet(), element.getStyleA(), element.getStyleB(), element.getStyleC());
	}
}
