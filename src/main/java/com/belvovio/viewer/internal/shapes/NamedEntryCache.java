/*
 * Hands out one shared PageState for each distinct sparse/width/height combination: getOrCreate
 * keys a map on the three values and, on a miss, appends a new state to the list and labels it
 * "ro" followed by the list size after the append, so the first one is "ro1". getFor asks with the
 * grid's sparse flag and width, always with height 0.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.system.collections.ListUtils;
import java.util.HashMap;

class NamedEntryCache extends ItemList6 {
    public PageState getOrCreate(boolean sparse, int width, int height) {
        // For example, sparse true, width 5, height 0 gives the key "true_5_0".
        String id = String.valueOf(sparse) + "_" + width + "_" + height;
        Object record = this.cache.get(id);
        if (record == null) {
            record = new PageState(sparse, width, height);
            ListUtils.add(this.items, record);
            ((PageState)record).setLabel("ro" + this.items.size());
            this.cache.put(id, record);
            return (PageState)record;
        }
        else {
            return (PageState)record;
        }
    }

    public PageState getFor(CellGrid layoutman) {
        return this.getOrCreate(layoutman.isSparse(), layoutman.getWidth(), 0);
    }

    private HashMap cache = new HashMap();
}
