package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.compat.system.collections.ListUtils;

import java.util.Iterator;

/**
 * Lists the charts of one worksheet. add and addPageBounded also register each chart's shape in
 * the worksheet's rows, and removeAt unregisters it. Worksheets of type 2 get fixed 900x600 bounds
 * at the origin, whatever placement is requested.
 */
public class ShapeCollection extends ItemList6
{
	private Worksheet2 worksheet;

	ShapeCollection(Worksheet2 ws)
	{
		worksheet = ws;
	}

	Worksheet2 getOwner()
	{
		return worksheet;
	}

	public int add(int type, int left, int top, int width, int height)
	{
		Chart page = new Chart(worksheet, type);
		ListUtils.add(items, page);

		worksheet.getRows().addShape(page.getChartShape());

		if (worksheet.getType() == 2)
		{
			page.getChartShape().setBounds(0, false, 0.0, 0.0, 900.0, 600.0);
		}
		else
		{
			page.getChartShape().setBounds(0, false, left, top, width, height);
		}

		// The new chart is last, so its index is count - 1.
		return getCount() - 1;
	}

	int addPageBounded(int pageIndex, int upperLeftRow, int top, int upperLeftColumn, int left, int height, int width)
	{
		Chart page = new Chart(worksheet, pageIndex);
		ListUtils.add(items, page);

		worksheet.getRows().addShape(page.getChartShape());

		if (worksheet.getType() == 2)
		{
			page.getChartShape().setBounds(0, false, 0, 0, 900, 600);
		}
		else
		{
			// Unlike add, the chart is placed by a cell anchor rather than by coordinates.
			page.getChartShape().setAnchor(upperLeftRow, top, upperLeftColumn, left, height, width);
		}

		return getCount() - 1;
	}

	public Chart getItem(int index)
	{
		return (Chart)items.get(index);
	}

	void updateAll(CellArea pageRange, int srcOffset, int downOffset, Worksheet2 sourceshape, boolean calledFromTemplate)
	{
		Iterator iterator = iterator();
		while (iterator.hasNext())
		{
			((Chart)iterator.next()).update(pageRange, srcOffset, downOffset, sourceshape, calledFromTemplate);
		}
	}

	void addItem(Chart value)
	{
		ListUtils.add(items, value);
	}

	/**
	 * Only the list changes; the chart's shape stays in the worksheet rows, as it does in
	 * clearItems.
	 */
	public void removeItem(Chart value)
	{
		items.remove(value);
	}

	@Override
	public void removeAt(int index)
	{
		// The chart is read before removal so its shape can be unregistered afterwards.
		Chart p = getItem(index);
		items.remove(index);
		worksheet.getRows().removeShape(p.getChartShape());
	}

	void clearItems()
	{
		items.clear();
	}

	@Override
	public void clear()
	{
		if (getCount() > 0)
		{
			items.clear();
			for (int i = 0; i < worksheet.getRows().getCount(); i++)
			{
				Shape2 val = (Shape2)worksheet.getRows().getShape(i);
				if (val.getShapeType() == 5)
				{
					worksheet.getRows().remove(val);
					// Stepping back after a removal keeps the shape that shifted into slot i from
					// being skipped.
					i--;

				}
			}
		}
	}

	@Override
	public Object get(int index)
	{
		return getItem(index);
	}
}
