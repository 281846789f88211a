/*
 * Forwards row-decoder callbacks to a RasterImage2: each decoded region and its pixels go to
 * writePixels, and only those two arguments are passed on.
 */
package com.belvovio.viewer.internal.c.a.e.a.imaging;

import com.belvovio.viewer.internal.jpeg.decoder2.RowDecoder;

public class RegionListener implements RowDecoder {
    private final RasterImage2 image;

    public RegionListener(RasterImage2 image) {
        this.image = image;
    }

    @Override
    public void decodeRow(Rectangle2 region, int[] pixels, Point2 sourcePoint, Point2 destinationPoint) {
        this.image.writePixels(region.copy(), pixels);
    }
}
