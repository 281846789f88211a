/*
 * Holds the tags of one embedded group in the order they were read and finds a tag by its index.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import com.belvovio.viewer.internal.cad.dxf2.Variant;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class EmbeddedGroup {
    private ObjectList<Variant> items;

    /**
     * Starts with an empty list so findItem and callers adding tags need no null check.
     */
    public EmbeddedGroup() {
        setItems(new ObjectList<Variant>());
    }

    public final ObjectList<Variant> getItems() {
        return items;
    }

    public final void setItems(ObjectList<Variant> items) {
        this.items = items;
    }

    /**
     * Linear scan that returns the first tag whose getIndex equals index, so with duplicates later
     * tags are never returned; an empty list or no match yields null.
     */
    public final Variant findItem(int index) {
        if (getItems().size() > 0) {
            for (int i = 0; i < getItems().size(); i++) {
                if (getItems().get_Item(i).getIndex() == index) {
                    return getItems().get_Item(i);
                }
            }
        }
        return null;
    }

}
