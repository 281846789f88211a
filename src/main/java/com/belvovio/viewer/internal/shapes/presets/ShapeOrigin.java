/*
 * Holds an origin offset that starts at (0, 0). Its setter throws ArgumentNullException3 on null
 * and otherwise stores the given reference. Subclasses supply buildPath, and defaultSize returns
 * the fixed 127.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.core.engine.model.exceptions.ArgumentNullException3;

abstract class ShapeOrigin {
    private Size2 origin = new Size2(0.0D, 0.0D);

    public final Size2 getOrigin() {
        return this.origin;
    }

    public final void setOrigin(Size2 value) {
        if (null == value)
            throw new ArgumentNullException3();
        else
            this.origin = value;
    }

    public abstract Dimensions buildPath();

    protected ShapeOrigin() {
    }

    protected static double defaultSize() {
        return 127.0D;
    }
}
