/*
 * Under record type 0x000b, passes the dimension read by BoundedRecord to the renderer's setPen.
 */
package com.belvovio.viewer.internal.c.a.t.b.records;

import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.exceptions.ImageException;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.metafile.Metafile;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

/**
 * The set pen record.
 */
public final class SetPenRecord extends BoundedRecord {
    @Override
    public int getRecordType() {
        return 0x000b;
    }

    /**
     * Size is null if this runs before readBody.
     */
    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile metafile, int recordNumber) throws ImageException {
        renderer.setPen(this.size);
    }
}
