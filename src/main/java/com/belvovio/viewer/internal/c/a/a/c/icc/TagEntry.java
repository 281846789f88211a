/*
 * Pairs a tag table record with the tag data parsed from it. data stays null until
 * IccProfile.loadTagData fills it, and getTag returns the cached value after that.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc;

class TagEntry {
    private final TagTableEntry record = new TagTableEntry();
    private com.belvovio.viewer.internal.c.a.a.c.curves.TagBase data;

    public TagEntry(TagTableEntry record) {
        // Copies into its own record, so later changes to the argument do not affect this entry.
        record.copyTo(this.record);
        this.data = null;
    }

    public final TagTableEntry getRecord() {
        return this.record;
    }

    public final com.belvovio.viewer.internal.c.a.a.c.curves.TagBase getData() {
        return this.data;
    }

    public final void setData(com.belvovio.viewer.internal.c.a.a.c.curves.TagBase value) {
        this.data = value;
    }
}
