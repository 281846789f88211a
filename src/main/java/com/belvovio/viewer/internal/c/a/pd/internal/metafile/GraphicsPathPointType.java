/*
 * Flag values for the point types of a graphics path, registered with EnumBase as @Flags through
 * FlagsBuilder.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Flags;

@Flags
final class GraphicsPathPointType extends EnumBase {

    public static final int CloseFigure = 1;
    public static final int LineTo = 2;
    public static final int BezierTo = 4;
    /**
     * MoveTo is 6, the union of the LineTo and BezierTo bits, so a test such as type & LineTo is
     * also nonzero for MoveTo; compare whole values to tell them apart.
     */
    public static final int MoveTo = 6;

    static {
        register(new FlagsBuilder(GraphicsPathPointType.class, Integer.class) {
            {
                this.addValue("CloseFigure", 1L);
                this.addValue("LineTo", 2L);
                this.addValue("BezierTo", 4L);
                this.addValue("MoveTo", 6L);
            }
        });
    }

    // This class cannot be instantiated
    private GraphicsPathPointType() {
    }

}
