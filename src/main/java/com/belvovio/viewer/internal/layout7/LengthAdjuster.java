/*
 * Sets the cell format's limit to the stroke width and keeps the offset within it.
 */
package com.belvovio.viewer.internal.layout7;

final class LengthAdjuster extends Stroke3
{
	private CellFormat sizing;

	public LengthAdjuster(float width, CellFormat padding)
	{
		super(width, padding);
		this.sizing = padding;
	}

	@Override
	public final void render()
	{
		sizing.setLimit(getStrokeWidth());

		// Clamp the offset to the stroke width.
		if (Math.abs(sizing.getOffset()) > Math.abs(getStrokeWidth()))
		{
			// The width replaces the offset, so an offset of -5 with width 3 becomes 3 and loses
			// its sign.
			sizing.setOffset(getStrokeWidth());
			sizing.setClamped(true);
		}
	}
}
