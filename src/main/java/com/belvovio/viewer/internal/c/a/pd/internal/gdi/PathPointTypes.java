package com.belvovio.viewer.internal.c.a.pd.internal.gdi;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.EnumMember;

/**
 * <p>Specifies characteristics of a point in a path.</p>
 **/
@ConstantsAttribute
public final class PathPointTypes extends EnumBase
{

    /**
     * Registered as Byte to match the byte fields. Every value fits in the low three bits.
     */
    private static final class PathPointTypeConstants extends EnumMember
    {
        PathPointTypeConstants()
        {
            super(PathPointTypes.class, Byte.class);
            // PT_CLOSEFIGURE is a flag that is ORed onto a line or Bezier vertex. For example,
            // 0x02 | 0x01 gives 0x03, a line vertex that closes its figure.
            addConstant("PT_CLOSEFIGURE", PT_CLOSEFIGURE);
            addConstant("PT_LINETO", PT_LINETO);
            addConstant("PT_BEZIERTO", PT_BEZIERTO);
            // PT_MOVETO is 0x06, the same bits as PT_LINETO | PT_BEZIERTO, so a bit test for
            // either of those also matches a move. Compare type & ~PT_CLOSEFIGURE with PT_MOVETO
            // before testing single bits.
            addConstant("PT_MOVETO", PT_MOVETO);
        }
    }

    static
    {
        EnumBase.register(new PathPointTypeConstants());
    }

    private PathPointTypes() { }

    /**
     * <p>The vertex is the last vertex of a closed subpath (figure) and has a line drawn to the first vertex of the figure.</p>
     **/
    public static final byte PT_CLOSEFIGURE = 0x01;

    /**
     * <p>The vertex is one of the vertexes of a line.</p>
     **/
    public static final byte PT_LINETO = 0x02;

    /**
     * <p>The vertex is one of the vertexes of a Bezier (cubic spline).</p>
     **/
    public static final byte PT_BEZIERTO = 0x04;

    /**
     * <p>The vertex starts a new figure.</p>
     **/
    public static final byte PT_MOVETO = 0x00 | 0x02 | 0x04;
}
