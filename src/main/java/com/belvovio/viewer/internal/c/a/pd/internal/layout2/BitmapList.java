/*
 * Keeps an ordered list of paint sources with lenient removal and lookup. Removing an absent item,
 * or an index at or past the end, does nothing. Reading from an empty list returns null instead of
 * throwing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout2;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.paint.PaintSource;

import java.util.Iterator;

public class BitmapList implements Iterable<PaintSource> {
	private GenericList<PaintSource> bitmaps = new GenericList<PaintSource>();

	public PaintSource last() {
		// On an empty list, get returns null before the index -1 is used.
		return get(size() - 1);
	}

	public void add(PaintSource bm) {
		this.bitmaps.addItem(bm);
	}

	public void remove(PaintSource bm) {
		if (!this.bitmaps.containsItem(bm)) {
			return;
		}
		this.bitmaps.removeItem(bm);
	}

	public void removeAt(int index) {
		// Indexes at or past the end are ignored, but negative indexes reach the underlying list
		// unchecked.
		if (size() <= index) {
			return;
		}
		this.bitmaps.removeAt(index);
	}

	public void clear() {
		this.bitmaps.clear();
	}

	public PaintSource get(int index) {
		// The null return applies only to an empty list. On a non-empty list, an out-of-range
		// index goes straight to get_Item.
		if (size() <= 0) {
			return null;
		}
		return this.bitmaps.get_Item(index);
	}

	public ElementIterator elementIterator() {
		return this.bitmaps.iterator();
	}

	public Enumerator<PaintSource> genericIterator() {
		return this.bitmaps.iterator();
	}

	public int size() {
		return this.bitmaps.size();
	}

	@Override
	public Iterator iterator() {
		return genericIterator();
	}
}
