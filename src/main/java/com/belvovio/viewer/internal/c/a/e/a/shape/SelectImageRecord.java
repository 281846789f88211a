/*
 * Fills the stored region whose index is the record's short value with the context's current
 * selection, without changing which object is selected. Base playback follows the fill.
 */
package com.belvovio.viewer.internal.c.a.e.a.shape;

import com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base.ShortValueRecord;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.font.model.RegionShape;
import com.belvovio.viewer.internal.emf.render.RenderContext2;

public final class SelectImageRecord extends ShortValueRecord {
    public SelectImageRecord() {
    }

    public SelectImageRecord(int value) {
        super(value);
    }

    @Override
    public int getRecordType() {
        return 299;
    }

    @Override
    public void play(RenderContext2 context, Metafile2 metafile, int stopRecord) throws EmfException {
        // The short value from ShortValueRecord serves as the region index.
        RegionShape shape = context.getRegion(this.value);
        if (shape == null) {
            // An unknown region index aborts playback with an EmfException.
            throw new EmfException("MetafileImage broken.");
        } else {
            context.fillShape(shape);
            super.play(context, metafile, stopRecord);
        }
    }
}
