/*
 * Defines refresh flag values as int constants and registers them under names with EnumBase when
 * the class initializes.
 */
package com.belvovio.viewer.internal.lib.media.imaging.internal.vp8types;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Refresh flags
 */
public final class RefreshFlags extends EnumBase {
    static {
        register(new RefreshConstants());
    }

    public static final int NONE_REFRESH = -16;
    public static final int DEFAULT = 0;
    public static final int NON_REF = 8;
    public static final int BIDIR = 16;
    public static final int NON_KEY = 32;
    /**
     * ALL is 48, the bitwise OR of BIDIR (16) and NON_KEY (32); NON_REF (8) is not part of it, and
     * NONE_REFRESH is the only negative value.
     */
    public static final int ALL = 48;

    private RefreshFlags() {
    }

    private static final class RefreshConstants extends PlainEnumInfo {
        RefreshConstants() {
            super(RefreshFlags.class, Integer.class);
            addConstant("None", -16L);
            addConstant("Default", 0L);
            addConstant("NonRef", 8L);
            addConstant("Bidir", 16L);
            addConstant("NonKey", 32L);
            addConstant("All", 48L);
        }
    }
}
