package com.belvovio.viewer.internal.c.a.ps.internal.cache2;

import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.DoubleDictionary2;

/**
 * Caches values computed by {@link ValueSource} instances.
 */
public class ValueCache {

    /**
     * Cache to store computed values.
     */
    private final DoubleDictionary2<ValueSource> cache = new DoubleDictionary2<ValueSource>();

    /**
     * Returns computed double value.
     *
     * @param key     Value key.
     * @return Double computed value.
     */
    public double evaluate(ValueSource key) {
        // A one-element array serves as the out slot that tryGetValue fills on a hit.
        double[] result = new double[]{0};
        if (this.cache.tryGetValue(key, result)) {
            return result[0];
        }
        // On a miss the key computes its own value, and that value is stored under the key. A
        // later equal key returns the stored number without calling compute again.
        result[0] = key.compute();
        this.cache.add(key, result[0]);
        return result[0];
    }
}
