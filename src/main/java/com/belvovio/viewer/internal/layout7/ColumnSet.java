/*
 * Holds an ordered list of columns that can be resized to a count, deep-copied and compared by
 * value. Equality looks only at each column's width and space after, compared through
 * DoubleComparer. The hash is built from the twips forms of the same two values.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.render.document.layout.internal.DoubleComparer;
import com.belvovio.viewer.internal.render.document.layout.internal.ListUtil;

import java.util.ArrayList;

class ColumnSet implements Nestable, Cloneable
{
	private ArrayList<Column2> columns;

	ColumnSet()
	{
		this.columns = new ArrayList<Column2>();
	}

	final void resizeColumns(int scheduled)
	{
		// Growing appends new Column2 objects, and shrinking removes from the end, so surviving
		// columns keep their indexes. For example, resizing 3 columns to 1 removes index 2, then
		// index 1.
		if (columns.size() < scheduled)
		{
			while (columns.size() < scheduled)
				addColumn(new Column2());
		}
		else
		{
			while (columns.size() > scheduled)
				removeColumn(columns.size() - 1);
		}
	}

	final void addColumn(Column2 column)
	{
		ListUtil.add(columns, column);
	}

	final void removeColumn(int at)
	{
		columns.remove(at);
	}

	final int getColumnCount()
	{
		return columns.size();
	}

	final Column2 getColumn(int at)
	{
		return columns.get(at);
	}

	/**
	 * True as soon as one column reports spacing; an empty set gives false.
	 */
	final boolean hasAnyVisible()
	{
		for (Column2 column : columns)
			if (column.hasSpacing())
				return true;
		return false;
	}

	@Override
	@Deprecated
	public boolean isDefault()
	{
		return false;
	}

	@Override
	public Nestable deepClone()
	{
		ColumnSet clone = (ColumnSet)memberwiseClone();
		// The shallow clone would share the list, so it gets a new list filled with copyColumn
		// results for each column.
		clone.columns = new ArrayList<Column2>();
		for (Column2 column : this.columns)
		{
			Column2 clone2 = column.copyColumn();
			ListUtil.add(clone.columns, clone2);
		}

		return clone;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ArchiveUtil.referenceEquals(null, obj))
			return false;

		if (ArchiveUtil.referenceEquals(this, obj))
			return true;

		if (obj.getClass() != getClass())
			return false;

		return equals((ColumnSet)obj);
	}

	private boolean equals(ColumnSet other)
	{
		// A different column count is unequal before any widths are compared.
		if (this.columns.size() != other.columns.size())
			return false;

		for (int i = 0; i < this.columns.size(); ++i)
		{
			if (!DoubleComparer.areEqual(this.getColumn(i).getWidth(), other.getColumn(i).getWidth())
				|| !DoubleComparer.areEqual(this.getColumn(i).getSpaceAfter(), other.getColumn(i).getSpaceAfter()))
				return false;
		}

		return true;
	}

	@Override
	public int hashCode()
	{
		int hash = 0;
		for (int i = 0; i < this.columns.size(); ++i)
			hash = hash + getColumn(i).getWidthTwips() * 397 ^ getColumn(i).getSpaceAfterTwips();

		return hash;
	}

	private Object memberwiseClone()
	{
		try
		{
			return super.clone();
		}
		catch (java.lang.CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
