/*
 * Wraps a Chart2 so it sorts by its start and then by its end.
 */
package com.belvovio.viewer.internal.shapes;

class RangeKey
	implements Comparable
{
	private Chart2 item;

	RangeKey(Chart2 item)
	{
		this.item = item;
	}

	Chart2 getSource()
	{
		return this.item;
	}

	int getEnd()
	{
		return this.item.getEnd();
	}

	int getStart()
	{
		return this.item.getStart();
	}

	@Override
	public int compareTo(Object obj)
	{
		// A null argument makes this key sort before it.
		if (obj == null)
		{
			return -1;
		}
		RangeKey other = (RangeKey)obj;
		if ((getStart() == other.getStart()) && (getEnd() == other.getEnd()))
		{
			return 0;
		}
		// Start decides first; with equal starts, a larger end sorts later, so (2,5) comes before
		// (2,7).
		if (getStart() > other.getStart())
		{
			return 1;
		}
		if (getStart() < other.getStart())
		{
			return -1;
		}
		if (getEnd() > other.getEnd())
		{
			return 1;
		}
		return -1;
	}
}
