/*
 * Renders a chart series either as a rectangle path that is filled, outlined or shadowed, or as a
 * glyph run, choosing by the model's chart type. The series is hidden with setVisible(false) while
 * drawing and is made visible again before applyStyle returns. getLayoutKind reports 0, 2 or 1,
 * checking needsFallback and then isFlagSet in that order.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;

class ItemRenderer extends BaseShapeRenderer
{
	private ChartSeries item;

	@Override
	protected LineFormat4 getFontData()
	{
		return (LineFormat4)this.item.getModel().getShapeFormat().getLineFormat();
	}

	public ItemRenderer(ChartSeries item)
	{
		Diagnostics.assertTrue(item != null);

		this.item = item;
		prepareLayout(this.item.getModel().getLayout(), this.item);
	}

	@Override
	public int getLayoutKind()
	{
		if (needsFallback(this.item))
			return 0;
		if (isFlagSet())
			return 2;
		return 1;
	}

	@Override
	protected boolean isEffectivelyVisible()
	{
		return ChartTypes.isGroupThree(this.item.getModel().getType());
	}

	@Override
	protected void applyStyle(GraphicsPath path)
	{
		// Types outside group three take the path route: the bounds rectangle is added to the path
		// first, and then the type picks the painting steps.
		if (!this.isEffectivelyVisible())
		{
			Diagnostics.assertTrue(path != null);

			if (ChartTypes.isRangeSeven(this.item.getModel().getType()))
				path.addRect(this.getBounds39().getRectangle());
			else
				path.addRectangle(this.getBounds39().getRectangle());

			this.item.setVisible(false);

			if (this.item.getModel().getType() == 79)
			{
				Chart pie = (Chart)this.item.getModel().getChart();
				// Index of this renderer's parent among the children of the nearest SeriesLayout3
				// ancestor; it selects the palette entry built from the chart's style plus one, so
				// the palette must have more entries than that index.
				int dpIndex = SystemArray.indexOf4(this.findAncestor(SeriesLayout3.class).getChildren(), this.getParent());

				ShapeRenderer5.renderBackgroundEffect(Illuminator.buildPalette(pie, pie.getStyle() + 1, 3)[dpIndex].duplicate(), this.item.getChart(), path, (FillFormat3)this.item.getModel().getShapeFormat().getFillFormat(), 1.0f, null);
				this.item.drawShadow(path);
			}
			else
			{
				if (ChartTypes.isGroupOne(this.item.getModel().getType()))
				{
					this.item.drawOutline(path);
					// Group-one types draw the outline before the fill, which uses the dummy
					// point's colour and an empty second colour.
					ShapeRenderer5.renderOnCanvasFromUnit(this.item.getDummyPoint().namedColor36().duplicate(), ArgbColor.empty.duplicate(), this.item.getChart(), path, (ShapeFormat2)this.item.getModel().getShapeFormat());
				}
				else
				{
					this.item.drawOutline(path);
					this.item.drawShadow(path);
				}
			}
			this.item.setVisible(true);
			return;
		}
		this.item.setVisible(false);
		this.drawGlyphRun((LineFormat4)this.item.getModel().getShapeFormat().getLineFormat(), this.item.getChart(), this.item.getSeriesStyle().duplicate(), this.getHeightRatio());
		this.item.setVisible(true);
	}
}
