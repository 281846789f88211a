/*
 * Maps record type 0x0021 to the renderer's end call. It keeps no fields, so body parsing is
 * whatever NoOpRecord does.
 */
package com.belvovio.viewer.internal.c.a.t.b.records;

import com.belvovio.viewer.internal.c.a.t.b.base.NoOpRecord;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.exceptions.ImageException;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.metafile.Metafile;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

/**
 * The end record.
 */
public final class EndRecord extends NoOpRecord {
    @Override
    public int getRecordType() {
        return 0x0021;
    }

    /**
     * Sends no data; what ending means is up to the renderer.
     */
    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile metafile, int recordNumber) throws ImageException {
        renderer.end();
    }
}
