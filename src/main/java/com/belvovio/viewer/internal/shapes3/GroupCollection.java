package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

// Holds the custom shows of the presentation
class GroupCollection {
    private final ItemList<NamedEntry2> items = new ItemList<NamedEntry2>();

    public final ItemList<NamedEntry2> getItems() {
        return items;
    }
}
