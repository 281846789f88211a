/*
 * Holds long-valued geometry and mode fields plus three lookup arrays: a TableEntry array and two
 * long arrays, lengths and codes. copyFields makes a shallow copy, and copy builds on it by giving
 * the result its own lengths and codes and a tables array from ComponentProcessor._копировать;
 * reset zeroes only the scalars.
 */
package com.belvovio.viewer.internal.codec.frame;

public class ComponentState
{
	private long id = 0;
	private long rows = 0;
	private long cols = 0;
	private long stepX = 0;
	private long stepY = 0;
	private long offsetX = 0;
	private long offsetY = 0;
	/**
	 * 97 TableEntry slots from allocator 1, taken at construction and replaced only through
	 * setTables.
	 */
	private TableEntry[] tables = com.belvovio.viewer.internal.core.imaging.codec.support.allocation.AllocatorFactory.getAllocator(1).allocateObjects(TableEntry.class, 97L);
	private long mode;
	private long flags;
	/**
	 * 33 slots each for lengths and codes; neither has a setter, so callers fill them through the
	 * arrays the getters return.
	 */
	private long[] lengths = (long[])com.belvovio.viewer.internal.core.imaging.codec.support.allocation.AllocatorFactory.getAllocator(1).allocateFlat(long.class, 33L);
	private long[] codes = (long[])com.belvovio.viewer.internal.core.imaging.codec.support.allocation.AllocatorFactory.getAllocator(1).allocateFlat(long.class, 33L);
	private long limit;

	public long getId()
	{
		return id;
	}

	public void setId(long value)
	{
		id = value;
	}

	public long getRows()
	{
		return rows;
	}

	public void setRows(long value)
	{
		this.rows = value;
	}

	public long getCols()
	{
		return cols;
	}

	public void setCols(long value)
	{
		this.cols = value;
	}

	public long getStepX()
	{
		return stepX;
	}

	public void setStepX(long value)
	{
		this.stepX = value;
	}

	public long getStepY()
	{
		return stepY;
	}

	public void setStepY(long value)
	{
		this.stepY = value;
	}

	public long getOffsetX()
	{
		return offsetX;
	}

	public void setOffsetX(long value)
	{
		this.offsetX = value;
	}

	public long getOffsetY()
	{
		return offsetY;
	}

	public void setOffsetY(long value)
	{
		this.offsetY = value;
	}

	public TableEntry[] getTables()
	{
		return tables;
	}

	public void setTables(TableEntry[] value)
	{
		this.tables = value;
	}

	public long getMode()
	{
		return mode;
	}

	public void setMode(long value)
	{
		this.mode = value;
	}

	public long getFlags()
	{
		return flags;
	}

	public void setFlags(long value)
	{
		this.flags = value;
	}

	public long[] getLengths()
	{
		return lengths;
	}

	public long[] getCodes()
	{
		return codes;
	}

	public long getLimit()
	{
		return limit;
	}

	public void setLimit(long value)
	{
		this.limit = value;
	}
	
	
	/**
	 * Shallow copy: the new object's own freshly allocated tables, lengths and codes are swapped
	 * for this object's arrays, so the two share them until copy replaces them.
	 */
	protected Object copyFields()
	{
		ComponentState r = new ComponentState();

		r.stepY = this.stepY;
		r.stepX = this.stepX;
		r.cols = this.cols;
		r.id = this.id;
		r.limit = this.limit;
		r.mode = this.mode;
		r.rows = this.rows;
		r.codes = this.codes;
		r.lengths = this.lengths;
		r.offsetY = this.offsetY;
		r.flags = this.flags;
		r.tables = this.tables;
		r.offsetX = this.offsetX;

		return r;
	}

	public Object copy()
	{
		ComponentState result = (ComponentState)this.copyFields();

		// clone on a long array gives an independent array of the same length, so later writes to
		// the copy's codes or lengths leave the source untouched.
		result.codes = (long[])this.codes.clone();
		result.lengths = (long[])this.lengths.clone();
		result.tables = ComponentProcessor._копировать(this.tables);

		return result;
	}

	/**
	 * Leaves tables, lengths and codes as they are, so their contents survive a reset.
	 */
	public void reset()
	{
		this.stepY = 0;
		this.stepX = 0;
		this.cols = 0;
		this.id = 0;
		this.limit = 0;
		this.rows = 0;
		this.mode = 0;
		this.offsetY = 0;
		this.flags = 0;
		this.offsetX = 0;
	}
}
