/*
 * Immutable level number limited to the range 0 through 8.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.system.ICloneable;

public class ShapeLevel implements ICloneable{
	private final int level;

	public ShapeLevel(int value)
	{
		// Both bounds are inclusive, so 9 or -1 throws. copy passes through the same check.
		if(0 <= value && 8 >= value)
		{
			level = value;
		}
		else
		{
			throw new ArgumentOutOfRangeException2("value", "Value should be between 0 and 8.");
		}
	}

	public int getLevel()
	{
		return level;
	}

	public ShapeLevel copy()
	{
		return new ShapeLevel(level);
	}

	@Override
    public Object cloneObject()
	{
		return copy();
	}
}
