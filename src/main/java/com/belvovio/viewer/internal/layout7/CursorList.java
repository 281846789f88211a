/*
 * Keeps an ArrayList with a cursor index that starts at -1, meaning no current item; insertion,
 * removal and lookup move or check the cursor so it keeps pointing at an item.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class CursorList<T> implements Cloneable
{
	private ArrayList<T> items;
	private int currentIndex;

	/**
	 * On a non-empty list the item goes in at the cursor's position, pushing the current item
	 * right, and the index is bumped so the cursor still points at that same item.
	 */
	public final void insertAfterCurrent(final T t) {
		if (this.items.size() == 0) {
			this.appendAfterCurrent(t);
			return;
		}
		this.checkCurrent();
		this.items.add(this.currentIndex, t);
		++this.currentIndex;
	}

	/**
	 * Also covers the empty list: the cursor is then -1, which equals size - 1, so the item is
	 * appended and the cursor stays at -1.
	 */
	final void appendAfterCurrent(final T t) {
		if (this.currentIndex == this.items.size() - 1) {
			ListUtil.add(this.items, t);
			return;
		}
		this.items.add(this.currentIndex + 1, t);
	}

	final void removeCurrent() {
		this.checkCurrent();
		this.items.remove(this.items.get(this.currentIndex));
		// Removing the final item steps the cursor back; removing the only item leaves it at -1.
		if (this.currentIndex > this.items.size() - 1) {
			--this.currentIndex;
		}
	}

	final int getCurrentIndex() {
		return this.currentIndex;
	}

	final int getCount() {
		return this.items.size();
	}

	final T getItem(final int n) {
		this.checkCurrent();
		return this.items.get(n);
	}

	final boolean moveToItem(final T t) {
		final int index;
		if ((index = this.items.indexOf(t)) == -1) {
			return false;
		}
		this.currentIndex = index;
		return true;
	}

	private void checkCurrent() {
		if (this.currentIndex < 0 || this.currentIndex >= this.items.size()) {
			throw new IllegalStateException("There is no current object.");
		}
	}

	CursorList() {
		this.items = new ArrayList<T>();
		this.currentIndex = -1;
	}
}
