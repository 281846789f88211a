/*
 * A shape region over a row and column range that is always filled and takes both its foreground
 * and background index from one stored byte.
 */
package com.belvovio.viewer.internal.shapes;

class ByteRangeValue extends ColorPalette2
{
	private final byte byteValue;

	public ByteRangeValue(int firstRow, int lastRow, int firstColumn, byte byteValue)
	{
		super(firstRow, lastRow, firstColumn);
		this.byteValue = byteValue;
	}

	public ByteRangeValue(int firstColumn, int[] rows, int[] residuals, byte byteValue)
	{
		super(firstColumn, rows, residuals);
		this.byteValue = byteValue;
	}

	@Override
	public boolean isFilled()
	{
		return true;
	}

	@Override
	public int getForeIndex()
	{
		// The byte is masked to an unsigned value, so a stored -1 yields 255, not -1.
		return byteValue & 0xFF & 0xFF;
	}

	@Override
	public int getBackIndex()
	{
		return byteValue & 0xFF & 0xFF;
	}
}
