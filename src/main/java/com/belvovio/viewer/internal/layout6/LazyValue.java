/*
 * Computes a value from the given task on first request and then caches it, using double-checked
 * locking on a volatile field so that threads calling at the same time all get one result.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.exceptions.ArgumentNullException3;

final class LazyValue<T> {

	private final Object lock = new Object();
	private ResultTask<T> supplier;
	private volatile T value;

	public LazyValue(ResultTask<T> source) {
		if (source == null) {
			throw new ArgumentNullException3(StringDecoder.decode(new byte[] {}));
		}
		this.supplier = source;
	}

	final void ensureInitialized() {
		if (value == null) {
			synchronized (lock) {
				if (value == null) {
					value = supplier.getResult();
					// Drops the task once its result is stored, so this holder no longer keeps it
					// reachable.
					supplier = null;
				}
			}
		}
	}

	public final T getValue() {
		ensureInitialized();
		return value;
	}
}
