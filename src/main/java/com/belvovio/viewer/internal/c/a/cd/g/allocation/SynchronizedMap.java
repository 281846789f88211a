/*
 * Wraps a HashMap so that lookups share a read lock and mutations take the write lock of one
 * ReadWriteGuard. Every locked method releases its lock in a finally block, so an exception from
 * the map cannot leave the guard held.
 */
package com.belvovio.viewer.internal.c.a.cd.g.allocation;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.components.common.shared.support.utilities.ReadWriteGuard;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SynchronizedMap<TKey, TValue> implements Iterable<Map.Entry<TKey, TValue>> {
    private final HashMap<TKey, TValue> map = new HashMap<TKey, TValue>();
    private final ReadWriteGuard lock = new ReadWriteGuard();

    public final int size() {
        return map.size();
    }


    public final Collection<TValue> values() {
        return map.values();
    }

    /**
     * Returns null both for an absent key and for a key mapped to null; use containsKey to tell
     * the two apart.
     */
    public final TValue get(TKey key) {
        lock.lockRead();
        try {
            return map.get(key);
        } finally {
            lock.unlockRead();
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

    public final void put(TKey key, TValue value) {
        lock.lockWrite();
        try {
            // If the key already exists, its value is replaced.
            map.put(key, value);
        } finally {
            lock.unlockWrite();
        }
    }

    public final boolean remove(TKey key) {
        lock.lockWrite();
        try {
            // HashMap.remove returns the old value, so removing a key that was mapped to null
            // reports false even though the entry is gone.
            return map.remove(key) != null;
        } finally {
            lock.unlockWrite();
        }
    }

    /**
     * Behaves the same as get, under the same read lock.
     */
    public TValue peek(TKey key) {
        lock.lockRead();
        try
        {
            return map.get(key);
        } finally {
            lock.unlockRead();
        }
    }


    /**
     * Returns true once put completes, and false only when put throws ArgumentException2.
     */
    public final boolean tryPut(TKey key, TValue value) {
        try {
            put(key, value);
            return true;
        } catch (ArgumentException2 ignored) {
            return false;
        }
    }

    @Override
    public Iterator<Map.Entry<TKey, TValue>> iterator() {
        return this.map.entrySet().iterator();
    }
}
