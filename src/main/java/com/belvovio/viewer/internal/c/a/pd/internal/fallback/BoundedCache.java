/*
 * Cache that reports itself full once it holds capacity entries, by overriding the base cache's
 * fullness check. A capacity of 0 switches the check off.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fallback;

public class BoundedCache<TKey, TValue> extends com.belvovio.viewer.internal.c.a.pd.internal.cache3.CacheManager.BaseCache<TKey, TValue>
{
    protected int capacity;
    private boolean unlimited;

    public BoundedCache(int capacity)
    {
        super(null);
        this.capacity = capacity;
        // Zero is the only value treated as unbounded. A negative capacity is not special-cased,
        // so size >= capacity always holds and the cache is always full.
        if (this.capacity == 0)
        {
            this.unlimited = true;
        }
    }

    @Override
    protected boolean isFull(com.belvovio.viewer.internal.c.a.pd.internal.concurrent.SynchronizedDictionary<TKey, TValue> currentItems)
    {
        if (this.unlimited)
        {
            return false;
        }
        return currentItems.size() >= capacity;
    }
}
