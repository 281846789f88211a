/*
 * Under record type 0x000d, splits the offset held by OffsetRecord into x and y and passes them to
 * the renderer's setSize.
 */
package com.belvovio.viewer.internal.c.a.t.b.records;

import com.belvovio.viewer.internal.c.a.t.b.base.OffsetRecord;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.exceptions.ImageException;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.metafile.Metafile;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

/**
 * The set size record.
 */
public final class SetSizeRecord extends OffsetRecord {
    @Override
    public int getRecordType() {
        return 0x000d;
    }

    /**
     * Reads offset.x and offset.y, so offset must be set before rendering.
     */
    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile metafile, int recordNumber) throws ImageException {
        renderer.setSize(this.offset.x, this.offset.y);
    }
}
