/*
 * Applies an adjustment layer to a raster image. The image's current pixels are read, adjusted by
 * the layer for the given bounds, offset and clip, and written back into bounds, so the result
 * depends on what the image holds when draw runs.
 */
package com.belvovio.viewer.internal.drawing7.internal.operations;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.psd.adjustmentlayers.AdjustmentLayer;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.PixelBuffer;

public class BitmapDrawOperation extends DrawOperation
{
    protected BitmapDrawOperation(PsdLayer element, Size2 clip)
    {
        super(element, clip);
    }

    @Override
    public void draw(Rectangle2 bounds, RasterImage3 image, Point2 offset, Point2 clip)
    {
        // The element must be an AdjustmentLayer; any other layer type fails here with
        // ClassCastException.
        AdjustmentLayer adjustmentLayer = (AdjustmentLayer)getElement();
        PixelBuffer pixelsBuffer = new PixelBuffer();
        image.loadPartialArgb32Pixels(image.getBounds(), pixelsBuffer);
        image.saveArgb32Pixels(bounds, (int[])adjustmentLayer.applyAdjustment(bounds, pixelsBuffer.getPixels(), offset, clip).getFirst());
    }
}
