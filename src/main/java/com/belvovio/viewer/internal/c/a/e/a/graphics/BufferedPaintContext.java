/*
 * Wraps a PaintContext so each requested tile shows the source's pixels only where it overlaps the
 * clip rectangle and stays blank elsewhere. getRaster keeps two rasters between calls and reuses
 * them while they are big enough. dispose releases the source and drops both rasters.
 */
package com.belvovio.viewer.internal.c.a.e.a.graphics;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

class BufferedPaintContext implements PaintContext {
    private IntRectangle clip2;
    private PaintContext source;
    private WritableRaster resultRaster;
    private WritableRaster scratchRaster;

    BufferedPaintContext(IntRectangle clip, PaintContext context) {
        clip2 = clip;
        source = context;
    }

    @Override
    public void dispose() {
        source.dispose();
        resultRaster = null;
        scratchRaster = null;
    }

    @Override
    public ColorModel getColorModel() {
        return source.getColorModel();
    }

    @Override
    public Raster getRaster(final int bxindex, final int byindex, final int bwidth, final int bheight) {
        final int x = bxindex;
        final int y = byindex;
        final int width = bwidth;
        final int height = bheight;
        // Reuse needs both dimensions to fit, so a smaller request gets back the larger cached
        // raster with its tile in the top-left corner.
        if (resultRaster != null && resultRaster.getWidth() >= width
                && resultRaster.getHeight() >= height) {
            // Clear the reused raster with the blank scratch raster.
            resultRaster.setRect(scratchRaster);
        } else {
            resultRaster = getColorModel().createCompatibleWritableRaster(width, height);
            // The scratch raster is never written, so it keeps the blank pixels it was created
            // with and can clear the result later.
            scratchRaster = getColorModel().createCompatibleWritableRaster(width, height);
        }
        final IntRectangle intersection = IntRectangle.intersect(new IntRectangle(x, y, width, height), clip2);
        // Copy the source data of the part that lies inside the clip.
        int w = intersection.getWidth();
        int h = intersection.getHeight();
        // When the tile lies wholly outside the clip, the overlap is empty, the copy is skipped
        // and the tile stays blank.
        if (w > 0 && h > 0) {
            final int interX = intersection.getX();
            final int interY = intersection.getY();
            final Raster raster = source.getRaster(interX, interY, w, h);
            final Object rasterData = raster.getDataElements(0, 0, w, h,
                    null);
            // Shifts clip coordinates into tile space: for a tile at (10,10) and an overlap
            // starting at (50,10), data lands at (40,0).
            resultRaster.setDataElements(interX - x, interY - y, w, h,
                    rasterData);
        }
        return resultRaster;
    }
}
