/*
 * Holds chunk lists that are read by position.
 */
package com.belvovio.viewer.internal.c.a.cd.core.chunks;

public class ItemList {
    private ChunkList[] items;


    public final int getItemCount() {
        return items.length;
    }

    public final ChunkList getItem(int index) {

        // Indexes at or past the count yield null instead of throwing.
        if (index >= getItemCount()) {
            return null;
        }

        return items[index];
    }
}
