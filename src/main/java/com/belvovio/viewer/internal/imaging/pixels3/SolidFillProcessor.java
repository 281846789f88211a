/*
 * Paints every pixel of each processed area with one fixed color.
 */
package com.belvovio.viewer.internal.imaging.pixels3;

import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PaintOperation;

public class SolidFillProcessor implements PaintOperation {
    private final RasterImage3 image;
    private final int fillColor;

    public SolidFillProcessor(RasterImage3 image, int fillColor) {
        this.image = image;
        this.fillColor = fillColor;
    }

    @Override
    public void process(Rectangle2 areaToProcess) {
        // The buffer holds width times height pixels of the fill color and is saved over the area
        // in one call.
        int[] pixels = new int[areaToProcess.getHeight() * areaToProcess.getWidth()];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = this.fillColor;
        }
        image.saveArgb32Pixels(areaToProcess, pixels);
    }
}
