package com.belvovio.viewer.internal.postscript.interpreter;

import com.belvovio.viewer.internal.core.engine.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;

/**
 * Enumerator over the elements of an {@link ArraySegment}.
 *
 */
public class ArraySegmentEnumerator<T> implements Enumerator<T> {

	private final ArraySegment<T> segment;

	private int index;

	/**
	 * Initializes a new instance of the {@link ArraySegmentEnumerator} class.
	 *
	 * @param subArray
	 *            The sub array.
	 */
	public ArraySegmentEnumerator(ArraySegment<T> subArray) {
		if (subArray == null) {
			throw new ArgumentNullException("subArray");
		}
		this.segment = subArray;
		reset();

	}

	/**
	 * Gets the current element in the collection.
	 *
	 * @return The current element.
	 */
	@Override
	public final T next() {
		// Reads the current index without advancing. Before the first hasNext the index is -1, and
		// the read throws.
		return segment.getElement(this.index);
	}

	/**
	 * Goes to the next element in the collection.
	 *
	 * @return true if the enumerator has been successfully moved to the next element; otherwise false.
	 */
	@Override
	public final boolean hasNext() {
		// hasNext is the call that advances, so each call moves on by one element. Calling it
		// twice between reads skips an element.
		this.index++;
		return this.index < this.segment.getLength();
	}

	/**
	 * Resets the enumerator.
	 */
	@Override
	public final void reset() {
		// Starting at -1 makes the first hasNext land on element 0.
		this.index = -1;
	}

	@Override
	public final void dispose() {
		// nothing
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
