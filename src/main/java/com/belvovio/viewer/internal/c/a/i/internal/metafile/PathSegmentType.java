/*
 * Registers the path segment type codes with their names in EnumBase as a flags set when the class
 * initializes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
final class PathSegmentType extends EnumBase {

    public static final int CLOSE_FIGURE = 0x01;
    public static final int LINE_TO = 0x02;
    public static final int BEZIER_TO = 0x04;
    /**
     * MOVE_TO equals LINE_TO | BEZIER_TO, so a bit test such as (v & LINE_TO) != 0 is also true
     * for 0x06; compare whole values to tell them apart.
     */
    public static final int MOVE_TO = 0x06;

    static {
        EnumBase.register(new PathSegmentTypeValues());
    }

    private static final class PathSegmentTypeValues extends EnumBase.FlagsEnumInfo {

        PathSegmentTypeValues() {
            super(PathSegmentType.class, Integer.class);

            addConstant("CloseFigure", 0x01L);
            addConstant("LineTo", 0x02L);
            addConstant("BezierTo", 0x04L);
            addConstant("MoveTo", 0x06L);
        }

    }

    private PathSegmentType() {
    }

}
