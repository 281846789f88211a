/*
 * Positioned box node whose bounds come from the X, Y, Width and Height attributes (keys 0, 1, 6
 * and 7). The bounds can be shifted vertically and are sent to onRegion before the children
 * render; onTextBoxEnd closes the box.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.model3;

import com.belvovio.viewer.internal.foundation.rendering.RenderResource;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Rectangle;

public class Region extends Node2 {
    private Rectangle bounds = new Rectangle();

    public Region(Attributes aAttributes) {
        super(aAttributes);
        // All four keys must be present as Float values for the unboxing casts here.
        bounds = new Rectangle(((Float) aAttributes.get(0)).floatValue(),
            ((Float) aAttributes.get(1)).floatValue(), ((Float) aAttributes
            .get(6)).floatValue(),
            ((Float) aAttributes.get(7)).floatValue());
    }

    /**
     * Replaces the rectangle with one whose Y is moved by offset while the size is kept, e.g. Y
     * 100 and offset -20 give Y 80.
     */
    public void offsetY(float offset) {
        bounds = new Rectangle(bounds.getX(), bounds.getY() + offset,
            bounds.getWidth(), bounds.getHeight());
    }

    @Override
    public void render(com.belvovio.viewer.internal.c.a.pd.internal.output.RenderHandler handler) {
        handler.onRegion(this.bounds.toBounds());

        for (Node2 child : this) {
            child.render(handler);
        }

        handler.onTextBoxEnd();
    }

    @Override
    public void collectResources(RenderResource[] resource, Attributes[] fontAttributes) {
        for (Node2 child : this) {
            child.collectResources(resource, fontAttributes);
        }
    }
}
