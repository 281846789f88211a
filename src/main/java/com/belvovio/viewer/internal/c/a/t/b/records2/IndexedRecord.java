/*
 * Record 300 that, on playback, fetches the renderer resource at the index held in value and
 * registers it again as a new object.
 */
package com.belvovio.viewer.internal.c.a.t.b.records2;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.core.formats.wmf.records.WordRecord;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

public final class IndexedRecord extends WordRecord {

    @Override
    public int getRecordCount() {
        return 300;
    }

    @Override
    public void playRecord(GraphicsRenderer renderer, Metafile2 metafile, int ref) throws ImageException2 {
        // The lookup happens at play time, so the result depends on what resources the renderer
        // holds when this record is played.
        renderer.addObject(renderer.getResource(this.value));
        super.playRecord(renderer, metafile, ref);
    }
}
