/*
 * Holds a dash array and a phase for stroking, starting with an empty array and phase 0.
 */
package com.belvovio.viewer.internal.c.a.i.internal.state2;

import com.belvovio.viewer.internal.c.a.i.internal.util.ColorConstants;

public class DashPattern {
    private float[] dashArray = ColorConstants.EMPTY_FLOAT_ARRAY;
    private float dashPhase = 0.0F;

    /**
     * The getter returns the stored array and the setter stores the reference it is given, so a
     * caller's later edits show here; copy clones the array instead.
     */
    public final float[] getDashArray() {
        return this.dashArray;
    }

    public final void setDashArray(float[] dashArray) {
        this.dashArray = dashArray;
    }

    public final float getDashPhase() {
        return this.dashPhase;
    }

    public final void setDashPhase(float dashPhase) {
        this.dashPhase = dashPhase;
    }

    public final DashPattern copy() {
        DashPattern newInstance = new DashPattern();
        // A null array stays null in the copy.
        newInstance.dashArray = (getDashArray() != null ? getDashArray().clone() : null);
        newInstance.dashPhase = this.dashPhase;
        return newInstance;
    }
}
