/*
 * Holds a growable list of entries, each pairing a layout node with an integer position. getItems
 * returns the held list itself, so callers add and read entries through it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout6;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class ItemHolder {
    private GenericList<Entry> items;

    public ItemHolder() {
        this.items = new GenericList<Entry>();
    }

    public GenericList<Entry> getItems() {
        return this.items;
    }

    /**
     * Both fields are set once in the constructor and have no setters.
     */
    public static class Entry {
        private LayoutNode element;
        private int position;

        public Entry(LayoutNode item, int position) {
            this.element = item;
            this.position = position;
        }

        public LayoutNode getElement() {
            return this.element;
        }

        public int getPosition() {
            return this.position;
        }
    }
}
