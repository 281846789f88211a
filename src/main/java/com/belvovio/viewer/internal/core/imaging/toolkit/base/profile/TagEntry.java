/*
 * Pairs one tag table record with its parsed Tag, which stays null until getTag reads and caches
 * it; the constructor copies the given record, so the caller can reuse its own.
 */
package com.belvovio.viewer.internal.core.imaging.toolkit.base.profile;

import com.belvovio.viewer.internal.core.imaging.color.engine.tags.Tag;

class TagEntry
{
    private final TagRecord record = new TagRecord();
    private Tag tag;

    public TagEntry(TagRecord record)
    {
        record.copyTo(this.record);
        this.tag = null;
    }

    public final TagRecord getRecord()
    {
        return this.record;
    }

    public final Tag getTag()
    {
        return this.tag;
    }

    public final void setTag(Tag value)
    {
        this.tag = value;
    }
}
