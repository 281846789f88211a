/*
 * Extended style record that adds a SizeRecord glow. The glow is created fresh at construction and
 * never copied from the source record, while the shadow is taken over from the source.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.SizeRecord;

public final class GlowStyleRecord extends ExtendedStyleRecord {
    private SizeRecord glow = new SizeRecord();

    public GlowStyleRecord(ExtendedStyleRecord record) {
        super (record);
        setShadow(record.getShadow());
    }

    public SizeRecord getGlow() {
        return glow;
    }
}
