/*
 * Wraps an ImageParameters, such as the one ImageParameters.createWriter passes as this, and
 * forwards seven setters to it, so each call changes the wrapped object at once.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cgm;

public class ImageParametersWriter
{
	/**
	 * Holds the caller's object itself, so every other holder of it sees these writes; a null
	 * argument fails only at the first setter, with NullPointerException.
	 */
	private ImageParameters parameters;
	public ImageParametersWriter(ImageParameters cgmWriterOnLoad)
	{
		parameters = cgmWriterOnLoad;
	}

	public void setCompression(int value)
	{
		parameters.setCompression(value);
	}

	public void setFilter(int value)
	{
		parameters.setFilter(value);
	}

	public void setGamma(int value)
	{
		parameters.setGamma(value);
	}

	public void setMode(int value)
	{
		parameters.setMode(value);
	}

	public void setAlignment(int value)
	{
		parameters.setAlignment(value);
	}

	public void setColorType(int value)
	{
		parameters.setColorType(value);
	}

	public void setDither(int value)
	{
		parameters.setDither(value);
	}
}
