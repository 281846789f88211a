/*
 * Under record type 0x0014, passes the value held by IntRecord to the renderer's setName.
 */
package com.belvovio.viewer.internal.c.a.t.b.records;

import com.belvovio.viewer.internal.c.a.t.b.base.IntRecord;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.exceptions.ImageException;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.metafile.Metafile;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

/**
 * The set name record.
 */
public final class SetNameRecord extends IntRecord {
    @Override
    public int getRecordType() {
        return 0x0014;
    }

    /**
     * The renderer receives an int here, not text; the value comes from IntRecord's read step.
     */
    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile metafile, int recordNumber) throws ImageException {
        renderer.setName(this.value);
    }
}
