/*
 * Holds an ordered list of NumberingLevel items. It compares element by element, and its hash
 * depends on order.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.EqualityContext;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;

import java.util.ArrayList;
import java.util.Iterator;

final class NodeList6 implements Iterable<NumberingLevel>
{
	private ArrayList<NumberingLevel> items = new ArrayList<NumberingLevel>();

	final void add(NumberingLevel item)
	{
		ListUtil.add(items, item);
	}

	@Override
	public final Iterator<NumberingLevel> iterator()
	{
		return items.iterator();
	}

	public final boolean isEqualTo(NodeList6 value)
	{
		// Starts with an empty processed-node list, which is passed to each item's isEquivalentTo.
		return equalsElements(value, new NodeArrayList<EqualityContext>());
	}

	final boolean equalsElements(NodeList6 value, NodeArrayList<EqualityContext> processedNodes)
	{
		// Lists of different sizes are unequal. Otherwise items are compared in pairs, in order,
		// and the loop stops at the first mismatch.
		if (items.size() != value.items.size())
		{
			return false;
		}
		for (int index = 0; index < items.size(); index++)
		{
			if (!items.get(index).isEquivalentTo(value.get(index), processedNodes))
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public final int hashCode()
	{
		int hash = 0;
		for (NumberingLevel item : items)
		{
			// Multiplying by 397 before the xor makes order matter. Item hashes 1 and 2 give
			// (0*397)^1 = 1, then 397^2 = 399. An empty list hashes to 0.
			hash = (hash * 397) ^ item.hashCode();
		}
		return hash;
	}

	final NumberingLevel get(int i)
	{
		return items.get(i);
	}

	final int size()
	{
		return items.size();
	}

	final void clear()
	{
		items.clear();
	}
}
