/*
 * Holds an int together with a Measure built from Integer.MIN_VALUE and two empty strings, counts
 * as default only while the int is Integer.MIN_VALUE and the Measure reports default, and produces
 * deep copies by cloning shallowly and then handing the copy to FieldDeepCloner.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.system.lang.DeepCloneable;

public class CloneableValue implements DeepCloneable, Cloneable
{
	public CloneableValue(int value)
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

		if (obj instanceof CloneableValue)
		{
			result = value == ((CloneableValue) obj).getValue() &&
					settings.equals(((CloneableValue) obj).getUfe());
		}

		return result;
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}

	@Override
	public Object deepClone() throws Exception {
		// Object.clone copies fields as they are, so the copy starts out sharing the original's
		// Measure before FieldDeepCloner.deepCloneFields is given it.
		Object clone = memberwiseClone();
		FieldDeepCloner.deepCloneFields(clone);
		return clone;
	}

	protected Object memberwiseClone()
	{
		try
		{
			return clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Cannot occur while the class implements Cloneable; rethrowing unchecked spares
			// callers a checked exception.
			throw new IllegalStateException(e);
		}
	}

}
