/*
 * Wraps an int and a Measure built from Integer.MIN_VALUE and two empty strings; the pair counts
 * as default only when the int is Integer.MIN_VALUE and the Measure itself reports default.
 */
package com.belvovio.viewer.internal.visio;

public class IndexValue
{
	public IndexValue(int value)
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

		if (obj instanceof IndexValue)
		{
			// Matches any IndexValue, subclasses included, whose int and Measure both equal this
			// one's.
			result = value == ((IndexValue) obj).getValue() &&
					settings.equals(((IndexValue) obj).getUfe());
		}

		return result;
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}
}
