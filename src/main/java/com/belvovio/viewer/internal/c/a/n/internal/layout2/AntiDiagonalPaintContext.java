package com.belvovio.viewer.internal.c.a.n.internal.layout2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.IndexOutOfRangeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
An iterable dictionary for the attributes of an element.
*/
public class AntiDiagonalPaintContext implements Iterable<ArchiveException>
{
	private Element2 host;
	private List<ArchiveException> elements;

	public AntiDiagonalPaintContext(Element2 host)
	{
		this.host = host;
		this.elements = new ArrayList<>();
	}

	public boolean contains(String key)
	{
		int index = this.indexOf(key);
		return index != -1;
	}

	/**
	 * An existing key has its value replaced in place, keeping its position. A new key is
	 * appended, so set never creates duplicates.
	 */
	public void set(String key, String value)
	{
		int index = this.indexOf(key);
		if (index == -1)
		{
			this.elements.add(new ArchiveException(key, value));
		}
		else
			this.elements.get(index).setValue(value);
	}

	/**
	 * A missing key throws IndexOutOfRangeException instead of returning null, so check contains
	 * first.
	 */
	public String get(String key)
	{
		int index = this.indexOf(key);
		if (index == -1)
			throw new IndexOutOfRangeException(key);
		else
			return this.elements.get(index).getValue();
	}

	public int size()
	{
		return elements.size();
	}

	/**
	 Returns an iterator over the attribute entries.
	*/
	@Override
	public Iterator<ArchiveException> iterator()
	{
		return this.elements.iterator();
	}

	/**
	 Takes a key and returns the index where it can be found.
	 Return -1 if no such entry exists.

	 @param key Key to search for.
	 @return Int Index, or -1.
	 */
	private int indexOf(String key)
	{
		// Linear search where the first matching name wins.
		int n = this.size();
		for (int i = 0; i < n; ++i)
			if (StringUtils.equalsMode(this.elements.get(i).getName(), key, (short)5))
				return i;

				return -1;
	}

	public void clear()
	{
		this.elements.clear();
	}
}
