/*
 * Holds three two-element short arrays that the constructor allocates zeroed; getters expose them
 * for in-place change and setters swap in new arrays.
 */
package com.belvovio.viewer.internal.c.a.i.internal.vp8;

public class MvBounds
{
	MvBounds()
	{
		rowBounds = new short[2];
		colBounds = new short[2];
		extraBounds = new short[2];
	}

	short[] getRowBounds()
	{
		return rowBounds;
	}

	void setRowBounds(short[] value)
	{
		rowBounds = value;
	}


	short[] getColBounds()
	{
		return colBounds;
	}

	void setColBounds(short[] value)
	{
		colBounds = value;
	}

	short[] getExtraBounds()
	{
		return extraBounds;
	}

	void setExtraBounds(short[] value)
	{
		extraBounds = value;
	}

	private short[] rowBounds;
	private short[] colBounds;
	private short[] extraBounds;
}
