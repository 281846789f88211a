package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RectangleF2;

/**
 * Defines a PathSegment record.
 */
public class PathSegmentRecord extends BaseRecord
{
	private int index;
	private int width;
	private RectangleF2 matrix = new RectangleF2();
	private int height;
	private SystemArray brush;

	/**
	 * Creates an instance of the PathSegment record structure.
	 * 
	 * @param header Record properties.
	 */
	public PathSegmentRecord(RecordHeader header)
	{
		// The record starts with the owner, flags, status, length and offset copied from the given
		// header.
		super(header);
	}

	/** 
	 Indicates whether flag #14 of the record's Status field is set.
	*/
	public final boolean isFlag14Set()
	{
		// Flags count from bit 0 of Status, so flag 14 tests mask 0x4000.
		return super.hasFlag(14);
	}
	/** 
	 Indicates whether flag #13 of the record's Status field is set.
	*/
	public final boolean isFlag13Set()
	{
		return super.hasFlag(13);
	}
	/** 
	 Indicates whether flag #11 of the record's Status field is set.
	*/
	public final boolean isFlag11Set()
	{
		return super.hasFlag(11);
	}

	/** 
	 Gets or sets segment index.
	*/
	public final int getIndex()
	{
		return this.index;
	}
	public final void setIndex(int value)
	{
		this.index = value;
	}

	/** 
	 Gets or sets width.
	*/
	public final int getWidth()
	{
		return this.width;
	}
	public final void setWidth(int value)
	{
		this.width = value;
	}

	/** 
	 Gets or sets a copy of the matrix.
	*/
	public final RectangleF2 getMatrix()
	{
		// Both accessors go through Clone, unlike the reference accessors on other records, so the
		// field never shares an instance with a caller.
		return (matrix).Clone();
	}
	public final void setMatrix(RectangleF2 value)
	{
		(matrix) = (value).Clone();
	}

	/** 
	 Gets or sets height.
	*/
	public final int getHeight()
	{
		return this.height;
	}
	public final void setHeight(int value)
	{
		this.height = value;
	}

	/**
	 * Returns the stored array itself, so callers share it with this record.
	 */
	public final SystemArray getBrush()
	{
		return this.brush;
	}
	public final void setBrush(SystemArray value)
	{
		this.brush = value;
	}
}
