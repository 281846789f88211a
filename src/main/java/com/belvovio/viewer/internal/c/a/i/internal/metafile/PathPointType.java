/*
 * Gives the bit layout of a path point type, with a point kind in the low three bits and marker
 * flags above them. The whole set is registered with EnumBase as flags when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
final class PathPointType extends EnumBase {

    public static final int START = 0x00;
    public static final int LINE = 0x01;
    public static final int BEZIER = 0x03;
    /**
     * Masking with 0x07 keeps only the kind bits; for example, 0x81 & MASK gives 0x01 (LINE) with
     * CLOSE_SUBPATH stripped.
     */
    public static final int MASK = 0x07;

    /**
     * These flags sit at 0x10, 0x20 and 0x80, all outside MASK, so they can be ORed onto any kind
     * without changing it.
     */
    public static final int DASH_MODE = 0x10;
    public static final int MARKER = 0x20;
    public static final int CLOSE_SUBPATH = 0x80;
    /**
     * BEZIER3 has the same value as BEZIER, so the two names compare equal.
     */
    public static final int BEZIER3 = 0x03;
    public static final int INVALID = -1;

    static {
        EnumBase.register(new PathPointTypeValues());
    }

    private static final class PathPointTypeValues extends EnumBase.FlagsEnumInfo {

        PathPointTypeValues() {
            super(PathPointType.class, Integer.class);

            addConstant("Start", 0x00L);
            addConstant("Line", 0x01L);
            addConstant("Bezier", 0x03L);
            addConstant("Mask", 0x07L);

            addConstant("DashMode", 0x10L);
            addConstant("Marker", 0x20L);
            addConstant("CloseSubpath", 0x80L);
            addConstant("Bezier3", 0x03L);
            addConstant("Invalid", -1L);
        }

    }

    private PathPointType() {
    }

}
