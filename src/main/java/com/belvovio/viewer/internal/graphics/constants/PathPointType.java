package com.belvovio.viewer.internal.graphics.constants;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Specifies the type of point in a path.
 */

@FlagsAttribute2
public final class PathPointType extends EnumBase {


    /**
     * Specifies that the corresponding point is a closing point in a subpath. This flag cannot be used with PathPointTypeBezier or PathPointTypeLine.
     */
    public static final byte CLOSEFIGURE = 0x01;

    /**
     * Specifies that the corresponding point is part of a subpath that contains only lines. Every point is connected to the previous
     * point. This value cannot be used with the MoveTo value.
     */
    public static final byte LINETO = 0x02;

    /**
     * The corresponding point is part of a subpath that contains Bezier curves. This flag must be set for the second and third
     * points in a Bezier curve, but it is optional for the endpoint if the endpoint is the start point of a subpath. This value
     * cannot be used with the MoveTo value.
     */
    public static final byte BEZIERTO = 0x04;

    /**
     * Specifies that the corresponding point starts a new subpath.
     */
    public static final byte MOVETO = 0x06;

    /**
     * No instances are made; the byte codes are used directly.
     */
    private PathPointType() {
    }

    static {
        EnumBase.register(new PathPointTypeRegistry());
    }

    private static final class PathPointTypeRegistry extends FlagsEnumInfo {
        PathPointTypeRegistry() {
            super(PathPointType.class, Byte.class);
            this.addConstant("PT_CLOSEFIGURE", 1L);
            this.addConstant("PT_LINETO", 2L);
            this.addConstant("PT_BEZIERTO", 4L);
            // MOVETO (6) has the same bits as LINETO | BEZIERTO, so a bit test for either one also
            // matches a start point. Compare type & 0x06 with 2, 4 or 6 instead. CLOSEFIGURE is
            // the separate low bit, so LINETO | CLOSEFIGURE = 3.
            this.addConstant("PT_MOVETO", 6L);
        }
    }
}
