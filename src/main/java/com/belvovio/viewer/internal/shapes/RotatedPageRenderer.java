/*
 * Draws a shape element onto a DrawingCanvas. The constructor may mirror the canvas by the
 * element's zOrder. draw fills or strokes curves built from the element, then lays its text in the
 * bounds of curve 0.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.cells.core.shapes.platform.base.drawing.drawing2d.GraphicsState;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class RotatedPageRenderer extends ElementRenderer
{
	// Constructor
	RotatedPageRenderer(DrawingCanvas canvas, float pixelsPerPoint, float pixelsPerFont, ShapeElement element) throws Exception
	{
		super(canvas, pixelsPerPoint, pixelsPerFont, element);

		// zOrder 2, 3 and 4 save the canvas and mirror it within the layout bounds; any other
		// value leaves the canvas as it is.
		switch (this.element.zOrder)
		{
			case 2:
				Matrix2 mat = new Matrix2(1f, 0f, 0f, -1f, 0f, this.element.getLayoutBounds().getHeight());
				this.canvas.save();
				this.canvas.transform(mat);	// flip vertically
				break;

			case 3:
				// Maps (x, y) to (width - x, height - y), so in 100 by 50 bounds (10, 5) lands at
				// (90, 45).
				mat = new Matrix2(-1f, 0f, 0f, -1f, this.element.getLayoutBounds().getWidth(),
						this.element.getLayoutBounds().getHeight());
				this.canvas.save();
				this.canvas.transform(mat);	// flip both axes
				break;

			case 4:
				mat = new Matrix2(-1f, 0f, 0f, 1f, this.element.getLayoutBounds().getWidth(), 0f);
				this.canvas.save();
				this.canvas.transform(mat); // flip horizontally
				break;
		}
	}

	@Override
	void draw() throws Exception
	{
		PathBuilder path = new PathBuilder();
		path.addRectangle(element.getBounds());

		Brush2 fill = ShapeGeometry4.createFillFor(element.getShapeTransform(), path);

		Brush2 defaultFill = ShapeGeometry4.createDefaultFill(element.getShapeTransform(), path);
		// This state is restored only after the text is drawn, so the quality setting also covers
		// the text.
		GraphicsState savedState = canvas.saveState();
		canvas.setQuality(4, true);

		GraphicsState2 pen = ShapeGeometry4.createStroke(this.element.getSizing());

		RectangleF2 textBounds = this.element.getBounds();

		// curve 0 bounds the text; 1-3 use the fill, 4-5 the default fill
		if (!element.getShapeTransform().isEmpty())
		{
			// Indexes up to 5 are read, so this set must hold at least six curves.
			PathBuilder[] curves = ShapeGeometry4.buildCurves(this.element, true);
			int N = curves.length;

			for (int i = 1; i < 4; i++)
				canvas.fill(fill, curves[i]);

			canvas.fill(defaultFill, curves[4]);
			canvas.fill(defaultFill, curves[5]);

			textBounds = curves[0].getBounds(new Matrix2());
		}

		// curve 0 bounds the text; the rest are stroked
		if (!element.getSizing().isEmpty())
		{
			PathBuilder[] curves = ShapeGeometry4.buildCurves(this.element, false);
			int N1 = curves.length;

			for (int i = 1; i < curves.length; i++)
				canvas.stroke(pen, curves[i]);

			// When both fill and stroke apply, the stroke set's curve 0 replaces the text bounds
			// taken from the fill set.
			textBounds = curves[0].getBounds(new Matrix2());
		}

		super.drawText(textBounds);
		canvas.restore(savedState);
	}

}
