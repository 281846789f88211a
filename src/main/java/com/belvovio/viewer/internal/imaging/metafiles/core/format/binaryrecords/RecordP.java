/*
 * Holds an int ordinal plus an int array and a Point16 array. The setters store the given arrays
 * themselves, so callers share them with this record, and null is accepted.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

import com.belvovio.viewer.internal.c.a.s.c.records4.Point16;

public class RecordP extends FormatRecord
{
	private int ordinal;
	private int[] values;
	private Point16[] items;

	public RecordP(FormatRecord i)
	{
		super(i);
	}

	public final int getOrdinal()
	{
		return this.ordinal;
	}

	public final void setOrdinal(int value)
	{
		this.ordinal = value;
	}

	public final int[] getValues()
	{
		return this.values;
	}

	public final void setValues(int[] value)
	{
		this.values = value;
	}

	public final Point16[] getItems()
	{
		return this.items;
	}

	public final void setItems(Point16[] value)
	{
		this.items = value;
	}
}
