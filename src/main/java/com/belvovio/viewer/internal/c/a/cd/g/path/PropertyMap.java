/*
 * Ordered list of name/value properties attached to an owning element. Lookups are a linear scan
 * through IndexOf, comparing names with Strings.stringEquals. Setting a name that already matches
 * updates its value instead of adding a duplicate, and reading a missing name throws
 * ArgumentException2.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class PropertyMap implements ChunkIterable<LayerProperty> {

    private Element2 owner;

    public PropertyMap(Element2 owner) {
        this.owner = owner;
        entries = new ItemList<LayerProperty>();
    }

    private ItemList<LayerProperty> entries;

    public boolean hasProperty(String name) {
        return IndexOf(name) != -1;
    }

    public void setProperty(String name, String value) {
        // The first matching entry is updated in place, so the count grows only for names not yet
        // present.
        int index = IndexOf(name);
        if (index == -1) {
            LayerProperty property = new LayerProperty(name, value);
            entries.addItem(property);
        } else {
            entries.get_Item(index).setValue(value);
        }
    }

    public String getProperty(String name) {
        int index = IndexOf(name);
        if (index == -1) {
            // The exception carries the missing name; call hasProperty first to avoid it.
            throw new ArgumentException2(name);
        } else {
            return entries.get_Item(index).getValue();
        }
    }

    public int getCount() {
        return entries.size();
    }

    private int IndexOf(String name) {
        // Returns the index of the first match, or -1 when the list is empty or nothing matches.
        int count = getCount();
        for (int i = 0; i < count; i++) {
            if (Strings.stringEquals(entries.get_Item(i).getName(), name, (short) 5)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ChunkIterator<LayerProperty> iterator() {
        return entries.iterator();
    }
}
