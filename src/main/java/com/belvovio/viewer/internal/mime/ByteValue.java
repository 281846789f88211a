package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;

class ByteValue extends CloneableBase
{
	/// <summary>
	/// item value
	/// </summary>
	byte value;

	/// <summary>
	/// Creates a new entry with default values.
	/// </summary>
	public ByteValue()
	{
	}

	/// <summary>
	/// Creates a new entry with the given value.
	/// </summary>
	/// <param name="value">item value</param>
	ByteValue(byte value)
	{
		this.value = value;
	}

	/// <summary>
	/// Copies the entry to another entry.
	/// </summary>
	/// <param name="target">Target entry where this entry will be copied to.</param>
	public void copyTo(ByteValue target)
	{
		target.value = value;
	}

	/// <summary>
	/// Creates a copy of the entry.
	/// </summary>
	/// <returns>A copy of the entry</returns>
	public ByteValue copy()
	{
		ByteValue c = new ByteValue();
		this.copyTo(c);
		return c;
	}

	/// <summary>
	/// Creates a copy of the object.
	/// </summary>
	/// <returns>A copy of the object.</returns>
	@Override
	public Object clone()
	{
		return this.copy();
	}

	@Override
	public Object Clone()
	{
		return this.copy();
	}

	@Override
	public void CloneTo(Object p)
	{
		this.copyTo((ByteValue)p);
	}

	/// <summary>
	/// Checks two items for equality
	/// </summary>
	/// <param name="other">Second item.</param>
	/// <returns>true if the entries are equal, false otherwise.</returns>
	private boolean valueEquals(ByteValue other)
	{
		return other.value == value;
	}

	/// <summary>
	/// Gets the hash code for the item.
	/// </summary>
	/// <returns>The hash code for the entry.</returns>
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + value;
		return result;
	}

	/// <summary>
	/// Compares two items.
	/// </summary>
	/// <param name="obj">Object to compare to.</param>
	/// <returns>true if the entries are equal, false otherwise.</returns>
	@Override
	public boolean equals(Object obj)
	{
		assert obj != null;

		if (ObjectHelper.referenceEquals(null, obj)) return false;
		if (ObjectHelper.referenceEquals(this, obj)) return true;

		if (!(obj instanceof ByteValue)) return false;

		return valueEquals((ByteValue)obj);
	}
}
