package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.KeyedCache;

/// <summary>
/// Manages a collection of cache entries keyed by the paragraph style index.
/// </summary>
final class ElementCache {
    /// <summary>
    /// The cache entries.
    /// </summary>
    private KeyedCache<TextShape> entries;

    /// <summary>
    /// Initializes a new instance of the <see cref="ElementCache"/> class.
    /// </summary>
    ElementCache() {
        this.entries = new KeyedCache<TextShape>();
    }

    /// <summary>
    /// Retrieves the cache for a paragraph.
    /// </summary>
    /// <param name="par">The paragraph to get the cache for.</param>
    /// <returns>The created cache for the paragraph.</returns>
    final TextShape getOrCreate(Paragraph par) {
        // Entries are keyed by style index, so paragraphs sharing a style share one shape, built
        // from the first such paragraph.
        TextShape cache = entries.get(par.getStyleIndex());
        if (cache == null) {
            cache = new TextShape(par);
            entries.set(par.getStyleIndex(), cache);
        }

        return cache;
    }

    /// <summary>
    /// Retrieves the cache entry for a paragraph and adds the paragraph to it.
    /// </summary>
    /// <param name="par">The paragraph to allocate the cache for.</param>
    /// <param name="renderScale">The rendering scale.</param>
    /// <returns>The created allocation.</returns>
    final TextShape getOrCreateWith(Paragraph par, int renderScale) {
        TextShape cache = getOrCreate(par);
        // The paragraph is added on every call, including right after the entry is created.
        cache.add(par, renderScale, true);
        return cache;
    }

    /// <summary>
    /// Updates all the cache entries.
    /// </summary>
    /// <param name="scale">The rendering scale.</param>
    final void updateAll(int scale) {
        for (TextShape entry : entries.values()) {
            // Only entries whose owner is visible are reset, so hidden entries keep their previous
            // scale state.
            if (entry.getOwner().isVisible()) {
                entry.reset(scale);
            }
        }
    }
}
