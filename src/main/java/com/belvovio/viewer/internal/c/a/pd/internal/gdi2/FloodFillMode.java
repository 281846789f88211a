/*
 * Two flood fill mode codes, 0 and 1, are held as int constants and registered with EnumBase under
 * display names by a descriptor built when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class FloodFillMode extends EnumBase {
    public static final int FLOOD_FILL_BORDER = 0x00;

    public static final int FLOOD_FILL_SURFACE = 0x01;

    static {
        EnumBase.register(new FloodFillModeDescriptor());
    }

    private FloodFillMode() {
    }

    private static final class FloodFillModeDescriptor extends EnumBase.ConstantEnumBuilder {

        FloodFillModeDescriptor() {
            super(FloodFillMode.class, Integer.class);

            // The literal values here mirror the fields by hand.
            addConstant("FloodFillBorder", 0x00);
            addConstant("FloodFillSurface", 0x01);
        }
    }
}
