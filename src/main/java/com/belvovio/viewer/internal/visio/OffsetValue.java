/*
 * Stores an int alongside a Measure built from Integer.MIN_VALUE and two empty strings, regardless
 * of the constructor argument; isDefault needs the int at Integer.MIN_VALUE and the Measure at its
 * default.
 */
package com.belvovio.viewer.internal.visio;

public class OffsetValue
{
	public OffsetValue(int value)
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

		if (obj instanceof OffsetValue)
		{
			// Subclass instances can match too; both the int and the Measure must be equal.
			result = value == ((OffsetValue) obj).getValue() &&
					settings.equals(((OffsetValue) obj).getUfe());
		}

		return result;
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}
}
