/*
 * Holds an ArrowFormat and a height value that must pass the percent-range check. Both the
 * constructor and copy go through the checking setters, so an instance never holds a null path or
 * a height outside that range.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.core.base.system.DeepCloneable;
import com.belvovio.viewer.internal.core.base.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.base.system.exceptions.ArgumentOutOfRangeException2;

public final class Bounds implements DeepCloneable
{
    private ArrowFormat path;
    private double height;

    public Bounds(ArrowFormat path, double height) {
        this.setPath(path);
        this.setHeight(height);
    }

    public ArrowFormat getPath() {
        return this.path;
    }
    public void setPath(ArrowFormat value) {
        // A null path is rejected with ArgumentNullException3 instead of being stored.
        if (null == value)
            throw new ArgumentNullException3("value");

        this.path = value;
    }

    public double getHeight() {
        return this.height;
    }
    public void setHeight(double value) {
        // A height that PercentValidator.isInPercentRange rejects throws
        // ArgumentOutOfRangeException2, and the old height is kept.
        if (!PercentValidator.isInPercentRange(value))
            throw new ArgumentOutOfRangeException2("value");

        this.height = value;
    }

    public Bounds copy() {
        // The copy is built through the constructor, so both setter checks run again on the copied
        // values.
        return new Bounds(this.getPath().getPath(), this.getHeight());
    }

    @Override
    public Object deepClone() {
        return this.copy();
    }
}
