/*
 * Pairs a list of items with start and end positions stored as longs. Both positions begin at
 * zero, and the list stays null until setItems is called.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class SlotState
{
	private ArrayList items;

	ArrayList getItems()
	{
		return items;
	}

	void setItems(ArrayList value)
	{
		items = value;
	}

	private long start;

	long getStart()
	{
		return start;
	}

	void setStart(long value)
	{
		start = value;
	}

	private long end;

	long getEnd()
	{
		return end;
	}

	void setEnd(long value)
	{
		end = value;
	}

	public SlotState()
	{
		this.start = 0;
		this.end = 0;
	}
}
