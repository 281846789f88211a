/*
 * Under record type 0x0016, passes the value parsed by IntRecord to the renderer's brush
 * selection. It relies on IntRecord having filled value before rendering.
 */
package com.belvovio.viewer.internal.c.a.t.b.records;

import com.belvovio.viewer.internal.c.a.t.b.base.IntRecord;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.exceptions.ImageException;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.metafile.Metafile;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

/**
 * The select brush record.
 */
public final class SelectBrushRecord extends IntRecord {
    @Override
    public int getRecordType() {
        return 0x0016;
    }

    /**
     * The number is passed unchanged; what it selects is up to the renderer.
     */
    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile metafile, int recordNumber) throws ImageException {
        renderer.selectBrush(this.value);
    }
}
