package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Filtered iterator which will always return values based on matching given predicate
 */
final class FilteredIterator<T> extends SingleValueIterator<T> {

	private final IndexedList<T> source;
	private final Predicate<T> predicate;
	private int index;
	private java.lang.Class<T> elementType;

	/**
	 * Create filtered iterator with predicate
	 *
	 * @param elementType Type of the items
	 * @param source Sequence to be filtered
	 * @param predicate Given predicate to be matched
	 */
	public FilteredIterator(java.lang.Class<T> elementType, IndexedList<T> source, Predicate<T> predicate) {
		this.elementType = elementType;
		this.source = source;
		this.predicate = predicate;
	}

	@Override
	public boolean hasNext() {
		T item;
		while (index < source.size()) {
			item = source.getAt(index++);
			if (predicate.accept(item)) {
				setCurrent(item);
				return true;
			}
		}

		return false;
	}

	@Override
	public void reset() {
		index = -1;
		setCurrent((T) TypeHelper.createInstance(elementType));
	}
}
