/*
 * Collects FontMarker objects in a list created with the registry, each register call adding one
 * entry in call order.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.s.a.collections.ItemList;

public class ListenerRegistry {
    private ItemList<FontMarker> listeners;

    public ListenerRegistry() {
        this.listeners = new ItemList<FontMarker>();
    }

    public final void register(FontMarker v) {
        this.listeners.addItem(v);
    }
}
