/*
 * A named segment with a nullable offset, a primitive length and a list of NamedLongEntry items.
 * getEntries returns that list itself, so callers fill the section through it.
 */
package com.belvovio.viewer.internal.mime;

import java.util.ArrayList;
import java.util.List;

class Section {
    private List<NamedLongEntry> entries = new ArrayList<NamedLongEntry>();
    private String name;
    /**
     * A boxed Long, so an unset offset reads as null, whereas length defaults to 0.
     */
    private Long offset;
    private long length;

    public List<NamedLongEntry> getEntries() {
        return entries;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getOffset() {
        return offset;
    }

    public void setOffset(Long offset) {
        this.offset = offset;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }
}
