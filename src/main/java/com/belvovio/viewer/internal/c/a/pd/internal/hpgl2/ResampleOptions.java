/*
 * Holds a sample array together with a pattern mode and two scale factors, which default to
 * Anisotropic and 50. Equality and the hash cover all four fields, comparing arrays by content and
 * floats by bit pattern.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl2;

import java.util.Arrays;

public class ResampleOptions
{
	private float[] samples;
	private PatternType mode = PatternType.Anisotropic;
	private float scaleX = 50.0f;
	private float scaleY = 50.0f;

	public ResampleOptions(float[] samples)
	{
		this.samples = samples;
	}

	public ResampleOptions(float[] samples, PatternType mode)
	{
		this.samples = samples;
		if (mode != null)
			this.mode = mode;
	}

	/**
	 * A null mode keeps Anisotropic, and a scale of -1 or below keeps 50. For example, (s, null,
	 * -1, 20) gives Anisotropic, 50 and 20.
	 */
	public ResampleOptions(float[] samples, PatternType mode, float scaleX, float scaleY)
	{
		this.samples = samples;
		if (mode != null)
			this.mode = mode;
		if (scaleX > -1)
			this.scaleX = scaleX;
		if (scaleY > -1)
			this.scaleY = scaleY;
	}

	public float[] getSamples()
	{
		return samples;
	}

	public void setSamples(float[] samples)
	{
		this.samples = samples;
	}

	public PatternType getMode()
	{
		return mode;
	}

	public void setMode(PatternType mode)
	{
		this.mode = mode;
	}

	public float getScaleX()
	{
		return scaleX;
	}

	public void setScaleX(float scaleX)
	{
		this.scaleX = scaleX;
	}

	public float getScaleY()
	{
		return scaleY;
	}

	public void setScaleY(float scaleY)
	{
		this.scaleY = scaleY;
	}

	/**
	 * The copy shares the same samples array as the original.
	 */
	@Override
	public Object clone()
	{
		return new ResampleOptions(this.samples, this.mode, this.scaleX, this.scaleY);
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + Float.floatToIntBits(scaleY);
		result = prime * result + Arrays.hashCode(samples);
		result = prime * result + Float.floatToIntBits(scaleX);
		result = prime * result + ((mode == null) ? 0 : mode.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ResampleOptions other = (ResampleOptions) obj;
		// Comparing bit patterns makes NaN equal to NaN but 0.0 unequal to -0.0, which matches
		// hashCode.
		if (Float.floatToIntBits(scaleY) != Float.floatToIntBits(other.scaleY))
			return false;
		if (!Arrays.equals(samples, other.samples))
			return false;
		if (Float.floatToIntBits(scaleX) != Float.floatToIntBits(other.scaleX))
			return false;
		if (mode != other.mode)
			return false;
		return true;
	}
}
