/*
 * Maps keys to weakly held values on top of the lock-guarded DiagonalPaintContext, so entries
 * don't keep their values alive. get returns null once a value is collected, and count and values
 * skip collected entries. purge drops the entries whose values are gone. count, values and purge
 * walk the map without taking its lock.
 */
package com.belvovio.viewer.internal.memory.allocation;

import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.imaging.core.ps.internal.Exceptions.ArgumentNullException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Map that holds its values through weak references.
 */
public class PathOperation<TKey, TValue> {

    /**
     * Each value is wrapped in a WeakReference, so the map alone never prevents garbage
     * collection.
     */
    private final DiagonalPaintContext<TKey, WeakReference<TValue>> map = new DiagonalPaintContext<TKey, WeakReference<TValue>>();

    public final int count() {
        // Counts only references that are not yet cleared, so the result can be lower than the
        // number of stored entries.
        int count = 0;
        for (WeakReference<TValue> element : map.values()) {
            TValue value = element.get();
            if (value != null) {
                count++;
            }
        }

        return count;
    }

    public final Iterable<TValue> values() {
        // Each iterator from this view takes its own snapshot of the references when it is
        // created.
        return new LiveValues(map.values());
    }

    public final void clear() {
        map.clear();
    }

    public final void put(TKey key, TValue value) {
        // Null is refused because a null value from get already means the entry is absent or
        // collected.
        if (value == null) {
            throw new ArgumentNullException();
        }

        // Storing an existing key replaces its previous reference.
        map.store(key, new WeakReference<TValue>(value));
    }

    public final boolean remove(TKey key) {
        return map.remove(key);
    }

    public final TValue get(TKey key) {
        WeakReference<TValue> value = map.find(key);
        // Returns null both for a missing key and for a collected value, and callers cannot tell
        // the two apart.
        return value != null ? value.get() : null;
    }

    final void purge() {
        // Keys are gathered first and removed afterwards, because removing entries while iterating
        // a HashMap's entry set would throw ConcurrentModificationException.
        List<TKey> keysToRemove = new ArrayList<TKey>(map.size());

        for (Map.Entry<TKey, WeakReference<TValue>> entry : map) {
            if (entry.getValue().get() == null) {
                keysToRemove.add(entry.getKey());
            }
        }

        for (TKey key : keysToRemove) {
            map.remove(key);
        }
    }

    private static class LiveValues<TValue> implements Iterable<TValue> {

        private final Collection<WeakReference<TValue>> source;

        LiveValues(Collection<WeakReference<TValue>> source) {
            this.source = source;
        }

        @Override
        public Iterator<TValue> iterator() {
            return new Iterator<TValue>() {

                int index = -1;

                // The snapshot is fixed when the iterator is created, so later puts and removals
                // are not seen.
                WeakReference<TValue>[] snapshot = source.toArray(new WeakReference[0]);

                TValue current = null;

                @Override
                public boolean hasNext() {
                    // A null snapshot marks an exhausted iterator, so further calls return false.
                    if (snapshot == null) {
                        return false;
                    }

                    // Skip collected and disposed values.
                    for (index = index + 1; index < snapshot.length; index++) {
                        TValue value = snapshot[index].get();
                        // Besides collected values, values that are DisposableResource instances
                        // reporting getDisposed as true are skipped as well.
                        if (value != null && (!(value instanceof DisposableResource) || !((DisposableResource) value).getDisposed())) {
                            current = value;
                            return true;
                        }
                    }

                    current = null;
                    snapshot = null;
                    return false;
                }

                @Override
                public TValue next() {
                    // Returns the value found by the last hasNext. Calling next twice without
                    // hasNext returns the same value again, so hasNext must come before each next.
                    if (current != null) {
                        return current;
                    }

                    throw new NoSuchElementException();
                }

                @Override
                public void remove() {
                    // The view is read-only.
                    throw new UnsupportedOperationException();
                }
            };
        }
    }
}
