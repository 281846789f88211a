/*
 * Registers the cache policy names with EnumBase under the values 0 to 6 when the class loads, and
 * mirrors them as int constants for callers. The private constructor means no instances are made;
 * the values are used as plain ints.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cache7;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Defines constants that specify the cache policy for a request.
 */
public final class CachePolicy extends EnumBase {
    private CachePolicy() {
    }

    static {
        EnumBase.register(new EnumBase.EnumBuilder(CachePolicy.class, Integer.class) {
            {
                addValue("Default", 0L);
                addValue("BypassCache", 1L);
                addValue("CacheOnly", 2L);
                addValue("CacheIfAvailable", 3L);
                addValue("Revalidate", 4L);
                addValue("Reload", 5L);
                addValue("NoCacheNoStore", 6L);
            }
        });
    }

    /**
     * Each constant must stay equal to the value registered above under the matching name.
     */
    public static final int DEFAULT = 0;
    public static final int BYPASS_CACHE = 1;
    public static final int CACHE_ONLY = 2;
    public static final int CACHE_IF_AVAILABLE = 3;
    public static final int REVALIDATE = 4;
    public static final int RELOAD = 5;
    public static final int NO_CACHE_NO_STORE = 6;
}
