/*
 * Registers the EMF+ brush types with EnumBase as named integer values, numbered consecutively
 * from 0 for solid color to 4 for linear gradient.
 */
package com.belvovio.viewer.internal.lib.graphics.render.core.emfplus;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;

/**
 * EMF Plus brush type
 */
public final class BrushType2 extends EnumBase {
    static {
        EnumBase.register(new EnumInfo(BrushType2.class, Integer.class) {{
            this.addEntry("BrushTypeSolidColor", 0L);
            this.addEntry("BrushTypeHatchFill", 1L);
            this.addEntry("BrushTypeTextureFill", 2L);
            this.addEntry("BrushTypePathGradient", 3L);
            this.addEntry("BrushTypeLinearGradient", 4L);
        }});
    }

    /**
     * Private constructor: only the static registration is used, never an instance.
     */
    private BrushType2() {
    }
}
