/*
 * Stores two rational values, each as numerator, denominator and a base-10 exponent held in a
 * byte, set through setters only. getPrimary and getSecondary each scale one of them, convert it
 * with AdaptiveResampler.toLong and keep the low 32 bits.
 */
package com.belvovio.viewer.internal.codec.frame;

import com.belvovio.viewer.internal.core.imaging.codec.support.util.AdaptiveResampler;

public class ResolutionInfo
{
	private int numerator;
	private int denominator;
	private byte exponent;
	private int secondNumerator;
	private int secondDenominator;
	private byte secondExponent;

	public void setNumerator(int value)
	{
		this.numerator = value;
	}

	public void setDenominator(int value)
	{
		this.denominator = value;
	}

	public void setExponent(byte value)
	{
		this.exponent = value;
	}

	public void setSecondNumerator(int value)
	{
		this.secondNumerator = value;
	}

	public void setSecondDenominator(int value)
	{
		this.secondDenominator = value;
	}

	public void setSecondExponent(byte value)
	{
		this.secondExponent = value;
	}

	// Converts the value from units per meter to units per inch (1 m = 39.3701 in).
	public long getPrimary()
	{
		// The exponent byte is read unsigned, 0 to 255. Trace: 2835 over 1 with exponent 0 gives
		// 2835 / 39.3701, about 72.01, before toLong. A denominator of 0 makes the float quotient
		// infinite, or NaN when the numerator is 0 too.
		return AdaptiveResampler.toLong((float)numerator / denominator * Math.pow(10, (int)(exponent & 0xFF)) / 39.3701) & 0xFFFFFFFFL;
	}

	public long getSecondary()
	{
		return AdaptiveResampler.toLong((float)secondNumerator / secondDenominator * Math.pow(10, (int)(secondExponent & 0xFF)) / 39.3701) & 0xFFFFFFFFL;
	}
}
