/*
 * Pairs a catalog entry with its tag, which stays null until setTag loads it.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc3;

/**
 *  \internal
 *  \brief Represents loaded tag cache entry.
 */
class TagCacheEntry {
    private TagEntry entry = new TagEntry();
    private IccTag tag;

    public TagCacheEntry(TagEntry entry) {
        // Copies the fields, so the caller may reuse its TagEntry for the next record without
        // changing this one.
        entry.copyInto(this.entry);
        this.tag = null;
    }

    public TagEntry getEntry() {
        return entry;
    }

    public IccTag getTag() {
        return tag;
    }

    public void setTag(IccTag value) {
        this.tag = value;
    }
}
