/*
 * Records one character's index, a width value (the constructor's progress argument) and its
 * location; the setters are private, so the values are fixed once the object is built.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;

class CharPosition {
    public CharPosition(int charIndex, float progress, FloatPoint location) {
        setIndex(charIndex);
        setWidth(progress);
        setLocation(location.copy());
    }

    private int index;

    public int getIndex() {
        return index;
    }

    private void setIndex(int value) {
        index = value;
    }

    private float width;

    public float getWidth() {
        return width;
    }

    private void setWidth(float value) {
        width = value;
    }

    private FloatPoint location = new FloatPoint();

    /**
     * Location passes through copy() both when it is set and when it is read, so the stored field
     * itself is never handed out.
     */
    public FloatPoint getLocation() {
        return location.copy();
    }

    private void setLocation(FloatPoint value) {
        location = value.copy();
    }
}
