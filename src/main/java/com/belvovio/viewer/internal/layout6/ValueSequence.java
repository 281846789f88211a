package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.ItemEnumerator;

import java.util.Iterator;

/**
 * Base for package sequences that can be used in a for-each loop; each iterator() call asks the
 * subclass for a new enumerator.
 */
public abstract class ValueSequence<T> implements Iterable<T> {
	protected ValueSequence() {
	}

	abstract ItemEnumerator<T> createIterator();

	@Override
	public final Iterator<T> iterator() {
		return createIterator();
	}
}
