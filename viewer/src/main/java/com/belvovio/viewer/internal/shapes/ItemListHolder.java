/*
 * Holds a list of items; getItems returns the stored list itself, so callers share and can change
 * it.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class ItemListHolder {
    private ArrayList items;

    ArrayList getItems() {
        return items;
    }

    void setItems(ArrayList value) {
        this.items = value;
    }
}
