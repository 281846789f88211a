/*
 * Under record type 0x0019, hands the color read by ColorRecord to the renderer as the background
 * color.
 */
package com.belvovio.viewer.internal.c.a.t.b.records;

import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.exceptions.ImageException;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.metafile.Metafile;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

/**
 * The set back color record.
 */
public final class SetBackColorRecord extends ColorRecord {
    @Override
    public int getRecordType() {
        return 0x0019;
    }

    /**
     * Color is null if this runs before readBody.
     */
    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile metafile, int recordNumber) throws ImageException {
        renderer.setBackColor(this.color);
    }
}
