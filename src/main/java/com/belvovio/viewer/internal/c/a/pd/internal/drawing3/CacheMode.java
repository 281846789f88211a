/*
 * Declares three int cache-mode constants (0, 1, 2) and registers, in a static initializer, a
 * descriptor that records each constant's name and value with the enum base.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Cache mode.
 */
public final class CacheMode extends EnumBase {

    /**
     * Automatic cache mode.
     */
    public static final int Auto = 0;
    /**
     * Cache only on disk.
     */
    public static final int CacheOnDiskOnly = 1;
    /**
     * Cache only in memory.
     */
    public static final int CacheInMemoryOnly = 2;

    static {
        register(new CacheModeDescriptor());
    }

    private CacheMode() {
    }

    private static final class CacheModeDescriptor extends ConstantEnumBuilder {
        CacheModeDescriptor() {
            super(CacheMode.class, Integer.class);
            // These name and number pairs must match the int fields above; the numbers are passed
            // as longs, while the descriptor declares Integer as the value type.
            addConstant("Auto", 0L);
            addConstant("CacheOnDiskOnly", 1L);
            addConstant("CacheInMemoryOnly", 2L);
        }
    }
}
