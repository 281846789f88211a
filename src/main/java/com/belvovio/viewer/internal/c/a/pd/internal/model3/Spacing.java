/*
 * Row node carrying a leading value. render reports that value with the attributes through
 * onSpacing, renders the children and ends with onRowEnd.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.model3;

import com.belvovio.viewer.internal.foundation.rendering.RenderResource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InternalException;

public class Spacing extends Node2 {
    private final float leading;

    public Spacing(float leading) {
        this.leading = leading;
    }

    @Override
    public void addChild(Node2 child) {
        // Any child that is not a FloatElement throws InternalException, so every child of a
        // Spacing is a FloatElement.
        if (!(child instanceof FloatElement)) {
            throw new InternalException("Please report exception. ");
        }

        super.addChild(child);
    }

    @Override
    public void render(com.belvovio.viewer.internal.c.a.pd.internal.output.RenderHandler handler) {
        handler.onSpacing(leading, this.getAttributes());
        for (Node2 child : this) {
            child.render(handler);
        }
        handler.onRowEnd();
    }

    @Override
    public void collectResources(RenderResource[] resource, Attributes[] fontAttributes) {
        for (Node2 child : this) {
            child.collectResources(resource, fontAttributes);
        }
    }
}
