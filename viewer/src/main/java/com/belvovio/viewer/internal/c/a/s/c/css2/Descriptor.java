/*
 * Mutable holder for a name, a list of NamedValue entries, a nullable expiry and an offset.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import java.util.ArrayList;
import java.util.List;

class Descriptor {

    private String name;
    /**
     * getEntries returns this list itself, so callers add entries by changing it in place.
     */
    private List<NamedValue> entries = new ArrayList<NamedValue>();
    /**
     * Stays null until setExpiry is called, unlike the primitive offset, which starts at 0.
     */
    private Long expiry;
    private long offset;

    public List<NamedValue> getEntries() {
        return entries;
    }

    public void setName(String value) {
        this.name = value;
    }

    public Long getExpiry() {
        return expiry;
    }

    public void setExpiry(Long value) {
        this.expiry = value;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long value) {
        this.offset = value;
    }

}
