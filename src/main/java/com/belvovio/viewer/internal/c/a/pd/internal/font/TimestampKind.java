/*
 * Defines integer constants 0 for atime, 1 for mtime and 2 for ctime, and registers those names
 * and values with EnumBase in a static block; the private constructor blocks creating instances
 * outside the class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class TimestampKind extends EnumBase {
    public static final int ATIME = 0;

    public static final int MTIME = 1;

    public static final int CTIME = 2;

    static {
        register(new EnumBuilder(TimestampKind.class, Integer.class) {
            {
                addValue("atime", 0L);
                addValue("mtime", 1L);
                addValue("ctime", 2L);
            }
        });
    }

    private TimestampKind() {
    }
}
