package com.belvovio.viewer.internal.c.a.pd.internal.filter;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * List of color matrix modes.
 */

public final class ColorMatrixType extends EnumBase {
    /** A custom matrix of scale and offset values */
    public final static int MATRIX = 0;
    /** A matrix that saturates the input R, G, and B colors */
    public final static int SATURATE = 1;
    /** A matrix that rotates the R, G, and B colors */
    public final static int HUE_ROTATE = 2;
    /** A matrix that transforms the RGB color components to alpha */
    public final static int LUMINANCE_TO_ALPHA = 3;
    static {
        // Each constant is registered under its own name. A new mode needs both a constant and a
        // matching add entry.
        register(new EnumBuilder(ColorMatrixType.class, Integer.class) {
            {
                add("MATRIX", MATRIX);
                add("SATURATE", SATURATE);
                add("HUE_ROTATE", HUE_ROTATE);
                add("LUMINANCE_TO_ALPHA", LUMINANCE_TO_ALPHA);
            }
        });
    }

    /**
     * Never instantiated; only the int constants are used.
     */
    private ColorMatrixType() {
    }
}
