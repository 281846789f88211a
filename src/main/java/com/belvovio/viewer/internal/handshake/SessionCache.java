package com.belvovio.viewer.internal.handshake;

import com.belvovio.viewer.internal.c.a.a.c.misc.ByteArrayConverter;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.collections.HashTable;

import java.util.Iterator;

/**
 * Static cache keyed by the hex string of the session id; every access goes through lock.
 */
public class SessionCache {
    static final Object lock = new Object();
    static HashTable cache = new HashTable();

    /**
     * Store
     *
     * @param host      Peer name (a.k.a. target host)
     * @param sessionId Session id
     */
    public static void store(String host, byte[] sessionId) {
        synchronized (lock) {
            String hexStr = ByteArrayConverter.toHexString(sessionId);

            BlendSpec entry = (BlendSpec) cache.lookup(hexStr);

            // A known id for the same host is only renewed; for a different host the old entry is
            // disposed and replaced.
            if (entry == null) {
                cache.add2(hexStr, new BlendSpec(host, sessionId));
            } else {
                if (StringUtils.areEqual(entry.getTargetHost(), host)) {
                    entry.keepAlive();
                } else {
                    // session ids collide,
                    // replace the existing entry
                    entry.dispose();
                    cache.removeKey(hexStr);
                    cache.add2(hexStr, new BlendSpec(host, sessionId));
                }
            }
        }
    }

    /**
     * Load
     *
     * @param host Peer name (a.k.a. target host)
     * @return Session id (null if not found)
     */
    public static byte[] load(String host) {
        synchronized (lock) {
            // Linear scan over all entries; the first valid one for the host wins, and expired
            // entries are skipped but not removed.
            Iterator iterator = cache.getValues().iterator();
            while (iterator.hasNext()) {
                BlendSpec entry = (BlendSpec) iterator.next();
                if (StringUtils.areEqual(entry.getTargetHost(), host) && entry.isValid()) {
                    entry.keepAlive();

                    return entry.getSessionId();
                }
            }
            // Session entry not found
            return null;
        }
    }

    /**
     * Finds the cache entry of a connection's session
     *
     * @param connection Connection state
     * @param validate   Validate entry
     * @return Session cache entry
     */
    private static BlendSpec findEntry(OneArgOperation connection, boolean validate) {
        // Callers must hold lock, since an invalid entry may be removed from the shared cache
        // here.
        if (connection == null)
            return null;

        byte[] sessionId = connection.getSessionId();

        // The connection has no session id
        if (sessionId == null || sessionId.length == 0)
            return null;

        String sessionIdStr = ByteArrayConverter.toHexString(sessionId);
        BlendSpec entry = (BlendSpec) cache.lookup(sessionIdStr);

        // The session is not in the cache
        if (entry == null)
            return null;

        // Trying to reuse the same session id for a different
        // client connection is not valid
        if (!StringUtils.areEqual(connection.getSettings().getTargetHost(), entry.getTargetHost()))
            return null;

        // Validate entry
        if (validate && !entry.isValid()) {
            // Delete invalid session id from the cache
            entry.dispose();
            cache.removeKey(sessionIdStr);

            // Invalid
            return null;
        }

        return entry;
    }

    /**
     * Updates the cache entry of a connection from the connection
     *
     * @param connection Connection state
     * @return True if a cache entry was found
     */
    public static boolean remove(OneArgOperation connection) {
        // Nothing is deleted; the connection's state is copied into its entry, which is then
        // renewed.
        synchronized (lock) {
            // Validation is skipped, so an expired entry is still updated.
            BlendSpec entry = findEntry(connection, false);

            if (entry == null)
                return false;

            entry.copyFrom(connection);

            entry.keepAlive();

            return true;
        }
    }

    /**
     * Updates a connection from its validated cache entry
     *
     * @param connection Connection state
     * @return True if a valid cache entry was found
     */
    public static boolean refresh(OneArgOperation connection) {
        synchronized (lock) {
            // Invalid entries are purged here, so a refresh can shrink the cache.
            BlendSpec entry = findEntry(connection, true);

            if (entry == null)
                return false;

            entry.copyTo(connection);

            entry.keepAlive();

            return true;
        }
    }
}
