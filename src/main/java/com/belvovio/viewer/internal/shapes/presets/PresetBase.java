/*
 * Base geometry that owns its own copy of a ShapeProperties context and resets adjust values
 * whenever a different context is set.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.core.base.system.exceptions.ArgumentNullException3;

public abstract class PresetBase extends ShapeGeometry {
    /**
     * The field starts as a fresh instance, so the constructor's setContext call never sees a
     * matching reference. A null argument therefore always throws.
     */
    private ShapeProperties context = new ShapeProperties();

    public ShapeProperties getContext() {
        return this.context;
    }

    public void setContext(ShapeProperties value) {
        // Passing the same reference returns early, so the adjust values are not reset.
        if (this.context != value) {
            if (value == null) {
                throw new ArgumentNullException3("value");
            }

            // A copy of value is stored, and adjust values are reset after the new context is in
            // place.
            this.context = value.copy();
            resetAdjustValues();
        }
    }

    protected PresetBase(ShapeProperties context) {
        setContext(context);
    }
}
