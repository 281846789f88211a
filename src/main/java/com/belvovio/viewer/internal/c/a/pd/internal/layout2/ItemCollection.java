/*
 * Holds paint items in insertion order. It adds at the end and offers first, last, size and
 * iteration. first and last return null on an empty collection instead of throwing, so callers
 * must check the result.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout2;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.paint.PaintItem;

import java.util.Iterator;

public class ItemCollection implements Iterable<PaintItem> {
	private ObjectList<PaintItem> items = new ObjectList<PaintItem>();

	public void add(PaintItem paItem) {
		// Appending means first returns the earliest added item and last the newest.
		items.addLast(paItem);
	}

	public PaintItem first() {
		if (items.size() == 0) {
			return null;
		}
		return items.getFirstValue();
	}

	public PaintItem last() {
		if (items.size() == 0) {
			return null;
		}
		return items.getLastValue();
	}

	public void clear() {
		items.clearAll();
	}

	public ElementIterator elementIterator() {
		return this.items.iterator();
	}

	public Enumerator<PaintItem> genericIterator() {
		return this.items.iterator();
	}

	public int size() {
		return this.items.size();
	}

	@Override
	public Iterator iterator() {
		// Returns a raw Iterator backed by the same enumerator as genericIterator.
		return this.genericIterator();
	}
}
