package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Equatable;

/**
 * Keeps nullable fields.
 * <p>
 */
class NullableValue extends LayoutBase implements Equatable<NullableValue>
{
	private ShapeTextOwner value = null;

	/**
	 * Initializes a new instance of the NullableValue class.
	 */
	public NullableValue()
	{
	}

	/**
	 * This is true only when no value has been set or the value was set to null.
	 */
	final boolean isValueNull()
	{
		return null == value;
	}

	/**
	 * Gets the stored value, or null if none is set.
	 */
	public final ShapeTextOwner getValue()
	{
		return value;
	}

	public final void setValue(ShapeTextOwner value)
	{
		this.value = value;
	}

	/**
	 * Indicates whether the current value is same with other value.
	 *
	 * @param other An object to compare with this object.
	 * @return <see langword="true" /> if the current object is equal to the <paramref name="other" /> parameter; otherwise, <see langword="false" />.
	 */
	public final boolean isSameValue(NullableValue other)
	{
		// A null other never matches. Two unset values match, one set and one unset differ, and
		// two set values are compared with equals.
		if (other == null)
		{
			return false;
		}

		// If both values are null - same values.
		if (getValue() == null && other.getValue() == null)
		{
			return true;
		}

		// If both values are set, compare them.
		if (getValue() != null && other.getValue() != null)
			return getValue().equals(other.getValue());

		return false;
	}
}
