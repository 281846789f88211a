/*
 * Base node that holds optional bounds, keeps a private copy of them, and passes them on to copies
 * through the protected copy constructor.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.shapes3.Cloneable;

public abstract class ShapeNode implements Cloneable {
    private TextBodyProperties bounds;

    public TextBodyProperties getBounds() {
        return this.bounds;
    }

    public void setBounds(TextBodyProperties value) {
        // Null clears the bounds. Any other value is copied, and the reference already held is
        // ignored.
        if (value != this.bounds) {
            this.bounds = null != value ? value.copy() : null;
        }
    }

    public abstract ShapeNode copy();

    protected ShapeNode() {
    }

    protected ShapeNode(ShapeNode source) {
        this.setBounds(source.getBounds());
    }

    @Override
    public Object cloneAsObject() {
        return this.copy();
    }
}
