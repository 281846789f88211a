/*
 * Yields every element of first, then every element of second, as one sequence. Each iterator call
 * asks both inner iterables for their iterators at once. The returned iterator holds one fetched
 * element in pending, flagged by hasPending, so hasNext can look ahead without losing it.
 */
package com.belvovio.viewer.internal.records2;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class ConcatIterable implements Iterable  {
		
	final Iterable first;
	final Iterable second;

	ConcatIterable(Iterable first, Iterable second) {
		super();
		this.first = first;
		this.second = second;
	}

	@Override
	public Iterator iterator() {
		return new Iterator() {
			final Iterator firstIterator = first.iterator();
			final Iterator secondIterator = second.iterator();
			boolean hasPending = false;
			Object pending;
			@Override
			public void remove() {
			}
			@Override
			public boolean hasNext() {
				// Calling hasNext twice fetches at most one element, because advance returns early
				// while an element is pending.
				return advance();
			}
			@Override
			public Object next() {
				if (!hasPending) {
					advance();
				}
				if (hasPending) {
					hasPending = false;
					return pending;
				} else {
					// Reached only when both inner iterators are exhausted.
					throw new NoSuchElementException();
				}
			}
			private boolean advance() {
				if (hasPending) {
					return true;
				}
				if (firstIterator.hasNext()) {
					pending = firstIterator.next();
					hasPending = true;
					return true;
				}
				if (secondIterator.hasNext()) {
					pending = secondIterator.next();
					hasPending = true;
					return true;
				}
				return false;
			}
		};
	}
}
