package com.belvovio.viewer.internal.drawing8;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Paint context that copies source pixels only inside a device-space clip rectangle. All other
 * pixels keep the cleared value.
 */
class RectClippedPaintContext implements PaintContext
{
    private IntRect clip; // clip rect (in device space)
    private PaintContext source; // the source paint context
    private WritableRaster output;//RASTER representing whole tile
    private WritableRaster buffer; // the temp raster

    /**
     * Creates a new clipped paint context.
     * @param clip
     *            The clip rect (in device space).
     * @param source
     *            The source paint context.
     */
    RectClippedPaintContext(IntRect clip, PaintContext source)
    {
        this.clip = clip;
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
        output = null;
        buffer = null;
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
        if(output == null || output.getWidth() < w || output.getHeight() < h)
        {
            // creating the output raster
            output = this.getColorModel().createCompatibleWritableRaster(w,h);
    
            // creating the buffer raster
            buffer = this.getColorModel().createCompatibleWritableRaster(w,h);
        }
        else
        {
            // clearing the reused raster
            output.setRect(buffer);
        }

        IntRect target = new IntRect(x, y, w, h);
        // Tile (0, 0, 64, 64) with clip (10, 20, 100, 30) gives target (10, 20, 54, 30).
        target = IntRect.intersect(target, this.clip);

        // copying the pixels
        int width  = target.getWidth();
        int height = target.getHeight();
        // Tiles that do not overlap the clip give IntRect.empty. Tiles that only touch its edge
        // give a zero width or height. Both cases skip the copy.
        if (width > 0 && height > 0)
        {
            int targetX = target.getX();
            int targetY = target.getY();

            Object pixels = source.getRaster(targetX, targetY, width, height).getDataElements(0, 0, width, height, null);
            // Writes the block at its offset within the tile. With the example above, it lands at
            // (10, 20) in output.
            output.setDataElements(targetX - x, targetY - y, width, height, pixels);
        }

        return output;
    }
}
