/*
 * Image element holding its own ShapeOptions: setOptions stores value.copy(), and copy() builds a
 * new element whose setter copies again.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.shapes.exceptions.ArgumentNullException;

public final class OptionsElement extends ImageElement {
    private ShapeOptions options;

    public final ShapeOptions getOptions() {
        return this.options;
    }

    public final void setOptions(ShapeOptions value) {
        // The same-reference check runs before the null check, so constructing with null leaves
        // options null instead of throwing.
        if (value == this.options) {
            return;
        }
        if (null == value) {
            throw new ArgumentNullException("value");
        }
        this.options = value.copy();
    }

    public OptionsElement(ShapeOptions options) {
        this.setOptions(options);
    }

    @Override
    public ImageElement copy() {
        return new OptionsElement(this.options);
    }

    @Override
    public Object clone() {
        return this.copy();
    }
}
