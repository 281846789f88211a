/*
 * Defines integer constants for the kinds of SVG fill and registers each one with a display name
 * through the enumeration base. Each constant must equal the number registered beside its name in
 * the static block, so changing one without the other splits the two.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svg.gradient;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Enumeration;

@Enumeration
public final class SvgFillType extends EnumBase {
    public static final int HATCH = 0;
    public static final int MESH_GRADIENT = 1;
    public static final int PATTERN = 2;
    public static final int RADIAL_GRADIENT = 3;
    public static final int SOLID_COLOR = 4;
    public static final int LINEAR_GRADIENT = 5;

    private SvgFillType() {
    }

    static {
        register(new ValueInfo(SvgFillType.class, Integer.class) {
            {
                addValue("Hatch", 0L);
                addValue("MeshGradient", 1L);
                addValue("Pattern", 2L);
                addValue("RadialGradient", 3L);
                addValue("Solidcolor", 4L);
                addValue("LinearGradient", 5L);
            }
        });
    }
}
