/*
 * Ordered, index-addressable list of EmbeddedResource2 items with an optional byte array attached;
 * clear empties both.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class NodeList2 implements Iterable<EmbeddedResource2>
{
	public NodeList2()
	{
	}

	private ArrayList<EmbeddedResource2> items = new ArrayList<>();

	public int getCount()
	{
		return items.size();
	}

	public EmbeddedResource2 getItem(int index)
	{
		return items.get(index);
	}

	public Iterator<EmbeddedResource2> iterator()
	{
		return items.iterator();
	}

	public void add(EmbeddedResource2 element)
	{
		ListUtil.add(items, element);
	}

	public void removeAt(int index)
	{
		items.remove(index);
	}

	public void clear()
	{
		items.clear();
		data = null;
	}

	/**
	 * Linear scan that returns the first item whose id matches, or null when none does.
	 */
	public EmbeddedResource2 findById(String id)
	{
		for (EmbeddedResource2 item : items)
		{
			if (StringUtil.areEqual(item.getId(), id))
			{
				return item;
			}
		}

		return null;
	}

	/**
	 * Items are deep-copied and the byte array is duplicated, so the copy shares neither with this
	 * list. getData and setData, by contrast, pass the array reference itself.
	 */
	public NodeList2 copy()
	{
		NodeList2 copy = new NodeList2();
		for (EmbeddedResource2 item : this)
		{
			copy.add(item.deepCopy());
		}

		if (data != null)
		{
			copy.data = new byte[data.length];
			System.arraycopy(data, 0, copy.data, 0, data.length);
		}

		return copy;
	}

	private byte[] data;

	final byte[] getData()
	{
		return data;
	}

	final void setData(byte[] value)
	{
		data = value;
	}
}
