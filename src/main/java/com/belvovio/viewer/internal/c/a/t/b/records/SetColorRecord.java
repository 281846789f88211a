/*
 * Under record type 0x0018, hands the color read by ColorRecord to the renderer as the current
 * color.
 */
package com.belvovio.viewer.internal.c.a.t.b.records;

import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.exceptions.ImageException;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.metafile.Metafile;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

/**
 * The set color record.
 */
public final class SetColorRecord extends ColorRecord {
    @Override
    public int getRecordType() {
        return 0x0018;
    }

    /**
     * Same flow as SetBackColorRecord; only the renderer method differs.
     */
    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile metafile, int recordNumber) throws ImageException {
        renderer.setColor(this.color);
    }
}
