/*
 * Maps record type 0x003c to an end-path call on the renderer. The class holds no fields, so it
 * leaves body parsing to NoOpRecord.
 */
package com.belvovio.viewer.internal.c.a.t.b.pathops;

import com.belvovio.viewer.internal.c.a.t.b.base.NoOpRecord;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.exceptions.ImageException;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.metafile.Metafile;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

/**
 * The end path record.
 */
public final class EndPathOp extends NoOpRecord {
    @Override
    public int getRecordType() {
        return 0x003c;
    }

    /**
     * Passes nothing from the record, the metafile or the record number; the renderer decides what
     * ending the path means.
     */
    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile metafile, int recordNumber) throws ImageException {
        renderer.endPath();
    }
}
