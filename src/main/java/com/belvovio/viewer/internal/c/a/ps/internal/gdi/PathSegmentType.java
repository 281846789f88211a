/*
 * Defines the integer codes for path segment kinds and, when the class is first initialized,
 * registers them with EnumBase under readable names through a flag-style entry rather than a plain
 * constant entry.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.gdi;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.ps.enums.EnumBase;

/**
 * Describes an element of a GraphicsPath object.
 */
@ConstantsAttribute
final class PathSegmentType extends EnumBase {
    /**
     * Specifies a closeFigure
     */
    public static final int closeFigure = 0x1;
    /**
     * Specifies a lineTo
     */
    public static final int lineTo = 0x2;
    /**
     * Specifies a curveTo
     */
    public static final int bezierTo = 0x4;
    /**
     * Specifies a moveTo
     */
    public static final int moveTo = 0x6;

    /**
     * Private constructor keeps the class a holder of static constants only.
     */
    private PathSegmentType() {
    }

    static {
        EnumBase.register(new PathSegmentTypeValues());
    }

    private static final class PathSegmentTypeValues extends EnumBase.FlagEntry {

        PathSegmentTypeValues() {
            super(PathSegmentType.class, Integer.class);
            addConstant("CloseFigure", (long) closeFigure);
            addConstant("LineTo", (long) lineTo);
            addConstant("BezierTo", (long) bezierTo);
            // Each value is widened to long for addConstant; moveTo (0x6) holds both the lineTo
            // bit (0x2) and the bezierTo bit (0x4), so 0x6 & 0x2 and 0x6 & 0x4 are both nonzero.
            addConstant("MoveTo", (long) moveTo);
        }
    }

}
