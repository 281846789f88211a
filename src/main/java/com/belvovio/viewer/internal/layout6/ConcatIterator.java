/*
 * Walks the first iterator to its end and then the second, and treats a null iterable as empty.
 * The state field records the phase: -1 before the first hasNext call, 0 while on the first
 * sequence, and 1 after switching to the second. next reads from whichever iterator hasNext last
 * selected, so hasNext must run before each next.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.ItemEnumerator;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

final class ConcatIterator<T> implements ItemEnumerator<T> {

	private final Iterator<T> firstIterator;
	private final Iterator<T> secondIterator;
	private Iterator<T> current;
	private int state;
	private java.lang.Class<T> elementType;

	public ConcatIterator(java.lang.Class<T> elementType, Iterable<T> first, Iterable<T> second) {
		state = -1;
		this.elementType = elementType;
		firstIterator = first != null ? first.iterator() : null;
		secondIterator = second != null ? second.iterator() : null;
	}

	@Override
	public final void close() {
	}

	@Override
	public final boolean hasNext() {
		if (state == -1)
		{
			state = 0;
			current = firstIterator;
		}

		boolean hasNext = (current != null) && current.hasNext();
		// Once on the second sequence, its answer is final. While on the first sequence, a true
		// answer returns at once and a false one falls through to the switch.
		if (hasNext || state == 1)
		{
			return hasNext;
		}

		// First sequence is exhausted: continue with the second one.
		state = 1;
		current = secondIterator;

		return (current != null) && current.hasNext();
	}

	@Override
	public final T next() {
		if (current != null)
		{
			return current.next();
		}

		// When there is no current iterator, such as before the first hasNext call, this returns a
		// new instance of the element type instead of an item.
		return (T) TypeHelper.createInstance(elementType);
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void reset() {
		current = null;
	}
}
