/*
 * Caches values by key through weak references held in a SynchronizedMap, so the garbage collector
 * may reclaim a value while its entry remains. Reads treat a cleared reference as absent and
 * remove its entry: get does this for one key, while countLiveEntries and purgeCollected sweep the
 * whole map. liveValues yields only values that are still reachable and, for DisposableObject2
 * instances, not yet disposed.
 */
package com.belvovio.viewer.internal.memory2;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing3.DisposableObject2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public class WeakCache<TKey, TValue> {
    private final SynchronizedMap<TKey, WeakReference<TValue>> store;

    public WeakCache() {
        store = new SynchronizedMap();
    }

    public final int countLiveEntries() {
        int liveCount = 0;
        List<TKey> keysToRemove = new LinkedList<TKey>();

        // Keys are gathered first and removed after the loop, because removing through the map
        // while iterating its HashMap entry set would make the iterator fail.
        for (Map.Entry<TKey, WeakReference<TValue>> entry : store) {
            if (entry.getValue().get() != null) {
                liveCount++;
            } else {
                keysToRemove.add(entry.getKey());
            }
        }

        for (TKey i : keysToRemove) {
            store.remove(i);
        }

        return liveCount;
    }

    public final Iterable<TValue> liveValues() {
        return new WeakCache.LiveIterable<TValue>(store.values());
    }

    public final void clear() {
        store.clear();
    }

    public final void put(TKey key, TValue value) {
        if (value == null) {
            // Null is refused because a null referent could not be told apart from a value that
            // was collected.
            throw new ArgumentNullException();
        }

        store.putEntry(key, new WeakReference<TValue>(value));
    }

    public final boolean remove(TKey key) {
        return store.remove(key);
    }

    public final TValue get(TKey key) {
        WeakReference<TValue> weakValue = store.peek(key);
        if (weakValue != null) {
            TValue value = weakValue.get();
            // A cleared reference means the value was collected, so its stale entry is dropped and
            // null is returned, the same as for a missing key.
            if (value == null)
                store.remove(key);

            return value;
        }
        return null;
    }

    final void purgeCollected() {
        List<TKey> keysToRemove = new ArrayList<TKey>(store.size());
        for (Map.Entry<TKey, WeakReference<TValue>> kv : store) {
            if (kv.getValue().get() == null) {
                keysToRemove.add(kv.getKey());
            }
        }

        for (TKey i : keysToRemove) {
            store.remove(i);
        }
    }

    private static class LiveIterable<TValue> implements Iterable<TValue> {
        private final Collection<WeakReference<TValue>> refs;

        LiveIterable(Collection<WeakReference<TValue>> refs) {
            this.refs = refs;
        }

        @Override
        public Iterator<TValue> iterator() {
            return new Iterator<TValue>() {
                int index = -1;

                // The references are copied when the iterator is created, so later puts and
                // removes do not affect this pass.
                private WeakReference<TValue>[] refArray = (WeakReference<TValue>[]) refs.toArray(new WeakReference[0]);
                private TValue nextValue = null;

                @Override
                public boolean hasNext() {
                    if (refArray == null) {
                        return false;
                    }

                    // Every call moves past the current element, so callers must call next between
                    // hasNext calls or values are skipped; next does not advance and returns the
                    // value found here.
                    index++;
                    for (; index < refArray.length; ++index) {
                        Object value = refArray[index].get();
                        if (value instanceof DisposableObject2 && ((DisposableObject2) value).getDisposed()) {
                            value = null;
                        }

                        if (value != null) {
                            this.nextValue = (TValue) value;
                            return true;
                        }
                    }
                    nextValue = null;
                    // Nulling the array makes later hasNext calls return false at once.
                    refArray = null;
                    return false;
                }

                @Override
                public TValue next() {
                    if (nextValue == null) {
                        throw new NoSuchElementException();
                    }

                    return nextValue;
                }

                @Override
                public void remove() {
                    throw new UnsupportedOperationException();
                }
            };
        }
    }
}
