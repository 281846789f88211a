/*
 * Holds two names, an optional extra and a lazily created item list; getItems returns null until
 * getOrCreateItems first runs.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class EntryCollection3 {
    String firstName = null;
    String secondName = null;
    private ArrayList items = null;
    EntryExtra extra = null;

    ArrayList getItems() {
        return this.items;
    }

    ArrayList getOrCreateItems() {
        if (this.items == null) {
            this.items = new ArrayList();
        }
        return this.items;
    }
}
