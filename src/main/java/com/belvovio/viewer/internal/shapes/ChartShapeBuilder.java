/*
 * Renders a shape element from a geometry model. draw takes an adjust value from the element's
 * first data link (default 8333, and never 0) and passes it, with fixed guide formulas, ranges, a
 * path command and two scaled paths, to a ChartDataModel. It then computes paths for the element's
 * bounds at the current position. The second computed path is filled when the shape transform is
 * non-empty and stroked when the sizing is non-empty. The inherited content is drawn next, and the
 * canvas state is restored. When zOrder is 4, the constructor mirrors the canvas horizontally.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.common.UnitConverter;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

class ChartShapeBuilder extends ElementRenderer
{
	ChartShapeBuilder(PartContext part, float x, float y, ShapeElement element)
		throws Exception 
	{
		super(part, x, y, element);

		switch (this.element.zOrder) {
		case 4: {
			// mirror horizontally across the layout width
			Matrix2 matrix = new Matrix2(-1, 0, 0, 1, this.element.getLayoutBounds().getWidth(), 0);
			// The canvas is saved before the matrix is concatenated. The matrix maps each x to
			// width - x, so with width 200 an x of 30 lands at 170.
			canvas.save();

			canvas.concatenate(matrix);
			break;
		}
		}		
	}

	@Override
	void draw() throws Exception
	{
		// This adjust value is used when the element has no data links or an empty link list.
		long value = 8333L;

		if (element.getDataLinks() != null)
		{
			if (element.getDataLinks().elements.size() > 0)
			{
				value = UnitConverter.toEmu(element.getDataLinks().elements.get(0));
				// A converted value of 0 becomes 1, so the model never receives a zero adjust.
				if (value == 0)
					value = 1;
			}
		}

		// Everything except the adj cache entry is fixed data. The two scaled paths share the same
		// point list; the first has the command bytes 1,3,2,3,0 and the flags false,false, and the
		// second has 1,3,2,3 and true,true.
		ChartDataModel cd = new ChartDataModel(
				new CacheEntry[] {
						new CacheEntry("adj", value)
				},
				new GuideFormula[] {
					new GuideFormula("maxAdj", (byte) 0, 50000L, -27273042329603L, -27273042329604L, false),
					new GuideFormula("a", (byte) 11, 0, 27273042316901L, -27273042329612L, false),
					new GuideFormula("y1", (byte) 0, -27273042329604L, -27273042329613L, 100000, false),
					new GuideFormula("y2", (byte) 1, -27273042329611L, 0, -27273042329614L, false),
					new GuideFormula("dx1", (byte) 7, -27273042329602L, 2700000, 0, false),
					new GuideFormula("dy1", (byte) 13, -27273042329614L, 2700000, 0, false),
					new GuideFormula("ir", (byte) 1, -27273042329608L, -27273042329616L, 0, false),
					new GuideFormula("it", (byte) 1, -27273042329614L, 0, -27273042329617L, false),
					new GuideFormula("ib", (byte) 1, -27273042329611L, -27273042329617L, -27273042329614L, false),
					new GuideFormula("cd4", (byte) 0, -27273042329601L, 1, 4, true),
					new GuideFormula("3cd4", (byte) 0, -27273042329601L, 3, 4, true),
					new GuideFormula("cd2", (byte) 0, -27273042329601L, 1, 2, true)
				},
				new PositionedRange[] {
					new PositionedRange(-27273042329608L, -27273042329609L, -27273042329621L),
					new PositionedRange(-27273042329608L, -27273042329611L, -27273042329622L),
					new PositionedRange(-27273042329610L, -27273042329607L, -27273042329623L)
				},
				new PathCommand2[] {
						new PathCommand2(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0,
								-27273042329612L, -27273042329610L, -27273042329614L)
				},
				new ScaledPath[] {
					new ScaledPath(new byte[] { 1, 3, 2, 3, 0 }, 
							new long[] { -27273042329608L, -27273042329609L, -27273042329602L, -27273042329614L, 
								-27273042329622L, -27273042329621L, -27273042329610L, -27273042329615L,
								-27273042329602L, -27273042329614L, 0, -27273042329621L, },
								0, 0, (byte)1, false, false ),
					new ScaledPath(new byte[] { 1, 3, 2, 3 }, 
							new long[] { -27273042329608L, -27273042329609L, -27273042329602L, -27273042329614L, 
								-27273042329622L, -27273042329621L, -27273042329610L, -27273042329615L,
								-27273042329602L, -27273042329614L, 0, -27273042329621L, },
								0, 0, (byte)0, true, true )
				},
				new ChartAxis(-27273042329608L, -27273042329619L),
				new ChartAxis(-27273042329618L, -27273042329620L));

		cd.select(0);

		float x = this.currentX;
		float y = this.currentY;
		float width = element.getBounds().getWidth();
		float height = element.getBounds().getHeight();
		RectangleF2 r = new RectangleF2(x, y, width, height);

		// All drawing below runs inside this saved state, which is restored on both return paths.
		GraphicsState saved = canvas.saveState();
		canvas.setFlag(4, true);
		GraphicsState2 borderPen = ShapeGeometry4.createOutline(element.getSizing());
		Brush2 fillBrush = null;

		PathBuilder[] result = cd.computeShapes(r.getX(), r.getY(), r.getWidth(), r.getHeight());

		// An empty result draws nothing but still restores the state.
		if (result.length == 0)
		{
			canvas.restore(saved);
			return;
		}

		// Only result[1], the second computed path, is used for both fill and outline.
		fillBrush = ShapeGeometry4.createFillFor(element.getShapeTransform(), result[1]);

		if (!element.getShapeTransform().isEmpty())
		{
			canvas.fillPath(fillBrush, result[1]);
		}

		if (!element.getSizing().isEmpty())
		{
			canvas.strokePath(borderPen, result[1]);
		}

		// Inherited content is drawn after the fill and outline and before the state is restored.
		super.drawContent();

		canvas.restore(saved);
	}
}
