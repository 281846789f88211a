/*
 * Wraps another double handle and reports twice its value. A set below the wrapped value passes
 * through; otherwise the wrapped value becomes the doubled value minus the new one.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 @hide
*/
final class BounceValue extends PlayerWrapper implements DoubleValueHandle
{
	public BounceValue(DoubleValueHandle player)
	{
		super(player);
	}

	@Override
	public final double getValue()
	{
		return player.getValue() * 2.0;
	}

	@Override
	public final void setValue(double value)
	{
		if (value < player.getValue())
			player.setValue(value);
		else
			player.setValue(getValue() - value);
	}

	@Override
	public void resetPlayback()
	{
		setValue(0.0);
	}
}
