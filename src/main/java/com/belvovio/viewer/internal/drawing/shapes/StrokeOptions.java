/*
 * Cloneable options type with no fields of its own. copyTo writes nothing, so copy, clone and
 * Clone return a new instance with nothing carried over, and CloneTo leaves its target unchanged.
 * equals returns true for any two StrokeOptions, subclasses included, and false for null or any
 * other type.
 */
package com.belvovio.viewer.internal.drawing.shapes;

import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class StrokeOptions extends TypedBase implements Cloneable {
    public static final int defaultFlag = 0;

    public void copyTo(StrokeOptions target) {
    }

    public StrokeOptions copy() {
        StrokeOptions options = new StrokeOptions();
        this.copyTo(options);
        return options;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean isEqualTo(StrokeOptions strokeOptions) {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof StrokeOptions)) {
            return false;
        }

        return isEqualTo((StrokeOptions) obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    /**
     * Casts target to StrokeOptions, so a target of any other type throws ClassCastException.
     */
    @Override
    public void CloneTo(Object target) {
        copyTo((StrokeOptions) target);
    }
}
