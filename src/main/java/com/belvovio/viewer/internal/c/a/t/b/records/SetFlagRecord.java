/*
 * Under record type 0x0012, passes the value held by IntRecord to the renderer as a flag.
 */
package com.belvovio.viewer.internal.c.a.t.b.records;

import com.belvovio.viewer.internal.c.a.t.b.base.IntRecord;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.exceptions.ImageException;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.metafile.Metafile;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

/**
 * The set flag record.
 */
public final class SetFlagRecord extends IntRecord {
    @Override
    public int getRecordType() {
        return 0x0012;
    }

    /**
     * The value is inherited, so IntRecord's read step must have run for this to send parsed data.
     */
    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile metafile, int recordNumber) throws ImageException {
        renderer.setFlag(this.value);
    }
}
