/*
 * Declares three int point flag bits that can be OR'd into one value. The annotated class builds
 * an EnumMember descriptor listing them with Integer values, and the static block registers it
 * during class initialization.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

@ConstantsAttribute
public final class PathPointFlags extends EnumBase {
    public static final int PathPointTypeDashMode = 0x01;
    public static final int PathPointTypePathMarker = 0x02;
    /**
     * This flag takes bit 0x08, leaving 0x04 unused, so the three flags occupy bits 0, 1 and 3.
     */
    public static final int PathPointTypeCloseSubpath = 0x08;

    static {
        register(new PathPointFlagsInfo());
    }

    private PathPointFlags() {
    }

    private static final class PathPointFlagsInfo extends EnumMember {

        PathPointFlagsInfo() {
            super(PathPointFlags.class, Integer.class);
            addConstant("PathPointTypeDashMode", PathPointTypeDashMode);
            addConstant("PathPointTypePathMarker", PathPointTypePathMarker);
            addConstant("PathPointTypeCloseSubpath", PathPointTypeCloseSubpath);
        }
    }
}
