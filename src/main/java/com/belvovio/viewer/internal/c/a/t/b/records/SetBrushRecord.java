/*
 * Under record type 0x000a, passes the offset held by OffsetRecord to the renderer's setBrush as
 * one object.
 */
package com.belvovio.viewer.internal.c.a.t.b.records;

import com.belvovio.viewer.internal.c.a.t.b.base.OffsetRecord;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.exceptions.ImageException;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.metafile.Metafile;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

/**
 * The set brush record.
 */
public final class SetBrushRecord extends OffsetRecord {
    @Override
    public int getRecordType() {
        return 0x000a;
    }

    /**
     * Unlike SetSizeRecord, this passes the whole offset rather than splitting it into x and y.
     */
    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile metafile, int recordNumber) throws ImageException {
        renderer.setBrush(this.offset);
    }
}
