package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;

class StyleRecord extends CloneableBase
{
	/// <summary>
	/// item code
	/// </summary>
	short code;
	/// <summary>
	/// item label
	/// </summary>
	String label;
	/// <summary>
	/// item index
	/// </summary>
	int index;

	/// <summary>
	/// Creates a new item with default values.
	/// </summary>
	public StyleRecord()
	{
	}

	/// <summary>
	/// Creates a new item with the given values.
	/// </summary>
	/// <param name="code">Code of the item.</param>
	/// <param name="label">Label of the item.</param>
	/// <param name="imageIndex">Index of the item.</param>
	StyleRecord(short code, String label, int imageIndex)
	{
		this.code = code;
		this.label = label;
		this.index = imageIndex;
	}

	/// <summary>
	/// Copies the item into another entry.
	/// </summary>
	/// <param name="destination">Destination of the copied data.</param>
	public void copyTo(StyleRecord destination)
	{
		destination.code = this.code;
		destination.label = this.label;
		destination.index = this.index;
	}

	/// <summary>
	/// Creates a copy of the item.
	/// </summary>
	/// <returns>The copy of the item.</returns>
	public StyleRecord copy()
	{
		StyleRecord entry = new StyleRecord();
		this.copyTo(entry);
		return entry;
	}

	/// <summary>
	/// Creates a copy of the entry.
	/// </summary>
	/// <returns>Copy of the entry.</returns>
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
		this.copyTo((StyleRecord)p);
	}

	/// <summary>
	/// Checks two items for equality.
	/// </summary>
	/// <param name="other">Second item to compare.</param>
	/// <returns>true if the entries are equal, false otherwise.</returns>
	private boolean fieldsEqual(StyleRecord other)
	{
		return other.code == code && ObjectHelper.areEqual(other.label, label) && other.index == index;
	}

	/// <summary>
	/// Gets the hash code of the item.
	/// </summary>
	/// <returns>The hash code for the entry.</returns>
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + code;
		result = prime * result + ((label == null) ? 0 : label.hashCode());
		result = prime * result + index;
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

		if (!(obj instanceof StyleRecord)) return false;

		return fieldsEqual((StyleRecord)obj);
	}
}
