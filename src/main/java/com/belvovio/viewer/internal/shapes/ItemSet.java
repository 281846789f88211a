/*
 * Holds an array of cell ranges, each with a sheet index, for an owner context, and builds unions
 * as new ItemSets without writing to either operand's array. unionItems subtracts each incoming
 * range from every existing range and keeps the distinct pieces. It then appends the incoming
 * ranges whole. Finally, mergeItems groups everything by sheet index and merges overlapping areas
 * within each sheet.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.core.collections.ListUtils;
import java.util.ArrayList;

public class ItemSet
{
	final RenderContext2 owner;
	CellRange2[] items;

	ItemSet(RenderContext2 owner, CellRange2[] items)
	{
		this.owner = owner;
		this.items = items;
	}

	public int getCount()
	{
		// A null array counts as an empty set.
		return items == null ? 0 : items.length;
	}
	
	public CellRange2[] getItems()
	{
		return items;
	}
	
	public ItemSet union(ItemSet list)
	{
	   // list must be non-null. Only its array is used, and the result keeps this set's owner.
	   return unionItems(list.items);
	}

	public ItemSet unionItems(CellRange2[] otherItems)
	{
		// When either side is null, the other array is reused rather than copied, so the new set
		// shares it.
		if (otherItems == null)
			return new ItemSet(owner, items);

		if (items == null)
			return new ItemSet(owner, otherItems);

		ArrayList newItems = new ArrayList();

		// Remainders of existing ranges come first. A piece is skipped when one with the same
		// sheet index and the same area is already collected.
		for (int i = 0; i < otherItems.length; i++)
		{
			addUnique(newItems, items, otherItems[i]);
		}
		// Incoming ranges are appended unchanged after the remainders.
		for (int i = 0; i < otherItems.length; i++)
			newItems.add(otherItems[i]);
		newItems = mergeItems(newItems);

		CellRange2[] newItemz = new CellRange2[newItems.size()];
		for (int i = 0; i < newItems.size(); i++)
			newItemz[i] = (CellRange2) newItems.get(i);

		return new ItemSet(owner, newItemz);
	}

	// add unique items into list
	private void addUnique(ArrayList result, CellRange2[] list, CellRange2 val)
	{
		for (int i = 0; i < list.length; i++)
		{
			ArrayList subtractedRanges = list[i].subtract(val);
			for (int k = 0; k < subtractedRanges.size(); k++)
			{
				CellRange2 rangeVal = (CellRange2) subtractedRanges.get(k);
				boolean exists = false;
				for (int t = 0; t < result.size(); t++)
				{
					CellRange2 rangeResult = (CellRange2) result.get(t);

					if (rangeResult.sheetIndex == rangeVal.sheetIndex && rangeResult.getArea().sameAs(rangeVal.getArea()))
					{
						exists = true;
						break;
					}

				}
				if (!exists)
					result.add(rangeVal);
			}
		}
	}

	// Merges the areas of ranges that share a sheet index.
	private static ArrayList mergeItems(ArrayList list)
	{

		// Null and one-element lists are returned as they are. Otherwise, the input list is
		// emptied as its ranges are consumed.
		if (list == null || list.size() <= 1)
			return list;

		ArrayList newList2 = new ArrayList();

		while (list.size() > 0)
		{
			ArrayList subtracted = new ArrayList();

			CellRange2 range0 = (CellRange2) list.get(0);

			ListUtils.add(subtracted, range0.getArea());

			list.remove(0);

			for (int k = 0; k < list.size(); k++)
			{
				CellRange2 range = (CellRange2) list.get(k);
				if (range.sheetIndex == range0.sheetIndex)
				{
					ListUtils.add(subtracted, range.area);
					// Decrementing k keeps the loop on the element that slides into the removed
					// slot.
					list.remove(k);
					k--;
				}
			}
			CellRangeOps.mergeOverlapping(subtracted);
			for (int i = 0; i < subtracted.size(); i++)
			{
				CellArea rg = (CellArea) subtracted.get(i);
				// Each merged area is wrapped again with the group's sheet index, so the output is
				// grouped by sheet in order of first appearance.
				newList2.add(new CellRange2(rg, range0.sheetIndex));
			}
		}

		return newList2;
	}

}
