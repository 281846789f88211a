/*
 * Renders a TrendLineLabel. Font data comes from the block of the series collection, and the
 * layout kind is 2 when isFlagSet holds and 1 otherwise. applyStyle hides the label, draws the
 * glyph run with the parent layout and colour, then makes the label visible again.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;

class TrendLineLabelRenderer extends BaseShapeRenderer
{
	private TrendLineLabel label;

	public TrendLineLabelRenderer(TrendLineLabel label)
	{
		this.label = label;
	}

	@Override
	protected LineFormat4 getFontData()
	{
		return (LineFormat4)label.getSeries().getCollection().getBlock();
	}

	@Override
	protected boolean isEffectivelyVisible()
	{
		return false;
	}

	@Override
	public int getLayoutKind()
	{
		if (isFlagSet())
			return 2;
		else
			return 1;
	}

	@Override
	protected void applyStyle(GraphicsPath path)
	{
		label.setVisible(false);
		drawGlyphRun((LineFormat4)label.getSeries().getCollection().getBlock(), label.getParent().getLayout(),
				label.getFormatOptions().toColor2(), getHeightRatio());
		label.setVisible(true);
	}
}
