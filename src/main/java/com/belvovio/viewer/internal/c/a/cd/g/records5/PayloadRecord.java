/*
 * Extends BaseRecord with a PaletteRecord payload from the CAD metarecords package and an int
 * count. The payload is created with the record and has no setter, so callers change it through
 * the reference the getter returns.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class PayloadRecord extends BaseRecord {
    private com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.PaletteRecord payload = new com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.PaletteRecord();
    private int count;

    /**
     * @return The payload.
     */
    public com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.PaletteRecord getPayload() {
        return this.payload;
    }

    /**
     * @return The count.
     */
    public int getCount() {
        return this.count;
    }

    /**
     * @param value The count.
     */
    public void setCount(int value) {
        this.count = value;
    }
}
