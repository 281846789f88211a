/*
 * Keeps an ordered list of ShortTable items that callers can count, index and iterate; adding
 * items is package-private.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class PointD implements Iterable<ShortTable> {

	private ArrayList<ShortTable> items = new ArrayList<ShortTable>();

	public int getCount() {
		return items.size();
	}

	public ShortTable get(int index) {
		// An index outside 0 to getCount()-1 throws IndexOutOfBoundsException from ArrayList.
		return items.get(index);
	}

	@Override
	public Iterator<ShortTable> iterator() {
		return items.iterator();
	}

	final void add(ShortTable item) {
		ListUtil.addItem(items, item);
	}
}
