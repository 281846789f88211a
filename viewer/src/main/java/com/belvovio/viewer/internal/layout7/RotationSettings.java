/*
 * Holds rotation parameters: an auto-rotate flag, a start and end angle, and a direction. The
 * angles default to 0 and 360 and the direction defaults to clockwise.
 */
package com.belvovio.viewer.internal.layout7;

public class RotationSettings implements Cloneable {
    private boolean autoRotate;
    private int startAngle = 0;
    private int endAngle = 360;
    private boolean clockwise = true;

    /**
     * The class extends Object directly and implements Cloneable, so clone() copies the four
     * primitive fields and the copy shares no state with the original.
     */
    final RotationSettings cloneSettings() {
        return (RotationSettings) memberwiseClone();
    }

    /**
     * No range check, so the start angle may be negative, exceed 360 or exceed the end angle.
     */
    final void setStartAngle(int value) {
        this.startAngle = value;
    }

    final void setEndAngle(int value) {
        this.endAngle = value;
    }

    public boolean isAutoRotate() {
        return this.autoRotate;
    }

    public void setAutoRotate(boolean value) {
        this.autoRotate = value;
    }

    public int getStartAngle() {
        return this.startAngle;
    }

    public int getEndAngle() {
        return this.endAngle;
    }

    public boolean isClockwise() {
        return this.clockwise;
    }

    public void setClockwise(boolean value) {
        this.clockwise = value;
    }

    protected Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
