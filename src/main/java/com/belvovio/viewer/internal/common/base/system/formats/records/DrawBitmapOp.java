/*
 * Type-1045 record that draws a bitmap into its inherited bounds, passing a fixed 4 as the second
 * argument, and then runs the rectangle record's own playback.
 */
package com.belvovio.viewer.internal.common.base.system.formats.records;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.core.lib.shapes3.common.records.RectangleRecord;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;
import com.belvovio.viewer.internal.metafile3.Metafile2;

public final class DrawBitmapOp extends RectangleRecord {
    @Override
    public int getType() {
        return 1045;
    }

    @Override
    public void play(GraphicsRenderer renderer, Metafile2 metafile2, int i) throws ViewerException {
        // The drawing happens before the inherited playback, so whatever the base class does runs
        // after the bitmap is drawn.
        renderer.drawBitmap(this.bounds, 4);
        super.play(renderer, metafile2, i);
    }
}
