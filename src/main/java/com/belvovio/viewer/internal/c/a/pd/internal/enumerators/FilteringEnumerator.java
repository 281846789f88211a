package com.belvovio.viewer.internal.c.a.pd.internal.enumerators;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc0;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Lazy;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;

/**
 * This utility class enumerates an {@link Enumerable}, skipping the elements
 * rejected by a predicate and casting the others to the common element type.
 * The underlying enumerator is created on first use.
 * 
 * @see Enumerable
 */
public class FilteringEnumerator<T, E> implements Enumerator<E> {
	private final AsyncFunc1<T, E> selector;
	private final AsyncFunc1<T, Boolean> predicate;
	/**
	 * Lazy, so source.iterator() runs only on the first hasNext, next, reset or dispose call, not
	 * when the enumerator is built.
	 */
	private Lazy<Enumerator<T>> lazySource;
	/**
	 * The accepted element read by hasNext() and not yet returned by next().
	 */
	private T current;
	private boolean hasCurrent;

	/**
	 * Instantiates a new instance of {@link FilteringEnumerator}.
	 * 
	 * @param source
	 *            an object implementing {@code Enumerable<T>}.
	 * @param selector
	 *            the selector casting input values <code>T</code> to the common
	 *            enumerable element type <code>E</code>.
	 * @param predicate
	 *            the predicate used to filter input values.
	 */
	public FilteringEnumerator(final Enumerable<T> source, AsyncFunc1<T, E> selector, AsyncFunc1<T, Boolean> predicate) {
		this.lazySource = new Lazy<Enumerator<T>>(new AsyncFunc0<Enumerator<T>>() {
			private Enumerator<T> createEnumerator() {
				return source.iterator();
			}

			@Override
			public Enumerator<T> invoke() {
				return createEnumerator();
			}
		});
		this.selector = selector;
		this.predicate = predicate;
	}

	/**
	 * Instantiates a new instance of {@link FilteringEnumerator}.
	 * 
	 * @param source
	 *            an object implementing {@code Enumerable<T>}.
	 * @param selector
	 *            the selector casting input values <code>T</code> to the common
	 *            enumerable element type <code>E</code>.
	 */
	public FilteringEnumerator(Enumerable<T> source, AsyncFunc1<T, E> selector) {
		// The default predicate accepts every element, so only the selector shapes the output.
		this(source, selector, new AsyncFunc1<T, Boolean>() {
			private boolean accept(T o) {
				return true;
			}

			@Override
			public Boolean invoke(T o) {
				return accept(o);
			}
		});
	}

	@Override
	public void dispose() {
		// If nothing has been read yet, this creates the source enumerator just to dispose it.
		lazySource.getValue().dispose();
	}

	@Override
	public boolean hasNext() {
		boolean hasNext = hasCurrent || lazySource.getValue().hasNext();
		if (hasNext && !hasCurrent) {
			// Testing the predicate reads an element from the source enumerator.
			T item = lazySource.getValue().next();
			if (!predicate.invoke(item)) {
				// Recurses once for each rejected element until one is accepted or the source
				// ends.
				return hasNext();
			}
			current = item;
			hasCurrent = true;
		}
		return hasNext;
	}

	@Override
	public void reset() {
		hasCurrent = false;
		current = null;
		lazySource.getValue().reset();
	}

	@Override
	public E next() {
		// The selector runs on each element returned here, never on elements the predicate
		// rejected in hasNext().
		if (!hasNext()) {
			return selector.invoke(lazySource.getValue().next());
		}
		T item = current;
		hasCurrent = false;
		current = null;
		return selector.invoke(item);
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
