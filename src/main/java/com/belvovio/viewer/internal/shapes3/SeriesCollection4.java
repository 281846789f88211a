/*
 * An ordered list of items owned by a SeriesItem. Removing an item by its layer key reruns
 * layoutItems, which lays every remaining item out as a centred grid inside the parent.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

public final class SeriesCollection4 extends ChildObject<SeriesItem> implements HeaderSource
{
	final ItemList<Element5> items = new ItemList<Element5>();


	SeriesCollection4(SeriesItem parentValue)
	{
		super(parentValue);
	}

	@Override
	public final Element5 getItem(int index)
	{
		return items.get_Item(index);
	}

	final Element5 addItem(Element5 item)
	{
		items.addItem(item);
		return item;
	}

	@Override
	public final int size()
	{
		return items.size();
	}

	private void removeItem(Element5 item)
	{
		items.removeItem(item);
		layoutItems();
	}

	@Override
	public final void removeItem(ShapeLayer2 key)
	{
		// A null key is ignored, and a key that matches no item changes nothing.
		if (key == null)
		{
			return;
		}

		Element5 item = findItem(key);
		if (item != null)
		{
			removeItem(item);
		}
	}
	
	public final Element5 findItem(ShapeLayer2 key)
	{
		Iterator iterator = items.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				Element5 item = (Element5)iterator.next();
				// Both the item's layer and the key must be LayerKey instances; items are matched
				// on their keys through StyleGuid.areEqual, and the first match wins.
				if (StyleGuid.areEqual(((LayerKey)item.getLayer()).getKey(), ((LayerKey)key).getKey()))
				{
					return item;
				}
			}

			return null;
		}
		finally
		{
			// The iterator is disposed on every exit, whether an item was found or not.
			if (TypeUtil.isOfType(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
	}

	// Shrinks the items until they fit into the parent as a grid, then places them centered.
	private void layoutItems()
	{
		// The w values come from heights and the h values from widths. Each grid cell starts at
		// the slide's size.
		float w = parentValue.getHeight();
		float h = parentValue.getWidth();
		float area = w * h;
		float w1 = ((PageSize2)parentValue.getPresentation().getSlideSize()).getDimensions().getHeight();
		float h1 = ((PageSize2)parentValue.getPresentation().getSlideSize()).getDimensions().getWidth();
		float area1 = w1 * h1;
		int shapeCnt = 1;
		int rowCnt = 1;
		int shapesCount = size();

		// This repeats while shapeCnt columns of width h1 or rowCnt rows of height w1 overflow the
		// parent. On entry the counts are 1 and 1.
		while(h1 * shapeCnt > h || w1 * rowCnt > w)
		{
			// Each pass shrinks the cell by 10% until the total area of all cells fits the
			// parent's area and one cell fits inside it.
			do {
				w1 *= (float)0.9;
				h1 *= (float)0.9;
			}
			while (w1 * h1 * shapesCount > area || h1 > h || w1 > w);

			// The inner loop leaves h1 no larger than h, so h / h1 is at least 1 before
			// conversion.
			shapeCnt = TypeUtil.toInt(h / h1, 13);

			// The row count is rounded up, so 5 items with 2 per row give 3 rows.
			if ((shapesCount % shapeCnt) > 0)
			{
				rowCnt = shapesCount / shapeCnt + 1;
			}
			else
			{
				rowCnt = shapesCount / shapeCnt;
			}
		}

		// Half the unused width and height goes before the grid, which centres it.
		float beginX = (h - h1 * shapeCnt) / 2;
		float beginY = (w - w1 * rowCnt) / 2;
		float indent = (float)0.05;

		for (int i = 0; i < size(); i++)
		{
			// Item i sits in column i % shapeCnt and row i / shapeCnt, inset by half of a 5%
			// indent.
			getItem(i).setX(beginX + (i % shapeCnt) * h1 + h1 * indent / 2);
			// OffsetX moves X left by that percentage of itself: X = 200 with an offset of 10
			// becomes 180. OffsetY moves Y down the same way. Every item must be a LabelStyle, or
			// these casts throw.
			getItem(i).setX(getItem(i).getX() - (getItem(i).getX() *  ((LabelStyle)getItem(i)).getOffsetX() / 100));
			getItem(i).setY(beginY + (i / shapeCnt) * w1 + w1 * indent / 2);
			getItem(i).setY(getItem(i).getY() + (getItem(i).getY() *  ((LabelStyle)getItem(i)).getOffsetY() / 100));
			// At scale 100 the size is 95% of the cell.
			getItem(i).setWidth((h1 - h1 * indent) * ((LabelStyle)getItem(i)).getScaleX() / 100);
			getItem(i).setHeight((w1 - w1 * indent) * ((LabelStyle)getItem(i)).getScaleY() / 100);
		}
	}

	@Override
	public final void copyTo(SystemArray array, int index)
	{
		items.copyTo(array, index);
	}

	@Override
	public final Object getSyncRoot()
	{
		return this;
	}

	@Override
	public final EntryCollection<Element5> getEnumerator()
	{
		return items.getEnumerator();
	}

	@Override
	public Iterator iterator() {
		return getEnumerator();
	}

	@Override
	public ItemCollection getNonGenericEnumerator() {
		return getEnumerator();
	}
}
