/*
 * Hands out integer handles for objects and resolves them back without keeping the objects alive,
 * holding each one behind a WeakReference in a static map. Map access from register and resolve
 * goes through lock. Before taking the next free counter value, registration purges dead entries
 * once the map is large enough.
 */
package com.belvovio.viewer.internal.cache.slice;

import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
 * Maps integer handles to weakly referenced objects.
 * Entries whose objects were collected are purged from time to time.
 */
class WeakHandleTable {

    private static final HashMap<Integer, WeakReference<Object>> handles = new HashMap<>();
    private static final Object                                  lock    = new Object();

    private static int      counter         = 0;              // used for incrementing integer
    private static BigInteger totalRegistered = BigInteger.ZERO;
    private static long     lastCleanupTime = 0;

    // region handles cleanup

    private static boolean needsPurge() {
        // Purging runs only with more than 100 entries and more than 100 ms since the last purge.
        // Because lastCleanupTime starts at 0, the first check passes on size alone.
        return handles.size() > 100 && (System.currentTimeMillis() - lastCleanupTime) > 100;
    }

    private static void purge() {
        // Dead keys are gathered first and removed afterwards, because removing from handles while
        // iterating its entry set would throw.
        ArrayList<Integer> flushList = new ArrayList<>();

        for (Map.Entry<Integer, WeakReference<Object>> kv : handles.entrySet()) {
            Object data = kv.getValue().get();
            if (data == null) {
                flushList.add(kv.getKey());
            }
        }

        for (Integer key : flushList) {
            handles.remove(key);
        }

        lastCleanupTime = System.currentTimeMillis();
    }

    // endregion

    private static Integer registerReference(WeakReference<Object> reference) {
        Integer handle;

        synchronized (lock) {
            if (needsPurge())
                purge();

            // Counter values that are still in use after a wrap are skipped.
            do {
                handle = nextId();
            } while (handles.containsKey(handle));

            handles.put(handle, reference);

            totalRegistered = totalRegistered.add(BigInteger.ONE);
        }

        return handle;
    }

    private static int nextId() {
        // Handles count up from 1, and the counter wraps to 0 after Integer.MAX_VALUE.
        if (counter == Integer.MAX_VALUE) {
            counter = 0;
        } else {
            counter++;
        }

        return counter;
    }

    public static int register(Object data) {
        if (data == null)
            throw new ArgumentNullException2("data");

        Integer handle = registerReference(new WeakReference<>(data));
        return handle;
    }

    public static Object resolve(int handle) {
        synchronized (lock) {
            WeakReference reference = handles.get(handle);
            if (reference == null)
                return null;

            Object data = reference.get();
            // A handle whose object was collected is removed during lookup and reported as null.
            if (data == null)
                handles.remove(handle);

            return data;
        }
    }
}
