/*
 * Mutable holder of nine int layout values and a DibImage reference for a format record. Every
 * field starts at zero or null and changes only through its setter. No setter checks ranges or
 * relations between values, so consistency among start, block size, stride, padding, rows, columns
 * and limit depends on the code that fills them.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

import com.belvovio.viewer.internal.c.a.s.c.records4.DibImage;

public class RecordY extends FormatRecord
{
	private int ordinal;
	private int index;
	private int start;
	/**
	 * Reached through getBlockSize and setBlockSize rather than accessors matching the field name.
	 */
	private int size;
	private int stride;
	private int padding;
	private int rows;
	private int columns;
	private int limit;
	private DibImage renderer;

	/**
	 * Passes i to FormatRecord; none of the fields here is set from it.
	 */
	public RecordY(FormatRecord i)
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

	public final int getIndex()
	{
		return this.index;
	}

	public final void setIndex(int value)
	{
		this.index = value;
	}

	public final int getStart()
	{
		return this.start;
	}

	public final void setStart(int value)
	{
		this.start = value;
	}

	public final int getBlockSize()
	{
		return this.size;
	}

	public final void setBlockSize(int value)
	{
		this.size = value;
	}

	public final int getStride()
	{
		return this.stride;
	}

	public final void setStride(int value)
	{
		this.stride = value;
	}

	public final int getPadding()
	{
		return this.padding;
	}

	public final void setPadding(int value)
	{
		this.padding = value;
	}

	public final int getRows()
	{
		return this.rows;
	}

	public final void setRows(int value)
	{
		this.rows = value;
	}

	public final int getColumns()
	{
		return this.columns;
	}

	public final void setColumns(int value)
	{
		this.columns = value;
	}

	public final int getLimit()
	{
		return this.limit;
	}

	public final void setLimit(int value)
	{
		this.limit = value;
	}

	public final DibImage getRenderer()
	{
		return this.renderer;
	}

	public final void setRenderer(DibImage value)
	{
		this.renderer = value;
	}
}
