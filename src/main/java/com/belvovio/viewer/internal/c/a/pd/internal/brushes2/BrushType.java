/*
 * Integer codes 0 to 4 for the kinds of brush fill, each registered with EnumBase under its name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.brushes2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class BrushType {
    public static final int SOLID_COLOR = 0;
    public static final int HATCH_FILL = 1;
    public static final int TEXTURE_FILL = 2;
    public static final int PATH_GRADIENT = 3;
    public static final int LINEAR_GRADIENT = 4;

    static {
        // Registration order and values follow the fields one for one, from SolidColor 0 to
        // LinearGradient 4.
        EnumBase.register(new EnumBase.EnumBuilder(BrushType.class, Integer.class) {
            {
                addConstant("SolidColor", 0L);
                addConstant("HatchFill", 1L);
                addConstant("TextureFill", 2L);
                addConstant("PathGradient", 3L);
                addConstant("LinearGradient", 4L);
            }
        });
    }
}
