/*
 * Keeps int pairs in the inherited item list: addPair wraps two ints in a new IntPair and appends
 * it, and get returns the pair at a position.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.render.engine.shapes.common.util.collections.ListUtils;

class IntPairList extends ItemList6
{
	void addPair(int first, int second)
	{
		IntPair pair= new IntPair();
		pair.first= first;
		pair.second= second;
		ListUtils.add(this.items, pair);
	}

	public IntPair getPair(int index)
	{
		return (IntPair)this.items.get(index);
	}

	@Override
	public Object get(int index)
	{
		return this.getPair(index);
	}
}
