/*
 * A Frame holding two float scales that can only be set here and are stored as given.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public class FloatPair extends Frame {
    private float scaleX;
    private float scaleY;

    public final void setScaleX(float value) {
        this.scaleX = value;
    }

    public final void setScaleY(float value) {
        this.scaleY = value;
    }
}
