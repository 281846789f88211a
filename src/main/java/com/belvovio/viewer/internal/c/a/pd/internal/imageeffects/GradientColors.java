/*
 * Holds the two colors and a flag for a gradient; GradientRenderer looks for an instance of it
 * among the path items it receives.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imageeffects;

import com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2;

public class GradientColors implements PathItem
{
	/**
	 * GradientRenderer resolves startColor and then endColor into a two-entry color array, start
	 * first.
	 */
	private Color2 startColor;
	private Color2 endColor;
	private boolean useGradient;

	public Color2 getStartColor()
	{
		return startColor;
	}

	public void setStartColor(Color2 value)
	{
		startColor = value;
	}

	public Color2 getEndColor()
	{
		return endColor;
	}

	public void setEndColor(Color2 value)
	{
		endColor = value;
	}

	public boolean isUseGradient()
	{
		return useGradient;
	}

	public void setUseGradient(boolean value)
	{
		useGradient = value;
	}
}
