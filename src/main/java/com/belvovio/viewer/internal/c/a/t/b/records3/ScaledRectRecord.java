/*
 * Record 1042 (0x0412) whose four shorts are passed to the renderer's scaleViewport. The values
 * are read from bytes or built from two float scale factors.
 */
package com.belvovio.viewer.internal.c.a.t.b.records3;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

/**
 * 0x0412
 */
public final class ScaledRectRecord extends AbstractRectRecord {
    public ScaledRectRecord() {
    }

    public ScaledRectRecord(float scaleX, float scaleY) {

        // Each factor becomes a whole number over a fixed 100: scaleX 1.5 and scaleY 0.25 give
        // right 150, top 100, left 25 and bottom 100. The cast truncates, so 1.234 becomes 123.
        super((short) (scaleX * 100),
                (short) 100, (short) (scaleY * 100), (short) 100);
    }

    @Override
    public int getRecordCount() {
        return 1042;
    }

    @Override
    public void playRecord(GraphicsRenderer renderer, Metafile2 meta, int ref) throws ImageException2 {
        renderer.scaleViewport(this.right, this.top, this.left, this.bottom);
        super.playRecord(renderer, meta, ref);
    }
}
