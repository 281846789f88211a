/*
 * Holds a viewport rectangle and a list of LayerEntry views; both are created with the object and
 * reachable only through getters, so callers edit them in place.
 */
package com.belvovio.viewer.internal.cad.dwg.header;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class ModelLayout {
    private Rectangle2 viewport;
    private ItemList<LayerEntry> views;

    {
        viewport = new Rectangle2();
        views = new ItemList<LayerEntry>();
    }

    public Rectangle2 getViewport() {
        return viewport;
    }

    public ItemList<LayerEntry> getViews() {
        return views;
    }
}
