/*
 * Declares the integer codes for path point types and registers their names with EnumBase through
 * the nested registrar when the class is initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

@ConstantsAttribute
final class PathPointTypeConstants extends EnumBase
{

    /**
     * Bit 0, which no other code here uses.
     */
    public static final int CLOSE_FIGURE = 0x01;

    public static final int LINE_TO = 0x02;

    public static final int BEZIER_TO = 0x04;

    /**
     * 0x06 equals LINE_TO | BEZIER_TO, so masking with either of those also matches MOVE_TO; only
     * an equality test tells MOVE_TO apart.
     */
    public static final int MOVE_TO = 0x06;

    static
    {
        register(new PathPointTypeConstants.PathPointTypeRegistrar());
    }

    private PathPointTypeConstants()
    {
    }

    private static final class PathPointTypeRegistrar extends EnumMember
    {
        PathPointTypeRegistrar()
        {
            super(PathPointTypeConstants.class, Integer.class);
            addConstant("CloseFigure", CLOSE_FIGURE);
            addConstant("LineTo", LINE_TO);
            addConstant("BezierTo", BEZIER_TO);
            addConstant("MoveTo", MOVE_TO);
        }
    }
}
