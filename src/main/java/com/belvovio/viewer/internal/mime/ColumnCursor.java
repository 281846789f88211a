package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;

// cursor over the current item of a parser state
class ColumnCursor extends CloneableBase
{
	/// <summary>
	/// Parser state to work on
	/// </summary>
	private ParserState2 table;

	/// <summary>
	/// Initializes a new instance of ColumnCursor
	/// </summary>
	public ColumnCursor()
	{
	}

	/// <summary>
	/// Creates new cursor
	/// </summary>
	/// <param name="table">Parser state to work on</param>
	ColumnCursor(ParserState2 table)
	{
		this.table = table;
	}

	/// <summary>
	/// Retrieves the flag of the current item
	/// </summary>
	final boolean isFlagX()
	{
		return (this.table.items[this.table.itemIndex].isFlagX());
	}

	/// <summary>
	/// Value of the current item
	/// </summary>
	final short getValue()
	{
		return this.table.items[this.table.itemIndex].value;
	}

	/// <summary>
	/// checks whether the left side of the current item holds no data
	/// </summary>
	final boolean hasNoLeft()
	{
		return !this.table.items[this.table.itemIndex].left.hasData();
	}

	/// <summary>
	/// creates a cursor over the left side of the current item
	/// </summary>
	final ParserState2.ItemKeyCursor createLeft()
	{
		return new ParserState2.ItemKeyCursor(this.table);
	}

	/// <summary>
	/// checks whether the right side of the current item holds no data
	/// </summary>
	final boolean hasNoRight()
	{
		return !this.table.items[this.table.itemIndex].right.hasData();
	}

	/// <summary>
	/// creates a cursor over the right side of the current item
	/// </summary>
	final ParserState2.ItemValueCursor createRight()
	{
		return new ParserState2.ItemValueCursor(this.table);
	}

	/// <summary>
	/// byte data of the current item
	/// </summary>
	final byte getByte()
	{
		return this.table.items[this.table.itemIndex].data;
	}

	/// <summary>
	/// true when the current item has no style and the next item, if there
	/// is one, has none either
	/// </summary>
	final boolean isEnd()
	{
		if (0 != this.table.items[this.table.itemIndex].style)
		{
			return false;
		}
		if (this.table.itemEnd != this.table.itemIndex + 1)
		{
			return 0 == this.table.items[this.table.itemIndex + 1].style;
		}
		return true;
	}

	/// <summary>
	/// style of the current item
	/// </summary>
	final byte getStyle()
	{
		return this.table.items[this.table.itemIndex].style;
	}

	/// <summary>
	/// Copies values to another cursor
	/// </summary>
	/// <param name="target">Target cursor</param>
	public void copyTo(ColumnCursor target)
	{
		target.table = this.table;
	}

	/// <summary>
	/// Copies values into a new cursor
	/// </summary>
	/// <returns>The new cursor</returns>
	public ColumnCursor copy()
	{
		ColumnCursor c = new ColumnCursor();
		this.copyTo(c);
		return c;
	}

	/// <summary>
	/// Copies values into a new cursor
	/// </summary>
	/// <returns>The new cursor</returns>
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
		this.copyTo((ColumnCursor)p);
	}

	/// <summary>
	/// Checks two cursors for equality
	/// </summary>
	/// <param name="other">Second cursor to check</param>
	/// <returns>Return true if the cursors are equal, false otherwise</returns>
	private boolean sameTable(ColumnCursor other)
	{
		return ObjectHelper.areEqual(other.table, this.table);
	}

	/// <summary>
	/// Gets the hash code for the cursor
	/// </summary>
	/// <returns>Hash code</returns>
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.table == null) ? 0 : this.table.hashCode());
		return result;
	}

	/// <summary>
	/// Compares two cursors
	/// </summary>
	/// <param name="obj">Object to compare to</param>
	/// <returns>Return true if the cursors are equal, false otherwise</returns>
	@Override
	public boolean equals(Object obj)
	{
		assert obj != null;

		if (ObjectHelper.referenceEquals(null, obj)) return false;
		if (ObjectHelper.referenceEquals(this, obj)) return true;

		if (!(obj instanceof ColumnCursor)) return false;

		return sameTable((ColumnCursor)obj);
	}
}
