/*
 * Copies a BufferedImage's raster bytes once and serves each pixel as an opaque packed int.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.awt.image.BufferedImage;

final class ImagePixelSource implements PixelSource {
    private final byte[] pixelData;
    private final int width;

    ImagePixelSource(BufferedImage image) {
        this.width = image.getWidth();
        // The cast expects a byte array with three bytes per pixel stored row by row; other raster
        // data types fail here.
        this.pixelData = (byte[]) image.getRaster().getDataElements( 0, 0, image.getWidth(), image.getHeight(), null );
    }

    @Override
    public final int getRgb(int x, int y) {
        // Example: width 10, x 2, y 1 gives (10 + 2) * 3 = 36, and bytes 36, 37 and 38 fill bits
        // 16-23, 8-15 and 0-7 under alpha 255.
        int position = ( ( ( y * this.width ) + x ) * 3 );
        return ( ( ( ( ( 255 << 24 ) | ( ( this.pixelData[position] & 0xff ) << 16 ) ) | ( ( this.pixelData[position + 1] & 0xff ) << 8 ) ) | ( this.pixelData[position + 2] & 0xff ) ) );
    }
}
