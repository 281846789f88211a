/*
 * Named group with a Long size and a Descriptor list; getEntries returns the live list, so callers
 * add entries directly.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import java.util.ArrayList;
import java.util.List;

class Group {
    private String name;
    private Long size;
    private List<Descriptor> entries = new ArrayList<>();

    public List<Descriptor> getEntries() {
        return entries;
    }

    public void setName(String value) {
        name = value;
    }

    public void setSize(Long value) {
        size = value;
    }
}
