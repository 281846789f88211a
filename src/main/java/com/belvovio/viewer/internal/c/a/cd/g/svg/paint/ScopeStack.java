package com.belvovio.viewer.internal.c.a.cd.g.svg.paint;

import com.belvovio.viewer.internal.c.a.cd.g.e.dictionary.KeyNotFoundException2;
import com.belvovio.viewer.internal.shaded.vendor.drawing.core.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * Each scope is a dictionary. put writes only to the newest scope, while containsKey2 and get
 * search every scope in the list's iteration order.
 */
class ScopeStack<K, V> {
	private ItemList<Dictionary2<K, V>> scopes = new ItemList<Dictionary2<K, V>>();

	/**
	 * Pushes a scope.
	 */
	public final void pushScope() {
		scopes.addItem(new Dictionary2<K, V>());
	}

	/**
	 * Pops the top scope.
	 */
	public final void popScope() {
		// Requires at least one pushed scope; with none the index would be -1.
		scopes.removeAt(scopes.size() - 1);
	}

	/**
	 * Determines whether the stack contains the specified key within any scope level.
	 */
	public final boolean containsKey2(K key) {
		Iterator<Dictionary2<K, V>> iterator = scopes.iterator();
		try {
			while (iterator.hasNext()) {
				if (iterator.next().containsKey(key)) {
					return true;
				}
			}
			return false;
		} finally {
			// Runs on every exit, including the early return, so a disposable iterator is always
			// released.
			if (TypeHelper.canCast(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}

	/**
	 * Adds a key to the top scope.
	 */
	public final void put(K key, V value) {
		scopes.get_Item(scopes.size() - 1).addItem(key, value);
	}

	/**
	 * Gets the value from the first scope that contains the key. Throws
	 * {@link KeyNotFoundException2} if no scope contains it.
	 */
	public final V get(K key) {
		Iterator<Dictionary2<K, V>> iterator = scopes.iterator();
		try {
			while (iterator.hasNext()) {
				Dictionary2<K, V> scope = iterator.next();
				if (scope.containsKey(key)) {
					return scope.get_Item(key);
				}
			}
		} finally {
			if (TypeHelper.canCast(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		throw new KeyNotFoundException2("Key not found: " + key.toString());
	}
}
