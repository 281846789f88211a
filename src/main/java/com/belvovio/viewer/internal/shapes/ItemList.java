/*
 * A list of CellFormat entries owned by a Chart. It offers index access, padding on demand,
 * ordered insertion by sort index, and lookups by the flag.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.cells.shapes.runtime.system.collections.ListUtils;
import java.util.Iterator;

class ItemList extends ItemList6
{
	private Chart owner;

	Chart getOwner()
	{
		return owner;
	}	

	ItemList(Chart chartVal)
	{
		owner = chartVal;
	}

	public CellFormat itemAt(int index)
	{
		return (CellFormat) items.get(index);
	}

	/**
	 * This pads the list with new formats owned by this list up to index. For example, count 2 and
	 * index 4 add three entries.
	 */
	CellFormat getOrCreate(int index)
	{
		if (index >= getCount())
		{
			for (int i = getCount(); i <= index; i++)
			{
				CellFormat format = new CellFormat(this);
				ListUtils.add(items, format);
			}
		}

		return itemAt(index);
	}

	/**
	 * The item goes before the first entry with a larger sort index. At an equal index it goes
	 * before a flagged entry only when the item itself is unflagged. Otherwise it lands after its
	 * equals, or at the end. The return value is the position where it was placed.
	 */
	int insertSorted(CellFormat cf)
	{
		for (int i = 0; i < items.size(); i++)
		{
			CellFormat existing = (CellFormat) items.get(i);
			if (cf.getSortIndex() < existing.getSortIndex()
					|| (cf.getSortIndex() == existing.getSortIndex() && !cf.isFlagged() && existing.isFlagged())
					)
			{
				items.add(i, cf);
				return i;
			}
		}

		ListUtils.add(items, cf);
		return getCount() - 1;
	}

	int append(CellFormat format)
	{
		ListUtils.add(items, format);
		return getCount() - 1;
	}

	boolean anyFlagged()
	{
		Iterator it = iterator();
		while (it.hasNext())
		{
			CellFormat format = (CellFormat) it.next();
			if (format.isFlagged())
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the first format whose flag equals flagVal, or null if none matches.
	 */
	CellFormat findByFlag(boolean flagVal)
	{
		Iterator it = iterator();
		while (it.hasNext())
		{
			CellFormat format = (CellFormat) it.next();
			if (format.isFlagged() == flagVal)
			{
				return format;
			}
		}

		return null;
	}

	void remove(CellFormat item)
	{
		items.remove(item);
	}

	/**
	 * Routes the untyped get through itemAt, so callers receive a CellFormat.
	 */
	@Override
	public Object get(int index)
	{
		return itemAt(index);
	}
}
