/*
 * Small float, rectangle, sorting and colour helpers for layout.
 */
package com.belvovio.viewer.internal.render4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

public class LayoutMath
{
	/**
	 * Equal values return val. In min and max alike a NaN result depends on argument order:
	 * min(NaN, 1) gives NaN, but min(1, NaN) gives 1.
	 */
	public static float min(float val, float other)
	{
		return val > other ? other : val;
	}

	public static float max(float val, float other)
	{
		return val < other ? other : val;
	}

	/**
	 * The centre is location plus half the size, for example x 10 and width 4 give 12. An empty
	 * rectangle raises ArgumentNullException instead.
	 */
	public static FloatPoint center(Rectangle2 rect)
	{
		if (!rect.isEmpty())
			return new FloatPoint(rect.getLocation().getX() + rect.getWidth() / 2f,
								  rect.getLocation().getY() + rect.getHeight() / 2f);

		throw new ArgumentNullException("Please report exception. Empty rectangle.");
	}

	public static int[] sortedIndices(float[] vals)
	{
		// indices starts as 0..n-1 and is handed with vals to SystemArray.sortKeys over the whole
		// length; an empty vals gives an empty array.
		int[] indices = new int[vals.length];
		for (int i = 0; i < vals.length; i++)
		{
			indices[i] = i;
		}
		SystemArray.sortKeys(SystemArray.wrapVector(vals), SystemArray.wrapVector(indices),0, vals.length);
		return indices;
	}

	/**
	 * Only red, green and blue are compared, so alpha is ignored. Masking with 255 reads each
	 * channel as 0 to 255, and a difference below 1 means the channels are equal.
	 */
	public static boolean colorsEqual(ArgbColor c1, ArgbColor c2)
	{
		return MathUtils.abs((c1.getRed() & 255) - (c2.getRed() & 255)) < 1 && MathUtils.abs((c1.getGreen() & 255) - (c2.getGreen() & 255)) < 1 && MathUtils.abs((c1.getBlue() & 255) - (c2.getBlue() & 255)) < 1;
	}
}
