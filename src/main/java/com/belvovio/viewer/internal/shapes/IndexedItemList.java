/*
 * List of ChartSeriesSlots that can be searched by their kind value.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import java.util.Iterator;

class IndexedItemList extends ArrayList {
    /**
     * Scans in insertion order and returns the first item with a matching kind, or null if none
     * matches. Every element must be a ChartSeriesSlots, or the cast fails.
     */
    ChartSeriesSlots findByIndex(int kind) {
        Iterator iterator = this.iterator();

        while(iterator.hasNext()) {
            ChartSeriesSlots item = (ChartSeriesSlots)iterator.next();
            if (item.kind == kind) {
                return item;
            }
        }

        return null;
    }
}
