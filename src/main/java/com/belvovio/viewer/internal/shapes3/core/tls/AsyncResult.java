/*
 * Caches session data in a process-wide table keyed by the hex string of a session id. store adds
 * or refreshes an entry, retrieve returns an entry's id by host name, and update and consume match
 * a Bounds by its session id and target host, then copy data into or out of the entry. Every
 * public method holds the static lock, and find relies on its callers holding it.
 */
package com.belvovio.viewer.internal.shapes3.core.tls;

import com.belvovio.viewer.internal.arrays2.BinaryConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.common.dotnet.system.collections.Dictionary2;

import java.util.Iterator;

public class AsyncResult {
    static Dictionary2 cache;
    static final Object lock;

    public AsyncResult() {
    }

    public static void store(String name, byte[] data) {
        synchronized (lock) {
            String key = BinaryConverter.toHexString(data);
            // An existing entry under the same key is refreshed when its host matches; for another
            // host it is disposed and replaced, so each key keeps one entry.
            AbstractTextWalker walker = (AbstractTextWalker) cache.get_Item(key);
            if (walker == null) {
                cache.addItem(key, new AbstractTextWalker(name, data));
            } else if (StringUtil.equals(walker.getHostName(), name)) {
                walker.refresh();
            } else {
                walker.dispose();
                cache.removeItem(key);
                cache.addItem(key, new AbstractTextWalker(name, data));
            }
        }
    }

    /**
     * Returns the id of the first usable entry for name in the table's iteration order and
     * refreshes that entry, or returns null when nothing matches or the table is empty.
     */
    public static byte[] retrieve(String name) {
        synchronized (lock) {
            Iterator iterator = cache.getValues().iterator();

            AbstractTextWalker walker;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                walker = (AbstractTextWalker) iterator.next();
            } while (!StringUtil.equals(walker.getHostName(), name) || !walker.isUsable());

            walker.refresh();
            return walker.getId();
        }
    }

    /**
     * Returns null for a null Bounds, a null or empty session id, an unknown key or a host
     * mismatch; with consume set, an unusable entry is also disposed and evicted.
     */
    private static AbstractTextWalker find(Bounds boundedEntry, boolean consume) {
        if (boundedEntry == null) {
            return null;
        } else {
            byte[] data = boundedEntry.getSessionId();
            if (data != null && data.length != 0) {
                String key = BinaryConverter.toHexString(data);
                AbstractTextWalker walker = (AbstractTextWalker) cache.get_Item(key);
                if (walker == null) {
                    return null;
                } else if (!StringUtil.equals(boundedEntry.getClientSettings().getTargetHost(), walker.getHostName())) {
                    return null;
                } else if (consume && !walker.isUsable()) {
                    walker.dispose();
                    cache.removeItem(key);
                    return null;
                } else {
                    return walker;
                }
            } else {
                return null;
            }
        }
    }

    public static boolean update(Bounds boundedEntry) {
        synchronized (lock) {
            AbstractTextWalker walker = find(boundedEntry, false);
            if (walker == null) {
                return false;
            } else {
                walker.readFrom(boundedEntry);
                walker.refresh();
                return true;
            }
        }
    }

    public static boolean consume(Bounds boundedEntry) {
        synchronized (lock) {
            AbstractTextWalker walker = find(boundedEntry, true);
            if (walker == null) {
                return false;
            } else {
                walker.writeTo(boundedEntry);
                walker.refresh();
                return true;
            }
        }
    }

    static {
        cache = new Dictionary2();
        lock = new Object();
    }
}
