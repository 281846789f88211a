/*
 * Record 496 whose word value is passed to the renderer's releaseObject during playback. The int
 * constructor sets the value directly, so a record built that way can be played without read.
 */
package com.belvovio.viewer.internal.c.a.t.b.records2;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.core.formats.wmf.records.WordRecord;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

public final class IntegerRecord extends WordRecord {
    @Override
    public int getRecordCount() {
        return 496;
    }

    public IntegerRecord() {
        super();
    }

    public IntegerRecord(int value) {
        super(value);
    }

    @Override
    public void playRecord(GraphicsRenderer renderer, Metafile2 meta, int ref) throws ImageException2 {

        renderer.releaseObject(value);
        super.playRecord(renderer, meta, ref);
    }

}
