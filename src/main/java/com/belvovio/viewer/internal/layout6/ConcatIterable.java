/*
 * Presents two iterables as one collection that yields every item of the first and then every item
 * of the second. Each access method hands out a new ConcatIterator, so separate enumerations keep
 * separate positions.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.common.layout6.system.collections.Enumerator;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.ItemEnumerator;

import java.util.Iterator;

final class ConcatIterable<T> implements ItemCollection<T> {

	private final Iterable<T> first;
	private final Iterable<T> second;
	private java.lang.Class<T> elementType;

	public ConcatIterable(java.lang.Class<T> elementType, Iterable<T> first, Iterable<T> second) {
		this.elementType = elementType;
		this.first = first;
		this.second = second;
	}

	@Override
	public final ItemEnumerator<T> getEnumerator() {
		// The element type is passed on so the iterator can build a default item when it has no
		// source to read from.
		return new ConcatIterator<T>(elementType, first, second);
	}

	@Override
	public Enumerator asSequence() {
		return getEnumerator();
	}

	@Override
	public Iterator iterator() {
		return getEnumerator();
	}
}
