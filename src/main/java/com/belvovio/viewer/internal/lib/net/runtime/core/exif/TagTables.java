/*
 * Exposes tag tables 0, 1 and 2 of the base class through named getters and setters. TiffIfd uses
 * table 0 for its main tags, table 1 for its exif tags, and passes table 2 on unchanged.
 */
package com.belvovio.viewer.internal.lib.net.runtime.core.exif;

import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffTagValue;

public class TagTables extends TagTableBase {
    private boolean enabled = true;
    private boolean dirty;

    public final void setDirty(boolean dirty) {
        // Only stores the flag; nothing in this class reads it.
        this.dirty = dirty;
    }

    public final TiffTagValue[] getTable0() {
        return getTags(0);
    }

    public final void setTable0(TiffTagValue[] tags) {
        setTags(0, tags);
    }

    public final TiffTagValue[] getTable1() {
        return getTags(1);
    }

    public final void setTable1(TiffTagValue[] tags) {
        setTags(1, tags);
    }

    public final TiffTagValue[] getTable2() {
        return getTags(2);
    }

    public final void setTable2(TiffTagValue[] tags) {
        setTags(2, tags);
    }
}
