/*
 * Draws one fixed text string onto every shape in a list and then enlarges each shape so the
 * measured text fits. The font, a private paint copy and the text size are computed once and
 * reused for all shapes. The paint is disposed in the finally block even if drawing throws.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.DefaultPaints;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.layout4.internal.graphics.Paint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.ShapeElement;
import com.belvovio.viewer.internal.records2.ShapeList;

class AnnotationPlacer
{
	final private String text;
	final private FontResolver measurer;

	public AnnotationPlacer(String text, FontResolver measurer)
	{
		this.text = text;
		this.measurer = measurer;
	}

	public void arrangeLabels(ShapeList list)
	{
		FontMetricsHolder font = measurer.resolveFontSimple(DefaultStyleFactory.getFontName(), 12.0f, 1);
		// The clone, not the shared default paint, is what the finally block disposes.
		Paint paint = (Paint) DefaultPaints.getDefaultPaint().deepClone();
		try
		{
			SizeF2 size = TextMeasurer.measureText(text, font);

			for (ShapeElement shape : list.getItems())
			{
				// The text is centred horizontally at y = 10: a 100-wide shape with 40-wide text
				// gets x = 30, and text wider than the shape gets x = 0 rather than a negative
				// offset.
				new GraphicsRenderer2(shape, measurer)
						.drawTextNoLabel(text, font, paint,
								new FloatPoint(MathUtils.max(0.0f, shape.getWidth() - size.getWidth()) / 2.0f, 10.0f), size);
				
				float width = shape.getSize().getWidth();
				float height = shape.getSize().getHeight();
				// Width and height grow independently and never shrink: a 50x30 shape with 80x14
				// text becomes 80x30.
				if (shape.getSize().getWidth() < size.getWidth())
				{
					width = size.getWidth();
				}
				if (shape.getSize().getHeight() < size.getHeight())
				{
					height = size.getHeight();
				}
				shape.setSize(new SizeF2(width, height));
			}
		}
		finally
		{
			if (paint != null)
			{
				paint.dispose();
			}
		}
	}

}
