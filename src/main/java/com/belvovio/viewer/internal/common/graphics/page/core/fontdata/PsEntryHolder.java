/*
 * Holds one PsEntryList, created empty by the constructor; TrackKernBlock uses it as its kern
 * table.
 */
package com.belvovio.viewer.internal.common.graphics.page.core.fontdata;

public class PsEntryHolder {
    private PsEntryList entries;

    public PsEntryHolder() {
        setEntries(new PsEntryList());
    }

    public final PsEntryList getEntries() {
        return entries;
    }

    public final void setEntries(PsEntryList value) {
        entries = value;
    }

}
