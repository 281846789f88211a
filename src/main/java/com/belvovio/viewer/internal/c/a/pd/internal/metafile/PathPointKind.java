/*
 * Flag values for the kind of each path point: the low three bits, selected by Mask, hold the
 * point type, and higher bits mark dash mode, markers and a closed subpath.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Flags;

@Flags
final class PathPointKind extends EnumBase {

    public static final int Start = 0;
    public static final int Line = 1;
    public static final int Bezier = 3;
    /**
     * For example, Bezier | CloseSubpath is 131, and 131 & Mask gives 3, the Bezier type; Bezier3
     * shares that value 3, and Start is 0.
     */
    public static final int Mask = 7;
    public static final int DashMode = 16;
    public static final int Marker = 32;
    public static final int CloseSubpath = 128;
    public static final int Bezier3 = 3;
    public static final int Invalid = -1;

    static {
        register(new FlagsBuilder(PathPointKind.class, Integer.class) {
            {
                this.addValue("Start", 0L);
                this.addValue("Line", 1L);
                this.addValue("Bezier", 3L);
                this.addValue("Mask", 7L);
                this.addValue("DashMode", 16L);
                this.addValue("Marker", 32L);
                this.addValue("CloseSubpath", 128L);
                this.addValue("Bezier3", 3L);
                this.addValue("Invalid", -1L);
            }
        });
    }

    // This class cannot be instantiated
    private PathPointKind() {
    }

}
