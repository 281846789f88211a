/*
 * Holds the Element3 list given at construction and returns that same list reference from
 * getItems.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.util.ArrayList;

public final class ListHolder {

    private ArrayList<Element3> items;

    public ListHolder(ArrayList<Element3> items) {
        super();

        this.items = items;
    }

    public final ArrayList<Element3> getItems() {
        return items;
    }
}
