package com.belvovio.viewer.internal.c.a.e.a.graphics;

import com.belvovio.viewer.internal.c.a.e.a.paint.VectorPath;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Keeps most of the interface of the original Java's PaintContext implementation but
 *  implements additional logic of clipping colors according to the 
 *  provided vector path for every pixel.
 */
class ClippedPaintContext implements PaintContext {

    private VectorPath clip;
    private PaintContext delegate;
    /**
     * Reused across getDataElements calls; its array type is set by the delegate's raster on the
     * first call.
     */
    private Object pixelBuffer;
    private WritableRaster resultRaster;
    private WritableRaster tempRaster;

    ClippedPaintContext(VectorPath clip, PaintContext delegate) {
        this.clip = clip;
        this.delegate = delegate;
    }

    @Override
    public void dispose() {
        // Buffers are dropped, so the next getRaster allocates new ones.
        delegate.dispose();
        pixelBuffer = null;
        resultRaster = null;
        tempRaster = null;
    }

    @Override
    public ColorModel getColorModel() {
        return delegate.getColorModel();
    }

    @Override
    public Raster getRaster(int x, int y, int w, int h) {
        // A raster at least w×h is reused, and tempRaster is never written, so copying it clears
        // the result. A reused raster can be larger than w×h.
        if (resultRaster != null && resultRaster.getWidth() >= w && resultRaster.getHeight() >= h) {            
            // reuse the existing raster, cleared by copying the blank one over it
            resultRaster.setRect(tempRaster);
        } else {
            resultRaster = getColorModel().createCompatibleWritableRaster(w, h);
            tempRaster = getColorModel().createCompatibleWritableRaster(w, h);
        }

        // Pixels outside the clip keep the blank value; the delegate is queried one pixel at a
        // time.
        for (int xx = x; xx < x + w; xx++) {
            for (int yy = y; yy < y + h; yy++) {
                if (!clip.contains(xx, yy)) {
                    continue;
                }
                pixelBuffer = delegate.getRaster(xx, yy, 1, 1).getDataElements(0, 0, 1, 1, pixelBuffer);
                // Device coordinates are shifted so (x, y) lands at the raster origin.
                resultRaster.setDataElements(xx - x, yy - y, 1, 1, pixelBuffer);
            }
        }
        return resultRaster;        
    }
}
