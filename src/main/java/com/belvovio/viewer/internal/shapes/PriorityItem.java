/*
 * Wraps a FillSource so that it can be sorted in ascending order of the source's priority. It also
 * carries an index that is -1 until setIndex is called.
 */
package com.belvovio.viewer.internal.shapes;

class PriorityItem implements Comparable
{
	private FillSource value;

	FillSource getValue()
	{
		return value;
	}

	private int index;

	int getIndex()
	{
		return index;
	}

	void setIndex(int value)
	{
		index = value;
	}

	PriorityItem(FillSource val)
	{
		value = val;
		index = -1;
	}

	int getPriority()
	{
		return value.getPriority();
	}

	@Override
	public int compareTo(Object other)
	{
		// A null argument returns -1, so this item orders before null.
		if (other == null)
		{
			return -1;
		}

		PriorityItem item = (PriorityItem) other;
		if (getPriority() == item.getPriority())
		{
			return 0;
		}

		// A higher priority returns 1 and sorts later. Equal priorities compare as 0.
		return getPriority() > item.getPriority() ? 1 : -1;
	}
}
