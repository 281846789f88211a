package com.belvovio.viewer.internal.c.a.pd.internal.concurrent;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericCollection;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Synchronized dictionary.
 *
 * @param <TKey>   The type of the key.
 * @param <TValue> The type of the value.
 */
public class SynchronizedDictionary<TKey, TValue> extends SynchronizedCollection<DictionaryEntry2<TKey, TValue>> implements Enumerable<DictionaryEntry2<TKey, TValue>> {
	/**
	 * The dictionary.
	 */
	protected Dictionary3<TKey, TValue> dictionary;

	/**
	 * Initializes a new instance of the SynchronizedDictionary class.
	 */
	public SynchronizedDictionary() {
		// Fair lock: waiting threads acquire in roughly arrival order, so a steady stream of
		// readers cannot starve writers.
		super(new Dictionary3<TKey, TValue>(), new ReentrantReadWriteLock(true));
		// The cast holds because inner is exactly the Dictionary3 passed to super.
		this.dictionary = (Dictionary3<TKey, TValue>) this.inner;
	}

	/**
	 * Initializes a new instance of the SynchronizedDictionary class.
	 *
	 * @param capacity The capacity.
	 */
	public SynchronizedDictionary(int capacity) {
		super(new Dictionary3<TKey, TValue>(capacity), new ReentrantReadWriteLock(true));
		this.dictionary = (Dictionary3<TKey, TValue>) this.inner;
	}

	/**
	 * Initializes a new instance of the SynchronizedDictionary class.
	 *
	 * @param dictionary The dictionary.
	 */
	public SynchronizedDictionary(LookupDictionary<TKey, TValue> dictionary) {
		// The given dictionary is wrapped, not copied, so changes made to it directly bypass this
		// lock.
		super(dictionary, new ReentrantReadWriteLock(true));
		this.dictionary = (Dictionary3<TKey, TValue>) this.inner;
	}

	/**
	 * Gets value from the dictionary.
	 *
	 * @param key The key.
	 * @return The value of type TValue.
	 */
	public final TValue getValue(TKey key) {
		// A missing key and a key mapped to null both give null; use tryGetValue or containsKey to
		// tell them apart.
		this.lock.readLock().lock();
		try {
			// The single-slot array serves as the out parameter that tryGetValue writes into.
			Object[] value = new Object[] { null };
			this.dictionary.tryGetValue(key, value);
			return (TValue) value[0];
		} finally {
			this.lock.readLock().unlock();
		}
	}

	/**
	 * Sets value in the dictionary.
	 *
	 * @param key   The key.
	 * @param value The value.
	 */
	public final void setValue(TKey key, TValue value) {
		// ReentrantReadWriteLock does not upgrade a read lock, so a thread that already holds this
		// lock's read lock blocks here forever.
		this.lock.writeLock().lock();
		try {
			this.dictionary.set_Item(key, value);
		} finally {
			this.lock.writeLock().unlock();
		}
	}

	/**
	 * Adds a value with the specified key, or replaces the existing value.
	 *
	 * @param key   The key.
	 * @param value The value.
	 */
	public final void addOrUpdate(TKey key, TValue value) {
		// The containsKey check and the write happen under one write lock, so no other writer can
		// insert the key in between.
		this.lock.writeLock().lock();
		try {
			if (dictionary.containsKey(key)) {
				this.dictionary.set_Item(key, value);
			} else {
				this.dictionary.addItem(key, value);
			}
		} finally {
			this.lock.writeLock().unlock();
		}
	}

	/**
	 * Determines whether the dictionary contains the specified key.
	 *
	 * @param key The key.
	 * @return true if dictionary contains the specified key; otherwise, false.
	 */
	public final boolean containsKey(TKey key) {
		this.lock.readLock().lock();
		try {
			return this.dictionary.containsKey(key);
		} finally {
			this.lock.readLock().unlock();
		}
	}

	/**
	 * Determines whether the dictionary contains the specified value.
	 *
	 * @param value The value.
	 * @return true if dictionary contains the specified value; otherwise, false.
	 */
	public final boolean containsValue(TValue value) {
		this.lock.readLock().lock();
		try {
			return this.dictionary.containsValue(value);
		} finally {
			this.lock.readLock().unlock();
		}
	}

	/**
	 * Removes specified key and value from the dictionary.
	 *
	 * @param key The key.
	 * @return True if specified value has been removed; otherwise, false.
	 */
	public final boolean removeByKey(TKey key) {
		this.lock.writeLock().lock();
		try {
			return this.dictionary.removeItemByKey(key);
		} finally {
			this.lock.writeLock().unlock();
		}
	}

	/**
	 * Gets the keys.
	 *
	 * @return The keys.
	 */
	public final GenericCollection<TKey> getKeys() {
		// The view shares this dictionary's lock, so its operations exclude writers here and the
		// other way round.
		return new SynchronizedCollection<TKey>(this.dictionary.getKeys(), this.lock);
	}

	/**
	 * Gets the values.
	 *
	 * @return The values.
	 */
	public final GenericCollection<TValue> getValues() {
		// Uses the same shared lock as getKeys.
		return new SynchronizedCollection<TValue>(this.dictionary.getValues(), this.lock);
	}

	/**
	 * Tries to get the value associated with the specified key from the dictionary.
	 *
	 * @param key    The key.
	 * @param value  The value.
	 * @return true if dictionary contains key/value pair with the specified key; otherwise false.
	 */
	public final boolean tryGetValue(TKey key, TValue[] value) {
		// The read lock covers only the lookup; another thread may replace the value as soon as
		// this returns.
		this.lock.readLock().lock();
		try {
			return this.dictionary.tryGetValue(key, value);
		} finally {
			this.lock.readLock().unlock();
		}
	}
}
