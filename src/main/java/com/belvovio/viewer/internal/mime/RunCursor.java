package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;

// cursor over the current entry of a parser state
class RunCursor extends CloneableBase
{
	/// <summary>
	/// Parser state
	/// </summary>
	private ParserState2 table;

	/// <summary>
	/// Initializes a new instance of RunCursor
	/// </summary>
	public RunCursor()
	{
	}

	/// <summary>
	/// Creates new cursor
	/// </summary>
	/// <param name="table">Parser state</param>
	RunCursor(ParserState2 table)
	{
		this.table = table;
	}

	/// <summary>
	/// gets flag A of the current entry
	/// </summary>
	final boolean isFlagA()
	{
		return (table.entries[table.entryIndex].isFlagA());
	}

	/// <summary>
	/// gets flag B of the current entry
	/// </summary>
	final boolean isFlagB()
	{
		return (table.entries[table.entryIndex].isFlagB());
	}

	/// <summary>
	/// gets flag C of the current entry
	/// </summary>
	final boolean isFlagC()
	{
		return (table.entries[table.entryIndex].isFlagC());
	}

	/// <summary>
	/// value of the current entry
	/// </summary>
	final int getCurrentValue()
	{
		return table.entries[table.entryIndex].value;
	}

	/// <summary>
	/// checks whether the keys of the current entry hold no data
	/// </summary>
	final boolean hasNoDataL()
	{
		return !table.entries[table.entryIndex].keys.hasData();
	}

	/// <summary>
	/// creates a cursor over the keys of the current entry
	/// </summary>
	final ParserState2.EntryKeyCursor createCursorL()
	{
		return new ParserState2.EntryKeyCursor(table);
	}

	/// <summary>
	/// checks whether the values of the current entry hold no data
	/// </summary>
	final boolean hasNoDataM()
	{
		return !table.entries[table.entryIndex].values.hasData();
	}

	/// <summary>
	/// creates a cursor over the values of the current entry
	/// </summary>
	final ParserState2.EntryValueCursor createCursorM()
	{
		return new ParserState2.EntryValueCursor(table);
	}

	/// <summary>
	/// Copies values to another cursor
	/// </summary>
	/// <param name="target">Target cursor</param>
	public void copyTo(RunCursor target)
	{
		target.table = table;
	}

	/// <summary>
	/// Copies values into a new cursor
	/// </summary>
	/// <returns>The new cursor</returns>
	public RunCursor copy()
	{
		RunCursor c = new RunCursor();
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
		this.copyTo((RunCursor)p);
	}

	/// <summary>
	/// Checks two cursors for equality
	/// </summary>
	/// <param name="other">Second cursor to check</param>
	/// <returns>Return true if the cursors are equal, false otherwise</returns>
	private boolean sameTable(RunCursor other)
	{
		return ObjectHelper.areEqual(other.table, table);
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
		result = prime * result + ((table == null) ? 0 : table.hashCode());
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

		if (!(obj instanceof RunCursor)) return false;

		return sameTable((RunCursor)obj);
	}
}
