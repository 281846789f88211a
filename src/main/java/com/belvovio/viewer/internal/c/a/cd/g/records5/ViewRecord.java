package com.belvovio.viewer.internal.c.a.cd.g.records5;

import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.PaletteRecord;

/**
 * Nothing in this class assigns source, so getSource returns null.
 */
public class ViewRecord extends BaseRecord {
    private PaletteRecord source;
    private int count;

    public PaletteRecord getSource() {
        return source;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
