/*
 * Fills a stored region with a temporarily selected object. parse reads the object to select and
 * then the region index. play looks up the region, selects the object, fills the region and
 * restores the state so the selection does not leak into later records.
 */
package com.belvovio.viewer.internal.c.a.e.a.shape;

import java.io.IOException;

import com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base.BaseRecord;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.font.model.RegionShape;
import com.belvovio.viewer.internal.emf.render.RenderContext2;

public final class PatternFillRecord extends BaseRecord {
    short objectIndex;
    short argument;

    public PatternFillRecord() {
    }

    @Override
    public void parse(byte[] data, int offset, int size) throws EmfException, IOException {
        // The object to select is stored first, then the region index, 2 bytes each.
        this.argument = DataReader.readShort(data, offset);
        offset += 2;
        this.objectIndex = DataReader.readShort(data, offset);
        offset += 2;
    }

    @Override
    public int getRecordType() {
        return 552;
    }

    @Override
    public void play(RenderContext2 context, Metafile2 metafile, int handler) throws EmfException {
        RegionShape shape = context.getRegion(this.objectIndex);
        // An index with no stored region aborts playback with an EmfException instead of filling
        // nothing.
        if (shape == null) {
            throw new EmfException("MetafileImage broken.");
        } else {
            context.saveState();
            context.selectObject(this.argument);
            context.fillShape(shape);
            // restoreState(-1) undoes the saveState above, including the temporary object
            // selection.
            context.restoreState(-1);
            super.play(context, metafile, handler);
        }
    }
}
