/*
 * Holds a pen dash setting as a flags word, a phase value and an optional dash array. Instances
 * come only from the three create factories, which check their inputs and pass a base flag value
 * to the private constructor.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.drawing;

import com.belvovio.viewer.internal.c.a.ps.internal.enums.BlendMode;
import com.belvovio.viewer.internal.c.a.ps.internal.enums.BrushMode;
import com.belvovio.viewer.internal.c.a.ps.internal.enums.PenStyle;

public final class DashPattern implements Cloneable {
    int flags;
    int phase;
    int[] dashes;

    /**
     * Combines the base flags with the BrushMode and BlendMode values by bitwise OR, so a null
     * mode adds nothing and overlapping bits simply merge.
     */
    private DashPattern(int flags, int phase, BrushMode coordBrush, BlendMode coordBlend, int[] dashes) {
        this.flags = flags;
        if (coordBrush != null) {
            this.flags |= coordBrush.getValue();
        }
        if (coordBlend != null) {
            this.flags |= coordBlend.getValue();
        }

        this.phase = phase;
        this.dashes = dashes;
    }

    /**
     * Base flags are 0 here, so only the two modes can set bits.
     */
    public static DashPattern create(int phase, BrushMode coordBrush, BlendMode coordBlend) {
        return new DashPattern(0, phase, coordBrush, coordBlend, null);
    }

    /**
     * The thickness argument is stored in the phase field, and the pen style's value becomes the
     * base flags; no dash array is kept.
     */
    public static DashPattern create(int thickness, PenStyle dashStyle, BrushMode coordBrush, BlendMode coordBlend) {
        if (dashStyle == null)
            throw new IllegalArgumentException("DashStyle can't be null");
        return new DashPattern(dashStyle.getValue(), thickness, coordBrush, coordBlend, null);
    }

    /**
     * The dash array is kept by reference, not copied.
     */
    public static DashPattern create(int phase, int[] dashArray, BrushMode coordBrush, BlendMode coordBlend) {
        if (dashArray == null)
            throw new IllegalArgumentException("dashArray can't be null");
        if (dashArray.length == 0)
            throw new IllegalArgumentException("dashArray can't be empty");
        // 7 marks a custom dash array
        return new DashPattern(7, phase, coordBrush, coordBlend, dashArray);
    }

    public int getFlags() {
        return flags;
    }

    public int getPhase() {
        return phase;
    }

    public int[] getDashes() {
        return dashes;
    }
}
