package com.belvovio.viewer.internal.memory.allocation;

import com.belvovio.viewer.internal.imaging.core.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.util.ReadWriteLocker;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Map whose lookups and updates are guarded by a read/write lock.
 */
public class DiagonalPaintContext<TKey, TValue> implements Iterable<Map.Entry<TKey, TValue>> {

    /**
     * The lock guards get, put, store, remove, clear and containsKey; size, values and iterator
     * bypass it.
     */
    private final HashMap<TKey, TValue> map = new HashMap<TKey, TValue>();
    private final ReadWriteLocker lock = new ReadWriteLocker();

    public final int size() {
        return map.size();
    }

    /**
     * Returns the live HashMap view, not a copy; iterating it while another thread writes can
     * throw ConcurrentModificationException.
     */
    public final Collection<TValue> values() {
        return map.values();
    }

    public final TValue get(TKey key) {
        lock.lockRead();
        try {
            return map.get(key);
        } finally {
            lock.unlockRead();
        }
    }

    /**
     * Same as store; both replace any existing value for the key.
     */
    public final void put(TKey key, TValue value) {
        lock.lockWrite();
        try {
            map.put(key, value);
        } finally {
            lock.unlockWrite();
        }
    }

    public final void clear() {
        lock.lockWrite();
        try {
            map.clear();
        } finally {
            lock.unlockWrite();
        }
    }

    public final boolean containsKey(TKey key) {
        lock.lockRead();
        try {
            return map.containsKey(key);
        } finally {
            lock.unlockRead();
        }
    }

    /**
     * Adds an item to the map, or updates the entry if the key is already in the map.
     * This method is thread-safe but does not guard enumeration.
     */
    public final void store(TKey key, TValue value) {
        lock.lockWrite();
        try {
            map.put(key, value);
        } finally {
            lock.unlockWrite();
        }
    }

    /**
     * Returns false both when the key is absent and when it mapped to null.
     */
    public final boolean remove(TKey key) {
        lock.lockWrite();
        try {
            return map.remove(key) != null;
        } finally {
            lock.unlockWrite();
        }
    }

    /**
     * Gets a value from the map using the specified key.
     * This method is thread-safe but does not guard enumeration.
     */
    public TValue find(TKey key) {
        lock.lockRead();
        try {
            return map.get(key);
        } finally {
            lock.unlockRead();
        }
    }

    /**
     * Adds an item to the map and returns a value that indicates whether the
     * operation succeeds; an ArgumentException yields false instead of being thrown.
     * This method is thread-safe but does not guard enumeration.
     */
    public final boolean tryPut(TKey key, TValue value) {
        try {
            store(key, value);
            return true;
        } catch (ArgumentException ex) {
            return false;
        }
    }

    @Override
    public Iterator<Map.Entry<TKey, TValue>> iterator() {
        // Unlocked live iterator, so the map must not be written during iteration;
        // PathOperation.purge collects keys before removing them for this reason.
        return map.entrySet().iterator();
    }
}
