/*
 * Stores attributes keyed by their name and answers lookups by key, with getValue returning null
 * when no attribute with that key was added.
 */
package com.belvovio.viewer.internal.tree;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

public class AttributeMap {
    private Dictionary2<String, Attribute> map = new Dictionary2<String, Attribute>();

    public int size() {
        return map.size();
    }

    public void add(final Attribute attr) {
        map.addItem(attr.getName(), attr);
    }

    public String getValue(final String key) {
        if (map.containsKey(key)) {
            return map.get_Item(key).getValue();
        }
        return null;
    }

    public boolean hasKey(final String key) {
        return map.containsKey(key);
    }
}
