/*
 * Keeps an ordered list of CharBufferSlice items that grows through ListUtil and is read by index.
 * totalLength adds up the char array length of every item, and getLast and getLastFormat read from
 * the final item.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class ElementList2
{
	private ArrayList<CharBufferSlice> items = new ArrayList<CharBufferSlice>();

	final CharBufferSlice getLast()
	{
		// On an empty list the index is -1, so the ArrayList lookup throws
		// IndexOutOfBoundsException.
		return get(items.size() - 1);
	}

	final void add(CharBufferSlice element)
	{
		ListUtil.add(items, element);
	}

	final void clear()
	{
		items.clear();
	}

	final int size()
	{
		return items.size();
	}

	final int totalLength()
	{
		int index = 0;
		for(int i = 0; i < items.size(); i++)
			index += get(i).getChars().length;
		return index;
	}

	final BinaryKey getLastFormat()
	{
		return getLast().getLocation().getOwner().getFormat();
	}

	final CharBufferSlice get(int index)
	{
		return items.get(index);
	}
}
