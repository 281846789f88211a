/*
 * Mutable holder for a shape animation's name, duration, path, transform and scale, with plain
 * getters and setters except for the transform.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.DateTimeValue;

class ShapeAnimationInfo {
    private String name;
    private long duration;
    private String path;
    /**
     * Starts non-null and has no setter. Callers either change the returned object directly or
     * copy it out with copyTransformTo.
     */
    private DateTimeValue transform = new DateTimeValue();
    /**
     * Stays 0.0 until setScale is called.
     */
    private double scale = 0.0;

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final long getDuration() {
        return duration;
    }

    public final void setDuration(long value) {
        duration = value;
    }

    public final String getPath() {
        return path;
    }

    public final void setPath(String value) {
        path = value;
    }

    public final DateTimeValue getTransform() {
        return transform;
    }

    /**
     * Copies this instance's transform into the caller's object. The parameter hides the field, so
     * this.transform is the source and the argument is the target.
     */
    public final void copyTransformTo(DateTimeValue transform) {
        transform.copyFrom(this.transform);
    }

    public final double getScale() {
        return scale;
    }

    public final void setScale(double value) {
        scale = value;
    }
}
