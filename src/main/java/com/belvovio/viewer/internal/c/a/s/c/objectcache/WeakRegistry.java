/*
 * Maps int keys to weak references, so a handle can name an object without keeping it alive.
 * register wraps the object and asks allocateKey for a free key. lookup resolves a key and drops
 * the entry once its referent is gone, and unregister removes an entry outright. Each of these
 * paths touches the map only while holding the one static lock.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectcache;

import com.belvovio.viewer.internal.core.shared.system.exceptions.ArgumentNullException3;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class WeakRegistry {
    private static final HashMap<Integer, WeakReference<Object>> entries = new HashMap<Integer, WeakReference<Object>>();
    private static final Object lock = new Object();
    private static int counter = 0;
    private static BigInteger registrations = BigInteger.ZERO;
    private static long lastPurgeTime = 0L;

    private static boolean needsCleanup() {
        // Purging runs only when the map holds over 100 entries and more than 100 ms have passed
        // since the last purge, so allocateKey does not scan the map on every call.
        return entries.size() > 100 && (System.currentTimeMillis() - lastPurgeTime) > 100L;
    }

    // Drops entries whose referents have been garbage collected.
    private static void purgeCollected() {
        // Keys are gathered first and removed afterwards, because removing inside the entrySet
        // loop would throw ConcurrentModificationException.
        ArrayList<Integer> collected = new ArrayList<Integer>();
        for (Map.Entry<Integer, WeakReference<Object>> entry : entries.entrySet()) {
            if (entry.getValue().get() == null) {
                collected.add(entry.getKey());
            }
        }
        for (Integer key : collected) {
            entries.remove(key);
        }
        lastPurgeTime = System.currentTimeMillis();
    }

    private static Integer allocateKey(WeakReference<Object> reference) {
        synchronized (lock) {
            Integer key;
            if (needsCleanup()) {
                purgeCollected();
            }
            // Skips keys still in the map, which matters once the counter has wrapped and low keys
            // may still be live.
            do {
                key = nextKey();
            } while (entries.containsKey(key));
            entries.put(key, reference);
            registrations = registrations.add(BigInteger.ONE);
            return key;
        }
    }

    private static int nextKey() {
        // The first call yields 1; after Integer.MAX_VALUE the counter wraps to 0, so keys stay
        // non-negative.
        if (counter == Integer.MAX_VALUE) {
            counter = 0;
        } else {
            counter++;
        }
        return counter;
    }

    public static int register(Object data) {
        if (data == null) {
            throw new ArgumentNullException3("data");
        }
        return allocateKey(new WeakReference<Object>(data));
    }

    public static Object lookup(int key) {
        synchronized (lock) {
            WeakReference<Object> reference = entries.get(key);
            if (reference == null) {
                return null;
            }
            Object data = reference.get();
            // A cleared reference is removed here, so a stale key does not wait for the next
            // purge.
            if (data == null) {
                entries.remove(key);
            }
            return data;
        }
    }

    public static void unregister(Integer key) {
        synchronized (lock) {
            entries.remove(key);
        }
    }
}
