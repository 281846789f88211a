/*
 * Memoizes one Double per ValueKey: getOrCompute returns the stored value on a hit, or else
 * computes it through the key and stores it.
 */
package com.belvovio.viewer.internal.imaging.engine.core.formats.cache;

import com.belvovio.viewer.internal.collections3.Dictionary2;

public class ValueCache
{
    private final Dictionary2<ValueKey, Double> cache = new Dictionary2<ValueKey, Double>();

    public Double getOrCompute(ValueKey key)
    {
        // Out-parameter that tryGetValue fills on a hit.
        Double[] cached = { null };
        if (cache.tryGetValue(key, cached))
        {
            return cached[0];
        }

        Double newValue = key.compute();
        cache.insert(key, newValue);

        return newValue;
    }
}
