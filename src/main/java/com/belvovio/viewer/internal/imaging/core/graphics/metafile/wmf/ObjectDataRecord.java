/*
 * Wraps a RectangleRegion that is either read from a record body by readWmfRegion or passed in
 * when building a record, and on playback adds that region to the renderer's object table. With
 * the no-argument constructor, dataRecord stays null until parseBody runs.
 */
package com.belvovio.viewer.internal.imaging.core.graphics.metafile.wmf;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.imaging.core.graphics.metafile.model.Metafile;
import com.belvovio.viewer.internal.core.lib.shapes3.common.records.RecordBase;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.s.c.border.RectangleRegion;

import java.io.IOException;

public final class ObjectDataRecord extends RecordBase {
    RectangleRegion dataRecord;

    public ObjectDataRecord() {
    }

    public ObjectDataRecord(RectangleRegion region) {
        this.dataRecord = region;
    }

    @Override
    public void parseBody(byte[] data, int offset, int length) throws ViewerException, IOException {
        this.dataRecord = new RectangleRegion();
        // The value returned by readWmfRegion is added to offset as the number of bytes it
        // consumed.
        offset += this.dataRecord.readWmfRegion(data, offset);
    }

    @Override
    public int getType() {
        return 0x6FF;
    }

    @Override
    public void play(GraphicsRenderer g, Metafile file, int handleCount) throws ViewerException {
        g.addObject(this.dataRecord);
        super.play(g, file, handleCount);
    }
}
