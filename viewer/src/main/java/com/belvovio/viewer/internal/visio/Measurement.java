/*
 * A double value paired with an int unit, compared and hashed on both.
 */
package com.belvovio.viewer.internal.visio;

public class Measurement
{

	public Measurement(double value, int unit)
	{
		this.value = value;
		this.unit = unit;
	}

	/**
	 * Gets the value of Unit.
	 */
	private int unit;

	public int getUnit()
	{
		return unit;
	}

	public void setUnit(int value)
	{
		this.unit = value;
	}

	/**
	 * Gets the value of Value.
	 */
	private double value;

	public double getValue()
	{
		return value;
	}

	public void setValue(double value)
	{
		this.value = value;
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;

		if (obj instanceof Measurement)
		{
			result = value == ((Measurement) obj).getValue() &&
					unit == ((Measurement) obj).getUnit();
		}

		return result;
	}

	@Override
	public int hashCode()
	{
		// Maps -0.0 to 0.0 before hashing because equals uses ==, which counts 0.0 and -0.0 as
		// equal; without it the two would hash differently. The high and low 32 bits are then
		// folded together.
		long bits = Double.doubleToLongBits(value == 0.0 ? 0.0 : value);
		return 31 * (int) (bits ^ (bits >>> 32)) + unit;
	}

}
