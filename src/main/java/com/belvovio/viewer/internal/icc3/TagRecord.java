/*
 * Pairs a private copy of a tag table row with the tag body. The body stays null until
 * IccProfileReader.loadTagData reads it and stores it through setData.
 */
package com.belvovio.viewer.internal.icc3;

import com.belvovio.viewer.internal.c.a.s.c.tags.TagBase;

class TagRecord
{
    private final TagEntry entry = new TagEntry();
    private TagBase data;

    public TagRecord(TagEntry entry)
    {
        // Copying into the record's own entry keeps it separate from the scratch entry the caller
        // reuses for later rows.
        entry.copyTo(this.entry);
        this.data = null;
    }

    public final TagEntry getEntry()
    {
        return this.entry;
    }

    public final TagBase getData()
    {
        return this.data;
    }

    public final void setData(TagBase value)
    {
        this.data = value;
    }
}
