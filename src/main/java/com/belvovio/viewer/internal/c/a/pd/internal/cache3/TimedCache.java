/*
 * Caches parsed command lists per PdfObject, up to 100 entries, accepting only lists whose
 * reported time is below maxAge.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cache3;

import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.SynchronizedDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;

public class TimedCache
        extends CacheManager.DocumentCache<PdfObject, GenericList<CommandBase>> {
    private int maxItems = 100;
    private int maxAge = 2000;

    public TimedCache(CacheManager cacheManager) {
        super(cacheManager);
    }

    @Override
    public boolean tryGet(PdfObject key, Object[] outValue) {
        return super.tryGet(key, outValue);
    }

    /**
     * The plain put always throws NotSupportedException3, so callers must use putWithinAge.
     */
    @Override
    public void put(PdfObject key, GenericList<CommandBase> value) {
        throw new NotSupportedException3("wrong method overload usage");
    }

    /**
     * Stores only when timeMs is below maxAge, so 1999 is cached and 2000 is not. A stored entry
     * still passes DocumentCache's current-manager check and BaseCache's oldest-first eviction.
     */
    public void putWithinAge(PdfObject key, GenericList<CommandBase> value, long timeMs) {
        if (timeMs < maxAge)
            super.put(key, value);
    }

    @Override
    protected boolean isFull(SynchronizedDictionary<PdfObject, GenericList<CommandBase>> storage) {
        return storage.size() >= maxItems;
    }
}
