/*
 * A node factory for a row with no index of its own. getIndex is always -1, setIndex and reset do
 * nothing, and getPlaceholder returns null.
 */
package com.belvovio.viewer.internal.shapes;

class PlaceholderNodeFactory extends NodeFactory
{
	PlaceholderNodeFactory(Row row)
	{
		super(row);
	}

	@Override
	public int getIndex()
	{
		return -1;
	}

	@Override
	public void setIndex(int value)
	{
		//	do nothing
	}

	@Override
	public void reset()
	{
		//	do nothing
	}

	@Override
	public Cell2 getChildAt(int index)
	{
		// The value loaded with flag 7 is discarded; the result is a new Cell2 built for the row
		// and the index.
		CellValue value = new CellValue();
		this.row.cells.loadValue(index, value, 7);
		return new Cell2(this.row, index);
	}

	@Override
	public Cell2 getPlaceholder(int index)
	{
		return null;
	}

	@Override
	public Cell2 getChildNode(int index, boolean isDeep, boolean isFilter)
	{
		return this.findChildNode(index, -1, isDeep, isFilter);
	}
}
