/*
 * Under record type 0x000c, hands the offset held by OffsetRecord to the renderer's setFont.
 */
package com.belvovio.viewer.internal.c.a.t.b.records;

import com.belvovio.viewer.internal.c.a.t.b.base.OffsetRecord;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.exceptions.ImageException;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.metafile.Metafile;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

/**
 * The set new font record.
 */
public final class SetFontRecord extends OffsetRecord {
    @Override
    public int getRecordType() {
        return 0x000c;
    }

    /**
     * As in SetBrushRecord, the whole offset object is passed, not its separate coordinates.
     */
    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile metafile, int recordNumber) throws ImageException {
        renderer.setFont(this.offset);
    }
}
