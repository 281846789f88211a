/*
 * Rectangle-shaped record 1040 (0x0410) whose four shorts are passed to the renderer's
 * scaleWindow.
 */
package com.belvovio.viewer.internal.c.a.t.b.records3;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

/**
 * 0x0410
 */
public final class ScaleWindowRecord extends AbstractRectRecord {
    @Override
    public int getRecordCount() {
        return 1040;
    }

    @Override
    public void playRecord(GraphicsRenderer renderer, Metafile2 meta, int ref) throws ImageException2 {
        // Arguments follow field order right, top, left, bottom, which hold the bytes at offsets
        // 6, 4, 2 and 0.
        renderer.scaleWindow(this.right, this.top, this.left, this.bottom);
        super.playRecord(renderer, meta, ref);
    }

}
