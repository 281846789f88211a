/*
 * An abstract point transform applied against a CharPath. deepClone delegates to copy, so each
 * subclass decides what a clone holds.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.shapes3.Cloneable;

abstract class PathEffect implements Cloneable {
    public abstract PathEffect copy();

    abstract Point2D2 apply(CharPath path, Point2D2 point);

    @Override
    public Object deepClone() {
        return this.copy();
    }
}
