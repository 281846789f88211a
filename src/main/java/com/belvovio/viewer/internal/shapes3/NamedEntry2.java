/*
 * Holds a fixed id and name together with a list of SlideNode children. The list is created once
 * and returned directly, so callers change it in place.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

class NamedEntry2 {

    private final long id;
    private final String name;
    private final ItemList<SlideNode> children = new ItemList<>();

    public NamedEntry2(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public final long getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final ItemList<SlideNode> getChildren() {
        return children;
    }
}
