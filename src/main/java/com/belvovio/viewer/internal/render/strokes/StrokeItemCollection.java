package com.belvovio.viewer.internal.render.strokes;

import java.util.Iterator;

/**
 * An ordered item collection that can be extended at either end and drained through its iterators.
 */
public interface StrokeItemCollection
{

	void addFirst(final StrokeItem item);

	void addLast(final StrokeItem item);

	/**
	 * StrokeItemList returns copies of each item rather than sharing them.
	 */
	StrokeItemCollection copy();

	/**
	 * Can be iterated in a loop and thereby item can be removed.
	 */
	Iterator<StrokeItem> iterator();

	/**
	 * Can be iterated in a loop and thereby item can be removed.
	 */
	Iterator<StrokeItem> descendingIterator();

	int size();
}
