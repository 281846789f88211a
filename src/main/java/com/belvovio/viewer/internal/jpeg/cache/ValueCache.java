package com.belvovio.viewer.internal.jpeg.cache;

import com.belvovio.viewer.internal.collections7.Dictionary2;

/**
 * Memoizes computed values per source, so each source is computed once and later lookups return
 * the stored value.
 */
public class ValueCache
{
    /// <summary>
    /// Cached values.
    /// </summary>
    private final Dictionary2<ValueSource, Double> cache = new Dictionary2<ValueSource, Double>();

    /// <summary>
    /// Gets cached value, computing and caching it when it is not cached yet.
    /// </summary>
    /// <param name="source">The value source.</param>
    /// <returns>The cached value.</returns>
    public Double getValue(ValueSource source)
    {
        // Single-element array serves as the out parameter that tryGetValue fills.
        Double[] found = { null };
        boolean cached = cache.tryGetValue(source, found);
        Double value = found[0];
        if (cached)
        {
            return value;
        }

        value = source.compute();
        cache.addItem(source, value);

        return value;
    }
}
