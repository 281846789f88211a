/*
 * Holds the GPS speed-reference codes as int constants and registers them under names.
 */
package com.belvovio.viewer.internal.c.a.i.internal.exif;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class GpsSpeedRef extends EnumBase {
    /**
     * K, M and N carry the character codes of those letters, so 75 equals 'K'; UNKNOWN is 0.
     */
    public final static int K = 75;
    public final static int M = 77;
    public final static int N = 78;
    public final static int UNKNOWN = 0;

    static {
        register(new PlainEnumInfo(GpsSpeedRef.class, Integer.class) {{
            addConstant("K", 75);
            addConstant("M", 77);
            addConstant("N", 78);
            addConstant("Unknown", 0);
        }});
    }

    private GpsSpeedRef() {
    }
}
