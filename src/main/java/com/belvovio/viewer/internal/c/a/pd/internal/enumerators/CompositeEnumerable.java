package com.belvovio.viewer.internal.c.a.pd.internal.enumerators;

import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;

/**
 * This utility class chains several {@link Enumerable} objects into one
 * enumerable, casting their elements to a common element type and
 * optionally filtering them.
 * 
 * @see Enumerable
 */
public class CompositeEnumerable<E> implements Enumerable<E> {
	/**
	 * Holds enumerators rather than enumerables. Each add() wraps its source once, and every
	 * ChainedEnumerator returned by iterator() works on these same instances, so they share one
	 * position.
	 */
	private final GenericList<Enumerator<E>> sources;

	/**
	 * Instantiates a new instance of {@link CompositeEnumerable}.
	 */
	public CompositeEnumerable() {
		sources = new GenericList<Enumerator<E>>();
	}

	/**
	 * Instantiates a new instance of {@link CompositeEnumerable} from
	 * {@link Enumerable}.
	 * 
	 * @param enumerable
	 *            an object implementing {@code Enumerable<E>}.
	 */
	public CompositeEnumerable(Enumerable<E> enumerable) {
		// A null predicate means no filtering; add() then supplies an accept-all predicate.
		this(enumerable, null);
	}

	/**
	 * Instantiates a new instance of {@link CompositeEnumerable} from
	 * {@link Enumerable} filtering input values by the passed predicate.
	 * 
	 * @param enumerable
	 *            an object implementing {@code Enumerable<E>}.
	 * @param predicate
	 *            the predicate used to filter input values. Can be null if
	 *            filtering is not required.
	 */

	public CompositeEnumerable(Enumerable<E> enumerable, AsyncFunc1<E, Boolean> predicate) {
		this();

		// Identity selector: the source element type is already E, so no conversion is needed.
		add(enumerable, new AsyncFunc1<E, E>() {
			@Override
			public E invoke(E o) {
				return o;
			}
		}, predicate);
	}

	/**
	 * Adds specified enumerable to the underlying collection casting elements
	 * to the common enumerable element type.
	 * 
	 * @param enumerable
	 *            an object implementing {@code Enumerable<T>}.
	 * @param selector
	 *            the selector casting input values <code>T</code> to the common
	 *            enumerable element type <code>E</code>.
	 */

	public <T> void add(Enumerable<T> enumerable, AsyncFunc1<T, E> selector) {
		add(enumerable, selector, null);
	}

	/**
	 * Adds specified enumerable to the underlying collection casting elements
	 * to the common enumerable element type and filtering input values by the
	 * passed predicate.
	 * 
	 * @param enumerable
	 *            an object implementing {@code Enumerable<T>}.
	 * @param selector
	 *            the selector casting input values <code>T</code> to the common
	 *            enumerable element type <code>E</code>.
	 * @param predicate
	 *            the predicate used to filter input values. Can be null if
	 *            filtering is not required.
	 */

	public <T> void add(Enumerable<T> enumerable, AsyncFunc1<T, E> selector, AsyncFunc1<T, Boolean> predicate) {
		// A null predicate goes to the two-argument constructor, which installs an accept-all
		// predicate, so FilteringEnumerator never holds a null predicate.
		FilteringEnumerator<T, E> filtering = predicate == null ? new FilteringEnumerator<T, E>(enumerable, selector)
				: new FilteringEnumerator<T, E>(enumerable, selector, predicate);
		// Sources are enumerated in the order they were added.
		sources.addItem(filtering);
	}

	@Override
	public Enumerator<E> iterator() {
		// The chained enumerator keeps a reference to this list, so sources added later are also
		// reached by enumerators already handed out.
		return new ChainedEnumerator<E>(sources);
	}
}
