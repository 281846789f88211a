/*
 * Process-wide holder of five caches. One instance is created eagerly when the class loads. Each
 * cache is built by its getter on first request and then returned on every later call. No method
 * here clears or replaces a cache once built, so what a cache holds lives as long as the class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class SharedCaches {
    private static SharedCaches instance = new SharedCaches();
    private PathRecord hintCache;
    private BrushRecord charCache;
    private MetricsCache metricsCache;
    private SubrCache subrCache;
    private StringCache stringCache;

    public static SharedCaches getInstance() {
        return instance;
    }

    public PathRecord getHintCache() {
        // The first call builds the PathRecord; later calls find it non-null and reuse it. The
        // other getters work the same way.
        if (this.hintCache == null) {
            this.hintCache = new PathRecord();
        }

        return this.hintCache;
    }

    public BrushRecord getCharCache() {
        if (this.charCache == null) {
            this.charCache = new BrushRecord();
        }

        return this.charCache;
    }

    public MetricsCache getMetricsCache() {
        if (this.metricsCache == null) {
            this.metricsCache = new MetricsCache();
        }

        return this.metricsCache;
    }

    public SubrCache getSubrCache() {
        if (this.subrCache == null) {
            this.subrCache = new SubrCache();
        }

        return this.subrCache;
    }

    public StringCache getStringCache() {
        if (this.stringCache == null) {
            this.stringCache = new StringCache();
        }

        return this.stringCache;
    }
}
