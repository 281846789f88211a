/*
 * Payload-free record 30 (0x001E) that, when played, calls the renderer's saveState before the
 * base playback runs.
 */
package com.belvovio.viewer.internal.c.a.t.b.records3;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

/**
 * 0x001E
 */
public final class EndRecord extends com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records.EmptyRecord {

    @Override
    public int getRecordCount() {
        return 30;
    }

    @Override
    public void playRecord(GraphicsRenderer renderer, Metafile2 meta, int ref) throws ImageException2 {
        renderer.saveState();
        super.playRecord(renderer, meta, ref);
    }

}
