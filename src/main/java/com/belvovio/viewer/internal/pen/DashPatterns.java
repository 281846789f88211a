/*
 * Maps a pen's dash style to a dash pattern measured in pen widths. Styles 1 to 4 return fixed
 * arrays, and any other style returns the pen's own dash array. The fixed arrays are shared static
 * instances, so callers copy them before changing any values, as PenStyler does when it scales
 * them.
 */
package com.belvovio.viewer.internal.pen;

import com.belvovio.viewer.internal.core.shared.lib.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing5.Pen;

public final class DashPatterns {
    private static final float[] dashLong = new float[]{3.0f, 2.0f};
    private static final float[] dashShort = new float[]{1.0f, 2.0f};
    private static final float[] dashDashDot = new float[]{5.0f, 2.0f, 1.0f, 2.0f};

    private static final float[] dashDashDotDot = new float[]{5.0f, 2.0f, 1.0f, 2.0f, 1.0f, 2.0f};

    public static float[] getDashes(Pen pen) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }
        switch (pen.getDashStyle()) {
            case 1:
                return dashLong;
            case 2:
                return dashShort;
            case 3:
                return dashDashDot;
            case 4:
                return dashDashDotDot;
            // PenStyler never sends style 0 here, so in practice this branch serves styles above 4
            // that carry a custom array.
            default:
                return pen.getDashArray();
        }
    }

    private DashPatterns() {
    }
}
