/*
 * Node that passes its float amount, its attributes and its visibility flag to the handler's
 * onFloat, renders its children after that call and closes with onCellEnd. Resource collection
 * just passes through to the children.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.model3;

import com.belvovio.viewer.internal.foundation.rendering.RenderResource;

public class FloatElement extends Node2 {
    private final float amount;
    private final boolean visible;

    public FloatElement(float amount, boolean visible) {
        this.amount = amount;
        this.visible = visible;
    }

    @Override
    public void render(com.belvovio.viewer.internal.c.a.pd.internal.output.RenderHandler handler) {
        handler.onFloat(amount, getAttributes(), visible);

        for (Node2 child : this) {
            child.render(handler);
        }

        handler.onCellEnd();
    }

    @Override
    public void collectResources(RenderResource[] resource, Attributes[] fontAttributes) {
        for (Node2 child : this) {
            child.collectResources(resource, fontAttributes);
        }
    }
}
