/*
 * Pairs a private copy of one tag directory row with that tag's data, which stays null until
 * IccProfileReader loads and stores it.
 */
package com.belvovio.viewer.internal.ported.graphics.drawing.support.profile;

import com.belvovio.viewer.internal.core.shared.graphics.imaging.icctags.TagData;

class TagCacheEntry {
    private TagDirectoryEntry record = new TagDirectoryEntry();
    private TagData data;

    public TagCacheEntry(TagDirectoryEntry original) {
        // Copying keeps this entry independent of the caller's object.
        original.copyTo(this.record);
        this.data = null;
    }

    public TagDirectoryEntry getRecord() {
        return this.record;
    }

    public TagData getData() {
        return this.data;
    }

    public void setData(TagData v) {
        this.data = v;
    }
}
