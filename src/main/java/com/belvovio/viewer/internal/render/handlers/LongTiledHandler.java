/*
 * Forwards a BitBltRecord3 to the inherited blitRaster. It builds the source and destination
 * rectangles, reads the raster operation, background colour and source transform, and converts the
 * optional source bitmap with the current palette before passing them all on.
 */
package com.belvovio.viewer.internal.render.handlers;

import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.render2.BitmapNodeHandler;
import com.belvovio.viewer.internal.c.a.s.c.render2.RenderContext2;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.BitBltRecord3;

public class LongTiledHandler extends BitmapNodeHandler {

    public LongTiledHandler(RenderContext2 renderer) {
        super(renderer);
    }

    @Override
    protected void drawBitmap(BitBltRecord3 bitmap, GraphicsState state) {
        // Both rectangles take their width and height from the destination extents. Only their
        // origins differ: source coordinates for targetRect and destination coordinates for
        // ellipseBrect.
        IntRect targetRect = new IntRect(bitmap.getXSrc(), bitmap.getYSrc(), bitmap.getCxDest(), bitmap.getCyDest());
        IntRect ellipseBrect = new IntRect(bitmap.getXDest(), bitmap.getYDest(), bitmap.getCxDest(), bitmap.getCyDest());
        long rasterOp = bitmap.getRasterOperation();
        ArgbColor bkColor = bitmap.getBkColorSrc().toArgbColor().duplicate();
        TransformMatrix matrix = bitmap.getXformSrc().toTransformMatrix();
        // A record without a source bitmap passes null to blitRaster.
        RasterBitmap bmpSource = bitmap.getSourceBitmap() != null ? bitmap.getSourceBitmap().toBitmap(state.getPalette()) : null;
        blitRaster(rasterOp,
                bmpSource,
                targetRect.copy(),
                ellipseBrect.copy(),
                bkColor.duplicate(),
                matrix,
                state);
    }
}
