/*
 * Plain holder pairing an index with a list of items; the list stays null until setItems is
 * called.
 */
package com.belvovio.viewer.internal.shapes;

class ElementGroup {
    private int index;
    private java.util.ArrayList items;

    int getIndex() {
        return this.index;
    }

    void setIndex(int value) {
        this.index = value;
    }

    java.util.ArrayList getItems() {
        return this.items;
    }

    void setItems(java.util.ArrayList value) {
        this.items = value;
    }
}
