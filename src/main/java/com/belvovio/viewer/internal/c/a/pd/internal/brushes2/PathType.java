/*
 * Bit layout of a path point's type byte. The low three bits hold the segment kind, and the higher
 * bits are independent flags, each registered with EnumBase by name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.brushes2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class PathType {
    /**
     * Reading a type byte: 0x83 & 0x07 gives 0x03, which is BEZIER, and 0x83 & 0x80 is nonzero, so
     * the point also ends a closed subpath.
     */
    public final static int PATH_TYPE_MASK = 0x07;   /* low three bits for path type */
    public final static int START = 0x00;  /* move                         */
    public final static int LINE = 0x01;  /* line                         */
    public final static int BEZIER3 = 0x03;  /* bezier - 3 control points    */
    /**
     * BEZIER and BEZIER3 share 0x03, so they are also registered twice with one value.
     */
    public final static int BEZIER = BEZIER3; /* default is Bezier3           */
    /**
     * The flag bits 0x10, 0x20 and 0x80 all lie above PATH_TYPE_MASK, so setting them never
     * changes the segment kind.
     */
    public final static int PATH_MARKER = 0x20;
    public final static int CLOSE_SUBPATH = 0x80;
    public final static int DASH_MODE = 0x10;

    static {
        EnumBase.register(new EnumBase.EnumBuilder(PathType.class, Integer.class) {
            {
                addConstant("Bezier", 0x03L);
                addConstant("Bezier3", 0x03L);
                addConstant("CloseSubpath", 0x80L);
                addConstant("DashMode", 0x10L);
                addConstant("Line", 0x01L);
                addConstant("PathMarker", 0x20L);
                addConstant("PathTypeMask", 0x07L);
                addConstant("Start", 0x00L);
            }
        });
    }
}
