/*
 * Pairs an int value with a Formula like IntUfeField, with the same equals and isDefault rules,
 * but can also be deep-cloned: deepClone makes a shallow copy through Object.clone and passes it
 * to FieldDeepCloner.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.support.lang.DeepCloneable;

public class IntValueCloneable implements DeepCloneable, Cloneable
{
	private int value;
	private Formula formula;

	public IntValueCloneable(int intValue)
	{
		this.value = intValue;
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

		if (obj instanceof IntValueCloneable)
		{
			IntValueCloneable ov = (IntValueCloneable) obj;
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

	@Override
	public Object deepClone() throws Exception
	{
		// After this shallow copy alone, the copy would share the same Formula instance with this
		// object.
		Object copy = memberwiseClone();
		FieldDeepCloner.deepCloneFields(copy);
		return copy;
	}

	protected Object memberwiseClone()
	{
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                // The class implements Cloneable, so this branch is not expected; wrapping keeps
                // the checked exception out of callers' signatures.
                throw new IllegalStateException(e);
            }
	}
}
