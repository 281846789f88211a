/*
 * Holds a list of PropertyState items whose copy is deep: the field-by-field clone gets its own
 * new list filled with a copy of each state. Changes to the copied items therefore do not reach
 * the original.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

final class CopyableList implements Cloneable, Iterable<PropertyState>
{
	private ArrayList<PropertyState> items = new ArrayList<PropertyState>();

	@Override
	public final Iterator<PropertyState> iterator()
	{
		return items.iterator();
	}

	final CopyableList copy()
	{
		CopyableList clone = (CopyableList) memberwiseClone();
		// Without a new list, the clone would share this object's ArrayList.
		clone.items = new ArrayList<PropertyState>();
		for (PropertyState state : this)
		{
			clone.add(state.copy());
		}
		return clone;
	}

	final void add(PropertyState item)
	{
		ListUtil.add(items, item);
	}

	public final int size()
	{
		return items.size();
	}

	private Object memberwiseClone()
	{
		try
		{
			return clone();
		}
		catch (CloneNotSupportedException exception)
		{
			// The class implements Cloneable, so this is not expected. The checked exception is
			// wrapped as an unchecked one.
			throw new IllegalStateException(exception);
		}
	}

}
