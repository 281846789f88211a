/*
 * A Frame with a horizontal scale and an enabled flag, both set through setters only and stored as
 * given.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public class FlagRecord extends Frame {
    private float scaleX;
    private boolean enabled;

    public final void setScaleX(float value) {
        this.scaleX = value;
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }
}
