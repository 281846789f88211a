package com.belvovio.viewer;

import com.belvovio.viewer.caching.Cache;
import com.belvovio.viewer.caching.InMemoryCache;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.NullLogger;

/**
 * The settings of a {@link Viewer}: the cache for rendering results and the logger.
 */
public class ViewerSettings {
    private final Cache cache;
    private final ILogger logger;

    /**
     * Creates settings without a cache and without a logger.
     */
    public ViewerSettings() {
        this(InMemoryCache.INSTANCE, NullLogger.INSTANCE);
    }

    /**
     * Creates settings with a cache and without a logger.
     *
     * @param cache the cache for rendering results.
     */
    public ViewerSettings(final Cache cache) {
        this(cache, NullLogger.INSTANCE);
    }

    /**
     * Creates settings with a cache and a logger.
     *
     * @param cache  the cache for rendering results.
     * @param logger the logger.
     */
    public ViewerSettings(final Cache cache, final ILogger logger) {
        if (cache == null) {
            throw new IllegalArgumentException("cache");
        }
        if (logger == null) {
            throw new IllegalArgumentException("logger");
        }
        this.cache = cache;
        this.logger = logger;
    }

    /**
     * Gets the cache for rendering results.
     *
     * @return the cache.
     */
    public Cache getCache() {
        return this.cache;
    }

    /**
     * Gets the logger.
     *
     * @return the logger.
     */
    public ILogger getLogger() {
        return this.logger;
    }
}
