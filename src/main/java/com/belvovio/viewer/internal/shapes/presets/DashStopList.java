/*
 * Ordered list of NonNegativePair dash stops that rejects null entries with ArgumentNullException.
 * copy, which cloneObject delegates to, builds a new list and re-adds each stop in index order
 * through addDashStop.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shapes3.Cloneable;

public final class DashStopList implements Cloneable 
{
	private final ItemList<NonNegativePair> dashStops;

	public NonNegativePair getDashStop(int i)
	{
	    return dashStops.get_Item(i);
	}

	public void addDashStop(NonNegativePair dashStop)
	{
		if (dashStop == null) throw new ArgumentNullException("dashStop");
		dashStops.addItem(dashStop);
	}

	public DashStopList copy()
	{
		DashStopList result = new DashStopList();
		for (int i = 0; i < dashStops.size(); i++)
			result.addDashStop(getDashStop(i));
		return result;
	}

	/**
	 * Package-private, so only code in this package creates instances.
	 */
	DashStopList()
	{
		dashStops = new ItemList<NonNegativePair>();
	}

	@Override
	public Object cloneObject()
	{
		return copy();
	}
}
