/*
 * Pairs a BaseRecord provider with a list of class-to-CacheAwareAllocator pairs. create sets the
 * provider to a new BasicAllocator and leaves the list empty. getCache hands out that same list
 * instance, so all callers add and read entries on one shared list.
 */
package com.belvovio.viewer.internal.components.common.shared.support.config;

import com.belvovio.viewer.internal.components.common.shared.support.serialization.BaseRecord;
import com.belvovio.viewer.internal.components.common.shared.support.serialization.CacheAwareAllocator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.components.common.shared.support.allocators.BasicAllocator;

public class RenderContext2 {

    /**
     * The field is final, so the list reference never changes; only its contents change, through
     * the object getCache returns.
     */
    private final IndexedTermList<KeyValuePair2<Class, CacheAwareAllocator>> cache =
            new ItemList<KeyValuePair2<Class, CacheAwareAllocator>>();

    private BaseRecord provider;

    public static RenderContext2 create() {
        RenderContext2 context = new RenderContext2();
        context.provider = new BasicAllocator();
        return context;
    }

    public final BaseRecord getProvider() {
        return provider;
    }

    public final IndexedTermList<KeyValuePair2<Class, CacheAwareAllocator>> getCache() {
        return cache;
    }
}
