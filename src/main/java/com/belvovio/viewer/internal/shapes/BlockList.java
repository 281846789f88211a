/*
 * Keeps Block objects in the inherited items list for a chart context. addBlock appends an empty
 * Block and returns its position, and getBlock and get use that position to read it back.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.office.shapes.system.lang.collections.ListUtils;

public class BlockList extends ItemList6
{
	ChartContext4 host;


	//==============================================================================
	BlockList(ChartContext4 host)
	{
		this.host = host;
	}


	//==============================================================================
	public Block getBlock(int index)
	{
		return (Block) this.items.get(index);
	}


	//==============================================================================
	public int addBlock()
	{
		Block block = new Block();
		ListUtils.add(this.items, block);
		// The index of the block just appended is size minus one, so the first call returns 0.
		return this.items.size() - 1;
	}


	@Override
	public Object get(int index)
	{
		return this.getBlock(index);
	}
}
