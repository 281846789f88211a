/*
 * An enumerator and iterable with no elements: hasNext always reports false, next always throws
 * NoSuchElementException, remove is unsupported, and reset and dispose do nothing.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tiling;

import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;

import java.util.NoSuchElementException;

public class EmptyIterator<T> implements BufferIterable<T>, Enumerator<T> {
	@Override
	public final T next() {
		throw new NoSuchElementException("Cannot get current value from empty iterator.");
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	@Override
	public final boolean hasNext() {
		return false;
	}

	@Override
	public final Enumerator<T> iterator() {
		// Handing out this same instance works because it keeps no position or other state that
		// separate iterations would need.
		return this;
	}

	@Override
	public final void reset() {
	}

	@Override
	public final void dispose() {
	}

}
