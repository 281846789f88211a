/*
 * Holds an index and a raw ArrayList, each set independently; nothing checks that the index falls
 * within the list.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class IndexedItemList {

    private int index;

    private ArrayList items;

    int getIndex() {
        return index;
    }

    void setIndex(int value) {
        index = value;
    }

    ArrayList getItems() {
        return items;
    }

    void setItems(ArrayList value) {
        items = value;
    }
}
