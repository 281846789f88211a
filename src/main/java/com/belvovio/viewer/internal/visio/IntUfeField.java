/*
 * Pairs an int value with a Formula; equals compares the value and the formula together, and
 * isDefault checks both for their default state.
 */
package com.belvovio.viewer.internal.visio;

public class IntUfeField
{
	private int value;
	private Formula formula;

	public IntUfeField(int intValue)
	{
		this.value = intValue;
		// The formula starts with Integer.MIN_VALUE and empty strings whatever intValue is, so
		// isDefault is true only if value is also Integer.MIN_VALUE.
		this.formula = new Formula(Integer.MIN_VALUE, "", "");
	}

	boolean isDefault()
	{
		return this.value == Integer.MIN_VALUE
				&& this.formula.isDefault();
	}

	public int getValue()
	{
		return this.value;
	}

	public void setValue(int value)
	{
		this.value = value;
	}

	public Formula getUfe()
	{
		return this.formula;
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean isTrue = false;

		if (obj instanceof IntUfeField)
		{
			IntUfeField ov = (IntUfeField) obj;
			isTrue = this.value == ov.getValue()
					&& this.formula.equals(ov.getUfe());
		}

		return isTrue;
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}
}
