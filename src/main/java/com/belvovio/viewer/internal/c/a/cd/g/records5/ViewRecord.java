package com.belvovio.viewer.internal.c.a.cd.g.records5;

import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.PaletteRecord;

/**
 * Created once with no setter, so the same source instance lives as long as the record.
 */
public class ViewRecord extends BaseRecord {
    private PaletteRecord source = new PaletteRecord();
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
