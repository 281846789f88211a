/*
 * Maps keys to values held only through WeakReference, so a cached value can be garbage-collected
 * once nothing else refers to it, leaving an entry whose reference reads null. Such dead entries
 * stay in the map until removeCollected drops them; countLive and liveValues skip them as they
 * read. liveValues iterates over a snapshot of the references taken when each iterator is created.
 * It also skips values that are ResourceBase instances already disposed.
 */
package com.belvovio.viewer.internal.c.a.cd.g.allocation;

import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * A cache which holds its values through weak references.
 *
 */
public class WeakCache<TKey, TValue> {
    private final SynchronizedMap<TKey, WeakReference<TValue>> entries;
    public WeakCache() {
        entries=new SynchronizedMap<TKey, WeakReference<TValue>>();
    }
    public final int countLive() {
        int result = 0;
        // Counts references that have not been cleared but does not check disposal. The count can
        // therefore be higher than the number of values liveValues yields.
        for (WeakReference<TValue> ref : entries.values()) {
            if (ref.get() != null)
                result++;
        }
        return result;
    }
    
    public final Iterable<TValue> liveValues() {
        return new LiveValues<TValue>(entries.values());
    }
    
    public final void clear() {
        entries.clear();        
    }

    public final void put(TKey key, TValue value) {
        // A stored null would be indistinguishable from a collected value, so null is refused.
        if (value == null)
            throw new ArgumentNullException2();
        entries.put(key, new WeakReference<TValue>(value));
    }
    
    /**
     * Removes the entry with the specified key from the {@link WeakCache}.
     * @param key the key of the entry to remove
     * @return the result of the removal
     */
    public final boolean containsKey(TKey key) {
        return entries.remove(key);
    }

    /**
     * Removes all dead entries from this collection.
     */
    final void removeCollected() 
    {
        // Dead keys are gathered first and removed in a second pass, so the map is not changed
        // while it is being iterated.
        ArrayList<TKey> deadEntries = new ArrayList<TKey>(entries.size());

        for (Map.Entry<TKey, WeakReference<TValue>> item : entries) {
            if (item.getValue().get() == null) {
                deadEntries.add(item.getKey());
            }
        }
        for (TKey regionId : deadEntries) {
            entries.remove(regionId);
        }
    }
    
    private static class LiveValues<TValue> implements Iterable<TValue> {
        private final Collection<WeakReference<TValue>> source;
        
        LiveValues(Collection<WeakReference<TValue>> values) {
            source = values;
        }
        
        @Override
        public java.util.Iterator<TValue> iterator() {
            return new java.util.Iterator<TValue>() {
                int index = -1;
                WeakReference<TValue>[] snapshot = (WeakReference<TValue>[]) source
                        .toArray(new WeakReference[0]);
                TValue current = null;

                // hasNext does the advancing, and next only returns the value found by the last
                // hasNext. Each next must follow exactly one hasNext, as in a for-each loop; an
                // extra hasNext call moves past a value.
                @Override
                public boolean hasNext() {
                    // After the end is reached the snapshot is dropped, so further calls return
                    // false at once.
                    if (snapshot == null)
                        return false;

                    // skip collected and disposed values
                    for (index++; index < snapshot.length; index++) {
                        TValue tmp = snapshot[index].get();
                        if (tmp != null) {
                            if (tmp instanceof ResourceBase) {
                                ResourceBase disp = (ResourceBase) tmp;
                                if (disp.getDisposed())
                                    continue;
                            }
                            current = tmp;
                            return true;
                        }
                    }

                    current = null;
                    snapshot = null;
                    return false;
                }

                @Override
                public TValue next() {
                    return current;
                }

                @Override
                public void remove() {
                    throw new UnsupportedOperationException();
                }
            };
        }
        
    }
}
