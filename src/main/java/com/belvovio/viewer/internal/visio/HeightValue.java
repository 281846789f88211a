/*
 * Pairs an int with a Measure built from Integer.MIN_VALUE and two empty strings whatever value
 * the constructor receives; isDefault holds only while the int is Integer.MIN_VALUE and the
 * Measure reports default.
 */
package com.belvovio.viewer.internal.visio;

public class HeightValue
{
	public HeightValue(int value)
	{
		this.value = value;
		settings = new Measure(Integer.MIN_VALUE, "", "");
	}

	boolean isDefault()
	{
		return value == Integer.MIN_VALUE && settings.isDefault();
	}

	/**
	 * Gets the value.
	 */
	private int value;

	public int getValue()
	{
		return value;
	}

	public void setValue(int value)
	{
		this.value = value;
	}

	/**
	 * Gets the value of Ufe.
	 */
	private Measure settings;

	public Measure getUfe()
	{
		return settings;
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;

		if (obj instanceof HeightValue)
		{
			// Accepts subclasses too and needs both the int and the Measure to match.
			result = value == ((HeightValue) obj).getValue() &&
					settings.equals(((HeightValue) obj).getUfe());
		}

		return result;
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}
}
