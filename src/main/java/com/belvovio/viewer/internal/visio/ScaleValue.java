/*
 * Couples an int with a Measure built from Integer.MIN_VALUE and two empty strings, treating the
 * pair as default only while the int is Integer.MIN_VALUE and the Measure is default.
 */
package com.belvovio.viewer.internal.visio;

public class ScaleValue
{
	public ScaleValue(int value)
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

		if (obj instanceof ScaleValue)
		{
			result = value == ((ScaleValue) obj).getValue() &&
					settings.equals(((ScaleValue) obj).getUfe());
		}

		return result;
	}

	@Override
	public int hashCode()
	{
		// Equal objects share the same int, so returning it keeps hashCode consistent with equals.
		return value;
	}
}
