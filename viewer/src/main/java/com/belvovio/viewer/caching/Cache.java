package com.belvovio.viewer.caching;

import java.util.List;

/**
 * Storage for rendering results, so that a document is converted once and later requests are
 * served from the stored results. Keys are built by {@link CacheKeys}.
 */
public interface Cache {
    /**
     * Gets a stored value. A value stored from an {@link java.io.InputStream} or a byte array can
     * be read back as either; the caller closes a stream it gets. Returns the value, or null when
     * nothing of that type is stored under the key.
     */
    <T> T get(String key, Class<T> clazz);

    /**
     * Stores a value under a key, replacing any value stored before. A stream is read to its end
     * and its content stored; the caller keeps ownership of the stream.
     */
    void set(String key, Object value);

    /**
     * Gets the keys that start with the given filter.
     */
    List<String> getKeys(String filter);
}
