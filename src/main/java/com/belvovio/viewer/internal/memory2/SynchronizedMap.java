/*
 * Wraps a HashMap with a reader-writer lock. Lookups take the read lock so they can run together,
 * and mutations take the write lock so they run alone; every lock is released in a finally block
 * even if the map throws. size, values and iterator read the map without any lock, so a caller
 * that uses them while other threads write must coordinate on its own.
 */
package com.belvovio.viewer.internal.memory2;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.imaging.internal.threading.ReaderWriterLock;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SynchronizedMap<TKey, TValue> implements Iterable<Map.Entry<TKey, TValue>> {
    private final HashMap<TKey, TValue> map;
    private final ReaderWriterLock lock;

    public SynchronizedMap() {
        map = new HashMap();
        lock = new ReaderWriterLock();
    }

    public final int size() {
        return map.size();
    }

    public final Collection<TValue> values() {
        return map.values();
    }

    public final TValue get(TKey key) {
        lock.enterReadLock();
        try {
            return map.get(key);
        } finally {
            lock.exitReadLock();
        }
    }

    public final void put(TKey key, TValue value) {
        lock.enterWriteLock();
        try {
            map.put(key, value);
        } finally {
            lock.exitWriteLock();
        }
    }

    public final void clear() {
        lock.enterWriteLock();
        try {
            map.clear();
        } finally {
            lock.exitWriteLock();
        }
    }

    public final boolean containsKey(TKey key) {
        lock.enterReadLock();
        try {
            return map.containsKey(key);
        } finally {
            lock.exitReadLock();
        }
    }

    public final void putEntry(TKey key, TValue value) {
        lock.enterWriteLock();
        try {
            map.put(key, value);
        } finally {
            lock.exitWriteLock();
        }
    }

    /**
     * Returns true only when a non-null value was removed; a missing key, or a key mapped to null,
     * gives false.
     */
    public final boolean remove(TKey key) {
        lock.enterWriteLock();
        try {
            return map.remove(key) != null;
        } finally {
            lock.exitWriteLock();
        }
    }

    public TValue peek(TKey key) {
        lock.enterReadLock();
        try {
            return map.get(key);
        } finally {
            lock.exitReadLock();
        }
    }

    /**
     * Returns false only if putEntry throws ArgumentException. Otherwise the value is stored,
     * replacing any earlier value for the key, and true is returned.
     */
    public final boolean tryPut(TKey key, TValue value) {
        boolean result;
        try {
            putEntry(key, value);
            result = true;
        } catch (ArgumentException err) {
            result = false;
        }

        return result;
    }

    @Override
    public Iterator<Map.Entry<TKey, TValue>> iterator() {
        return map.entrySet().iterator();
    }
}
