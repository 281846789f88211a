/*
 * Under record type 0x0013, passes the value held by IntRecord to the renderer's setMark.
 */
package com.belvovio.viewer.internal.c.a.t.b.records;

import com.belvovio.viewer.internal.c.a.t.b.base.IntRecord;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.exceptions.ImageException;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.metafile.Metafile;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

/**
 * The set mark record.
 */
public final class SetMarkRecord extends IntRecord {
    @Override
    public int getRecordType() {
        return 0x0013;
    }

    /**
     * Relies on the inherited read step having filled value; the number goes to the renderer
     * unchanged.
     */
    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile metafile, int recordNumber) throws ImageException {
        renderer.setMark(this.value);
    }
}
