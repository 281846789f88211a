/*
 * Group of chart item infos with a name and a boxed id that stays null until setId. getItems
 * returns the held list itself, so callers fill the group by adding to it.
 */
package com.belvovio.viewer.internal.visio;

import java.util.ArrayList;
import java.util.List;

class RecordSetGroup {
    private String name;
    private Long id;
    private List<ChartItemInfo> items = new ArrayList<ChartItemInfo>();

    public final List<ChartItemInfo> getItems() {
        return items;
    }

    public final void setName(String value) {
        name = value;
    }

    public final void setId(Long value) {
        id = value;
    }
}
