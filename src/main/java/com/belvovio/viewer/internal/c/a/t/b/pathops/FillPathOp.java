/*
 * Maps record type 0x003b to a fill-path call on the renderer. Unlike the other path records it is
 * not final, so a subclass can change either override.
 */
package com.belvovio.viewer.internal.c.a.t.b.pathops;

import com.belvovio.viewer.internal.c.a.t.b.base.NoOpRecord;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.exceptions.ImageException;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.metafile.Metafile;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

/**
 * The fill path record.
 */
public class FillPathOp extends NoOpRecord {
    @Override
    public int getRecordType() {
        return 0x003b;
    }

    /**
     * Forwards with no arguments, so the fill uses state already built up in the renderer.
     */
    @Override
    public void renderRecord(MetafileRenderer renderer, Metafile metafile, int recordNumber) throws ImageException {
        renderer.fillPath();
    }
}
