/*
 * Adds a dirty flag and tag-array accessors to ObjectCache: the three getters read slots 0, 1 and
 * 2 through getItems.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.tiffdirectory;

import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag;

public class TiffDirectoryBase extends ObjectCache {

    private boolean dirty;
    private boolean enabled = true;

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Passes -1 as the slot to setItems, while the getters use 0, 1 and 2.
     */
    public void setEntries(TiffTag[] value) {
        setItems(-1, value);
    }

    public TiffTag[] getPrimaryEntries() {
        return getItems(0);
    }

    public TiffTag[] getSecondaryEntries() {
        return getItems(1);
    }

    public TiffTag[] getTertiaryEntries() {
        return getItems(2);
    }
}
