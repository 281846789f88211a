/*
 * Section storing a float tolerance and an antialias switch; both setters store what they are
 * given, with no range check on tolerance.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public class RenderFlags extends BaseSection {
    private float tolerance;
    private boolean antialias;

    /**
     * Sets the tolerance.
     */
    public final void setTolerance(float value) {
        tolerance = value;
    }

    /**
     * Sets the antialias state.
     */
    public final void setAntialias(boolean value) {
        antialias = value;
    }
}
