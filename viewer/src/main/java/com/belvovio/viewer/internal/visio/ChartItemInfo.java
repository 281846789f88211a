/*
 * Mutable holder for a chart item's name, id, value and labeled ids. The list starts empty and is
 * returned as is, so callers change it in place.
 */
package com.belvovio.viewer.internal.visio;

import java.util.ArrayList;
import java.util.List;

class ChartItemInfo {
    private List<LabeledId> items = new ArrayList<>();
    private String name;
    /**
     * Boxed id that stays null until setId is called.
     */
    private Long id;
    private long value;

    public List<LabeledId> getItems() {
        return items;
    }

    public void setName(String val) {
        name = val;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long val) {
        id = val;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long val) {
        value = val;
    }
}
