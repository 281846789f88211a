/*
 * Exif tag store that exposes three tag groups, numbered 0 to 2, through the inherited entry
 * storage, and holds a dirty flag and a change-tracking flag.
 */
package com.belvovio.viewer.internal.vendor.imaging.engine.shared.exif;

import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffTagEntry;

public class ExifTagStore extends TagStore {
    private boolean trackChanges = true;

    private boolean dirty;

    public final void setDirty(boolean value) {
        this.dirty = value;
    }

    /**
     * ExifWriter passes groups 0, 1 and 2, in that order, as the first, second and third tag
     * arrays of the main TiffDirectory.
     */
    public final TiffTagEntry[] getGroup0() {
        return getEntries(0);
    }

    public final void setGroup0(TiffTagEntry[] value) {
        setEntries(0, value);
    }

    public final TiffTagEntry[] getGroup1() {
        return getEntries(1);
    }

    public final void setGroup1(TiffTagEntry[] value) {
        setEntries(1, value);
    }

    public final TiffTagEntry[] getGroup2() {
        return getEntries(2);
    }

    public final void setGroup2(TiffTagEntry[] value) {
        setEntries(2, value);
    }
}
