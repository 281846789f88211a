/*
 * Collects ShapeSettings2 items passed to visit into the inherited items list and hands them back
 * by index, cast to the requested type; get returns the same as getChartItem.
 */
package com.belvovio.viewer.internal.shapes;

class ChartItemList extends ItemList6 implements com.belvovio.viewer.internal.shapes.CountingVisitor
{
	public ShapeSettings2 getChartItem(int index)
	{
		return (com.belvovio.viewer.internal.shapes.ShapeSettings2)items.get(index);
	}

	PageView getItemRef(int index)
	{
		return (com.belvovio.viewer.internal.shapes.PageView)items.get(index);
	}

	@Override
	public void visit(ShapeSettings2 item)
	{
		com.belvovio.viewer.internal.collections.ListUtils.add(items, item);
	}

	@Override
	public Object get(int index)
	{
	return this.getChartItem(index);
	}
}
