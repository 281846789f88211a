/*
 * Maps record type 0x0041 to a clip-path call on the renderer. It declares no body fields, so any
 * body parsing is whatever NoOpRecord provides.
 */
package com.belvovio.viewer.internal.c.a.t.b.pathops;

import com.belvovio.viewer.internal.c.a.t.b.base.NoOpRecord;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.exceptions.ImageException;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.metafile.Metafile;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

/**
 * The clip path record.
 */
public final class ClipPathOp extends NoOpRecord {
    @Override
    public int getRecordType() {
        return 0x0041;
    }

    /**
     * Carries no data of its own, so the clip works on path state the renderer already holds from
     * earlier calls.
     */
    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile metafile, int recordNumber) throws ImageException {
        renderer.clipPath();
    }
}
