package com.belvovio.viewer.internal.drawing8;

import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Paint context that passes through only the source pixels whose device coordinates fall inside
 * the mask. All other pixels keep the cleared value.
 */
class MaskedPaintContext implements PaintContext
{

    private GraphicsPath mask; // mask (in device space)
    private PaintContext source; // the source paint context
    private Object pixels; // a reusable buffer for copying pixels
    private WritableRaster tileRaster;//RASTER representing whole tile
    private WritableRaster tempRaster; // the temp raster

    /**
     * Creates a new masked paint context.
     * @param mask
     *            The mask (in device space).
     * @param source
     *            The source paint context.
     */
    MaskedPaintContext(GraphicsPath mask, PaintContext source)
    {
        this.mask = mask;
        this.source = source;
    }

    /**
     * Disposes the object. This should be called to allow for the prompt
     * reclamation and/or pooling of resources, without needing to wait for the
     * garbage collector.
     */
    @Override
    public void dispose()
    {
        // This context owns the source context and disposes it along with itself.
        source.dispose();
        pixels = null;
        tileRaster = null;
        tempRaster = null;
    }

    /**
     * Returns the color model.
     */
    @Override
    public ColorModel getColorModel()
    {
        return source.getColorModel();
    }

    /**
     * Returns a raster containing the colors generated.
     * @param x
     *            The x coordinate (in device space).
     * @param y
     *            The y coordinate (in device space).
     * @param w
     *            The width.
     * @param h
     *            The height.
     * @return A raster containing the colors generated.
     */
    @Override
    public Raster getRaster(int x, int y, int w, int h)
    {
        // Both rasters are created only when the requested tile is larger than the cached one.
        // Smaller requests reuse them.
        if(tileRaster == null || tileRaster.getWidth() < w || tileRaster.getHeight() < h)
        {
            // creating the composite raster
            tileRaster = this.getColorModel().createCompatibleWritableRaster(w,h);
    
            // creating the temp raster
            tempRaster = this.getColorModel().createCompatibleWritableRaster(w,h);
        }
        else
        {
            // clearing the reused raster
            tileRaster.setRect(tempRaster);
        }

        // copying the pixels
        for(int tx = y; tx < y + h; tx++)
        {
            // tx runs over device rows (y) and ty over device columns (x), so mask.contains
            // receives (x, y).
            for(int ty = x; ty <x + w; ty++)
            {
                if(this.mask.contains(ty, tx))
                {
                    // Each masked pixel is fetched as its own 1×1 raster. The pixels array is
                    // reused across iterations and calls.
                    pixels = source.getRaster(ty, tx, 1, 1).getDataElements(0, 0, 1, 1, pixels);
                    // The pixel is written relative to the tile origin. Device (x + 3, y + 2)
                    // lands at raster position (3, 2).
                    tileRaster.setDataElements(ty - x, tx - y, 1, 1, pixels);
                }
            }
        }

        // Pixels outside the mask keep the contents copied from tempRaster, which this class never
        // writes after creating it.
        return tileRaster;
    }
}
