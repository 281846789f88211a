/*
 * Maps a DrawingPropertiesRecord onto the inherited blitRaster call. The four flag values form the
 * source rectangle and left, top, width and height form the destination. The stamp, transform, pen
 * and brush fields supply the raster operation, background colour, source transform and source
 * bitmap.
 */
package com.belvovio.viewer.internal.render.handlers;

import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.render2.ImageNodeHandler;
import com.belvovio.viewer.internal.c.a.s.c.render2.RenderContext2;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DrawingPropertiesRecord;

public class RectTiledHandler extends ImageNodeHandler {
    public RectTiledHandler(RenderContext2 renderer) {
        super(renderer);
    }

    @Override
    protected void drawImage(DrawingPropertiesRecord dib, GraphicsState state) {
        IntRect objBoundsI = new IntRect(dib.getFlagA(), dib.getFlagB(), dib.getFlagC(), dib.getFlagD());
        IntRect target = new IntRect(dib.getLeft(), dib.getTop(), dib.getWidth(), dib.getHeight());
        // getStamp supplies the raster operation as a long, matching the first parameter of
        // blitRaster.
        long rasterOperation = dib.getStamp();
        ArgbColor bkColorSrc = dib.getTransform().toArgbColor().duplicate();
        TransformMatrix combinedXform = dib.getPen().toTransformMatrix();

        // Without a brush the source bitmap is null, and blitRaster receives null.
        RasterBitmap bmpSource = dib.getBrush() != null ? dib.getBrush().toBitmap(state.getPalette()) : null;


        blitRaster(rasterOperation,
                bmpSource,
                objBoundsI.copy(),
                target.copy(),
                bkColorSrc.duplicate(),
                combinedXform,
                state);
    }
}
