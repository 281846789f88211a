package com.belvovio.viewer.internal.c.a.ps.internal.dct2;

import com.belvovio.viewer.internal.c.a.ps.internal.cache2.ValueCache;

/**
 * Caches values of {@link BlockKey} for row and column pairs.
 */
public class Evaluator extends ValueCache {

    /**
     * Returns double value for specified x and y parameters.
     * @param x Int x-parameter.
     * @param y Int y-parameter.
     * @return Double value.
     */
    public double evaluate(int x, int y) {
        // A new key is built on every call. Repeated (x, y) pairs still hit the cache because
        // BlockKey compares by value.
        return this.evaluate(new BlockKey(x, y));
    }
}
