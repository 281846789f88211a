/*
 * Keeps an ordered, editable list of ArcTo items in an IndexedList, a fresh VersionedList unless
 * one is passed in. The Object-typed list overrides inherited from TransitionCapable forward to
 * typed helpers: add goes to tryAdd, get to getItem and then itemAt, set to replaceAt and then
 * insertAt, and remove(int) to removeAt14. computeSpan reads the items in stored order to find the
 * smallest scale among those overlapping a time window.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;
import java.util.Comparator;
import java.util.Iterator;

public class ItemList2
	extends TransitionCapable {
	private final IndexedList<ArcTo> items;
	private final ExpressionField owner;

	ItemList2(final ExpressionField owner) {
		this.owner = owner;
		this.items = new VersionedList<ArcTo>();
	}

	ItemList2(final ExpressionField owner,
	          final IndexedList<ArcTo> items) {
		this.owner = owner;
		this.items = items;
	}

	/**
	 * Null is rejected with an exception. Any exception raised by the backing list's addItem is
	 * swallowed and reported as false, so add never propagates it.
	 */
	public final boolean tryAdd(final ArcTo item) {
		if (item == null) {
			throw new ArgumentNullException3(IW.a(new byte[]{}));
		}

		try {
			this.items.addItem(item);
			return true;
		} catch (Exception exception) {
			return false;
		}
	}

	@Override
	public final void clear() {
		this.items.clear();
	}

	@Override
	public final boolean contains(Object item) {
		// The cast means a non-null argument that is not an ArcTo throws ClassCastException
		// instead of returning false.
		return this.items.containsItem((ArcTo) item);
	}

	/**
	 * Returns 0 for an empty list, and 0 when the first item's min or the last item's max falls in
	 * (startTime, endTime]. The MIN_VALUE and MAX_VALUE sentinels are exempt from that check.
	 * Otherwise it returns the minimum scale of the overlapping items, or 0 if none overlaps.
	 */
	final double computeSpan(final DateValue startTime,
	                         final DateValue endTime) {
		if (this.size() == 0) {
			return 0.0;
		} else {
			DateValue firstMin = this.itemAt(0).getMin().copy();
			if (DateValue.notEquals(firstMin, DateValue.MIN_VALUE) && DateValue.greaterThan(firstMin, startTime) &&
					DateValue.lessThanOrEqual(firstMin, endTime)) {
				return 0.0;
			}

			DateValue lastMax = this.itemAt(this.size() - 1).getMax().copy();
			if (DateValue.notEquals(lastMax, DateValue.MAX_VALUE) && DateValue.greaterThan(lastMax, startTime) &&
					DateValue.lessThanOrEqual(lastMax, endTime)) {
				return 0.0;
			}

			Nullable<Double> nullable = new Nullable();

			// combine the scales of all items that overlap the range
			for (int i = 0; i < this.size(); ++i) {
				ArcTo item = this.itemAt(i);
				// The overlap test is inclusive at both ends. With start 10 and end 20, an item
				// spanning 20..30 counts and one spanning 21..30 does not.
				if (!DateValue.greaterThan(item.getMin(), endTime) && !DateValue.greaterThan(startTime, item.getMax())) {
					// The first overlapping item seeds the running minimum. Later ones lower it,
					// so scales 3 and 1.5 give 1.5.
					nullable = new Nullable(nullable.hasValue() ?
							MathHelper.min(nullable.getValue(), item.getScale()) :
							Double.valueOf(item.getScale()));
				}
			}

			nullable = nullable.copy();
			// No item touched the window, so the result falls back to 0.
			if (!nullable.hasValue()) {
				nullable = new Nullable(Double.valueOf(0.0));
			}

			return nullable.getValue();
		}
	}

	final ArcTo itemAt(final int index) {
		return this.items.getAt(index);
	}

	@Override
	public final int indexOf(Object item) {
		return this.items.indexOf5((ArcTo) item);
	}

	@Override
	final boolean isReadOnly() {
		return false;
	}

	@Override
	public Iterator<ArcTo> iterator() {
		return this.items.getIterator();
	}

	@Override
	public final boolean remove(Object item) {
		if (item == null) {
			throw new ArgumentNullException3(IW.a(new byte[]{}));
		} else {
			return this.items.removeItem((ArcTo) item);
		}
	}

	@Override
	final void removeAt(final int index) {
		this.items.removeAt(index);
	}

	final void insertAt(final int index,
	                    final ArcTo item) {
		// Writes through setAt, the same call replaceAt relies on to put the new item at the given
		// index.
		this.items.setAt(index, (ArcTo) item);
	}

	@Override
	public final int size() {
		return this.items.size();
	}

	public ArcTo getItem(int index) {
		return this.itemAt(index);
	}

	/**
	 * The item is read before removal, because afterwards the index would refer to the following
	 * element.
	 */
	public ArcTo removeAt14(int index) {
		ArcTo items = this.getItem(index);
		this.removeAt(index);
		return items;
	}

	/**
	 * The old value is captured first so it can be returned after the slot is overwritten.
	 */
	public ArcTo replaceAt(int index,
	                       ArcTo item) {
		ArcTo originalValue = this.getItem(index);
		this.insertAt(index, item);
		return originalValue;
	}

	@Override
	public void sort(Comparator comparator) {
		super.sort(comparator);
	}

	@Override
	Object getItem8(int index) {
		return this.itemAt(index);
	}

	@Override
	public Object remove(int index) {
		return this.removeAt14(index);
	}

	/**
	 * This cast, like those in add, contains and indexOf, throws ClassCastException for values
	 * that are not ArcTo.
	 */
	@Override
	public Object set(int index, Object value) {
		return this.replaceAt(index, (ArcTo) value);
	}

	@Override
	public Object get(int index) {
		return this.getItem(index);
	}

	@Override
	public boolean add(Object value) {
		return this.tryAdd((ArcTo) value);
	}
}
