/*
 * Wraps a list of named items with a name index that is built once in the constructor. Names of
 * items added to the list later are not found by containsName, while size and getItem read the
 * list live. A null name is never found.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class ItemCollection {

    private final ItemList<NamedItem> items;
    private final Dictionary2<String, Object> nameIndex;
    private final ItemList<String> names;

    public ItemCollection(ItemList<NamedItem> items) {
        this.items = items;
        nameIndex = new Dictionary2<String, Object>(items.size());
        names = new ItemList<String>(items.size());

        for (int i = 0; i < items.size(); i++) {
            NamedItem item = items.get_Item(i);
            names.addItem(item.getName());
            // Only the keys are used for lookups; every value is null.
            nameIndex.addItem(item.getName(), null);
        }
    }

    public final boolean containsName(String name) {
        if (name == null) {
            return false;
        }

        return nameIndex.containsKey(name);
    }

    public final int size() {
        return items.size();
    }

    public final NamedItem getItem(int index) {
        return items.get_Item(index);
    }
}
