package com.belvovio.viewer.internal.c.a.pd.internal.text6;

import com.belvovio.viewer.internal.c.a.pd.internal.latex.LatexUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Immutable color with each component checked to lie in [0,1], both ends inclusive.
 */
public class RgbColor
{

	private float blue;
	private float green;
	private float red;

	/**
	 * Initializes a new instance of the {@link RgbColor} class with the specified parameters
	 *
	 * @param r
	 *            the red component of the color
	 * @param g
	 *            the green component of the color
	 * @param b
	 *            the blue component of the color
	 */
	public RgbColor(float r, float g, float b)
	{
		// All three components are checked before any field is set.
		checkComponent(r);
		checkComponent(g);
		checkComponent(b);

		this.red = r;
		this.green = g;
		this.blue = b;
	}

	private static void checkComponent(float component)
	{
		if (component < 0 || component > 1)
		{
			throw new ArgumentException3(StringHelper.concat(new String[]{"Color parameter should be in [0,1] range: ",
					FloatHelper.toString(component)}));
		}
	}

	public float getBlue()
	{
		return blue;
	}

	public float getGreen()
	{
		return green;
	}

	public float getRed()
	{
		return red;
	}

	public String toColorString()
	{
		return LatexUtils.formatColor(this);
	}
}
