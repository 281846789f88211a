/*
 * Groups a directory's tag entries into three numbered entry sets, passing indices 0, 1 and 2 to
 * the inherited getEntries and setEntries, and keeps a swapped flag set by setSwapped.
 */
package com.belvovio.viewer.internal.tiff.ifd2;

import com.belvovio.viewer.internal.tiff2.IfdEntry;

public class IfdEntries extends PaletteEntryCache {
    private boolean enabled = true;
    private boolean swapped;

    public void setSwapped(boolean value) {
        swapped = value;
    }

    public IfdEntries() {
    }

    /**
     * Each getter and setter pair maps one named set to a fixed index, so the same index always
     * reaches the same set.
     */
    public IfdEntry[] getIfd0Entries() {
        return getEntries(0);
    }

    public void setIfd0Entries(IfdEntry[] value) {
        setEntries(0, value);
    }

    public IfdEntry[] getIfd1Entries() {
        return getEntries(1);
    }

    public void setIfd1Entries(IfdEntry[] value) {
        setEntries(1, value);
    }

    public IfdEntry[] getIfd2Entries() {
        return getEntries(2);
    }

    public void setIfd2Entries(IfdEntry[] value) {
        setEntries(2, value);
    }
}
