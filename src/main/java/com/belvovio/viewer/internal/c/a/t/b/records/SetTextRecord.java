/*
 * Under record type 0x0011, passes the value held by IntRecord to the renderer's setText.
 */
package com.belvovio.viewer.internal.c.a.t.b.records;

import com.belvovio.viewer.internal.c.a.t.b.base.IntRecord;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.exceptions.ImageException;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.metafile.Metafile;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

/**
 * The set text record.
 */
public final class SetTextRecord extends IntRecord {
    @Override
    public int getRecordType() {
        return 0x0011;
    }

    /**
     * An int reaches the renderer, not a string; it comes from IntRecord's read step.
     */
    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile metafile, int recordNumber) throws ImageException {
        renderer.setText(this.value);
    }
}
