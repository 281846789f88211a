/*
 * Draws a fixed outline shape directly onto the canvas, sized from the element bounds and placed
 * at the renderer's x and y. The main outline is filled with the element's brush. A small region
 * on the centre line is then filled with a darker copy of that fill, made by painting the fill
 * into a bitmap and scaling its colours. When sizing is set, a pen traces both paths and one extra
 * line, and canvas state is saved first and restored at the end.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.spreadsheet.model.platform.system.Casts;
import com.belvovio.viewer.internal.office.spreadsheet.model.platform.system.drawing.Bitmap;
import com.belvovio.viewer.internal.office.spreadsheet.model.platform.system.drawing.Brush;
import com.belvovio.viewer.internal.color.GraphicsRenderer;
import com.belvovio.viewer.internal.office.spreadsheet.model.platform.system.drawing.PointF;
import com.belvovio.viewer.internal.office.spreadsheet.model.platform.system.drawing.RectangleF;
import com.belvovio.viewer.internal.color.TilePattern;
import com.belvovio.viewer.internal.office.spreadsheet.model.platform.system.drawing.drawing2d.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.office.spreadsheet.model.shared.graphics.BrushWrapper;
import com.belvovio.viewer.internal.office.spreadsheet.model.shared.graphics.Pen;
import com.belvovio.viewer.internal.util.BitmapDecoder;

class SymbolShape extends ElementRenderer
{
	SymbolShape(DrawingCanvas canvas, float x, float y, ShapeElement element) throws Exception
	{
		super(canvas, x, y, element);
	}

	@Override
	void draw() throws Exception
	{
		float x0 = this.x, y0 = this.y, w = element.getBounds().getWidth(), h = element.getBounds().getHeight();
		float cx, step, shoulder, stroke, bodyH;
		// Every point comes from four proportions: for w = 100 and h = 50 they give bodyH 42, step
		// 8.4, shoulder 25.2 and stroke 6, with cx 50 to the right of x0.
		bodyH = 0.84f * h; step = 0.2f * bodyH; shoulder = 0.6f * bodyH; stroke = 0.06f * w;
		cx = x0 + (w / 2f);
		PointF pt6, pt7, pt8, pt9, pt10, pt11, pt12, pt13, pt14, pt15, pt16, pt17, pt18, pt19, pt20, pt21;
		pt6 = new PointF(x0, y0 + (bodyH / 2f)); pt7 = new PointF(x0 + shoulder, y0); pt8 = new PointF(x0 + shoulder, y0 + step); pt9 = new PointF(cx, y0 + step);
		pt10 = new PointF(cx + (stroke / 2f), y0 + step * (5f / 4f)) ;pt11 = new PointF(cx + (stroke / 2f), y0 + (2 * step)) ; pt12 = new PointF(x0 + w - shoulder, y0 + (2 * step)); pt13 = new PointF(x0 + w - shoulder, y0 + h - bodyH);
		pt14 = new PointF(x0 + w, y0 + h - (bodyH / 2f)); pt15 = new PointF(x0 + w - shoulder, y0 + h); pt16 = new PointF(x0 + w - shoulder, y0 + h - step); pt17 = new PointF(cx, y0 + h - step);
		pt18 = new PointF(cx - (stroke / 2f), y0 + h - step * (3f / 2f));
		pt19 = new PointF(cx - (stroke / 2f), y0 + bodyH - step); pt20 = new PointF(x0 + shoulder, y0 + bodyH - step); pt21 = new PointF(x0 + shoulder, y0 + bodyH);
		RectangleF r1, r2, r3;
		// Three boxes, each one stroke wide and half a step tall: r1 and r2 stacked on the centre
		// line starting at y0 + step, and r3 ending one step above the bottom.
		r1 = new RectangleF(cx - (stroke / 2f), y0 + step, stroke, step / 2f);
        r2 = new RectangleF(cx - (stroke / 2f), y0 + step + (step / 2f), stroke, step / 2f);
		r3 = new RectangleF(cx - (stroke / 2f), y0 + h - step * (3f / 2f), stroke, step / 2f);
		GraphicsState savedState = canvas.saveState();
		canvas.setRenderingMode(4, true);
		PathBuilder fillPath = new PathBuilder();
		fillPath.addLines(new PointF[] { pt6, pt7, pt8, pt9 });
		fillPath.addArc(r1, -90f, 90f);
		fillPath.addLines(new PointF[] { pt10, pt11, pt12, pt13, pt14, pt15, pt16, pt17 });
		fillPath.addArc(r3, 90f, 90f);
		fillPath.addLines(new PointF[] { pt18, pt19, pt20, pt21 });
		fillPath.closeFigure();
		Brush fill = ShapeGeometry4.createBrush(element.getShapeTransform(), fillPath);
		canvas.fillPath(fill, fillPath);
		// A small region bounded by arcs of r1 and r2 and a line from cx to pt11 at pt11's height.
		PathBuilder strokePath = new PathBuilder();
		strokePath.addArc(r1, 0f, 90f);
		strokePath.addArc(r2, -90f, -180f);
		strokePath.addLine(cx, pt11.getY(), pt11.getX(), pt11.getY());
		strokePath.closeFigure();
		RectangleF boundsFill = BitmapDecoder.getBounds(fillPath);
		RectangleF boundsStroke = BitmapDecoder.getBounds(strokePath);
        // Sized to the fill's right and bottom edges rather than its width and height, so bitmap
        // pixels share the canvas coordinates of the fill bounds.
        Bitmap bFill = new Bitmap((int)(boundsFill.getRight() + 0.5), (int)(boundsFill.getBottom() + 0.5));
		try {
			Bitmap bStroke = new Bitmap((int)(boundsStroke.getWidth() + 0.5), (int)(boundsStroke.getHeight() + 0.5));
			try {
				GraphicsRenderer gFill = GraphicsRenderer.fromImage(bFill);
				try {
					BrushWrapper brushWrapper = Casts.tryCast(fill, BrushWrapper.class);
					gFill.fillRectangle(brushWrapper == null ? fill : brushWrapper.getNativeBrush(), boundsFill);
				}
				finally { if (gFill != null) gFill.dispose(); }
				// The stroke bounds are rounded to whole pixels, and the matching fill pixels are
				// copied into bStroke with R, G and B scaled by 0.85 and alpha kept: (200, 100,
				// 50) becomes (170, 85, 42).
				int sx = (int) (boundsStroke.getX() + 0.5);
				int sy = (int) (boundsStroke.getY() + 0.5);
				for (int i = sx; i < sx + bStroke.getWidth(); i++)
					for (int j = sy; j < sy + bStroke.getHeight(); j++)
					{
						ArgbColor pix = bFill.getPixel(i, j);
						bStroke.setPixel(i - sx, j - sy, ArgbColor.fromRgba(
							pix.getA() & 0xFF,
							(int) ((pix.getR() & 0xFF) * 0.85),
							(int) ((pix.getG() & 0xFF) * 0.85),
							(int) ((pix.getB() & 0xFF) * 0.85)));
					}
				TilePattern pattern = new TilePattern(bStroke);
				canvas.fillPath(pattern, strokePath);
			}
			finally { if (bStroke != null) bStroke.dispose(); }
		}
		finally { if (bFill != null) bFill.dispose(); }
		// Only when sizing is set, both paths are drawn, plus a vertical line at pt19's x from a
		// quarter step above pt11 down to pt19.
		if (!element.getSizing().isEmpty())
		{
			Pen s = ShapeGeometry4.createPen(element.getSizing());
			canvas.drawPath(s, fillPath);
			canvas.drawPath(s, strokePath);
			canvas.drawLine(s, pt19.getX(), (pt11.getY() - (step / 4f)), pt19.getX(), pt19.getY());
		}
		canvas.restoreState(savedState);
	}
}
