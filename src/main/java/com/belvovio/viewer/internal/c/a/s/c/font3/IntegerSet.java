package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.core.shared.runtime.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import java.util.Iterator;

/** 
 * Unordered collection of integer values.
 */
public class IntegerSet implements Enumerable<Integer> {
	private boolean sealed;
	private final Dictionary2<Integer, Integer> membership;

	public IntegerSet() {
		this.membership = new Dictionary2<Integer, Integer>();
	}

	/**
	 * The value is stored as both key and value. Membership is tested by key only.
	 */
	public final void add(int v) {
		this.membership.addItem(v, v);
	}

	public final boolean contains(int v) {
		return this.membership.containsKey(v);
	}

	public final void clear() {
		this.membership.clear();
	}

	@Override
	public final EntryCollection<Integer> getEntries() {
		return this.membership.getEntries().getEntryCollection();
	}

	public final void unseal() {
		this.sealed = false;
	}

	public final void seal() {
		this.sealed = true;
	}

    /// <summary>
    /// Returns an enumerator that iterates through the collection.
    /// </summary>
    /// <returns>
    /// An enumerator that can be used to iterate through the collection.
    /// </returns>
	@Override
	public ItemCollection toItemCollection() {
		// Returns the same entries that getEntries gives.
		return this.getEntries();
	}

    /// <summary>
    /// Returns an enumerator that iterates through a collection.
    /// </summary>
    /// <returns>
    /// An <see cref="T:java.util.Iterator"></see> object that can be used to iterate through the collection.
    /// </returns>
	@Override
	public Iterator iterator() {
		// Iteration walks the same entries as getEntries, in dictionary order rather than
		// insertion order.
		return this.getEntries();
	}
}
