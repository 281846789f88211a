/*
 * Under record type 0x001b, splits the point read by PointRecord into x and y and passes them to
 * the renderer as bounds.
 */
package com.belvovio.viewer.internal.c.a.t.b.records;

import com.belvovio.viewer.internal.c.a.t.b.base.PointRecord;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.exceptions.ImageException;
import com.belvovio.viewer.internal.imaging.fileformats.metafiles.core.metafile.Metafile;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

/**
 * The set bounds record.
 */
public final class SetBoundsRecord extends PointRecord {
    @Override
    public int getRecordType() {
        return 0x001b;
    }

    /**
     * Reads point.x and point.y, so the inherited read step must have set point first.
     */
    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile metafile, int recordNumber) throws ImageException {
        renderer.setBounds(this.point.x, this.point.y);
    }
}
