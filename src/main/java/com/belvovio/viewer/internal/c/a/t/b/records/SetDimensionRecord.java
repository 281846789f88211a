/*
 * Under record type 0x0009, sends the dimension read by BoundedRecord to the renderer and also
 * exposes it through getSize.
 */
package com.belvovio.viewer.internal.c.a.t.b.records;

import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.exceptions.ImageException;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.metafile.Metafile;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;
import java.awt.Dimension;

/**
 * The Set dimension record.
 */
public final class SetDimensionRecord extends BoundedRecord {
    @Override
    public int getRecordType() {
        return 0x0009;
    }

    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile metafile, int recordNumber) throws ImageException {
        renderer.setDimension(this.size);
    }

    /**
     * Returns the same object the renderer received, or null before readBody runs.
     */
    public Dimension getSize() {
        return this.size;
    }
}
