/*
 * Holds a named group of RangeEntry objects with a Long id, settable but with no getters.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of range entries.
 */
class RangeGroup {

    private List<RangeEntry> ranges = new ArrayList<RangeEntry>();

    private String name;

    private Long id;

    /**
     * Returns the list itself, not a copy, so callers add entries through it.
     */
    public List<RangeEntry> getRanges() {
        return ranges;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
