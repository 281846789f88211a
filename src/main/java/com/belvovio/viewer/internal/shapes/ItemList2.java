/*
 * Stores DrawState2 records in a list where each record's style field is its slot position and
 * null entries mark cleared slots. insert and findOther append and assign the slot, remove writes
 * a record back at its stored slot, and update clears a slot without shifting others. toSnapshot
 * turns the list into a TextBase, and copyCollection copies it record by record.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.system.StringUtils;
import com.belvovio.viewer.internal.shapes.core.system.collections.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;

class ItemList2 implements RecordCollection4
{
	private ArrayList items = new ArrayList();

	@Override
	public DrawState2 getRecord(int imageId)
	{
		return (DrawState2)items.get(imageId);
	}

	@Override
	public String nameAt(int imageId)
	{
		return ((DrawState2)items.get(imageId)).name;
	}

	@Override
	public void insert(DrawState2 item)
	{
		// The new slot is the current list size: with 3 entries, the item gets style 3 and lands
		// at index 3.
		item.size++;
		item.style = items.size();
		ListUtils.add(items, item);
	}

	@Override
	public void remove(DrawState2 item)
	{
		// If style is 5 and the list holds 3 entries, two nulls fill slots 3 and 4 and the item
		// goes to slot 5. A smaller style overwrites that slot.
		if (item.style == items.size())
		{
			ListUtils.add(items, item);
		}
		else if (item.style > items.size())
		{
			int currentSize = item.style - items.size();
			for (; currentSize > 0; currentSize--)
			{
				ListUtils.add(items, (Object) null);
			}
			ListUtils.add(items, item);
		}
		else
		{
			items.set(item.style, item);
		}
	}

	@Override
	public DrawState2 findByName(final String imageName)
	{
		// Scanning from the end returns the highest-slot record with the name, and null slots are
		// skipped.
		for (int idx = items.size() - 1; idx > -1; idx--)
		{
			if (items.get(idx) != null
				&& StringUtils.isEqual(((DrawState2)items.get(idx)).name, imageName))
			{
				return (DrawState2)items.get(idx);
			}
		}
		return null;
	}

	@Override
	public DrawState2 replace(DrawState2 item)
	{
		return findByName(item.name);
	}

	@Override
	public DrawState2 findOther(String imageName)
	{
		// No lookup happens: a new record with the name is always created and appended.
		DrawState2 item = new DrawState2(imageName, 1);
		item.style = items.size();
		ListUtils.add(items, item);
		return item;
	}

	@Override
	public void update(DrawState2 imageTransformer)
	{
		// Nulling the slot keeps the list length and every other record's slot unchanged. A
		// negative style is ignored.
		if (imageTransformer.style > -1)
		{
			items.set(imageTransformer.style, null);
		}
	}

	@Override
	public void removeAt(int index)
	{
		// ArrayList.remove shifts later entries down by one, unlike update, which keeps positions.
		items.remove(index);
	}

	@Override
	public int getSize()
	{
		return items.size();
	}

	@Override
	public long capacity()
	{
		return items.size();
	}

	@Override
	public int count()
	{
		return items.size();
	}

	@Override
	public boolean isEmpty()
	{
		return false;
	}

	public TextBase toSnapshot()
	{
		int remainder = items.size();
		if (remainder < 1)
		{
			return new TextBase();
		}
		// The array has 32 spare slots past the current entries. Records keep their positions,
		// nulls become free slots in freeNodes, and itemsCount counts only non-null records.
		DrawState2[] arrItems = new DrawState2[remainder + 32];
		HashMap nameToDescriptor = new HashMap(arrItems.length);
		int itemsCount = 0;
		IndexTracker freeNodes = new IndexTracker(16);
		for (int pos = 0; pos < remainder; pos++)
		{
			DrawState2 item = (DrawState2)items.get(pos);
			if (item == null)
			{
				freeNodes.markEmpty(pos);
			}
			else
			{
				// Only the lowest-slot visible record per name enters the map.
				if (item.isVisible() && nameToDescriptor.get(item.name) == null)
				{
					nameToDescriptor.put(item.name, item);
				}
				arrItems[pos] = item;
				itemsCount++;
			}
		}
		return new TextBase(arrItems, nameToDescriptor, itemsCount, freeNodes);
	}

	@Override
	public RecordCollection4 copyCollection()
	{
		ItemList2 snapshot = new ItemList2();

		int lineCount = items.size();
		snapshot.items.ensureCapacity(lineCount);
		for (int pos = 0; pos < lineCount; pos++)
		{
			DrawState2 item = (DrawState2)items.get(pos);
			// Null slots are copied as null so that slot positions match the source.
			ListUtils.add(snapshot.items, item == null ? null : item.copy());
		}
		return snapshot;
	}
}
