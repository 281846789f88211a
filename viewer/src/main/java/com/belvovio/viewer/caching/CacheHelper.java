package com.belvovio.viewer.caching;

import com.belvovio.viewer.licensing.PageCountLimiter;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.results.ViewInfo;

/**
 * Helpers over a {@link Cache}.
 */
public final class CacheHelper {
    private CacheHelper() {
    }

    /**
     * Gets the page count from the cached view info, limited as a document's page count is. Returns
     * the number of pages that may be rendered, or 0 when no view info is cached.
     */
    public static int getCachedPageCount(Cache cache) {
        if (cache == null) {
            return 0;
        }
        try {
            ViewInfo viewInfo = cache.get(CacheKeys.getViewInfoKey(), ViewInfo.class);
            return viewInfo == null || viewInfo.getPages() == null ? 0 : PageCountLimiter.limit(viewInfo.getPages().size());
        } catch (RuntimeException ex) {
            ViewerLogger.warning(ex, "e1c3a2b0f7d4 - {}", ex.getMessage());
            return 0;
        }
    }

    /**
     * Stores a value, logging instead of failing when the cache cannot store it. Returns true when
     * the value was stored.
     */
    public static boolean trySet(Cache cache, String key, Object value) {
        if (cache == null || value == null) {
            return false;
        }
        try {
            cache.set(key, value);
            return true;
        } catch (RuntimeException ex) {
            ViewerLogger.warning(ex, "5b9d0c7e2a61 - {}", ex.getMessage());
            return false;
        }
    }
}
