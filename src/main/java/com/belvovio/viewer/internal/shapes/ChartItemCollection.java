/*
 * A list of ColumnEntry items tied to a ControlState source. addItem appends and returns the new
 * item's index, and get(int) delegates to getItem.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.core.shapes.system.runtime.collections.ListUtils;

class ChartItemCollection extends ItemList6
{
    ControlState source;
    
    ChartItemCollection(final ControlState source) {
        this.source = source;
    }
    
    public ColumnEntry getItem(final int index) {
        return this.items.get(index);
    }
    
    int addItem(final ColumnEntry columnEntry) {
        ListUtils.append(this.items, columnEntry);
        // Returns the index of the appended item, so a list that held 3 items returns 3.
        return this.items.size() - 1;
    }
    
    @Override
    public Object get(final int index) {
        return this.getItem(index);
    }
}
