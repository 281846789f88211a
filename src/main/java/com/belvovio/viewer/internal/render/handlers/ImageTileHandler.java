/*
 * Draws a text record's DibImage straight onto the Graphics2 surface. The image is converted with
 * the current palette and drawn at the record's offset into the rectangle built from its left,
 * top, width and height.
 */
package com.belvovio.viewer.internal.render.handlers;

import com.belvovio.viewer.internal.c.a.s.c.records4.DibImage;
import com.belvovio.viewer.internal.c.a.s.c.render2.PatternNodeHandler;
import com.belvovio.viewer.internal.c.a.s.c.render2.RenderContext2;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.TextRecord;

public class ImageTileHandler extends PatternNodeHandler {
    public ImageTileHandler(RenderContext2 renderer) {
        super(renderer);
    }

    @Override
    protected void drawPattern(TextRecord extra, GraphicsState state) {
        Graphics2 surface = (Graphics2) state.getSurface();

        DibImage dib = extra.getFont();
        IntRect target = new IntRect(extra.getLeft(), extra.getTop(), extra.getWidth(), extra.getHeight());
        // No snapshot or transform change is made here, so the draw uses whatever matrix the
        // surface already holds.
        surface.drawRaster(dib.toBitmap(state.getPalette()), extra.getOffsetX(), extra.getOffsetY(), target.copy(), 2);
    }
}
