/*
 * Maps integer keys to weakly held objects, so a packed key can later recover its object without
 * keeping it from garbage collection. Registration and lookup synchronize on one lock.
 * Registration takes the next unused id from a wrapping counter and now and then sweeps out
 * entries whose objects were collected. Lookup also drops a dead entry it finds.
 */
package com.belvovio.viewer.internal.cache2;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class WeakRegistry {
    private final static HashMap<Integer, WeakReference<Object>> refs = new HashMap<>();
    private static final Object lock = new Object();
    private static int counter = 0;

    private static BigInteger putCount = BigInteger.ZERO;
    private static long lastCleanupTime = 0;

    /**
     * A sweep runs only when there are more than 100 entries and over 100 ms have passed since the
     * last sweep, which limits the scanning cost.
     */
    private static boolean isCleanupDue() {
        return refs.size() > 100 && System.currentTimeMillis() - lastCleanupTime > 100;
    }

    /**
     * Dead keys are gathered before any removal, because removing from the map while iterating
     * over its entry set would throw ConcurrentModificationException.
     */
    private static void purgeDeadRefs() {
        ArrayList<Integer> deadRefs = new ArrayList<>();
        for (Map.Entry<Integer, WeakReference<Object>> ref : refs.entrySet()) {
            if (ref.getValue().get() == null) {
                deadRefs.add(ref.getKey());
            }
        }
        for (Integer deadRef : deadRefs) {
            refs.remove(deadRef);
        }
        lastCleanupTime = System.currentTimeMillis();
    }

    private static Integer register(WeakReference<Object> ref) {
        synchronized (lock) {
            if (isCleanupDue()) {
                purgeDeadRefs();
            }
            Integer key;
            // Skips ids still in use, which matters once the counter has wrapped.
            do {
                key = nextId();
            } while (refs.containsKey(key));
            refs.put(key, ref);
            putCount = putCount.add(BigInteger.ONE);
            return key;
        }
    }

    private static int nextId() {
        // Called only under the lock; ids run 1, 2, … up to Integer.MAX_VALUE, then 0, 1, and so
        // on.
        if (counter == Integer.MAX_VALUE) {
            counter = 0;
        } else {
            counter++;
        }
        return counter;
    }

    public static int register(Object data) {
        if (data == null) {
            throw new ArgumentNullException2("data");
        }
        return register(new WeakReference<>(data));
    }

    public static Object lookup(int key) {
        synchronized (lock) {
            WeakReference<Object> ref = refs.get(key);
            if (ref == null) return null;
            Object result = ref.get();
            // Removing the collected entry frees its id for reuse.
            if (result == null) {
                refs.remove(key);
            }
            return result;
        }
    }
}
