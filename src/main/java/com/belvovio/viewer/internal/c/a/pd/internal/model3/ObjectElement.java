/*
 * Renders a GraphicsArea by passing its size and index map to onObject. Children are not rendered,
 * but collectResources still passes the shared slots to each child, and dispose releases the area
 * before the base node.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.model3;

import com.belvovio.viewer.internal.foundation.rendering.Destination2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.GraphicsArea;
import com.belvovio.viewer.internal.c.a.pd.internal.listeners.RenderListener;

import java.util.Iterator;

/**
 * An element that renders a graphics area.
 */
public class ObjectElement extends Node2 {
    private final GraphicsArea area;

    public ObjectElement(GraphicsArea area) {
        this.area = area;
    }

    @Override
    public void accept(RenderListener renderer) {
        // Only the area is reported here; any child nodes are skipped during rendering.
        renderer.onObject(area.getSize(), area.getIndexMap());
    }

    @Override
    public void collectResources(Destination2[] destinations, PropertyMap[] properties) {
        Iterator<Node2> i = iterator();
        while (i.hasNext()) {
            i.next().collectResources(destinations, properties);
        }
    }

    @Override
    void dispose() {
        if (area != null) {
            area.dispose();
        }
        super.dispose();
    }
}
